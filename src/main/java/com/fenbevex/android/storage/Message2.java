package com.fenbevex.android.storage;

/**
 * Stored message. data holds a JSON object string whose keys depend on the message type.
 * MessageJson sets timestamp to the local parse time in milliseconds, while date comes from the
 * payload.
 */
public class Message2 {

    private Long id;
    private String title;
    private String description;
    private String type;
    private java.util.Date date;
    /**
     * Stays null when the payload carries no isRead key.
     */
    private Boolean isRead;
    private String data;
    private Long timestamp;

    public Message2() {
    }

    public Message2(Long id) {
        this.id = id;
    }

    public Message2(Long id, String title, String description, String type, java.util.Date date, Boolean isRead, String data, Long timestamp) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.type = type;
        this.date = date;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public java.util.Date getDate() {
        return date;
    }

    public void setDate(java.util.Date date) {
        this.date = date;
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
