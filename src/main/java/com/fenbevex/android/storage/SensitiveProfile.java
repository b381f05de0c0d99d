package com.fenbevex.android.storage;

/**
 * Holds a profile's account and push details as plain mutable fields: a String id, device token,
 * push provider, email address, login service, client and language, next to a Long key.
 * SensitiveProfileJson writes and reads every String field but not key, and its parser sets key to
 * 1.
 */
public class SensitiveProfile {

    /**
     * A Long key separate from the String id; in the shown code only the constructors, the setter
     * and SensitiveProfileJson's parser, which uses 1, set it.
     */
    private Long key;
    private String id;
    private String deviceToken;
    private String pushProvider;
    private String emailAddress;
    private String loginService;
    private String client;
    private String language;

    public SensitiveProfile() {
    }

    public SensitiveProfile(Long key) {
        this.key = key;
    }

    /**
     * All seven String arguments share one type, so an out-of-order call still compiles; they are
     * stored in the order declared.
     */
    public SensitiveProfile(Long key, String id, String deviceToken, String pushProvider, String emailAddress, String loginService, String client, String language) {
        this.key = key;
        this.id = id;
        this.deviceToken = deviceToken;
        this.pushProvider = pushProvider;
        this.emailAddress = emailAddress;
        this.loginService = loginService;
        this.client = client;
        this.language = language;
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

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public String getPushProvider() {
        return pushProvider;
    }

    public void setPushProvider(String pushProvider) {
        this.pushProvider = pushProvider;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getLoginService() {
        return loginService;
    }

    public void setLoginService(String loginService) {
        this.loginService = loginService;
    }

    public String getClient() {
        return client;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

}
