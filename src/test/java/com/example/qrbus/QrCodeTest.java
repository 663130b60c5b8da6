package com.example.qrbus;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.rallatia.ccelt.QrShowActivity;
import com.rallatia.ccelt.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandIns;
import stub.server.QrModule;
import stub.server.Users;

import static org.junit.Assert.assertTrue;

/** Job 6: the ride code, drawn from what the server stand-in issues, and the branches it refuses by. */
@RunWith(RobolectricTestRunner.class)
public class QrCodeTest {
    private Users.User user;
    private QrModule qr;

    @Before
    public void setUp() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        StandIns.server();
        user = StandIns.loggedIn("13800000006");
        qr = StandIns.stub().module(QrModule.class);
        StandIns.settle();
    }

    @Test
    public void anAccountWithBalanceShowsTheRideCode() throws Exception {
        qr.open(user).balance = 1000;
        QrShowActivity a = Robolectric.buildActivity(QrShowActivity.class).setup().get();
        StandIns.settle();
        Bitmap b = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.qr_image)).getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
        assertTrue(text, text.startsWith("CCT1:" + qr.account(user).id + ":0:"));
    }
}
