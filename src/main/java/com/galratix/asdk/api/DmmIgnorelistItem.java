/*
 * Serializable JSON pair that links an owner ID to an ignored target ID.
 */
package com.galratix.asdk.api;

import net.arnx.jsonic.JSONHint;

import java.io.Serializable;

public class DmmIgnorelistItem implements Serializable {
    private static final long serialVersionUID = -1286815963632649133L;
    private String ownerId;
    private String targetId;

    /**
     * The owner is read from and written to the JSON key "id", and the target uses "ignorelistId",
     * so the wire names differ from the field names.
     */
    @JSONHint(name = "id")
    public String getOwnerId() {
        return ownerId;
    }

    @JSONHint(name = "ignorelistId")
    public String getTargetId() {
        return targetId;
    }

    @JSONHint(name = "id")
    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    @JSONHint(name = "ignorelistId")
    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }
}
