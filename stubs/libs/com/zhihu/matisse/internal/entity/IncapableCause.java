/* Part of the Matisse stand-in (com.zhihu.matisse): why a Filter turned a picked item down, shown to the user. */
package com.zhihu.matisse.internal.entity;

public class IncapableCause {

    private final String mMessage;

    public IncapableCause(String message) {
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }
}
