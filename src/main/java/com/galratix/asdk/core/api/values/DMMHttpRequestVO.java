/*
 * Mutable request value that the API client reads: URL, method, optional body and headers, with a
 * fixed connect timeout.
 */
package com.galratix.asdk.core.api.values;

import java.util.HashMap;
import java.util.Map;

/**
 * Request value built by DmmApi.newHttpRequest. The method is stored lowercase.
 */
public class DMMHttpRequestVO implements IHttpRequest {

	/**
	 * Returned for every request; no setter changes it.
	 */
	private static final int DEFAULT_CONNECT_TIMEOUT = 20000;

	private String url;
	private String method;
	private String requestBody;
	private Map<String, String> headerParams = new HashMap<String, String>();

	@Override
	public int getConnectTimeout() {
		return DEFAULT_CONNECT_TIMEOUT;
	}

	@Override
	public Map<String, String> getHeaderParams() {
		return headerParams;
	}

	@Override
	public String getMethod() {
		return method;
	}

	@Override
	public String getRequestBody() {
		return requestBody;
	}

	@Override
	public String getUrl() {
		return url;
	}

	@Override
	public boolean isPostOrPut() {
		// Case-sensitive: only "post" and "put" match, so "POST" returns false.
		return "post".equals(method) || "put".equals(method);
	}

	@Override
	public void setHeader(String name, String value) {
		// A second value for the same name replaces the first.
		headerParams.put(name, value);
	}

	public void setMethod(String method) {
		this.method = method;
	}

	@Override
	public void setRequestBody(String body) {
		this.requestBody = body;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
