/*
 * Plays the device's part in Robolectric tests. It launches the launcher activity, waits for each
 * activity the app starts, creates that activity from its intent and hands results back to the
 * activity that started it. An instance also starts the SDK and records every task event. The
 * static helpers read Robolectric's record of started intents and take each one in the order the
 * app issued it.
 */
package com.galratix.asdk.api.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galratix.asdk.api.DmmSdk;
import com.galratix.asdk.api.TaskEvent;
import com.galratix.asdk.api.TestSdk;
import com.galratix.asdk.core.sandbox.DmmSandboxAuthenticationActivity;
import com.galratix.asdk.core.sandbox.entity.SandboxUserInfo;
import com.galratix.asdk.core.util.AppStoreUtil;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.co.galratix.dmmgames.gg_x_a.R;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONArray;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Test support: plays the device's part, launching the app and each screen it starts. */
final class Screens {

    /** Every task event the SDK dispatches, and the same as "classType/eventType". */
    final List<TaskEvent> taskEvents = new CopyOnWriteArrayList<>();
    final List<String> events = new CopyOnWriteArrayList<>();

    /**
     * The lists are copy-on-write so that a test can iterate them while the listener is still
     * adding events.
     */
    Screens() throws Exception {
        TestSdk.start();
        DmmSdk.registerTaskEventListener(event -> {
            taskEvents.add(event);
            events.add(event.getClassType() + "/" + event.getEventType());
        });
    }

    /** Starts the app's launcher activity as the home screen does. */
    static DmmMainActivity launch() {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The built activity is always DmmMainActivity, whatever the launcher intent names;
        // setup() creates, starts and resumes it before returning.
        return Robolectric.buildActivity(DmmMainActivity.class, intent).setup().get();
    }

    /** Waits for the next activity the app starts and returns its intent. */
    static Intent started() throws Exception {
        Activity any = Robolectric.buildActivity(Activity.class).get();
        // Any activity's shadow reads the same record of started intents, so a bare, never-created
        // Activity is enough. The peek waits without taking the intent, and the get below removes
        // it.
        TestSdk.waitFor(() -> shadowOf(any).peekNextStartedActivity() != null);
        return shadowOf(any).getNextStartedActivity();
    }

    /** Waits for the next started activity, which must be of type, and creates it. */
    static <T extends Activity> T next(Class<T> type) throws Exception {
        Intent intent = started();
        // An implicit intent has no component, so its toString() is compared instead; that never
        // matches, and the failure message then shows the whole intent.
        assertEquals(type.getName(), intent.getComponent() == null ? intent.toString() : intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands the finished child's result back to the parent that started it. */
    static void back(Activity parent, Activity child) {
        // Robolectric finds the request code from the intent the child was started with, and
        // passes it to the parent's onActivityResult together with the child's result code and
        // data.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Starts the app with a sandbox member already signed in, up to the game activity. */
    static AppActivity startGame() throws Exception {
        SandboxUserInfo user = new SandboxUserInfo(RuntimeEnvironment.getApplication());
        user.setUniqueId("10000001");
        user.setSecureId("sec-10000001");
        DmmMainActivity main = launch();
        // The authentication result must reach the main activity before the next wait, because the
        // game activity is expected to start only after it.
        back(main, next(DmmSandboxAuthenticationActivity.class));
        return next(AppActivity.class);
    }

    /** What the sign-in stand-in hands back for a signed-in user. */
    static Intent signedIn(String uniqueId) {
        // For example, "10000001" gives secureId "sec-10000001", the same pair startGame stores.
        return new Intent().putExtra("uniqueId", uniqueId).putExtra("secureId", "sec-" + uniqueId);
    }

    static void installStoreApp(int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = AppStoreUtil.STORE_PACKAGE;
        info.versionCode = versionCode;
        // This lets code that looks up the store app's package find it installed at the given
        // version code.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Types an id and a password on the sandbox login screen and presses login. */
    static void type(Activity login, String id, String password) {
        ((EditText) login.findViewById(R.id.login_id_text)).setText(id);
        ((EditText) login.findViewById(R.id.password_text)).setText(password);
        login.findViewById(R.id.login_button).performClick();
    }

    /** Waits for an alert (not a progress) dialog other than shown, and returns its message. */
    static String alert(AlertDialog shown) throws Exception {
        // ProgressDialog is itself an AlertDialog, so it is excluded. With shown null, any first
        // alert passes; passing the previous alert waits for a newer one.
        TestSdk.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != shown
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The page views the stand-in's page-view host has received (their query parameters). */
    static JSONArray pageViews() {
        // Reads the response as UTF-8 into one JSON array; any network or parse failure is
        // rethrown unchecked.
        try (InputStream in = new URL("https://pvlog.example/stub/hits").openStream()) {
            return new JSONArray(new String(in.readAllBytes(), "UTF-8"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
