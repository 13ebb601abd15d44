/*
 * Provides static helpers for sandbox API requests. getHash returns the HMAC-SHA256 of a message
 * as lowercase hex. getJson serializes a string map with Gson. The private constructor prevents
 * instances.
 */
package com.galratix.asdk.core.sandbox.login;

import com.google.gson.Gson;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class DmmApiParams {

	private static final String HASH_ALGORISM = "hmacSHA256";

	private DmmApiParams() {
	}

	/**
	 * Each signed byte is shifted into 0–255 and padded to two hex digits. For example, -1 becomes
	 * 255 and then "ff", and 10 becomes "a" and then "0a", so a 32-byte MAC yields 64 characters.
	 */
	private static String byteToString(byte[] src) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < src.length; i++) {
			int one = src[i];
			if (one < 0) {
				one += 256;
			}
			if (one < 16) {
				sb.append("0");
			}
			sb.append(Integer.toString(one, 16));
		}
		return sb.toString();
	}

	public static String getHash(String message, String secretKey) {
		// Both the key and the message are encoded with the platform default charset.
		SecretKeySpec secretKeySpec = new SecretKeySpec(secretKey.getBytes(), HASH_ALGORISM);
		try {
			Mac mac = Mac.getInstance(HASH_ALGORISM);
			mac.init(secretKeySpec);
			byte[] messageByte = message.getBytes();
			byte[] hmacHashByte = mac.doFinal(messageByte);
			return byteToString(hmacHashByte);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		}
		// If the algorithm or key is rejected, the error is printed and an empty string is
		// returned.
		return "";
	}

	public static String getJson(Map<String, String> map) {
		return new Gson().toJson(map);
	}
}
