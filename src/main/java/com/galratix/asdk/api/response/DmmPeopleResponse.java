/*
 * Reads a page of people or friends: a person list plus total results and items per page. loadJson
 * resets the list and then, on success, decodes the body into JsonObject. JsonObject.setEntry
 * takes the raw "entry" JSON and decodes each element as DmmPerson.JsonObject, which the code
 * stores as DmmPerson. The constructor passes a null Context to the superclass.
 */
package com.galratix.asdk.api.response;

import com.galratix.asdk.api.DmmPerson;
import com.galratix.asdk.api.DmmResponse;
import com.galratix.asdk.api.request.DmmPeopleRequest;
import com.galratix.asdk.core.api.values.IHttpResponse;

import net.arnx.jsonic.JSON;
import net.arnx.jsonic.JSONHint;
import net.arnx.jsonic.TypeReference;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * ピープル、フレンドの取得処理の実行結果レスポンス
 */
public class DmmPeopleResponse extends DmmResponse<DmmPeopleRequest> {
    private int itemsPerPage;
    private List<DmmPerson> persons;
    private int totalResults;

    /**
     * コンストラクタ
     *
     * @param request DmmPeopleRequest
     * @param response IHttpResponse
     */
    public DmmPeopleResponse(DmmPeopleRequest request, IHttpResponse response) throws IOException {
        super(request, response, null);
    }

    /**
     * ページごとの最大表示件数を取得
     *
     * @return ページごとの最大表示件数
     */
    public int getItemsPerPage() {
        return itemsPerPage;
    }

    /**
     * ピープル、フレンド情報を取得
     *
     * @return ピープル、フレンド情報
     */
    public List<DmmPerson> getPersons() {
        return persons;
    }

    /**
     * 全要素数を取得
     *
     * @return 全要素数
     */
    public int getTotalResults() {
        return totalResults;
    }

    @Override
    protected void loadJson(String json) {
        // The list is reset before the success check, so getPersons returns an empty list rather
        // than null after a failed request.
        persons = new ArrayList<>();

        if (isSuccess()) {
            JsonObject jsonObject = JSON.decode(json, JsonObject.class);
            totalResults = jsonObject.getTotalResults();
            itemsPerPage = jsonObject.getItemsPerPage();
            // entries is null when "entry" is absent, but the counts are still copied.
            if (jsonObject.getEntries() != null) {
                persons.addAll(jsonObject.getEntries());
            }
        }
    }


    private static class JsonObject {
        private List<DmmPerson> entries;
        private int itemsPerPage;
        private int totalResults;

        public List<DmmPerson> getEntries() {
            return entries;
        }

        public int getItemsPerPage() {
            return itemsPerPage;
        }

        public int getTotalResults() {
            return totalResults;
        }

        /**
         * This fills entries directly from an already-decoded list, without the array-or-object
         * check done in setEntry.
         */
        public void setEntries(List<DmmPerson> entries) {
            this.entries = entries;
        }

        /**
         * "entry" arrives as JSON text, which is trimmed and then checked for a leading '['.
         */
        @JSONHint(name = "entry", serialized = true)
        public void setEntry(String entrysJson) {
            if (entrysJson == null) {
                return;
            }

            String trimmedJson = entrysJson.trim();
            if (trimmedJson.startsWith("[")) {
                // Elements are read as DmmPerson.JsonObject and stored as DmmPerson entries.
                entries = JSON.decode(entrysJson, new TypeReference<ArrayList<DmmPerson.JsonObject>>() {
                });
            } else {
                // A lone object is decoded the same way and wrapped in a one-element list, so
                // callers get a list in both cases.
                DmmPerson person = JSON.decode(trimmedJson, DmmPerson.JsonObject.class);
                entries = new ArrayList<>();
                entries.add(person);
            }
        }

        public void setItemsPerPage(int itemsPerPage) {
            this.itemsPerPage = itemsPerPage;
        }

        public void setTotalResults(int totalResults) {
            this.totalResults = totalResults;
        }

    }
}
