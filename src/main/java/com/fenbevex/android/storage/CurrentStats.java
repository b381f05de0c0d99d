/*
 * Holds one snapshot of current stats. It covers sync and world identifiers, step and calorie
 * counts, earned and spent amounts kept as text, online-day counters, invite, lottery and share
 * tallies, and several dates. It has no logic of its own. CurrentStatsJson builds it from JSON
 * with row id 1 and turns it back into JSON, and a few fields fall outside that mapping.
 */
package com.fenbevex.android.storage;

public class CurrentStats {

    /**
     * CurrentStatsJson.parseStats sets this to 1 for every parsed snapshot.
     */
    private Long rowId;
    /**
     * Written to JSON as an ISO-formatted string, and only when not null.
     */
    private java.util.Date lastSyncDate;
    private String monsterId;
    /**
     * Follows the same rule as lastSyncDate: formatted on write only when set.
     */
    private java.util.Date powerUpExpireDate;
    private String powerUpId;
    /**
     * The six earned and spent amounts are text. Parsing stores BigNumber's storage form, and
     * writing parses the text again and emits BigNumber's JSON form.
     */
    private String expEarned;
    private String expSpent;
    private String crystalEarned;
    private String crystalSpent;
    private String voucherEarned;
    private String voucherSpent;
    /**
     * statsType, syncId and worldId are copied to and from JSON unchanged.
     */
    private String statsType;
    private String syncId;
    private String worldId;
    /**
     * A null step count is written as 0, and the key is read only when present.
     */
    private Long totalSteps;
    private Long todaySteps;
    /**
     * Written as 0 when null; otherwise it is passed through toSafeDouble first.
     */
    private Double todayCalories;
    /**
     * Milliseconds since the epoch: parseStats stores parseDate(...).getTime(), and toJson wraps
     * the value in a Date before formatting.
     */
    private Long todayDate;
    /**
     * Neither read nor written by CurrentStatsJson.
     */
    private Long stepsBaseline;
    /**
     * Parsed with optLong, so an absent key gives 0 rather than null.
     */
    private Long boxEarned;
    /**
     * Like boxEarned, this is 0 when absent on read and is handed to putLong unchanged on write.
     */
    private Long totalPatTimes;
    /**
     * Parsed with a default of 1 when the key is absent, as totalOnlineDays is.
     */
    private Integer continuousOnlineDays;
    private Integer totalOnlineDays;
    /**
     * This date and lastOnlineDate always go through parseDate on read, even when the key is
     * absent.
     */
    private java.util.Date lastClearLikeFriendsDate;
    private java.util.Date lastOnlineDate;
    /**
     * An absent key becomes an empty string on read.
     */
    private String likeFriends;
    /**
     * Invite, lottery and share counts default to 0 when their keys are absent.
     */
    private Integer totalInviteTimes;
    private Integer totalLotteryTimes;
    private Integer totalShareTimes;
    /**
     * Neither totalGiftTimes nor totalAdTimes is read or written by CurrentStatsJson.
     */
    private Integer totalGiftTimes;
    private Integer totalAdTimes;
    /**
     * Defaults to true when the key is absent.
     */
    private Boolean showOfficial;

    /**
     * Leaves every field null, rowId included.
     */
    public CurrentStats() {
    }

    /**
     * Sets only rowId; the other fields stay null.
     */
    public CurrentStats(Long rowId) {
        this.rowId = rowId;
    }

    /**
     * Arguments follow the field declaration order. Several neighbours share a type, such as the
     * six amount strings, so a swapped pair still compiles.
     */
    public CurrentStats(Long rowId, java.util.Date lastSyncDate, String monsterId, java.util.Date powerUpExpireDate, String powerUpId, String expEarned, String expSpent, String crystalEarned, String crystalSpent, String voucherEarned, String voucherSpent, String statsType, String syncId, String worldId, Long totalSteps, Long todaySteps, Double todayCalories, Long todayDate, Long stepsBaseline, Long boxEarned, Long totalPatTimes, Integer continuousOnlineDays, Integer totalOnlineDays, java.util.Date lastClearLikeFriendsDate, java.util.Date lastOnlineDate, String likeFriends, Integer totalInviteTimes, Integer totalLotteryTimes, Integer totalShareTimes, Integer totalGiftTimes, Integer totalAdTimes, Boolean showOfficial) {
        this.rowId = rowId;
        this.lastSyncDate = lastSyncDate;
        this.monsterId = monsterId;
        this.powerUpExpireDate = powerUpExpireDate;
        this.powerUpId = powerUpId;
        this.expEarned = expEarned;
        this.expSpent = expSpent;
        this.crystalEarned = crystalEarned;
        this.crystalSpent = crystalSpent;
        this.voucherEarned = voucherEarned;
        this.voucherSpent = voucherSpent;
        this.statsType = statsType;
        this.syncId = syncId;
        this.worldId = worldId;
        this.totalSteps = totalSteps;
        this.todaySteps = todaySteps;
        this.todayCalories = todayCalories;
        this.todayDate = todayDate;
        this.stepsBaseline = stepsBaseline;
        this.boxEarned = boxEarned;
        this.totalPatTimes = totalPatTimes;
        this.continuousOnlineDays = continuousOnlineDays;
        this.totalOnlineDays = totalOnlineDays;
        this.lastClearLikeFriendsDate = lastClearLikeFriendsDate;
        this.lastOnlineDate = lastOnlineDate;
        this.likeFriends = likeFriends;
        this.totalInviteTimes = totalInviteTimes;
        this.totalLotteryTimes = totalLotteryTimes;
        this.totalShareTimes = totalShareTimes;
        this.totalGiftTimes = totalGiftTimes;
        this.totalAdTimes = totalAdTimes;
        this.showOfficial = showOfficial;
    }

    public Long getRowId() {
        return rowId;
    }

    public void setRowId(Long rowId) {
        this.rowId = rowId;
    }

    public java.util.Date getLastSyncDate() {
        return lastSyncDate;
    }

    public void setLastSyncDate(java.util.Date lastSyncDate) {
        this.lastSyncDate = lastSyncDate;
    }

    public String getMonsterId() {
        return monsterId;
    }

    public void setMonsterId(String monsterId) {
        this.monsterId = monsterId;
    }

    public java.util.Date getPowerUpExpireDate() {
        return powerUpExpireDate;
    }

    public void setPowerUpExpireDate(java.util.Date powerUpExpireDate) {
        this.powerUpExpireDate = powerUpExpireDate;
    }

    public String getPowerUpId() {
        return powerUpId;
    }

    public void setPowerUpId(String powerUpId) {
        this.powerUpId = powerUpId;
    }

    public String getExpEarned() {
        return expEarned;
    }

    public void setExpEarned(String expEarned) {
        this.expEarned = expEarned;
    }

    public String getExpSpent() {
        return expSpent;
    }

    public void setExpSpent(String expSpent) {
        this.expSpent = expSpent;
    }

    public String getCrystalEarned() {
        return crystalEarned;
    }

    public void setCrystalEarned(String crystalEarned) {
        this.crystalEarned = crystalEarned;
    }

    public String getCrystalSpent() {
        return crystalSpent;
    }

    public void setCrystalSpent(String crystalSpent) {
        this.crystalSpent = crystalSpent;
    }

    public String getVoucherEarned() {
        return voucherEarned;
    }

    public void setVoucherEarned(String voucherEarned) {
        this.voucherEarned = voucherEarned;
    }

    public String getVoucherSpent() {
        return voucherSpent;
    }

    public void setVoucherSpent(String voucherSpent) {
        this.voucherSpent = voucherSpent;
    }

    public String getStatsType() {
        return statsType;
    }

    public void setStatsType(String statsType) {
        this.statsType = statsType;
    }

    public String getSyncId() {
        return syncId;
    }

    public void setSyncId(String syncId) {
        this.syncId = syncId;
    }

    public String getWorldId() {
        return worldId;
    }

    public void setWorldId(String worldId) {
        this.worldId = worldId;
    }

    public Long getTotalSteps() {
        return totalSteps;
    }

    public void setTotalSteps(Long totalSteps) {
        this.totalSteps = totalSteps;
    }

    public Long getTodaySteps() {
        return todaySteps;
    }

    public void setTodaySteps(Long todaySteps) {
        this.todaySteps = todaySteps;
    }

    public Double getTodayCalories() {
        return todayCalories;
    }

    public void setTodayCalories(Double todayCalories) {
        this.todayCalories = todayCalories;
    }

    public Long getTodayDate() {
        return todayDate;
    }

    public void setTodayDate(Long todayDate) {
        this.todayDate = todayDate;
    }

    public Long getStepsBaseline() {
        return stepsBaseline;
    }

    public void setStepsBaseline(Long stepsBaseline) {
        this.stepsBaseline = stepsBaseline;
    }

    public Long getBoxEarned() {
        return boxEarned;
    }

    public void setBoxEarned(Long boxEarned) {
        this.boxEarned = boxEarned;
    }

    public Long getTotalPatTimes() {
        return totalPatTimes;
    }

    public void setTotalPatTimes(Long totalPatTimes) {
        this.totalPatTimes = totalPatTimes;
    }

    public Integer getContinuousOnlineDays() {
        return continuousOnlineDays;
    }

    public void setContinuousOnlineDays(Integer continuousOnlineDays) {
        this.continuousOnlineDays = continuousOnlineDays;
    }

    public Integer getTotalOnlineDays() {
        return totalOnlineDays;
    }

    public void setTotalOnlineDays(Integer totalOnlineDays) {
        this.totalOnlineDays = totalOnlineDays;
    }

    public java.util.Date getLastClearLikeFriendsDate() {
        return lastClearLikeFriendsDate;
    }

    public void setLastClearLikeFriendsDate(java.util.Date lastClearLikeFriendsDate) {
        this.lastClearLikeFriendsDate = lastClearLikeFriendsDate;
    }

    public java.util.Date getLastOnlineDate() {
        return lastOnlineDate;
    }

    public void setLastOnlineDate(java.util.Date lastOnlineDate) {
        this.lastOnlineDate = lastOnlineDate;
    }

    public String getLikeFriends() {
        return likeFriends;
    }

    public void setLikeFriends(String likeFriends) {
        this.likeFriends = likeFriends;
    }

    public Integer getTotalInviteTimes() {
        return totalInviteTimes;
    }

    public void setTotalInviteTimes(Integer totalInviteTimes) {
        this.totalInviteTimes = totalInviteTimes;
    }

    public Integer getTotalLotteryTimes() {
        return totalLotteryTimes;
    }

    public void setTotalLotteryTimes(Integer totalLotteryTimes) {
        this.totalLotteryTimes = totalLotteryTimes;
    }

    public Integer getTotalShareTimes() {
        return totalShareTimes;
    }

    public void setTotalShareTimes(Integer totalShareTimes) {
        this.totalShareTimes = totalShareTimes;
    }

    public Integer getTotalGiftTimes() {
        return totalGiftTimes;
    }

    public void setTotalGiftTimes(Integer totalGiftTimes) {
        this.totalGiftTimes = totalGiftTimes;
    }

    public Integer getTotalAdTimes() {
        return totalAdTimes;
    }

    public void setTotalAdTimes(Integer totalAdTimes) {
        this.totalAdTimes = totalAdTimes;
    }

    public Boolean getShowOfficial() {
        return showOfficial;
    }

    public void setShowOfficial(Boolean showOfficial) {
        this.showOfficial = showOfficial;
    }

}
