/*
 * Unchecked, so initialization code can throw it without declaring it; it carries either a message
 * or the underlying cause.
 */
package com.galratix.asdk.api;

/**
 * The SDK's configuration file could not be read or lacks a required setting.
 */
public class DmmSdkInitializationException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public DmmSdkInitializationException(String message) {
		super(message);
	}

	public DmmSdkInitializationException(Throwable cause) {
		super(cause);
	}
}
