/*
 * Action that ignores its params and service and answers every invoke with a new RouterResponse
 * carrying only the stored message.
 */
package com.braterio.router_api.router.service;

import android.os.Bundle;

class ErrorAction extends Action {
    private String mMessage;

    private ErrorAction() {
    }

    ErrorAction(String message) {
        mMessage = message;
    }

    @Override
    public RouterResponse invoke(Bundle params, Object service) {
        //返回错误信息
        return new RouterResponse().setMessage(mMessage);
    }
}
