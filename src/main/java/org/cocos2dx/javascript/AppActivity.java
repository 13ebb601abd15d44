/*
 * Cocos2d-x game activity. On creation it asks the platform's request API for the signed-in
 * player's profile asynchronously, and on success it stores the first person returned in the
 * shared Game singleton. popupPayment is static, so it can be called without an activity
 * reference: it takes the current Cocos2d-x context as the activity.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.os.Bundle;

import com.galratix.asdk.api.DmmApi;
import com.galratix.asdk.api.DmmPayment;
import com.galratix.asdk.api.DmmRequestEventListener;
import com.galratix.asdk.api.response.DmmPeopleResponse;

import org.cocos2dx.javascript.model.Game;
import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game activity that the SDK starts after sign-in. It fetches the signed-in player's profile
 * for the game, and opens the payment page for it.
 */
public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DmmApi.getRequestApi().requestProfile().executeAsync(new DmmRequestEventListener<DmmPeopleResponse>() {
            @Override
            public void onSuccess(DmmPeopleResponse response) {
                Game.getInstance().getPlayer().setProfile(response.getPersons().get(0));
            }

            @Override
            public void onError(DmmPeopleResponse response) {
            }
        }, this);
    }

    /**
     * Opens the payment page for payment on the UI thread.
     */
    public static void popupPayment(final DmmPayment payment) {
        final Activity activity = (Activity) getContext();
        // Posting to the UI thread lets callers on any thread open the payment dialog.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                payment.openTransactionDialog(activity);
            }
        });
    }
}
