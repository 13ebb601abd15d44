/*
 * Abstract base for signed API calls, with subclasses supplying the endpoint path through
 * buildEndpoint and the parsed reply through getDmmResponse. execute builds the URI from the SDK
 * core's social API endpoint, puts the parameters into the query for GET and DELETE or into a JSON
 * body for POST and PUT, and runs the prepareRequest hook. It then hands the request to the API's
 * HTTP client, passing itself as the IOAuthSign so the client can call signRequest. executeAsync
 * runs the same path on an AsyncTask and reports to a listener.
 */
package com.galratix.asdk.api;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.galratix.asdk.core.DmmSdkCore;
import com.galratix.asdk.core.Log;
import com.galratix.asdk.core.api.client.IOAuthSign;
import com.galratix.asdk.core.api.values.IHttpRequest;
import com.galratix.asdk.core.api.values.IHttpResponse;
import com.galratix.asdk.core.util.Util;

import net.arnx.jsonic.JSON;

import auth.oauth.OAuthConsumer;
import auth.oauth.errors.OAuthConsumerException;
import auth.oauth.errors.OAuthException;
import auth.oauth.errors.OAuthSigningException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.security.InvalidParameterException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base Apiリクエスト
 * 
 */
public abstract class DmmRequest<T extends DmmResponse<?>> implements IOAuthSign {

	/**
	 * リクエストメソッド
	 */
	private String method = "GET";

	/**
	 * リクエストパラメータ
	 */
	private Map<String, Object> parameters = new HashMap<String, Object>();

	/**
	 * SDK API
	 */
	private DmmApi api;

	/**
	 * JsonEncoder
	 */
	private JSON jsonEncoder = new JSON();

	/**
	 * Starts as the core's default consumer; setOauthConsumer can replace it, but only before
	 * execute runs.
	 */
	private OAuthConsumer consumer;

	/**
	 * コンストラクタ
	 * 
	 */
	public DmmRequest(DmmApi api) {
		// Parameters whose value is null are left out of the JSON body.
		this.jsonEncoder.setSuppressNull(true);
		this.api = api;
		this.consumer = DmmSdkCore.newDefaultConsumer();
	}

	/**
	 * Endpointを作成する。
	 * 
	 * @param uriBuilder
	 *            URI生成部分
	 */
	protected abstract void buildEndpoint(Uri.Builder uriBuilder);

	/**
	 * リクエストを署名する
	 * 
	 * @param connection
	 *            HttpURLConnection
	 */
	public void defaultSignRequest(HttpURLConnection connection) {
		try {
			// The three checked OAuth exceptions are rethrown unchecked because signRequest
			// declares none.
			consumer.sign(connection);
		} catch (OAuthException ex) {
			throw new RuntimeException(ex);
		} catch (OAuthSigningException ex) {
			throw new RuntimeException(ex);
		} catch (OAuthConsumerException ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Execute
	 */
	public T execute() throws IOException {
		// With a null context, DmmResponse skips the 405 guest-upgrade branch and always loads the
		// body.
		return this.execute(null);
	}

	/**
	 * Execute
	 */
	public T execute(Context context) throws IOException {
		Uri.Builder uri = this.getBaseUri();
		this.buildEndpoint(uri);
		// Only GET and DELETE, in any letter case, carry parameters in the query; any other method
		// sends the same map as a JSON body, but only when the request reports POST or PUT.
		if (this.method.equalsIgnoreCase("get") || this.method.equalsIgnoreCase("delete")) {
			for (Map.Entry<String, Object> parameter : parameters.entrySet()) {
				// Null values and empty lists are skipped. Lists and other iterables are joined
				// with commas, so tags=["a","b"] becomes tags=a,b, while other values use
				// toString.
				if (parameter.getValue() == null) {
					continue;
				}
				if (parameter.getValue() instanceof List
						&& ((List<String>) parameter.getValue()).size() <= 0) {
					continue;
				}
				String name;
				String value;
				if (parameter.getValue() instanceof List) {
					name = parameter.getKey();
					value = Util.join((Iterable<String>) parameter.getValue(), ",");
				} else if (parameter.getValue() instanceof Iterable) {
					name = parameter.getKey();
					value = Util.join((Iterable<String>) parameter.getValue(), ",");
				} else {
					name = parameter.getKey();
					value = parameter.getValue().toString();
				}
				uri.appendQueryParameter(name, value);
			}
		}
		String url = uri.build().toString();
		Log.d("com.galratix.asdk.api", this.method + ":" + url);
		IHttpRequest req = this.api.newHttpRequest(this.method, url);
		this.prepareRequest(req);
		// The body is attached after prepareRequest, so the hook sees the request before
		// Content-Type and the JSON body are set.
		if (req.isPostOrPut()) {
			this.preparePostOrPutRequest(req);
		}
		for (Map.Entry<String, String> param : req.getHeaderParams().entrySet()) {
			Log.d("com.galratix.asdk.api", " " + param.getKey() + " -> " + param.getValue());
		}
		// Passing this lets the client call back into signRequest to sign the connection.
		IHttpResponse ihres = api.getHttpClient().execute(req, this);
		T res = this.getDmmResponse(ihres, context);
		return res;
	}

	/**
	 * onSuccess, onError and onException run on the background thread. onComplete runs on the main
	 * thread with the response, or with null after a handled exception.
	 */
	public void executeAsync(final DmmRequestEventListener<T> callback, final Context context) {
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {

			@Override
			public void run() {
				AsyncTask<Void, Void, T> at = new AsyncTask<Void, Void, T>() {

					@Override
					protected T doInBackground(Void... params) {
						T result = null;
						try {
							result = DmmRequest.this.execute(context);
							// Success means a 2xx status as judged by DmmResponse.isSuccess; any
							// other status goes to onError with the parsed response.
							if (result.isSuccess()) {
								callback.onSuccess(result);
							} else {
								callback.onError(result);
							}
						} catch (Exception ex) {
							// If the listener reports the exception as unhandled, it is rethrown
							// wrapped on the background thread and onComplete is not reached.
							boolean handled = callback.onException(ex);
							if (!handled) {
								throw new RuntimeException(ex);
							}
							return null;
						}
						return result;
					}

					@Override
					protected void onCancelled() {
						super.onCancelled();
					}

					@Override
					protected void onPostExecute(T result) {
						callback.onComplete(result);
					}

					@Override
					protected void onPreExecute() {
						super.onPreExecute();
					}

					@Override
					protected void onProgressUpdate(Void... values) {
						super.onProgressUpdate(values);
					}
				};
				at.execute();
			}
		});
	}

	/**
	 * DmmApiを返す
	 * 
	 * @return DmmApi
	 */
	DmmApi getApi() {
		return this.api;
	}

	/**
	 * API Endpointを作成する
	 * 
	 * @return API Endpoint
	 */
	protected Uri.Builder getBaseUri() {
		// Scheme, host and base path come from the core's social API endpoints; subclasses append
		// the rest in buildEndpoint.
		Uri.Builder builder = new Uri.Builder();
		builder.scheme(DmmSdkCore.getSocialApiEndpoints().getScheme());
		builder.authority(DmmSdkCore.getSocialApiEndpoints().getHost());
		builder.path(DmmSdkCore.getSocialApiEndpoints().getEndpoint());
		return builder;
	}

	/**
	 * DmmResponseを返す
	 * 
	 * @param res
	 *            IHttpResponse
	 * @param context
	 * @return DmmResponse
	 */
	protected abstract T getDmmResponse(IHttpResponse res, Context context);

	/**
	 * Jsonを取得する
	 * 
	 * @return Json
	 */
	protected String getJson() {
		return this.getJsonEncoder().format(this.parameters);
	}

	/**
	 * JsonEncoderを返す
	 * 
	 * @return JsonEncoder
	 */
	protected JSON getJsonEncoder() {
		return this.jsonEncoder;
	}

	/**
	 * リクエストメソッドを返す
	 * 
	 * @return リクエストメソッド
	 */
	public String getMethod() {
		return this.method;
	}

	/**
	 * リクエストパラメータを返す
	 * 
	 * @return リクエストパラメータ
	 */
	protected Map<String, Object> getParameters() {
		// Returns the live map, so subclasses add request parameters by mutating it.
		return this.parameters;
	}

	/**
	 * パラメータをJSONとしてリクエストボディに設定する
	 * 
	 * @param req
	 * @throws java.io.UnsupportedEncodingException
	 */
	protected void preparePostOrPutRequest(IHttpRequest req) throws UnsupportedEncodingException {
		String json = this.getJson();
		Log.d("com.galratix.asdk.api", json);
		String query = new String(json.getBytes(), "UTF-8");
		req.setHeader("Content-Type", "application/json");
		req.setRequestBody(query);
	}

	/**
	 * サブクラスでリクエストを調整するためのフック
	 * 
	 * @param req
	 */
	protected void prepareRequest(IHttpRequest req) {

	}

	/**
	 * リクエストメソッドを設定する
	 * 
	 * @param method
	 *            リクエストメソッド
	 */
	public void setMethod(String method) {
		// Only null is rejected; any other string is accepted and later compared without regard to
		// case.
		if (method == null) {
			throw new InvalidParameterException();
		}
		this.method = method;
	}

	@Override
	public void signRequest(HttpURLConnection connection) {
		this.defaultSignRequest(connection);
	}

	public void setOauthConsumer(OAuthConsumer consumer) {
		this.consumer = consumer;
	}

}
