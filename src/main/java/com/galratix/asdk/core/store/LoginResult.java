/*
 * Only the url of "data" is mapped and Gson ignores the other keys under it; getData() is null
 * when the reply has no "data".
 */
package com.galratix.asdk.core.store;

import com.google.gson.annotations.SerializedName;

/**
 * ログインAPI (Auth.LoginSmartPhone) のレスポンス.<br>
 * エラー時も "data" の "url" を持つ。
 */
public class LoginResult extends ApiResult {

	@SerializedName("data")
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {

		@SerializedName("url")
		private String url;

		public String getUrl() {
			return url;
		}
	}
}
