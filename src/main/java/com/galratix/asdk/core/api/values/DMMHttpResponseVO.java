/*
 * Immutable status code and body, fixed at construction and exposed through IHttpResponse.
 */
package com.galratix.asdk.core.api.values;

/**
 * Response value returned by DMMApiClient.
 */
public class DMMHttpResponseVO implements IHttpResponse {

	private final int statusCode;
	private final String responseBody;

	public DMMHttpResponseVO(int statusCode, String responseBody) {
		this.statusCode = statusCode;
		this.responseBody = responseBody;
	}

	@Override
	public String getResponseBody() {
		return responseBody;
	}

	@Override
	public int getStatusCode() {
		return statusCode;
	}
}
