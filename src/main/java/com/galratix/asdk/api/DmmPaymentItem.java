package com.galratix.asdk.api;

import lib.json.core.JsonField;

import java.io.Serializable;

/**
 * 購入に含まれる商品データ
 */
public class DmmPaymentItem implements Serializable {
    /**
     * Fixed serialization ID. Changing it breaks reading items serialized earlier.
     */
    private static final long serialVersionUID = -3570682987886672468L;
    private String description;
    private String imageUrl;
    private String itemId;
    private String itemName;
    /**
     * Both stay 0 until set. No total is computed here. If one is derived, e.g. quantity 3 at
     * unitPrice 500 gives 1500, widen to long, because an int product overflows past
     * Integer.MAX_VALUE.
     */
    private int quantity;
    private int unitPrice;

    @JsonField(name = "description")
    public String getDescription() {
        return description;
    }

    @JsonField(name = "imageUrl")
    public String getImageUrl() {
        return imageUrl;
    }

    @JsonField(name = "itemId")
    public String getItemId() {
        return itemId;
    }

    @JsonField(name = "itemName")
    public String getItemName() {
        return itemName;
    }

    @JsonField(name = "quantity")
    public int getQuantity() {
        return quantity;
    }

    @JsonField(name = "unitPrice")
    public int getUnitPrice() {
        return unitPrice;
    }

    @JsonField(name = "description")
    public void setDescription(String description) {
        this.description = description;
    }

    @JsonField(name = "imageUrl")
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @JsonField(name = "itemId")
    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    @JsonField(name = "itemName")
    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    @JsonField(name = "quantity")
    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    @JsonField(name = "unitPrice")
    public void setUnitPrice(int unitPrice) {
        this.unitPrice = unitPrice;
    }
}
