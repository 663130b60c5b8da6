/*
 * Stand-in for Matisse (com.zhihu.matisse), not served: the picker is the system's document picker, opened
 * by MatisseActivity with the chosen media types; the picked files come back as paths (obtainPathResult),
 * at most maxSelectable of them, less those a Filter turns down. The grid's look (theme, countable,
 * capture, grid size, orientation, thumbnail scale, image engine) is the system picker's own.
 */
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;

import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class Matisse {

    static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";
    /** The request being picked: filters can't travel in an intent. */
    static Matisse pending;

    private final Activity mActivity;
    Set<MimeType> mimeTypes;
    int maxSelectable = 1;
    final List<Filter> filters = new ArrayList<>();

    private Matisse(Activity activity) {
        mActivity = activity;
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity);
    }

    public static List<String> obtainPathResult(Intent data) {
        return data.getStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH);
    }

    public Matisse choose(Set<MimeType> mimeTypes, boolean mediaTypeExclusive) {
        this.mimeTypes = mimeTypes;
        return this;
    }

    public Matisse theme(int themeId) {
        return this;
    }

    public Matisse countable(boolean countable) {
        return this;
    }

    public Matisse capture(boolean enable) {
        return this;
    }

    public Matisse captureStrategy(CaptureStrategy captureStrategy) {
        return this;
    }

    public Matisse maxSelectable(int maxSelectable) {
        this.maxSelectable = maxSelectable;
        return this;
    }

    public Matisse showSingleMediaType(boolean showSingleMediaType) {
        return this;
    }

    public Matisse addFilter(Filter filter) {
        filters.add(filter);
        return this;
    }

    public Matisse gridExpectedSize(int size) {
        return this;
    }

    public Matisse restrictOrientation(int orientation) {
        return this;
    }

    public Matisse thumbnailScale(float scale) {
        return this;
    }

    public Matisse imageEngine(GlideEngine imageEngine) {
        return this;
    }

    public void forResult(int requestCode) {
        pending = this;
        mActivity.startActivityForResult(new Intent(mActivity, MatisseActivity.class), requestCode);
    }
}
