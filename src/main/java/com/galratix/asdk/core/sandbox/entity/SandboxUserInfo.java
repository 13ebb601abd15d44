/*
 * Persists the sandbox user's unique id and secure id in a private preferences file, encrypting
 * them on write and decrypting them on read through Encryptor. Subclasses choose the file through
 * the package-private constructor.
 */
package com.galratix.asdk.core.sandbox.entity;

import android.content.Context;
import android.content.SharedPreferences;

import com.galratix.asdk.core.sandbox.util.Encryptor;

/**
 * The member user signed in through the sandbox login. The unique id and secure id are stored
 * in SharedPreferences encrypted by Encryptor (Base64 of the ciphertext).
 */
public class SandboxUserInfo {

	private static final String PREF_NAME = "sdk_pref_sandbox_user_info";
	private static final String KEY_UNIQUE_ID = "unique_id";
	private static final String KEY_SECURE_ID = "secure_id";

	private final Context context;
	private final SharedPreferences pref;

	public SandboxUserInfo(Context context) {
		this(context, PREF_NAME);
	}

	SandboxUserInfo(Context context, String prefName) {
		this.context = context;
		// MODE_PRIVATE keeps the file readable by this app alone.
		this.pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
	}

	/**
	 * Null when none is stored or it cannot be decrypted.
	 */
	public String getUniqueId() {
		return Encryptor.getDecryptedString(context, pref.getString(KEY_UNIQUE_ID, null));
	}

	public void setUniqueId(String uniqueId) {
		// apply updates memory at once and writes to disk in the background, so a get right after
		// returns the new value.
		pref.edit().putString(KEY_UNIQUE_ID, Encryptor.getEncryptString(context, uniqueId)).apply();
	}

	/**
	 * Null when none is stored or it cannot be decrypted.
	 */
	public String getSecureId() {
		return Encryptor.getDecryptedString(context, pref.getString(KEY_SECURE_ID, null));
	}

	public void setSecureId(String secureId) {
		pref.edit().putString(KEY_SECURE_ID, Encryptor.getEncryptString(context, secureId)).apply();
	}

	/**
	 * Removes the stored ids (sandbox logout).
	 */
	public void clearUserInfo() {
		// Both keys go in one edit, so they are removed together.
		pref.edit().remove(KEY_UNIQUE_ID).remove(KEY_SECURE_ID).apply();
	}
}
