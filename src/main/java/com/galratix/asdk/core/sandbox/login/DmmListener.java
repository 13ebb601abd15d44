package com.galratix.asdk.core.sandbox.login;

import c.b.c.a.a.p;

/**
 * Adds a callback for failures reported inside a parsed response. Other errors go to the separate
 * error listener.
 */
public interface DmmListener<T> extends p.b_2<T> {

	void onErrorResponse(DmmApiError error);

	@Override
	void onResponse(T response);
}
