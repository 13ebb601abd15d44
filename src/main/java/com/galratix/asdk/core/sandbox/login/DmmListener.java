/*
 * Adds an API-level error callback to Volley's success listener; DmmApiRequest chooses which one
 * to call.
 */
package com.galratix.asdk.core.sandbox.login;

import com.android.volley.Response;

public interface DmmListener<T> extends Response.Listener<T> {

	void onErrorResponse(DmmApiError error);

	@Override
	void onResponse(T response);
}
