/*
 * Covers the two ways a payment password is written to the QR account. The first is the pay
 * keyboard, where the six-digit password and its confirmation are tapped as one run of twelve keys
 * and then 完成. The second is the reset screen, which needs the image captcha and the SMS code
 * issued by the login module. Both tests read the stored password back from the module's account
 * to see whether the screen wrote it.
 */
package com.example.qrbus;

import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandIns;
import stub.server.LoginModule;
import stub.server.QrModule;
import stub.server.Users;

import static com.example.qrbus.QrScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Setting the payment password and changing it with the image and SMS codes. */
@RunWith(RobolectricTestRunner.class)
public class QrPayPasswordTest {
    private QrModule qr;

    @Before
    public void setUp() throws Exception {
        StandIns.server();
        qr = StandIns.stub().module(QrModule.class);
        StandIns.settle();
    }

    @Test
    public void setThePaymentPassword() throws Exception {
        Users.User user = StandIns.loggedIn("13800000121");
        qr.open(user);
        QrPayPasswordActivity a = open(QrPayPasswordActivity.class, new Intent().putExtra("flag", 5));
        View keyboard = a.findViewById(R.id.keyboard_pay);
        // The first six keys are the password and the last six are its confirmation. 112233
        // against 112234 differ, so the screen refuses and stores nothing.
        keys(keyboard, "112233112234");
        tap(keyboard, "完成");
        assertEquals("两次填写支付密码不一致", ShadowToast.getTextOfLatestToast());
        // "<<" removes only the last key. One more "3" then turns the confirmation into 112233,
        // and 完成 stores it and moves on to the recharge screen.
        tap(keyboard, "<<");
        keys(keyboard, "3");
        tap(keyboard, "完成");
        assertEquals("112233", qr.account(user).payPassword);
        next(a, QrRechargeRevisionActivity.class);

        // The same screen opened once a password exists refuses with a toast. The twelve zeros do
        // not replace 112233.
        a = open(QrPayPasswordActivity.class, new Intent().putExtra("flag", 5));
        keys(a.findViewById(R.id.keyboard_pay), "000000000000");
        tap(a.findViewById(R.id.keyboard_pay), "完成");
        assertEquals("支付密码已设置", ShadowToast.getTextOfLatestToast());
        assertEquals("112233", qr.account(user).payPassword);
    }

    @Test
    public void changeThePaymentPasswordWithTheImageAndSmsCodes() throws Exception {
        Users.User user = StandIns.loggedIn("13800000122");
        qr.open(user).payPassword = "123456";
        LoginModule login = StandIns.stub().module(LoginModule.class);
        QrSetResetPasswordActivity a = open(QrSetResetPasswordActivity.class, new Intent());
        // The captcha is typed before the code is requested, because the request tap sends what
        // the captcha field holds.
        type(a, R.id.qr_graph_edit, login.lastCaptcha());
        tap(a.findViewById(R.id.zhanghumima_yanzhenma));
        type(a, R.id.zhanghumima_edittext2, "654321");
        type(a, R.id.zhanghumima_edittext3, "654321");
        String code = login.smsCode(user.phone);
        // The wrong code is the real one plus one, wrapped to six digits: 000123 becomes 000124,
        // and 999999 becomes 000000. It therefore never matches the code that was issued.
        type(a, R.id.zhanghumima_edittext4, String.format("%06d", (Integer.parseInt(code) + 1) % 1000000));
        tap(a.findViewById(R.id.zhanghumima_button));
        assertEquals("短信验证码错误", ShadowToast.getTextOfLatestToast());
        assertEquals("123456", qr.account(user).payPassword);

        type(a, R.id.zhanghumima_edittext4, code);
        tap(a.findViewById(R.id.zhanghumima_button));
        assertEquals("654321", qr.account(user).payPassword);
        assertTrue(a.isFinishing());
        // Once the right code has been accepted, the module no longer holds an SMS code for this
        // phone.
        assertNull(login.smsCode(user.phone));
    }
}
