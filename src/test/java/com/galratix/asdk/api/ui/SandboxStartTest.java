/*
 * Follows the start screen in the "sandbox" and "guest_sandbox" modes. In these modes the app
 * signs the user in on its own login screens, not through a store app. Tests launch the main
 * screen and step down the chain of activities it opens with Screens.next. They type credentials,
 * wait for the asynchronous login to finish, and hand each result back up the chain with
 * Screens.back, in reverse order, until the game starts. Other tests cover what ends the start
 * early: maintenance, a failed config fetch, or a login closed without data. Further tests cover
 * the logo, the saved login id, guest colours and orientation, and which account each login
 * accepts. setUp resets Screens before each test.
 */
package com.galratix.asdk.api.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.galratix.asdk.api.DmmSdk;
import com.galratix.asdk.api.DmmSdkSetting;
import com.galratix.asdk.api.TestSdk;
import com.galratix.asdk.core.DmmSdkCore;
import com.galratix.asdk.core.sandbox.DmmSandboxAuthenticationActivity;
import com.galratix.asdk.core.sandbox.DmmSandboxLoginActivity;
import com.galratix.asdk.core.sandbox.entity.SandboxUserInfo;

import java.io.IOException;
import java.util.Arrays;

import jp.co.galratix.dmmgames.gg_x_a.R;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The start in the two sandbox modes, and what ends it before sign-in. */
@RunWith(RobolectricTestRunner.class)
public class SandboxStartTest {

    private Screens screens;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        screens = new Screens();
    }

    @Test
    public void aMemberSignsInOnTheSandboxLoginAndTheGameStarts() throws Exception {
        // The page view count is taken before launch. The final check then shows that a sandbox
        // start posts no page view.
        int pageViews = Screens.pageViews().length();
        DmmMainActivity main = Screens.launch();
        assertEquals("サンドボックスモードです.", ShadowToast.getTextOfLatestToast());
        DmmSandboxAuthenticationActivity auth = Screens.next(DmmSandboxAuthenticationActivity.class);
        ImageView logo = main.findViewById(R.id.imageLogo);
        assertEquals(View.VISIBLE, logo.getVisibility());
        assertEquals(R.drawable.logo1, shadowOf(logo.getDrawable()).getCreatedFromResId());
        DmmSandboxLoginActivity login = Screens.next(DmmSandboxLoginActivity.class);

        // Pressing login with empty fields shows an inline message and opens no dialog.
        login.findViewById(R.id.login_button).performClick();
        assertEquals(app.getString(R.string.login_input_empty), Screens.text(login, R.id.message_text));
        assertNull(ShadowDialog.getLatestDialog());
        Screens.type(login, "member@sandbox.example", "wrong-pass");
        // Login runs asynchronously, so the test waits until the message shows error code 1.
        TestSdk.waitFor(() -> Screens.text(login, R.id.message_text).contains("1"));
        assertEquals("ログインに失敗しました。(エラーコード: 1)", Screens.text(login, R.id.message_text));
        Screens.type(login, "member@sandbox.example", "member-pass");
        TestSdk.waitFor(login::isFinishing);
        assertEquals("10000001", new SandboxUserInfo(app).getUniqueId());
        assertEquals("sec-10000001", new SandboxUserInfo(app).getSecureId());
        // SandboxUserInfo returns the plain id, but the raw preference under "unique_id" holds
        // something else. The id is therefore not stored as typed.
        assertNotEquals("10000001", app.getSharedPreferences("sdk_pref_sandbox_user_info", 0).getString("unique_id", ""));

        // Results are handed back innermost first: login to auth, then auth to main. Only after
        // that does the game start.
        Screens.back(auth, login);
        Screens.back(main, auth);
        Screens.next(AppActivity.class);
        assertEquals("80000001", DmmSdkCore.getSettings().getUserId());
        assertTrue(main.isFinishing());
        assertEquals(Arrays.asList("272/257", "272/258"), screens.events);
        // The count is unchanged, so no page view was posted during the sandbox start.
        assertEquals(pageViews, Screens.pageViews().length());
    }

    @Test
    public void aLoginClosedWithoutDataIsRelayedAsCancelled() throws Exception {
        Screens.launch();
        DmmSandboxAuthenticationActivity auth = Screens.next(DmmSandboxAuthenticationActivity.class);
        // A cancelled login with null data ends the auth screen, which passes RESULT_CANCELED on
        // to its own caller.
        shadowOf(auth).receiveResult(Screens.started(), Activity.RESULT_CANCELED, null);
        assertTrue(auth.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(auth).getResultCode());
    }

    @Test
    public void theAdultSiteShowsTheAdultLogo() throws Exception {
        // The adult consumer key makes settings report adult, and that switches the logo from
        // logo1 to logo2.
        TestSdk.configure("sandbox", "adultConsumerKey", "");
        DmmMainActivity main = Screens.launch();
        Screens.next(DmmSandboxAuthenticationActivity.class);
        assertTrue(DmmSdk.getSettings().isAdult());
        ImageView logo = main.findViewById(R.id.imageLogo);
        assertEquals(R.drawable.logo2, shadowOf(logo.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theSavedLoginIdIsFilledInOnTheNextLogin() throws Exception {
        // This login screen is opened on its own, without the main screen, so only its saved-id
        // behaviour is checked.
        DmmSandboxLoginActivity first = Robolectric.setupActivity(DmmSandboxLoginActivity.class);
        assertEquals("", Screens.text(first, R.id.login_id_text));
        ((CheckBox) first.findViewById(R.id.save_login_id_check)).setChecked(true);
        Screens.type(first, "member@sandbox.example", "member-pass");
        TestSdk.waitFor(first::isFinishing);
        DmmSandboxLoginActivity next = Robolectric.setupActivity(DmmSandboxLoginActivity.class);
        // Because the box was ticked, the next login screen is filled in with the id from the
        // earlier login and the box starts ticked.
        assertEquals("member@sandbox.example", Screens.text(next, R.id.login_id_text));
        assertTrue(((CheckBox) next.findViewById(R.id.save_login_id_check)).isChecked());
    }

    @Test
    public void maintenanceShowsTheServersMessageAndEndsTheStart() throws Exception {
        // With the maintenance key, the server's message is shown under the maintenance title.
        TestSdk.configure("sandbox", "menteConsumerKey", "");
        DmmMainActivity main = Screens.launch();
        assertEquals("ただいまメンテナンス中です。終了までお待ちください。", Screens.alert(null));
        assertEquals(app.getString(R.string.dialog_title_mainte), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSdk.waitFor(main::isFinishing);
        assertTrue(main.isFinishing());
        // Pressing OK only finishes the main screen; no further activity is started.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aFailedConfigFetchShowsTheErrorDialogAndReportsEvent260() throws Exception {
        // A consumer key the config fetch cannot serve ends the start with the error dialog.
        TestSdk.configure("sandbox", "unknownConsumerKey", "");
        Screens.launch();
        assertEquals(app.getString(R.string.dialog_message_error), Screens.alert(null));
        assertEquals(Arrays.asList("272/257", "272/260"), screens.events);
        // The second task event carries the IOException from the failed fetch under "__EXCEPTION".
        assertTrue(screens.taskEvents.get(1).getParameters().get("__EXCEPTION") instanceof IOException);
    }

    @Test
    public void aGuestPlaysThroughTheGuestLoginScreenAndTheSandboxLogin() throws Exception {
        // The third configure argument sets the guest colour to green, so both buttons load their
        // green drawables.
        TestSdk.configure("guest_sandbox", "sandboxConsumerKey", "<guestColor>green</guestColor>");
        DmmSdk.getSettings().setGuestOrientation(DmmSdkSetting.GUEST_ORIENTATION_LANDSCAPE);
        DmmMainActivity main = Screens.launch();
        DmmGuestLoginActivity choice = Screens.next(DmmGuestLoginActivity.class);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, choice.getRequestedOrientation());
        assertEquals(R.drawable.guest_button_green, drawable(choice, R.id.guestButton));
        assertEquals(R.drawable.member_button_green, drawable(choice, R.id.memberButton));

        choice.findViewById(R.id.guestButton).performClick();
        DmmSandboxAuthenticationActivity auth = Screens.next(DmmSandboxAuthenticationActivity.class);
        DmmSandboxLoginActivity login = Screens.next(DmmSandboxLoginActivity.class);
        // In guest mode the login screen hides the save-id box.
        assertEquals(View.GONE, login.findViewById(R.id.save_login_id_check).getVisibility());
        Screens.type(login, "guest@sandbox.example", "guest-pass");
        TestSdk.waitFor(login::isFinishing);
        // Three results pass back up the chain: login to auth, auth to the guest login screen, and
        // that screen to main. The guest account ends as user "80000002".
        Screens.back(auth, login);
        Screens.back(choice, auth);
        Screens.back(main, choice);
        Screens.next(AppActivity.class);
        assertEquals("80000002", DmmSdkCore.getSettings().getUserId());
    }

    @Test
    public void theMemberButtonSignsInAsMemberOnDefaultColoursInPortrait() throws Exception {
        TestSdk.configure("guest_sandbox", "sandboxConsumerKey", "");
        // A stored unique id is set up before the member path runs.
        new SandboxUserInfo(app).setUniqueId("10000001");
        DmmGuestLoginActivity choice = Robolectric.setupActivity(DmmGuestLoginActivity.class);
        // Without a colour or orientation setting, the guest login screen uses portrait and the
        // pink buttons.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, choice.getRequestedOrientation());
        assertEquals(R.drawable.guest_button_pink, drawable(choice, R.id.guestButton));
        choice.findViewById(R.id.memberButton).performClick();
        Screens.back(choice, Screens.next(DmmSandboxAuthenticationActivity.class));
        assertEquals(Activity.RESULT_OK, shadowOf(choice).getResultCode());
        // The default passed to getBooleanExtra is true, so false proves the result sets guest
        // mode off explicitly.
        assertFalse(shadowOf(choice).getResultIntent().getBooleanExtra("extrakeyGuestMode", true));
    }

    @Test
    public void inGuestSandboxTheGuestLoginTakesOnlyGradeOneAndTheMemberLoginAnyOther() throws Exception {
        TestSdk.configure("guest_sandbox", "sandboxConsumerKey", "");
        // In guest_sandbox the guest login refuses the member account, and the member login
        // refuses the guest account. Each refusal has its own message.
        assertEquals(app.getString(R.string.grade_error_guest_message), refused(true, "member"));
        assertEquals(app.getString(R.string.grade_error_message), refused(false, "guest"));
        TestSdk.configure("sandbox", "sandboxConsumerKey", "");
        // In plain sandbox the member login accepts the same guest account and finishes with
        // RESULT_OK.
        DmmSandboxLoginActivity sandbox = login(false);
        Screens.type(sandbox, "guest@sandbox.example", "guest-pass");
        TestSdk.waitFor(sandbox::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(sandbox).getResultCode());
    }

    /**
     * Types an account's credentials and returns the message of the dialog that refuses it. It
     * also checks that the login screen stays open.
     */
    private static String refused(boolean guestMode, String account) throws Exception {
        DmmSandboxLoginActivity login = login(guestMode);
        Screens.type(login, account + "@sandbox.example", account + "-pass");
        String message = Screens.alert(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(login.isFinishing());
        return message;
    }

    /**
     * "loginActivityRefererUserOnResult" and "extrakeyGuestMode" are set the way the start chain
     * sets them. The guest mode flag chooses which login rules apply.
     */
    private static DmmSandboxLoginActivity login(boolean guestMode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DmmSandboxLoginActivity.class)
                .putExtra("loginActivityRefererUserOnResult", true).putExtra("extrakeyGuestMode", guestMode);
        return Robolectric.buildActivity(DmmSandboxLoginActivity.class, intent).setup().get();
    }

    /**
     * Returns the resource id the view's drawable was created from, so a button's colour can be
     * compared by resource.
     */
    private static int drawable(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
