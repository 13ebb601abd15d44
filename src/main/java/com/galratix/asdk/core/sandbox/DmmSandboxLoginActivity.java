/*
 * Shows a login form, posts the credentials through LoginConnection, and on success finishes the
 * screen. useOnResult, taken from the intent, controls whether the screen sets activity results
 * and writes the returned unique and secure ids into the guest or regular user-info store.
 * isGuestMode changes the prompt, hides the save-login-id checkbox and reverses the grade rule.
 * Outside guest mode, SaveLoginInfo keeps the checkbox state and the last login id and pre-fills
 * the form on the next open. A progress dialog is shown before each request and dismissed on each
 * outcome path.
 */
package com.galratix.asdk.core.sandbox;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import jp.co.galratix.dmmgames.gg_x_a.R;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.galratix.asdk.api.DmmSdk;
import com.galratix.asdk.core.sandbox.entity.GuestSandboxUserInfo;
import com.galratix.asdk.core.sandbox.entity.SandboxUserInfo;
import com.galratix.asdk.core.sandbox.entity.SaveLoginInfo;
import com.galratix.asdk.core.sandbox.login.DmmApiError;
import com.galratix.asdk.core.sandbox.login.DmmListener;
import com.galratix.asdk.core.sandbox.login.LoginConnection;
import com.galratix.asdk.core.sandbox.login.LoginResult;
import com.galratix.asdk.core.sandbox.util.DmmCommonUtil;

import java.util.HashMap;
import java.util.Map;

public class DmmSandboxLoginActivity extends Activity implements View.OnClickListener {

	public static final String LOGIN_SUCCESS = "ログインしました。";
	public static final String LOGOUT_OFF = "ログアウト済みです。";
	public static final String LOGOUT_SUCCESS = "ログアウトしました。";
	public static final String CANCELD_LOGIN = "CANCELD_LOGIN";

	private String pass;
	private EditText passwordText;
	private ProgressDialog progressDialog;
	private EditText loginText;
	private String loginId;
	private boolean useOnResult;
	private ImageButton loginButton;
	private Button closeBtn;
	private boolean isGuestMode;

	/**
	 * In guest mode only grade "1" passes; otherwise any other grade passes, null included. For
	 * example, grade "2" is accepted for a normal login and rejected for a guest login.
	 */
	private boolean checkGrade(String grade) {
		return (isGuestMode ? "1".equals(grade) : !"1".equals(grade));
	}

	private void initViews() {
		this.loginButton = findViewById(R.id.login_button);
		this.loginButton.setOnClickListener(this);
		this.closeBtn = findViewById(R.id.close_button);
		this.closeBtn.setOnClickListener(this);
		this.loginText = findViewById(R.id.login_id_text);
		this.passwordText = findViewById(R.id.password_text);
	}

	/**
	 * Empty input is caught before any request is sent; in that case only an inline message is
	 * shown and the form stays open.
	 */
	private void login() {
		LoginConnection<LoginResult> connection;
		loginId = loginText.getText().toString();
		pass = passwordText.getText().toString();
		if (DmmCommonUtil.isEmpty(loginId) || DmmCommonUtil.isEmpty(pass)) {
			((TextView)findViewById(R.id.message_text)).setText(getString(R.string.login_input_empty));
			dismissLoading();
			return;
		}
		// DmmApiRequest serializes this map to JSON and sends it as the single "params" form
		// field.
		Map<String, String> params = new HashMap<String, String>();
		params.put("loginId", loginId);
		params.put("password", pass);
		params.put("jpStatus", "1");
		params.put("isAdult", "1");
		params.put("remoteAddress", "");
		params.put("loginKind", "dmmportal");
		params.put("httpAcceptLanguage", "ja");
		DmmListener<LoginResult> listener = new DmmListener<LoginResult>() {

			@Override
			public void onErrorResponse(DmmApiError error) {
				// A new error is built from the code alone so that its own message is shown in the
				// form.
				DmmApiError dmmApiErrorResponse = new DmmApiError(error.getErrorCode());
				TextView textView = findViewById(R.id.message_text);
				textView.setText(dmmApiErrorResponse.getErrorMessage());
				String errorUrl = error.getErrorUrl();
				// The result is set first, so a finish below carries it.
				if (useOnResult) {
					Intent intent = new Intent();
					intent.putExtra("loginErrorMessageFromPortalApp", error.getErrorMessage());
					setResult(RESULT_CANCELED, intent);
				}
				// A non-empty error URL is opened in a viewer and this screen closes; otherwise
				// the screen stays open for another try.
				if (!errorUrl.isEmpty()) {
					Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(errorUrl));
					startActivity(intent);
					finish();
				}
				dismissLoading();
			}

			@Override
			public void onResponse(LoginResult response) {
				// The grade is checked only in the "guest_sandbox" and "guest_release" development
				// modes; any other mode accepts every grade.
				if (!"guest_sandbox".equals(DmmSdk.getSettings().getDevelopmentMode()) && !"guest_release".equals(DmmSdk.getSettings().getDevelopmentMode())) {
					loginSuccessProc(response);
					return;
				}
				int messageId;
				if (checkGrade(response.getData().getGrade())) {
					loginSuccessProc(response);
					return;
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(DmmSandboxLoginActivity.this);
				builder.setTitle(getString(R.string.grade_error_title));
				if (isGuestMode) {
					messageId = R.string.grade_error_guest_message;
				} else {
					messageId = R.string.grade_error_message;
				}
				builder.setMessage(getString(messageId));
				// Because the dialog cannot be cancelled, only OK closes it. OK dismisses the
				// progress dialog and leaves the form open without storing anything.
				builder.setCancelable(false);
				builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dismissLoading();
					}
				});
				builder.show();
				return;
			}
		};
		// Handles transport and parse failures reported by Volley. API-level failures arrive
		// instead through the DmmListener above.
		Response.ErrorListener errorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
				if (useOnResult) {
					Intent intent = new Intent();
					intent.putExtra("loginErrorMessageFromPortalApp", error.getMessage());
					setResult(RESULT_CANCELED, intent);
				}
				dismissLoading();
			}
		};
		// The dialog is shown before the request starts so that each callback can dismiss it.
		showLoading();
		connection = new LoginConnection<LoginResult>(this, params, LoginResult.class, listener, errorListener);
		connection.connection();
	}

	/**
	 * Writes the ids into the store that matches the mode, the same store
	 * DmmSandboxAuthenticationActivity reads to confirm success, and returns the typed login id as
	 * "inputId".
	 */
	private void loginSuccessProc(LoginResult result) {
		saveLoginId();
		if (useOnResult) {
			String uniqueId = result.getData().getUniqueId();
			String secureId = result.getData().getSecureId();
			if (isGuestMode) {
				GuestSandboxUserInfo info = new GuestSandboxUserInfo(this);
				info.setUniqueId(uniqueId);
				info.setSecureId(secureId);
			} else {
				SandboxUserInfo info = new SandboxUserInfo(this);
				info.setUniqueId(uniqueId);
				info.setSecureId(secureId);
			}
			Intent intent = new Intent();
			intent.putExtra("inputId", loginId);
			setResult(RESULT_OK, intent);
		}
		Toast.makeText(getApplicationContext(), LOGIN_SUCCESS, Toast.LENGTH_LONG).show();
		dismissLoading();
		finish();
	}

	/**
	 * A login id is kept only when the box is checked and the field is not empty; in every other
	 * case null is stored. The checkbox state is saved separately.
	 */
	private void saveLoginId() {
		boolean checked = ((CheckBox)findViewById(R.id.save_login_id_check)).isChecked();
		SaveLoginInfo info = new SaveLoginInfo(getApplicationContext());
		String saveLoginId;
		if (!checked) {
			saveLoginId = null;
		} else{
			if (DmmCommonUtil.isEmpty(this.loginText.getText().toString())) {
				saveLoginId = null;
			} else {
				saveLoginId = this.loginText.getText().toString();
			}
		}
		info.setSaveLoginId(saveLoginId);
		info.setSaveLoginIdCheck(checked);
	}

	/**
	 * Restores the saved checkbox first, then fills the field only if that checkbox is on and a
	 * saved id exists; otherwise the field is cleared.
	 */
	private void updateSaveLoginStatus() {
		SaveLoginInfo info = new SaveLoginInfo(getApplicationContext());
		EditText loginText = findViewById(R.id.login_id_text);
		((CheckBox) findViewById(R.id.save_login_id_check)).setChecked(info.getSaveLoginIdCheck());
		boolean checked = ((CheckBox) findViewById(R.id.save_login_id_check)).isChecked();
		String saveLoginId = info.getSaveLoginId();
		if (!checked || DmmCommonUtil.isEmpty(saveLoginId)) {
			loginText.setText("");
		} else {
			loginText.setText(saveLoginId);
		}
	}

	/**
	 * Does nothing before showLoading has run, as on the empty-input path in login.
	 */
	protected void dismissLoading() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.login_button) {
			// Any exception thrown while starting the request is printed and swallowed, so the
			// form stays open.
			try {
				login();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (v.getId() == R.id.close_button) {
			if (useOnResult) {
				Intent intent = new Intent();
				// The fixed CANCELD_LOGIN marker lets callers tell a user cancel apart from an API
				// error message.
				intent.putExtra("loginErrorMessageFromPortalApp", "CANCELD_LOGIN");
				setResult(RESULT_CANCELED, intent);
			}
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		initViews();
		Intent intent = getIntent();
		useOnResult = intent.getBooleanExtra("loginActivityRefererUserOnResult", false);
		isGuestMode = intent.getBooleanExtra("extrakeyGuestMode", false);
		// Guest mode returns before updateSaveLoginStatus, so no saved login id is restored into
		// the form.
		if (isGuestMode) {
			((TextView) findViewById(R.id.message_text)).setText(getString(R.string.guest_login_message));
			findViewById(R.id.save_login_id_check).setVisibility(View.GONE);
			return;
		}
		updateSaveLoginStatus();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key returns the same cancel result as the close button; the default handling
		// then finishes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && useOnResult) {
			Intent intent = new Intent();
			intent.putExtra("loginErrorMessageFromPortalApp", "CANCELD_LOGIN");
			setResult(RESULT_CANCELED, intent);
		}
		return super.onKeyDown(keyCode, event);
	}

	protected void showLoading() {
		// The dialog is created once and reused for later attempts.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getString(R.string.loading_message));
			progressDialog.setCanceledOnTouchOutside(false);
		}
		progressDialog.show();
	}
}
