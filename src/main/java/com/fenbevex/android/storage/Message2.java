/*
 * Bean for one stored message: id, type, title, description, creation date, read flag, a JSON
 * string of type-specific extras and a local timestamp, each with a getter and setter and no other
 * logic.
 */
package com.fenbevex.android.storage;

/**
 * Stored message. data holds a JSON object string whose keys depend on the message description.
 * MessageJson sets timestamp to the local parse time in milliseconds, while createdAt comes from the
 * payload.
 */
public class Message2 {

    /**
     * MessageJson sets it only when the payload has "id"; otherwise it stays null.
     */
    private Long id;
    /**
     * The value MessageJson compares against "reward", "memberLikedYou" and similar names to
     * choose which keys go into data.
     */
    private String type;
    private String title;
    private String description;
    private java.util.Date createdAt;
    /**
     * Boxed flag; MessageJson sets it only when the payload has "isRead", so a parsed message can
     * keep null here.
     */
    private Boolean isRead;
    private String data;
    private Long timestamp;

    public Message2() {
    }

    public Message2(Long id) {
        this.id = id;
    }

    public Message2(Long id, String type, String title, String description, java.util.Date createdAt, Boolean isRead, String data, Long timestamp) {
        this.id = id;
        this.type = type;
        this.title = title;
        this.description = description;
        this.createdAt = createdAt;
        this.isRead = isRead;
        this.data = data;
        this.timestamp = timestamp;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public java.util.Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(java.util.Date createdAt) {
        this.createdAt = createdAt;
    }

    public Boolean getIsRead() {
        return isRead;
    }

    public void setIsRead(Boolean isRead) {
        this.isRead = isRead;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

}
