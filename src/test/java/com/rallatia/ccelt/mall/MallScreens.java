package com.rallatia.ccelt.mall;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.rallatia.ccelt.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Screens;
import standin.StandIns;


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

    /** In a new mall screen, picks the goods on the tab and pays with Alipay, which the user leaves: the order stays unpaid. */
    static DiscountMallActivity payByAlipay(String tab, String goods) throws InterruptedException {
        ActivityController<DiscountMallActivity> c = Robolectric.buildActivity(DiscountMallActivity.class).setup();
        StandIns.settle();
        tap(root(c.get()), tab);
        tap(root(c.get()), goods);
        tap(dialog(), "支付");
        tap(dialog(), "支付宝支付");
        int shown = ShadowToast.shownToastCount();
        tap(dialog(), "确认支付");
        for (int i = 0; i < 250 && ShadowToast.shownToastCount() == shown; i++) {
            Thread.sleep(20);
            StandIns.settle();
        }
        return c.get();
    }

    /** The text of the ride code that the code dialog shows. */
    static String code() throws Exception {
        return code(dialog().findViewById(R.id.img_code));
    }
}
