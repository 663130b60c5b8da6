/*
 * Robolectric tests of the QR account's balance, bills, account closing, card and ID checks,
 * real-name masking and refund list. Each test logs in a fresh phone number and sets account state
 * directly on the server's QrModule. It then opens a screen through QrScreens and drives it with
 * tap, type and dialog, using next to reach each screen that opens. StandIns.settle runs where
 * screens wait on the server before their text is checked. Amounts in QrModule are in fen and are
 * shown as yuan.
 */
package com.example.qrbus;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.qrbus.Enum.OrderType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.StandIns;
import stub.server.QrModule;
import stub.server.Users;

import java.util.List;

import static com.example.qrbus.QrScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

/** The bills, and closing the account, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class QrAccountTest {
    private QrModule qr;

    /**
     * The server starts before the module is looked up, and settle runs before any test opens a
     * screen.
     */
    @Before
    public void setUp() throws Exception {
        StandIns.server();
        qr = StandIns.stub().module(QrModule.class);
        StandIns.settle();
    }

    @Test
    public void aRideShowsInTheBills() throws Exception {
        Users.User user = StandIns.loggedIn("13800000092");
        // 1000 minus a 200 ride leaves 800, which the balance screen shows as 8.00 yuan and the
        // bill list as a 2.00 deduction.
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
        Users.User user = applyToClose("13800000093");
        // applyToClose leaves the refund pending; settling it moves the account to status 4, and
        // the bills then show the full 15.00 returned.
        qr.settleRefund(user);
        assertEquals("4", qr.account(user).status);
        QrConsumptionActivity bills = QrScreens.open(QrConsumptionActivity.class, new Intent());
        assertNotNull(find(bills.getWindow().getDecorView(), "退回金额：15.00元"));
    }

    @Test
    public void aPendingCloseCanBeCancelled() throws Exception {
        Users.User user = applyToClose("13800000095");
        // The isOver extra opens the balance screen in its pending-close state, where the main
        // button cancels the refund.
        QrMyBalanceActivity balance = QrScreens.open(QrMyBalanceActivity.class, new Intent().putExtra("isOver", true));
        tap(balance.findViewById(R.id.button));
        assertEquals("已取消退款", ShadowToast.getTextOfLatestToast());
        assertEquals("充值", ((TextView) balance.findViewById(R.id.button)).getText().toString());
        // Cancelling leaves the 1500 balance in place and returns the account to status 1, so
        // there is no refund left to settle.
        assertEquals(1500, qr.account(user).balance);
        assertEquals("1", qr.account(user).status);
        assertFalse(qr.settleRefund(user));
    }

    /** A user with 15 yuan and no card applies to close the account: binds a debit card on the way, refund pending. */
    private Users.User applyToClose(String phone) throws Exception {
        Users.User user = StandIns.loggedIn(phone);
        qr.open(user).balance = 1500;
        QrMyBalanceActivity balance = QrScreens.open(QrMyBalanceActivity.class, new Intent());
        tap(balance.findViewById(R.id.qr_balance_right_text));
        // Two dialogs follow: one to go on with the refund, then one sending a user with no card
        // to bind one.
        tap(dialog(), "继续退款");
        tap(dialog(), "前往绑定");
        QrDebitCardFirstActivity first = next(balance, QrDebitCardFirstActivity.class);
        type(first, R.id.edit_card, "6222020200112233445");
        tap(first.findViewById(R.id.button));
        QrDebitCardActivity card = next(first, QrDebitCardActivity.class);
        type(card, R.id.idcard, "53010219900101123X");
        type(card, R.id.name, "张三");
        type(card, R.id.phone, phone);
        tap(card.findViewById(R.id.get_verification_code));
        // qr.smsCode supplies the code sent to this phone, so verification passes.
        type(card, R.id.verification_code, qr.smsCode(phone));
        tap(card.findViewById(R.id.button));
        tap(dialog(), "确定退款");
        QrReturnDepositActivity done = next(card, QrReturnDepositActivity.class);
        // The card tail in the message is the last four digits of the card number typed earlier,
        // and 1500 shows as 15.00.
        assertNotNull(find(done.getWindow().getDecorView(), "您的退款申请已提交，15.00元将在7-15个工作日内退回至中国工商银行借记卡（尾号3445）"));
        assertEquals("5", qr.account(user).status);
        return user;
    }

    @Test
    public void cardAndIdNumbersAndEmptyFieldsAreChecked() throws Exception {
        StandIns.loggedIn("13800000096");
        QrOpenCreditCardFirstActivity credit = QrScreens.open(QrOpenCreditCardFirstActivity.class,
                QrOpenCreditCardFirstActivity.intentFor(RuntimeEnvironment.getApplication(), 0));
        // An empty card field is reported before the number is checked; an 8-digit number then
        // fails as a card number.
        tap(credit.findViewById(R.id.button));
        assertEquals("请输入信用卡号", ShadowToast.getTextOfLatestToast());
        type(credit, R.id.edit_card, "62258800");
        tap(credit.findViewById(R.id.button));
        assertEquals("请输入正确的银行卡号", ShadowToast.getTextOfLatestToast());

        QrDebitCardFirstActivity first = QrScreens.open(QrDebitCardFirstActivity.class,
                QrDebitCardFirstActivity.intentFor(RuntimeEnvironment.getApplication(), 4, ""));
        type(first, R.id.edit_card, "6222020200112233445");
        tap(first.findViewById(R.id.button));
        QrDebitCardActivity card = next(first, QrDebitCardActivity.class);
        // Empty fields are reported one at a time in field order: ID number first, then name.
        tap(card.findViewById(R.id.button));
        assertEquals("请填写身份证号！", ShadowToast.getTextOfLatestToast());
        // A 16-digit ID number passes the empty check and is rejected only on the full submit;
        // CheckIdentificationUtil.checkIdcard would fail it on length.
        type(card, R.id.idcard, "5301021990010112");
        tap(card.findViewById(R.id.button));
        assertEquals("请填写姓名！", ShadowToast.getTextOfLatestToast());
        type(card, R.id.name, "张三");
        type(card, R.id.phone, "13800000096");
        tap(card.findViewById(R.id.get_verification_code));
        type(card, R.id.verification_code, qr.smsCode("13800000096"));
        tap(card.findViewById(R.id.button));
        assertEquals("请填写正确的姓名和身份证号", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theRealNameMasksOnlyItsFirstCharacter() throws Exception {
        Users.User user = StandIns.loggedIn("13800000097");
        QrModule.Account account = qr.open(user);
        account.chName = "张小张";
        account.idCard = "53010219900101123X";
        QrRealNameAuthenticationActivity page = QrScreens.open(QrRealNameAuthenticationActivity.class, new Intent());
        // The first and last characters of the name set above are the same, yet only the first is
        // masked, so masking goes by position, not by character.
        assertEquals("*小张", ((TextView) page.findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void theRefundListSurvivesARotation() throws Exception {
        StandIns.loggedIn("13800000098");
        ActivityController<QrReturnActivity> refunds = Robolectric.buildActivity(QrReturnActivity.class, new Intent()).setup();
        StandIns.settle();
        // recreate rebuilds the activity as a rotation would; finding one fragment afterwards
        // shows the restored fragment was not added twice.
        refunds.recreate();
        StandIns.settle();
        List<Fragment> shown = refunds.get().getSupportFragmentManager().getFragments();
        assertEquals(1, shown.size());
        assertEquals(OrderType.RETURN, ((QrOrderFragment) shown.get(0)).getOrderType());
    }
}
