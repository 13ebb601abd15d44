/*
 * Result of the ST request: on logical success the st value is read from the result map, and
 * otherwise it stays null.
 */
package com.galratix.asdk.core.api.response;

import com.galratix.asdk.core.api.request.DmmApiUserStRequest;
import com.galratix.asdk.core.api.values.IHttpResponse;

/**
 * ST取得APIに対するレスポンスドメインオブジェクト
 */
public class DmmApiUserStResponse extends DmmApiResponse<DmmApiUserStRequest> {

    private String st;

    public DmmApiUserStResponse(DmmApiUserStRequest dmmRequest, IHttpResponse httpResponse) {
        super(dmmRequest, httpResponse);
    }

    public String getSt() {
        return st;
    }

    @Override
    protected void loadJson(String json) {
        super.loadJson(json);

        if(isSuccess()){
            // The value is cast to String, so a non-string st would throw; an absent key gives
            // null.
            st = (String) getResult().get("st");
        }
    }
}
