// Stand-in for the platform's sign-in library (not available here). Sign-in belongs to the store
// app (package com.galratix.app.store): this Activity base asks it by intent and turns its answer
// into the callbacks. The store app answers RESULT_OK with the extras "uniqueId" and "secureId",
// or RESULT_CANCELED with "errorMessage".
package jp.co.galratix.lib.game.auth;

import android.app.Activity;
import android.content.Intent;

public abstract class DmmActivity extends Activity {

    public static final String STORE_PACKAGE = "com.galratix.app.store";
    public static final String ACTION_AUTH = STORE_PACKAGE + ".action.AUTH";
    public static final String ACTION_AUTO_AUTH = STORE_PACKAGE + ".action.AUTO_AUTH";

    public static final int AUTH_STATUS_NONE = 0;
    public static final int AUTH_STATUS_SUCCESS = 1;
    public static final int AUTH_STATUS_FAILED = 2;

    private static final int REQUEST_CODE_AUTH = 70001;
    private static final int REQUEST_CODE_AUTO_AUTH = 70002;

    private int authStatus = AUTH_STATUS_NONE;

    public abstract void onDmmAuthSuccess(String uniqueId, String secureId);

    public abstract void onDmmAuthFailed(String errorMessage);

    public abstract void onDmmAutoAuthSuccess(String uniqueId, String secureId);

    public abstract void onDmmAutoAuthFailed(String errorMessage);

    /**
     * Asks the store app to sign the user in.
     */
    public void authToDmm() {
        startActivityForResult(storeIntent(ACTION_AUTH), REQUEST_CODE_AUTH);
    }

    /**
     * Asks the store app to sign the user in again without asking; null lets it pick the user.
     */
    public boolean isAutoLogin(String uniqueId) {
        Intent intent = storeIntent(ACTION_AUTO_AUTH);
        intent.putExtra("uniqueId", uniqueId);
        startActivityForResult(intent, REQUEST_CODE_AUTO_AUTH);
        return true;
    }

    public int getAuthStatus() {
        return authStatus;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_AUTH && requestCode != REQUEST_CODE_AUTO_AUTH) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        boolean auto = requestCode == REQUEST_CODE_AUTO_AUTH;
        if (resultCode == RESULT_OK && data != null) {
            authStatus = AUTH_STATUS_SUCCESS;
            if (auto) {
                onDmmAutoAuthSuccess(data.getStringExtra("uniqueId"), data.getStringExtra("secureId"));
            } else {
                onDmmAuthSuccess(data.getStringExtra("uniqueId"), data.getStringExtra("secureId"));
            }
        } else {
            authStatus = AUTH_STATUS_FAILED;
            String message = data == null ? null : data.getStringExtra("errorMessage");
            if (auto) {
                onDmmAutoAuthFailed(message);
            } else {
                onDmmAuthFailed(message);
            }
        }
    }

    private Intent storeIntent(String action) {
        Intent intent = new Intent(action);
        intent.setPackage(STORE_PACKAGE);
        intent.putExtra("packageName", getPackageName());
        return intent;
    }
}
