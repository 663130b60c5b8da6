/* Part of the Matisse stand-in (com.zhihu.matisse): where a photo taken in the picker's grid is stored; the system picker has no such grid. */
package com.zhihu.matisse.internal.entity;

public class CaptureStrategy {

    public CaptureStrategy(boolean isPublic, String authority) {
    }
}
