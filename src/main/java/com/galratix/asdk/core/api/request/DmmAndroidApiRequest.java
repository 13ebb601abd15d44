/*
 * Base for form-POST requests to one fixed URL. Subclasses set the message name and supply the
 * params JSON, and preparePostOrPutRequest encodes both into the body.
 */
package com.galratix.asdk.core.api.request;

import android.net.Uri;

import com.galratix.asdk.api.DmmApi;
import com.galratix.asdk.api.DmmRequest;
import com.galratix.asdk.core.api.response.DmmAndroidApiResponse;
import com.galratix.asdk.core.api.values.IHttpRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * A request to the store's smartphone API: a form POST of the message name and the JSON params
 * that the subclass builds. The answer is the {"event", "data", "error"} envelope.
 */
public abstract class DmmAndroidApiRequest<T extends DmmAndroidApiResponse<?>> extends DmmRequest<T> {

	private static final String API_URL = "https://sandbox-api.example/sp/api/android/";

	private String message;

	public DmmAndroidApiRequest(DmmApi dmmApi) {
		super(dmmApi);
		// Set in the constructor, so every subclass posts unless it calls setMethod afterwards.
		setMethod("POST");
	}

	/**
	 * Adds no path segments, so every request goes to the base URL itself.
	 */
	@Override
	protected void buildEndpoint(Uri.Builder uriBuilder) {
	}

	@Override
	protected Uri.Builder getBaseUri() {
		return Uri.parse(API_URL).buildUpon();
	}

	public String getMessage() {
		return message;
	}

	/**
	 * The JSON text sent as the "params" field.
	 */
	protected abstract String getParams();

	@Override
	protected void preparePostOrPutRequest(IHttpRequest req) throws UnsupportedEncodingException {
		req.setHeader("Content-Type", "application/x-www-form-urlencoded");
		// Form encoding turns spaces into "+" and reserved characters into %XX: the message "a
		// b&c" becomes "a+b%26c".
		req.setRequestBody("message=" + URLEncoder.encode(message, "UTF-8")
				+ "&params=" + URLEncoder.encode(getParams(), "UTF-8"));
	}

	protected void setMessage(String message) {
		this.message = message;
	}
}
