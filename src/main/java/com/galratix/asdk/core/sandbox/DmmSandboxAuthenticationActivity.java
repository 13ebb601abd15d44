/*
 * Decides whether a sandbox login is needed and passes the outcome back to its caller as an
 * activity result. onCreate reads the guest-mode flag. If a non-guest unique id is already stored,
 * it finishes at once with RESULT_OK. Otherwise, for an ACTION_SEND intent, it starts
 * DmmSandboxLoginActivity with request code 3. onActivityResult treats the login as successful
 * only when the user-info store for the current mode now holds a unique id; every other outcome is
 * returned as RESULT_CANCELED with the login screen's error message.
 */
package com.galratix.asdk.core.sandbox;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galratix.asdk.core.Log;
import com.galratix.asdk.core.sandbox.entity.GuestSandboxUserInfo;
import com.galratix.asdk.core.sandbox.entity.SandboxUserInfo;
import com.galratix.asdk.core.sandbox.util.DmmCommonUtil;

public class DmmSandboxAuthenticationActivity extends Activity {

	/**
	 * Set once in onCreate from the intent extra and read again in onActivityResult to pick which
	 * user-info store confirms the login.
	 */
	private boolean isGuestMode = false;

	/**
	 * The message may be null. It goes back under the same extra key the login screen uses, so
	 * callers read one key whichever activity produced the error.
	 */
	private void returnErrorMessage(String errorMessage) {
		Intent intent = new Intent();
		intent.putExtra("loginErrorMessageFromPortalApp", errorMessage);
		setResult(RESULT_CANCELED, intent);
		finish();
	}

	/* (非 Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 3 is the request code used for the sandbox login screen in onCreate
		if (requestCode != 3) {
			super.onActivityResult(requestCode, resultCode, data);
			return;
		}
		String uniqueId;
		if (resultCode == RESULT_OK) {
			if (isGuestMode) {
				GuestSandboxUserInfo info = new GuestSandboxUserInfo(this);
				uniqueId = info.getUniqueId();
			} else {
				SandboxUserInfo info = new SandboxUserInfo(this);
				uniqueId = info.getUniqueId();
			}
			// An OK result without a stored unique id is still treated as a failure, so the caller
			// never gets RESULT_OK unless an id is stored for the current mode.
			if (resultCode == RESULT_OK && !DmmCommonUtil.isEmpty(uniqueId)) {
				setResult(RESULT_OK, data);
				finish();
				return;
			} else {
				Log.d("com.galratix.asdk.core.sandbox", "DMMGAME DMMDEFINE REQ_CODE_SANDBOX_LOGIN");
				returnErrorMessage(data != null ? data.getStringExtra("loginErrorMessageFromPortalApp") : null);
				return;
			}
		}
		// Reached for every non-OK result code, such as the RESULT_CANCELED the login screen sets
		// on close or back.
		Log.d("com.galratix.asdk.core.sandbox", "DMMGAME DMMDEFINE REQ_CODE_SANDBOX_LOGIN RESULT_NG");
		returnErrorMessage(data != null ? data.getStringExtra("loginErrorMessageFromPortalApp") : null);
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		Intent data = getIntent();
		isGuestMode = data.getBooleanExtra("extrakeyGuestMode", false);
		SandboxUserInfo info = new SandboxUserInfo(this);
		String unique_id = info.getUniqueId();
		// Only the non-guest store is consulted and the condition requires non-guest mode, so
		// guest mode always goes on to the login screen even if a guest id is stored.
		if (!DmmCommonUtil.isEmpty(unique_id) && !isGuestMode) {
			setResult(RESULT_OK);
			finish();
		} else if (Intent.ACTION_SEND.equals(data.getAction())) {
			Intent intent = new Intent(this, DmmSandboxLoginActivity.class);
			intent.setAction(Intent.ACTION_SEND);
			// This flag makes the login screen set activity results and persist the returned ids,
			// which onActivityResult depends on.
			intent.putExtra("loginActivityRefererUserOnResult", true);
			intent.putExtra("extrakeyGuestMode", isGuestMode);
			startActivityForResult(intent, 3);
		}
	}
}
