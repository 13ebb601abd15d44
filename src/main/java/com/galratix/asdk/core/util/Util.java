/*
 * Independent static helpers that share no state with each other; the mode checks read DmmSdk
 * settings on every call, so they follow any change of settings.
 */
package com.galratix.asdk.core.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galratix.asdk.api.DmmSdk;
import com.galratix.asdk.api.ui.DmmNavigationView;

import java.util.Map;

/**
 * Small helpers shared by the SDK.
 */
public final class Util {

	private static final String UNITY_PROXY_CLASS = "com.galratix.asdk.unity.UnityPlayerProxyActivity";

	private Util() {
	}

	/**
	 * The int stored under key, or defaultValue when there is none.
	 */
	public static int getInt(Map<String, Object> map, String key, int defaultValue) {
		Object value = map.get(key);
		// Any Number is accepted and narrowed with intValue(), so a Long or Double works (2.9
		// gives 2), while a missing key, a null or a String such as "2" gives the default.
		return (value instanceof Number) ? ((Number) value).intValue() : defaultValue;
	}

	/**
	 * The first DmmNavigationView found in the view tree below parent, or null.
	 */
	public static DmmNavigationView getNavigationView(ViewGroup parent) {
		// Searches depth-first in child order, testing each child before its own subtree, so a
		// match deep inside an earlier child wins over a later direct child.
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			if (child instanceof DmmNavigationView) {
				return (DmmNavigationView) child;
			}
			if (child instanceof ViewGroup) {
				DmmNavigationView found = getNavigationView((ViewGroup) child);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * True on the first call after installation, false afterwards.
	 */
	public static boolean isFirstBoot(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("dmm_sdk_boot", Context.MODE_PRIVATE);
		boolean first = prefs.getBoolean("IsFirstBoot", true);
		if (first) {
			// commit() writes synchronously, so the false flag is stored before true is returned;
			// the flag lives in its own file and reads true again only when that file is cleared.
			prefs.edit().putBoolean("IsFirstBoot", false).commit();
		}
		return first;
	}

	/**
	 * True in the two guest development modes.
	 */
	public static boolean isGuestMode() {
		String mode = DmmSdk.getSettings().getDevelopmentMode();
		// Comparing from the constant side keeps a null mode from throwing, and "guest_release"
		// counts both here and in isProductionRelease.
		return "guest_sandbox".equals(mode) || "guest_release".equals(mode);
	}

	/**
	 * True in the two release development modes, where ad events are sent.
	 */
	public static boolean isProductionRelease() {
		String mode = DmmSdk.getSettings().getDevelopmentMode();
		return "release".equals(mode) || "guest_release".equals(mode);
	}

	/**
	 * True when the Unity proxy activity is part of the app.
	 */
	public static boolean isUnitySdk() {
		try {
			// The class is loaded and initialised but never instantiated; only a missing class
			// gives false.
			Class.forName(UNITY_PROXY_CLASS);
			return true;
		} catch (ClassNotFoundException e) {
			return false;
		}
	}

	public static String join(Iterable<String> values, String separator) {
		return TextUtils.join(separator, values);
	}

	/**
	 * The view's text cut to what fits in lines lines of its width, ellipsized at where.
	 */
	public static CharSequence multilineEllipsize(TextView view, int lines, TextUtils.TruncateAt where) {
		int width = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
		// With a 200 px view, 10 px padding on each side and 3 lines the budget is 180 × 3 = 540
		// px; the text is cut by that total width as one strip, not by where its lines would
		// break.
		return TextUtils.ellipsize(view.getText(), view.getPaint(), width * lines, where);
	}
}
