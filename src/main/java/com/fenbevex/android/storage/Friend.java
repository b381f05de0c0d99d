package com.fenbevex.android.storage;

/**
 * Friend row. key is the local Long key, while id is a separate String identifier.
 */
public class Friend {

    /**
     * Never written by FriendJson, so a parsed Friend has a null key.
     */
    private Long key;
    private String id;
    /**
     * secondaryName, realName, avatarUrl and ownerId are not serialized by FriendJson. A parsed
     * Friend leaves them null.
     */
    private String secondaryName;
    private java.util.Date lastTimeWalked;
    private String name;
    private String realName;
    private String profilePicture;
    /**
     * Boxed, so null means unknown. FriendJson sets it only when the key is present.
     */
    private Integer timesWalked;
    private String username;
    private String avatarUrl;
    private Long ownerId;

    public Friend() {
    }

    public Friend(Long key) {
        this.key = key;
    }

    /**
     * The argument order matches the field order. All values are stored as given.
     */
    public Friend(Long key, String id, String secondaryName, java.util.Date lastTimeWalked, String name, String realName, String profilePicture, Integer timesWalked, String username, String avatarUrl, Long ownerId) {
        this.key = key;
        this.id = id;
        this.secondaryName = secondaryName;
        this.lastTimeWalked = lastTimeWalked;
        this.name = name;
        this.realName = realName;
        this.profilePicture = profilePicture;
        this.timesWalked = timesWalked;
        this.username = username;
        this.avatarUrl = avatarUrl;
        this.ownerId = ownerId;
    }

    public Long getKey() {
        return key;
    }

    public void setKey(Long key) {
        this.key = key;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSecondaryName() {
        return secondaryName;
    }

    public void setSecondaryName(String secondaryName) {
        this.secondaryName = secondaryName;
    }

    public java.util.Date getLastTimeWalked() {
        return lastTimeWalked;
    }

    public void setLastTimeWalked(java.util.Date lastTimeWalked) {
        this.lastTimeWalked = lastTimeWalked;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getProfilePicture() {
        return profilePicture;
    }

    public void setProfilePicture(String profilePicture) {
        this.profilePicture = profilePicture;
    }

    public Integer getTimesWalked() {
        return timesWalked;
    }

    public void setTimesWalked(Integer timesWalked) {
        this.timesWalked = timesWalked;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public Long getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

}
