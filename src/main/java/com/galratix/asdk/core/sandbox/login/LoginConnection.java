/*
 * Holds the login parameters and both listeners until connection() is called, then wraps them in a
 * DmmApiRequest for the Auth.LoginSmartPhone message and adds it to the queue that
 * DmmRequestHolder returns. The reply, typed as clazz, goes to listener, and the error listener is
 * handed on unchanged.
 */
package com.galratix.asdk.core.sandbox.login;

import android.content.Context;

import com.android.volley.Response;

import com.galratix.asdk.api.DmmSdk;

import java.util.Map;

/**
 * Sends Auth.LoginSmartPhone with the caller's parameters and the app id of the settings.
 */
public class LoginConnection<T> {

	private static final String MESSAGE = "Auth.LoginSmartPhone";

	private final Context context;
	private final Map<String, String> params;
	private final Class<T> clazz;
	private final DmmListener<T> listener;
	private final Response.ErrorListener errorListener;

	public LoginConnection(Context context, Map<String, String> params, Class<T> clazz,
			DmmListener<T> listener, Response.ErrorListener errorListener) {
		this.context = context;
		this.params = params;
		this.clazz = clazz;
		this.listener = listener;
		this.errorListener = errorListener;
	}

	/**
	 * Adds the request to the shared queue; the reply comes back through the listeners.
	 */
	public void connection() {
		// The app id is read from DmmSdk's settings at call time, not at construction, and an
		// empty string fills the argument after it; each call builds and queues a new request.
		DmmApiRequest<T> request = new DmmApiRequest<T>(MESSAGE, params, DmmSdk.getSettings().getAppId(), "",
				clazz, listener, errorListener);
		DmmRequestHolder.newRequestQueue(context).add(request);
	}
}
