/*
 * Collects a path and the extras for the screen it names, then navigates. navigate resolves the
 * path through DRouter and builds the Intent. It starts the Intent only after every interceptor
 * has passed it on. The interceptors share one iterator, so the chain advances one step per
 * onContinue, and the step after the last one starts the screen.
 */
package com.braterio.router_api.router.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.braterio.router_api.router.DRouter;

import java.io.Serializable;
import java.util.Iterator;

/**
 * A navigation to a path of the route tables, with the extras the opened screen gets; it passes
 * the interceptors first.
 */
public class Postcard {
    private final String mPath;
    /**
     * The extras start empty. setBundle replaces them outright, so anything added before setBundle
     * is lost.
     */
    private Bundle mExtras = new Bundle();

    public Postcard(String path) {
        mPath = path;
    }

    public String getPath() {
        return mPath;
    }

    public Bundle getExtras() {
        return mExtras;
    }

    public Postcard setBundle(Bundle bundle) {
        mExtras = bundle;
        return this;
    }

    public Postcard withString(String key, String value) {
        mExtras.putString(key, value);
        return this;
    }

    public Postcard withInt(String key, int value) {
        mExtras.putInt(key, value);
        return this;
    }

    public Postcard withSerializable(String key, Serializable value) {
        mExtras.putSerializable(key, value);
        return this;
    }

    /** Opens the path's screen; false where the path names none. */
    public boolean navigateTo(Context context) {
        // A request code of -1 makes startActivityForResult behave like startActivity, so no
        // result comes back.
        return navigate(context, -1);
    }

    /** Opens the path's screen for a result to activity's onActivityResult; false where the path names none. */
    public boolean navigateForResult(Activity activity, int requestCode) {
        return navigate(activity, requestCode);
    }

    private boolean navigate(final Context context, final int requestCode) {
        Class<?> target = DRouter.target(mPath);
        if (target == null) {
            Log.e(DRouter.TAG, "no route for " + mPath);
            return false;
        }
        // putExtras copies the extras into the Intent here, so later changes to the Postcard do
        // not reach the screen.
        final Intent intent = new Intent(context, target).putExtras(mExtras);
        intercept(DRouter.interceptors(), new Runnable() {
            @Override
            public void run() {
                try {
                    if (context instanceof Activity) {
                        ((Activity) context).startActivityForResult(intent, requestCode);
                    } else {
                        // A context that is not an Activity has no task of its own, so
                        // FLAG_ACTIVITY_NEW_TASK is needed to start a screen from it.
                        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                } catch (ActivityNotFoundException e) {
                    Log.e(DRouter.TAG, "no screen declared for " + mPath, e);
                }
            }
        });
        // true means only that the path was found. An interceptor may still hold the screen back,
        // or the screen may fail to start.
        return true;
    }

    private void intercept(final Iterator<IInterceptor> interceptors, final Runnable navigation) {
        // Past the last interceptor, or when there are none, the screen is started.
        if (!interceptors.hasNext()) {
            navigation.run();
            return;
        }
        // Each interceptor must call onContinue or onInterrupt; if it calls neither, the
        // navigation never happens.
        interceptors.next().process(this, new InterceptorCallback() {
            @Override
            public void onContinue(Postcard postcard) {
                intercept(interceptors, navigation);
            }

            @Override
            public void onInterrupt(Throwable exception) {
                // An interrupted navigation is only logged; the caller has already received true.
                Log.w(DRouter.TAG, "navigation to " + mPath + " interrupted", exception);
            }
        });
    }
}
