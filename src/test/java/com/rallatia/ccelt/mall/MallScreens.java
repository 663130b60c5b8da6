package com.rallatia.ccelt.mall;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.rallatia.ccelt.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.Screens;
import standin.StandIns;

import static org.robolectric.Shadows.shadowOf;

/** Drives the mall's screens as a finger would, for the mall tests. */
final class MallScreens extends Screens {
    private MallScreens() {
    }

    /** The newest dialog showing. */
    static View dialog() {
        View top = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) top = d.getWindow().getDecorView();
        return top;
    }

    static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** Taps the view showing the text (or its clickable parent). */
    static void tap(View root, String text) {
        View v = find(root, text);
        if (v == null) throw new AssertionError("nothing shows " + text);
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        StandIns.settle();
    }

    static boolean shows(View root, String text) {
        return find(root, text) != null;
    }

    /** In the mall, picks the goods and pays with the balance, keying in the payment password. */
    static void buy(DiscountMallActivity mall, String goods, String password) {
        tap(root(mall), goods);
        tap(dialog(), "支付");
        payWithBalance(password);
    }

    /** In the pay dialog showing, pays with the balance, keying in the payment password. */
    static void payWithBalance(String password) {
        tap(dialog().findViewById(R.id.itemBalance));
        tap(dialog(), "确认支付");
        for (char c : password.toCharArray()) tap(dialog(), String.valueOf(c));
        tap(dialog(), "完成");
    }

    /** In a new mall screen, picks the goods on the tab and pays with WeChat, which the user leaves: the order stays unpaid. */
    static DiscountMallActivity payByWeChat(String tab, String goods) {
        ActivityController<DiscountMallActivity> c = Robolectric.buildActivity(DiscountMallActivity.class).setup();
        StandIns.settle();
        tap(root(c.get()), tab);
        tap(root(c.get()), goods);
        tap(dialog(), "支付");
        tap(dialog(), "微信支付");
        tap(dialog(), "确认支付");
        c.newIntent(shadowOf(c.get()).getNextStartedActivity());
        StandIns.settle();
        return c.get();
    }

    /** The text of the ride code that the code dialog shows. */
    static String code() throws Exception {
        return code(dialog().findViewById(R.id.img_code));
    }
}
