/*
 * Holds two static accessors, and each one returns null on every call.
 */
package com.braterio.router_api.router.cache;

/**
 * Javassist方式的类占位符
 */
public class JavassistGenerateMethod {
    public static Object getProxyClassNames() {
        return null;
    }

    public static Object getTargetService() {
        return null;
    }
}
