// Stand-in for the Android device: starts the app under Robolectric as a launcher would, with the
// platform stand-in server up, and prints what each screen shows as it goes. On the sandbox
// login screen it types the sandbox user given by -Dstart.user / -Dstart.password (a user of
// stubs/data/platform.json; the pom sets a member by default). It ends on the game activity, or on the screen where the start stopped.
// Run: mvn test-compile exec:exec@start
package stubs.host;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayDeque;
import java.util.Deque;

import com.galratix.asdk.api.DmmSdk;
import com.galratix.asdk.api.TaskEvent;
import com.galratix.asdk.api.TaskEventListener;

import jp.co.galratix.dmmgames.gg_x_a.R;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(StartApp.class).wasSuccessful() ? 0 : 1);
    }

    /** An activity the start launched, with the request code it was started for (-1: none). */
    private static final class Screen {
        final Activity activity;
        final Intent intent;
        final int requestCode;

        Screen(Activity activity, Intent intent, int requestCode) {
            this.activity = activity;
            this.intent = intent;
            this.requestCode = requestCode;
        }
    }

    @Test
    public void start() throws Exception {
        PlatformServer.start();
        DmmSdk.registerTaskEventListener(new TaskEventListener() {
            @Override
            public void onEvent(TaskEvent event) {
                Object error = event.getParameters().get("__EXCEPTION");
                System.out.println("-- task event " + event.getClassType() + "/" + event.getEventType()
                        + (error == null ? "" : ": " + error));
            }
        });
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("jp.co.galratix.dmmgames.gg_x_a", "com.galratix.asdk.api.ui.DmmMainActivity");
        Deque<Screen> screens = new ArrayDeque<>();
        screens.push(launch(launcher, -1));
        Dialog shownDialog = null;
        long deadline = System.currentTimeMillis() + 60000;
        // A device sets no time limit. Here the run gives up after a minute of polling without
        // reaching the game activity, then prints whatever screen is on top.
        while (System.currentTimeMillis() < deadline) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            Screen top = screens.peek();
            ShadowActivity shadow = Shadows.shadowOf(top.activity);
            ShadowActivity.IntentForResult forResult = shadow.getNextStartedActivityForResult();
            Intent next = shadow.getNextStartedActivity();
            if (next != null) {
                int requestCode = forResult == null ? -1 : forResult.requestCode;
                // On a device, an intent with no component or for another package would be
                // resolved and could open another app. Here only this app's activities can be
                // built, so the run ends instead.
                if (next.getComponent() == null
                        || !next.getComponent().getPackageName().equals(top.activity.getPackageName())) {
                    System.out.println("== leaves the app: " + next);
                    return;
                }
                screens.push(launch(next, requestCode));
                top = screens.peek();
                if (top.activity.getClass().getName().equals("org.cocos2dx.javascript.AppActivity")) {
                    settle(2000);
                    System.out.println("== the game is running: " + top.activity.getClass().getName());
                    return;
                }
                continue;
            }
            if (top.activity.isFinishing()) {
                screens.pop();
                System.out.println("== finished: " + top.activity.getClass().getSimpleName());
                if (screens.isEmpty()) {
                    return;
                }
                if (top.requestCode >= 0) {
                    Shadows.shadowOf(screens.peek().activity).receiveResult(top.intent,
                            shadow.getResultCode(), shadow.getResultIntent());
                }
                continue;
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog != shownDialog && dialog.isShowing()) {
                shownDialog = dialog;
                printDialog(dialog);
                // A device would leave an alert dialog on screen for the user to answer. Here any
                // newly shown alert dialog other than a progress dialog ends the run once its text
                // is printed.
                if (dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog)) {
                    System.out.println("== stopped at the dialog above");
                    return;
                }
            }
            if (top.activity.getClass().getSimpleName().equals("DmmSandboxLoginActivity") && !typed) {
                typed = true;
                EditText id = top.activity.findViewById(R.id.login_id_text);
                EditText password = top.activity.findViewById(R.id.password_text);
                id.setText(System.getProperty("start.user", ""));
                password.setText(System.getProperty("start.password", ""));
                System.out.println("-- types the sandbox user " + id.getText() + " and presses login");
                top.activity.findViewById(R.id.login_button).performClick();
            }
        }
        System.out.println("== stopped: nothing happened for a minute on");
        printScreen(screens.peek().activity);
    }

    private boolean typed;

    private Screen launch(Intent intent, int requestCode) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        settle(500);
        printScreen(activity);
        return new Screen(activity, intent, requestCode);
    }

    private static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private static String lastToast;

    private static void printScreen(Activity activity) {
        System.out.println("== screen: " + activity.getClass().getName());
        printViews(activity.getWindow().getDecorView(), "   ");
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) {
            System.out.println("   toast: " + toast);
            lastToast = toast;
        }
    }

    private static void printDialog(Dialog dialog) {
        System.out.println("== dialog:");
        printViews(dialog.getWindow().getDecorView(), "   ");
    }

    private static void printViews(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            System.out.println(indent + view.getClass().getSimpleName() + " (image shown)");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printViews(group.getChildAt(i), indent);
            }
        }
    }
}
