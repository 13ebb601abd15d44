/*
 * Single-method hook that lets the caller choose how a prepared connection gets signed.
 */
package com.galratix.asdk.core.api.client;

import java.net.HttpURLConnection;

/**
 * Signs a connection that DMMApiClient has prepared, after its headers and before its body.
 */
public interface IOAuthSign {

	void signRequest(HttpURLConnection connection);
}
