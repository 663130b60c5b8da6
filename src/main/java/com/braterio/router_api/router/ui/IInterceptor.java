package com.braterio.router_api.router.ui;

/**
 * Interceptor
 */
public interface IInterceptor {
    /**
     * The operation of this interceptor.
     *
     * @param postcard meta
     * @param callback cb
     */
    void process(Postcard postcard, InterceptorCallback callback);
}
