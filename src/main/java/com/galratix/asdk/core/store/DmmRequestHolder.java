package com.galratix.asdk.core.store;

import android.content.Context;

import c.b.c.a.a.o;

import com.galratix.games.android.volley.toolbox.n;

/**
 * 保持したリクエストキューを返すクラス.<br>
 * 最初のリクエスト時に、キューを生成し返す。
 */
public final class DmmRequestHolder {
// ==========================================================
// フィールド
// ==========================================================
	private static o S_REQUEST_QUEUE;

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
	public static o newRequestQueue(final Context context) {
		if (S_REQUEST_QUEUE == null) {
			S_REQUEST_QUEUE = n.a(context);
		}
		return S_REQUEST_QUEUE;
	}
}
