/*
 * Opens the ride-code screen over accounts prepared on the QR module and checks which branch the
 * screen takes. A funded account gets a QR code, which is read back from the drawn image. A low
 * balance leads to a top-up offer. Choosing credit-card payment with no card bound falls back to
 * balance. A deposit is turned into balance before the code appears. With no account at all, the
 * user is sent to the opening screen. Each test sets balance or deposit directly on the account
 * that qr.open creates, then opens the screen.
 */
package com.example.qrbus;

import android.content.Intent;
import android.widget.TextView;

import com.rallatia.ccelt.QrShowActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Screens;
import standin.StandIns;
import stub.server.QrModule;
import stub.server.Users;

import static com.example.qrbus.QrScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The ride code, drawn from what the server stand-in issues, and the branches it refuses by. */
@RunWith(RobolectricTestRunner.class)
public class QrCodeTest {
    private QrModule qr;

    @Before
    public void setUp() throws Exception {
        StandIns.server();
        qr = StandIns.stub().module(QrModule.class);
        StandIns.settle();
    }

    @Test
    public void anAccountWithBalanceShowsTheRideCode() throws Exception {
        Users.User user = StandIns.loggedIn("13800000062");
        // 1000 gets a code, while 199 in the next test is refused. These two values are the only
        // points the tests fix on either side of the limit.
        qr.open(user).balance = 1000;
        QrShowActivity a = open(QrShowActivity.class, new Intent());
        // code(a) also serves as the assertion message, so a failure prints the decoded text or
        // the decoding error.
        assertTrue(code(a), code(a).startsWith("CCT1:" + qr.account(user).id + ":0:"));
        assertEquals("春城通余额支付", ((TextView) a.findViewById(R.id.xinyong)).getText().toString());
    }

    @Test
    public void lowBalanceOffersATopUp() throws Exception {
        Users.User user = StandIns.loggedIn("13800000063");
        qr.open(user).balance = 199;
        QrShowActivity a = open(QrShowActivity.class, new Intent());
        assertEquals("春城通余额不足，请充值后乘车", message());
        tap(dialog(), "充值");
        next(a, QrMyBalanceActivity.class);
    }

    @Test
    public void payingByCreditCardNeedsABoundCard() throws Exception {
        Users.User user = StandIns.loggedIn("13800000064");
        qr.open(user).balance = 1000;
        QrShowActivity a = open(QrShowActivity.class, new Intent());
        tap(a.findViewById(R.id.xinyong_layout));
        tap(dialog(), "信用卡支付");
        assertEquals("您还未绑定银联信用卡", message());
        tap(dialog(), "切换支付方式");
        // After switching back from the failed credit-card choice, the code again carries the same
        // :0: segment that a balance-paid code has.
        assertTrue(code(a).contains(":0:"));
    }

    @Test
    public void aDepositIsTurnedIntoBalanceBeforeTheCode() throws Exception {
        Users.User user = StandIns.loggedIn("13800000065");
        qr.open(user).deposit = 2000;
        QrShowActivity a = open(QrShowActivity.class, new Intent());
        assertTrue(message().startsWith("尊敬的用户您好"));
        tap(dialog(), "知道了");
        // The whole deposit of 2000 becomes balance, and only after the notice dialog is dismissed
        // does the screen draw a code.
        assertEquals(2000, qr.account(user).balance);
        assertTrue(code(a).startsWith("CCT1:"));
    }

    @Test
    public void withoutAnAccountTheOpeningScreenComes() throws Exception {
        Users.User user = StandIns.loggedIn("13800000066");
        QrShowActivity a = open(QrShowActivity.class, new Intent());
        next(a, QrGotoOpenBusQrActivity.class);
        // The screen hands off to the opening screen and finishes itself, so it does not stay on
        // the back stack.
        assertTrue(a.isFinishing());
    }

    /**
     * Reads the body text of the dialog that is currently showing.
     */
    private static String message() {
        return ((TextView) dialog().findViewById(R.id.message)).getText().toString();
    }

    /** The text of the QR code on the screen, read back with ZXing. */
    private static String code(QrShowActivity a) {
        // A decoding failure is caught and returned as text. Callers' startsWith and contains
        // checks then fail with the reason attached instead of the helper throwing.
        try {
            return Screens.code(a.findViewById(R.id.qr_image));
        } catch (Exception e) {
            return "no code: " + e;
        }
    }
}
