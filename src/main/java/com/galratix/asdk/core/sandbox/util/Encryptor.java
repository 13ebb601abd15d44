/*
 * Encrypts and decrypts strings with an AES key derived from a per-install ID stored through
 * SaveLoginInfo. generateKey reads that ID, or creates and saves a random UUID on first use,
 * hashes it with SHA-1 and keeps the first 16 bytes as the key. getEncryptString and
 * getDecryptedString rebuild that key on every call and wrap encrypt and decrypt with Base64
 * without padding. Text written under one saved ID only decrypts while the same ID is still saved.
 */
package com.galratix.asdk.core.sandbox.util;

import android.content.Context;
import android.util.Base64;

import com.galratix.asdk.core.Log;
import com.galratix.asdk.core.sandbox.entity.SaveLoginInfo;

import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * SandBoxにおける暗号処理クラス
 * （AES128を使用）
 */
public final class Encryptor {
    private Encryptor() {}

    private static final String ALGO_AES = "AES";
    private static final int KEY_LENGTH_BITS = 128;
    /**
     * 128 bits / 8 = 16 bytes, the AES-128 key length used by both key builders.
     */
    private static final int KEY_LENGTH_BYTES = KEY_LENGTH_BITS / Byte.SIZE;

    /**
     * 暗号化.
     *
     * @param data
     *            暗号化対象のデータ
     * @param key
     *            暗号化鍵
     * @return 暗号化後のデータ
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     * @throws NoSuchPaddingException
     */
    public static byte[] encrypt(byte[] data, Key key) throws InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        // Unlike decrypt, failures here propagate as checked exceptions; getEncryptString catches
        // them and returns null.
        Cipher cipher = Cipher.getInstance(ALGO_AES);
        cipher.init(Cipher.ENCRYPT_MODE, key);

        return cipher.doFinal(data);
    }

    /**
     * 復号化.
     *
     * @param data
     *            復号化対象のデータ
     * @param key
     *            復号化鍵
     * @return 復号化後のデータ
     */
    public static byte[] decrypt(byte[] data, Key key) {
        // Stays null when any cipher step fails, so callers must handle a null result.
        byte[] result = null;
        try {
            Cipher cipher = Cipher.getInstance(ALGO_AES);
            cipher.init(Cipher.DECRYPT_MODE, key);

            result = cipher.doFinal(data);

        } catch (BadPaddingException e) {
            // 鍵の不一致
            Log.d("com.galratix.asdk.core.sandbox.util", "鍵の不一致");
            e.printStackTrace();
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 暗号鍵の生成
     *
     * @param context
     * @return 暗号鍵
     */
    public static Key generateKey(Context context) {
        Key key = null;
        try {
            SaveLoginInfo savedInfo = new SaveLoginInfo(context);
            String id = savedInfo.getId();
            if (DmmCommonUtil.isEmpty(id)) {
                id = UUID.randomUUID().toString();
                savedInfo.setId(id);
            }
            // The UTF-8 bytes of the ID string are the only key material, so the same saved ID
            // always yields the same key.
            byte[] keyBase = id.getBytes("UTF-8");
            // 鍵生成
            byte[] raw = MessageDigest.getInstance("SHA-1").digest(keyBase);
            // The SHA-1 digest is 20 bytes; only offset 0 to 15 is taken, giving a 16-byte AES
            // key.
            key = new SecretKeySpec(raw, 0, KEY_LENGTH_BYTES, ALGO_AES);

        } catch (Exception e) {
            // Failures, including reading or saving the ID, surface as an unchecked exception
            // rather than a null key.
            throw new RuntimeException(e);
        }

        return key;
    }

    /**
     * 暗号文字列を復号して平文文字列を得る
     *
     * @param context
     * @param in
     *            暗号文字列
     * @return 復号された平文。 復号できなかった場合は null
     */
    public static String getDecryptedString(Context context, String in) {
        String result = null;
        // Input that DmmCommonUtil.isEmpty reports as empty returns null without building a key.
        if (!DmmCommonUtil.isEmpty(in)) {
            Key key = generateKey(context);
            try {
                // Must use the same NO_PADDING flag as getEncryptString or the round trip breaks.
                byte[] enc = Base64.decode(in, Base64.NO_PADDING);
                byte[] dec = decrypt(enc, key);
                // If decrypt returned null, constructing the String throws, the catch below
                // swallows it and the method returns null; both this constructor and getBytes in
                // getEncryptString use the default charset.
                result = new String(dec);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }
    /**
     * 平文文字列を暗号化した文字列を得る
     *
     * @param context
     * @param in
     *            平文文字列
     * @return 暗号文字列
     */
    public static String getEncryptString(Context context, String in) {
        String result = null;
        if (!DmmCommonUtil.isEmpty(in)) {
            Key key = generateKey(context);
            try {
                byte[] enc = encrypt(in.getBytes(), key);
                result = Base64.encodeToString(enc, Base64.NO_PADDING);
            } catch (GeneralSecurityException e) {
                e.printStackTrace();
            }
        }

        return result;
    }
    /**
     * バイト列から鍵を生成
     *
     * @param id
     *            鍵の元となるバイト列
     * @return 暗号鍵
     */
    public static Key getKey(byte[] id) {
        // Copies the first 16 bytes of id and zero-fills the rest: a 5-byte id gives bytes 0 to 4
        // copied and 5 to 15 zero, a 20-byte id is cut to 16.
        byte[] keyBase = new byte[KEY_LENGTH_BYTES];
        for (int i = 0; i < KEY_LENGTH_BYTES; i++) {
            if (i < id.length) {
                keyBase[i] = id[i];
            } else {
                keyBase[i] = 0;
            }
        }

        Key key = new SecretKeySpec(keyBase, ALGO_AES);
        return key;
    }
}
