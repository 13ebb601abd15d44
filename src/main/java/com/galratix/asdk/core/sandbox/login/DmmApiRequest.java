package com.galratix.asdk.core.sandbox.login;

import c.b.c.a.a.b_2;
import c.b.c.a.a.k;
import c.b.c.a.a.m;
import c.b.c.a.a.n;
import c.b.c.a.a.p;
import c.c.b.e_2;
import c.c.b.r;

import com.galratix.asdk.core.Log;
import com.galratix.games.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * Every request goes to DMM_API_URL with the params "message", "appid" and "params", the last
 * holding the JSON of the caller's map. Caching is off.
 */
public class DmmApiRequest<T> extends n<T> {

	/**
	 * 3600000 ms is one hour. It is used whenever mCacheExpiry is 0.
	 */
	protected static final int DEFAULT_CACHE_EXPIRY = 3600000;
	private static final int DEFAULT_TIMEOUT_MS = 20000;
	private static final String DMM_API_URL = "https://sandbox-api.example/sp/api/android/";
	private Map<String, String> headers;
	private int mCacheExpiry;
	private String mCacheKey;
	private final e_2 gson;
	private final DmmListener<T> listener;
	private Map<String, String> mParams;
	private final Class<T> responseObjectClass;

	public DmmApiRequest(String message, Map<String, String> map,
			Class<T> responseObjectClass, DmmListener<T> listener,
			p.a_2 errorListener) {
		super(1, DMM_API_URL, errorListener);
		this.gson = new e_2();
		this.responseObjectClass = responseObjectClass;
		this.mParams = this.setPostParams(message, map, "", "");
		this.listener = listener;
		this.setRetryPolicy(new c.b.c.a.a.e_2(20000, 1, 1.0f));
		this.setShouldCache(false);
	}

	/**
	 * appid is sent as the "appid" param. The fourth argument reaches setPostParams, which does
	 * not use it.
	 */
	public DmmApiRequest(String message, Map<String, String> map, String appid,
			String unused, Class<T> responseObjectClass, DmmListener<T> listener,
			p.a_2 errorListener) {
		super(1, DMM_API_URL, errorListener);
		this.gson = new e_2();
		this.responseObjectClass = responseObjectClass;
		this.mParams = this.setPostParams(message, map, appid, unused);
		this.listener = listener;
		this.setRetryPolicy(new c.b.c.a.a.e_2(20000, 1, 1.0f));
		this.setShouldCache(false);
	}

	/**
	 * Throws if the "message" param is null.
	 */
	private Boolean isLoginSmartPhone() {
		if(this.mParams.get("message").equals("Auth.LoginSmartPhone")) {
			return true;
		}
		return false;
	}

	/* (非 Javadoc)
	 * @see c.b.c.a.a.n#deliverResponse(java.lang.Object)
	 */
	@Override
	protected void deliverResponse(T response) {
		// Responses whose event flag is false go to onErrorResponse. For Auth.LoginSmartPhone the
		// error also carries the URL from the LoginResult data, which the login screen opens.
		DmmApiError error;
		ApiResult result = (ApiResult) response;
		if (result.getEvent()) {
			this.listener.onResponse(response);
			return;
		} else if (isLoginSmartPhone()) {
			error = new DmmApiError(result.getError(), ((LoginResult) response).getData().getUrl());
		} else {
			error = new DmmApiError(result.getError());
		}
		this.listener.onErrorResponse(error);
	}

	/**
	 * In this class getClientCacheExpiry never returns null, so the early return is not taken. A
	 * new entry expires cacheExpiry ms from now, e.g. now + 3600000.
	 */
	protected b_2.a_2 enforceClientCaching(b_2.a_2 entry, k response) {
		if(this.getClientCacheExpiry() == null) {
			return entry;
		}

		long cur_time = System.currentTimeMillis();
		if(entry == null) {
			entry = new b_2.a_2();
			entry.a = response.b;
			entry.b = response.c.get("ETag");
			entry.e = cur_time + ((long)(this.getClientCacheExpiry().intValue()));
			entry.f = entry.e;
			entry.c = cur_time;
			entry.g = response.c;
		}
		else if(entry.a()) {
			entry.e = this.getClientCacheExpiry().intValue() + cur_time;
			entry.f = entry.e;
		}

		return entry;
	}

	@Override
	public String getCacheKey() {
		// setPostParams sets the key to the message name, so requests with the same message share
		// a key.
		return this.mCacheKey != null ? this.mCacheKey : super.getCacheKey();
	}

	protected Integer getClientCacheExpiry() {
		return (this.mCacheExpiry == 0) ? Integer.valueOf(DEFAULT_CACHE_EXPIRY) : Integer.valueOf(this.mCacheExpiry);
	}

	@Override
	public Map<String, String> getHeaders() {
		return this.headers != null ? this.headers : super.getHeaders();
	}

	@Override
	protected Map<String, String> getParams() {
		return mParams;
	}

	/**
	 * A failed event for any message other than Auth.LoginSmartPhone is parsed only as ApiResult.
	 * Every other response is parsed into responseObjectClass, which deliverResponse casts to
	 * ApiResult, so that class must be an ApiResult.
	 */
	@Override
	protected p<T> parseNetworkResponse(k response) {
		try {
			String json = new String(response.b, HttpHeaderParser.parseCharset(response.c));
			Log.d("com.galratix.asdk.core.sandbox.login", "json length : " + json.length());
			ApiResult result = gson.i(json, ApiResult.class);

			if (!result.getEvent() && !isLoginSmartPhone()) {
				return p.c((T) result, this.enforceClientCaching(HttpHeaderParser.parseCacheHeaders(response), response));
			}

			return p.c(gson.i(json, responseObjectClass), this.enforceClientCaching(HttpHeaderParser.parseCacheHeaders(response), response));
		} catch (UnsupportedEncodingException e) {
			return p.a(new m(e));
		} catch (r e2) {
			return p.a(new m(e2));
		}
	}

	public void setCacheExpiry(int cacheExpiry) {
		this.mCacheExpiry = cacheExpiry;
	}

	public void setCacheKey(String message) {
		this.mCacheKey = message;
	}

	public void setHeaders(Map<String, String> headers) {
		this.headers = headers;
	}

	/**
	 * Runs from the constructors, before listener is assigned. It also sets the cache key as a
	 * side effect.
	 */
	public Map<String, String> setPostParams(String message, Map<String, String> map, String appid, String unused) {
		Map<String, String> params = new HashMap<String, String>();
		this.setCacheKey(message);
		params.put("message", message);
		params.put("appid", appid);
		params.put("params", DmmApiParams.getJson(map));
		return params;
	}
}
