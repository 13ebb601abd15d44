/*
 * Reads thumbnail entries from a response to DmmThumbnailRequest. On success, loadJson decodes the
 * body into JsonObject, where "entry" is decoded straight into a list of DmmThumbnail, and exposes
 * that list through getThumbnails.
 */
package com.galratix.asdk.api.response;

import android.content.Context;

import com.galratix.asdk.api.DmmResponse;
import com.galratix.asdk.api.DmmThumbnail;
import com.galratix.asdk.api.request.DmmThumbnailRequest;
import com.galratix.asdk.core.api.values.IHttpResponse;

import net.arnx.jsonic.JSON;

import java.util.List;

/**
 * 写真サムネイルの取得処理の実行結果を表すレスポンス
 */
public class DmmThumbnailResponse extends DmmResponse<DmmThumbnailRequest> {
    /**
     * This is null when the request failed or when the body has no "entry".
     */
    private List<DmmThumbnail> thumbnails;

    /**
     * コンストラクタ
     *
     * @param request  DmmThumbnailRequest
     * @param response IHttpResponse
     * @param context  Context
     */
    public DmmThumbnailResponse(DmmThumbnailRequest request, IHttpResponse response, Context context) {
        super(request, response, context);
    }

    /**
     * サムネイル画像を取得
     *
     * @return サムネイル画像
     */
    public List<DmmThumbnail> getThumbnails() {
        return thumbnails;
    }

    @Override
    protected void loadJson(String json) {
        if (isSuccess()) {
            JsonObject obj = JSON.decode(json, JsonObject.class);
            thumbnails = obj.getEntry();
        }
    }

    private static class JsonObject {
        private List<DmmThumbnail> entry;

        public List<DmmThumbnail> getEntry() {
            return entry;
        }

        /**
         * Unlike the other responses here, "entry" is bound as an already-decoded list, with no
         * handling for a single object.
         */
        public void setEntry(List<DmmThumbnail> entry) {
            this.entry = entry;
        }
    }

}
