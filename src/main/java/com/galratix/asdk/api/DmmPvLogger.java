/*
 * Sends a fire-and-forget page-view GET request carrying the configured user and app ids, with a
 * guest marker added when asked. sendLog stores the guest flag on the shared singleton and calls
 * sendPvAsync, which posts to the main looper and starts an AsyncTask whose background thread runs
 * sendPv. Every failure is swallowed, so callers get no result back.
 */
package com.galratix.asdk.api;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.galratix.asdk.core.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class DmmPvLogger {

	private static DmmPvLogger instance;

	private static final String LOGTYPE_GUEST = "&logtype=guest";
	private static final String URL_FORMAT = "https://pvlog.example/freegame_app_access.php?user_id=%s&app_id=%s&device=android_app";

	private boolean isGuestPlay;

	/**
	 * The instance is created on the first call and shared afterwards, so a second sendLog
	 * overwrites the guest flag that an earlier, still-pending send will read.
	 */
	public static DmmPvLogger getInstance() {
		if (instance == null) {
			instance = new DmmPvLogger();
		}
		return instance;
	}

	private void sendPv() {
		Log.d("com.galratix.asdk.api", "DmmPvLogger#Log send");
		String appId = DmmSdk.getSettings().getAppId();
		String userId = DmmSdk.getSettings().getUserId();
		// Nothing is sent when either id is null or empty.
		if (appId == null || appId.isEmpty() || userId == null || userId.isEmpty()) {
			return;
		}
		// The ids are URL-encoded and fill the two %s slots in order, user first and then app; for
		// example, user "a b" becomes "a+b".
		String url = String.format(URL_FORMAT, URLEncoder.encode(userId),
				URLEncoder.encode(appId));
		if (isGuestPlay) {
			url += LOGTYPE_GUEST;
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("GET");
			int r = conn.getResponseCode();
			if (r == HttpURLConnection.HTTP_OK) {
				DmmSdk.getDefaultHttpClient();
			}
		} catch (IOException e) {
			// 送信に失敗しても無視する
		} finally {
			// Runs in finally so the connection is released whether the request completed or
			// threw.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	public void sendLog(boolean isGuest) {
		this.isGuestPlay = isGuest;
		sendPvAsync();
	}

	protected void sendPvAsync() {
		// The AsyncTask is created and executed from the main thread, where the platform requires
		// execute to be called.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				AsyncTask<Void, Void, Void> at = new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						try {
							sendPv();
						} catch (Exception ex) {
						}
						return null;
					}
				};
				at.execute();
			}
		});
	}
}
