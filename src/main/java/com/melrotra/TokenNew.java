/*
 * Holds the new platform's user id and token; both stay null until set, unlike Token's ""
 * defaults.
 */
package com.melrotra;

/**
 * Token of the new platform, kept by TokenSavemanager.saveNewToken.
 */
public class TokenNew {
    private String userId;
    private String token;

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
}
