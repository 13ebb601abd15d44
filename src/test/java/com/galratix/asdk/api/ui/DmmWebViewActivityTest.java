/*
 * Drives the web view screen through its three paths. In the first, a game payment is opened and
 * then closed by the page's own script bridge. In the second, each numbered page is opened to
 * check its title and loaded URL. In the third, the payment page is closed or torn down without
 * paying. Results are checked in three places: the activity's result code, the event list recorded
 * by Screens, and the scripts handed to the game engine. Those scripts are read back from the log
 * tag the bridge writes to.
 */
package com.galratix.asdk.api.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.galratix.asdk.api.DmmSdk;
import com.galratix.asdk.api.TestSdk;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import jp.co.galratix.dmmgames.gg_x_a.NativeMethod;
import jp.co.galratix.dmmgames.gg_x_a.R;

import org.cocos2dx.javascript.model.Game;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DmmWebViewActivityTest {

    private static final String PAGES = "https://sandbox-pages.example/ggxa_sandbox/";

    /**
     * Recreated before every test so that its event lists hold only the events of the current
     * test.
     */
    private Screens screens;

    @Before
    public void setUp() throws Exception {
        screens = new Screens();
    }

    @Test
    public void theGamesPaymentPageReportsItsPaymentIdToTheGameWhenItsScriptClosesIt() throws Exception {
        Screens.startGame();
        // The payment must be requested first. That request creates the payment whose id the page
        // URL and the final script must both carry.
        NativeMethod.requestDmmAndroidPayment("https://game.example/callback",
                "{\"SKU_ID\":\"gem\",\"NAME\":\"Gem\",\"PRICE\":\"100\",\"COUNT\":\"1\",\"IMAGE_URL\":\"\",\"DESCRIPTION\":\"\"}");
        String paymentId = Game.getInstance().getPayment().getPaymentId();
        NativeMethod.openDmmAndroidPayment();
        DmmWebViewActivity payment = Screens.next(DmmWebViewActivity.class);
        assertPage(payment, "購入", PAGES + "payment/" + paymentId);
        // An "open" command must leave the page running; only "close" finishes it.
        bridge(payment).executeCommand("open", "{}");
        assertFalse(payment.isFinishing());
        bridge(payment).executeCommand("close", "{\"paymentId\":\"" + paymentId + "\"}");
        assertTrue(payment.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(payment).getResultCode());
        // The whole event sequence must match in order, so an extra or missing report fails the
        // test.
        assertEquals(Arrays.asList("272/257", "272/258", "274/257", "274/258"), screens.events);
        // The fourth task event carries the payment id under "__RESULT".
        assertEquals(paymentId, screens.taskEvents.get(3).getParameters().get("__RESULT"));
        assertEquals(Arrays.asList("window.resultAndroidPayment(0, 258,\"" + paymentId + "\")"), scripts());
    }

    @Test
    public void eachPageShowsItsConfiguredTitleAndUrl() throws Exception {
        DmmSdk.openInviteDialog(Screens.startGame());
        assertPage(Screens.next(DmmWebViewActivity.class), "友達招待", PAGES + "invite");
        String[][] pages = {{"1", "プロフィール", "profile"}, {"3", "お問い合わせ", "inquiry"}, {"4", "設定", "setting"},
                {"7", "ポイント", "point"}};
        for (String[] page : pages) {
            // Every page is opened with a URL extra naming payment/1. Even so, page 3 must load
            // the inquiry path, so for these pages the PAGE number alone chooses the URL.
            assertPage(open(Integer.parseInt(page[0])).get(), page[1], PAGES + page[2]);
        }
    }

    @Test
    public void closingOrLeavingThePaymentPageTellsTheGameItWasCancelledOnce() throws Exception {
        // A signed-in user is set up before the payment pages open.
        TestSdk.signIn("10000001");
        DmmWebViewActivity closed = open(6).get();
        closed.findViewById(R.id.closeButton).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(closed).getResultCode());
        assertTrue(closed.isFinishing());
        // The second page is torn down without pressing close.
        open(6).pause().stop().destroy();
        ActivityController<DmmWebViewActivity> reported = open(6);
        reported.get().findViewById(R.id.closeButton).performClick();
        // The third page is both closed and torn down. It adds both events, yet only one cancel
        // script is expected for it. That gives three scripts in total for three pages.
        reported.pause().stop().destroy();
        assertEquals(Arrays.asList("274/257", "274/259", "274/257", "274/261", "274/257", "274/259", "274/261"),
                screens.events);
        String cancelled = "window.resultAndroidPayment(1);";
        assertEquals(Arrays.asList(cancelled, cancelled, cancelled), scripts());
    }

    private static ActivityController<DmmWebViewActivity> open(int page) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DmmWebViewActivity.class).putExtra("PAGE", page)
                .putExtra("URL", PAGES + "payment/1");
        // setup() drives the activity through create, start and resume before the test touches its
        // views.
        return Robolectric.buildActivity(DmmWebViewActivity.class, intent).setup();
    }

    private static void assertPage(Activity page, String title, String url) {
        assertEquals(title, Screens.text(page, R.id.titleText));
        // The URL is read from the WebView's shadow as the last one it was asked to load, not from
        // the intent.
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    /** The scripts the app handed to the game engine's bridge. */
    private static List<String> scripts() {
        return ShadowLog.getLogsForTag("Cocos2dxJavascriptJavaBridge").stream().map(item -> item.msg).collect(Collectors.toList());
    }

    /**
     * Package-private so that ReleaseStartTest can send commands to the profile page. The returned
     * object is the interface the page registered under the name "DmmJavascriptInterface".
     */
    static DmmJavascriptInterface bridge(Activity page) {
        WebView webView = page.findViewById(R.id.webView);
        return (DmmJavascriptInterface) shadowOf(webView).getJavascriptInterface("DmmJavascriptInterface");
    }
}
