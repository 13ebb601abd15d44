/*
 * Runs the startup login flow and then launches the game's main activity. onCreate initializes
 * endpoints on a worker thread, then picks one path: a maintenance dialog, a sandbox login
 * activity, or a store app version check followed by a guest-auth check or member authentication.
 * Results come back through onActivityResult (keyed by request code) or the onDmm* auth callbacks,
 * and the login paths meet in checkUser; its initializeUser call leads either to complete() or to
 * the profile screen and back. The handler, the isGuestPlay flag and the "guest_pref" preference
 * flags IsFirstStartKey and IsMemberLoginKey are shared across these steps. TaskEvents report
 * open, close, cancel, error and destroy to the SDK's listeners.
 */
package com.galratix.asdk.api.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import jp.co.galratix.dmmgames.gg_x_a.R;

import com.galratix.asdk.api.DmmApi;
import com.galratix.asdk.api.DmmRequestEventListener;
import com.galratix.asdk.api.DmmSdk;
import com.galratix.asdk.api.DmmSdkSetting;
import com.galratix.asdk.api.TaskEvent;
import com.galratix.asdk.api.dmp.AiadSdkWrapper;
import com.galratix.asdk.core.DmmSdkCore;
import com.galratix.asdk.core.Log;
import com.galratix.asdk.core.api.response.DmmAndroidApiGetVersionResponse;
import com.galratix.asdk.core.api.response.DmmApiResponse;
import com.galratix.asdk.core.api.response.DmmApiUserCheckResponse;
import com.galratix.asdk.core.sandbox.DmmSandboxAuthenticationActivity;
import com.galratix.asdk.core.sandbox.entity.GuestSandboxUserInfo;
import com.galratix.asdk.core.sandbox.entity.SandboxUserInfo;
import com.galratix.asdk.core.store.DmmApiError;
import com.galratix.asdk.core.util.AppStoreUtil;
import com.galratix.asdk.core.util.Util;

import java.io.IOException;
import java.util.Map;

import jp.co.galratix.lib.game.auth.DmmActivity;

/**
 * authToDmm, isAutoLogin and getAuthStatus are inherited from DmmActivity; this class only decides
 * when to call them and handles their outcomes through the four onDmm* overrides.
 */
public final class DmmMainActivity extends DmmActivity {
    /**
     * These request codes must stay distinct from each other and from AppStoreUtil's
     * REQUEST_CODE_GUEST_AUTH and REQUEST_CODE_GUEST_PLAY cases in onActivityResult. A clash
     * routes a result into the wrong branch.
     */
    private static final int REQUEST_CODE_PROFILE = 61441;
    private static final int REQUEST_CODE_SANDBOX = 61442;
    private static final int REQUEST_CODE_GUEST = 61443;

    /**
     * Used only as the log tag for the jobs' debug output.
     */
    private static final String TAG = "com.galratix.asdk.api.ui";

    /**
     * Created in onCreate before any job starts, so it is bound to the main thread's looper. The
     * dialog helpers post to it from worker threads, so it must be assigned before the first job
     * callback can run.
     */
    private Handler handler;

    /**
     * Set only by guestComplete, just before complete(), which passes it to sendPv so that guest
     * starts are reported as guest page views.
     */
    private boolean isGuestPlay = false;

    /**
     * Callbacks run on whatever thread the job uses. CheckUserJob and InitializeEndpointsJob call
     * them from a new Thread, so any implementation that touches views has to go through
     * runOnUiThread or the handler.
     */
    private interface JobCallback<T> {
        void onSuccess(T result);

        void onError(Exception e);
    }

    /**
     * Every job in this class is started with null params and ignores them; only the callback
     * carries the result.
     */
    private interface Job<T, TResult> {
        void start(T params, JobCallback<TResult> callback);
    }

    /**
     * A long toast appears only for the two sandbox modes. Release, guest_release and any other
     * mode string show nothing.
     */
    private void checkDevelopmentMode() {
        final DmmSdkSetting setting = DmmSdk.getSettings();
        final Context context = getApplicationContext();
        String message = null;
        if ("sandbox".equals(setting.getDevelopmentMode())) {
            message = "サンドボックスモードです.";
        } else if ("guest_sandbox".equals(setting.getDevelopmentMode())) {
            message = "ゲスト対応サンドボックスモードです.";
        }

        if (message != null) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds the event with class type 272 and puts this activity under "__ACTIVITY". The
     * exception goes under "__EXCEPTION" only when it is non-null. The caller's params are copied
     * last, so a caller key named "__ACTIVITY" or "__EXCEPTION" would overwrite the built-in
     * entry.
     */
    private void dispatchTaskEvent(int eventType, Map<String, Object> params, Exception e) {
        TaskEvent event = new TaskEvent(getClassType(), eventType);
        event.getParameters().put("__ACTIVITY", this);
        if (e != null) {
            event.getParameters().put("__EXCEPTION", e);
        }
        if (params != null) {
            event.getParameters().putAll(params);
        }
        DmmSdk.dispatchTaskEvent(event);
    }

    protected void dispatchTaskEvent(int eventType) {
        dispatchTaskEvent(eventType, null, null);
    }

    protected void dispatchTaskEvent(int eventType, Map<String, Object> params) {
        dispatchTaskEvent(eventType, params, null);
    }

    /**
     * Both error overloads use event type 260, so every error report from this activity shares one
     * event type and differs only in its exception and params.
     */
    protected void dispatchTaskEvent(Exception e) {
        dispatchTaskEvent(260, null, e);
    }

    protected void dispatchTaskEvent(Map<String, Object> params, Exception e) {
        dispatchTaskEvent(260, params, e);
    }


    /**
     * The same literal 272 is also passed directly to the TaskEvent constructors elsewhere in this
     * class, so a change here must be made there too.
     */
    private int getClassType() {
        return 272;
    }

    /**
     * Runs only for modes other than sandbox and guest_sandbox. A passed version check leads to
     * the guest-auth check in guest_release mode and to member authentication otherwise; an
     * outdated store app ends at the update dialog instead.
     */
    private void checkStoreAppVersion() {
        StoreAppUpdateCheckJob job = new StoreAppUpdateCheckJob();
        job.start(null, new JobCallback<Boolean>() {
            /*
             * (非 Javadoc)
             * @see
             * com.galratix.asdk.api.ui.DmmMainActivity.JobCallback#onSuccess(java
             * .lang.Object)
             */
            @Override
            public void onSuccess(Boolean result) {
                if (result) {
                    // 会員ログイン or ゲストアカウント認証
                    if ("guest_release".equals(
                            DmmSdk.getSettings().getDevelopmentMode())) {
                        // The result of this check returns to onActivityResult as
                        // AppStoreUtil.REQUEST_CODE_GUEST_AUTH.
                        AppStoreUtil.callCheckGuestAuth(DmmMainActivity.this);
                    } else {
                        // 会員認証処理
                        runOnUiThread(new Runnable() {
                            public void run() {
                                authToDmm();
                            }
                        });
                    }
                }
            }

            /*
             * (非 Javadoc)
             * @see
             * com.galratix.asdk.api.ui.DmmMainActivity.JobCallback#onError(java.
             * lang.Exception)
             */
            @Override
            public void onError(Exception e) {
                // This exception comes from getStoreAppPackageInfo when the store app package is
                // missing. The download page is chosen by the isAdult setting, and the activity
                // finishes without showing an error dialog.
                if (e instanceof PackageManager.NameNotFoundException) {
                	dispatchTaskEvent(e);
        			// ストアアプリが見つからない場合はストアのダウンロードページへ誘導する
        			Intent intent = new Intent();
        			intent.setAction(Intent.ACTION_VIEW);
        			String url = DmmSdkCore.getSettings().isAdult() ? 
        			        "http://www.appstore-adult.example/app/-/appstore/download/" 
        			        : "http://www.appstore.example/app/-/appstore/download/";
        			intent.setData(Uri.parse(url));
        			startActivity(intent);
        			finish();
        		}else {
        			// Every other failure is reported as an error event, and the dialog's OK
        			// button then closes the activity.
        			dispatchTaskEvent(e);
                    showErrorDialog(R.string.dialog_title_error, R.string.dialog_message_error);
        		}
            }
        });
    }

    /**
     * Turns CheckUserJob's three result codes into next steps: complete, the profile screen, or
     * the inherited auto-login call. Any failure ends in the error dialog.
     */
    private void checkUser() {
        CheckUserJob checkUserJob = new CheckUserJob();
        // APIの実行
        checkUserJob.start(null, new JobCallback<Integer>() {
            @Override
            public void onSuccess(Integer responseCode) {
                if (CheckUserJob.RESULT_COMPLETE == responseCode) {
                    // EVENT_CLOSE is dispatched before complete() launches the main activity, so
                    // listeners hear of the close before the launch intent is sent.
                    TaskEvent event = new TaskEvent(272, TaskEvent.EVENT_CLOSE);
                    event.getParameters().put("__ACTIVITY", DmmMainActivity.this);
                    DmmSdk.dispatchTaskEvent(event);
                    complete();
                }
                // エラーレスポンスの種類によって処理を分けています.
                else if (CheckUserJob.RESULT_PROFILE_NOT_FOUND == responseCode) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Page 1 of the web view activity is the profile setup. Its result
                            // returns as REQUEST_CODE_PROFILE, where RESULT_OK runs checkUser
                            // again, so this loop repeats until the profile exists or the user
                            // cancels.
                            Intent intent = new Intent(DmmMainActivity.this, DmmWebViewActivity.class);
                            intent.putExtra("PAGE", 1);
                            startActivityForResult(intent, REQUEST_CODE_PROFILE);
                        }

                    });
                } else if (CheckUserJob.RESULT_ERROR_EXPLOIT_ID == responseCode) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // isAutoLogin is inherited and is called with null here. Its outcome
                            // is handled by the onDmmAutoAuth* overrides.
                            isAutoLogin(null);
                        }

                    });
                }
            }

            @Override
            public void onError(Exception e) {
                // Wraps the cause so that its original exception stays attached while the message
                // gets the user-info prefix.
                dispatchTaskEvent(new RuntimeException("ユーザー情報取得: " + e.getMessage(), e));
                showErrorDialog(R.string.dialog_title_error, R.string.dialog_message_error);
            }
        });

    }

    /**
     * INITIALIZE_USERが成功、または初期プロフィール画面でプロフィール設定完了したあとに呼ばれる
     */
    private void complete() {
        // Page views are sent only in the two release modes. Both sandbox modes skip sendPv.
        if ("release".equals(DmmSdk.getSettings().getDevelopmentMode())
                || "guest_release".equals(DmmSdk.getSettings().getDevelopmentMode())) {
            DmmSdk.sendPv(isGuestPlay);
        }

        Class<?> launcherClass = null;
        final String mainClassPath = DmmSdk.getSettings().getMainClassName();
        try {
            final String proxyClass = "com.galratix.asdk.unity.UnityPlayerProxyActivity";
            // Under Unity the fixed proxy activity is launched instead of the configured main
            // class. If the proxy class is missing, an AssertionError stops the start.
            launcherClass = Class.forName(Util.isUnitySdk() ? proxyClass : mainClassPath);
        } catch (ClassNotFoundException e) {
            if (Util.isUnitySdk()) {
                throw new AssertionError(e);
            } else {
                e.printStackTrace();
            }
        }

        Intent intent = new Intent(DmmMainActivity.this, launcherClass);
        startActivity(intent);

        // The first-start flag is cleared only after a guest_release launch completes. The
        // REQUEST_CODE_GUEST_AUTH branch reads it to decide whether to show the guest login screen.
        if("guest_release".equals(
                DmmSdk.getSettings().getDevelopmentMode())){
            SharedPreferences prefs = getApplicationContext().getSharedPreferences("guest_pref", MODE_PRIVATE);
            boolean isFirst = prefs.getBoolean("IsFirstStartKey", true);
            if(isFirst){
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("IsFirstStartKey", false);
                editor.apply();
            }
        }
        // Under Unity, listeners see EVENT_CLOSE twice per member start. checkUser or
        // guestComplete dispatch it before calling complete, and this line dispatches it again
        // with the same class type.
        if (Util.isUnitySdk()) {
            dispatchTaskEvent(TaskEvent.EVENT_CLOSE);
        }

        // Finishing after startActivity takes this logo screen out of the back stack, so Back from
        // the game does not return to it.
        finish();
    }

    /**
     * Resolves a resource ID by name at run time. The parameter order (type, name) is the reverse
     * of Resources.getIdentifier, and an unknown name yields 0.
     */
    protected int getIdentifier(final String type, final String name) {
        return getResources().getIdentifier(name, type, getPackageName());
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Window features must be requested before setContentView, and the handler is created here
        // so that it exists before any posted work.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        handler = new Handler();
        super.onCreate(savedInstanceState);
        setContentView(getIdentifier("layout", "activity_logo"));
        final ImageView logo = findViewById(R.id.imageLogo);

        checkDevelopmentMode();

        // The job runs on its own thread, so these callbacks do not run on the main thread. That
        // is why the logo change is posted to the handler.
        InitializeEndpointsJob initializeEndpointsJob = new InitializeEndpointsJob();
        initializeEndpointsJob.start(null, new JobCallback<Boolean>() {

            @Override
            public void onSuccess(Boolean result) {
                // Maintenance mode takes precedence over every login path. Its dialog only offers
                // OK, which finishes the activity.
                if (DmmSdkCore.getSettings().isMente()) {
                    showMenteDialog();
                } else {
                    final DmmSdkSetting setting = DmmSdk.getSettings();
                    final int resId = setting.isAdult() ? R.drawable.logo2
                            : R.drawable.logo1;

                    handler.post(new Runnable() {
                        public void run() {
                            logo.setImageResource(resId);
                            logo.setVisibility(View.VISIBLE);
                        }
                    });

                    Intent intent = null;
                    // Both sandbox modes return through REQUEST_CODE_SANDBOX. The sandbox intent
                    // sets extrakeyGuestMode to false, and onActivityResult reads that extra back
                    // to choose which stored user info to load.
                    if ("sandbox".equals(setting.getDevelopmentMode())) {
                        intent = new Intent(DmmMainActivity.this,
                            DmmSandboxAuthenticationActivity.class);
                        intent.setAction(android.content.Intent.ACTION_SEND);
                        intent.putExtra("loginActivityRefererUserOnResult", true);
                        intent.putExtra("extrakeyGuestMode", false);
                    } else if ("guest_sandbox".equals(setting.getDevelopmentMode())) {
                        intent = new Intent(DmmMainActivity.this, DmmGuestLoginActivity.class);
                    } else {
                        // ストアアプリのアップデートチェック処理
                        checkStoreAppVersion();
                        // Returning here skips startActivityForResult, because the store check
                        // drives the next step itself.
                        return;
                    }
                    startActivityForResult(intent, REQUEST_CODE_SANDBOX);
                }
            }

            @Override
            public void onError(Exception e) {
                dispatchTaskEvent(e);
                showErrorDialog(R.string.dialog_title_error, R.string.dialog_message_error);
            }
        });

        // Dispatched right after the endpoints thread is started, so EVENT_OPEN does not wait for
        // endpoint initialization to finish.
        TaskEvent event = new TaskEvent(272, TaskEvent.EVENT_OPEN);
        event.getParameters().put("__ACTIVITY", DmmMainActivity.this);
        DmmSdk.dispatchTaskEvent(event);

        // Util.isFirstBoot decides whether the ad SDK wrapper records a first boot or a repeat
        // boot.
        if (Util.isFirstBoot(getApplicationContext())) {
            // First Boot
            AiadSdkWrapper.firstBoot();
        } else {
            // Second or later
            AiadSdkWrapper.boot();
        }
    }

    @Override
    public void onDestroy() {
        // Event type 261 is dispatched before super.onDestroy, while this activity is still passed
        // along as "__ACTIVITY".
        TaskEvent event = new TaskEvent(272, 261);
        event.getParameters().put("__ACTIVITY", DmmMainActivity.this);
        DmmSdk.dispatchTaskEvent(event);

        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_SANDBOX: {
                if (resultCode == RESULT_OK) {
                    // 保持されている内容を一旦クリアする
                    if (data != null && data.getBooleanExtra("extrakeyGuestMode", false)) {
                        GuestSandboxUserInfo info = new GuestSandboxUserInfo(this);
                        DmmSdkCore.getSettings().setUniqueId(info.getUniqueId());
                        DmmSdkCore.getSettings().setSecureId(info.getSecureId());
                    } else {
                        SandboxUserInfo info = new SandboxUserInfo(this);
                        DmmSdkCore.getSettings().setUniqueId(info.getUniqueId());
                        DmmSdkCore.getSettings().setSecureId(info.getSecureId());
                    }
                    DmmSdkCore.clearConsumerToken();
                    checkUser();
                } else {
                    // The extra may be absent, so msgFromPortalApp can stay null. In that case the
                    // reported exception has a null message.
                    String msgFromPortalApp = null;
                    if(data != null){
                        msgFromPortalApp = data.getStringExtra("loginErrorMessageFromPortalApp");
                    }
                    // Only the exact string "CANCELD_LOGIN", spelled as written, counts as a user
                    // cancel and closes the activity quietly; every other non-OK result shows the
                    // auth error.
                    if(msgFromPortalApp != null && "CANCELD_LOGIN".equals(msgFromPortalApp)){
                        finish();
                    }else{
                        dispatchTaskEvent(new Exception(msgFromPortalApp));
                        showErrorDialog(R.string.dialog_title_error, R.string.dialog_message_autherror);
                    }
                }
                break;
            }
            case REQUEST_CODE_PROFILE: {
                if (resultCode == RESULT_OK) {
                    checkUser();
                } else {
                    // A cancelled or failed profile setup dispatches EVENT_CANCEL and closes the
                    // activity.
                    TaskEvent event = new TaskEvent(272, TaskEvent.EVENT_CANCEL);
                    event.getParameters().put("__ACTIVITY", DmmMainActivity.this);
                    DmmSdk.dispatchTaskEvent(event);
                    finish();
                }
                break;
            }
            // ゲスト認証チェックの結果
            case AppStoreUtil.REQUEST_CODE_GUEST_AUTH: {
                // No result data (the user backed out) gets the auth error, as the other guest calls do.
                if (data == null) {
                    showErrorDialog(R.string.dialog_title_error, R.string.dialog_message_autherror);
                    break;
                }
            	// A missing extrakeyResultCode reads as -1, so only an explicit 785 takes the
            	// token error branch.
            	if(data.getIntExtra("extrakeyResultCode", -1) == 785){
            		//AccessToken確認処理エラー
            		dispatchTaskEvent(new Exception("AccessToken確認処理エラー"));
            		showErrorDialog(R.string.dialog_title_error, R.string.dialog_message_error);
            	} else {
	            	// アカウント認証
					if (data.getBooleanExtra("extrakeyGuestAuth", false)) {
						runOnUiThread(new Runnable() {
						public void run() {
								// アカウント認証へ遷移
								authToDmm();
							}
						});
					} else {
			        	// Worked example: on a fresh install IsFirstStartKey defaults to true, so
			        	// the guest login screen appears. After a guest_release complete() it is
			        	// false, and with IsMemberLoginKey false the next launch goes straight to
			        	// callGuestPlay. A member login sets IsMemberLoginKey to true, which
			        	// brings the screen back on the next launch.
			        	SharedPreferences prefs = getApplicationContext().getSharedPreferences("guest_pref", MODE_PRIVATE);
                        boolean isFirst = prefs.getBoolean("IsFirstStartKey", true);
                        boolean isLogin = prefs.getBoolean("IsMemberLoginKey", false);
                        if(isFirst || isLogin){
                            Intent intentGuest = new Intent(DmmMainActivity.this, DmmGuestLoginActivity.class);
                            startActivityForResult(intentGuest, REQUEST_CODE_GUEST);
                            // Clearing IsMemberLoginKey here means one member login brings back
                            // the guest login screen only once.
                            getSharedPreferences("guest_pref", MODE_PRIVATE).edit().putBoolean("IsMemberLoginKey", false).apply();
                            // ゲストAPIの結果をクリアする
                            DmmSdkCore.clearConsumerToken();
                        }else{
                            AppStoreUtil.callGuestPlay(this, false);
                        }
					}
            	}
                break;
            }

            case REQUEST_CODE_GUEST: {
                if (resultCode == RESULT_CANCELED) {
                    // A missing extrakeyErrorCode reads as -1 and fails the > 0 test, so only a
                    // positive code goes through onGuestFailed; the rest get the plain auth error
                    // dialog.
                    if(data != null && data.getIntExtra("extrakeyErrorCode", -1) > 0) {
                    	onGuestFailed(new DmmApiError(data.getIntExtra("extrakeyErrorCode", -1)));
                    } else {
                        showErrorDialog(R.string.dialog_title_error, R.string.dialog_message_autherror);
                    }
                	break;
                }
                int startType = data.getIntExtra("extraStartType", DmmGuestLoginActivity.START_TYPE_MEMBER);
                int guestResultCode = data.getIntExtra("extrakeyResultCode", -1);
                // START_TYPE_MEMBER, which is also the default when the extra is absent, goes to member
                // authentication. Otherwise 769 completes the guest start and 770 asks to upgrade;
                // any other code runs no branch.
                if(startType == DmmGuestLoginActivity.START_TYPE_MEMBER){
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // アカウント認証へ遷移
                            authToDmm();
                        }
                    });
                }else if(guestResultCode == 769){
                    guestComplete();
                }else if(guestResultCode == 770){
                    showUpgradeConfirmDialog();
                }
                break;
            }

            // ゲストAPI呼び出し
            case AppStoreUtil.REQUEST_CODE_GUEST_PLAY: {
                if (resultCode == RESULT_CANCELED) {
                    // The cancel handling matches REQUEST_CODE_GUEST: a positive error code goes
                    // to onGuestFailed, and anything else shows the auth error dialog.
                    if(data != null && data.getIntExtra("extrakeyErrorCode", -1) > 0) {
                    	onGuestFailed(new DmmApiError(data.getIntExtra("extrakeyErrorCode", -1)));
                    } else {
                        showErrorDialog(R.string.dialog_title_error, R.string.dialog_message_autherror);
                    }
                	break;
                }
                // On 769 the four guest credentials from the result initialize the guest user
                // before the launch. 789 reopens the guest login screen and clears the consumer
                // token. Any other code changes nothing and leaves this screen open.
                if(data.getIntExtra("extrakeyResultCode", -1) == 769){
                	DmmSdkCore.guestInitializeUser(
                        	data.getStringExtra("extrakeyGuestId"),
                        	data.getStringExtra("extrakeyGuestOauthToken"),
                        	data.getStringExtra("extrakeyGuestOauthTokenSecret"),
                        	data.getStringExtra("extrakeyGuestSt"));
                    guestComplete();
                }else if(data.getIntExtra("extrakeyResultCode", -1) == 770){
                    // アップグレード確認ダイアログ
                    showUpgradeConfirmDialog();
                }else if(data.getIntExtra("extrakeyResultCode", -1) == 789){
                    Intent intentMember = new Intent(DmmMainActivity.this, DmmGuestLoginActivity.class);
                    startActivityForResult(intentMember, REQUEST_CODE_GUEST);
                    DmmSdkCore.clearConsumerToken();
                }
                break;
            }

            default: {
                super.onActivityResult(requestCode, resultCode, data);
                break;
            }
        }
    }

    /**
     * Sets isGuestPlay before complete() so that sendPv receives true. Together with complete()'s
     * Unity dispatch, listeners can see EVENT_CLOSE twice.
     */
    private void guestComplete() {
        TaskEvent event = new TaskEvent(272, TaskEvent.EVENT_CLOSE);
        event.getParameters().put("__ACTIVITY", DmmMainActivity.this);
        DmmSdk.dispatchTaskEvent(event);
        isGuestPlay = true;
        complete();
    }

    /**
     * In guest_release mode IsMemberLoginKey is set to true, so the next launch's guest-auth
     * branch shows the guest login screen instead of calling callGuestPlay. The IDs are stored
     * before checkUser because CheckUserJob reads the unique ID from the settings.
     */
    private void onAuthSuccess(String uniqueId, String secureId) {
        if("guest_release".equals(
                DmmSdk.getSettings().getDevelopmentMode())){
            SharedPreferences prefs = getApplicationContext().getSharedPreferences("guest_pref", MODE_PRIVATE);
            boolean isLogin = prefs.getBoolean("IsMemberLoginKey", false);
            if(!isLogin){
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("IsMemberLoginKey", true);
                editor.apply();
            }

        }
        setResult(RESULT_OK);
        DmmSdkCore.getSettings().setUniqueId(uniqueId);
        DmmSdkCore.getSettings().setSecureId(secureId);
        checkUser();
    }

    /**
     * getAuthStatus is inherited. Its value goes into the error event's message next to the
     * message passed in.
     */
    private void onAuthFailed(String errorMessage) {
        dispatchTaskEvent(new Exception("Acme認証: ステータス [" + getAuthStatus() + "] "+errorMessage));
        showErrorDialog(R.string.dialog_title_error, R.string.dialog_message_autherror);
    }

    /**
     * Interactive and automatic authentication share the same success and failure handling.
     */
    @Override
    public void onDmmAuthSuccess(String uniqueId, String secureId) {
        onAuthSuccess(uniqueId, secureId);
    }

    @Override
    public void onDmmAuthFailed(String errorMessage) {
        onAuthFailed(errorMessage);
    }

    @Override
    public void onDmmAutoAuthSuccess(String uniqueId, String secureId) {
		onAuthSuccess(uniqueId, secureId);
	}

	@Override
	public void onDmmAutoAuthFailed(String errorMessage) {
		onAuthFailed(errorMessage);
	}

    /**
     * エラーダイアログ.
     *
     * @param msgId
     *     メッセージID
     */
    private void showErrorDialog(final int titleId, final int msgId) {
        // Posting to the handler lets worker threads call this method. The dialog cannot be
        // cancelled and its only button finishes the activity, so every path that shows it ends
        // the login flow.
        handler.post(new Runnable() {
            public void run() {
                AlertDialog.Builder dialog = new AlertDialog.Builder(DmmMainActivity.this);
                dialog.setTitle(titleId);
                dialog.setMessage(msgId);
                dialog.setCancelable(false);
                dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * A non-empty server message from the maintenance config replaces the default maintenance
     * text. Null and empty messages both fall back to the string resource.
     */
    private void showMenteDialog() {
        handler.post(new Runnable() {
            public void run() {
                AlertDialog.Builder dialog = new AlertDialog.Builder(DmmMainActivity.this);
                dialog.setTitle(R.string.dialog_title_mainte);
                String msg = DmmSdkCore.getMaintenanceConfig().getMessage();
                if (msg != null && msg.length() > 0) {
                    dialog.setMessage(msg);
                } else {
                    dialog.setMessage(R.string.dialog_message_mainte);
                }
                dialog.setCancelable(false);
                dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * アップグレード確認ダイアログ
     */
    private void showUpgradeConfirmDialog() {
        // Unlike the other dialogs, this one is built and shown directly without the handler, so
        // it must be called on the main thread. Both of its callers are in onActivityResult, which
        // runs on that thread.
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setCancelable(false);
        alert.setTitle(getString(R.string.dialog_title_upgrade));
        alert.setMessage(getString(R.string.dialog_message_upgrade));
        alert.setPositiveButton(getString(R.string.btn_title_upgrade),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog has no negative button and cannot be cancelled, so the
                        // upgrade prompt always leads into member authentication.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                // アカウント認証へ遷移
                                authToDmm();
                            }
                        });
                    }
                });
        AlertDialog dialog = alert.create();
        dialog.show();
    }

    /**
     * ユーザー情報でプロフィールを取得する.
     */
    private class CheckUserJob implements Job<Object, Integer> {
        /**
         * These codes are read only by checkUser's success callback. Failures never use them and
         * go through onError.
         */
        public static final int RESULT_COMPLETE = 0;
        public static final int RESULT_PROFILE_NOT_FOUND = 1;
        public static final int RESULT_ERROR_EXPLOIT_ID = 2;

        @Override
        public void start(Object params, final JobCallback<Integer> callback) {
            // The unique ID is read on the calling thread before the worker starts, so it is the
            // value stored just before checkUser was called.
            final String uniqueId = DmmSdkCore.getSettings().getUniqueId();
            new Thread() {
                @Override
                public void run() {
                    DmmApiResponse userInfo = null;
                    try {
                        // Any exception from initializeUser is reported through onError, and the
                        // early return keeps the null userInfo from being used.
                        userInfo = DmmSdkCore.initializeUser(uniqueId);
                    } catch (Exception e) {
                        if (callback != null) {
                            callback.onError(e);
                        }
                        return;
                    }
                    if (userInfo.isSuccess()) {
                        if (callback != null) {
                            callback.onSuccess(RESULT_COMPLETE);
                        }
                    } else {
                        // ERROR_NO_USER_UNREGISTERED maps to the profile screen and
                        // ERROR_EXPLOIT_ID to RESULT_ERROR_EXPLOIT_ID. Any other error number becomes
                        // an IOException carrying the server message.
                        if (userInfo.getErrorNumber() == DmmApiUserCheckResponse.ERROR_NO_USER_UNREGISTERED) {
                            if (callback != null) {
                                callback.onSuccess(RESULT_PROFILE_NOT_FOUND);
                            }
                        } else if (userInfo.getErrorNumber() == DmmApiUserCheckResponse.ERROR_EXPLOIT_ID) {
                            if (callback != null) {
                                callback.onSuccess(RESULT_ERROR_EXPLOIT_ID);
                            }
                        } else {
                            if (callback != null) {
                                callback.onError(new IOException(
                                        "ユーザー情報取得: " +
                                                userInfo.getErrorMessage()));
                            }
                        }
                    }
                }
            }.start();
        }
    }

    private class InitializeEndpointsJob implements Job<Object, Boolean> {
        @Override
        public void start(Object params, final JobCallback<Boolean> callback) {
            Log.d(TAG, "InitializeEndpointsJob");
            new Thread() {
                @Override
                public void run() {
                    try {
                        DmmSdkCore.initializeEndpoints();
                        if (callback != null) {
                            // The Boolean passed here is ignored by onCreate's callback, which
                            // only checks the maintenance flag and the development mode.
                            callback.onSuccess(false);
                        }
                    } catch (IOException e) {
                        callback.onError(e);
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onError(e);
                        }
                    }
                }
            }.start();
        }

    }

    // ストアアプリのバージョンをチェックする
    private class StoreAppUpdateCheckJob implements Job<Object, Boolean> {
        /**
         * Neither button path of this dialog calls the job's callback, so an outdated store app
         * ends the login flow. OK opens redirectUrl before finishing.
         */
        private void showStoreAppUpdateMessage(final String message,
            final String redirectUrl) {

            DmmMainActivity.this.handler.post(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder builder =
                            new AlertDialog.Builder(DmmMainActivity.this);
                    builder.setTitle("アップデート情報");
                    builder.setMessage(message);
                    builder.setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(redirectUrl));
                                    DmmMainActivity.this.startActivity(intent);
                                    dialogInterface.dismiss();
                                    DmmMainActivity.this.finish();
                                }
                            });
                    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        public void onCancel(DialogInterface dialog) {
                            DmmMainActivity.this.finish();
                        }
                    });
                    builder.setCancelable(false);
                    builder.show();
                }
            });
        }

        @Override
        public void start(Object params, final JobCallback<Boolean> callback) {
            Log.d(TAG, "ストアアプリバージョンチェック");
            try {
                // A missing store app throws NameNotFoundException here, before any request is
                // sent, and that exception reaches checkStoreAppVersion's onError.
                final PackageInfo info = AppStoreUtil
                        .getStoreAppPackageInfo(DmmMainActivity.this);
                AppStoreUtil
                        .requestStoreAppVersion(DmmApi.getBatchApi())
                        .executeAsync(
                        new DmmRequestEventListener<DmmAndroidApiGetVersionResponse>() {

                    @Override
                    public boolean onException(Exception e) {
                        return super.onException(e);
                    }

                    @Override
                    public void onSuccess(DmmAndroidApiGetVersionResponse response) {
                        if (response.isApiSuccess()) {
                            Log.d(TAG, "Local Version:" + info.versionCode);
                            Log.d(TAG, "Remote Version:" + response.getVersion());
                            // Worked example: local versionCode 5 and remote version 6 show the
                            // update dialog. Local 6 and remote 6 (or a newer local build) call
                            // onSuccess(true) and the login continues.
                            if (info.versionCode < response.getVersion()) {
                                StoreAppUpdateCheckJob.this.showStoreAppUpdateMessage(
                                    response.getMessage(), response.getRedirectUrl());
                            } else {
                                if (callback != null) {
                                    callback.onSuccess(true);
                                }
                            }
                        } else {
                            Log.d(TAG, "API ERROR:" + response.getErrorCode());
                            // An API-level failure is reported and shown here directly. The
                            // callback is only tested for null and is not called, so
                            // checkStoreAppVersion's onError does not run for this case.
                            if (callback != null) {
                                dispatchTaskEvent(new Exception("ゲームストアバージョンチェック: ステータス [" + response.getErrorCode() + "] "+response.getErrorMessage()) );
                                showErrorDialog(R.string.dialog_title_error, R.string.dialog_message_error);
                            }
                        }
                    }

                    @Override
                    public void onError(DmmAndroidApiGetVersionResponse response) {
                        // A failed version request still reports true, so login continues as if
                        // the store app were current.
                        if (callback != null) {
                            callback.onSuccess(true);
                        }
                    }
                }, DmmMainActivity.this.getApplicationContext());
            } catch (PackageManager.NameNotFoundException e) {
                if (callback != null) {
                    callback.onError(e);
                }
            }
        }
    }

    /**
     * The error code and message from DmmApiError are reported in an error event, then the auth
     * error dialog closes the activity.
     */
    private void onGuestFailed(DmmApiError error) {
        dispatchTaskEvent(new Exception("Acme認証: ステータス [" + error.getErrorCode() + "] "+error.getErrorMessage()));
        showErrorDialog(R.string.dialog_title_error, R.string.dialog_message_autherror);
    }
}
