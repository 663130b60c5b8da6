package com.braterio.router_api.router.service;

import java.util.HashMap;

/**
 * A module's provider: registers its actions by name once it is created.
 */
public abstract class AbsProvider {
    private final HashMap<String, Action> mActions = new HashMap<>();

    public abstract void registerActions();

    protected void registerAction(String name, Action action) {
        mActions.put(name, action);
    }

    Action findAction(String name) {
        Action action = mActions.get(name);
        return action != null ? action : new ErrorAction("没有找到Action: " + name + " (" + getClass().getName() + ")");
    }
}
