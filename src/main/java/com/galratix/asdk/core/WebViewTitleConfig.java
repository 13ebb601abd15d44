/*
 * Thin view over the title map; each getter looks up its key on every call and gives null for a
 * missing key.
 */
package com.galratix.asdk.core;

import java.util.Map;

/**
 * Config.Get "title": the title of each SDK page and menu item.
 */
public class WebViewTitleConfig {

	/**
	 * Held by reference, not copied, so changes to the map after construction show up in the
	 * getters; a non-string value throws ClassCastException when read.
	 */
	private final Map<String, Object> title;

	public WebViewTitleConfig(Map<String, Object> title) {
		this.title = title;
	}

	public String getCommunity() {
		return (String) title.get("community");
	}

	public String getInquiry() {
		return (String) title.get("inquiry");
	}

	public String getInvite() {
		return (String) title.get("invite");
	}

	public String getMygame() {
		return (String) title.get("mygame");
	}

	public String getNotification() {
		return (String) title.get("notification");
	}

	public String getPayment() {
		return (String) title.get("payment");
	}

	public String getPoint() {
		return (String) title.get("point");
	}

	public String getProfile() {
		return (String) title.get("profile");
	}

	public String getRule() {
		return (String) title.get("rule");
	}

	public String getSetting() {
		return (String) title.get("setting");
	}
}
