/*
 * Follows the start screen in the "release" and "guest_release" modes. In both modes, sign-in and
 * guest play are requested from the store app through intents. Each test launches the main screen
 * and reads the intent it started. It then feeds back a store result through the shadow's
 * receiveResult, and checks what comes next: the game, a web page, the guest login screen or a
 * dialog. Some tests also check the recorded events, the stored user id, the guest first-start
 * flag and the posted page views. setUp must run before each test, because it resets Screens and
 * switches to release mode.
 */
package com.galratix.asdk.api.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import com.galratix.asdk.api.TestSdk;
import com.galratix.asdk.core.DmmSdkCore;
import com.galratix.asdk.core.util.AppStoreUtil;

import java.util.Arrays;

import jp.co.galratix.dmmgames.gg_x_a.R;
import jp.co.galratix.lib.game.auth.DmmActivity;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The start in the two release modes, where the store app signs the user in. */
@RunWith(RobolectricTestRunner.class)
public class ReleaseStartTest {

    private Screens screens;
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Holds the "IsFirstStartKey" flag. Its default of true means the next guest start is treated
     * as the first one.
     */
    private final SharedPreferences guestPrefs = app.getSharedPreferences("guest_pref", Context.MODE_PRIVATE);

    @Before
    public void setUp() throws Exception {
        screens = new Screens();
        // Release mode is the default for these tests. guestRelease() switches a test to
        // guest_release.
        TestSdk.configure("release", "releaseConsumerKey", "");
    }

    @Test
    public void aMemberSignsInThroughTheStoreAppAndTheGameStarts() throws Exception {
        // Store app version 30 is accepted. The update test shows that 29 brings up the update
        // dialog instead.
        Screens.installStoreApp(30);
        // The number of page views is recorded before launch. That way only the view posted by
        // this start is checked, whatever earlier tests left behind.
        int pageViews = Screens.pageViews().length();
        DmmMainActivity main = Screens.launch();
        Intent auth = Screens.started();
        assertEquals(DmmActivity.ACTION_AUTH, auth.getAction());
        assertEquals(AppStoreUtil.STORE_PACKAGE, auth.getPackage());
        // Stands in for the store app's sign-in answer. The settings then hold "80000001", not the
        // id that was passed in.
        shadowOf(main).receiveResult(auth, Activity.RESULT_OK, Screens.signedIn("10000001"));
        Screens.next(AppActivity.class);
        assertEquals("80000001", DmmSdkCore.getSettings().getUserId());
        assertEquals(Arrays.asList("272/257", "272/258"), screens.events);
        // Page views arrive asynchronously, so the test waits until the count grows past the
        // recorded mark.
        TestSdk.waitFor(() -> Screens.pageViews().length() > pageViews);
        JSONObject pageView = Screens.pageViews().getJSONObject(pageViews);
        assertEquals("80000001", pageView.getString("user_id"));
        assertEquals("ggxa", pageView.getString("app_id"));
        // A member's page view has no "logtype". The guest start below expects "guest" there.
        assertFalse(pageView.has("logtype"));
    }

    @Test
    public void withoutTheStoreAppTheStoreDownloadPageOpensAndTheStartEnds() throws Exception {
        // No store app is installed in this test, so the start opens the download page instead of
        // sign-in.
        DmmMainActivity main = Screens.launch();
        Intent download = Screens.started();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://www.appstore.example/app/-/appstore/download/", download.getDataString());
        assertTrue(main.isFinishing());
        assertEquals(Arrays.asList("272/257", "272/260"), screens.events);
    }

    @Test
    public void anOlderStoreAppShowsTheUpdateDialogWhoseOkOpensTheRedirectUrl() throws Exception {
        Screens.installStoreApp(29);
        DmmMainActivity main = Screens.launch();
        // A null argument is passed here, while later checks pass the previous dialog. The first
        // alert after launch has no earlier dialog to tell it apart from.
        assertEquals("ストアアプリの新しいバージョンがあります。", Screens.alert(null));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("https://sandbox-pages.example/store/download", Screens.started().getDataString());
        assertTrue(main.isFinishing());
    }

    @Test
    public void anUnregisteredUserGetsTheProfilePageWhoseResultGoesBackToTheUserCheck() throws Exception {
        Screens.installStoreApp(30);
        DmmMainActivity main = Screens.launch();
        // The id "10000009" leads to the profile page, PAGE 1, instead of the game.
        shadowOf(main).receiveResult(Screens.started(), Activity.RESULT_OK, Screens.signedIn("10000009"));
        DmmWebViewActivity profile = Screens.next(DmmWebViewActivity.class);
        assertEquals(1, profile.getIntent().getIntExtra("PAGE", 0));
        // Closing through the page's script bridge sends the user back to the user check, which
        // opens the profile page again.
        DmmWebViewActivityTest.bridge(profile).executeCommand("close", "{}");
        Screens.back(main, profile);
        profile = Screens.next(DmmWebViewActivity.class);
        // The close button ends the second round. After it, the main screen finishes instead of
        // reopening the page.
        profile.findViewById(R.id.closeButton).performClick();
        Screens.back(main, profile);
        assertTrue(main.isFinishing());
        assertEquals(Arrays.asList("272/257", "275/257", "275/258", "275/257", "275/259", "272/259"), screens.events);
    }

    @Test
    public void onTheFirstGuestStartTheGuestLoginScreenLeadsToGuestPlay() throws Exception {
        guestRelease();
        int pageViews = Screens.pageViews().length();
        DmmMainActivity main = Screens.launch();
        // false reports that the guest is not linked to a member.
        guestAuthAnswers(main, false);
        DmmGuestLoginActivity choice = Screens.next(DmmGuestLoginActivity.class);
        choice.findViewById(R.id.guestButton).performClick();
        Intent play = Screens.started();
        assertEquals(AppStoreUtil.ACTION_GUEST_PLAY, play.getAction());
        // Result code 769 with the guest extras starts the game as the guest. The settings then
        // hold the guest id "90000001".
        shadowOf(choice).receiveResult(play, Activity.RESULT_OK, guest(769));
        Screens.back(main, choice);
        Screens.next(AppActivity.class);
        assertEquals("90000001", DmmSdkCore.getSettings().getUserId());
        assertEquals(Arrays.asList("272/257", "272/258"), screens.events);
        // The first guest start clears the first-start flag, so later starts skip straight to
        // guest play.
        assertFalse(guestPrefs.getBoolean("IsFirstStartKey", true));
        TestSdk.waitFor(() -> Screens.pageViews().length() > pageViews);
        assertEquals("guest", Screens.pageViews().getJSONObject(pageViews).getString("logtype"));
    }

    @Test
    public void laterGuestStartsFollowTheStoreAppsGuestPlayResult() throws Exception {
        guestRelease();
        // commit() writes the flag synchronously, so the launch below already reads false.
        guestPrefs.edit().putBoolean("IsFirstStartKey", false).commit();
        DmmMainActivity main = Screens.launch();
        guestAuthAnswers(main, false);
        Intent play = Screens.started();
        assertEquals(AppStoreUtil.ACTION_GUEST_PLAY, play.getAction());
        // Result code 789 does not start the game. Instead it shows the guest login screen, where
        // the member button leads to store sign-in.
        shadowOf(main).receiveResult(play, Activity.RESULT_OK, guest(789));
        DmmGuestLoginActivity choice = Screens.next(DmmGuestLoginActivity.class);
        choice.findViewById(R.id.memberButton).performClick();
        Screens.back(main, choice);
        assertEquals(DmmActivity.ACTION_AUTH, Screens.started().getAction());
        // Result code 770 shows the upgrade dialog. Its OK button starts store sign-in again.
        shadowOf(main).receiveResult(play, Activity.RESULT_OK, guest(770));
        assertEquals(app.getString(R.string.dialog_message_upgrade), Screens.alert(null));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(DmmActivity.ACTION_AUTH, Screens.started().getAction());
        // A cancelled result with an error code shows the auth error dialog. A later 769 result
        // still starts the game.
        shadowOf(main).receiveResult(play, Activity.RESULT_CANCELED, new Intent().putExtra("extrakeyErrorCode", 5));
        assertEquals(app.getString(R.string.dialog_message_autherror), Screens.alert(ShadowAlertDialog.getLatestAlertDialog()));
        shadowOf(main).receiveResult(play, Activity.RESULT_OK, guest(769));
        Screens.next(AppActivity.class);
    }

    @Test
    public void aGuestLinkedToAMemberSignsInAsMemberAndSeesTheGuestLoginScreenNextTime() throws Exception {
        guestRelease();
        guestPrefs.edit().putBoolean("IsFirstStartKey", false).commit();
        DmmMainActivity main = Screens.launch();
        // true reports a guest linked to a member, so store sign-in is started instead of guest
        // play.
        guestAuthAnswers(main, true);
        Intent auth = Screens.started();
        assertEquals(DmmActivity.ACTION_AUTH, auth.getAction());
        shadowOf(main).receiveResult(auth, Activity.RESULT_OK, Screens.signedIn("10000001"));
        Screens.next(AppActivity.class);
        // Even after the member sign-in, the next launch with an unlinked answer shows the guest
        // login screen.
        guestAuthAnswers(Screens.launch(), false);
        Screens.next(DmmGuestLoginActivity.class);
    }

    @Test
    public void aGuestAuthTokenErrorOrNoAnswerShowsAnErrorDialog() throws Exception {
        guestRelease();
        DmmMainActivity main = Screens.launch();
        // An OK answer that carries only result code 785 shows the general error dialog and ends
        // the start.
        shadowOf(main).receiveResult(Screens.started(), Activity.RESULT_OK, new Intent().putExtra("extrakeyResultCode", 785));
        assertEquals(app.getString(R.string.dialog_message_error), Screens.alert(null));
        assertEquals(Arrays.asList("272/257", "272/260"), screens.events);
        // Backing out of the check returns no data: the auth error is shown.
        main = Screens.launch();
        shadowOf(main).receiveResult(Screens.started(), Activity.RESULT_CANCELED, null);
        assertEquals(app.getString(R.string.dialog_message_autherror), Screens.alert(ShadowAlertDialog.getLatestAlertDialog()));
    }

    private static void guestRelease() throws Exception {
        TestSdk.configure("guest_release", "releaseConsumerKey", "");
        Screens.installStoreApp(30);
    }

    /**
     * Consumes the guest check intent that launch started, and answers it as a linked or unlinked
     * guest.
     */
    private static void guestAuthAnswers(DmmMainActivity main, boolean member) throws Exception {
        Intent check = Screens.started();
        assertEquals(AppStoreUtil.ACTION_GUEST_AUTH, check.getAction());
        shadowOf(main).receiveResult(check, Activity.RESULT_OK, new Intent().putExtra("extrakeyGuestAuth", member));
    }

    /**
     * Builds a guest play answer carrying the guest id and token extras. Only the result code
     * varies, and it decides the branch the start takes.
     */
    private static Intent guest(int resultCode) {
        return new Intent().putExtra("extrakeyResultCode", resultCode).putExtra("extrakeyGuestId", "90000001")
                .putExtra("extrakeyGuestOauthToken", "store-guest-token")
                .putExtra("extrakeyGuestOauthTokenSecret", "store-guest-secret").putExtra("extrakeyGuestSt", "st");
    }
}
