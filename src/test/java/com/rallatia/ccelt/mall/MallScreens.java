package com.rallatia.ccelt.mall;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.rallatia.ccelt.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.StandIns;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import java.util.Collections;

/** Drives the mall's screens as a finger would, for the mall tests. */
final class MallScreens {
    private MallScreens() {
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        T a = Robolectric.buildActivity(type, intent).setup().get();
        StandIns.settle();
        return a;
    }

    /** The screen that one started, opened. */
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from, i);
        if (!expected.getName().equals(i.getComponent().getClassName()))
            throw new AssertionError("started " + i.getComponent().getClassName());
        return open(expected, i);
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

    static void tap(View v) {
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
        Bitmap b = ((BitmapDrawable) ((ImageView) dialog().findViewById(R.id.img_code)).getDrawable()).getBitmap();
        int[] pixels = new int[b.getWidth() * b.getHeight()];
        b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), pixels))), Collections.singletonMap(DecodeHintType.PURE_BARCODE, true)).getText();
    }

    static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }
}
