/*
 * Static debug-log facade; String.valueOf turns a null message into the text "null".
 */
package com.galratix.asdk.core;

/**
 * The SDK's debug log, written to the platform log.
 */
public final class Log {

	private Log() {
	}

	public static void d(String tag, String message) {
		android.util.Log.d(tag, String.valueOf(message));
	}
}
