/*
 * Thin wrapper over android.util.Log with one fixed tag: debug and verbose messages appear only
 * while EventSender.debugEnabled is set, while warnings and errors are always logged.
 */
package app.ads;

import android.util.Log;

/**
 * ロガークラス
 */
public class Logger {
    public static void debug(String message) {
        if (EventSender.debugEnabled) {
            Log.d("EVENTSDK", message);
        }
    }

    public static void error(String message) {
        Log.e("EVENTSDK", message);
    }

    public static void verbose(String message) {
        if (EventSender.debugEnabled) {
            Log.v("EVENTSDK", message);
        }
    }

    public static void warn(String message) {
        Log.w("EVENTSDK", message);
    }
}
