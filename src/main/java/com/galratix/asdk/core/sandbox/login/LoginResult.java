/*
 * Gson maps the reply's "data" object onto the nested Data class by the serialized names, and Data
 * only has getters, so its values come solely from the JSON.
 */
package com.galratix.asdk.core.sandbox.login;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of Auth.LoginSmartPhone. A refused login still carries "data" with the "url" to open.
 */
public class LoginResult extends ApiResult {

	@SerializedName("data")
	private Data data;

	public Data getData() {
		// Null when the reply has no "data" key, since Gson leaves an absent object field unset,
		// so check for null before reading it.
		return data;
	}

	public static class Data {

		@SerializedName("unique_id")
		private String uniqueId;

		@SerializedName("secure_id")
		private String secureId;

		@SerializedName("grade")
		private String grade;

		@SerializedName("url")
		private String url;

		public String getUniqueId() {
			return uniqueId;
		}

		public String getSecureId() {
			return secureId;
		}

		public String getGrade() {
			return grade;
		}

		public String getUrl() {
			return url;
		}
	}
}
