package app.ads;

import android.content.Context;

import java.util.concurrent.TimeUnit;

/**
 * TASK生成用クラス
 */
class SendTasks {
    /**
     * SyncTaskを生成する
     *
     * @param context   コンテキスト
     * @param body      JSONボディ
     * @param urlScheme URLスキーム
     * @param multiBoot trueなら/multi_boot、falseなら/bootへ送信
     * @return タスク
     */
    public static Runnable createBootTask(Context context, String body, String urlScheme, boolean multiBoot) {
        // true sends to /multi_boot (a list of event IDs), false to /boot.
        final String endPoint = multiBoot ? "/multi_boot" : "/boot";
        return new SyncTask(context, endPoint, body, urlScheme);
    }

    /**
     * RetryTaskを生成する
     *
     * @param context コンテキスト
     * @param uri     アップロード先
     * @param body    JSONボディ
     * @return タスク
     */
    public static Runnable createSendTask(Context context, String uri, String body) {
        return new RetryTask(context, uri, body);
    }

    /**
     * 同期用アップローダー
     */
    static class SyncTask extends RetryTask {
        private String urlScheme;

        /**
         * コンストラクタ
         *
         * @param context   コンテキスト
         * @param uri       uri
         * @param jsonStr   json
         * @param urlScheme URLスキーム
         */
        public SyncTask(Context context, String uri, String jsonStr, String urlScheme) {
            super(context, uri, jsonStr);
            this.urlScheme = urlScheme;
        }

        @Override
        protected void onResponse(SendResult result) {
            // Only when the server asks for sync is a browser opened with the sync query.
            // buildParams can throw here if no URL scheme is set.
            if (result.isDoSync()) {
                final String syncUrl = "https://api.example/api/app/sync?" +
                        RequestHelper.buildQuery(RequestHelper.buildParams(context, urlScheme));
                //同期URLをOpenする
                RequestHelper.openUrl(context, syncUrl);
            }
        }
    }

    /**
     * リトライ用アップローダー
     */
    static class RetryTask implements Runnable {
        private final String path;
        private final String json;
        protected final Context context;
        private int retryCount = 0;

        /**
         * コンストラクタ
         *
         * @param context コンテキスト
         * @param path    path
         * @param json    json
         */
        public RetryTask(Context context, String path, String json) {
            this.context = context;
            this.path = path;
            this.json = json;
        }

        /**
         * responseCodeで判定する
         *
         * @param result result
         * @return boolean
         */
        private static boolean shouldRetry(SendResult result) {
            // No response (null) or any 5xx status is retried. 4xx and other statuses are not.
            return result == null || (result.getResponseCode() >= 500 && result.getResponseCode() < 600);
        }

        protected void onResponse(SendResult result) {
        }

        protected void beforeSend() {
        }

        @Override
        public void run() {
            Logger.debug("send start.");
            beforeSend();
            final SendResult result = Uploader.postEvent(context, path, json);
            if (shouldRetry(result)) {
                Logger.debug("retry.");
                // Retries go up to seven times, waiting 1, 2, ... 7 minutes, so there are 8
                // attempts in total and up to 28 minutes of sleep on this thread.
                if (retryCount > 6) {
                    Logger.warn("over retry count.");
                    return;
                }
                retryCount++;
                try {
                    Logger.debug("sleep " + retryCount + "mins...");
                    // An interrupt (a shutdown or cancel) ends the task: nothing more is sent.
                    Thread.sleep(TimeUnit.MINUTES.toMillis(retryCount));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
                //再帰的にrun
                run();
            }

            if (result != null) {
                onResponse(result);
            }

            Logger.debug("send end.");
        }
    }
}
