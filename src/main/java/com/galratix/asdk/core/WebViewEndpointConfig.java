/*
 * Thin view over the webview map that looks up a key on every call instead of copying values.
 */
package com.galratix.asdk.core;

import java.util.Map;

/**
 * Config.Get "webview": the URL of each SDK web page.
 */
public class WebViewEndpointConfig {

	/**
	 * Kept by reference, so later changes to the map show through the getters; a missing key gives
	 * null, and a non-string value throws ClassCastException when read.
	 */
	private final Map<String, Object> webview;

	public WebViewEndpointConfig(Map<String, Object> webview) {
		this.webview = webview;
	}

	public String getInquiry() {
		return (String) webview.get("inquiry");
	}

	public String getInvite() {
		return (String) webview.get("invite");
	}

	public String getPayment() {
		return (String) webview.get("payment");
	}

	public String getPoint() {
		return (String) webview.get("point");
	}

	public String getProfile() {
		return (String) webview.get("profile");
	}

	public String getSetting() {
		return (String) webview.get("setting");
	}
}
