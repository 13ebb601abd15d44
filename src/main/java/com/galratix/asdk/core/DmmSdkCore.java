/*
 * Process-wide static holder that the rest of the SDK reads for credentials, endpoints and user
 * state. Nothing enforces a call order, but consumers from newDefaultConsumer throw
 * OAuthConsumerException on sign until initializeConsumer has set a key and secret. Config.Get and
 * User.Check both go through the batch API instance and only store what a successful answer gives.
 * clearInitialized drops the consumer, the token and the settings but keeps the Config.Get
 * configs.
 */
package com.galratix.asdk.core;

import com.galratix.asdk.api.DmmApi;
import com.galratix.asdk.core.api.request.DmmApiConfigGetRequest;
import com.galratix.asdk.core.api.request.DmmApiUserCheckRequest;
import com.galratix.asdk.core.api.response.DmmApiConfigGetResponse;
import com.galratix.asdk.core.api.response.DmmApiUserCheckResponse;

import auth.oauth.OAuthConsumer;

import java.io.IOException;
import java.util.Date;

/**
 * SDK core state: the application's consumer key and secret, the user's OAuth token, the
 * endpoints and pages from Config.Get, and the signed-in user's settings.
 */
public final class DmmSdkCore {

	/**
	 * Null until initializeConsumer runs; isInitialized checks this field alone.
	 */
	private static String consumerKey;
	private static String consumerSecret;
	/**
	 * Token pair set by User.Check or by the guest hand-over; while it is null, signing uses the
	 * consumer alone.
	 */
	private static String token;
	private static String tokenSecret;

	private static MaintenanceConfig maintenanceConfig;
	private static WebViewEndpointConfig webViewEndpoints;
	private static WebViewTitleConfig webViewTitleConfig;
	private static SocialApiEndpointConfig socialApiEndpoints;
	private static PortalAppEndpointConfig portalAppEndpoints;

	/**
	 * clearInitialized replaces this object rather than clearing it, so a reference taken earlier
	 * keeps the old values.
	 */
	private static Settings settings = new Settings();

	private DmmSdkCore() {
	}

	/**
	 * The signed-in user's values: ids from sign-in, the user id, token and st from User.Check,
	 * and the adult and maintenance flags from Config.Get.
	 */
	public static class Settings {

		private String uniqueId;
		private String secureId;
		private String userId;
		/**
		 * Neither flag has a setter; only initializeEndpoints writes them, through the outer
		 * class's access to private fields.
		 */
		private boolean adult;
		private boolean mente;
		private String st;
		/**
		 * Set by guestInitializeUser to the hand-over time; initializeUser leaves it unchanged.
		 */
		private Date stUpdateTime;

		public String getSecureId() {
			return secureId;
		}

		public String getSt() {
			return st;
		}

		public Date getStUpdateTime() {
			return stUpdateTime;
		}

		public String getUniqueId() {
			return uniqueId;
		}

		public String getUserId() {
			return userId;
		}

		public boolean isAdult() {
			return adult;
		}

		public boolean isMente() {
			return mente;
		}

		public void setSecureId(String secureId) {
			this.secureId = secureId;
		}

		public void setSt(String st) {
			this.st = st;
		}

		public void setStUpdateTime(Date stUpdateTime) {
			this.stUpdateTime = stUpdateTime;
		}

		public void setUniqueId(String uniqueId) {
			this.uniqueId = uniqueId;
		}

		public void setUserId(String userId) {
			this.userId = userId;
		}
	}

	public static void clearConsumerToken() {
		token = null;
		tokenSecret = null;
	}

	/**
	 * Config.Get results and the maintenance config survive this call; only the key, secret, token
	 * and settings are reset.
	 */
	public static void clearInitialized() {
		consumerKey = null;
		consumerSecret = null;
		clearConsumerToken();
		settings = new Settings();
	}

	public static MaintenanceConfig getMaintenanceConfig() {
		return maintenanceConfig;
	}

	public static PortalAppEndpointConfig getPortalAppEndpoints() {
		return portalAppEndpoints;
	}

	public static Settings getSettings() {
		return settings;
	}

	public static SocialApiEndpointConfig getSocialApiEndpoints() {
		return socialApiEndpoints;
	}

	public static String getToken() {
		return token;
	}

	public static String getTokenSecret() {
		return tokenSecret;
	}

	public static WebViewEndpointConfig getWebViewEndpoints() {
		return webViewEndpoints;
	}

	public static WebViewTitleConfig getWebViewTitleConfig() {
		return webViewTitleConfig;
	}

	/**
	 * Takes the guest user's id, token and st that the store app handed over.
	 */
	public static void guestInitializeUser(String guestId, String oauthToken, String oauthTokenSecret, String st) {
		settings.setUserId(guestId);
		token = oauthToken;
		tokenSecret = oauthTokenSecret;
		settings.setSt(st);
		settings.setStUpdateTime(new Date());
	}

	public static void initializeConsumer(String key, String secret) {
		consumerKey = key;
		consumerSecret = secret;
	}

	/**
	 * Config.Get: reads the maintenance flag, the site and the endpoints. A failed answer throws.
	 */
	public static void initializeEndpoints() throws IOException {
		DmmApiConfigGetResponse response = new DmmApiConfigGetRequest(DmmApi.getBatchApi()).execute();
		// On failure the configs keep their previous values, or stay null on the first call, and
		// the message reads like "Config.Get: [number] text".
		if (!response.isSuccess()) {
			throw new IOException("Config.Get: [" + response.getErrorNumber() + "] " + response.getErrorMessage());
		}
		maintenanceConfig = response.getMaintenanceConfig();
		webViewEndpoints = response.getWebViewEndpoints();
		webViewTitleConfig = response.getWebViewTitle();
		socialApiEndpoints = response.getSocialApiEndpoints();
		portalAppEndpoints = response.getPortalAppEndpoints();
		// Written straight into the private fields, since Settings offers no setter for them.
		settings.adult = response.isAdult();
		settings.mente = response.isMente();
	}

	/**
	 * User.Check for the signed-in unique id. On success the user id, the user's token and the st
	 * are kept; the response tells the caller its error number otherwise.
	 */
	public static DmmApiUserCheckResponse initializeUser(String uniqueId) throws IOException {
		DmmApiUserCheckResponse response = new DmmApiUserCheckRequest(DmmApi.getBatchApi(), uniqueId).execute();
		// On failure nothing is stored, and any previous token stays in place.
		if (response.isSuccess()) {
			settings.setUserId(response.getUserId());
			token = response.getToken();
			tokenSecret = response.getTokenSecret();
			settings.setSt(response.getSt());
		}
		return response;
	}

	public static boolean isInitialized() {
		// A key alone counts; the secret, token and endpoints are not checked.
		return consumerKey != null;
	}

	/**
	 * A consumer that signs with the application's key and secret and, once a user is checked,
	 * the user's token.
	 */
	public static OAuthConsumer newDefaultConsumer() {
		// A new consumer on each call, with the token read now; a later initializeUser does not
		// update consumers already made.
		OAuthConsumer consumer = new OAuthConsumer(consumerKey, consumerSecret);
		consumer.setTokenWithSecret(token, tokenSecret);
		return consumer;
	}
}
