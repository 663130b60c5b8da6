/*
 * Carries an action's message back to the caller; setMessage returns this, so calls can be
 * chained.
 */
package com.braterio.router_api.router.service;

/**
 * What an action answers.
 */
public class RouterResponse {
    private String mMessage;

    public RouterResponse setMessage(String message) {
        mMessage = message;
        return this;
    }

    public String getMessage() {
        return mMessage;
    }
}
