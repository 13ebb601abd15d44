/*
 * Public entry point for reporting events. init stores the application context, checks that the
 * manifest requests the permissions below, and checks that it declares a URL scheme; init must run
 * before any send, because every task reads appContext. Each send method works in two stages on
 * one shared cached thread pool. A first task builds the JSON body, which involves file, package
 * and advertising-ID lookups. It then queues a second task from SendTasks on the same executor to
 * post that body. If building the JSON fails, the error is logged and the event is dropped.
 */
package app.ads;

import android.content.Context;
import android.text.TextUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDKのメインクラス
 */
public class EventSender {
    /**
     * Permission チェック
     */
    private static final String[] REQUIRED_PERMISSIONS = new String[]{
            "android.permission.INTERNET",
            "android.permission.ACCESS_NETWORK_STATE"};

    /**
     * debug logを有効/無効にします。
     */
    static boolean debugEnabled = false;

    /**
     * Event送信用Executor
     */
    static final Executor executor = Executors.newCachedThreadPool();
    /**
     * コンテキスト
     */
    private static Context appContext;

    /**
     * ブート/URLスキーム指定なし
     *
     * @param eventIds イベントIds(eventId, productId, itemId)
     */
    public static void sendEventIds(final List<Long> eventIds) {
        // A null scheme makes the later sync step fall back to the scheme read from the manifest,
        // because buildParams only uses an explicit scheme when it is non-empty.
        sendEventIdsWithScheme(eventIds, null);
    }

    /**
     * URLスキーム指定、ブートトラッキング
     *
     * @param urlScheme URLスキーム
     * @param eventIds  イベントIds(eventId, productId, itemId)
     */
    public static void sendEventIdsWithScheme(final List<Long> eventIds, final String urlScheme) {
        // Building the body runs on the pool rather than on the caller's thread, since it reads
        // the installation file and blocks on the advertising-ID lookup.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // With null extras the body holds only the base fields, the advertising info
                    // and eventId as a JSON array.
                    final JSONObject jsonObject = RequestHelper.buildEventListJson(appContext, eventIds, null);
                    // Passing true selects the "/multi_boot" endpoint; the resulting SyncTask may
                    // open the sync URL in a browser once the server answers with doSync true.
                    executor.execute(SendTasks.createBootTask(appContext, jsonObject.toString(), urlScheme, true));
                } catch (JSONException e) {
                    Logger.error("err->" + e.getMessage());
                }

            }
        });
    }

    /**
     * 初期化
     *
     * @param context コンテキスト
     */
    public static void init(Context context) {
        // The application context is stored rather than the given one, so the static field does
        // not hold on to an Activity.
        appContext = context.getApplicationContext();
        // Throws IllegalStateException naming the first listed permission that the manifest does
        // not request.
        RequestHelper.checkPermissions(context, REQUIRED_PERMISSIONS);
        final String urlScheme = RequestHelper.getUrlScheme(appContext);
        // A missing meta-data block, a missing key or an empty value all fail here, so a
        // misconfigured app stops at startup instead of later inside a background sync.
        if (TextUtils.isEmpty(urlScheme)) {
            throw new IllegalStateException("You MUST set URL Scheme in AndroidManifest.xml. like this: \n" + "<meta-data android:name=\"com.a_i_ad.url_scheme\" android:value=\"URL_SCHEME://\"/>\n ");
        }
    }

    /**
     * サインアップイベントを送信
     *
     * @param eventId    Event-ID
     * @param identifier ユーザーの認証IDなど
     */
    public static void sendSignUp(final long eventId, final String identifier) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The map has the single key memberId; if identifier is null, org.json's put
                    // removes the key, so memberId is left out of the body.
                    final Map<String, Object> map = Collections.singletonMap("memberId", identifier);
                    final JSONObject jsonObject = RequestHelper.buildEventJson(appContext, eventId, map);
                    // A plain RetryTask posts to "/sign_up" and has no sync step after the
                    // response.
                    executor.execute(SendTasks.createSendTask(appContext, "/sign_up", jsonObject.toString()));
                } catch (JSONException e) {
                    Logger.error("err->" + e.getMessage());
                }
            }
        });
    }

    /**
     * 購入イベントを送信
     *
     * @param eventId    Event-ID
     * @param identifier ユーザーの認証IDなど
     * @param price      購入金額
     */
    public static void sendSpend(final long eventId, final String identifier, final double price) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // A mutable map is used here because this event carries two extra keys; amount
                    // is stored as a double, so 500 is sent as 500.0 or 500 depending on the JSON
                    // writer.
                    final Map<String, Object> map = new HashMap<>();
                    map.put("memberId", identifier);
                    map.put("amount", price);
                    final JSONObject jsonObject = RequestHelper.buildEventJson(appContext, eventId, map);
                    executor.execute(SendTasks.createSendTask(appContext, "/spend", jsonObject.toString()));
                } catch (JSONException e) {
                    Logger.error("err->" + e.getMessage());
                }
            }
        });
    }
}
