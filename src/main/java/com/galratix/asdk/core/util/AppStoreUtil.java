/*
 * Every intent to the store app is built by storeIntent, which pins it to STORE_PACKAGE and adds
 * this app's id from the settings. The guest auth and guest play calls expect a result under their
 * request codes, and the upgrade call does not. The last two helpers give the installed store
 * app's package info and a request for its current version.
 */
package com.galratix.asdk.core.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.galratix.asdk.api.DmmApi;
import com.galratix.asdk.api.DmmSdk;
import com.galratix.asdk.core.api.request.DmmAndroidApiGetVersionRequest;

/**
 * Calls into the store app (package {@value #STORE_PACKAGE}), which holds the platform's
 * sign-in and the guest accounts. Its answers come back to the caller's onActivityResult under
 * {@value #REQUEST_CODE_GUEST_AUTH} and {@value #REQUEST_CODE_GUEST_PLAY}.
 */
public final class AppStoreUtil {

	public static final String STORE_PACKAGE = "com.galratix.app.store";
	public static final String ACTION_GUEST_AUTH = STORE_PACKAGE + ".action.GUEST_AUTH";
	public static final String ACTION_GUEST_PLAY = STORE_PACKAGE + ".action.GUEST_PLAY";
	public static final String ACTION_GUEST_UPGRADE = STORE_PACKAGE + ".action.GUEST_UPGRADE";
	public static final int REQUEST_CODE_GUEST_AUTH = 80000;
	public static final int REQUEST_CODE_GUEST_PLAY = 90000;

	private AppStoreUtil() {
	}

	/**
	 * Asks the store app whether this device's guest account is signed in as a member.
	 */
	public static void callCheckGuestAuth(Activity activity) {
		// Starting an activity for an intent that nothing resolves throws
		// ActivityNotFoundException, so this fails while the store app is absent;
		// getStoreAppPackageInfo can test for it first.
		activity.startActivityForResult(storeIntent(ACTION_GUEST_AUTH), REQUEST_CODE_GUEST_AUTH);
	}

	/**
	 * Starts guest play through the store app; fromGuestLogin tells whether the player chose it on
	 * the guest login screen.
	 */
	public static void callGuestPlay(Activity activity, boolean fromGuestLogin) {
		Intent intent = storeIntent(ACTION_GUEST_PLAY);
		intent.putExtra("extrakeyFromGuestLogin", fromGuestLogin);
		activity.startActivityForResult(intent, REQUEST_CODE_GUEST_PLAY);
	}

	/**
	 * Opens the store app's upgrade of the guest account to a member.
	 */
	public static void callGuestUpGrade(Activity activity) {
		// Started without a request code, so no result comes back to the caller's
		// onActivityResult.
		activity.startActivity(storeIntent(ACTION_GUEST_UPGRADE));
	}

	/**
	 * Throws NameNotFoundException when the store app is not installed.
	 */
	public static PackageInfo getStoreAppPackageInfo(Context context) throws PackageManager.NameNotFoundException {
		return context.getPackageManager().getPackageInfo(STORE_PACKAGE, 0);
	}

	/**
	 * The store app's current version, asked of the platform.
	 */
	public static DmmAndroidApiGetVersionRequest requestStoreAppVersion(DmmApi api) {
		DmmAndroidApiGetVersionRequest request = new DmmAndroidApiGetVersionRequest(api);
		// The store package name is used as the app id, and the request is returned without being
		// sent.
		request.setAppId(STORE_PACKAGE);
		return request;
	}

	private static Intent storeIntent(String action) {
		Intent intent = new Intent(action);
		// setPackage limits resolution to the store app's activities, so no other app can answer
		// the action.
		intent.setPackage(STORE_PACKAGE);
		intent.putExtra("extrakeyAppId", DmmSdk.getSettings().getAppId());
		return intent;
	}
}
