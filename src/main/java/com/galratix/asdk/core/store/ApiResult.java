/*
 * Gson fills each field by its JSON name; error is read as a String, and it and message stay null
 * when the reply leaves them out.
 */
package com.galratix.asdk.core.store;

import com.google.gson.annotations.SerializedName;

/**
 * APIの共通レスポンス.<br>
 * "event" が false のとき "error" にエラーコード、"message" にサーバーのエラー文言が入る。
 */
public class ApiResult {

	@SerializedName("event")
	private boolean event;

	@SerializedName("error")
	private String error;

	@SerializedName("message")
	private String message;

	public boolean getEvent() {
		return event;
	}

	public String getError() {
		return error;
	}

	public String getMessage() {
		return message;
	}
}
