/*
 * Requests an ST with the command User.St. Its app id and exploit id are copied into the parameter
 * map under app_id and exploit_id each time getJson runs, so the setters must be called before
 * encoding.
 */
package com.galratix.asdk.core.api.request;

import android.content.Context;
import android.net.Uri;

import com.galratix.asdk.api.DmmApi;
import com.galratix.asdk.api.DmmSdk;
import com.galratix.asdk.core.api.response.DmmApiUserStResponse;
import com.galratix.asdk.core.api.values.IHttpResponse;

/**
 * ST取得をリクエストするAPIリクエスト
 */
public class DmmApiUserStRequest extends DmmApiRequest<DmmApiUserStResponse> {

    private String appId;
    private String exploitId;

    /**
     * コンストラクタ
     * @param dmmApi リクエストの親となるAPI
     */
    public DmmApiUserStRequest(DmmApi dmmApi) {
        super(dmmApi);

        setCommand("User.St");
    }

    public String getAppId() {
        return appId;
    }

    @Override
    protected Uri.Builder getBaseUri() {
        Uri.Builder uri;
        // The sandbox or guest_sandbox mode selects the sandbox host; any other mode, null
        // included, selects the develop path.
        if("sandbox".equals(DmmSdk.getSettings().getDevelopmentMode())
                || "guest_sandbox".equals(DmmSdk.getSettings().getDevelopmentMode())){

            uri = Uri.parse("https://sandbox.example/sp/api/android/").buildUpon();
        }else{
            uri = Uri.parse("https://www.platform.example/service/freegame/-/app/=/env=develop/").buildUpon();
        }
        return uri;
    }

    @Override
    protected DmmApiUserStResponse getDmmResponse(IHttpResponse httpResponse, Context context) {
        return new DmmApiUserStResponse(this, httpResponse);
    }

    public String getExploitId() {
        return exploitId;
    }

    @Override
    protected String getJson() {
        // Both keys are put on each call and overwrite earlier values; ids that were never set go
        // in as null.
        getApiParameters().put("exploit_id", exploitId);
        getApiParameters().put("app_id", appId);

        return super.getJson();
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setExploitId(String exploitId) {
        this.exploitId = exploitId;
    }
}
