/*
 * Plain data holder for one limited offer: a String id, base and bonus amounts, display text, a
 * price and three dates, with no behavior beyond field access. LimitedOfferJson fills and
 * serializes it, so the defaults it produces, such as 0 for absent amounts and NaN for an absent
 * price, show up in these fields.
 */
package com.fenbevex.android.storage;

public class LimitedOffer {

    private String id;
    private Long baseValue;
    private Long bonusValue;
    private String description;
    private String title;
    private String thumbnailUrl;
    private String type;
    /**
     * Boxed, so it can be null when built directly, while parsed offers always get true or false
     * from optBoolean.
     */
    private Boolean isNew;
    private java.util.Date offerDate;
    /**
     * May hold NaN after parsing; LimitedOfferJson.toJson then leaves the rmbPrice key out.
     */
    private Double rmbPrice;
    private java.util.Date expireDate;
    private java.util.Date timestamp;

    public LimitedOffer() {
    }

    public LimitedOffer(String id) {
        this.id = id;
    }

    /**
     * Arguments follow field declaration order, id first and timestamp last.
     */
    public LimitedOffer(String id, Long baseValue, Long bonusValue, String description, String title, String thumbnailUrl, String type, Boolean isNew, java.util.Date offerDate, Double rmbPrice, java.util.Date expireDate, java.util.Date timestamp) {
        this.id = id;
        this.baseValue = baseValue;
        this.bonusValue = bonusValue;
        this.description = description;
        this.title = title;
        this.thumbnailUrl = thumbnailUrl;
        this.type = type;
        this.isNew = isNew;
        this.offerDate = offerDate;
        this.rmbPrice = rmbPrice;
        this.expireDate = expireDate;
        this.timestamp = timestamp;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Long getBaseValue() {
        return baseValue;
    }

    public void setBaseValue(Long baseValue) {
        this.baseValue = baseValue;
    }

    public Long getBonusValue() {
        return bonusValue;
    }

    public void setBonusValue(Long bonusValue) {
        this.bonusValue = bonusValue;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Boolean getIsNew() {
        return isNew;
    }

    public void setIsNew(Boolean isNew) {
        this.isNew = isNew;
    }

    public java.util.Date getOfferDate() {
        return offerDate;
    }

    public void setOfferDate(java.util.Date offerDate) {
        this.offerDate = offerDate;
    }

    public Double getRmbPrice() {
        return rmbPrice;
    }

    public void setRmbPrice(Double rmbPrice) {
        this.rmbPrice = rmbPrice;
    }

    public java.util.Date getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(java.util.Date expireDate) {
        this.expireDate = expireDate;
    }

    public java.util.Date getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(java.util.Date timestamp) {
        this.timestamp = timestamp;
    }

}
