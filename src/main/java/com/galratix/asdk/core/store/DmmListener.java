/*
 * Volley success listener with an extra callback for API-level failures, carried as DmmApiError.
 */
package com.galratix.asdk.core.store;

import com.android.volley.Response;

public interface DmmListener<T> extends Response.Listener<T> {
	@Override
	public void onResponse(T response);

	public void onErrorResponse(DmmApiError error);
}
