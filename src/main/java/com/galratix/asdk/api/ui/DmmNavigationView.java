/*
 * A navigation drawer view that fills a fixed layout with menu buttons, wires each one to an
 * activity, web page or store screen, and shows up to two recommended free apps fetched from a
 * home-info endpoint. Construction runs initialize, which sets up the buttons and then calls
 * apiConnect; the response is stored in mHomeInfo and flows through loadHomeInfo,
 * loadFreeRecommended and setFreeRecommended into the recommendation item views. The point,
 * my-game, setting and inquiry buttons first check guest mode and, when it is on, run a
 * GradeCheckTask whose callback picks an upgrade prompt or the normal destination. The store-bound
 * actions share one pattern: an explicit store intent when the package lookup succeeds, else a web
 * download page chosen by the adult setting.
 */
package com.galratix.asdk.api.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import jp.co.galratix.dmmgames.gg_x_a.R;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.galratix.asdk.api.DmmApi;
import com.galratix.asdk.api.DmmPerson;
import com.galratix.asdk.api.DmmSdk;
import com.galratix.asdk.api.response.DmmPeopleResponse;
import com.galratix.asdk.core.DmmSdkCore;
import com.galratix.asdk.core.sandbox.entity.SandboxUserInfo;
import com.galratix.asdk.core.sandbox.util.DmmCommonUtil;
import com.galratix.asdk.core.store.DmmApiError;
import com.galratix.asdk.core.store.DmmListener;
import com.galratix.asdk.core.store.GetHomeInfoConnection;
import com.galratix.asdk.core.store.GetHomeInfoEntity;
import com.galratix.asdk.core.ui.ExpandableHeightImageView;
import com.galratix.asdk.core.util.AppStoreUtil;
import com.galratix.asdk.core.util.LruCache;
import com.galratix.asdk.core.util.Util;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.google.android.material.navigation.NavigationView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ナビゲーションのレイアウトクラス
 * 
 *
 */
public class DmmNavigationView extends NavigationView {
	/**
	 * Written only by the home-info response callback in apiConnect and read by loadHomeInfo; it
	 * stays null if the request fails.
	 */
	private GetHomeInfoEntity.Data mHomeInfo;
	/**
	 * Filled from the android layout_gravity attribute in initialize and exposed through
	 * getLayoutGravity; stays LEFT when no attributes are given.
	 */
	private int layoutGravity = Gravity.LEFT;

	/** レコメンドアプリ表示数 */
	private static final int RECOMMEND_FREE_APP_NUM = 2;
	
	/** コンテクスト */
	private Context context;

	/**
	 * コンストラクタ
	 * @param context コンテクスト
	 */
	public DmmNavigationView(Context context) {
		super(context);
		initialize(context, null);
	}

	/**
	 * コンストラクタ
	 * @param context コンテクスト
	 * @param attrs 属性set
	 */
	public DmmNavigationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context, attrs);
	}

	/**
	 * コンストラクタ
	 * @param context コンテクスト
	 * @param attrs 属性set
	 * @param defStyle スタイル
	 */
	public DmmNavigationView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize(context, attrs);
	}
	
	/**
	 * 初期化処理
	 * @param context コンテクスト
	 * @param attrs 属性set
	 */
	private void initialize(Context context, AttributeSet attrs) {
		// Kept so that the Unity title lookup and the logout dialog can use the construction
		// context, which the click handlers also cast to Activity.
		this.context = context;
		if( attrs != null ) {
			TypedArray styledAttrs =
			context.obtainStyledAttributes( attrs,  new int[]{android.R.attr.layout_gravity});
			if( styledAttrs != null ) {
				// Only one attribute was requested, so the single index 0 holds layout_gravity;
				// the typed array is recycled afterwards whether or not the value was read.
				if( styledAttrs.length() ==1 ) {
					layoutGravity = styledAttrs.getInteger(0, Gravity.LEFT);
				}
				styledAttrs.recycle();
			}
		}
		
		// Inflates the menu layout into this view; every findViewById below depends on the ids in
		// that layout, so this must run first.
		View.inflate( context, R.layout.navigation_view, this );

		RelativeLayout storeTopLayout = findViewById( R.id.storeTopLayout );
		Button pointButton = findViewById( R.id.pointButton );
		Button myGameButton = findViewById( R.id.myGameButton );
		Button communityButton = findViewById( R.id.communityButton );
		Button settingButton = findViewById( R.id.settingButton );
		Button ruleButton = findViewById( R.id.ruleButton );
		Button inquiryButton = findViewById( R.id.inquiryButton );
		Button notificationButton = findViewById(R.id.notificationButton);


		// Button labels come from the SDK's web-view title configuration rather than static string
		// resources.
		settingButton.setText( DmmSdkCore.getWebViewTitleConfig().getSetting() );
		ruleButton.setText( DmmSdkCore.getWebViewTitleConfig().getRule() );
		inquiryButton.setText( DmmSdkCore.getWebViewTitleConfig().getInquiry() );
		pointButton.setText( DmmSdkCore.getWebViewTitleConfig().getPoint() );
		myGameButton.setText( DmmSdkCore.getWebViewTitleConfig().getMygame());
		notificationButton.setText( DmmSdkCore.getWebViewTitleConfig().getNotification() );
		// In the Unity build the community button gets neither this label nor a click listener
		// from this code.
		if ( !Util.isUnitySdk() ) {
			communityButton.setText( DmmSdkCore.getWebViewTitleConfig().getCommunity() );
		}

		/* ストアトップ */
		final Activity act = (Activity) context;
		// The context was cast to Activity just above, so constructing this view with a
		// non-Activity context throws ClassCastException; every handler that starts activities
		// through act relies on that cast.
		storeTopLayout.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				try {
					// Used only for its exception: when it throws NameNotFoundException the catch
					// block swaps the explicit component for a VIEW intent to a download page,
					// chosen by the adult flag.
					AppStoreUtil.getStoreAppPackageInfo(getContext());
					intent.setComponent(new ComponentName("com.galratix.app.store",
					             "com.galratix.app.store.activity.MainActivity"));
					intent.putExtra("extrakeyIsAdult",DmmSdkCore.getSettings().isAdult());
				} catch (PackageManager.NameNotFoundException e) {
					intent.setAction("android.intent.action.VIEW");
					intent.setData(Uri.parse(DmmSdkCore.getSettings().isAdult()
									            ? "http://www.adult-portal.example/app/-/appstore/download/"
											    : "http://www.general-portal.example/app/-/appstore/download/" ));
				}
				getContext().startActivity( intent );
			}
		});

		/* ポイント */
		pointButton.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only in guest mode is the grade fetched from the server before navigating;
				// otherwise the point page opens at once.
				if (Util.isGuestMode()) {
					// The task runs the profile request off the main thread, and its callback runs
					// on the main thread, so onGuest and onMember may start activities directly.
					new GradeCheckTask(new GradeCheckCallbackListener() {

						// ゲスト状態のユーザーだった場合
						@Override
						public void onGuest() {
							AppStoreUtil.callGuestUpGrade(act);
						}

						// 会員状態のユーザーだった場合
						@Override
						public void onMember() {
							forwardWebView( act, 7 );
						}
					}).execute();
				} else {
					// 会員状態
					forwardWebView( act, 7 );
				}
			}
		});

		/* マイゲームページ */
		myGameButton.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Util.isGuestMode()) {
					new GradeCheckTask(new GradeCheckCallbackListener() {

						// ゲスト状態のユーザーだった場合
						@Override
						public void onGuest() {
							AppStoreUtil.callGuestUpGrade(act);
						}

						// 会員状態のユーザーだった場合
						@Override
						public void onMember() {
							forwardMyGame();
						}
					}).execute();
				} else {
					// 会員状態
					forwardMyGame();
				}
			}
		});

		/* コミュニティ */
		if ( !Util.isUnitySdk() ) {
			// With no community endpoint configured the button is disabled and greyed out instead
			// of getting a listener, so it never parses a null URL.
			if ( DmmSdkCore.getPortalAppEndpoints().getCommunity() == null ) {
				communityButton.setEnabled( false );
				communityButton.setBackgroundColor( getResources().getColor( R.color.disabledBackground ) );
			}
			else {
				communityButton.setOnClickListener( new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(DmmSdkCore.getPortalAppEndpoints().getCommunity()));
						act.startActivity(intent);
					}
				});
			}
		}

		/* 設定 */
		settingButton.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Util.isGuestMode()) {
					new GradeCheckTask(new GradeCheckCallbackListener() {

						// ゲスト状態のユーザーだった場合
						@Override
						public void onGuest() {
							AppStoreUtil.callGuestUpGrade(act);
						}

						// 会員状態のユーザーだった場合
						@Override
						public void onMember() {
							forwardWebView( act, 4 );
						}
					}).execute();
				} else {
					// 会員状態
					forwardWebView( act, 4 );
				}
			}
		});

		/* 利用規約 */
		ruleButton.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(DmmSdkCore.getPortalAppEndpoints().getRule()) );
				act.startActivity(intent);
			}
		});

		/* お問い合わせ */
		inquiryButton.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				if (Util.isGuestMode()) {
					new GradeCheckTask(new GradeCheckCallbackListener() {

						// ゲスト状態のユーザーだった場合
						@Override
						public void onGuest() {
							AppStoreUtil.callGuestUpGrade(act);
						}

						// 会員状態のユーザーだった場合
						@Override
						public void onMember() {
							forwardWebView( act, 3 );
						}
					}).execute();
				} else {
					// 会員状態
					forwardWebView( act, 3 );
				}
			}
		});

		/* お知らせ */
		notificationButton.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same pattern as the store-top button, but targeting the announcement list
				// screen.
				Intent intent = new Intent();
				try {
					AppStoreUtil.getStoreAppPackageInfo(getContext());
					intent.setComponent(new ComponentName("com.galratix.app.store",
					        "com.galratix.app.store.activity.AnnouncementListActivity"));
					intent.putExtra("extrakeyIsAdult",DmmSdkCore.getSettings().isAdult());
				} catch (PackageManager.NameNotFoundException e) {
					intent.setAction("android.intent.action.VIEW");
					intent.setData(Uri.parse(DmmSdkCore.getSettings().isAdult()
							? "http://www.adult-portal.example/app/-/appstore/download/"
						    : "http://www.general-portal.example/app/-/appstore/download/" ));
				}
				getContext().startActivity( intent );
			}
		});
		
		// sandbox 時はログアウトボタンを表示します。
		if ("sandbox".equals(DmmSdk.getSettings().getDevelopmentMode())
				|| "guest_sandbox".equals(DmmSdk.getSettings().getDevelopmentMode())) {
			// The logout button is only made visible and wired in the two sandbox development
			// modes; in other modes it is left as the layout defines it.
			Button sandboxLogoutButton = findViewById(R.id.logoutButton);
			sandboxLogoutButton.setVisibility(View.VISIBLE);
			sandboxLogoutButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					showLogoutDialog();
				}
			});
		}
		
		// When reached from a constructor, mHomeInfo has not been set yet, so this branch always
		// calls apiConnect there.
		if (mHomeInfo == null) {
			apiConnect();
		} else {
			loadHomeInfo();
		}
	}

	/**
	 * APIに接続し、必要な情報を取得する
	 */
	private void apiConnect() {
		Map<String, String> param = new HashMap<String, String>();
		// The endpoint receives the adult setting as the string "1" or "0" under is_adult.
		String isAdult = DmmSdkCore.getSettings().isAdult() ? "1" : "0";
		param.put( "is_adult", isAdult );
		new GetHomeInfoConnection<GetHomeInfoEntity>(getContext(),
				param,
				GetHomeInfoEntity.class,
                new DmmListener<GetHomeInfoEntity>() {
                    @Override
                    public void onResponse(GetHomeInfoEntity response) {
                        // Stores the payload before rendering so loadHomeInfo can read it from the
                        // field.
                        mHomeInfo = response.getData();
                        loadHomeInfo();
                    }

                    // Both the API error and the network error are ignored, so on failure no
                    // recommendation item is touched and mHomeInfo stays null.
                    @Override
                    public void onErrorResponse(DmmApiError error) {
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }).connection();
	}

	private void loadHomeInfo() {
		// Guards against being called before any response has arrived.
		if( mHomeInfo != null) {
			loadFreeRecommended(mHomeInfo.getFreeRecommended());
		}
	}

	/**
	 * 情報読み込み
	 * @param freeRecommended
	 */
	private void loadFreeRecommended(GetHomeInfoEntity.FreeRecommended freeRecommended) {
		// Rendering is skipped unless the block, its key visual URL, key application and list are
		// all present; only the list is actually read further on.
		if (freeRecommended == null || freeRecommended.getKeyVisualUrl() == null || freeRecommended.getKeyApplication() == null || freeRecommended.getList() == null) {
			return;
		}
		setFreeRecommended(freeRecommended);
	}

	/**
	 * フリー推奨をセット
	 * @param freeRecommended フリー推奨
	 */
	private void setFreeRecommended(GetHomeInfoEntity.FreeRecommended freeRecommended) {
		// おすすめアプリ表示
		RequestQueue requestQueue = Volley.newRequestQueue(getContext());

		// Exactly two slots exist, matching RECOMMEND_FREE_APP_NUM; getAndroidApps never returns
		// more than that, so get(i) in the loop below stays in range.
		List<View> freeAppViewList = new ArrayList<View>();
		freeAppViewList.add(findViewById(R.id.freeAppItemFirst));
		freeAppViewList.add(findViewById(R.id.freeAppItemSecond));

		final List<GetHomeInfoEntity.FreeApplication> apps = getAndroidApps(freeRecommended);
		// With no eligible app the section's visibility is left unchanged, and the loop below does
		// not run.
		if (apps.size() != 0) {
			findViewById(R.id.freeAppSection).setVisibility(View.VISIBLE);
		}

		for (int i = 0; i < apps.size(); ++i) {
			freeAppViewList.get(i).setVisibility(View.VISIBLE);

			final int index = i;
			freeAppViewList.get(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// 詳細画面を開く
					forwardOlgDetail(apps.get(index).getAppId(), apps.get(index).getTitle());
				}
			});

			ExpandableHeightImageView image = freeAppViewList.get(i).findViewById(R.id.freeAppImage);
			image.setDefaultImageResId(R.drawable.app_image_placeholder);
			image.setErrorImageResId(R.drawable.app_image_placeholder);
			// Each item builds a new ImageLoader with its own LruCacheSample over the shared
			// request queue; the placeholder is shown while loading and on error.
			image.setImageUrl(apps.get(i).getImageUrl(), new ImageLoader(requestQueue, new LruCacheSample()));

			int textViewId;
			// In the Unity build the title id is resolved by name at run time from the host
			// package, so it may not match any view; the null check below handles that.
			if (Util.isUnitySdk()) {
				textViewId = context.getResources().getIdentifier("gridItemAppName", "id", context.getPackageName());
			}
			else {
				textViewId = R.id.freeAppTitle;
			}

			final TextView title = freeAppViewList.get(i).findViewById(textViewId);
			if (title != null) {
				title.setText(apps.get(i).getTitle());
				title.setLines(2);
				// Sets the text first, then re-trims it after the first layout pass, when the text
				// view has been measured.
				title.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@SuppressLint("NewApi")
					@Override
					public void onGlobalLayout() {
						// removeOnGlobalLayoutListener exists only from API 16, so older versions
						// use the deprecated removeGlobalOnLayoutListener; removing first makes
						// the listener run once.
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
							title.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						else
							title.getViewTreeObserver().removeOnGlobalLayoutListener(this);
						// Cuts the title to two lines with an ellipsis at the end, then fixes the
						// height at two lines again.
						title.setText(Util.multilineEllipsize(title, 2, TextUtils.TruncateAt.END));
						title.setLines(2);
					}
				});
			}
			// The new badge is only ever shown here; it is never hidden again.
			if (apps.get(i).isNew()) {
				freeAppViewList.get(i).findViewById(R.id.freeAppNewBadge).setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Keeps entries in list order that are Android apps and are not this app, stopping at two; for
	 * example [A android, B not android, C android with this app's id, D android, E android] gives
	 * [A, D].
	 */
	private List<GetHomeInfoEntity.FreeApplication> getAndroidApps(GetHomeInfoEntity.FreeRecommended freeRecommended) {
		List<GetHomeInfoEntity.FreeApplication> freeApps = new ArrayList<GetHomeInfoEntity.FreeApplication>();
		for (GetHomeInfoEntity.FreeApplication freeApp : freeRecommended.getList()) {
			if (freeApp.isAndroidApp()) {
				if (DmmSdk.getSettings().getAppId().equals(freeApp.getAppId())) {
					continue;	// 自アプリは表示しない
				}
				freeApps.add(freeApp);
				if (freeApps.size() == RECOMMEND_FREE_APP_NUM) {
					break;
				}
			}
		}
		return freeApps;
	}


	/**
	 * ネットゲーム詳細画面に遷移させる
	 * @param appId アプリID
	 */
	private void forwardOlgDetail(String appId) {
		// An empty app id opens nothing.
		if( DmmCommonUtil.isEmpty( appId ) == true ) return;
		Intent intent = new Intent();
		try {
			AppStoreUtil.getStoreAppPackageInfo(getContext());
			intent.setAction( "android.intent.action.VIEW" );
			intent.setData( Uri.parse( "dmmgamestore://netgame" ) );
			intent.putExtra( "extrakeyAppId", appId );
			intent.putExtra( "extrakeyIsAdult",DmmSdkCore.getSettings().isAdult() );
		} catch (PackageManager.NameNotFoundException e) {
			intent.setAction("android.intent.action.VIEW");
			intent.setData(Uri.parse(DmmSdkCore.getSettings().isAdult()
					? "http://www.adult-portal.example/app/-/appstore/download/"
				    : "http://www.general-portal.example/app/-/appstore/download/" ));
		}
		getContext().startActivity( intent );
	}

	/**
	 * ネットゲーム詳細画面に遷移させる
	 * @param appId アプリID
	 * @param title アプリタイトル
	 */
	private void forwardOlgDetail(String appId, String title) {
		// Delegates to the single-argument form; the title is not used.
		forwardOlgDetail(appId);
	}

	/**
	 * Asks the profile API for the current user's grade so guest-mode clicks can tell guests from
	 * members.
	 */
	private class GradeCheckTask extends AsyncTask<Void, Void, String> {

		private GradeCheckCallbackListener mListener;

		public GradeCheckTask(GradeCheckCallbackListener callbackListener) {
			mListener = callbackListener;
		}

		@Override
		protected String doInBackground(Void... params) {
			// Default used when the request fails or throws IOException; since it is not "1",
			// those cases go to onMember.
			String grade = "2";
			try {
				DmmPeopleResponse response = DmmApi.getRequestApi().requestProfile().execute();
				if (response.isSuccess()) {
					// On success the grade of the first person in the response is used.
					grade = response.getPersons().get(0).getGrade();
				}

			} catch (IOException e) {
				e.printStackTrace();
			}

			return grade;
		}

		@Override
		protected void onPostExecute(String grade) {

			// ゲストなら１が返ってくる
			if ("1".equals(grade)) {
				// Any grade other than exactly "1", including null, goes to onMember.
				mListener.onGuest();
			} else {
				mListener.onMember();
			}
		}
	}


	/**
	 * Two outcomes of a grade check; each guest-mode button supplies its own pair of actions.
	 */
	private interface GradeCheckCallbackListener {

		/**
		 * ゲストだった場合
		 */
		void onGuest();

		/**
		 * ゲストではなかった場合( 会員の場合 )
		 */
		void onMember();
	}


	/**
	 * WebView画面に遷移させる
	 * @param activity アクティビティ
	 */
	private void forwardWebView(Activity activity, int page) {
		// The page number is passed as the PAGE extra for DmmWebViewActivity to read; this view
		// uses 7 for point, 4 for setting and 3 for inquiry.
		Intent intent = new Intent(activity, DmmWebViewActivity.class);
		intent.putExtra( "PAGE", page );
		activity.startActivity( intent );
	}

	/**
	 * マイゲーム画面に遷移させる
	 */
	private void forwardMyGame() {
		Intent intent = new Intent();
		try {
			// Opens the store's my-app screen when the lookup succeeds, else the same
			// download-page fallback as the other store buttons.
			AppStoreUtil.getStoreAppPackageInfo(getContext());
			intent.setComponent(new ComponentName("com.galratix.app.store",
			             "com.galratix.app.store.activity.MyAppActivity"));
			intent.putExtra( "extrakeyIsAdult",DmmSdkCore.getSettings().isAdult() );
		} catch (PackageManager.NameNotFoundException e) {
			intent.setAction("android.intent.action.VIEW");
			intent.setData(Uri.parse(DmmSdkCore.getSettings().isAdult()
					? "http://www.adult-portal.example/app/-/appstore/download/"
				    : "http://www.general-portal.example/app/-/appstore/download/" ));
		}
		getContext().startActivity( intent );
	}

	/**
	 * ログアウトダイアログ表示
	 */
	private void showLogoutDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle(R.string.logoutDialogTitle);
		dialog.setMessage(R.string.logoutDialogMessage);
		dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Stored sandbox user data and the consumer token are cleared before the main
				// activity restarts, so it starts without the old login.
				new SandboxUserInfo(context).clearUserInfo();
				DmmSdkCore.clearConsumerToken();
				
				Toast.makeText(context, "ログアウトしました", Toast.LENGTH_SHORT).show();
				Activity activity = (Activity)context;
				dialog.dismiss();
				// Starts a fresh main activity and finishes the current one, relying on the
				// context being an Activity.
				activity.startActivity(new Intent(activity, DmmMainActivity.class));
				activity.finish();
			}
		});
		dialog.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	/**
	 * Returns the gravity read from layout_gravity at construction, LEFT by default.
	 */
	public int getLayoutGravity() {
		return layoutGravity;
	}

	/**
	 * Memory-only bitmap cache for Volley's ImageLoader, keyed by image URL and bounded by total
	 * bitmap size in kilobytes.
	 */
	public class LruCacheSample implements ImageLoader.ImageCache {
		private LruCache<String, Bitmap> mMemoryCache;

		LruCacheSample() {
			// The capacity is an eighth of the maximum heap in kilobytes; for a 256 MB heap that
			// is 262144 KB, giving a 32768 KB cache.
			final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
			final int cacheSize = maxMemory / 8;

			mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
				@Override
				protected int sizeOf(String key, Bitmap bitmap) {
					// Each entry weighs its row bytes times its height in kilobytes, the unit of the
					// capacity; a 100 by 100 ARGB_8888 bitmap has 400-byte rows and weighs 39.
					return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
				}
			};
		}

		@Override
		public Bitmap getBitmap(String url) {
			return mMemoryCache.get(url);
		}

		@Override
		public void putBitmap(String url, Bitmap bitmap) {
			mMemoryCache.put(url, bitmap);
		}

	}
}
