package com.galratix.asdk.core.store;

import c.b.c.a.a.p;

public interface DmmListener<T> extends p.b_2<T> {
	@Override
	public void onResponse(T response);

	public void onErrorResponse(DmmApiError error);
}
