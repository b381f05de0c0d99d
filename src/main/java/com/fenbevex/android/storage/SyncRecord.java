/*
 * Mutable holder for sync credentials and identifiers: a Long id, an expiry Date, token and code
 * strings, uid and userId strings, and a Long extraId. SyncJson fills it from JSON and writes it
 * back through the getters.
 */
package com.fenbevex.android.storage;

public class SyncRecord {

    /**
     * Set by readSync from "id", or from a numeric uid when "id" is absent or 0.
     */
    private Long id;
    private java.util.Date accessExpireDate;
    private String accessToken;
    private String authCode;
    private String refreshToken;
    /**
     * Kept as a string even when numeric; readSync may also parse it into id.
     */
    private String uid;
    private String userId;
    private String accessTokenSecret;
    /**
     * SyncJson never touches this field, so it is lost across a JSON round trip.
     */
    private Long extraId;

    public SyncRecord() {
    }

    public SyncRecord(Long id) {
        this.id = id;
    }

    /**
     * All six string arguments share one type, and accessTokenSecret comes after userId rather
     * than beside accessToken, so a swap compiles silently.
     */
    public SyncRecord(Long id, java.util.Date accessExpireDate, String accessToken, String authCode, String refreshToken, String uid, String userId, String accessTokenSecret, Long extraId) {
        this.id = id;
        this.accessExpireDate = accessExpireDate;
        this.accessToken = accessToken;
        this.authCode = authCode;
        this.refreshToken = refreshToken;
        this.uid = uid;
        this.userId = userId;
        this.accessTokenSecret = accessTokenSecret;
        this.extraId = extraId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public java.util.Date getAccessExpireDate() {
        return accessExpireDate;
    }

    public void setAccessExpireDate(java.util.Date accessExpireDate) {
        this.accessExpireDate = accessExpireDate;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAccessTokenSecret() {
        return accessTokenSecret;
    }

    public void setAccessTokenSecret(String accessTokenSecret) {
        this.accessTokenSecret = accessTokenSecret;
    }

    public Long getExtraId() {
        return extraId;
    }

    public void setExtraId(Long extraId) {
        this.extraId = extraId;
    }

}
