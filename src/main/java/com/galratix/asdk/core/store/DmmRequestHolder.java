/*
 * Lazily creates one Volley RequestQueue on the first call and returns that same queue on every
 * later call, whatever context is passed then.
 */
package com.galratix.asdk.core.store;

import android.content.Context;

import com.android.volley.RequestQueue;

import com.android.volley.toolbox.Volley;

/**
 * 保持したリクエストキューを返すクラス.<br>
 * 最初のリクエスト時に、キューを生成し返す。
 */
public final class DmmRequestHolder {
// ==========================================================
// フィールド
// ==========================================================
	private static RequestQueue S_REQUEST_QUEUE;

	private DmmRequestHolder() {
	}

// ==========================================================
// public/protectedメソッド
// ==========================================================
	/**
	 * コンテキストを利用して、キューを返す。
	 * もし生成されていなければ、生成を行う。
	 *
	 * @param context コンテキスト
	 * @return
	 */
	public static RequestQueue newRequestQueue(final Context context) {
		if (S_REQUEST_QUEUE == null) {
			// Only the context from the first call is used to build the queue.
			S_REQUEST_QUEUE = Volley.newRequestQueue(context);
		}
		return S_REQUEST_QUEUE;
	}
}
