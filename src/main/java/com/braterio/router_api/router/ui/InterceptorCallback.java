/*
 * Reports an interceptor's outcome: continue with a Postcard, or interrupt with a Throwable.
 */
package com.braterio.router_api.router.ui;

public interface InterceptorCallback {
    void onContinue(Postcard postcard);

    void onInterrupt(Throwable exception);
}
