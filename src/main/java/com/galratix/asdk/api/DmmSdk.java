/*
 * Static entry point holding process-wide SDK state: settings parsed from an XML resource, a
 * lazily obtained default HTTP client and a task event dispatcher. initialize must run before
 * getSettings, which throws until then. initialize also hands the consumer key and secret to
 * DmmSdkCore and initialises AiadSdkWrapper. The other methods forward to the core, the page-view
 * logger or the dispatcher, or start activities. initializeDmmMenu shows a one-time toast on the
 * side where the navigation view sits.
 */
package com.galratix.asdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import jp.co.galratix.dmmgames.gg_x_a.R;

import com.galratix.asdk.api.dmp.AiadSdkWrapper;
import com.galratix.asdk.api.ui.DmmNavigationView;
import com.galratix.asdk.api.ui.DmmWebViewActivity;
import com.galratix.asdk.core.DmmSdkCore;
import com.galratix.asdk.core.TaskEventDispatcher;
import com.galratix.asdk.core.api.client.DMMApiClient;
import com.galratix.asdk.core.util.Util;

import java.io.IOException;
import java.security.InvalidParameterException;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 
 * Android SDK コアクラス
 * 
 */
public final class DmmSdk {

	// HTTPクライアント
	private static DMMApiClient DEFAULT_HTTP_CLIENT = null;

	// 設定
	private static DmmSdkSetting SETTINGS;

	// タスクイベントの配信
	private static TaskEventDispatcher TASK_EVENT = new TaskEventDispatcher();

	/**
	 * コンストラクタ
	 */
	private DmmSdk() {
		// Never instantiated; every member is static.
		super();
	}

	public static void clearInitialized() {
		DmmSdkCore.clearInitialized();
	}

	public static void dispatchTaskEvent(TaskEvent event) {
		if (event == null) {
			throw new InvalidParameterException();
		}
		TASK_EVENT.dispatch(event);
	}

	/**
	 * Default HTTPクライアントを返す。
	 * 
	 * @return Default HTTPクライアント
	 */
	public static DMMApiClient getDefaultHttpClient() {
		// Fetched from DMMApiClient.getInstance on first use, unless setDefaultHttpClient already
		// stored a client.
		if (DEFAULT_HTTP_CLIENT == null) {
			DEFAULT_HTTP_CLIENT = DMMApiClient.getInstance();
		}
		return DEFAULT_HTTP_CLIENT;
	}

	/**
	 * 設定を返す
	 * 
	 * @return DmmSdkSetting
	 */
	public static DmmSdkSetting getSettings() {
		// Non-null only after initialize has run in this process.
		if (SETTINGS == null) {
			throw new DmmSdkNotInitializedException();
		}
		return SETTINGS;
	}

	/**
	 * リソースIDを指定して設定ファイルを読み込み、SDKの初期化を行う
	 * 
	 * @param context
	 *            コンテキスト
	 * @param resId
	 *            リソースID
	 */
	public static void initialize(Context context, int resId) {
		// Settings are parsed first because their consumer key and secret are passed to the core
		// on the next line.
		XmlResourceParser parser = context.getResources().getXml(resId);
		SETTINGS = new DmmSdkSetting(parser);
		DmmSdkCore.initializeConsumer(SETTINGS.getConsumerKey(), SETTINGS.getConsumerSecret());
		AiadSdkWrapper.init(context);
	}

	public static void initializeDmmMenu(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("IsFirstStartKey",
				Context.MODE_PRIVATE);
		// Defaults to true, so the toast shows on the first run; the flag is then saved as false
		// so it never shows again. The context must be an Activity because of the cast below.
		Boolean isFirstLoad = prefs.getBoolean("IsFirstStartKey", true);
		if (isFirstLoad) {
			Toast toast = new Toast(context);
			Activity activity = (Activity) context;
			ViewGroup vg = activity.findViewById(android.R.id.content);
			DmmNavigationView dmmNavigationView = Util.getNavigationView(vg);
			// Left is used when no navigation view is found or its gravity is anything but RIGHT;
			// the toast sits on that side, offset 16 horizontally.
			int navigationViewGravity = Gravity.LEFT;
			if (dmmNavigationView != null) {
				navigationViewGravity = dmmNavigationView.getLayoutGravity();
			}
			LayoutInflater inflater = activity.getLayoutInflater();
			View toastView;
			if (navigationViewGravity == Gravity.RIGHT) {
				toastView = inflater.inflate(R.layout.menu_toast_right, null);
				toast.setGravity(Gravity.RIGHT, 16, 0);
			} else {
				toastView = inflater.inflate(R.layout.menu_toast_left, null);
				toast.setGravity(Gravity.LEFT, 16, 0);
			}
			toast.setView(toastView);
			toast.setDuration(Toast.LENGTH_LONG);
			toast.show();
			// commit writes the flag synchronously before returning.
			prefs.edit().putBoolean("IsFirstStartKey", false).commit();
		}
	}

	@Deprecated
	public static Boolean isInitialized() {
		return DmmSdkCore.isInitialized();
	}

	public static void openInviteDialog(Context context) {
		final Intent intent = new Intent(context, DmmWebViewActivity.class);
		intent.putExtra("PAGE", 5);
		context.startActivity(intent);
	}

	/**
	 * Xmlをパースする
	 * 
	 * @param parser
	 * @return Map
	 * @throws java.io.IOException
	 * @throws org.xmlpull.v1.XmlPullParserException
	 */
	private static Map<String, String> parseXml(XmlResourceParser parser) throws IOException,
			XmlPullParserException {
		Map<String, String> config = new HashMap<String, String>();
		int event = parser.getEventType();
		// Depth counts open tags from the document start, so depth 2 means children of the root
		// element.
		int depth = -1;
		String key = "";
		while (event != XmlPullParser.END_DOCUMENT) {
			if (event == XmlPullParser.START_DOCUMENT) {
				depth = 0;
			} else if (event == XmlPullParser.END_DOCUMENT) {
				depth = -1;
			} else if (event == XmlPullParser.START_TAG) {
				depth++;
				if (depth == 2) {
					key = parser.getName();
				}
			} else if (event == XmlPullParser.END_TAG) {
				depth--;
			} else if (event == XmlPullParser.TEXT) {
				// Each text event is stored under the most recent child element's name; for
				// <config><appId>x</appId></config> the map gets appId -> x, and later text under
				// the same key overwrites earlier text.
				config.put(key, parser.getText());
			}
			event = parser.next();
		}
		return config;
	}

	public static void registerTaskEventListener(TaskEventListener listener) {
		if (listener == null) {
			throw new InvalidParameterException();
		}
		TASK_EVENT.registerEventListener(listener);
	}

	public static void sendPv(boolean isGuestPlay) {
		// Returns at once; the request is sent later on a background thread.
		DmmPvLogger.getInstance().sendLog(isGuestPlay);
	}

	/**
	 * HTTPクライアントを設定する。
	 * 
	 * @param client
	 *            HTTPクライアント
	 */
	public static void setDefaultHttpClient(DMMApiClient client) {
		// Rejecting null keeps getDefaultHttpClient from falling back to the lazy lookup after an
		// explicit set.
		if (client == null) {
			throw new InvalidParameterException();
		}
		DEFAULT_HTTP_CLIENT = client;
	}

	public static void unregisterTaskEventListener(TaskEventListener listener) {
		if (listener == null) {
			throw new InvalidParameterException();
		}
		TASK_EVENT.unregisterEventListener(listener);
	}

}
