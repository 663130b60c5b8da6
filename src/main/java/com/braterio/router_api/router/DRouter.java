/*
 * Keeps the route tables of the app's modules in static maps and answers lookups from them. init
 * fills the maps from each module's generated table class. Postcard finds screens and interceptors
 * through target and interceptors, and RouterRequest finds providers through provider. Events go
 * through subscribe and publish and are kept per Activity in a weak map. init must run before any
 * lookup, or every path and module reads as unknown.
 */
package com.braterio.router_api.router;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.braterio.router_api.compiler.RouterMapCreator;
import com.braterio.router_api.router.eventbus.EventCallback;
import com.braterio.router_api.router.service.AbsProvider;
import com.braterio.router_api.router.service.RouterRequest;
import com.braterio.router_api.router.ui.IInterceptor;
import com.braterio.router_api.router.ui.Postcard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The modules' router: screens by path, actions of the modules' providers, and events to the
 * subscribing screens that are alive.
 */
public class DRouter {
    public static final String TAG = "DRouter";
    /**
     * Maps each path to its Activity class; when two modules share a path, the later module's
     * class is kept.
     */
    private static final HashMap<String, Class<?>> sTargets = new HashMap<>();
    /**
     * Interceptor instances are created once in init, and Postcard walks them in this list's
     * order.
     */
    private static final List<IInterceptor> sInterceptors = new ArrayList<>();
    private static final HashMap<String, Class<?>> sProviderClasses = new HashMap<>();
    /**
     * Caches created providers by module; provider() fills it lazily.
     */
    private static final HashMap<String, AbsProvider> sProviders = new HashMap<>();
    /**
     * The keys are weak, so an entry does not keep its Activity alive; publish also drops
     * destroyed Activities.
     */
    private static final WeakHashMap<Activity, HashMap<String, EventCallback>> sSubscribers = new WeakHashMap<>();

    /** Loads the route tables RouterInitProxy$$module$$RouterMapCreator of the modules; called where the app starts. */
    @SuppressWarnings("unchecked")
    public static void init(String... modules) {
        // Every table is cleared first, so a second init replaces what an earlier call loaded
        // instead of adding to it.
        sTargets.clear();
        sInterceptors.clear();
        sProviderClasses.clear();
        sProviders.clear();
        sSubscribers.clear();
        for (String module : modules) {
            try {
                // For module "app" the class loaded is
                // com.braterio.router.generate.RouterInitProxy$$app$$RouterMapCreator.
                RouterMapCreator creator = (RouterMapCreator) Class.forName(
                        "com.braterio.router.generate.RouterInitProxy$$" + module + "$$RouterMapCreator").newInstance();
                sTargets.putAll(creator.createUIRouterMap());
                for (Object c : creator.createInterceptorMap().values()) {
                    sInterceptors.add((IInterceptor) ((Class<?>) c).newInstance());
                }
                sProviderClasses.putAll(creator.createProviderMap());
            } catch (ReflectiveOperationException e) {
                Log.e(TAG, "no route table for module " + module, e);
            }
        }
    }

    public static RouterRequest router(String module, String action) {
        return new RouterRequest(module, action);
    }

    public static Postcard navigator(String path) {
        return new Postcard(path);
    }

    public static Class<?> target(String path) {
        return sTargets.get(path);
    }

    public static Iterator<IInterceptor> interceptors() {
        return sInterceptors.iterator();
    }

    /** The module's provider, created with its actions registered on first use; null where no table names it. */
    public static AbsProvider provider(String module) {
        // A provider is created once per module per init; later calls get the cached instance.
        AbsProvider provider = sProviders.get(module);
        Class<?> type = sProviderClasses.get(module);
        if (provider == null && type != null) {
            try {
                provider = (AbsProvider) type.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            // Actions are registered before the provider is cached, so a cached provider can
            // always find its actions.
            provider.registerActions();
            sProviders.put(module, provider);
        }
        return provider;
    }

    /** callback gets the event's parameters while owner is alive. */
    public static void subscribe(Activity owner, String event, EventCallback callback) {
        HashMap<String, EventCallback> events = sSubscribers.get(owner);
        // Each Activity holds one callback per event, so subscribing to the same event again
        // replaces the earlier callback.
        if (events == null) sSubscribers.put(owner, events = new HashMap<>());
        events.put(event, callback);
    }

    /** Hands the event on the main thread to the subscribers that are alive. */
    public static void publish(final String event, final Bundle params) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // The call is reposted to the main looper, so callbacks always run on the main thread.
            new Handler(Looper.getMainLooper()).post(() -> publish(event, params));
            return;
        }
        // Iterates over a copy so that removing destroyed Activities inside the loop does not
        // break the iteration.
        for (Map.Entry<Activity, HashMap<String, EventCallback>> e : new ArrayList<>(sSubscribers.entrySet())) {
            if (e.getKey().isDestroyed()) {
                sSubscribers.remove(e.getKey());
            } else if (e.getValue().containsKey(event)) {
                // A null params arrives as an empty Bundle, so callbacks need no null check.
                e.getValue().get(event).onEvent(params != null ? params : new Bundle());
            }
        }
    }
}
