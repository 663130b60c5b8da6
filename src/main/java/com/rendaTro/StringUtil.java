/*
 * Null-safe emptiness check: null or zero-length strings count as empty.
 */
package com.rendaTro;

public class StringUtil {

    /**
     * 字符串是否为null或空字符串
     */
    public static boolean isEmpty(String str) {
        return (str == null) || (str.length() == 0);
    }


}
