/*
 * Parses the command-API envelope with JSONIC into code, result, error_no and error_message, and
 * judges logical success from both the base response and the code. Subclasses override loadJson,
 * call this version first, and then read their own keys from getResult only when isSuccess is
 * true.
 */
package com.galratix.asdk.core.api.response;

import com.galratix.asdk.api.DmmResponse;
import com.galratix.asdk.core.api.request.DmmApiRequest;
import com.galratix.asdk.core.api.values.IHttpResponse;

import net.arnx.jsonic.JSONHint;
import net.arnx.jsonic.JSON;

import java.util.Map;

public abstract class DmmApiResponse<T extends DmmApiRequest<?>> extends DmmResponse<T> {

    private String code;
    private String errorMessage;
    private int errorNumber;
    /**
     * Holds the decoded result as is, so nested JSON objects arrive as maps and subclasses read
     * values by casting.
     */
    private Map<String,Object> result;

    /**
     * コンストラクタ
     * @param dmmRequest 親APIリクエスト
     * @param httpResponse APIリクエストから取得したレスポンス
     */
    public DmmApiResponse(T dmmRequest, IHttpResponse httpResponse) {
        super(dmmRequest, httpResponse, null);
    }

    @Override
    public String getErrorMessage() {
        return errorMessage;
    }

    public int getErrorNumber() {
        return errorNumber;
    }

    /**
     * APIレスポンスの処理結果を返す（必要であれば）
     * @return 処理結果Map
     */
    public Map<String, Object> getResult() {
        return result;
    }

    /**
     * ロジック上のレスポンス結果がSuccessであるかどうかを返す。
     * ロジックの成否判定はこのメソッドで行う
     * @return リクエストに対する処理結果
     */
    @Override
    public boolean isSuccess() {

        // Both checks must pass. A base-level success with code "ng" gives false, and so does a
        // missing code, which the null check catches before equals runs.
        if(super.isSuccess() && code!=null && code.equals("ok")){
            return true;
        }else{
            return false;
        }

    }

    /**
     * APIレスポンスのJsonデータをパースする
     * @param json レスポンスのBodyから取り出されたJSON文字列
     */
    @Override
    protected void loadJson(String json) {
        JsonResponse jsonResponse = JSON.decode(json, JsonResponse.class);

        // All four fields are replaced on each call, so a later load sets to null or 0 any value
        // whose key is missing.
        code = jsonResponse.getCode();
        result = jsonResponse.getResult();
        // error_no defaults to 0 when the key is absent, as it is on success.
        errorNumber = jsonResponse.getErrorNo();
        errorMessage = jsonResponse.getErrorMessage();
    }

    /*
     * APIリクエストのレスポンスを表現するJsonオブジェクト
     */
    static class JsonResponse {

        private String code;
        private Map<String,Object> result;
        private int errorNo;
        private String errorMessage;

        @JSONHint(name = "code")
        public String getCode() {
            return code;
        }

        @JSONHint(name = "error_message")
        public String getErrorMessage() {
            return errorMessage;
        }

        @JSONHint(name = "error_no")
        public int getErrorNo() {
            return errorNo;
        }

        @JSONHint(name = "result")
        public Map<String, Object> getResult() {
            return result;
        }

        @JSONHint(name = "code")
        public void setCode(String code) {
            this.code = code;
        }

        @JSONHint(name = "error_message")
        public void setErrorMessage(String errorMessage) {
            this.errorMessage = errorMessage;
        }

        @JSONHint(name = "error_no")
        public void setErrorNo(int errorNo) {
            this.errorNo = errorNo;
        }

        @JSONHint(name = "result")
        public void setResult(Map<String, Object> result) {
            this.result = result;
        }
    }
}
