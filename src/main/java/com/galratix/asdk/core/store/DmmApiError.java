/*
 * Immutable error value. A null URL becomes "", so getErrorUrl never returns null, and
 * getErrorMessage appends the code in parentheses, e.g. code 100 ends in "(エラーコード: 100)".
 */
package com.galratix.asdk.core.store;

/**
 * APIエラー情報.<br>
 * メッセージはエラーコードから作る。URL が無いときは空文字。
 */
public class DmmApiError {

	private final int errorCode;
	private final String errorUrl;

	public DmmApiError(final int errorCode) {
		this(errorCode, "");
	}

	/**
	 * null の URL は空文字として保持する。
	 */
	public DmmApiError(final int errorCode, final String errorUrl) {
		this.errorCode = errorCode;
		this.errorUrl = errorUrl != null ? errorUrl : "";
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return "エラーが発生しました。(エラーコード: " + errorCode + ")";
	}

	public String getErrorUrl() {
		return errorUrl;
	}
}
