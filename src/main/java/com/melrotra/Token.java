/*
 * Plain holder of login-session strings. Every field starts as "", so the getters return null only
 * after a setter has been given null. No setter checks or converts its value.
 */
package com.melrotra;

/**
 * Login token, kept by TokenSavemanager in the "token" preferences. Fields not stored stay "",
 * so TokenSavemanager.userId() gives null when no one is logged in.
 */
public class Token {
    private String id = "";
    private String userId = "";
    private String token = "";
    private String freshToken = "";
    /**
     * Kept as text, so any time comparison needs parsing by the caller.
     */
    private String expireTime = "";
    private String createTime = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getFreshToken() {
        return freshToken;
    }

    public void setFreshToken(String freshToken) {
        this.freshToken = freshToken;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
