/*
 * Runs when the app process starts. It keeps a static reference to itself, records the display
 * size in pixels, and loads the route tables of the "app" and "custombus" modules into DRouter.
 * Other code reaches the context and the shared Volley queue through getInstance, which returns
 * null until onCreate has run.
 */
package com.Appication;

import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.braterio.router_api.router.DRouter;

/**
 * The app's Application: a static handle on itself, the one Volley queue every request goes
 * through, and the screen size.
 */
public class MyApplication extends Application {
    private static MyApplication instance;
    private RequestQueue requestQueue;
    private int screenWidth;
    private int screenHeight;

    @Override
    public void onCreate() {
        super.onCreate();
        // getContextObject dereferences this field, so calling it before this line throws a
        // NullPointerException.
        instance = this;
        // The size is read only once here, so it keeps the orientation the app started in.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        DRouter.init("app", "custombus");
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getContextObject() {
        return instance.getApplicationContext();
    }

    /**
     * The method is synchronized so that two threads calling at once still create only one queue;
     * the queue is created on the first call.
     */
    public synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        return requestQueue;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }
}
