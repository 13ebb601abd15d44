package com.galratix.asdk.api;

import lib.json.core.JsonField;

import java.io.Serializable;

/**
 * Ignore-list entry. JSON "id" maps to ownerId and "ignorelistId" maps to targetId, so the
 * property names differ from the keys.
 */
public class DmmIgnorelistItem implements Serializable {
    private static final long serialVersionUID = -1286815963632649133L;
    private String ownerId;
    private String targetId;

    @JsonField(name = "id")
    public String getOwnerId() {
        return ownerId;
    }

    @JsonField(name = "ignorelistId")
    public String getTargetId() {
        return targetId;
    }

    @JsonField(name = "id")
    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    @JsonField(name = "ignorelistId")
    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }
}
