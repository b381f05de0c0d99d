package com.fenbevex.android.storage;

/**
 * Player settings row. Every field is boxed, so null means the value was never set.
 */
public class PlayerSettings {

    private Long id;
    private Boolean soundEnabled;
    private Boolean vibrationEnabled;
    private Boolean notificationsEnabled;
    private Boolean musicEnabled;
    private Boolean tutorialDone;
    private Boolean rateDialogShown;
    private Boolean hintsEnabled;
    /**
     * No range is enforced on the volume here.
     */
    private Integer volume;

    public PlayerSettings() {
    }

    public PlayerSettings(Long id) {
        this.id = id;
    }

    /**
     * The argument order matches the field order. All values are stored as given, null included.
     */
    public PlayerSettings(Long id, Boolean soundEnabled, Boolean vibrationEnabled, Boolean notificationsEnabled, Boolean musicEnabled, Boolean tutorialDone, Boolean rateDialogShown, Boolean hintsEnabled, Integer volume) {
        this.id = id;
        this.soundEnabled = soundEnabled;
        this.vibrationEnabled = vibrationEnabled;
        this.notificationsEnabled = notificationsEnabled;
        this.musicEnabled = musicEnabled;
        this.tutorialDone = tutorialDone;
        this.rateDialogShown = rateDialogShown;
        this.hintsEnabled = hintsEnabled;
        this.volume = volume;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Boolean getSoundEnabled() {
        return soundEnabled;
    }

    public void setSoundEnabled(Boolean soundEnabled) {
        this.soundEnabled = soundEnabled;
    }

    public Boolean getVibrationEnabled() {
        return vibrationEnabled;
    }

    public void setVibrationEnabled(Boolean vibrationEnabled) {
        this.vibrationEnabled = vibrationEnabled;
    }

    public Boolean getNotificationsEnabled() {
        return notificationsEnabled;
    }

    public void setNotificationsEnabled(Boolean notificationsEnabled) {
        this.notificationsEnabled = notificationsEnabled;
    }

    public Boolean getMusicEnabled() {
        return musicEnabled;
    }

    public void setMusicEnabled(Boolean musicEnabled) {
        this.musicEnabled = musicEnabled;
    }

    public Boolean getTutorialDone() {
        return tutorialDone;
    }

    public void setTutorialDone(Boolean tutorialDone) {
        this.tutorialDone = tutorialDone;
    }

    public Boolean getRateDialogShown() {
        return rateDialogShown;
    }

    public void setRateDialogShown(Boolean rateDialogShown) {
        this.rateDialogShown = rateDialogShown;
    }

    public Boolean getHintsEnabled() {
        return hintsEnabled;
    }

    public void setHintsEnabled(Boolean hintsEnabled) {
        this.hintsEnabled = hintsEnabled;
    }

    public Integer getVolume() {
        return volume;
    }

    public void setVolume(Integer volume) {
        this.volume = volume;
    }

}
