/*
 * Part of the Matisse stand-in (com.zhihu.matisse): a rule on picked items of the types it names; an
 * IncapableCause turns the item down, null lets it through.
 */
package com.zhihu.matisse.filter;

import android.content.Context;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;

import java.util.Set;

public abstract class Filter {

    public static final int K = 1024;

    protected abstract Set<MimeType> constraintTypes();

    protected abstract IncapableCause filter(Context context, Item item);

    public final IncapableCause check(Context context, Item item) {
        for (MimeType type : constraintTypes()) {
            if (type.toString().equals(item.mimeType)) {
                return filter(context, item);
            }
        }
        return null;
    }
}
