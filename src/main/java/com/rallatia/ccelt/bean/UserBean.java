package com.rallatia.ccelt.bean;

import android.text.Spanned;
import android.view.View;

/** A row of the user tab's grid: icon, title (plain or styled), a space before it, and what a tap does. */
public class UserBean {
    private int icon;
    private CharSequence title;
    private boolean showSpace;
    private View.OnClickListener onClickListener;

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public CharSequence getTitle() {
        return title;
    }

    public void setTiitle(String title) {
        this.title = title;
    }

    public void setTitle(Spanned title) {
        this.title = title;
    }

    public boolean isShowSpace() {
        return showSpace;
    }

    public void setShowSpace(boolean showSpace) {
        this.showSpace = showSpace;
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
