/*
 * Robolectric UI tests of the menu drawer. setUp starts the game activity through Screens and
 * builds the layout in code: a DmmMenuButton in the content, and a DmmNavigationView as the left
 * drawer. Tests click navigation buttons and read back the intent each click starts. Store-bound
 * buttons are checked both before and after Screens.installStoreApp, and logout is followed
 * through to the login screens of the restarted main activity.
 */
package com.galratix.asdk.api.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.galratix.asdk.api.DmmSdk;
import com.galratix.asdk.api.TestSdk;
import com.galratix.asdk.core.DmmSdkCore;
import com.galratix.asdk.core.sandbox.DmmSandboxAuthenticationActivity;
import com.galratix.asdk.core.sandbox.DmmSandboxLoginActivity;
import com.galratix.asdk.core.sandbox.entity.SandboxUserInfo;
import com.galratix.asdk.core.util.AppStoreUtil;

import java.time.Duration;

import jp.co.galratix.dmmgames.gg_x_a.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The drawer controls in the game's activity, laid out in code as the README's example layout. */
@RunWith(RobolectricTestRunner.class)
public class DmmDrawerTest {

    private static final int MATCH = FrameLayout.LayoutParams.MATCH_PARENT;
    private static final int WRAP = FrameLayout.LayoutParams.WRAP_CONTENT;

    private Activity game;
    private DmmDrawerLayout drawer;
    private DmmMenuButton button;
    private DmmNavigationView navigation;

    @Before
    public void setUp() throws Exception {
        new Screens();
        game = Screens.startGame();
        drawer = new DmmDrawerLayout(game);
        FrameLayout content = new FrameLayout(game);
        button = new DmmMenuButton(game);
        content.addView(button, new FrameLayout.LayoutParams(WRAP, WRAP));
        drawer.addView(content, new DrawerLayout.LayoutParams(MATCH, MATCH));
        navigation = new DmmNavigationView(game);
        // Gravity.LEFT makes the navigation view the drawer that isDrawerOpen(Gravity.LEFT)
        // checks.
        drawer.addView(navigation, new DrawerLayout.LayoutParams(WRAP, MATCH, Gravity.LEFT));
        game.setContentView(drawer);
        // A condition that is already true skips the loop and just idles the main looper once,
        // running callbacks the layout posted.
        TestSdk.waitFor(() -> true);
    }

    @Test
    public void theMenuButtonOpensAndClosesTheDrawerAndTheMenuToastShowsOnce() throws Exception {
        int toasts = ShadowToast.shownToastCount();
        // The second initializeDmmMenu call must not show a second toast; the one toast shows the
        // left-menu string resource.
        DmmSdk.initializeDmmMenu(game);
        DmmSdk.initializeDmmMenu(game);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(game.getString(R.string.menu_toast_left), ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());

        // The drawer slides with an animation, so frames() advances time and draws before each
        // check. After closing, isDrawerVisible confirms the drawer has fully slid away, not just
        // started closing.
        button.performClick();
        frames();
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
        button.performClick();
        frames();
        assertFalse(drawer.isDrawerVisible(Gravity.LEFT));
    }

    @Test
    public void theNavigationViewShowsTheConfigTitlesAndTheStoresRecommendedApps() throws Exception {
        int[] buttons = {R.id.pointButton, R.id.myGameButton, R.id.communityButton, R.id.settingButton, R.id.ruleButton,
                R.id.inquiryButton, R.id.notificationButton};
        String[] titles = {"ポイント", "マイゲーム", "コミュニティ", "設定", "利用規約", "お問い合わせ", "お知らせ"};
        for (int i = 0; i < buttons.length; i++) {
            assertEquals(titles[i], Screens.text(navigation, buttons[i]));
        }
        // The recommended-apps section is shown once its data has loaded in the background, so the
        // test waits for it.
        TestSdk.waitFor(() -> navigation.findViewById(R.id.freeAppSection).getVisibility() == View.VISIBLE);
        View first = navigation.findViewById(R.id.freeAppItemFirst);
        View second = navigation.findViewById(R.id.freeAppItemSecond);
        // The first and second items show the first and third apps, and only the first shows the
        // new badge.
        assertEquals("Free App One", Screens.text(first, R.id.freeAppTitle));
        assertEquals(View.VISIBLE, first.findViewById(R.id.freeAppNewBadge).getVisibility());
        assertEquals("Free App Three", Screens.text(second, R.id.freeAppTitle));
        assertEquals(View.GONE, second.findViewById(R.id.freeAppNewBadge).getVisibility());
    }

    @Test
    public void eachButtonOpensItsTargetOrTheStoreDownloadPage() throws Exception {
        // Point and setting start an activity with a PAGE extra. Inquiry opens the web-view
        // activity, and rule and community open their sandbox page URLs directly.
        assertEquals(7, click(R.id.pointButton).getIntExtra("PAGE", 0));
        assertEquals(4, click(R.id.settingButton).getIntExtra("PAGE", 0));
        assertEquals(DmmWebViewActivity.class.getName(), click(R.id.inquiryButton).getComponent().getClassName());
        assertEquals("https://sandbox-pages.example/ggxa_sandbox/rule", click(R.id.ruleButton).getDataString());
        assertEquals("https://sandbox-pages.example/ggxa_sandbox/community", click(R.id.communityButton).getDataString());
        int[] storeButtons = {R.id.storeTopLayout, R.id.myGameButton, R.id.notificationButton};
        String[] storeScreens = {"MainActivity", "MyAppActivity", "AnnouncementListActivity"};
        // Without the store app, each store-bound button opens the store's download page.
        for (int id : storeButtons) {
            assertEquals("http://www.general-portal.example/app/-/appstore/download/", click(id).getDataString());
        }
        // Once the store app is installed, the same buttons open its main, my-game and
        // announcement screens, named by class.
        Screens.installStoreApp(30);
        for (int i = 0; i < storeButtons.length; i++) {
            assertEquals("com.galratix.app.store.activity." + storeScreens[i], click(storeButtons[i]).getComponent().getClassName());
        }
        TestSdk.waitFor(() -> navigation.findViewById(R.id.freeAppSection).getVisibility() == View.VISIBLE);
        // A recommended app's item opens the store's deep link, with the app's id as an extra.
        Intent detail = click(R.id.freeAppItemFirst);
        assertEquals("dmmgamestore://netgame", detail.getDataString());
        assertEquals("free_general_1", detail.getStringExtra("extrakeyAppId"));
    }

    @Test
    public void inGuestModeAGuestIsSentToTheUpgradeAndAMemberToThePage() throws Exception {
        // Guest sandbox mode with a guest sign-in: the settings button leads to the guest-upgrade
        // action.
        TestSdk.configure("guest_sandbox", "sandboxConsumerKey", "");
        TestSdk.signIn("10000002");
        navigation.findViewById(R.id.settingButton).performClick();
        assertEquals(AppStoreUtil.ACTION_GUEST_UPGRADE, Screens.started().getAction());
        // After signing in as the member, the same button opens the settings page with PAGE 4.
        TestSdk.signIn("10000001");
        navigation.findViewById(R.id.settingButton).performClick();
        assertEquals(4, Screens.started().getIntExtra("PAGE", 0));
    }

    @Test
    public void logoutClearsTheSandboxUserAndTheNextStartAsksForTheLoginAgain() throws Exception {
        click(R.id.logoutButton);
        // Confirming the logout dialog finishes the game activity, and after that the stored
        // sandbox user and the core token are cleared.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSdk.waitFor(game::isFinishing);
        assertNull(new SandboxUserInfo(game).getUniqueId());
        assertNull(DmmSdkCore.getToken());
        assertEquals("ログアウトしました", ShadowToast.getTextOfLatestToast());
        Intent restart = Screens.started();
        assertEquals(DmmMainActivity.class.getName(), restart.getComponent().getClassName());
        // With no stored user, starting the main activity from that intent leads to the sandbox
        // authentication screen and then to the login screen.
        Robolectric.buildActivity(DmmMainActivity.class, restart).setup();
        Screens.next(DmmSandboxAuthenticationActivity.class);
        Screens.next(DmmSandboxLoginActivity.class);
    }

    /** Draws frames for a second, as the device's display does, so the drawer's slide runs. */
    private void frames() {
        // Sixty steps of 16 ms cover about a second, and drawing the decor view at each step lets
        // the drawer apply its slide.
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            game.getWindow().getDecorView().draw(canvas);
        }
    }

    private Intent click(int id) throws Exception {
        navigation.findViewById(id).performClick();
        // Idles the main looper once so the click's posted work runs before the next started
        // intent is read.
        TestSdk.waitFor(() -> true);
        return shadowOf(game).getNextStartedActivity();
    }
}
