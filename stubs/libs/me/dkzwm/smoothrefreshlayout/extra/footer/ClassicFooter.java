/* Part of the SmoothRefreshLayout 1.x stand-in (me.dkzwm.smoothrefreshlayout): the pull-to-load-more footer. */
package me.dkzwm.smoothrefreshlayout.extra.footer;

import android.content.Context;

import me.dkzwm.smoothrefreshlayout.extra.RefreshView;

public class ClassicFooter extends RefreshView {

    public ClassicFooter(Context context) {
        super(context, "上拉加载", "释放加载", "正在加载…", "加载完成");
    }
}
