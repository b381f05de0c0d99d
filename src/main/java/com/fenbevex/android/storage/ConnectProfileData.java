/*
 * Plain holder for a connected profile's fields, with only constructors, getters and setters. Each
 * field is a wrapper type, so any of them can be null when unset. ConnectProfileJson fills it from
 * JSON and writes it back.
 */
package com.fenbevex.android.storage;

public class ConnectProfileData {

    /**
     * Neither read nor written by ConnectProfileJson, so it is set only through a constructor or
     * setRowId.
     */
    private Long rowId;

    /** Bit to support calories. */
    private Boolean caloriesAvailable;

    private java.util.Date firstDate;

    private String source;
    private String timeZoneName;
    /**
     * Its JSON key is spelled timeZoneoffset, with a lowercase o.
     */
    private Integer timeZoneOffset;
    private String userId;
    /**
     * Like rowId, this field is left out of the JSON mapping in ConnectProfileJson.
     */
    private Long version;

    /**
     * Leaves every field null; parseProfile starts from this and sets only the keys it finds.
     */
    public ConnectProfileData() {
    }

    public ConnectProfileData(Long rowId) {
        this.rowId = rowId;
    }

    /**
     * Arguments follow the field declaration order.
     */
    public ConnectProfileData(Long rowId, Boolean caloriesAvailable, java.util.Date firstDate, String source, String timeZoneName, Integer timeZoneOffset, String userId, Long version) {
        this.rowId = rowId;
        this.caloriesAvailable = caloriesAvailable;
        this.firstDate = firstDate;
        this.source = source;
        this.timeZoneName = timeZoneName;
        this.timeZoneOffset = timeZoneOffset;
        this.userId = userId;
        this.version = version;
    }

    public Long getRowId() {
        return rowId;
    }

    public void setRowId(Long rowId) {
        this.rowId = rowId;
    }

    public Boolean getCaloriesAvailable() {
        return caloriesAvailable;
    }

    public void setCaloriesAvailable(Boolean caloriesAvailable) {
        this.caloriesAvailable = caloriesAvailable;
    }

    public java.util.Date getFirstDate() {
        return firstDate;
    }

    public void setFirstDate(java.util.Date firstDate) {
        this.firstDate = firstDate;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getTimeZoneName() {
        return timeZoneName;
    }

    public void setTimeZoneName(String timeZoneName) {
        this.timeZoneName = timeZoneName;
    }

    public Integer getTimeZoneOffset() {
        return timeZoneOffset;
    }

    public void setTimeZoneOffset(Integer timeZoneOffset) {
        this.timeZoneOffset = timeZoneOffset;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Long getVersion() {
        return version;
    }

    public void setVersion(Long version) {
        this.version = version;
    }

}
