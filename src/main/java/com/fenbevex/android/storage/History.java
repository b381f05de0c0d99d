/*
 * Plain data holder of sixteen nullable fields that DaoSession registers with HistoryDao. It has
 * no logic, so every getter may return null and setters accept any value.
 */
package com.fenbevex.android.storage;

public class History {

    private Long id;
    private Double calorie;
    /**
     * The getters and setters pass Date references straight through, so changing a returned Date
     * also changes this entity.
     */
    private java.util.Date dateAdded;
    private java.util.Date dateStarted;
    private Double distance;
    private Long duration;
    /**
     * currentCrystalEarned and exp are stored as String, so arithmetic needs parsing first, with
     * null or non-numeric text handled.
     */
    private String currentCrystalEarned;
    private String exp;
    private Boolean isMonsterLevelled;
    private String source;
    private Double speed;
    /**
     * Boxed Long, so unboxing a null value, as in long s = getSteps(), throws
     * NullPointerException.
     */
    private Long steps;
    /**
     * Boolean rather than boolean, so it can be null as well as true or false;
     * Boolean.TRUE.equals(getSyncedWithServer()) tests it without unboxing.
     */
    private Boolean syncedWithServer;
    private String type;
    /**
     * sessionDate is text while timestamp is a Long, and nothing here keeps them, or dateStarted,
     * consistent with one another.
     */
    private String sessionDate;
    private Long timestamp;

    /**
     * The no-argument form leaves every field null, including id.
     */
    public History() {
    }

    /**
     * Sets only the key; the other fifteen fields stay null.
     */
    public History(Long id) {
        this.id = id;
    }

    /**
     * Arguments follow field order. Several share a type (calorie/distance/speed,
     * duration/steps/timestamp, the Strings, the Booleans), so a swap still compiles.
     */
    public History(Long id, Double calorie, java.util.Date dateAdded, java.util.Date dateStarted, Double distance, Long duration, String currentCrystalEarned, String exp, Boolean isMonsterLevelled, String source, Double speed, Long steps, Boolean syncedWithServer, String type, String sessionDate, Long timestamp) {
        this.id = id;
        this.calorie = calorie;
        this.dateAdded = dateAdded;
        this.dateStarted = dateStarted;
        this.distance = distance;
        this.duration = duration;
        this.currentCrystalEarned = currentCrystalEarned;
        this.exp = exp;
        this.isMonsterLevelled = isMonsterLevelled;
        this.source = source;
        this.speed = speed;
        this.steps = steps;
        this.syncedWithServer = syncedWithServer;
        this.type = type;
        this.sessionDate = sessionDate;
        this.timestamp = timestamp;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Double getCalorie() {
        return calorie;
    }

    public void setCalorie(Double calorie) {
        this.calorie = calorie;
    }

    public java.util.Date getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(java.util.Date dateAdded) {
        this.dateAdded = dateAdded;
    }

    public java.util.Date getDateStarted() {
        return dateStarted;
    }

    public void setDateStarted(java.util.Date dateStarted) {
        this.dateStarted = dateStarted;
    }

    public Double getDistance() {
        return distance;
    }

    public void setDistance(Double distance) {
        this.distance = distance;
    }

    public Long getDuration() {
        return duration;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public String getCurrentCrystalEarned() {
        return currentCrystalEarned;
    }

    public void setCurrentCrystalEarned(String currentCrystalEarned) {
        this.currentCrystalEarned = currentCrystalEarned;
    }

    public String getExp() {
        return exp;
    }

    public void setExp(String exp) {
        this.exp = exp;
    }

    public Boolean getIsMonsterLevelled() {
        return isMonsterLevelled;
    }

    public void setIsMonsterLevelled(Boolean isMonsterLevelled) {
        this.isMonsterLevelled = isMonsterLevelled;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public Double getSpeed() {
        return speed;
    }

    public void setSpeed(Double speed) {
        this.speed = speed;
    }

    public Long getSteps() {
        return steps;
    }

    public void setSteps(Long steps) {
        this.steps = steps;
    }

    public Boolean getSyncedWithServer() {
        return syncedWithServer;
    }

    public void setSyncedWithServer(Boolean syncedWithServer) {
        this.syncedWithServer = syncedWithServer;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSessionDate() {
        return sessionDate;
    }

    public void setSessionDate(String sessionDate) {
        this.sessionDate = sessionDate;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

}
