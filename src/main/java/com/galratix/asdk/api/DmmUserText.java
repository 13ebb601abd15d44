package com.galratix.asdk.api;

import net.arnx.jsonic.JSONHint;

import java.io.Serializable;
import java.util.Date;

/**
 * アプリケーションのデータベースに保存されるテキスト
 */
public class DmmUserText implements Serializable {

    // ------------------------------------------
    // Serial Version UID
    // ------------------------------------------
    /** Serial Version UID */
    private static final long serialVersionUID = -5423146074933303339L;

    // ------------------------------------------
    // Constants
    // ------------------------------------------
    /** ステータス：審査中 */
    public static final int STATUS_PENDING = 0;
    /** ステータス：公開済み */
    public static final int STATUS_COMPLETED = 1;
    /** ステータス：削除済み */
    public static final int STATUS_DELETED = 2;
    /** ステータス：却下 */
    public static final int STATUS_DENIED = 3;

    // ------------------------------------------
    // Member Fields.
    // ------------------------------------------
    private String appId;
    /**
     * authorId and ownerId are stored separately, and nothing here requires them to be equal.
     */
    private String authorId;
    /**
     * The Date values are stored and returned as the same instances, so a caller that changes one
     * also changes this object.
     */
    private Date createdTime;
    private String data;
    private Date modifiedTime;
    private String ownerId;
    /**
     * A plain int. setStatus stores any value, not only the STATUS_ constants 0 to 3.
     */
    private int status;
    private String textId;

    // ------------------------------------------
    // Property Methods.
    // ------------------------------------------
    /**
     * アプリケーションIDを取得します。
     *
     * @return アプリケーションID
     */
    @JSONHint(name="appId")
    public String getAppId() {
        return this.appId;
    }

    /**
     * テキストの作成者のユーザIDを取得します。
     * @return テキストの作成者のユーザID
     */
    @JSONHint(name="authorId")
    public String getAuthorId() {
        return this.authorId;
    }

    /**
     * テキストを作成した日時を取得します。
     * @return テキストを作成した日時
     */
    @JSONHint(name="ctime")
    public Date getCreatedTime() {
        // The JSONHint names for the two dates are "ctime" and "mtime", not the property names.
        // Renaming the methods leaves those names unchanged.
        return this.createdTime;
    }

    /**
     * テキストの内容データを取得します。
     * @return テキストの内容データ
     */
    @JSONHint(name="data")
    public String getData() {
        return this.data;
    }

    /**
     * テキストを更新した日時を取得します。
     * @return テキストを更新した日時
     */
    @JSONHint(name="mtime")
    public Date getModifiedTime() {
        return this.modifiedTime;
    }

    /**
     * テキストのオーナーのユーザIDを取得します。
     * @return テキストのオーナーのユーザID
     */
    @JSONHint(name="ownerId")
    public String getOwnerId() {
        return this.ownerId;
    }

    /**
     * ステータスを取得します。
     * @return ステータス
     */
    @JSONHint(name="status")
    public int getStatus() {
        return this.status;
    }

    /**
     * テキストのIDを取得します。
     * @return テキストのID
     */
    @JSONHint(name="textId")
    public String getTextId() {
        return this.textId;
    }

    /**
     * アプリケーションIDを設定します。
     * @param applicationId アプリケーションID
     */
    @JSONHint(name="appId")
    public void setAppId(final String applicationId) {
        // The parameter is called applicationId, but the value lands in appId and is returned by
        // getAppId.
        this.appId = applicationId;
    }

    /**
     * テキストの作成者のユーザIDを設定します。
     * @param applicationUserId テキストの作成者のユーザID
     */
    @JSONHint(name="authorId")
    public void setAuthorId(final String applicationUserId) {
        this.authorId = applicationUserId;
    }

    /**
     * テキストを作成した日時を設定します。
     * @param createdTime   テキストを作成した日時
     */
    @JSONHint(name="ctime")
    public void setCreatedTime(final Date createdTime) {
        this.createdTime = createdTime;
    }

    /**
     * テキストの内容データを設定します。
     * @param data テキストの内容データ
     */
    @JSONHint(name="data")
    public void setData(final String data) {
        this.data = data;
    }

    /**
     * テキストを更新した日時を設定します。
     * @param modifiedTime  テキストを更新した日時
     */
    @JSONHint(name="mtime")
    public void setModifiedTime(final Date modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    /**
     * テキストのオーナーのユーザIDを設定します。
     * @param ownerId   テキストのオーナーのユーザID
     */
    @JSONHint(name="ownerId")
    public void setOwnerId(final String ownerId) {
        this.ownerId = ownerId;
    }

    /**
     * ステータスを設定します。
     * @param status ステータス
     */
    @JSONHint(name="status")
    public void setStatus(final int status) {
        this.status = status;
    }

    /**
     * テキストのIDを設定します。
     * @param textId    テキストのID
     */
    @JSONHint(name="textId")
    public void setTextId(final String textId) {
        this.textId = textId;
    }
}
