/*
 * Reads user text entries from an inspection response. loadJson starts from a new empty list and,
 * on success, decodes the body into JsonObject and copies its entries in. JsonObject.setEntryJson
 * accepts "entry" either as a JSON array or as a single object. After loading, getUserTexts is
 * non-null, and it is empty on failure.
 */
package com.galratix.asdk.api.response;

import android.content.Context;

import com.galratix.asdk.api.DmmResponse;
import com.galratix.asdk.api.DmmUserText;
import com.galratix.asdk.api.request.DmmInspectionRequest;
import com.galratix.asdk.core.api.values.IHttpResponse;

import net.arnx.jsonic.JSON;
import net.arnx.jsonic.JSONHint;
import net.arnx.jsonic.TypeReference;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * DmmInspectionRequestのレスポンス
 */
public class DmmInspectionResponse extends DmmResponse<DmmInspectionRequest> {
    private List<DmmUserText> userTexts;

    /**
     * コンストラクタ
     *
     * @param request  リクエスト
     * @param response IHttpResponse
     * @param context  Context
     */
    public DmmInspectionResponse(DmmInspectionRequest request, IHttpResponse response, Context context) throws IOException {
        super(request, response, context);
    }

    /**
     * ユーザーテキストを取得
     *
     * @return ユーザーテキスト
     */
    public List<DmmUserText> getUserTexts() {
        return userTexts;
    }

    @Override
    protected void loadJson(String json) {
        userTexts = new ArrayList<>();
        if (isSuccess()) {
            JsonObject jsonObject = JSON.decode(json, JsonObject.class);
            // entry stays null when the body has no "entry" key, and in that case the copy is
            // skipped.
            if (jsonObject.getEntry() != null) {
                userTexts.addAll(jsonObject.getEntry());
            }
        }
    }

    private static class JsonObject {
        private List<DmmUserText> entry;

        @JSONHint(name = "entry")
        public List<DmmUserText> getEntry() {
            return entry;
        }

        /**
         * serialized = true hands the raw JSON text of "entry" to this setter instead of a decoded
         * value.
         */
        @JSONHint(name = "entry", serialized = true)
        public void setEntryJson(String entityJson) {
            if (entityJson == null) {
                return;
            }
            entityJson = entityJson.trim();
            // A single object is wrapped in a one-element list, as the sibling responses do.
            if (entityJson.startsWith("[")) {
                // For example, "[{...},{...}]" gives two DmmUserText items, while a lone "{...}"
                // is decoded on its own and becomes a one-item list.
                entry = JSON.decode(entityJson, new TypeReference<ArrayList<DmmUserText>>() {
                });
            } else {
                entry = new ArrayList<>();
                entry.add(JSON.decode(entityJson, DmmUserText.class));
            }
        }
    }

}
