package app.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 送信用クラス
 */
class Uploader {
    /**
     * イベント送信
     *
     * @param context  コンテキスト
     * @param endPoint エンドポイント
     * @param jsonBody JSONボディ
     * @return 送信結果
     */
    public static SendResult postEvent(Context context, String endPoint, String jsonBody) {
        // A null result means "no response", and the caller treats that as a reason to retry.
        if (endPoint.isEmpty()) return null;
        if (jsonBody.isEmpty()) return null;

        // Being offline also gives null, so the send is retried later rather than dropped.
        if (!isNetworkAvailable(context)) {
            Logger.warn("connection was not arrive.");
            return null;
        }
        final String urlString = "https://api.example/api/app/ev" + endPoint;

        Logger.debug("URL:" + urlString);
        Logger.debug("json:\n" + jsonBody);
        try {
            final URL url = new URL(urlString);
            final HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            try {
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoOutput(true);
                // 0 selects the default chunk length, so the body is streamed without setting a
                // Content-Length.
                urlConnection.setChunkedStreamingMode(0);
                urlConnection.setConnectTimeout(5000);
                urlConnection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                final OutputStream out = new BufferedOutputStream(urlConnection.getOutputStream());
                // The body is encoded with the default charset, which is UTF-8 on Android and
                // matches the Content-Type header.
                out.write(jsonBody.getBytes());
                out.flush();
                urlConnection.connect();
                int code = urlConnection.getResponseCode();
                Logger.debug("response code: " + code);
                // A status of 400 or above has no body to read here; its code alone tells the
                // caller whether to retry.
                if (code >= 400) return new SendResult(code, null, false);
                final String body = RequestHelper.readStream(urlConnection.getInputStream());
                try {
                    Logger.debug("response: " + body);
                    final JSONObject object = new JSONObject(body);
                    // The response must contain both "id" and "doSync", otherwise the parse fails
                    // and the event, which the server answered, is kept as sent without a sync.
                    return new SendResult(code, object.getString("id"), object.getBoolean("doSync"));
                } catch (JSONException e) {
                    Logger.error("JSON PARSE EXCEPTION:" + e.getMessage());
                    return new SendResult(code, null, false);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Runs on every path, including a failed parse.
                urlConnection.disconnect();
            }
        } catch (IOException ignored) {
        }

        return null;
    }

    /**
     * ネットワーク接続を確認
     *
     * @param context コンテキスト
     * @return ネットワークに接続ができる場合はtrue
     */
    private static boolean isNetworkAvailable(Context context) {
        final ConnectivityManager manager = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        final NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
