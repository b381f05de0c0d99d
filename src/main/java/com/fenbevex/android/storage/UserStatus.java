package com.fenbevex.android.storage;

/**
 * Holds one user's status as plain mutable fields with getters and setters: a Long id, seven
 * Dates, four Booleans and three Strings. UserStatusJson converts it to and from JSON, and its
 * parser gives the result id 1.
 */
public class UserStatus {

    private Long id;
    /**
     * Each Date field shares its object by reference with callers, so changing a Date returned by
     * a getter changes this status.
     */
    private java.util.Date firstDate;
    /**
     * Kept as a String, not a number. UserStatusJson fills it from
     * BigNumber.fromString(...).toStorageString() and writes it out through new
     * BigNumber(...).toJsonValue().
     */
    private String totalExpGained;
    private java.util.Date dailyGiftCollected;
    private java.util.Date dateForPowerupLocalPush;
    /**
     * UserStatusJson's parser sets each of the four Boolean flags to true only when the JSON value
     * is the integer 1, and to false otherwise.
     */
    private Boolean moviePlayed;
    private java.util.Date dateForAddonLocalPush;
    private java.util.Date dateForWorldLocalPush;
    /**
     * UserStatusJson writes and reads this under the key lastFullUpdateDateUTC, not under the
     * field's own name.
     */
    private java.util.Date lastFullUpdateDate;
    /**
     * When the JSON lacks ratedVersion, the parser stores 1.0.
     */
    private String ratedVersion;
    private Boolean twitterFollowed;
    private Boolean instagramFollowed;
    private Boolean sinaWeiboFollowed;
    /**
     * Free text that toJson writes but the parser never reads back, so a parsed status leaves it
     * null.
     */
    private String deviceInfos;
    private java.util.Date lastSyncedHistoryDate;

    /**
     * Leaves every field null, id included.
     */
    public UserStatus() {
    }

    public UserStatus(Long id) {
        this.id = id;
    }

    /**
     * Parameter order differs from field order: the four date fields come first, then firstDate,
     * moviePlayed, ratedVersion, the three follow flags, totalExpGained, lastFullUpdateDate,
     * lastSyncedHistoryDate and deviceInfos. Neighbouring arguments often share a type, so a wrong
     * order still compiles.
     */
    public UserStatus(Long id, java.util.Date dailyGiftCollected, java.util.Date dateForAddonLocalPush, java.util.Date dateForPowerupLocalPush, java.util.Date dateForWorldLocalPush, java.util.Date firstDate, Boolean moviePlayed, String ratedVersion, Boolean twitterFollowed, Boolean instagramFollowed, Boolean sinaWeiboFollowed, String totalExpGained, java.util.Date lastFullUpdateDate, java.util.Date lastSyncedHistoryDate, String deviceInfos) {
        this.id = id;
        this.dailyGiftCollected = dailyGiftCollected;
        this.dateForAddonLocalPush = dateForAddonLocalPush;
        this.dateForPowerupLocalPush = dateForPowerupLocalPush;
        this.dateForWorldLocalPush = dateForWorldLocalPush;
        this.firstDate = firstDate;
        this.moviePlayed = moviePlayed;
        this.ratedVersion = ratedVersion;
        this.twitterFollowed = twitterFollowed;
        this.instagramFollowed = instagramFollowed;
        this.sinaWeiboFollowed = sinaWeiboFollowed;
        this.totalExpGained = totalExpGained;
        this.lastFullUpdateDate = lastFullUpdateDate;
        this.lastSyncedHistoryDate = lastSyncedHistoryDate;
        this.deviceInfos = deviceInfos;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public java.util.Date getDailyGiftCollected() {
        return dailyGiftCollected;
    }

    public void setDailyGiftCollected(java.util.Date dailyGiftCollected) {
        this.dailyGiftCollected = dailyGiftCollected;
    }

    public java.util.Date getDateForAddonLocalPush() {
        return dateForAddonLocalPush;
    }

    public void setDateForAddonLocalPush(java.util.Date dateForAddonLocalPush) {
        this.dateForAddonLocalPush = dateForAddonLocalPush;
    }

    public java.util.Date getDateForPowerupLocalPush() {
        return dateForPowerupLocalPush;
    }

    public void setDateForPowerupLocalPush(java.util.Date dateForPowerupLocalPush) {
        this.dateForPowerupLocalPush = dateForPowerupLocalPush;
    }

    public java.util.Date getDateForWorldLocalPush() {
        return dateForWorldLocalPush;
    }

    public void setDateForWorldLocalPush(java.util.Date dateForWorldLocalPush) {
        this.dateForWorldLocalPush = dateForWorldLocalPush;
    }

    public java.util.Date getFirstDate() {
        return firstDate;
    }

    public void setFirstDate(java.util.Date firstDate) {
        this.firstDate = firstDate;
    }

    public Boolean getMoviePlayed() {
        return moviePlayed;
    }

    public void setMoviePlayed(Boolean moviePlayed) {
        this.moviePlayed = moviePlayed;
    }

    public String getRatedVersion() {
        return ratedVersion;
    }

    public void setRatedVersion(String ratedVersion) {
        this.ratedVersion = ratedVersion;
    }

    public Boolean getTwitterFollowed() {
        return twitterFollowed;
    }

    public void setTwitterFollowed(Boolean twitterFollowed) {
        this.twitterFollowed = twitterFollowed;
    }

    public Boolean getInstagramFollowed() {
        return instagramFollowed;
    }

    public void setInstagramFollowed(Boolean instagramFollowed) {
        this.instagramFollowed = instagramFollowed;
    }

    public Boolean getSinaWeiboFollowed() {
        return sinaWeiboFollowed;
    }

    public void setSinaWeiboFollowed(Boolean sinaWeiboFollowed) {
        this.sinaWeiboFollowed = sinaWeiboFollowed;
    }

    public String getTotalExpGained() {
        return totalExpGained;
    }

    public void setTotalExpGained(String totalExpGained) {
        this.totalExpGained = totalExpGained;
    }

    public java.util.Date getLastFullUpdateDate() {
        return lastFullUpdateDate;
    }

    public void setLastFullUpdateDate(java.util.Date lastFullUpdateDate) {
        this.lastFullUpdateDate = lastFullUpdateDate;
    }

    public java.util.Date getLastSyncedHistoryDate() {
        return lastSyncedHistoryDate;
    }

    public void setLastSyncedHistoryDate(java.util.Date lastSyncedHistoryDate) {
        this.lastSyncedHistoryDate = lastSyncedHistoryDate;
    }

    public String getDeviceInfos() {
        return deviceInfos;
    }

    public void setDeviceInfos(String deviceInfos) {
        this.deviceInfos = deviceInfos;
    }

}
