/*
 * Typed result of the version check. Its base class decodes the outer envelope and, on success,
 * passes the inner data text to loadResponseData. That method decodes the text with JSONIC into a
 * private holder and copies version, message, redirect_url and current_version into this object's
 * fields.
 */
package com.galratix.asdk.core.api.response;

import com.galratix.asdk.core.api.request.DmmAndroidApiGetVersionRequest;
import com.galratix.asdk.core.api.values.IHttpResponse;

import net.arnx.jsonic.JSONHint;
import net.arnx.jsonic.JSON;

public class DmmAndroidApiGetVersionResponse extends
		DmmAndroidApiResponse<DmmAndroidApiGetVersionRequest>{

	public static final int ERROR_EXCEPTION = 101;
	public static final int ERROR_UNDER_MAINTENANCE = 210;

	private String current_version;
	private int version;
	private String message;
	private String redirect_url;

	public DmmAndroidApiGetVersionResponse(DmmAndroidApiGetVersionRequest dmmRequest, IHttpResponse httpResponse) {
		super(dmmRequest, httpResponse);
	}

	public String getCurrentVersion() {
		return current_version;
	}

	public String getMessage() {
		return message;
	}

	public String getRedirectUrl() {
		return redirect_url;
	}

	public int getVersion() {
		return version;
	}

	@Override
	protected void loadResponseData(String json) {
		// Each holder getter and setter pair carries the same JSONHint name, so wire keys map onto
		// fields. For example, {"version":3,"message":"x"} gives version 3 and message "x", while
		// redirect_url and current_version stay null.
		JsonObject jsonObject = JSON.decode(json, JsonObject.class);
		// A missing version key leaves the int at 0, which cannot be told apart from a real
		// version of 0.
		setVersion(jsonObject.getVersion());
		setMessage(jsonObject.getMessage());
		setRedirectUrl(jsonObject.getRedirectUrl());
		setCurrentVersion(jsonObject.getCurrentVersion());
	}

	public void setCurrentVersion(String current_version) {
		this.current_version = current_version;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setRedirectUrl(String redirect_url) {
		this.redirect_url = redirect_url;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	/**
	 * Mirrors the data payload, with one field per key named in the JSONHint annotations.
	 */
	private class JsonObject {

		private String current_version;
		private int version;
		private String message;
		private String redirect_url;

		@JSONHint(name = "current_version")
		public String getCurrentVersion() {
			return current_version;
		}

		@JSONHint(name = "message")
		public String getMessage() {
			return message;
		}

		@JSONHint(name = "redirect_url")
		public String getRedirectUrl() {
			return redirect_url;
		}

		@JSONHint(name = "version")
		public int getVersion() {
			return version;
		}

		@JSONHint(name = "current_version")
		public void setCurrentVersion(String current_version) {
			this.current_version = current_version;
		}

		@JSONHint(name = "message")
		public void setMessage(String message) {
			this.message = message;
		}

		@JSONHint(name = "redirect_url")
		public void setRedirectUrl(String redirect_url) {
			this.redirect_url = redirect_url;
		}

		@JSONHint(name = "version")
		public void setVersion(int version) {
			this.version = version;
		}
	}
}
