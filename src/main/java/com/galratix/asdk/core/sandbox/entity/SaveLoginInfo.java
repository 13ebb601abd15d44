/*
 * Wraps one private SharedPreferences file and keeps three values under fixed keys: a string seed,
 * an optional saved login id, and the check box flag that goes with it. Every setter writes
 * through apply(), which updates the in-memory copy at once and the disk later, so a getter called
 * right after a setter already sees the new value.
 */
package com.galratix.asdk.core.sandbox.entity;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Sandbox login settings kept in plain SharedPreferences: the seed of the Encryptor key, and the
 * login id the user chose to save with its check box state.
 */
public class SaveLoginInfo {

	private static final String PREF_NAME = "sdk_pref_sandbox_save_login_info";
	private static final String KEY_ID = "id";
	private static final String KEY_SAVE_LOGIN_ID = "save_login_id";
	private static final String KEY_SAVE_LOGIN_ID_CHECK = "save_login_id_check";

	private final SharedPreferences pref;

	public SaveLoginInfo(Context context) {
		// MODE_PRIVATE limits the file to this app, and every instance opened with the same name
		// works on the same preferences.
		this.pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * The seed of the Encryptor key; null until Encryptor.generateKey stores one.
	 */
	public String getId() {
		return pref.getString(KEY_ID, null);
	}

	public void setId(String id) {
		pref.edit().putString(KEY_ID, id).apply();
	}

	/**
	 * Null when no id is saved.
	 */
	public String getSaveLoginId() {
		return pref.getString(KEY_SAVE_LOGIN_ID, null);
	}

	/**
	 * A null id removes the saved one.
	 */
	public void setSaveLoginId(String saveLoginId) {
		pref.edit().putString(KEY_SAVE_LOGIN_ID, saveLoginId).apply();
	}

	public boolean getSaveLoginIdCheck() {
		// Defaults to false, so the box starts unchecked until a value is saved.
		return pref.getBoolean(KEY_SAVE_LOGIN_ID_CHECK, false);
	}

	public void setSaveLoginIdCheck(boolean saveLoginIdCheck) {
		pref.edit().putBoolean(KEY_SAVE_LOGIN_ID_CHECK, saveLoginIdCheck).apply();
	}
}
