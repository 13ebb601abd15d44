/*
 * Sets up a call to the home-info API by passing its fixed message name to ApiConnection and
 * registering is_adult as a required parameter name. The two constructors differ only in whether
 * an error listener is forwarded to the superclass.
 */
package com.galratix.asdk.core.store;

import android.content.Context;

import com.android.volley.Response;

import java.util.Map;

/**
 * ホーム情報取得APIの接続クラス
 *
 * @param <T>
 */
public class GetHomeInfoConnection<T> extends ApiConnection<T> {
	// ==========================================================
	// 定数（定数、列挙型）
	// ==========================================================
	/** API名 */
	public static final String API_VAL_MESSAGE = "Smartphone_Api_AppStore.GetHomeInfo";
	/** APIキー メッセージ */
	public static final String API_KEY_MESSAGE = "message";
	/** APIキー 成人向け判定 */
	public static final String API_KEY_IS_ADULT = "is_adult";

    /**
     * String values callers put under is_adult in the params map.
     */
    public static final String ISADULT_TRUE = "1";
    public static final String ISADULT_FALSE = "0";

	/**
	 * Each constructor passes this list to setRequiredParamNames after the superclass constructor
	 * has run.
	 */
	private static final String[] REQUERYED_PARAM_NAMES = {
		API_KEY_IS_ADULT
	};

	// ==========================================================
	// コンストラクタ
	// ==========================================================
	/**
	 * ホーム情報取得APIの接続クラス
	 *
	 * @param context
	 *            コンテキスト
	 * @param params
	 *            パラメータ群
	 * @param clazz
	 *            戻り値の際に、変換するクラス
	 * @param listener
	 *            実行後、データを戻すリスナ
	 */
	public GetHomeInfoConnection(final Context context, final Map<String, String> params,
			final Class<T> clazz, final DmmListener<T> listener) {
		// The message constant becomes the request's API name, which DmmApiRequest also uses as
		// its cache key.
		super(context, API_VAL_MESSAGE, params, clazz, listener);
		this.setRequiredParamNames(REQUERYED_PARAM_NAMES);
	}

	/**
	 * ホーム情報取得APIの接続クラス
	 *
	 * @param context
	 *            コンテキスト
	 * @param params
	 *            パラメータ群
	 * @param clazz
	 *            戻り値の際に、変換するクラス
	 * @param listener
	 *            実行後、データを戻すリスナ
	 * @param errlistener
	 *            エラーリスナ
	 */
	public GetHomeInfoConnection(final Context context, final Map<String, String> params,
			final Class<T> clazz, final DmmListener<T> listener, Response.ErrorListener errlistener) {
		// Same setup as above, plus the error listener given to ApiConnection.
		super(context, API_VAL_MESSAGE, params, clazz, listener, errlistener);
		this.setRequiredParamNames(REQUERYED_PARAM_NAMES);
	}
}
