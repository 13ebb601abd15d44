package com.galratix.asdk.core.api.response;

import com.galratix.asdk.core.MaintenanceConfig;
import com.galratix.asdk.core.PortalAppEndpointConfig;
import com.galratix.asdk.core.SocialApiEndpointConfig;
import com.galratix.asdk.core.WebViewEndpointConfig;
import com.galratix.asdk.core.WebViewTitleConfig;
import com.galratix.asdk.core.api.request.DmmApiConfigGetRequest;
import com.galratix.asdk.core.api.values.IHttpResponse;

import java.util.Map;

/**
 * API設定の取得結果を表現するレスポンス
 *
 * 成功時の返却値：
 *
 *  {
 *      "code": "ok",
 *      "site": "adult",        // adult || general
 *      "mente": { ... },       // メンテナンス情報（flag が 1 の場合メンテナンス中）
 *      "webview": { ... },     // WebViewURL情報
 *      "title": { ... },       // WebView表示時のタイトル
 *      "social_api": { ... },  // SocialAPIエンドポイント情報
 *      "portalapp": { ... }    // ポータルアプリエンドポイント情報
 *  }
 *
 * 失敗時の返却値：
 *
 *  {
 *      "code": "ng",
 *      "error_message": ${ERROR_MESSAGE},
 *      "error_no": ${ERROR_NO}
 *  }
 *
 */
public final class DmmApiConfigGetResponse extends DmmApiResponse<DmmApiConfigGetRequest> {

    /**
     * These fields stay null unless loadJson saw a successful response.
     */
    private MaintenanceConfig maintenanceConfig;
    private WebViewEndpointConfig webViewEndpoints;
    private WebViewTitleConfig webViewTitle;
    private SocialApiEndpointConfig socialApiEndpoints;
    private PortalAppEndpointConfig portalAppEndpoints;
    /**
     * Stays false unless "site" is exactly "adult". "general" and any other value leave it false.
     */
    private boolean adult;

    /**
     * コンストラクタ
     * @param dmmRequest 親APIリクエスト
     * @param httpResponse APIリクエストで取得したレスポンス
     */
    public DmmApiConfigGetResponse(DmmApiConfigGetRequest dmmRequest, IHttpResponse httpResponse) {
        super(dmmRequest, httpResponse);
    }

    /**
     * メインテナンス情報を取得
     * @return メインテナンス情報
     */
    public MaintenanceConfig getMaintenanceConfig() {
        return maintenanceConfig;
    }

    /**
     * ポータルアプリエンドポイント情報を取得
     * @return ポータルアプリエンドポイント情報
     */
    public PortalAppEndpointConfig getPortalAppEndpoints() {
        return portalAppEndpoints;
    }

    /**
     * SocialAPIエンドポイント情報取得
     * @return SocialAPIエンドポイント情報
     */
    public SocialApiEndpointConfig getSocialApiEndpoints() {
        return socialApiEndpoints;
    }

    /**
     * WebViewエンドポイント情報取得
     * @return WebViewエンドポイント情報
     */
    public WebViewEndpointConfig getWebViewEndpoints() {
        return webViewEndpoints;
    }

    /**
     * WebViewタイトル情報取得
     * @return WebViewタイトル情報
     */
    public WebViewTitleConfig getWebViewTitle() {
        return webViewTitle;
    }

    /**
     * 成人判定
     * @return 成人判定結果
     */
    public boolean isAdult() {
        return adult;
    }
    
    /**
     * メインテナンス判定
     * @return メインテナンス判定結果
     */
    public boolean isMente() {
        // maintenanceConfig is set only by a successful load; after a failed one this is false.
        // Flag 1 means maintenance, and any other value means not.
        int flag = 0;
        if (maintenanceConfig != null) flag = maintenanceConfig.getFlag();
        if( flag == 1 ) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Each section must be a JSON object, because any other value type fails the Map cast.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    protected void loadJson(String json) {
        // The envelope is parsed first, because isSuccess and getResult depend on it.
        super.loadJson(json);

        // On failure no config object is built, and every getter returns null or false.
        if(isSuccess()){
            maintenanceConfig = new MaintenanceConfig((Map) getResult().get("mente"));
            webViewEndpoints = new WebViewEndpointConfig((Map) getResult().get("webview"));
            webViewTitle = new WebViewTitleConfig((Map) getResult().get("title"));
            socialApiEndpoints = new SocialApiEndpointConfig((Map) getResult().get("social_api"));
            portalAppEndpoints = new PortalAppEndpointConfig((Map) getResult().get("portalapp"));
            String site = (String) getResult().get("site");
            if(site.equals("adult")){
                adult = true;
            }
        }
    }
}
