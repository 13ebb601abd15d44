/*
 * Response for a message send. loadJson reads nothing from the body, so only the state held by the
 * DmmResponse superclass, such as isSuccess, is available.
 */
package com.galratix.asdk.api.response;

import android.content.Context;

import com.galratix.asdk.api.DmmResponse;
import com.galratix.asdk.api.request.DmmMessageRequest;
import com.galratix.asdk.core.api.values.IHttpResponse;

import java.io.IOException;

/**
 * メッセージ送信リクエストを表すレスポンス
 */
public class DmmMessageResponse extends DmmResponse<DmmMessageRequest> {
    /**
     * コンストラクタ
     *
     * @param request  DmmRequest
     * @param response IHttpResponse
     * @param context  Context
     */
    public DmmMessageResponse(DmmMessageRequest request, IHttpResponse response, Context context) throws IOException {
        super(request, response, context);
    }

    /**
     * The body is ignored, and no fields are set from it.
     */
    @Override
    protected void loadJson(String json) {
    }
}
