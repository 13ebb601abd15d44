/*
 * Immutable copy of two values read once from the portalapp map; a missing key makes its getter
 * return null, and a non-string value makes the constructor throw.
 */
package com.galratix.asdk.core;

import java.util.Map;

/**
 * Config.Get "portalapp": pages opened outside the app ({"community", "rule"}); null when absent.
 */
public class PortalAppEndpointConfig {

	private final String community;
	private final String rule;

	public PortalAppEndpointConfig(Map<String, Object> portalApp) {
		this.community = (String) portalApp.get("community");
		this.rule = (String) portalApp.get("rule");
	}

	public String getCommunity() {
		return community;
	}

	public String getRule() {
		return rule;
	}
}
