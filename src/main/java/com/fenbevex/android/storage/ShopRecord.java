/*
 * Mutable holder for one shop entry: a Long id, a string shopId, two quantities kept as strings,
 * and a Date timestamp. ShopJson fills it from JSON and reads it back.
 */
package com.fenbevex.android.storage;

public class ShopRecord {

    private Long id;
    private String shopId;
    /**
     * Stored as text. readShop fills both quantities with BigNumber.toStorageString output.
     */
    private String quantityEarned;
    private String quantitySpent;
    private java.util.Date timestamp;

    public ShopRecord() {
    }

    public ShopRecord(Long id) {
        this.id = id;
    }

    /**
     * Both quantity arguments are String, like shopId, so swapping any two of them compiles
     * silently.
     */
    public ShopRecord(Long id, String shopId, String quantityEarned, String quantitySpent, java.util.Date timestamp) {
        this.id = id;
        this.shopId = shopId;
        this.quantityEarned = quantityEarned;
        this.quantitySpent = quantitySpent;
        this.timestamp = timestamp;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getQuantityEarned() {
        return quantityEarned;
    }

    public void setQuantityEarned(String quantityEarned) {
        this.quantityEarned = quantityEarned;
    }

    public String getQuantitySpent() {
        return quantitySpent;
    }

    public void setQuantitySpent(String quantitySpent) {
        this.quantitySpent = quantitySpent;
    }

    public java.util.Date getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(java.util.Date timestamp) {
        this.timestamp = timestamp;
    }

}
