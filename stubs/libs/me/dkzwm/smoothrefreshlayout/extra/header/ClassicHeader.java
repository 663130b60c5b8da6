/* Part of the SmoothRefreshLayout 1.x stand-in (me.dkzwm.smoothrefreshlayout): the pull-to-refresh header. */
package me.dkzwm.smoothrefreshlayout.extra.header;

import android.content.Context;

import me.dkzwm.smoothrefreshlayout.extra.RefreshView;

public class ClassicHeader extends RefreshView {

    public ClassicHeader(Context context) {
        super(context, "下拉刷新", "释放刷新", "正在刷新…", "刷新完成");
    }
}
