/*
 * Builds the pieces of a signed API request: getJson serializes a string map with Gson, and
 * getHash computes an HMAC-SHA256 of a string under a secret, returned as lowercase hex.
 * DmmApiRequest hashes the JSON from getJson with the app secret to form the authkey.
 */
package com.galratix.asdk.core.store;

import com.google.gson.Gson;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class DmmApiParams {

	private DmmApiParams() {
	}

	private static String byteToString(final byte[] bytes) {
		final StringBuffer hexStr = new StringBuffer();
		for (int i = 0; i < bytes.length; i++) {
			// Java bytes are signed, so negatives are shifted into 0 to 255; -1 becomes 255 and
			// prints as "ff".
			int temp = bytes[i];
			if (temp < 0) {
				temp += 256;
			}

			// Values below 16 get a leading zero, so 10 becomes "0a" and every byte takes two
			// characters; a 32-byte HMAC gives 64.
			if (temp < 16) {
				hexStr.append("0");
			}
			hexStr.append(Integer.toString(temp, 16));
		}
		return hexStr.toString();
	}

	private static final String HASH_ALGORISM = "hmacSHA256";

	/**
	 * hash値を返す
	 *
	 * @param param
	 * @return
	 */
	public static String getHash(final String param, final String key) {
		// Key and message bytes both use the platform default charset.
		final byte[] byteKey = key.getBytes();
		final SecretKeySpec sk = new SecretKeySpec(byteKey, HASH_ALGORISM);

		try {
			final Mac mac = Mac.getInstance(HASH_ALGORISM);
			mac.init(sk);
			final byte[] data = param.getBytes();
			final byte[] result = mac.doFinal(data);
			return byteToString(result);
		} catch (final NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (final InvalidKeyException e) {
			e.printStackTrace();
		}
		// Returns an empty string instead of throwing when the algorithm or key is rejected.
		return "";
	}

	/**
	 * パラメータ群をJSON文字列化
	 *
	 * @param params
	 * @return
	 */
	public static String getJson(final Map<String, String> params) {
		final Gson gson = new Gson();
		return gson.toJson(params);
	}
}
