package com.rallatia.mapModle.util;

import android.content.Context;

/**
 * The list divider of the theme between the items of a RecyclerView; orientation 0 is horizontal,
 * 1 vertical.
 */
public class DividerItemDecoration extends androidx.recyclerview.widget.DividerItemDecoration {
    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
