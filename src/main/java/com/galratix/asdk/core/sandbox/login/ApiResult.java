/*
 * Gson fills both fields by their JSON names; when a key is absent the primitive keeps its
 * default, so a reply without "event" reads as a failure with error 0.
 */
package com.galratix.asdk.core.sandbox.login;

import com.google.gson.annotations.SerializedName;

/**
 * The common part of every sandbox API reply: "event" tells success, "error" holds the error
 * code when it is false.
 */
public class ApiResult {

	@SerializedName("event")
	private boolean event;

	@SerializedName("error")
	private int error;

	public boolean getEvent() {
		return event;
	}

	public int getError() {
		return error;
	}
}
