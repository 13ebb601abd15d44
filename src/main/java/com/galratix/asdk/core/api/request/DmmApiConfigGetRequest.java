/*
 * Requests the API configuration with the command Config.Get and posts it to a base URI chosen by
 * the SDK's development mode.
 */
package com.galratix.asdk.core.api.request;

import android.content.Context;
import android.net.Uri;

import com.galratix.asdk.api.DmmApi;
import com.galratix.asdk.api.DmmSdk;
import com.galratix.asdk.core.api.response.DmmApiConfigGetResponse;
import com.galratix.asdk.core.api.values.IHttpResponse;

/**
 * API設定をリクエストするAPIリクエスト
 */
public final class DmmApiConfigGetRequest extends DmmApiRequest<DmmApiConfigGetResponse> {

    /**
     * コンストラクタ
     * @param dmmApi リクエストの親API
     */
    public DmmApiConfigGetRequest(DmmApi dmmApi) {
        super(dmmApi);

        setCommand("Config.Get");
    }

    @Override
    protected Uri.Builder getBaseUri() {
        Uri.Builder uri;
        // The modes sandbox and guest_sandbox pick the sandbox host. Any other value, including
        // null, picks the develop-environment path, because the literal is the receiver of equals.
        if("sandbox".equals(DmmSdk.getSettings().getDevelopmentMode())
                || "guest_sandbox".equals(DmmSdk.getSettings().getDevelopmentMode())){

            uri = Uri.parse("https://sandbox.example/sp/api/android/").buildUpon();
        }else{
            uri = Uri.parse("https://www.platform.example/service/freegame/-/app/=/env=develop/").buildUpon();
        }
        return uri;
    }

    @Override
    protected DmmApiConfigGetResponse getDmmResponse(IHttpResponse httpResponse, Context context) {
        // Hands the raw HTTP response to the typed response, which parses it.
        return new DmmApiConfigGetResponse(this, httpResponse);
    }

}
