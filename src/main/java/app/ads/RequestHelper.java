/*
 * Static helpers that build request data and read device and manifest information. The event JSON
 * starts from buildBaseJson (request id, installation id, app version, SDK version), gets eventId
 * as a number or an array, and then goes through appendExtras for advertising info and caller
 * extras. buildParams builds the same kind of data as a flat string map for the sync URL, which
 * buildQuery turns into a URL-encoded query. The advertising ID comes from Settings.Secure or from
 * Google Play services, depending on the device brand. The other helpers check the manifest
 * (permissions, URL scheme), read response streams and open URLs.
 */
package app.ads;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * リクエスト生成用ヘルパークラス
 */
class RequestHelper {
    /**
     * query-mapからquery-stringを生成する.
     *
     * @param queryMap query-map
     * @return query-string
     */
    public static String buildQuery(Map<String, String> queryMap) {
        // One builder is reused for every pair and reset after each one, so each slot holds a
        // single "key=value" string.
        final StringBuilder sb = new StringBuilder();
        final String[] pair = new String[queryMap.size()];
        int idx = 0;
        for (String key : queryMap.keySet()) {
            try {
                // Keys and values are form-encoded, for example the key "a b" with the value "x&y"
                // becomes "a+b=x%26y".
                sb.append(URLEncoder.encode(key, "UTF-8"));
                sb.append("=");
                sb.append(URLEncoder.encode(queryMap.get(key), "UTF-8"));
                pair[idx] = sb.toString();
                sb.setLength(0);
            } catch (UnsupportedEncodingException ignore) {
            }
            idx++;
        }
        // Pairs are joined in the map's iteration order, which for a HashMap is unspecified.
        final String query = TextUtils.join("&", pair);
        Logger.verbose("query: " + query);
        return query;
    }

    /**
     * 権限をチェック
     *
     * @param context   context
     * @param neededPms 必要なパーミッション
     */
    public static void checkPermissions(final Context context, String... neededPms) {
        // With nothing to check, the method returns before querying the package manager.
        if (neededPms == null || neededPms.length == 0) {
            return;
        }
        final String[] hasPms = getRequestedPermissions(context);
        for (String neededPm : neededPms) {
            boolean found = false;
            // A null permission array is treated as empty, so every needed permission then counts
            // as missing.
            for (String hasPm : hasPms != null ? hasPms : new String[0]) {
                if (neededPm.equals(hasPm)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                // Checks run in argument order, and only the first missing permission is reported.
                throw new IllegalStateException("You MUST set Permission: " + neededPm);
            }
        }
    }

    /**
     * stream を読み込んで返します。
     *
     * @param inputStream インプットストリーム
     * @return 読み込み内容
     * @throws IOException IOException
     */
    public static String readStream(InputStream inputStream) throws IOException {
        // A null stream is turned into an IOException, so callers take their normal I/O failure
        // path.
        if (inputStream == null) throw new IOException();
        final StringWriter writer = new StringWriter();
        // The response is read in chunks of 10 KB and appended to the writer until end of stream.
        final char[] buffer = new char[10 * 1024];
        try {
            // No charset is given, so the platform default is used; on Android that is UTF-8.
            final Reader reader = new BufferedReader(new InputStreamReader(inputStream));
            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
            writer.flush();
        } finally {
            writer.close();
            inputStream.close();
        }
        return writer.toString();
    }

    /**
     * JSON用 Base オブジェクトを作成
     *
     * @param context コンテキスト
     * @return JSON Json Object
     * @throws JSONException JSON例外
     */
    private static JSONObject buildBaseJson(Context context) throws JSONException {
        // Every JSON request gets a fresh request id and the same installation id.
        final JSONObject json = new JSONObject();
        //基本情報を収集
        json.put("id", createRequestId())
                .put("uuid", InstallationId.getInstallationId(context))
                .put("appVersion", RequestHelper.getAppVersion(context))
                .put("sdkVersion", "1.1.0");
        return json;
    }

    /**
     * イベント送信用JSONを構築
     *
     * @param context    コンテキスト
     * @param eventId    Event-ID
     * @param extraParam 追加パラメータ
     * @return JSONObject
     * @throws JSONException JSON例外
     */
    public static JSONObject buildEventJson(final Context context, final long eventId, final Map<String, Object> extraParam) throws JSONException {
        // Here eventId is a single JSON number; appendExtras then adds advertising info and the
        // extras.
        final JSONObject json = buildBaseJson(context);
        //event-idをputする
        json.put("eventId", eventId);
        //追加情報を付加
        return appendExtras(context, json, extraParam);
    }

    /**
     * eventIdリストを送信するJSONを構築
     *
     * @param context    コンテキスト
     * @param eventIds   イベントIds(eventId, productId, itemId)
     * @param extraParam 追加パラメータ
     * @return JSONObject
     * @throws JSONException JSON例外
     */
    public static JSONObject buildEventListJson(final Context context, final List<Long> eventIds, final Map<String, Object> extraParam) throws JSONException {
        // Here eventId becomes a JSON array, for example the list 1, 2, 3 gives "eventId":[1,2,3].
        final JSONObject json = buildBaseJson(context);
        //event-idをputする
        json.put("eventId", new JSONArray(eventIds));
        //追加情報を付加
        return appendExtras(context, json, extraParam);
    }

    /**
     * 同期用のパラメータを生成
     *
     * @param context コンテキスト
     * @param scheme  スキーム
     * @return パラメータ
     */
    public static Map<String, String> buildParams(Context context, String scheme) {
        // Every value is a string, because the map ends up in a URL query.
        final Map<String, String> map = new HashMap<>();
        //基本情報を収集
        map.put("id", createRequestId());
        //デバイスID
        map.put("uuid", InstallationId.getInstallationId(context));
        // When the lookup returns null, the two advertising keys are left out of the map.
        final AdvertisingInfo info = RequestHelper.getAdvertisingInfo(context);

        if (info != null) {
            map.put("advertisingIdentifier", info.advertisingId);
            // The flag is stored as the text "true" or "false", unlike the JSON boolean used in
            // appendExtras.
            map.put("advertisingIdentifierEnable", String.valueOf(info.advertisingIdEnabled));
        }
        // An explicit scheme takes priority over the manifest; if both are empty,
        // IllegalStateException is thrown, and for a sync this happens on the executor thread
        // inside SyncTask.onResponse.
        final String urlScheme = !TextUtils.isEmpty(scheme) ? scheme : RequestHelper.getUrlScheme(context);
        if (TextUtils.isEmpty(urlScheme)) {
            throw new IllegalStateException("URLスキームが設定されていません。");
        }
        //URIスキーム
        map.put("urlScheme", urlScheme);
        //アプリバージョン
        map.put("appVersion", RequestHelper.getAppVersion(context));
        //SDKバージョン
        map.put("sdkVersion", "1.1.0");
        return map;
    }

    /**
     * RequestIDを生成する(現在時刻+UUID)
     *
     * @return リクエストID
     */
    private static String createRequestId() {
        //現在時刻を取得し、リクエストID生成
        final StringBuilder requestIdBuilder = new StringBuilder();
        // The id has the form of the current time in milliseconds, then "_", then a random UUID,
        // so ids differ even within one millisecond.
        requestIdBuilder.append(System.currentTimeMillis()).append("_").append(UUID.randomUUID().toString());
        return requestIdBuilder.toString();
    }

    /**
     * 広告IDの取得
     *
     * @param context コンテキスト
     * @return広告ID
     */
    public static AdvertisingInfo getAdvertisingInfo(final Context context) {
        // Any runtime exception from either lookup ends in null, so callers only have to check for
        // null.
        try {
            //Amazonとそれ以外で分ける
            if (isAmazonDevice(context)) {
                return fetchAmazonAdvertisingInfo(context);
            } else {
                return fetchGoogleAdvertisingInfo(context);
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    private static AdvertisingInfo fetchGoogleAdvertisingInfo(Context context) {
        try {
            // Google's call blocks and must not run on the main thread; in this document it is
            // reached only from executor tasks.
            final AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            if (adInfo == null) {
                return null;
            }
            // The enabled flag is the inverse of the user's limit-ad-tracking setting.
            return new AdvertisingInfo(adInfo.getId(), !adInfo.isLimitAdTrackingEnabled());
        } catch (IOException e) {
            Logger.error("can not get Advertising Id: reason ->" + e.getMessage());
        } catch (GooglePlayServicesNotAvailableException e) {
            Logger.error("can not get Advertising Id: reason ->" + e.getMessage());
        } catch (GooglePlayServicesRepairableException e) {
            Logger.error("can not get Advertising Id: reason ->" + e.getMessage());
        } catch (Exception e) {
            Logger.error("can not get Advertising Id: reason ->" + e.getMessage());
        }
        return null;
    }

    private static AdvertisingInfo fetchAmazonAdvertisingInfo(Context context) {
        final ContentResolver resolver = context.getContentResolver();
        boolean advertisingIdEnabled;
        String advertisingId;
        try {
            // A setting of 0 means tracking is not limited, so enabled is true; if the setting is
            // missing, the method returns null.
            advertisingIdEnabled = Settings.Secure.getInt(resolver, "limit_ad_tracking") == 0;
            // getString returns null when no ID is stored, and this null is kept in the result.
            advertisingId = Settings.Secure.getString(resolver, "advertising_id");
        } catch (Settings.SettingNotFoundException e) {
            return null;
        }
        return new AdvertisingInfo(advertisingId, advertisingIdEnabled);
    }

    /**
     * 要求したパーミッションを取得
     *
     * @param context コンテキスト
     * @return パーミッション 文字列配列@nullable
     */
    private static String[] getRequestedPermissions(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        final PackageInfo packageInfo;
        try {
            // GET_PERMISSIONS is needed, because without it requestedPermissions is not filled in.
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }

        // This is null when the app requests no permissions at all.
        return packageInfo.requestedPermissions;
    }

    /**
     * URLスキームを取得
     *
     * @param context コンテキスト
     * @return URLスキーム
     */
    public static String getUrlScheme(Context context) {
        try {
            final String pkg = context.getPackageName();
            // GET_META_DATA is needed, because without it metaData is always null.
            final ApplicationInfo ai = context.getPackageManager().getApplicationInfo(pkg, PackageManager.GET_META_DATA);
            // meta-dataが一件も無い場合はnull
            if (ai.metaData == null) {
                return null;
            }
            // Returns null when the key is absent.
            return ai.metaData.getString("com.a_i_ad.url_scheme");
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return null;
    }

    /**
     * 現在のアプリバージョンを取得
     *
     * @param context コンテキスト
     * @return バージョン
     */
    public static String getAppVersion(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        try {
            final PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // versionName can be null if the app declares none.
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        // The fallback "1.0.0" is used only when the app's own package cannot be found.
        return "1.0.0";
    }

    /**
     * AmazonDeviceかどうかを返す
     *
     * @param context コンテキスト
     * @return Amazonならtrue
     */
    public static boolean isAmazonDevice(Context context) {
        // An exact, case-sensitive match on Build.BRAND.
        return "Amazon".equals(Build.BRAND);
    }

    /**
     * URLを開く(ブラウザがあるならそれで開く)
     *
     * @param context context
     * @param url     url
     */
    public static void openUrl(Context context, String url) {
        // An implicit VIEW intent in the BROWSABLE category, so the system chooses an app that can
        // handle the link.
        final Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        // NEW_TASK is required because the context passed here is the application context, not an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(url));
        // If no app can handle the URL, ActivityNotFoundException propagates to the caller.
        context.startActivity(intent);
    }

    /**
     * JSONへ追加情報を合成
     *
     * @param context        コンテキスト
     * @param json           合成対象JSON
     * @param extraParameter 追加情報
     * @return Json Object
     * @throws JSONException JSON例外
     */
    private static JSONObject appendExtras(Context context, JSONObject json, Map<String, Object> extraParameter) throws JSONException {
        // The advertising info is looked up again for each event rather than cached.
        final AdvertisingInfo info = RequestHelper.getAdvertisingInfo(context);
        if (info != null) {
            // Here the flag is a JSON boolean, while buildParams sends it as a string.
            json.put("advertisingIdentifier", info.advertisingId)
                    .put("advertisingIdentifierEnable", info.advertisingIdEnabled);
        }
        if (extraParameter != null) {
            // Extras are put after the base fields, so an extra with a key such as "eventId" or
            // "uuid" overwrites the earlier value.
            for (String key : extraParameter.keySet()) {
                json.put(key, extraParameter.get(key));
            }
        }
        return json;
    }

    /**
     * 広告ID取得に必要な情報を集約したクラス
     */
    public static class AdvertisingInfo {
        /**
         * May be null, for example when the setting holds no ID.
         */
        final String advertisingId;
        final boolean advertisingIdEnabled;

        public AdvertisingInfo(String advertisingId, boolean advertisingIdEnabled) {
            this.advertisingId = advertisingId;
            this.advertisingIdEnabled = advertisingIdEnabled;
        }
    }
}
