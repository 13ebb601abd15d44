/*
 * Sends a signed proxy request through the social API host's gadgets makeRequest endpoint. It is a
 * GET whose query carries the callback url, form-encoded post data, OAuth token and secret, and
 * the st session token. execute first fetches a new st when the stored one is older than
 * ST_LIMIT_TIME, saving the token and its time in core settings. It then calls buildEndpoint,
 * which writes the url field, and sends a GET to that url. setCallbackUrl and setPostData must be
 * called before execute, because buildEndpoint reads both.
 */
package com.galratix.asdk.api.request;

import android.content.Context;
import android.net.Uri;

import com.galratix.asdk.api.DmmApi;
import com.galratix.asdk.api.DmmRequest;
import com.galratix.asdk.api.DmmSdk;
import com.galratix.asdk.api.response.DmmMakeResponse;
import com.galratix.asdk.core.DmmSdkCore;
import com.galratix.asdk.core.Log;
import com.galratix.asdk.core.api.request.DmmApiUserStRequest;
import com.galratix.asdk.core.api.response.DmmApiUserStResponse;
import com.galratix.asdk.core.api.values.IHttpRequest;
import com.galratix.asdk.core.api.values.IHttpResponse;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class DmmMakeRequest extends DmmRequest<DmmMakeResponse> {
    private HashMap<String, String> postData;
    private String callbackUrl;

    private String url;
    /**
     * Appended to the url as-is. execute overwrites it only when an st refresh succeeds; otherwise
     * the value given to setSt is used.
     */
    private String st;

    private static final long ST_LIMIT_TIME = 1800000; // 30分

    public DmmMakeRequest(DmmApi api) {
        super(api);
    }

    public void setPostData(HashMap<String, String> postData) {
        this.postData = postData;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public void setSt(String st) {
        this.st = st;
    }

    @Override
    protected String getJson() {
        // No JSON body is produced; everything travels in the GET query string.
        return null;
    }

    /**
     * Overridden with an empty body so nothing is added for a POST or PUT.
     */
    @Override
    protected void preparePostOrPutRequest(IHttpRequest request) {
    }

    // エンドポイントはmakeRequestにする
    @Override
    protected Uri.Builder getBaseUri() {
        Uri.Builder builder = new Uri.Builder();
        // Only the development modes "sandbox" and "guest_sandbox" get http.
        builder.scheme(("sandbox".equals(DmmSdk.getSettings().getDevelopmentMode()) || "guest_sandbox".equals(DmmSdk.getSettings().getDevelopmentMode())) ? "http" : "https"); // PROD環境ではhttps
        builder.authority(DmmSdkCore.getSocialApiEndpoints().getHost());
        builder.path("/gadgets/");
        return builder;
    }

    @Override
    protected void buildEndpoint(Uri.Builder builder) {
        // Starts from a fresh base uri instead of the passed builder. The result is kept in url
        // for execute and is not written back into the argument.
        Uri.Builder uri = this.getBaseUri();
        uri.appendPath("makeRequest");
        uri.appendQueryParameter("url", this.callbackUrl);
        uri.appendQueryParameter("httpMethod", "POST");
        uri.appendQueryParameter("headers", "application/x-www-form-urlencoded");

        // Joins postData as key=value pairs separated by '&', e.g. {a=1, b=2} gives "a=1&b=2";
        // HashMap order is unspecified. Each key and value is encoded first, so an '&' or '=' in
        // them stays data; appendQueryParameter then encodes the whole string once more. An empty
        // map gives "". A null map throws NullPointerException.
        String postDataString = "";
        for (Map.Entry<String, String> entry : postData.entrySet()) {
            postDataString += Uri.encode(entry.getKey()) + "=" + Uri.encode(entry.getValue());
            postDataString += "&";
        }

        // The loop leaves an '&' after every pair, so only that final one is removed; since the
        // string ends with '&', lastIndexOf finds the last character.
        if (postDataString.endsWith("&")) {
            StringBuffer sb = new StringBuffer(postDataString);
            sb.deleteCharAt(sb.lastIndexOf("&"));
            postDataString = sb.toString();
        }

        uri.appendQueryParameter("postData", postDataString);

        uri.appendQueryParameter("authz", "signed");
        uri.appendQueryParameter("contentType", "JSON");
        uri.appendQueryParameter("numEntries", "3");
        uri.appendQueryParameter("getSummaries", "false");
        uri.appendQueryParameter("signOwner", "true");
        uri.appendQueryParameter("signViewer", "true");
        uri.appendQueryParameter("container", "dmm");
        uri.appendQueryParameter("bypassSpecCache", "");
        uri.appendQueryParameter("getFullHeaders", "false");
        uri.appendQueryParameter("OAUTH_REQUEST_TOKEN", DmmSdkCore.getToken());
        uri.appendQueryParameter("OAUTH_REQUEST_TOKEN_SECRET", DmmSdkCore.getTokenSecret());
        // The public key parameter is added only when the settings hold one.
        if (DmmSdk.getSettings().getPublicKey() != null) uri.appendQueryParameter("OAUTH_SIGNATURE_PUBLICKEY", DmmSdk.getSettings().getPublicKey());
        this.url = uri.toString();
        // st is added after toString, so Uri.Builder does not encode it.
        this.url += "&st=" + this.st;
    }

    @Override
    protected DmmMakeResponse getDmmResponse(IHttpResponse response, Context context) {
        DmmMakeResponse dmmResponse;

        try {
            dmmResponse = new DmmMakeResponse(this, response);
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        return dmmResponse;
    }

    @Override
    public DmmMakeResponse execute(Context context) throws IOException {

        //st有効期間内ならst取得を行わない
        if (!this.checkStLimit()) {
            // Runs only when checkStLimit reports the stored st expired. It is sent through the
            // batch API with no Context.
            DmmApiUserStRequest dmmUserStRequest = new DmmApiUserStRequest(DmmApi.getBatchApi());
            dmmUserStRequest.setExploitId(DmmSdkCore.getSettings().getUniqueId());
            dmmUserStRequest.setAppId(DmmSdk.getSettings().getAppId());
            DmmApiUserStResponse dmmUserStResponse = dmmUserStRequest.execute(null);

            // On failure nothing is stored, and the request still goes out with the current st
            // field.
            if (dmmUserStResponse.isSuccess()) {
                Log.d("com.galratix.asdk.api", "st update");
                DmmSdkCore.getSettings().setSt(dmmUserStResponse.getSt());
                // Recording the time starts a new ST_LIMIT_TIME window for later calls.
                DmmSdkCore.getSettings().setStUpdateTime(new Date());
                this.st = dmmUserStResponse.getSt();
            }

        }

        // Built after the refresh so that a new st lands in the url.
        this.buildEndpoint(getBaseUri());

        DmmApi api = DmmApi.getRequestApi();
        // The full url carries the token secret and st, so only the callback url is logged
        Log.d("com.galratix.asdk.api", "[make request] " + callbackUrl);
        IHttpRequest httpRequest = api.newHttpRequest("GET", url);
        // getDmmResponse turns an IOException from building the response into a RuntimeException.
        return getDmmResponse(api.getHttpClient().execute(httpRequest, this), context);
    }

    /**
     * セッショントークンの有効期限チェック
     */
    private boolean checkStLimit(){
        Date stUpdateTime = DmmSdkCore.getSettings().getStUpdateTime();
        // Example: an st updated at time T stays valid until T + 1,800,000 ms. At T + 1,799,999 ms
        // this returns true; at exactly T + 1,800,000 ms compareTo gives 0, so it returns false
        // and execute refreshes.
        Date limitTime = new Date(stUpdateTime.getTime() + ST_LIMIT_TIME);
        Date now = new Date();
        return now.compareTo(limitTime) < 0;
    }

}
