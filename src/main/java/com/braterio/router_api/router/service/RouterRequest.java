package com.braterio.router_api.router.service;

import android.os.Bundle;

import com.braterio.router_api.router.DRouter;

/**
 * A call of a module's action: DRouter.router(module, action).setParams(..).extra(..).route().
 */
public class RouterRequest {
    private final String mModule;
    private final String mAction;
    private Bundle mParams = new Bundle();
    private Object mExtra;

    public RouterRequest(String module, String action) {
        mModule = module;
        mAction = action;
    }

    public RouterRequest setParams(Bundle params) {
        mParams = params;
        return this;
    }

    /** An object handed to the action beside the parameters, e.g. the calling Activity. */
    public RouterRequest extra(Object extra) {
        mExtra = extra;
        return this;
    }

    /** Invokes the action of the module's provider, or the error action where either is unknown. */
    public RouterResponse route() {
        AbsProvider provider = DRouter.provider(mModule);
        Action action = provider != null ? provider.findAction(mAction) : new ErrorAction("没有找到Provider: " + mModule);
        return action.invoke(mParams, mExtra);
    }
}
