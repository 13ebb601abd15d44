/*
 * Entry screen that offers member or guest start. onCreate takes the background, orientation and
 * button colors from DmmSdk settings and wires the two buttons. In guest_sandbox development mode
 * both buttons launch the sandbox authentication activity, and isGuestMode records which one was
 * pressed. Otherwise the member button returns START_TYPE_MEMBER at once and the guest button
 * hands off to AppStoreUtil.callGuestPlay. onActivityResult turns the child's result into this
 * screen's own result and finishes; a successful guest play first stores the guest credentials in
 * the core.
 */
package com.galratix.asdk.api.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.core.content.res.ResourcesCompat;

import jp.co.galratix.dmmgames.gg_x_a.R;

import com.galratix.asdk.api.DmmSdk;
import com.galratix.asdk.api.DmmSdkSetting;
import com.galratix.asdk.core.DmmSdkCore;
import com.galratix.asdk.core.sandbox.DmmSandboxAuthenticationActivity;
import com.galratix.asdk.core.util.AppStoreUtil;
import com.galratix.asdk.core.util.Util;

public class DmmGuestLoginActivity
        extends Activity {

    /**
     * Result extra that tells the caller whether START_TYPE_MEMBER or START_TYPE_GUEST was chosen.
     */
    public static final String EXTRA_KEY_START_TYPE = "extraStartType";
    public static final int START_TYPE_MEMBER = 0;
    public static final int START_TYPE_GUEST = 1;
    public static final int REQUEST_CODE_GUEST_SANDBOX = 819;

    /**
     * Set by whichever button launched the sandbox, sent to it as extrakeyGuestMode and copied
     * into a successful sandbox result.
     */
    private boolean isGuestMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.guest_login);

        ImageView imageView = findViewById(R.id.guestBackground);
        // Native builds get a Drawable from settings; Unity builds supply a drawable resource
        // name, which must exist in this package.
        if (!Util.isUnitySdk()) {
            // 素材画像のセット
            Drawable backgroundDrawable = DmmSdk.getSettings().getDrawableTypeGuestBackground();
            imageView.setImageDrawable(backgroundDrawable);
        } else {
            // 素材画像のセット
            int backgroundDrawableId = getResources().getIdentifier(
                    DmmSdk.getSettings().getStringTypeGuestBackground(), "drawable", getPackageName());
            imageView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), backgroundDrawableId, null));
        }

        setGuestOrientation(DmmSdk.getSettings().getGuestOrientation());

        // 会員画面ボタンのセット
        final ImageButton memberButton = findViewById(R.id.memberButton);
        setMemberButtonColor(memberButton);
        memberButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mode is checked at click time, so each press reads the current setting.
                if ("guest_sandbox".equals(DmmSdk.getSettings().getDevelopmentMode())) {
                    isGuestMode = false;
                    startSandboxActivity();
                } else {
                    // Outside sandbox mode the member choice needs no further step: the result
                    // carries START_TYPE_MEMBER and the screen closes.
                    Intent data = new Intent();
                    data.putExtra(EXTRA_KEY_START_TYPE, START_TYPE_MEMBER);
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        });

        // ゲストボタンのセット
        final ImageButton guestButton = findViewById(R.id.guestButton);
        setGuestButtonColor(guestButton);
        guestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("guest_sandbox".equals(DmmSdk.getSettings().getDevelopmentMode())) {
                    isGuestMode = true;
                    startSandboxActivity();
                } else {
                    // Unlike the member path, this does not finish the screen; it stays open until
                    // onActivityResult handles a result.
                    AppStoreUtil.callGuestPlay(DmmGuestLoginActivity.this, true);
                }
            }
        });
    }
    /**
     * GUEST_ORIENTATION_LANDSCAPE gives landscape for native apps and portrait under Unity. Any other value gives the
     * reverse.
     */
    private void setGuestOrientation(int orientation) {
        if (orientation == DmmSdkSetting.GUEST_ORIENTATION_LANDSCAPE) {
            if (!Util.isUnitySdk()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else {
            if (!Util.isUnitySdk()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
    }
    private void setGuestButtonColor(ImageButton guestButton) {
        int guestButtonDrawableId = 0;
        // Only blue, pink, green and yellow swap the image. Any other value, including null,
        // returns early and keeps the layout's image. setMemberButtonColor applies the same four
        // colors to the member button.
        if ("blue".equals(DmmSdk.getSettings().getGuestColor())) {
            guestButtonDrawableId = R.drawable.guest_button_blue;
        } else if ("pink".equals(DmmSdk.getSettings().getGuestColor())) {
            guestButtonDrawableId = R.drawable.guest_button_pink;
        } else if ("green".equals(DmmSdk.getSettings().getGuestColor())) {
            guestButtonDrawableId = R.drawable.guest_button_green;
        } else if ("yellow".equals(DmmSdk.getSettings().getGuestColor())) {
            guestButtonDrawableId = R.drawable.guest_button_yellow;
        } else {
            // do nothing
            return;
        }
        guestButton.setImageResource(guestButtonDrawableId);
    }

    private void setMemberButtonColor(ImageButton memberButton) {
        int memberButtonDrawableId = 0;
        if ("blue".equals(DmmSdk.getSettings().getGuestColor())) {
            memberButtonDrawableId = R.drawable.member_button_blue;
        } else if ("pink".equals(DmmSdk.getSettings().getGuestColor())) {
            memberButtonDrawableId = R.drawable.member_button_pink;
        } else if ("green".equals(DmmSdk.getSettings().getGuestColor())) {
            memberButtonDrawableId = R.drawable.member_button_green;
        } else if ("yellow".equals(DmmSdk.getSettings().getGuestColor())) {
            memberButtonDrawableId = R.drawable.member_button_yellow;
        } else {
            // do nothing
            return;
        }
        memberButton.setImageResource(memberButtonDrawableId);
    }

    private void startSandboxActivity() {
        Intent intent = new Intent(this, DmmSandboxAuthenticationActivity.class);
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra("loginActivityRefererUserOnResult", true);
        intent.putExtra("extrakeyGuestMode", isGuestMode);
        // The result comes back to onActivityResult under REQUEST_CODE_GUEST_SANDBOX.
        startActivityForResult(intent, REQUEST_CODE_GUEST_SANDBOX);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // loginMode stays -1 unless the result is OK with data; a missing extrakeyResultCode also
        // gives -1.
        int loginMode = -1;
        if (resultCode == RESULT_OK && data != null) {
            loginMode = data.getIntExtra("extrakeyResultCode", -1);
            // An OK result carrying code 768 is dropped before the request code is checked, so for
            // any request the screen neither sets a result nor finishes.
            if (loginMode == 768) {
                return;
            }
        }

        switch (requestCode) {
        case REQUEST_CODE_GUEST_SANDBOX:
            // Any non-OK sandbox result is passed on as canceled together with the child's data,
            // which may be null.
            if (resultCode != RESULT_OK) {
                setResult(RESULT_CANCELED, data);
            } else {
                // A successful result without data still gets an Intent so isGuestMode can be
                // returned. For example, sandbox guest button then RESULT_OK yields
                // extrakeyGuestMode true.
                if (data == null) {
                    data = new Intent();
                }
                data.putExtra("extrakeyGuestMode", isGuestMode);
                setResult(RESULT_OK, data);
            }
            finish();
            break;
        case AppStoreUtil.REQUEST_CODE_GUEST_PLAY:
            // A cancel or a result with no data ends the screen as canceled without reading
            // loginMode.
            if (resultCode == RESULT_CANCELED || data == null) {
                // 異常系
                setResult(RESULT_CANCELED);
                finish();
                break;
            }
            // loginMode is only set for RESULT_OK, so other non-cancel codes fall to the default
            // branch. On 769 the four credential extras go to DmmSdkCore.guestInitializeUser, then
            // the child's Intent, tagged START_TYPE_GUEST, is returned as OK.
            if (loginMode == 769) {
                DmmSdkCore.guestInitializeUser(data.getStringExtra("extrakeyGuestId"),
                        data.getStringExtra("extrakeyGuestOauthToken"),
                        data.getStringExtra("extrakeyGuestOauthTokenSecret"), data.getStringExtra("extrakeyGuestSt"));

                data.putExtra(EXTRA_KEY_START_TYPE, START_TYPE_GUEST);
                setResult(RESULT_OK, data);
            } else if (loginMode == 770) {
                Intent returnIntent = new Intent();
                returnIntent.putExtra(EXTRA_KEY_START_TYPE, START_TYPE_MEMBER);
                setResult(RESULT_OK, returnIntent);
            } else {
                // Codes 786 to 788 return cancel with the child's data and finish at once; every
                // other code cancels with no data and finishes after the switch.
                switch (loginMode) {
                case 786:
                case 787:
                case 788:
                    setResult(RESULT_CANCELED, data);
                    finish();
                    return;
                default:
                    setResult(RESULT_CANCELED);
                    break;
                }
            }
            finish();
            break;
        default:
            // Unknown request codes go to the superclass and leave this screen open.
            super.onActivityResult(requestCode, resultCode, data);
            break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        setResult(RESULT_CANCELED);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sets a canceled result holding loginErrorMessageFromPortalApp, then lets the
        // superclass handle the key as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //This class is subclass of Activity class.
            Intent resultIntent = new Intent();
            resultIntent.putExtra("loginErrorMessageFromPortalApp","");
            setResult(RESULT_CANCELED, resultIntent);

        }
        return super.onKeyDown(keyCode, event);
    }
}
