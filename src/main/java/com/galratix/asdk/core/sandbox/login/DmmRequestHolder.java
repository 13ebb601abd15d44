/*
 * Creates one Volley RequestQueue on the first call and returns that same queue afterwards. Only
 * the first call's context is used.
 */
package com.galratix.asdk.core.sandbox.login;

import android.content.Context;

import com.android.volley.RequestQueue;

import com.android.volley.toolbox.Volley;

public final class DmmRequestHolder {

	private static RequestQueue S_REQUEST_QUEUE;

	private DmmRequestHolder() {
	}

	public static RequestQueue newRequestQueue(Context context) {
		if (S_REQUEST_QUEUE == null) {
			S_REQUEST_QUEUE = Volley.newRequestQueue(context);
		}
		return S_REQUEST_QUEUE;
	}
}
