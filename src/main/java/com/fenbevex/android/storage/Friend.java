/*
 * Holds one friend's record as plain mutable fields with getters and setters, and does nothing
 * beyond assignment. FriendJson copies only some of these fields each way, so a field added here
 * stays out of the JSON form until FriendJson both writes and reads it.
 */
package com.fenbevex.android.storage;

/**
 * Friend row. key is the local Long key, while userId is a separate String identifier.
 */
public class Friend {

    private Long key;
    private String userId;
    /**
     * snsService, gender, statusText and timestamp are not serialized by FriendJson. A parsed
     * Friend leaves them null.
     */
    private String snsService;
    /**
     * A mutable java.util.Date shared by reference: the getter returns the stored object and the
     * setter keeps the one passed in, so changing a returned Date changes this record.
     */
    private java.util.Date lastTimeWalked;
    private String name;
    private String gender;
    private String profilePicture;
    /**
     * Boxed Integer, so it may be null; FriendJson's parser sets it only when the JSON has a
     * timesWalked key.
     */
    private Integer timesWalked;
    private String username;
    private String statusText;
    /**
     * Boxed Long that nothing shown here reads, and that FriendJson never fills from JSON.
     */
    private Long timestamp;

    /**
     * Leaves every field null, key included.
     */
    public Friend() {
    }

    public Friend(Long key) {
        this.key = key;
    }

    /**
     * Assigns all eleven arguments with no checks. Seven of them are String, so two swapped String
     * arguments still compile and end up in the wrong fields.
     */
    public Friend(Long key, String userId, String snsService, java.util.Date lastTimeWalked, String name, String gender, String profilePicture, Integer timesWalked, String username, String statusText, Long timestamp) {
        this.key = key;
        this.userId = userId;
        this.snsService = snsService;
        this.lastTimeWalked = lastTimeWalked;
        this.name = name;
        this.gender = gender;
        this.profilePicture = profilePicture;
        this.timesWalked = timesWalked;
        this.username = username;
        this.statusText = statusText;
        this.timestamp = timestamp;
    }

    public Long getKey() {
        return key;
    }

    public void setKey(Long key) {
        this.key = key;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSnsService() {
        return snsService;
    }

    public void setSnsService(String snsService) {
        this.snsService = snsService;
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

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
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

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

}
