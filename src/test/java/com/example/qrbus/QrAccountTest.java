package com.example.qrbus;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIns;
import stub.server.QrModule;
import stub.server.Users;

import static com.example.qrbus.QrScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Jobs 9 and 11: the bills, and closing the account, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class QrAccountTest {
    private QrModule qr;

    @Before
    public void setUp() throws Exception {
        StandIns.server();
        qr = StandIns.stub().module(QrModule.class);
        StandIns.settle();
    }

    @Test
    public void aRideShowsInTheBills() throws Exception {
        Users.User user = StandIns.loggedIn("13800000092");
        qr.open(user).balance = 1000;
        qr.ride(user, "K1路", 200);
        QrMyBalanceActivity balance = QrScreens.open(QrMyBalanceActivity.class, new Intent());
        assertEquals("余额：8.00元", ((TextView) balance.findViewById(R.id.qr_balance_text)).getText().toString());
        tap(balance.findViewById(R.id.rightTvBn));
        QrConsumptionActivity bills = next(balance, QrConsumptionActivity.class);
        StandIns.settle();
        assertNotNull(find(bills.getWindow().getDecorView(), "K1路乘车"));
        assertNotNull(find(bills.getWindow().getDecorView(), "扣款金额：2.00元"));
    }

    @Test
    public void closeTheAccountBindingADebitCardFirst() throws Exception {
        Users.User user = StandIns.loggedIn("13800000093");
        qr.open(user).balance = 1500;
        QrMyBalanceActivity balance = QrScreens.open(QrMyBalanceActivity.class, new Intent());
        tap(balance.findViewById(R.id.qr_balance_right_text));
        tap(dialog(), "继续退款");
        tap(dialog(), "前往绑定");
        QrDebitCardFirstActivity first = next(balance, QrDebitCardFirstActivity.class);
        type(first, R.id.edit_card, "6222020200112233445");
        tap(first.findViewById(R.id.button));
        QrDebitCardActivity card = next(first, QrDebitCardActivity.class);
        type(card, R.id.idcard, "53010219900101123X");
        type(card, R.id.name, "张三");
        type(card, R.id.phone, "13800000093");
        tap(card.findViewById(R.id.get_verification_code));
        type(card, R.id.verification_code, qr.smsCode("13800000093"));
        tap(card.findViewById(R.id.button));
        tap(dialog(), "确定退款");
        QrReturnDepositActivity done = next(card, QrReturnDepositActivity.class);
        assertNotNull(find(done.getWindow().getDecorView(), "您的退款申请已提交，15.00元将在7-15个工作日内退回至中国工商银行借记卡（尾号3445）"));
        assertEquals("5", qr.account(user).status);

        qr.settleRefund(user);
        assertEquals("4", qr.account(user).status);
        QrConsumptionActivity bills = QrScreens.open(QrConsumptionActivity.class, new Intent());
        assertNotNull(find(bills.getWindow().getDecorView(), "退回金额：15.00元"));
    }
}
