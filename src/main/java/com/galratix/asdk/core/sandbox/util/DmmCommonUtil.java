/*
 * Emptiness test that accepts null; a string of spaces has a length above zero and so counts as
 * not empty.
 */
package com.galratix.asdk.core.sandbox.util;

/**
 * SandBoxにおける共通処理クラス
 */
public final class DmmCommonUtil {
    private DmmCommonUtil() {}

    /**
     * 空文字判定.
     *
     * @param str
     *            判定対象の文字列
     * @return null または空文字の場合 true
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
