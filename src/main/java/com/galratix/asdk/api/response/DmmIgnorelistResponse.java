/*
 * Turns an ignore-list response body into an item list plus paging counts: total, items per page
 * and start index. loadJson decodes the body into the private JsonObject holder, whose
 * setEntryJson takes the raw "entry" text, and then copies its values into this response's fields.
 * The item list is replaced with a new empty list on each load. As a result, getIgnorelist returns
 * a non-null list after loading, even when the request failed.
 */
package com.galratix.asdk.api.response;

import android.content.Context;

import com.galratix.asdk.api.DmmIgnorelistItem;
import com.galratix.asdk.api.DmmResponse;
import com.galratix.asdk.api.request.DmmIgnorelistRequest;
import com.galratix.asdk.core.api.values.IHttpResponse;

import net.arnx.jsonic.JSON;
import net.arnx.jsonic.JSONHint;
import net.arnx.jsonic.TypeReference;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * DmmIgnorelistRequestのレスポンス
 */
public class DmmIgnorelistResponse extends DmmResponse<DmmIgnorelistRequest> {
    /**
     * Like totalResults and startIndex, this stays 0 when the response was not a success.
     */
    private int itemsPerPage;
    private List<DmmIgnorelistItem> ignorelist;
    private int totalResults;
    /**
     * IgnorelistのstartIndex
     */
    private int startIndex;

    /**
     * コンストラクタ
     *
     * @param request  DmmRequest
     * @param response IHttpResponse
     * @param context  Context
     */
    public DmmIgnorelistResponse(DmmIgnorelistRequest request, IHttpResponse response, Context context) throws IOException {
        super(request, response, context);
    }

    /**
     * 除外リストを取得
     *
     * @return 除外リスト
     */
    public List<DmmIgnorelistItem> getIgnorelist() {
        return ignorelist;
    }

    /**
     * アイテム数を取得
     *
     * @return アイテム数
     */
    public int getItemsPerPage() {
        return itemsPerPage;
    }

    /**
     * 位置を取得
     *
     * @return 位置
     */
    public int getStartIndex() {
        return startIndex;
    }

    /**
     * 件数を取得
     *
     * @return 件数
     */
    public int getTotalResults() {
        return totalResults;
    }

    @Override
    protected void loadJson(String json) {
        ignorelist = new ArrayList<>();
        // On failure the counts keep their defaults and the list stays empty.
        if (!isSuccess()) {
            return;
        }
        JsonObject jsonObject = JSON.decode(json, JsonObject.class);
        totalResults = jsonObject.getTotalResults();
        itemsPerPage = jsonObject.getItemsPerPage();
        startIndex = jsonObject.getStartIndex();

        // This local shadows the field, and its items are copied into the field's list.
        List<DmmIgnorelistItem> ignorelist = jsonObject.getIgnorelist();
        if (ignorelist != null) {
            this.ignorelist.addAll(ignorelist);
        }
    }

    private static class JsonObject {
        /**
         * The list starts empty, so an absent or non-array "entry" leaves it empty rather than
         * null.
         */
        private List<DmmIgnorelistItem> entry = new ArrayList<>();
        private int itemsPerPage;
        private int startIndex;
        private int totalResults;

        public List<DmmIgnorelistItem> getIgnorelist() {
            return entry;
        }

        public int getItemsPerPage() {
            return itemsPerPage;
        }

        public int getStartIndex() {
            return startIndex;
        }

        public int getTotalResults() {
            return totalResults;
        }

        /**
         * With serialized = true, the "entry" value arrives as JSON text, so its shape can be
         * checked before decoding.
         */
        @JSONHint(name = "entry", serialized = true)
        public void setEntryJson(String entrysJson) {
            if (entrysJson == null) {
                return;
            }

            entrysJson = entrysJson.trim();
            // Only a JSON array is decoded. A single object or any other value is ignored, and the
            // empty list is kept.
            if (entrysJson.startsWith("[")) {
                entry = JSON.decode(entrysJson, new TypeReference<ArrayList<DmmIgnorelistItem>>() {
                });
            }
        }

        public void setItemsPerPage(int itemsPerPage) {
            this.itemsPerPage = itemsPerPage;
        }

        public void setStartIndex(int startIndex) {
            this.startIndex = startIndex;
        }

        public void setTotalResults(int totalResults) {
            this.totalResults = totalResults;
        }
    }
}
