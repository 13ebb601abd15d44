/*
 * Sends a Volley POST to a fixed endpoint with the form fields message, appid and params.
 * parseNetworkResponse first decodes the body as ApiResult. Failed results for calls other than
 * Auth.LoginSmartPhone stay a plain ApiResult; successes and every Auth.LoginSmartPhone response
 * are decoded into responseObjectClass. deliverResponse then uses the event flag to call
 * onResponse or onErrorResponse, adding the login URL to the error for login calls. Caching is
 * switched off in both constructors.
 */
package com.galratix.asdk.core.sandbox.login;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import com.galratix.asdk.core.Log;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class DmmApiRequest<T> extends Request<T> {

	/**
	 * 3600000 ms is one hour, used whenever mCacheExpiry is 0.
	 */
	protected static final int DEFAULT_CACHE_EXPIRY = 3600000;
	private static final int DEFAULT_TIMEOUT_MS = 20000;
	private static final String DMM_API_URL = "https://sandbox-api.example/sp/api/android/";
	private Map<String, String> headers;
	private int mCacheExpiry;
	private String mCacheKey;
	private final Gson gson;
	private final DmmListener<T> listener;
	private Map<String, String> mParams;
	private final Class<T> responseObjectClass;

	public DmmApiRequest(String message, Map<String, String> map,
			Class<T> responseObjectClass, DmmListener<T> listener,
			Response.ErrorListener errorListener) {
		super(Request.Method.POST, DMM_API_URL, errorListener);
		this.gson = new Gson();
		this.responseObjectClass = responseObjectClass;
		this.mParams = this.setPostParams(message, map, "", "");
		this.listener = listener;
		// Sets a 20-second initial timeout and allows one retry.
		this.setRetryPolicy(new DefaultRetryPolicy(DEFAULT_TIMEOUT_MS, 1, 1.0f));
		this.setShouldCache(false);
	}

	/**
	 * Works like the first constructor but sends the given appid instead of an empty one.
	 */
	public DmmApiRequest(String message, Map<String, String> map, String appid,
			String unused, Class<T> responseObjectClass, DmmListener<T> listener,
			Response.ErrorListener errorListener) {
		super(Request.Method.POST, DMM_API_URL, errorListener);
		this.gson = new Gson();
		this.responseObjectClass = responseObjectClass;
		this.mParams = this.setPostParams(message, map, appid, unused);
		this.listener = listener;
		this.setRetryPolicy(new DefaultRetryPolicy(DEFAULT_TIMEOUT_MS, 1, 1.0f));
		this.setShouldCache(false);
	}

	/**
	 * Checks the message form field, which setPostParams always fills; both parsing and delivery
	 * use this check.
	 */
	private Boolean isLoginSmartPhone() {
		if(this.mParams.get("message").equals("Auth.LoginSmartPhone")) {
			return true;
		}
		return false;
	}

	/* (非 Javadoc)
	 * @see com.android.volley.Request#deliverResponse(java.lang.Object)
	 */
	@Override
	protected void deliverResponse(T response) {
		DmmApiError error;
		// The cast requires T to be an ApiResult type, which parseNetworkResponse guarantees for
		// non-login failures by returning a plain ApiResult.
		ApiResult result = (ApiResult) response;
		if (result.getEvent()) {
			this.listener.onResponse(response);
			return;
		} else if (isLoginSmartPhone()) {
			// Login failures were decoded as LoginResult, so the error can carry the URL from the
			// response data.
			error = new DmmApiError(result.getError(), ((LoginResult) response).getData().getUrl());
		} else {
			error = new DmmApiError(result.getError());
		}
		this.listener.onErrorResponse(error);
	}

	/**
	 * Builds a new entry when there is none, or extends an expired one. For example, at time t
	 * with the default expiry, both ttl and softTtl become t + 3600000.
	 */
	protected Cache.Entry enforceClientCaching(Cache.Entry entry, NetworkResponse response) {
		if(this.getClientCacheExpiry() == null) {
			return entry;
		}

		long cur_time = System.currentTimeMillis();
		if(entry == null) {
			entry = new Cache.Entry();
			entry.data = response.data;
			entry.etag = response.headers.get("ETag");
			entry.ttl = cur_time + this.getClientCacheExpiry().intValue();
			entry.softTtl = entry.ttl;
			entry.serverDate = cur_time;
			entry.responseHeaders = response.headers;
		}
		else if(entry.isExpired()) {
			entry.ttl = this.getClientCacheExpiry().intValue() + cur_time;
			entry.softTtl = entry.ttl;
		}

		return entry;
	}

	@Override
	public String getCacheKey() {
		// The key is the API message name that setPostParams assigns.
		return this.mCacheKey != null ? this.mCacheKey : super.getCacheKey();
	}

	protected Integer getClientCacheExpiry() {
		// Zero means no expiry was set and falls back to one hour.
		return (this.mCacheExpiry == 0) ? Integer.valueOf(DEFAULT_CACHE_EXPIRY) : Integer.valueOf(this.mCacheExpiry);
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		return this.headers != null ? this.headers : super.getHeaders();
	}

	@Override
	protected Map<String, String> getParams() {
		return mParams;
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		try {
			// The charset comes from the Content-Type header, or Volley's default when the header
			// has none.
			String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			Log.d("com.galratix.asdk.core.sandbox.login", "json length : " + json.length());
			ApiResult result = gson.fromJson(json, ApiResult.class);

			// Only login calls need the full typed body on failure, because deliverResponse reads
			// the URL from it.
			if (!result.getEvent() && !isLoginSmartPhone()) {
				return Response.success((T) result, this.enforceClientCaching(HttpHeaderParser.parseCacheHeaders(response), response));
			}

			return Response.success(gson.fromJson(json, responseObjectClass), this.enforceClientCaching(HttpHeaderParser.parseCacheHeaders(response), response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (JsonSyntaxException e) {
			return Response.error(new ParseError(e));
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
	 * As a side effect, the cache key becomes the message name; the map is sent as one JSON
	 * string.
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
