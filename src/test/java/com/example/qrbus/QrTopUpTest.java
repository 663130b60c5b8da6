package com.example.qrbus;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import standin.StandIns;
import stub.server.QrModule;
import stub.server.Users;

import static com.example.qrbus.QrScreens.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 7 and 8: opening the QR account and topping it up, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class QrTopUpTest {
    private Users.User user;
    private QrModule qr;

    @Before
    public void setUp() throws Exception {
        StandIns.server();
        user = StandIns.loggedIn("13800000008");
        qr = StandIns.stub().module(QrModule.class);
        StandIns.settle();
    }

    @Test
    public void openTheAccountAndTopUpByDebitCard() {
        QrGotoOpenBusQrActivity open = QrScreens.open(QrGotoOpenBusQrActivity.class, new Intent());
        tap(open.findViewById(R.id.check_view));
        WebView page = dialog().findViewById(R.id.message);
        shadowOf(page).getWebViewClient().onPageFinished(page, page.getUrl());
        page.scrollTo(0, 1);
        tap(dialog(), "同意");
        tap(open.findViewById(R.id.button));

        QrRechargeRevisionActivity recharge = pickDebitCard(next(open, QrRechargeRevisionActivity.class));
        QrDebitCardFirstActivity first = next(recharge, QrDebitCardFirstActivity.class);
        type(first, R.id.edit_card, "6222020200112233445");
        tap(first.findViewById(R.id.button));
        QrDebitCardActivity card = next(first, QrDebitCardActivity.class);
        type(card, R.id.idcard, "53010219900101123X");
        type(card, R.id.name, "张三");
        type(card, R.id.phone, "13800000008");
        tap(card.findViewById(R.id.get_verification_code));
        type(card, R.id.verification_code, qr.smsCode("13800000008"));
        tap(card.findViewById(R.id.button));
        QrPayPasswordActivity password = next(card, QrPayPasswordActivity.class);
        keys(password.findViewById(R.id.keyboard_pay), "123456123456");
        tap(password.findViewById(R.id.keyboard_pay), "完成");

        recharge = pickDebitCard(next(password, QrRechargeRevisionActivity.class));
        recharge.findViewById(R.id.rvPayMoney).measure(0, 0);
        qr.bank.setPaid(true);
        tap(recharge.findViewById(R.id.rvPayMoney), "50.00元");
        tap(recharge.findViewById(R.id.button));
        keys(dialog(), "123456");
        tap(dialog(), "完成");
        QrRechargeResultActivity result = next(recharge, QrRechargeResultActivity.class);
        assertEquals("支付成功", text(result, R.id.tvResult));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        StandIns.settle();
        assertEquals("1元乘车券", text(result, R.id.tvName));

        recharge = QrScreens.open(QrRechargeRevisionActivity.class, new Intent());
        assertEquals("(余额：50.00元）", text(recharge, R.id.money));
    }

    private static QrRechargeRevisionActivity pickDebitCard(QrRechargeRevisionActivity a) {
        tap(a.findViewById(R.id.item4));
        tap(a.findViewById(R.id.button));
        return a;
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
