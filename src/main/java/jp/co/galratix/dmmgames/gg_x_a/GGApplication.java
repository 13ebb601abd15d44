/*
 * Initializes the payment SDK when the app process starts and registers one listener that turns
 * payment-dialog events into calls to window.resultAndroidPayment in the Cocos2d-x script. The
 * listener is built in the constructor and registered in onCreate right after DmmSdk.initialize.
 * It shares one flag, _isPaymentCancelOrClose, across events: EVENT_OPEN clears it, and
 * EVENT_CLOSE or EVENT_CANCEL sets it. The flag lets event type 261 with no result report a cancel
 * at most once per opened dialog. Every script call is queued with runOnGLThread, so the
 * JavaScript runs on the engine's GL thread and not inside the listener.
 */
package jp.co.galratix.dmmgames.gg_x_a;

import android.app.Application;
import android.util.Log;

import com.galratix.asdk.api.DmmSdk;
import com.galratix.asdk.api.TaskEvent;
import com.galratix.asdk.api.TaskEventListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class GGApplication extends Application {
    /**
     * Built in the constructor and handed to the SDK in onCreate. The same instance receives every
     * task event for the life of the process.
     */
    private TaskEventListener taskEventListener;
    /**
     * Starts true, meaning no payment dialog is treated as open. Only EVENT_OPEN sets it false,
     * which arms the one-time report in the 261 branch.
     */
    private boolean _isPaymentCancelOrClose = true;

    public GGApplication() {
        this.taskEventListener = new TaskEventListener() {
            @Override
            public void onEvent(TaskEvent event) {
                Log.d("TASK EVENT", "onEvent");

                // SDK初期化時のエラーハンドリング.
                if (event.getClassType() == 272 && event.getEventType() == 260) {
                    // This event pair is only logged. No result goes to script, and the flag is
                    // left unchanged.
                    Log.d("TASK EVENT", "SDKの初期化に失敗しました");
                    // 課金を終了させるべきか要検討.
                }
                if (event.getClassType() == TaskEvent.CLASS_PAYMENT_DIALOG) {
                    Log.d("TASK EVENT", "TaskEvent.CLASS_PAYMENT_DIALOG");

                    if (event.getEventType() == TaskEvent.EVENT_OPEN) {
                        Log.d("TASK EVENT", "TaskEvent.EVENT_OPEN");
                        // Marks a dialog as open, so that a later 261 event with no result sends
                        // exactly one cancel report.
                        GGApplication.this._isPaymentCancelOrClose = false;
                    }
                    if (event.getEventType() == TaskEvent.EVENT_CLOSE || event.getEventType() == TaskEvent.EVENT_CANCEL) {
                        Log.d("TASK EVENT", "TaskEvent.EVENT_CLOSE or TaskEvent.EVENT_CANCEL");
                        // The flag is updated before the reporting branches below. A 261 event
                        // that arrives after a close or cancel therefore returns without calling
                        // script.
                        GGApplication.this._isPaymentCancelOrClose = true;
                    }

                    // pid decides which branch reports to script. EVENT_CANCEL takes priority over
                    // it.
                    String pid = (String) event.getParameters().get("__RESULT");

                    // 結果を送信する
                    Log.d("TASK EVENT", "TaskEventType " + event.getEventType() + ", pid " + pid);
                    // 課金ダイアログが閉じられた
                    if (event.getEventType() == TaskEvent.EVENT_CANCEL) {
                        // EVENT_CANCEL always reports 1, even when a pid is present.
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxJavascriptJavaBridge.evalString("window.resultAndroidPayment(1);");
                            }
                        };
                        // Script evaluation is queued on the GL thread instead of running in the
                        // listener callback.
                        Cocos2dxHelper.runOnGLThread(runnable);
                    } else if (pid != null) {
                        try {
                            // The result is percent-encoded as UTF-8 before it goes inside the
                            // double-quoted JavaScript literal. URLEncoder emits only letters,
                            // digits, ". - * _", "%" and "+", so no quote can end the literal
                            // early. For example, "a b" becomes "a+b".
                            final String pidSend = URLEncoder.encode(pid, "UTF-8");
                            Cocos2dxHelper.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Reports 0, then the raw event type, then the encoded result.
                                    // With event type 7 and result "abc", the script runs
                                    // window.resultAndroidPayment(0, 7,"abc").
                                    Cocos2dxJavascriptJavaBridge.evalString("window.resultAndroidPayment(0, " + event.getEventType() + ",\"" + pidSend + "\")");
                                }
                            });
                        } catch (UnsupportedEncodingException ex){
                            // If encoding throws, the trace is printed and nothing is sent to
                            // script for this event.
                            ex.printStackTrace();
                        }
                    } else if (event.getEventType() == 261) {
                        // Returns when no dialog is open. Repeated 261 events after a close, a
                        // cancel or an earlier report therefore send nothing.
                        if (GGApplication.this._isPaymentCancelOrClose) return;
                        // The flag is set before the runnable is queued. A second 261 that arrives
                        // before the script call runs is already suppressed.
                        GGApplication.this._isPaymentCancelOrClose = true;
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxJavascriptJavaBridge.evalString("window.resultAndroidPayment(1);");
                            }
                        };
                        Cocos2dxHelper.runOnGLThread(runnable);
                    }
                }
            }

        };
    }

    @Override
    public void onCreate() {
        // Runs the base Application setup first. The SDK is then initialized before the listener
        // is registered with it.
        super.onCreate();

        // SDKの初期化
        DmmSdk.initialize(this, R.xml.dmm_asdk_configuration);
        // SDKイバンドの待受リスナー登録
        DmmSdk.registerTaskEventListener(this.taskEventListener);
    }
}
