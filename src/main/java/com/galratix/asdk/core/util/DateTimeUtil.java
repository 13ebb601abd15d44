/*
 * One static method formats a Date for cookie and header use, with a new formatter on each call
 * because SimpleDateFormat is not thread-safe.
 */
package com.galratix.asdk.core.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date formats of HTTP headers and cookies.
 */
public final class DateTimeUtil {

	private DateTimeUtil() {
	}

	/**
	 * RFC 1123 in GMT, e.g. "Tue, 15 Dec 2026 21:00:00 GMT".
	 */
	public static String getCookieFormatDate(Date date) {
		// Locale.US keeps the day and month names in English whatever the device locale.
		SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
		// Without this the time would be in the device's zone while still labelled GMT.
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		return format.format(date);
	}
}
