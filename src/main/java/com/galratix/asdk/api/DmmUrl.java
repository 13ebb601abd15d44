package com.galratix.asdk.api;

import net.arnx.jsonic.JSONHint;

import java.io.Serializable;

/**
 * アプリケーションのURL
 */
public class DmmUrl implements Serializable {

    // ------------------------------------------
    // Serial Version UID
    // ------------------------------------------
    /** Serial Version UID */
    private static final long serialVersionUID = 8322109350537564157L;
    
    // ------------------------------------------
    // Constants
    // ------------------------------------------
    /** アプリケーションURLの区分を表す文字列：モバイル */
    public static final String TYPE_MOBILE = "mobile";
    /** アプリケーションURLの区分を表す文字列：キャンバス */
    public static final String TYPE_CANVAS = "canvas";
    /** アプリケーションURLの区分を表す文字列：タッチ */
    public static final String TYPE_TOUCH = "touch";
    
    // ------------------------------------------
    // Member Fields.
    // ------------------------------------------
    private String type;
    /**
     * Each property carries the same JSONHint name on its getter and its setter; keep the two in
     * step when renaming.
     */
    private String value;

    public DmmUrl() {
        // デシリアライズのために引数なしのコンストラクタを提供しています。
    }

    /**
     * Stores both values as given. type is not checked against the TYPE_ constants and may hold
     * any string.
     */
    public DmmUrl(final String type, final String value) {
        this.type = type;
        this.value = value;
    }
    
    // ------------------------------------------
    // Property Methods.
    // ------------------------------------------
    /**
     * URLの種別を取得します。
     * @return  URLの種別
     * @see #TYPE_CANVAS
     * @see #TYPE_MOBILE
     * @see #TYPE_TOUCH
     */
    @JSONHint(name="type")
    public String getType() {
        return this.type;
    }

    /**
     * URLを取得します。
     * @return URL
     */
    @JSONHint(name="value")
    public String getValue() {
        return this.value;
    }

    /**
     * URLの種別を設定します。
     * @param type  URLの種別
     * @see #TYPE_CANVAS
     * @see #TYPE_MOBILE
     * @see #TYPE_TOUCH
     */
    @JSONHint(name="type")
    public void setType(final String type) {
        this.type = type;
    }

    /**
     * URLを設定します。
     * @param value URL
     */
    @JSONHint(name="value")
    public void setValue(final String value) {
        this.value = value;
    }
}
