/*
 * Serializable JSON holder for one purchased item: ID, name, description, image URL, quantity and
 * unit price, each under a key of the same name.
 */
package com.galratix.asdk.api;

import net.arnx.jsonic.JSONHint;

import java.io.Serializable;

/**
 * 購入に含まれる商品データ
 */
public class DmmPaymentItem implements Serializable {
    private static final long serialVersionUID = -3570682987886672468L;
    private String description;
    private String imageUrl;
    private String itemId;
    private String itemName;
    /**
     * Quantity and unit price are primitive ints, so when the JSON value is absent they stay 0,
     * which cannot be told apart from an explicit zero.
     */
    private int quantity;
    /**
     * Kept as an int, so a value outside the int range cannot be represented here.
     */
    private int unitPrice;

    @JSONHint(name = "description")
    public String getDescription() {
        return description;
    }

    @JSONHint(name = "imageUrl")
    public String getImageUrl() {
        return imageUrl;
    }

    @JSONHint(name = "itemId")
    public String getItemId() {
        return itemId;
    }

    @JSONHint(name = "itemName")
    public String getItemName() {
        return itemName;
    }

    @JSONHint(name = "quantity")
    public int getQuantity() {
        return quantity;
    }

    @JSONHint(name = "unitPrice")
    public int getUnitPrice() {
        return unitPrice;
    }

    @JSONHint(name = "description")
    public void setDescription(String description) {
        this.description = description;
    }

    @JSONHint(name = "imageUrl")
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @JSONHint(name = "itemId")
    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    @JSONHint(name = "itemName")
    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    @JSONHint(name = "quantity")
    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    @JSONHint(name = "unitPrice")
    public void setUnitPrice(int unitPrice) {
        this.unitPrice = unitPrice;
    }
}
