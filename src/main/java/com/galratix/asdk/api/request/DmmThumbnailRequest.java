/*
 * Builds a thumbnail request. The endpoint path is assembled from a fixed segment, the app ID and
 * the picture IDs. Size, format and adjustVga go into the parameter map from getParameters(), and
 * getDmmResponse wraps the HTTP result in a DmmThumbnailResponse. setPid must be called with a
 * list before the endpoint is built, because buildEndpoint joins pid.
 */
package com.galratix.asdk.api.request;

import android.content.Context;
import android.net.Uri;

import com.galratix.asdk.api.DmmApi;
import com.galratix.asdk.api.DmmRequest;
import com.galratix.asdk.api.response.DmmThumbnailResponse;
import com.galratix.asdk.core.api.values.IHttpResponse;
import com.galratix.asdk.core.util.Util;

import java.security.InvalidParameterException;
import java.util.List;

/**
 * 写真サムネイルの取得処理を行うリクエスト
 */
public class DmmThumbnailRequest extends DmmRequest<DmmThumbnailResponse> {
    /**
     * These are the values meant for setSize. They are stored in the "size" parameter as given,
     * and setSize does not check them against this set.
     */
    public static final String SIZE_SMALL = "small";
    public static final String SIZE_NORMAL = "normal";
    public static final String SIZE_LARGE = "large";
    public static final String SIZE_HUGE = "huge";
    private List<String> pid;
    private String appId = "@app";

    /**
     * コンストラクタ
     */
    public DmmThumbnailRequest(DmmApi api) {
        super(api);
    }

    @Override
    protected void buildEndpoint(Uri.Builder endpoint) {
        // Segments are added in this order. For example, appId "@app" and pid ["1","2","13"] give
        // .../thumbnail/@app/1,2,13. The IDs are appended as an encoded path, so the joining
        // commas are not escaped.
        endpoint.appendPath("thumbnail");
        endpoint.appendEncodedPath(appId);
        endpoint.appendEncodedPath(Util.join(pid, ","));//1,2,13
    }

    /**
     * アプリケーションIDを取得
     *
     * @return アプリケーションID
     */
    public String getAppId() {
        return appId;
    }

    @Override
    protected DmmThumbnailResponse getDmmResponse(IHttpResponse response, Context context) {
        return new DmmThumbnailResponse(this, response, context);
    }

    String getFormat() {
        return (String) getParameters().get("format");
    }

    @Override
    protected String getJson()
    {
        return super.getJson();
    }

    /**
     * ピクチャーIDを取得
     *
     * @return ピクチャーID
     */
    public List<String> getPid() {
        return pid;
    }

    /**
     * サムネイル画像のサイズを取得
     *
     * @return サムネイル画像のサイズ
     */
    public String getSize() {
        return (String) getParameters().get("size");
    }

    /**
     * adjustVgaが有効かどうかを取得
     *
     * @return 有効な場合はtrue
     */
    public boolean isAdjustVga() {
        String adjustVga = (String) getParameters().get("adjustVga");
        // Only the exact string "on" counts as enabled, and a missing key gives false.
        return adjustVga != null && adjustVga.equals("on");
    }

    public void setAdjustVga(boolean adjustVga) {
        if (adjustVga) {
            getParameters().put("adjustVga", "on");
        } else {
            // Disabling removes the key rather than storing another value, so the parameter is
            // left out of the request entirely.
            getParameters().remove("adjustVga");
        }
    }

    /**
     * アプリケーションIDを設定
     *
     * @param appId アプリケーションID
     */
    public void setAppId(String appId) {
        this.appId = appId;
    }

    void setFormat(String format) {
        getParameters().put("format", format);
    }

    /**
     * ピクチャーIDを設定
     *
     * @param pid ピクチャーID
     */
    public void setPid(List<String> pid) {
        if (pid == null) {
            // Null is rejected so that buildEndpoint has a list to join. An empty list is not
            // checked.
            throw new InvalidParameterException();
        }
        this.pid = pid;
    }

    /**
     * サムネイル画像のサイズを設定
     *
     * @param size {DmmThumbnailRequest#SIZE_SMALL, #SIZE_NORMAL, #SIZE_LARGE,
     *             #SIZE_HUGE}のいずれかを設定
     */
    public void setSize(String size) {
        getParameters().put("size", size);
    }
}
