/*
 * Manages WebView cookies for the galratix.com and galratix.co.jp domains. resetCookie reads both
 * domains' cookies, clears the store, then writes back the guest ID, session ID and secid plus
 * three fixed flag cookies. resetCookieForLogout clears everything and writes only the flags. Each
 * method creates and starts CookieSyncManager, works on the shared CookieManager singleton, and
 * the writers end with sync. The debug-level cookie is "1" when the boolean under DEBUG_KEY in
 * private SharedPreferences is true and "0" otherwise, with false as the default.
 */
package com.galratix.asdk.core.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import jp.co.galratix.lib.game.auth.util.DmmAuthUtil;

public final class CookieUtil {
	
	public static final String DEBUG_KEY = "DEBUG_MODE_KEY";
	
	private static final String GUEST_ID = "guest_id";
	public static final String INT_SESSION_NAME = "INT_SESID";
	public static final String LICENSE_UID_NAME = "licenseUID";
	public static final String SECURE_ID_NAME = "secid";
	
	private static final String COOKIE_ADULT_URL = "galratix.co.jp";
	private static final String COOKIE_URL = "galratix.com";
	
	public static final String HTTPS_URL_COM = "https://www.galratix.com/";
	public static final String HTTPS_URL_COJP = "https://www.galratix.co.jp/";
	
	private static final String PREF_NAME = "sdk_pref_cookie_util";

	private CookieUtil() {
		
	}
	
	public static void resetCookie(Context context) {
		
		// CookieSyncManager.createInstance must run before getInstance, which is why every method
		// here repeats it.
		CookieSyncManager.createInstance(context);
		CookieSyncManager.getInstance().startSync();
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);

		// Both cookie strings must be read before removeAllCookie below, since they hold the only
		// copy of the values restored afterwards.
		String comCookie = cookieManager.getCookie(HTTPS_URL_COM);
		String coJpCookie = cookieManager.getCookie(HTTPS_URL_COJP);
		
		cookieManager.removeAllCookie();
		CookieSyncManager.getInstance().sync();
		
		String comGuestId = getCookieValue(comCookie, GUEST_ID);
		String cojpGuestId = getCookieValue(coJpCookie, GUEST_ID);
		String cojpSesid = getCookieValue(coJpCookie, INT_SESSION_NAME);
		String comSesid = getCookieValue(comCookie, INT_SESSION_NAME);
		// secid is read only from the co.jp cookie, but setCookieSecure writes it to both domains.
		String secid = getCookieValue(coJpCookie, SECURE_ID_NAME);
		
		// guest_idのセット
		setCookie(context, GUEST_ID, comGuestId, false);
		// adult false writes to galratix.com and true to galratix.co.jp, so each value returns to
		// the domain it was read from. A null or empty value is skipped, so a cookie absent before
		// the reset stays absent.
		setCookie(context, GUEST_ID, cojpGuestId, true);
		setCookie(context, INT_SESSION_NAME, cojpSesid, true);
		setCookie(context, INT_SESSION_NAME, comSesid, false);
		setCookieSecure(context, SECURE_ID_NAME, secid);
		
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		final boolean debugKey = pref.getBoolean(DEBUG_KEY, false);

		String debugLevel = "0";
		if(debugKey) {
			debugLevel = "1";
		} else {
			debugLevel = "0";
		}

		// dmm_appのセット
		setCookie(context, "dmm_app", "1");
		// These two-argument calls go through the three-argument setCookie, which writes the name
		// to both domains and also rewrites dmm_app, debug-level and sp_decleared_age_check on
		// galratix.co.jp on every call.
		setCookie(context, "debug-level", debugLevel);
		
		// sp_decleared_age_checkのセット
		setCookie(context, "sp_decleared_age_check", "1");
	}
	
	/**
	 * Follows the same steps as resetCookie but reads nothing before removeAllCookie, so guest,
	 * session and secid cookies are dropped and only the three flag cookies come back.
	 */
	public static void resetCookieForLogout(Context context) {
		
		CookieSyncManager.createInstance(context);
		CookieSyncManager.getInstance().startSync();
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);

		cookieManager.removeAllCookie();
		CookieSyncManager.getInstance().sync();
		
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		final boolean debugKey = pref.getBoolean(DEBUG_KEY, false);

		String debugLevel = "0";
		if(debugKey) {
			debugLevel = "1";
		} else {
			debugLevel = "0";
		}

		// dmm_appのセット
		setCookie(context, "dmm_app", "1");
		setCookie(context, "debug-level", debugLevel);
		
		// sp_decleared_age_checkのセット
		setCookie(context, "sp_decleared_age_check", "1");
	}

	/**
	 * Writes name=value to both domains after first rewriting dmm_app=1, the current debug-level
	 * and sp_decleared_age_check=1 on galratix.co.jp. Unlike the four-argument form it does not
	 * check value, and a null value is concatenated as the text "null".
	 */
	public static void setCookie(Context context, String name, String value) {
		
		final SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		final boolean debugKey = pref.getBoolean(DEBUG_KEY, false);

		String debugLevel = "0";
		if(debugKey) {
			debugLevel = "1";
		} else {
			debugLevel = "0";
		}

		CookieSyncManager.createInstance(context);
		CookieSyncManager.getInstance().startSync();
		CookieManager cookieManager = CookieManager.getInstance();
		
		CookieManager.getInstance().setCookie(COOKIE_ADULT_URL, "dmm_app=1; domain=.galratix.co.jp");
		CookieManager.getInstance().setCookie(COOKIE_ADULT_URL, "debug-level="+debugLevel+"; domain=.galratix.co.jp");
		CookieManager.getInstance().setCookie(COOKIE_ADULT_URL, "sp_decleared_age_check=1; domain=.galratix.co.jp");
		
		cookieManager.removeExpiredCookie();
		cookieManager.setAcceptCookie(true);
		
		CookieManager.getInstance().setCookie(COOKIE_URL, name + "=" + value + "; domain=.galratix.com");
		CookieManager.getInstance().setCookie(COOKIE_ADULT_URL, name + "=" + value + "; domain=.galratix.co.jp");
		
		CookieSyncManager.getInstance().sync();
	}
	
	/**
	 * Returns without touching cookies when DmmAuthUtil.isEmpty(value) holds. The adult flag chooses
	 * the domain (true gives COOKIE_ADULT_URL, false gives COOKIE_URL); no secure attribute is
	 * added.
	 */
	public static void setCookie(Context context, String key, String value, boolean adult) {
		
		if(DmmAuthUtil.isEmpty(value)) {
			return;
		}
		
		CookieSyncManager.createInstance(context);
		CookieSyncManager.getInstance().startSync();
		CookieManager cookieManager = CookieManager.getInstance();
		
		cookieManager.removeExpiredCookie();
		cookieManager.setAcceptCookie(true);
		
		if(adult) {
			CookieManager.getInstance().setCookie(COOKIE_ADULT_URL, key+"="+value+"; domain=.galratix.co.jp");
		} else {
			CookieManager.getInstance().setCookie(COOKIE_URL, key+"="+value+"; domain=.galratix.com");
		}
		
		CookieSyncManager.getInstance().sync();
	}
	
	/**
	 * Unlike setCookie, this writes to both domains and adds the secure attribute. As there, an
	 * empty value writes nothing.
	 */
	public static void setCookieSecure(Context context, String name, String value) {
		
		if(DmmAuthUtil.isEmpty(value)) {
			return;
		}
		
		CookieSyncManager.createInstance(context);
		CookieSyncManager.getInstance().startSync();
		CookieManager cookieManager = CookieManager.getInstance();
		
		cookieManager.removeExpiredCookie();
		cookieManager.setAcceptCookie(true);
		
		CookieManager.getInstance().setCookie(COOKIE_URL, name + "=" + value + "; domain=.galratix.com; secure");
		CookieManager.getInstance().setCookie(COOKIE_ADULT_URL, name + "=" + value + "; domain=.galratix.co.jp; secure");
		
		CookieSyncManager.getInstance().sync();
	}
	
	/**
	 * Drops expired cookies before reading, then returns the cookie header string CookieManager
	 * holds for url, or null when there is none.
	 */
	public static String getCookie(Context context, String url) {
		
		CookieSyncManager.createInstance(context);
		CookieSyncManager.getInstance().startSync();
		CookieManager cookieManager = CookieManager.getInstance();
		
		cookieManager.removeExpiredCookie();
		cookieManager.setAcceptCookie(true);
		
		return cookieManager.getCookie(url);
	}
	
	/**
	 * Splits on ';', then splits each trimmed part at its first '=' only, comparing names
	 * case-sensitively; the last matching pair wins. For "guest_id=a; INT_SESID=x=y" and INT_SESID
	 * the result is "x=y". A null or empty input, no match, or a string with no ';' (even a single
	 * pair such as guest_id=a) returns null.
	 */
	public static String getCookieValue(String cookie, String name) {
		
		String cookieValue = null;
		
		if(DmmAuthUtil.isEmpty(cookie)) {
			return null;
		}
		
		if(cookie.indexOf(";") == -1) {
			return null;
		}
		
		String[] expandCookie = cookie.split(";");
		int i = 0;
		
		for(i = 0; i < expandCookie.length; i++) {
			String[] singleCookie = expandCookie[i].trim().split("=", 2);
			// only the first '=' separates, so a value keeps its own '=';
			// a cookie without '=' has no second part
			if(singleCookie[0].equals(name) && singleCookie.length > 1) {
				cookieValue = singleCookie[1];
			}
		}

		return cookieValue;
	}
}
