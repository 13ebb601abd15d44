/*
 * Volley POST request that sends a signed parameter set and turns the JSON reply into the caller's
 * response class. The constructor fills mParams through setPostParams, fixes a 20-second timeout
 * with one retry and turns caching off. parseNetworkResponse first reads the body as ApiResult:
 * failed non-login calls are passed on as that ApiResult, and everything else is parsed again into
 * responseObjectClass. deliverResponse then checks getEvent and calls either onResponse or
 * onErrorResponse with a numeric code. Both steps call isLoginSmartPhone, which reads mParams, so
 * mParams must be set before the request runs.
 */
package com.galratix.asdk.core.store;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import com.galratix.asdk.core.util.DateTimeUtil;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * @param <T>
 *            responseの変換先クラス
 */
public class DmmApiRequest<T> extends Request<T> {

	// ==========================================================
	// 定数（定数、列挙型）
	// ==========================================================
	/** デフォルトキャッシュ有効時間 */
	protected static final int DEFAULT_CACHE_EXPIRY = 1000 * 60 * 60;

	// ==========================================================
	// フィールド
	// ==========================================================
	private final Class<T> responseObjectClass;
	private final Gson gson = new Gson();
	private Map<String, String> mParams;
	private final DmmListener<T> listener;
	private Map<String, String> headers;
	private String mCacheKey;
	private int mCacheExpiry;

	// ==========================================================
	// コンストラクタ
	// ==========================================================
	private static final int DEFAULT_TIMEOUT_MS = 20 * 1000;

	/**
	 * POST連携用コンストラクタ
	 *
	 * @param url
	 *            URL
	 * @param message
	 *            Message
	 * @param params
	 *            パラメータ群
	 * @param appId
	 *            @param secret @param responseObjectClass @param listener @param errorListener
	 */
	public DmmApiRequest(final String url, final String message, final Map<String, String> params, final String appId, final String secret,
			final Class<T> responseObjectClass, final DmmListener<T> listener, final Response.ErrorListener errorListener) {
		super(Request.Method.POST, url, errorListener);
		this.responseObjectClass = responseObjectClass;
		mParams = setPostParams(message, params, appId, secret);
		this.listener = listener;
		// One retry with backoff multiplier 1.0 after a 20,000 ms timeout.
		DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(DEFAULT_TIMEOUT_MS, 1, 1.0F);
		this.setRetryPolicy(retryPolicy);
		// With caching off, the cache-entry branch in parseNetworkResponse is skipped unless a
		// caller turns it back on.
		setShouldCache(false);
	}

	private Boolean isLoginSmartPhone() {
		String message = mParams.get("message");
		// True only for the login API; the login path needs the full LoginResult in both parsing
		// and delivery.
		if (message.equals("Auth.LoginSmartPhone")) {
			return true;
		} else {
			return false;
		}
	}

	public Map<String, String> setPostParams(final String message, final Map<String, String> params, final String appId, final String secret) {
		Map<String, String> postParams = new HashMap<String, String>();
		// The cache key is the API message name, so requests to the same API share one key
		// whatever their params are.
		this.setCacheKey(message);

		postParams.put("message", message);
		postParams.put("appid", appId);
		final String jsonStr = DmmApiParams.getJson(params);
		postParams.put("params", jsonStr);
		// The authkey is the HMAC of the exact JSON string sent as params; if hashing fails,
		// getHash yields an empty authkey.
		postParams.put("authkey", DmmApiParams.getHash(jsonStr, secret));
		return postParams;
	}

	// ==========================================================
	// Getter/Setter
	// ==========================================================
	@Override
	protected Map<String, String> getParams() {
		return mParams;
	}

	public void setHeaders(final Map<String, String> header) {
		headers = header;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// Without setHeaders, Volley's default headers are used.
		return headers != null ? headers : super.getHeaders();
	}

	// ==========================================================
	// public/protectedメソッド
	// ==========================================================

	@Override
	protected void deliverResponse(T response) {
		// Assumes T is ApiResult or a subclass; any other response class fails here with
		// ClassCastException.
		ApiResult apiResult = (ApiResult) response;
		if (apiResult.getEvent()) {
			listener.onResponse(response);
		} else {
			// エラーの発生
			int errorCode;
			try {
				String error = apiResult.getError();
				// Maps the error string to a code: "404" becomes 404, "E210009" becomes 510, and
				// any other non-numeric value (including null, since parseInt(null) also throws
				// NumberFormatException) becomes 100.
				errorCode = Integer.parseInt(error);
			} catch (NumberFormatException e) {
				if ("E210009".equals(apiResult.getError())) {
					errorCode = 510;
				} else {
					errorCode = 100;
				}
			}

			DmmApiError dmmError;
			// ログインのときURLをセットする
			if (isLoginSmartPhone()) {
				// A failed login still carries a URL from its data, so T must be LoginResult for
				// the login message.
				LoginResult loginResult = (LoginResult) response;
				dmmError = new DmmApiError(errorCode, loginResult.getData().getUrl());
			} else {
				dmmError = new DmmApiError(errorCode);
			}

			listener.onErrorResponse(dmmError);
		}
	}

	/**
	 * Only an already expired entry is rewritten: Cache-Control is dropped, Date is set to now and
	 * Expires to now plus the client expiry, then the headers are parsed again; with the one-hour
	 * default, the entry expires 3,600,000 ms later.
	 */
	protected Cache.Entry enforceClientCaching(Cache.Entry entry, NetworkResponse response) {
		// キャッシュ期限を適用できない場合、何もせず返す
		if (!entry.isExpired() || (getClientCacheExpiry() == null)) {
			return entry;
		}
		// 有効期限が設定されている場合、キャッシュヘッダを書き換える
		if (getClientCacheExpiry() > 0) {
			long now = System.currentTimeMillis();

			final long softExpire = now + getClientCacheExpiry();
			// キャッシュに関するレスポンスヘッダを削除
			response.headers.remove("Cache-Control");
			response.headers.put("Date", DateTimeUtil.getCookieFormatDate(new Date(now)));
			response.headers.put("Expires", DateTimeUtil.getCookieFormatDate(new Date(softExpire)));
			final Cache.Entry data = HttpHeaderParser.parseCacheHeaders(response);
			return data;
		} else {
			// A zero or negative expiry leaves the entry unchanged.
			return entry;
		}
	}

	protected Integer getClientCacheExpiry() {
		// An unset expiry (0) falls back to one hour (1000 × 60 × 60 ms).
		if (mCacheExpiry == 0) {
			return DEFAULT_CACHE_EXPIRY;
		} else {
			return mCacheExpiry;
		}
	}

	public void setCacheExpiry(final int cacheExpiry) {
		mCacheExpiry = cacheExpiry;
	}

	public void setCacheKey(final String key) {
		mCacheKey = key;
	}

	@Override
	public String getCacheKey() {
		// Without a set key, Volley's default cache key applies.
		return mCacheKey != null ? mCacheKey : super.getCacheKey();
	}

	@Override
	@SuppressWarnings("unchecked")
	protected Response<T> parseNetworkResponse(final NetworkResponse response) {
		try {
			// The charset comes from the Content-Type header, as HttpHeaderParser reads it.
			String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			ApiResult apiResult = gson.fromJson(json, ApiResult.class);
			if (!apiResult.getEvent() && !isLoginSmartPhone()) {
				// A failed non-login result is sent on as the bare ApiResult with no cache entry;
				// deliverResponse only needs its event and error fields.
				return Response.success((T) apiResult, null);
			}
			// nullObject対策
			Cache.Entry cacheEntry = null;
			if (shouldCache()) {
				cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
				cacheEntry = enforceClientCaching(cacheEntry, response);
			}
			// The same JSON is parsed a second time into the caller's class for successes and for
			// every login response.
			return Response.success(gson.fromJson(json, responseObjectClass), cacheEntry);
		} catch (UnsupportedEncodingException e) {
			// Charset or JSON errors reach the error listener as ParseError.
			return Response.error(new ParseError(e));
		} catch (JsonSyntaxException e) {
			return Response.error(new ParseError(e));
		}
	}
}
