/* Part of the Matisse stand-in (com.zhihu.matisse): a picked file as Filters see it. */
package com.zhihu.matisse.internal.entity;

import android.net.Uri;

public class Item {

    public final Uri uri;
    public final String mimeType;
    /** In bytes; -1 when the provider doesn't tell. */
    public final long size;

    public Item(Uri uri, String mimeType, long size) {
        this.uri = uri;
        this.mimeType = mimeType;
        this.size = size;
    }
}
