/*
 * Base for parsed API replies. The constructor records the status code and raw body; for a non-2xx
 * status it keeps the body as the error message. It then either starts the guest upgrade flow for
 * a 405 when a context is given, or passes the body to the subclass's loadJson. Because loadJson
 * runs inside this constructor, subclass field initializers have not yet run when it is called.
 */
package com.galratix.asdk.api;

import android.app.Activity;
import android.content.Context;

import java.net.HttpURLConnection;

import com.galratix.asdk.core.Log;
import com.galratix.asdk.core.api.values.IHttpResponse;
import com.galratix.asdk.core.util.AppStoreUtil;

/**
 * Base Apiレスポンス
 * 
 */
public abstract class DmmResponse<T extends DmmRequest<?>> {

	private DmmApi api;

	private T sourceRequest;

	private String errorMessage;

	private int responseCode;

	private Context mContext;

	/**
	 * コンストラクタ
	 * 
	 * @param request
	 * @param res
	 * @param context
	 */
	public DmmResponse(T request, IHttpResponse res, Context context) {
		this.api = request.getApi();
		this.sourceRequest = request;
		this.responseCode = res.getStatusCode();
		this.mContext = context;
		Log.d("com.galratix.asdk.api", "Response Code: " + this.responseCode);
		String json = res.getResponseBody();
		Log.d("com.galratix.asdk.api", json);
		// isSuccess works here only because responseCode was assigned above.
		if (!this.isSuccess()) {
			this.errorMessage = json;
		}
		// For a 405 with a context, the body is not parsed and the context is used as an Activity.
		if (mContext != null && responseCode == HttpURLConnection.HTTP_BAD_METHOD) {
			AppStoreUtil.callGuestUpGrade((Activity) mContext);
		} else {
			this.loadJson(json);
		}
	}

	/**
	 * Apiを返す
	 * 
	 * @return Api
	 */
	DmmApi getApi() {
		return this.api;
	}

	/**
	 * エラーメッセージを返す
	 * 
	 * @return エラーメッセージ
	 */
	public String getErrorMessage() {
		return this.errorMessage;
	}

	/**
	 * レスポンスコードを返す
	 * 
	 * @return レスポンスコード
	 */
	public int getResponseCode() {
		return this.responseCode;
	}

	/**
	 * ソースリクエストを返す
	 * 
	 * @return ソースリクエスト
	 */
	public T getSourceRequest() {
		return this.sourceRequest;
	}

	/**
	 * 成功しているかを判定する。
	 * 
	 * @return 成功ならtrue
	 */
	public boolean isSuccess() {
		// Integer division selects the 2xx range: 204/100 is 2 (success), while 199/100 is 1 and
		// 304/100 is 3 (failures).
		return this.responseCode / 100 == 2;
	}

	/**
	 * 渡されたJsonをロードする
	 * 
	 * @param json
	 *            JSON
	 */
	protected abstract void loadJson(String json);

	/**
	 * エラーメッセージを設定する
	 * 
	 * @param errorMessage
	 *            エラーメッセージ
	 */
	protected void setErrorMessage(String errorMessage) {
		// Lets a subclass replace the raw body with a message it extracts while parsing.
		this.errorMessage = errorMessage;
	}

}
