/*
 * Immutable error value whose text is rebuilt from the code on each getErrorMessage call, so code
 * 100 gives the login failure message ending in "(エラーコード: 100)".
 */
package com.galratix.asdk.core.sandbox.login;

/**
 * An error reported inside a sandbox API reply. The message is made from the error code; the URL
 * is the page the login screen opens, "" when there is none.
 */
public class DmmApiError {

	private final int errorCode;
	private final String errorUrl;

	public DmmApiError(int errorCode) {
		this(errorCode, "");
	}

	/**
	 * A null URL is kept as "".
	 */
	public DmmApiError(int errorCode, String errorUrl) {
		this.errorCode = errorCode;
		// Because of this, getErrorUrl never returns null, and callers only need to test for "".
		this.errorUrl = errorUrl != null ? errorUrl : "";
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return "ログインに失敗しました。(エラーコード: " + errorCode + ")";
	}

	public String getErrorUrl() {
		return errorUrl;
	}
}
