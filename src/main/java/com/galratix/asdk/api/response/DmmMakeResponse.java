/*
 * Reads one result, made of body text and an rc code, from a response whose body may have leading
 * text before the JSON object. The JSON is decoded as a map of maps. Only one inner map is used,
 * and its "body" and "rc" values are copied into a new DmmMake. The constructor passes a null
 * Context to the superclass.
 */
package com.galratix.asdk.api.response;

import com.galratix.asdk.api.DmmMake;
import com.galratix.asdk.api.DmmResponse;
import com.galratix.asdk.api.request.DmmMakeRequest;
import com.galratix.asdk.core.api.values.IHttpResponse;

import net.arnx.jsonic.JSON;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.HashMap;

/**
 * DmmMakeRequestの実行結果レスポンス
 */
public class DmmMakeResponse extends DmmResponse<DmmMakeRequest> {
    private DmmMake make;

    /**
     * コンストラクタ
     *
     * @param request DmmMakeRequest
     * @param response IHttpResponse
     */
    public DmmMakeResponse(DmmMakeRequest request, IHttpResponse response) throws IOException {
        super(request, response, null);
    }

    /**
     * 実行結果を取得
     *
     * @return 実行結果
     */
    public DmmMake getMake() {
        return make;
    }

    @Override
    protected void loadJson(String json) {
        // A new DmmMake is created even on failure, so getMake does not return null once loaded.
        make = new DmmMake();
        if (isSuccess()) {
            // Text before the first '{' is dropped so that only the object is decoded.
            HashMap<String, HashMap<String, Object>> jsonMap = JSON.decode(json.substring(json.indexOf("{")));
            HashMap<String, Object> result = null;

            // 最初の要素の値だけを使う
            for(HashMap.Entry<String, HashMap<String, Object>> entry : jsonMap.entrySet()) {
                result = entry.getValue();
                break;
            }

            if(result != null) {
                make.setBody((String) result.get("body"));
                // The cast relies on the decoder giving JSON numbers as BigDecimal. intValue drops
                // any fractional part.
                BigDecimal rc = (BigDecimal) result.get("rc");
                make.setRc(rc.intValue());
            }
        }
    }
}
