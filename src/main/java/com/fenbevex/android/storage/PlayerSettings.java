package com.fenbevex.android.storage;

/**
 * Holds an id, seven nullable Boolean flags each named hasNewItemsIn followed by an area, and a
 * version number, as plain mutable fields with no logic beyond assignment.
 */
public class PlayerSettings {

    private Long id;
    /**
     * Each flag is a boxed Boolean with three states: true, false and null. Unboxing a null one,
     * as in if (settings.getHasNewItemsInShop()), throws NullPointerException.
     */
    private Boolean hasNewItemsInAchievement;
    private Boolean hasNewItemsInCollection;
    private Boolean hasNewItemsInGift;
    private Boolean hasNewItemsInPowerUp;
    private Boolean hasNewItemsInSetting;
    private Boolean hasNewItemsInShop;
    private Boolean hasNewItemsInWorld;
    /**
     * No range is enforced on the version here.
     */
    private Integer version;

    /**
     * Leaves every flag null, not false, and leaves version null as well.
     */
    public PlayerSettings() {
    }

    public PlayerSettings(Long id) {
        this.id = id;
    }

    /**
     * Seven Boolean arguments of the same type sit in a row, so passing them out of order still
     * compiles. They are assigned in the order Achievement, Collection, Gift, PowerUp, Setting,
     * Shop, World.
     */
    public PlayerSettings(Long id, Boolean hasNewItemsInAchievement, Boolean hasNewItemsInCollection, Boolean hasNewItemsInGift, Boolean hasNewItemsInPowerUp, Boolean hasNewItemsInSetting, Boolean hasNewItemsInShop, Boolean hasNewItemsInWorld, Integer version) {
        this.id = id;
        this.hasNewItemsInAchievement = hasNewItemsInAchievement;
        this.hasNewItemsInCollection = hasNewItemsInCollection;
        this.hasNewItemsInGift = hasNewItemsInGift;
        this.hasNewItemsInPowerUp = hasNewItemsInPowerUp;
        this.hasNewItemsInSetting = hasNewItemsInSetting;
        this.hasNewItemsInShop = hasNewItemsInShop;
        this.hasNewItemsInWorld = hasNewItemsInWorld;
        this.version = version;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Boolean getHasNewItemsInAchievement() {
        return hasNewItemsInAchievement;
    }

    public void setHasNewItemsInAchievement(Boolean hasNewItemsInAchievement) {
        this.hasNewItemsInAchievement = hasNewItemsInAchievement;
    }

    public Boolean getHasNewItemsInCollection() {
        return hasNewItemsInCollection;
    }

    public void setHasNewItemsInCollection(Boolean hasNewItemsInCollection) {
        this.hasNewItemsInCollection = hasNewItemsInCollection;
    }

    public Boolean getHasNewItemsInGift() {
        return hasNewItemsInGift;
    }

    public void setHasNewItemsInGift(Boolean hasNewItemsInGift) {
        this.hasNewItemsInGift = hasNewItemsInGift;
    }

    public Boolean getHasNewItemsInPowerUp() {
        return hasNewItemsInPowerUp;
    }

    public void setHasNewItemsInPowerUp(Boolean hasNewItemsInPowerUp) {
        this.hasNewItemsInPowerUp = hasNewItemsInPowerUp;
    }

    public Boolean getHasNewItemsInSetting() {
        return hasNewItemsInSetting;
    }

    public void setHasNewItemsInSetting(Boolean hasNewItemsInSetting) {
        this.hasNewItemsInSetting = hasNewItemsInSetting;
    }

    public Boolean getHasNewItemsInShop() {
        return hasNewItemsInShop;
    }

    public void setHasNewItemsInShop(Boolean hasNewItemsInShop) {
        this.hasNewItemsInShop = hasNewItemsInShop;
    }

    public Boolean getHasNewItemsInWorld() {
        return hasNewItemsInWorld;
    }

    public void setHasNewItemsInWorld(Boolean hasNewItemsInWorld) {
        this.hasNewItemsInWorld = hasNewItemsInWorld;
    }

    /**
     * Returned boxed, so comparing two versions with == compares Integer references; use equals or
     * intValue instead.
     */
    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

}
