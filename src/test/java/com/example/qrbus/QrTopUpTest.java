package com.example.qrbus;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.jalveDex.BaseWebActivity;
import com.rallatia.ccelt.mall.MyDiscountTicketActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import net.sourceforge.simcpux.payManager.PayManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import standin.StandIns;
import stub.server.QrModule;
import stub.server.Users;

import static com.example.qrbus.QrScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Opening the QR account and topping it up, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class QrTopUpTest {
    private QrModule qr;

    @Before
    public void setUp() throws Exception {
        StandIns.server();
        qr = StandIns.stub().module(QrModule.class);
        // A test that never calls setPaid(true), such as the unpaid top-up, relies on this so that
        // its payment is never confirmed.
        qr.bank.setPaid(false);
        StandIns.settle();
    }

    @Test
    public void openTheAccountAndTopUpByDebitCard() throws Exception {
        StandIns.loggedIn("13800000081");
        QrGotoOpenBusQrActivity open = QrScreens.open(QrGotoOpenBusQrActivity.class, new Intent());
        // Ticking the agreement box opens a dialog whose message view is a WebView. Robolectric's
        // WebView loads nothing, so the page-finished callback is fired by hand, and the page is
        // scrolled before 同意 is tapped.
        tap(open.findViewById(R.id.check_view));
        WebView page = dialog().findViewById(R.id.message);
        shadowOf(page).getWebViewClient().onPageFinished(page, page.getUrl());
        page.scrollTo(0, 1);
        tap(dialog(), "同意");
        tap(open.findViewById(R.id.button));

        QrRechargeRevisionActivity recharge = bindDebitCard(next(open, QrRechargeRevisionActivity.class), "13800000081");
        qr.bank.setPaid(true);
        // The 123456 password typed here is the one bindDebitCard set.
        QrRechargeResultActivity result = payByDebitCard(recharge, "50.00元", "123456");
        assertEquals("支付成功", text(result, R.id.tvResult));
        // Moving the main looper on by three seconds runs work the result screen posted with a
        // delay. After that, the gift ticket's name can be read.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        StandIns.settle();
        assertEquals("1路10次票", text(result, R.id.tvName));
        tap(result.findViewById(R.id.layoutRedEnvelopes));
        Intent gift = shadowOf(result).getNextStartedActivity();
        // The gift link is resolved through the package manager and not read as a class name. This
        // checks the intent reaches MyDiscountTicketActivity however it is addressed.
        assertEquals(MyDiscountTicketActivity.class.getName(), result.getPackageManager().resolveActivity(gift, 0).activityInfo.name);
        MyDiscountTicketActivity tickets = QrScreens.open(MyDiscountTicketActivity.class, gift);
        assertNotNull(find(tickets.getWindow().getDecorView(), "1路10次票"));
        assertNotNull(find(tickets.getWindow().getDecorView(), "赠送票"));
        recharge = QrScreens.open(QrRechargeRevisionActivity.class, new Intent());
        // The 50.00元 chosen above is now the balance shown on a freshly opened recharge screen.
        assertEquals("(余额：50.00元）", text(recharge, R.id.money));
    }

    @Test
    public void unpaidTheTopUpEndsNotPaid() throws Exception {
        StandIns.loggedIn("13800000082");
        QrRechargeRevisionActivity recharge = bindDebitCard(QrScreens.open(QrRechargeRevisionActivity.class, new Intent()), "13800000082");
        QrRechargeResultActivity result = payByDebitCard(recharge, "10.00元", "123456");
        // An unpaid bank leaves the result screen unable to find a payment, and the balance stays
        // at 0.00元.
        assertEquals("未查询到支付结果", text(result, R.id.tvResult));
        recharge = QrScreens.open(QrRechargeRevisionActivity.class, new Intent());
        assertEquals("(余额：0.00元）", text(recharge, R.id.money));
    }

    @Test
    public void aWrongPaymentPasswordIsRefused() throws Exception {
        Users.User user = StandIns.loggedIn("13800000083");
        QrRechargeRevisionActivity recharge = bindDebitCard(QrScreens.open(QrRechargeRevisionActivity.class, new Intent()), "13800000083");
        qr.bank.setPaid(true);
        tap(recharge.findViewById(R.id.rvPayMoney), "10.00元");
        tap(recharge.findViewById(R.id.button));
        keys(dialog(), "654321");
        tap(dialog(), "完成");
        assertEquals("支付密码错误", ShadowToast.getTextOfLatestToast());
        // With the wrong password, no result screen is started and the balance stays 0. Here the
        // balance is in hundredths, so 0 means 0.00元.
        assertNull(shadowOf(recharge).getNextStartedActivity());
        assertEquals(0, qr.account(user).balance);
    }

    @Test
    public void weChatPayNotSentOpensNoResultAndCreditsNothing() throws Exception {
        Users.User user = StandIns.loggedIn("13800000084");
        // A controller is kept here, not just the activity, so the payment outcome can be
        // delivered back to the same activity through newIntent.
        ActivityController<QrRechargeRevisionActivity> c = Robolectric.buildActivity(QrRechargeRevisionActivity.class).setup();
        StandIns.settle();
        tap(c.get().findViewById(R.id.item2));
        tap(c.get().findViewById(R.id.rvPayMoney), "20.00元");
        tap(c.get().findViewById(R.id.button));
        Intent outcome = shadowOf(c.get()).getNextStartedActivity();
        // The intent started after the pay tap carries WeChat's sent-failed code under
        // PayManager's extra. Feeding that intent back starts nothing.
        assertEquals(BaseResp.ErrCode.ERR_SENT_FAILED, outcome.getIntExtra(PayManager.INTENT_PARAM_WX_CODE, 0));
        c.newIntent(outcome);
        assertNull(shadowOf(c.get()).getNextStartedActivity());
        // The account is still null, because nothing was credited and no account was ever opened
        // for this user.
        assertNull(qr.account(user));
    }

    @Test
    public void theActivitysCouponTakesOffARideShownFromTheCoupons() throws Exception {
        Users.User user = StandIns.loggedIn("13800000085");
        // The account starts with 5000, that is 50.00元.
        StandIns.account(user, 5000);
        QrCouponActivity coupons = QrScreens.open(QrCouponActivity.class, new Intent());
        tap(coupons.getWindow().getDecorView(), "领取优惠券");
        BaseWebActivity page = next(coupons, BaseWebActivity.class);
        String url = shadowOf((WebView) page.findViewById(R.id.baseweb_webview)).getLastLoadedUrl();
        assertTrue(new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8).contains("领取成功"));
        qr.ride(user, "3路", 200);
        // The 200 ride costs only 100 with the coupon: 5000 - 100 = 4900. The ride detail then
        // shows the 2.00元 fare next to -1.00元 taken off.
        assertEquals(4900, qr.account(user).balance);
        coupons = QrScreens.open(QrCouponActivity.class, new Intent());
        tap(coupons.getWindow().getDecorView(), "1.00元");
        QrPayDeposit ride = next(coupons, QrPayDeposit.class);
        assertEquals("-1.00元", text(ride, R.id.qr_pay_money));
        assertNotNull(find(ride.findViewById(R.id.qr_pay_layout_first), "2.00元"));
        assertNotNull(find(ride.findViewById(R.id.qr_pay_layout_first), "-1.00元"));
    }

    /** Picks the debit card with no card bound: binds one (SMS code from the bank) and sets the password 123456. */
    private QrRechargeRevisionActivity bindDebitCard(QrRechargeRevisionActivity recharge, String phone) {
        // The card has to be picked and the button tapped before any card is bound, and that is
        // what leads to the card-number screen.
        tap(recharge.findViewById(R.id.item4));
        tap(recharge.findViewById(R.id.button));
        QrDebitCardFirstActivity first = next(recharge, QrDebitCardFirstActivity.class);
        type(first, R.id.edit_card, "6222020200112233445");
        tap(first.findViewById(R.id.button));
        QrDebitCardActivity card = next(first, QrDebitCardActivity.class);
        type(card, R.id.idcard, "53010219900101123X");
        type(card, R.id.name, "张三");
        type(card, R.id.phone, phone);
        tap(card.findViewById(R.id.get_verification_code));
        type(card, R.id.verification_code, qr.smsCode(phone));
        tap(card.findViewById(R.id.button));
        QrPayPasswordActivity password = next(card, QrPayPasswordActivity.class);
        // The password 123456 is keyed twice in one run, once as entry and once as confirmation.
        keys(password.findViewById(R.id.keyboard_pay), "123456123456");
        tap(password.findViewById(R.id.keyboard_pay), "完成");
        recharge = next(password, QrRechargeRevisionActivity.class);
        // Finishing the password screen opens a new recharge screen, so the debit card is picked
        // again on that new instance before it is returned.
        tap(recharge.findViewById(R.id.item4));
        return recharge;
    }

    private static QrRechargeResultActivity payByDebitCard(QrRechargeRevisionActivity recharge, String amount, String password) {
        // The amount is tapped by its label text inside the amount list, which performs an item
        // click on the matching row.
        tap(recharge.findViewById(R.id.rvPayMoney), amount);
        tap(recharge.findViewById(R.id.button));
        keys(dialog(), password);
        tap(dialog(), "完成");
        return next(recharge, QrRechargeResultActivity.class);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
