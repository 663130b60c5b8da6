package com.example.qrbus;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandIns;
import stub.server.QrModule;
import stub.server.Users;

import static com.example.qrbus.QrScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** Bank cards (and the repaying of a credit-card ride), against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class QrBankCardTest {
    private QrModule qr;

    @Before
    public void setUp() throws Exception {
        StandIns.server();
        qr = StandIns.stub().module(QrModule.class);
        qr.bank.setPaid(false);
        StandIns.settle();
    }

    @Test
    public void bindADebitCardSeeItListedThenDeleteIt() throws Exception {
        StandIns.loggedIn("13800000091");
        QrDebitCardFirstActivity first = QrScreens.open(QrDebitCardFirstActivity.class,
                QrDebitCardFirstActivity.intentFor(RuntimeEnvironment.getApplication(), 4, ""));
        type(first, R.id.edit_card, "6222020200112233445");
        tap(first.findViewById(R.id.button));
        QrDebitCardActivity card = next(first, QrDebitCardActivity.class);
        type(card, R.id.idcard, "53010219900101123X");
        type(card, R.id.name, "张三");
        type(card, R.id.phone, "13800000091");
        tap(card.findViewById(R.id.get_verification_code));
        // The code is read only after the get-code tap, because that tap is when the screen asks
        // the module for a code for this phone.
        type(card, R.id.verification_code, qr.smsCode("13800000091"));
        tap(card.findViewById(R.id.button));
        assertEquals("银联借记卡绑定成功", ShadowToast.getTextOfLatestToast());

        QrBankListActivity list = QrScreens.open(QrBankListActivity.class, new Intent());
        ListView rows = list.findViewById(R.id.list);
        // The list shows only the last four digits, so the card 6222020200112233445 typed above
        // appears as **** **** **** 3445.
        assertNotNull(find(rows, "**** **** **** 3445"));
        tap(rows.getChildAt(0).findViewById(R.id.lock));
        // Tapping the lock icon on the first row opens a confirmation dialog. Confirming it shows
        // a result dialog, and the masked row is gone from the same ListView.
        tap(dialog(), "确定解绑");
        assertNotNull(find(dialog(), "银联借记卡解绑成功"));
        assertNull(find(rows, "**** **** **** 3445"));
    }

    @Test
    public void openACreditCardAndRepayItsUnpaidRide() throws Exception {
        Users.User user = StandIns.loggedIn("13800000094");
        QrOpenCreditCardFirstActivity first = QrScreens.open(QrOpenCreditCardFirstActivity.class,
                QrOpenCreditCardFirstActivity.intentFor(RuntimeEnvironment.getApplication(), 0));
        type(first, R.id.edit_card, "6225880011223344");
        tap(first.findViewById(R.id.button));
        QrOpenCreditCardActivity card = next(first, QrOpenCreditCardActivity.class);
        type(card, R.id.idcard, "53010219900101123X");
        type(card, R.id.name, "张三");
        type(card, R.id.safyCode, "123");
        type(card, R.id.termoOfValidity, "12/30");
        type(card, R.id.phone, "13800000094");
        tap(card.findViewById(R.id.get_verification_code));
        type(card, R.id.verification_code, qr.smsCode("13800000094"));
        tap(card.findViewById(R.id.button));
        assertEquals("银联信用卡开通成功", ShadowToast.getTextOfLatestToast());

        // payMode is set to 1 straight on the account before the ride. The test expects the 200
        // fare to appear as 2.00元 on the unpaid credit-card line, so amounts are kept in
        // hundredths: 200 becomes 2.00.
        qr.account(user).payMode = 1;
        qr.ride(user, "K1路", 200);
        QrMyBalanceActivity balance = QrScreens.open(QrMyBalanceActivity.class, new Intent());
        assertEquals("2.00元", ((TextView) balance.findViewById(R.id.creditCard_nopay)).getText().toString());
        tap(balance.findViewById(R.id.creditCard));
        QrConsumptionActivity unpaid = next(balance, QrConsumptionActivity.class);
        // settle lets the consumption screen's pending work finish while the bank still reports
        // unpaid. Only after that is the bank switched to paid, so that only the repay tap meets a
        // paid bank.
        StandIns.settle();
        qr.bank.setPaid(true);
        tap(unpaid.findViewById(R.id.pay_acount));
        tap(dialog(), "确定");
        assertEquals("还款成功", ShadowToast.getTextOfLatestToast());
        // A successful repayment brings notPay back to 0. The consumption screen then shows its
        // no-unpaid-record text in place of the ride.
        assertEquals(0, qr.account(user).notPay);
        assertNotNull(find(unpaid.getWindow().getDecorView(), "无信用卡未支付记录"));
    }
}
