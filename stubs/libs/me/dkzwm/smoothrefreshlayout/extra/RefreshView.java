/*
 * Part of the SmoothRefreshLayout 1.x stand-in (me.dkzwm.smoothrefreshlayout): the header or footer view,
 * a label that shows the state of the pull.
 */
package me.dkzwm.smoothrefreshlayout.extra;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class RefreshView extends TextView {

    public static final int PULL = 0, RELEASE = 1, RUNNING = 2, COMPLETE = 3;

    private final String[] mLabels;

    /** labels: pulling, ready to release, running, done. */
    public RefreshView(Context context, String... labels) {
        super(context);
        mLabels = labels;
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        setGravity(Gravity.CENTER);
        onStatus(PULL);
    }

    public void onStatus(int status) {
        setText(mLabels[status]);
    }
}
