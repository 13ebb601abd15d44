/*
 * Calls NativeMethod's static entry points the way the game script would, after each test has
 * signed in and started AppActivity. NativeMethod works on the Game singleton. A payment created
 * by requestDmmAndroidPayment is kept there, and openDmmAndroidPayment later opens
 * DmmWebViewActivity for it from the game activity. Results reported by the payment page come back
 * as script calls, which the tests read from the log under the bridge's tag.
 */
package jp.co.galratix.dmmgames.gg_x_a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.galratix.asdk.api.DmmSdk;
import com.galratix.asdk.api.TaskEvent;
import com.galratix.asdk.api.TestSdk;
import com.galratix.asdk.api.ui.DmmWebViewActivity;
import com.galratix.asdk.core.DmmSdkCore;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.model.Game;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** The game's native methods, from the app's start against the stand-ins, as the script calls them. */
@RunWith(RobolectricTestRunner.class)
public class NativeMethodTest {

    /**
     * The price is the only placeholder and is filled in as a JSON string, so both 100 and "abc"
     * take the same path.
     */
    private static final String ITEM = "{\"SKU_ID\":\"sku1\",\"NAME\":\"gem\",\"PRICE\":\"%s\",\"COUNT\":\"2\","
            + "\"IMAGE_URL\":\"https://game.example/gem.png\",\"DESCRIPTION\":\"a gem\"}";

    private AppActivity game;

    /** Signs in as DmmMainActivity does in sandbox mode, then starts the game activity it names. */
    @Before
    public void startGame() throws Exception {
        TestSdk.start();
        // Game is a singleton that outlives each test, so its profile and payment are cleared
        // before signing in.
        Game.getInstance().getPlayer().setProfile(null);
        Game.getInstance().setPayment(null);
        TestSdk.signIn("10000001");
        game = Robolectric.buildActivity(AppActivity.class).setup().get();
        // The profile is loaded after the activity starts; waiting for it keeps the tests from
        // reading empty login info.
        TestSdk.waitFor(() -> Game.getInstance().getPlayer().getProfile() != null);
    }

    @Test
    public void loginInfoHasThePlayersDmmIdAndTheAppVersion() throws Exception {
        JSONObject info = new JSONObject(NativeMethod.getDmmAndroidLoginInfo());
        assertEquals("80000001", info.getString("dmmId"));
        assertEquals("1.0.33", info.getString("appVersionName"));
        Game.getInstance().getPlayer().setProfile(null);
        // Without a profile, the login info is the empty string rather than a JSON object.
        assertEquals("", NativeMethod.getDmmAndroidLoginInfo());
    }

    @Test
    public void inspectionReturnsThePostedUserTextOrNothingOnFailure() throws Exception {
        JSONObject text = new JSONObject(NativeMethod.createDmmInspection("hello world"));
        assertEquals("hello world", text.getString("data"));
        assertEquals("80000001", text.getString("authorId"));
        assertEquals("80000001", text.getString("ownerId"));
        assertTrue(text.getString("textId").length() > 0);
        // With the consumer token cleared, the post fails and the method returns the empty string
        // instead of throwing.
        DmmSdkCore.clearConsumerToken();
        assertEquals("", NativeMethod.createDmmInspection("hello"));
    }

    @Test
    public void makeRequestReturnsTheBodyForThePostedFields() throws Exception {
        // The fields arrive as a JSON object and the expected body is the same object, so they are
        // posted and echoed back unchanged.
        assertEquals("{\"score\":\"10\"}", NativeMethod.getDmmMakeRequest("https://game.example/api", "{\"score\":\"10\"}"));
        // A value holding '&' and '=' reaches the target whole.
        assertEquals("a&b=c", new JSONObject(NativeMethod.getDmmMakeRequest("https://game.example/api", "{\"memo\":\"a&b=c\"}")).getString("memo"));
    }

    @Test
    public void aPaymentIsCreatedKeptOnGameAndOpenedOnItsPage() throws Exception {
        JSONObject created = new JSONObject(NativeMethod.requestDmmAndroidPayment("https://game.example/cb", String.format(ITEM, 100)));
        // The payment kept on Game has the returned id, and the price string "100" becomes unit
        // price 100.
        assertEquals(Game.getInstance().getPayment().getPaymentId(), created.getString("paymentId"));
        assertTrue(created.getString("transactionUrl").startsWith("https://sandbox-pages.example/"));
        assertEquals(100, Game.getInstance().getPayment().getPaymentItems().get(0).getUnitPrice());

        // Opening uses the payment kept on Game, so it must follow requestDmmAndroidPayment; the
        // page is a DmmWebViewActivity with PAGE 6 and the transaction URL.
        NativeMethod.openDmmAndroidPayment();
        Intent page = Shadows.shadowOf(game).getNextStartedActivity();
        assertEquals(DmmWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(6, page.getIntExtra("PAGE", 0));
        assertEquals(created.getString("transactionUrl"), page.getStringExtra("URL"));
    }

    @Test
    public void anItemWhosePriceIsNotANumberThrowsToTheCaller() {
        // The price text is parsed as a number, and the NumberFormatException reaches the caller
        // unchanged.
        assertThrows(NumberFormatException.class,
                () -> NativeMethod.requestDmmAndroidPayment("https://game.example/cb", String.format(ITEM, "abc")));
    }

    @Test
    public void thePaymentPagesResultReachesTheGameScript() throws Exception {
        NativeMethod.requestDmmAndroidPayment("https://game.example/cb", String.format(ITEM, 100));
        NativeMethod.openDmmAndroidPayment();
        ActivityController<DmmWebViewActivity> page = Robolectric.buildActivity(DmmWebViewActivity.class,
                Shadows.shadowOf(game).getNextStartedActivity()).setup();
        String id = Game.getInstance().getPayment().getPaymentId();
        // The page's script closing with the payment id produces a single script call carrying
        // that id; tearing the page down afterwards adds no second report.
        close(page.get(), "{\"paymentId\":\"" + id + "\"}");
        page.pause().stop().destroy();
        assertEquals(List.of("window.resultAndroidPayment(0, 258,\"" + id + "\")"), scripts());
    }

    @Test
    public void cancelsAndClosesWithoutAResultReportOncePerOpen() throws Exception {
        Intent intent = new Intent().putExtra("PAGE", 6).putExtra("URL", "https://sandbox-pages.example/p");
        ActivityController<DmmWebViewActivity> cancelled = Robolectric.buildActivity(DmmWebViewActivity.class, intent).setup();
        cancelled.get().findViewById(R.id.closeButton).performClick();
        cancelled.pause().stop().destroy();
        // A page closed by its button and a page destroyed without closing each report one cancel,
        // so each open reports exactly once; the payment-dialog event with type 261 then adds
        // nothing.
        Robolectric.buildActivity(DmmWebViewActivity.class, intent).setup().pause().stop().destroy();
        DmmSdk.dispatchTaskEvent(new TaskEvent(TaskEvent.CLASS_PAYMENT_DIALOG, 261));
        assertEquals(List.of("window.resultAndroidPayment(1);", "window.resultAndroidPayment(1);"), scripts());

        // The close button reports a cancel even with a result; a result's pid is URL-encoded.
        TaskEvent cancel = new TaskEvent(TaskEvent.CLASS_PAYMENT_DIALOG, TaskEvent.EVENT_CANCEL);
        // A cancel event that carries a result is still reported as a cancel.
        cancel.getParameters().put("__RESULT", "9");
        DmmSdk.dispatchTaskEvent(cancel);
        ActivityController<DmmWebViewActivity> quoted = Robolectric.buildActivity(DmmWebViewActivity.class, intent).setup();
        // The id a"b c comes back URL-encoded: the quote becomes %22 and the space becomes +,
        // giving a%22b+c, so it cannot break the quoted script argument.
        close(quoted.get(), "{\"paymentId\":\"a\\\"b c\"}");
        assertEquals("window.resultAndroidPayment(1);", scripts().get(2));
        assertEquals("window.resultAndroidPayment(0, 258,\"a%22b+c\")", scripts().get(3));
    }

    @Test
    public void fileMd5AndClipboard() throws Exception {
        File file = File.createTempFile("md5", ".txt");
        Files.write(file.toPath(), "abc".getBytes("UTF-8"));
        // This is the well-known MD5 digest of the three bytes "abc", in lowercase hex.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", NativeMethod.getFileMD5(file.getPath()));
        // The file is closed again: no descriptor of this process still points at it.
        String path = file.toPath().toRealPath().toString();
        // toRealPath above resolves links such as a linked temp directory, so the path matches the
        // targets of the /proc/self/fd links; this check needs Linux's /proc.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            // A descriptor can close between the listing and the read, such as the one used to
            // list the directory, and that case is skipped.
            try {
                assertNotEquals(path, Files.readSymbolicLink(fd.toPath()).toString());
            } catch (NoSuchFileException closedMeanwhile) {
            }
        }
        file.delete();
        // A missing file gives the empty string rather than an exception.
        assertEquals("", NativeMethod.getFileMD5(file.getPath()));

        NativeMethod.setClipboardText("copied");
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("copied", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** The page's script calling executeCommand("close", json) on the page's JavaScript interface. */
    private static void close(Activity page, String json) throws Exception {
        Object bridge = Shadows.shadowOf((WebView) page.findViewById(R.id.webView)).getJavascriptInterface("DmmJavascriptInterface");
        // getMethod finds the public executeCommand, and setAccessible allows calling it even when
        // the bridge's class is not public; invoke runs it on the test thread.
        Method execute = bridge.getClass().getMethod("executeCommand", String.class, String.class);
        execute.setAccessible(true);
        execute.invoke(bridge, "close", json);
    }

    private static List<String> scripts() {
        List<String> scripts = new ArrayList<>();
        // Each script sent to the game is read, in order, from its log entry under this tag;
        // ShadowLog keeps the entries for the current test.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxJavascriptJavaBridge")) {
            scripts.add(item.msg);
        }
        return scripts;
    }
}
