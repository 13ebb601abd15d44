/*
 * Login-check request with the command User.Check. Its getJson copies the exploit id into the
 * parameter map as exploit_id before the base class encodes the envelope. Sandbox modes post to
 * the sandbox host and all other modes post to the develop path.
 */
package com.galratix.asdk.core.api.request;

import android.content.Context;
import android.net.Uri;

import com.galratix.asdk.api.DmmApi;
import com.galratix.asdk.api.DmmSdk;
import com.galratix.asdk.core.api.response.DmmApiUserCheckResponse;
import com.galratix.asdk.core.api.values.IHttpResponse;

/**
 * ログイン判定をリクエストするAPIリクエスト
 */
public final class DmmApiUserCheckRequest extends DmmApiRequest<DmmApiUserCheckResponse> {

    private String exploitId;

    /**
     * コンストラクタ
     * @param dmmApi リクエストの親となるAPI
     */
    public DmmApiUserCheckRequest(DmmApi dmmApi){
        // With this constructor the exploit id stays null until setExploitId is called.
        super(dmmApi);

        setCommand("User.Check");
    }

    /**
     * コンストラクタ
     * @param dmmApi リクエストの親となるAPI
     * @param exploitId 払い出しキー
     */
    public DmmApiUserCheckRequest(DmmApi dmmApi, String exploitId){
        super(dmmApi);

        setCommand("User.Check");
        this.exploitId = exploitId;
    }

    @Override
    protected Uri.Builder getBaseUri() {

        Uri.Builder uri;
        if("sandbox".equals(DmmSdk.getSettings().getDevelopmentMode())
                || "guest_sandbox".equals(DmmSdk.getSettings().getDevelopmentMode())){

            uri = Uri.parse("https://sandbox.example/sp/api/android/").buildUpon();
        }else{
            uri = Uri.parse("https://www.platform.example/service/freegame/-/app/=/env=develop/").buildUpon();
        }
        return uri;
    }

    @Override
    protected DmmApiUserCheckResponse getDmmResponse(IHttpResponse httpResponse, Context context) {
        return new DmmApiUserCheckResponse(this, httpResponse);
    }

    public String getExploitId() {
        return exploitId;
    }

    @Override
    protected String getJson() {
        // The key is written on every encode, so it is overwritten rather than duplicated; a null
        // id is stored as a null value, which HashMap allows.
        getApiParameters().put("exploit_id", exploitId);

        return super.getJson();
    }

    public void setExploitId(String exploitId) {
        this.exploitId = exploitId;
    }
}
