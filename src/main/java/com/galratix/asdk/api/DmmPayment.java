/*
 * Serializable JSON holder for one payment: app and user IDs, callback, finish and transaction
 * URLs, order and execution times, a status code and the purchased items. The STATUS_ constants
 * give names to the integer status values 1 to 4. openTransactionDialog turns transactionUrl into
 * an Intent for DmmWebViewActivity, so the checkout page opens in a WebView, and it refuses to
 * start when the URL is null or empty.
 */
package com.galratix.asdk.api;

import android.content.Context;
import android.content.Intent;

import com.galratix.asdk.api.ui.DmmWebViewActivity;

import net.arnx.jsonic.JSONHint;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * DmmPayment用のPOJO
 */
public class DmmPayment implements Serializable {
    /** 公開　**/
    public static final int STATUS_PUBLISHED = 1;
    /** 完了 **/
    public static final int STATUS_COMPLETED = 2;
    /** 取消 **/
    public static final int STATUS_CANCELED = 3;
    /** 期限切れ **/
    public static final int STATUS_EXPIRED = 4;

    private static final long serialVersionUID = 5333878556676276036L;
    private String appId;
    private String callbackUrl;
    /** 支払い処理が完了した日時 **/
    private Date executedTime;
    /** 支払い処理の完了通知を表示するページのURL **/
    private String finishPageUrl;
    private String message;
    /** 決済処理が開始された日時 **/
    private Date orderedTime;
    /** 決済処理に一意に振られるID **/
    private String paymentId;
    /** 購入に含まれる商品データ **/
    private List<DmmPaymentItem> paymentItems = new ArrayList<DmmPaymentItem>();
    /**
     * 状態
     */
    private int status;

    private String transactionUrl;

    /** アイテム購入を行なったユーザーID **/
    private String userId;

    @JSONHint(name = "appId")
    public String getAppId() {
        return appId;
    }

    @JSONHint(name = "callbackUrl")
    public String getCallbackUrl() {
        return callbackUrl;
    }

    @JSONHint(name = "executedTime")
    public Date getExecutedTime() {
        return executedTime;
    }

    @JSONHint(name = "finishPageUrl")
    public String getFinishPageUrl() {
        return finishPageUrl;
    }

    @JSONHint(name = "message")
    public String getMessage() {
        return message;
    }

    @JSONHint(name = "orderedTime")
    public Date getOrderedTime() {
        return orderedTime;
    }

    @JSONHint(name = "paymentId")
    public String getPaymentId() {
        return paymentId;
    }

    @JSONHint(name = "paymentItems")
    public List<DmmPaymentItem> getPaymentItems() {
        return paymentItems;
    }

    @JSONHint(name = "status")
    public int getStatus() {
        return status;
    }

    @JSONHint(name = "transactionUrl")
    public String getTransactionUrl() {
        return transactionUrl;
    }

    @JSONHint(name = "userId")
    public String getUserId() {
        return userId;
    }

    /**
     * 決済画面をWebViewで開きます。
     * @param context 決済画面を開くActivity
     */
    public void openTransactionDialog(Context context) {
        // Null and empty URLs are both rejected with an unchecked exception before any Intent is
        // built, so no activity is started.
        if (transactionUrl == null || transactionUrl.equals("")) {
            throw new RuntimeException("transactionUrl is empty.");
        }
        Intent intent = new Intent(context, DmmWebViewActivity.class);
        // The extra keys "URL" and "PAGE" must match the names that DmmWebViewActivity reads; the
        // integer under "PAGE" is passed as given.
        intent.putExtra("URL", this.transactionUrl);
        intent.putExtra("PAGE", 6);
        // No FLAG_ACTIVITY_NEW_TASK is added, so the context should be an Activity, since Android
        // rejects this call from most other contexts.
        context.startActivity(intent);
    }

    @JSONHint(name = "appId")
    public void setAppId(String appId) {
        this.appId = appId;
    }

    @JSONHint(name = "callbackUrl")
    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    @JSONHint(name = "executedTime")
    public void setExecutedTime(Date executedTime) {
        this.executedTime = executedTime;
    }

    @JSONHint(name = "finishPageUrl")
    public void setFinishPageUrl(String finishPageUrl) {
        this.finishPageUrl = finishPageUrl;
    }

    @JSONHint(name = "message")
    public void setMessage(String message) {
        this.message = message;
    }

    @JSONHint(name = "orderedTime")
    public void setOrderedTime(Date orderedTime) {
        this.orderedTime = orderedTime;
    }

    @JSONHint(name = "paymentId")
    public void setPaymentId(String paymentId) {
        this.paymentId = paymentId;
    }

    @JSONHint(name = "paymentItems")
    public void setPaymentItems(List<DmmPaymentItem> paymentItems) {
        // Stores the reference as given; passing null drops the empty default list.
        this.paymentItems = paymentItems;
    }

    @JSONHint(name = "status")
    public void setStatus(int status) {
        this.status = status;
    }

    @JSONHint(name = "transactionUrl")
    public void setTransactionUrl(String transactionUrl) {
        this.transactionUrl = transactionUrl;
    }

    @JSONHint(name = "userId")
    public void setUserId(String userId) {
        this.userId = userId;
    }
}
