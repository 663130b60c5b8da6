/*
 * Matisse filter that checks only GIF items. It reads a GIF's pixel size from its header without
 * decoding the image, then compares that size and the file size with the three limits given to the
 * constructor. A returned cause turns the item down and null lets it through.
 */
package com.example.takephoto;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;

import java.io.IOException;
import java.io.InputStream;
import java.util.EnumSet;
import java.util.Set;

/**
 * Turns down a GIF narrower or lower than the least size, or larger than maxSize bytes.
 */
public class PHGifSizeFilter extends Filter {

    private final int mMinWidth;
    private final int mMinHeight;
    private final int mMaxSize;

    public PHGifSizeFilter(int minWidth, int minHeight, int maxSizeInBytes) {
        mMinWidth = minWidth;
        mMinHeight = minHeight;
        mMaxSize = maxSizeInBytes;
    }

    @Override
    protected Set<MimeType> constraintTypes() {
        return EnumSet.of(MimeType.GIF);
    }

    @Override
    protected IncapableCause filter(Context context, Item item) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With only the bounds requested, decodeStream fills outWidth and outHeight and allocates
        // no bitmap.
        options.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(item.uri)) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            // If the file cannot be read, the item is turned down with the exception's message.
            return new IncapableCause(e.getMessage());
        }
        if (options.outWidth < mMinWidth || options.outHeight < mMinHeight || item.size > mMaxSize) {
            // A single message covers all three cases, filled in with the minimum width, the
            // minimum height and the size limit scaled down by K*K.
            return new IncapableCause(context.getString(R.string.ph_error_gif, mMinWidth, mMinHeight, mMaxSize / (K * K)));
        }
        return null;
    }
}
