package com.galratix.asdk.api.response;

import android.content.Context;

import com.galratix.asdk.api.DmmResponse;
import com.galratix.asdk.api.request.DmmActivityRequest;
import com.galratix.asdk.core.api.values.IHttpResponse;

import java.io.IOException;

/**
 * アクティビティ登録リクエストを表すレスポンス
 */
public class DmmActivityResponse extends DmmResponse<DmmActivityRequest> {

    /**
     * コンストラクタ
     *
     * @param request {@link DmmActivityRequest}
     * @param response {@link IHttpResponse}
     * @param context {@link Context}
     */
    public DmmActivityResponse(DmmActivityRequest request, IHttpResponse response, Context context) throws IOException {
        super(request, response, context);
    }

    /**
     * Nothing is read from the body. Callers get only what DmmResponse itself holds.
     */
    @Override
    protected void loadJson(String json) {
    }

}
