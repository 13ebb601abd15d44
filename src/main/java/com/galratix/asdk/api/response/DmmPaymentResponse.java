/*
 * Reads payment method entries from a response. On success, loadJson decodes the body into
 * JsonObject. Its setEntryJson receives the raw "entry" JSON and turns either an array or a single
 * object into a list, which getPayments returns.
 */
package com.galratix.asdk.api.response;

import android.content.Context;

import com.galratix.asdk.api.DmmPayment;
import com.galratix.asdk.api.DmmResponse;
import com.galratix.asdk.api.request.DmmPaymentRequest;
import com.galratix.asdk.core.api.values.IHttpResponse;

import net.arnx.jsonic.JSON;
import net.arnx.jsonic.JSONHint;
import net.arnx.jsonic.TypeReference;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 支払い方法情報リクエストを表すレスポンス
 */
public class DmmPaymentResponse extends DmmResponse<DmmPaymentRequest> {
    /**
     * This stays null until a successful load whose body has an "entry" key. Unlike the
     * ignore-list and people responses, no empty list is substituted.
     */
    private List<DmmPayment> payments;

    /**
     * コンストラクタ
     *
     * @param request  DmmRequest
     * @param response IHttpResponse
     * @param context  Context
     */
    public DmmPaymentResponse(DmmPaymentRequest request, IHttpResponse response, Context context) throws IOException {
        super(request, response, context);
    }

    /**
     * 支払い方法情報を取得
     *
     * @return 支払い方法情報
     */
    public List<DmmPayment> getPayments() {
        return payments;
    }

    @Override
    protected void loadJson(String json) {
        if (isSuccess()) {
            JsonObject obj = JSON.decode(json, JsonObject.class);
            // The holder's list is used directly rather than copied.
            payments = obj.getEntry();
        }
    }

    private static class JsonObject {
        private List<DmmPayment> entry;

        public List<DmmPayment> getEntry() {
            return entry;
        }

        /**
         * serialized = true passes "entry" as JSON text, so its shape can be tested after
         * whitespace is trimmed.
         */
        @JSONHint(name = "entry", serialized = true)
        public void setEntryJson(String entityJson) {
            if (entityJson == null) {
                return;
            }
            entityJson = entityJson.trim();
            if (entityJson.startsWith("[")) {
                entry = JSON.decode(entityJson, new TypeReference<ArrayList<DmmPayment>>() {
                });
            } else {
                // 配列でない場合は単一要素のリストにする
                DmmPayment payment = JSON.decode(entityJson, DmmPayment.class);
                entry = new ArrayList<>();
                entry.add(payment);
            }
        }
    }
}
