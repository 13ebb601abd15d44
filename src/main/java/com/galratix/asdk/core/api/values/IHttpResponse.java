/*
 * Read-only view of a finished HTTP exchange.
 */
package com.galratix.asdk.core.api.values;

/**
 * Status code and body of one HTTP response.
 */
public interface IHttpResponse {

	String getResponseBody();

	int getStatusCode();
}
