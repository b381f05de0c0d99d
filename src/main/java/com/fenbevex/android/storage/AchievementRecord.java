/*
 * Plain holder for one ACHIEVEMENT row: AchievementDao builds it with the four-argument
 * constructor in column order and refreshes it through the setters.
 */
package com.fenbevex.android.storage;

/**
 * Progress of one achievement, keyed by its uid. accessedStage is the highest stage reached.
 */
public class AchievementRecord {

    private String uid;
    /**
     * Boolean rather than boolean, so an unset flag can stay null in the table.
     */
    private Boolean accessed;
    private Integer accessedStage;
    private Long timestamp;

    public AchievementRecord() {
    }

    /**
     * Only the key is set; the other fields stay null and are stored as NULL.
     */
    public AchievementRecord(String uid) {
        this.uid = uid;
    }

    /**
     * Arguments follow the table's column order: uid, accessed, stage, timestamp.
     */
    public AchievementRecord(String uid, Boolean accessed, Integer accessedStage, Long timestamp) {
        this.uid = uid;
        this.accessed = accessed;
        this.accessedStage = accessedStage;
        this.timestamp = timestamp;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public Boolean getAccessed() {
        return accessed;
    }

    public void setAccessed(Boolean accessed) {
        this.accessed = accessed;
    }

    public Integer getAccessedStage() {
        return accessedStage;
    }

    public void setAccessedStage(Integer accessedStage) {
        this.accessedStage = accessedStage;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

}
