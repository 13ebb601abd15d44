/*
 * Immutable holder of the three URL parts, read once from the social_api map at construction.
 * Missing keys give null, and non-string values make the constructor throw ClassCastException.
 */
package com.galratix.asdk.core;

import java.util.Map;

/**
 * Config.Get "social_api": where the social API requests go ({"scheme", "host", "endpoint"}).
 */
public class SocialApiEndpointConfig {

	private final String scheme;
	private final String host;
	private final String endpoint;

	public SocialApiEndpointConfig(Map<String, Object> socialApi) {
		this.scheme = (String) socialApi.get("scheme");
		this.host = (String) socialApi.get("host");
		this.endpoint = (String) socialApi.get("endpoint");
	}

	public String getEndpoint() {
		return endpoint;
	}

	public String getHost() {
		return host;
	}

	public String getScheme() {
		return scheme;
	}
}
