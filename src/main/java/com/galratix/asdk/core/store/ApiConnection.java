/*
 * Each instance holds one API call. connection() first checks that every required name a subclass
 * set through setRequiredParamNames is a key of params. It then builds a DmmApiRequest from the
 * fixed sandbox URL, the message, the params and the settings' app id and consumer secret, and
 * adds it to the queue from DmmRequestHolder. Replies reach listener typed as clazz.
 */
package com.galratix.asdk.core.store;

import android.content.Context;

import com.android.volley.Response;

import com.galratix.asdk.api.DmmSdk;

import java.util.Map;

/**
 * API接続の基底クラス.<br>
 * メッセージとパラメータを、設定のアプリIDとシークレットで署名してリクエストキューに積む。
 *
 * @param <T>
 *            responseの変換先クラス
 */
public class ApiConnection<T> {
	// ==========================================================
	// 定数（定数、列挙型）
	// ==========================================================
	/** API URL */
	private static final String API_URL = "https://sandbox-api.example/sp/api/android/";

	// ==========================================================
	// フィールド
	// ==========================================================
	private final Context context;
	private final String message;
	private final Map<String, String> params;
	private final Class<T> clazz;
	private final DmmListener<T> listener;
	private final Response.ErrorListener errListener;
	/**
	 * Null until a subclass sets it, and while it is null connection() checks nothing.
	 */
	private String[] requiredParamNames;

	// ==========================================================
	// コンストラクタ
	// ==========================================================
	public ApiConnection(final Context context, final String message, final Map<String, String> params,
			final Class<T> clazz, final DmmListener<T> listener) {
		// Passes a null error listener on to the request.
		this(context, message, params, clazz, listener, null);
	}

	public ApiConnection(final Context context, final String message, final Map<String, String> params,
			final Class<T> clazz, final DmmListener<T> listener, final Response.ErrorListener errListener) {
		this.context = context;
		this.message = message;
		this.params = params;
		this.clazz = clazz;
		this.listener = listener;
		this.errListener = errListener;
	}

	// ==========================================================
	// public/protectedメソッド
	// ==========================================================
	/**
	 * 必須パラメータ名を設定する
	 *
	 * @param requiredParamNames
	 *            必須パラメータ名
	 */
	protected void setRequiredParamNames(final String[] requiredParamNames) {
		this.requiredParamNames = requiredParamNames;
	}

	/**
	 * APIに接続する.<br>
	 * 必須パラメータが欠けている場合は送信せず、エラーコード 100 でリスナに返す。
	 */
	public void connection() {
		// Only key presence is checked, so a key mapped to null or "" passes. At the first missing
		// name the listener gets error code 100 and the method returns, so nothing is sent and
		// errListener is not called.
		if (requiredParamNames != null) {
			for (String name : requiredParamNames) {
				if (!params.containsKey(name)) {
					listener.onErrorResponse(new DmmApiError(100));
					return;
				}
			}
		}
		// The app id and secret are read from the settings at call time.
		DmmApiRequest<T> request = new DmmApiRequest<T>(API_URL, message, params, DmmSdk.getSettings().getAppId(),
				DmmSdk.getSettings().getConsumerSecret(), clazz, listener, errListener);
		DmmRequestHolder.newRequestQueue(context).add(request);
	}
}
