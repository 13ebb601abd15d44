/*
 * Login-check result. After the base class parses the envelope, a successful response yields the
 * user id, OAuth token, token secret and ST from the result map. A non-empty ST also stamps the
 * SDK settings with the current time as the ST update time.
 */
package com.galratix.asdk.core.api.response;

import com.galratix.asdk.core.DmmSdkCore;
import com.galratix.asdk.core.api.request.DmmApiUserCheckRequest;
import com.galratix.asdk.core.api.values.IHttpResponse;

import java.util.Date;

/**
 * ログイン判定結果を表現するレスポンス
 *
 */
public final class DmmApiUserCheckResponse extends DmmApiResponse<DmmApiUserCheckRequest> {

    /** サービスを利用していない */
    public static final int ERROR_NO_USER_UNREGISTERED = 2000;

    /** ブラックユーザ判定 */
    public static final int ERROR_NO_USER_BLACK = 2001;

    /** 退会済みユーザ */
    public static final int ERROR_NO_USER_WITHDRAWED = 2002;

    /** 払い出しキーが不正である、サービスから削除された */
    public static final int ERROR_EXPLOIT_ID = 300;

    private String userId;
    private String token;
    private String tokenSecret;
    private String st;

    /**
     * コンストラクタ
     * @param dmmRequest 親APIリクエスト
     * @param httpResponse APIリクエストで取得したレスポンス
     */
    public DmmApiUserCheckResponse(DmmApiUserCheckRequest dmmRequest, IHttpResponse httpResponse) {
        super(dmmRequest, httpResponse);
    }

    public String getSt() {
        return st;
    }

    public String getToken() {
        return token;
    }

    public String getTokenSecret() {
        return tokenSecret;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    protected void loadJson(String json) {
        super.loadJson(json);

        if(isSuccess()){
            // Each value is cast to String, so a key holding a number or an object would throw
            // ClassCastException; a missing key gives null.
            userId = (String) getResult().get("user_id");
            token = (String) getResult().get("oauth_token");
            tokenSecret = (String) getResult().get("oauth_token_secret");
            st = (String) getResult().get("st");
            // An absent or empty ST leaves the stored update time unchanged.
            if(st != null && !st.isEmpty()) DmmSdkCore.getSettings().setStUpdateTime(new Date());
        }
    }
}
