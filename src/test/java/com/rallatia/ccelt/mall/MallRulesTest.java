/*
 * These Robolectric tests check the mall's order and payment rules by driving its screens through
 * the MallScreens helpers and then reading the MallModule that setUp takes from StandIns.stub().
 * Each test logs in its own phone number, so orders(user) only holds that test's orders. The tests
 * make an order in one of two ways: payByAlipay, which leaves the order unpaid, or buy, which pays
 * from the balance. They then check the status texts, the button visibility, the latest toast, the
 * account balance and the module's order list.
 */
package com.rallatia.ccelt.mall;

import android.content.Intent;
import android.view.View;

import com.rallatia.ccelt.R;
import com.rallatia.ccelt.utils.TimeUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.StandIns;
import stub.server.MallModule;
import stub.server.QrModule;
import stub.server.Users;

import static com.rallatia.ccelt.mall.MallJobsTest.text;
import static com.rallatia.ccelt.mall.MallScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the mall's jobs rest on: the payment countdown and the order's states, the balance's password and amount. */
@RunWith(RobolectricTestRunner.class)
public class MallRulesTest {
    /**
     * Set again in every setUp. Tests read orders(user) from it to see what the server side
     * recorded, and can also change those orders in place.
     */
    private MallModule mall;

    @Before
    public void setUp() throws Exception {
        // Runs before stub().module(...), so the module a test holds is the one taken after this
        // call.
        StandIns.server();
        mall = StandIns.stub().module(MallModule.class);
    }

    @Test
    public void anUnpaidOrderCountsDownAndClosesAtZero() throws Exception {
        Users.User user = StandIns.loggedIn("13900000011");
        // The test leaves the Alipay step unfinished, so exactly one unpaid order exists for this
        // user when the order list opens.
        payByAlipay("次票", "1路10次票");
        DiscountMallOrderActivity orders = open(DiscountMallOrderActivity.class, new Intent());
        tap(root(orders), "1路10次票");
        DiscountMallOrderDetailActivity order = next(orders, DiscountMallOrderDetailActivity.class);
        assertEquals("待支付", text(order, R.id.tvStatus));
        // This is the countdown of a 15-minute window. One to ten seconds after creation it reads
        // 14:59 to 14:50, so only the "剩余14:5" prefix is fixed.
        assertTrue(text(order, R.id.tvThing).startsWith("剩余14:5"));
        assertEquals(View.VISIBLE, order.findViewById(R.id.btnPay).getVisibility());
        // Moves createdAt back by 15 × 60_000 = 900000 ms, so the order looks a full window old.
        // The idleFor below then advances the main looper by the same 15 minutes, which lets the
        // screen's scheduled ticks run.
        mall.orders(user).get(0).createdAt -= 15 * 60_000;
        shadowOf(order.getMainLooper()).idleFor(Duration.ofMinutes(15));
        StandIns.settle();
        assertEquals("交易关闭", text(order, R.id.tvStatus));
        assertEquals("超时未支付", text(order, R.id.tvThing));
        assertEquals(View.GONE, order.findViewById(R.id.btnPay).getVisibility());
        // secondsToAll(3660) shows hours because 3660 s is 1 h 1 min 0 s. For 5 s there are no
        // hours, so only minutes and seconds appear.
        assertEquals("01:01:00", TimeUtil.INSTANCE.secondsToAll(3660, false));
        assertEquals("00:05", TimeUtil.INSTANCE.secondsToAll(5, false));
    }

    @Test
    public void theBalancePaysWithThePaymentPasswordAndEnoughMoneyOnly() throws Exception {
        Users.User user = StandIns.loggedIn("13900000012");
        QrModule.Account account = StandIns.account(user, 500);
        // With 500 in the account, the goods cost more than the balance; the third test shows a
        // price of 800.
        tap(root(open(DiscountMallActivity.class, new Intent())), "1路10次票");
        tap(dialog(), "支付");
        assertTrue(shows(dialog(), "余额不足"));
        assertFalse(dialog().findViewById(R.id.itemBalance).isClickable());
        // A balance of 5000 covers the price, so the only thing left to fail is the wrong payment
        // password.
        account.balance = 5000;
        // Opens a fresh mall screen, because the dialog of the first one is still showing.
        buy(open(DiscountMallActivity.class, new Intent()), "1路10次票", "654321");
        assertEquals("支付密码错误", ShadowToast.getTextOfLatestToast());
        // A rejected password charges nothing and records no order.
        assertEquals(5000, account.balance);
        assertTrue(mall.orders(user).isEmpty());
    }

    @Test
    public void theOrderListPaysAgainUnderItsOwnKey() throws Exception {
        // The third test pays with "123456", the password the second test's "654321" is checked
        // against.
        QrModule.Account account = StandIns.account(StandIns.loggedIn("13900000013"), 5000);
        payByAlipay("次票", "1路10次票");
        DiscountMallOrderActivity orders = open(DiscountMallOrderActivity.class, new Intent());
        // Taps the pay button on the unpaid order's row in the list, not in the mall screen.
        tap(root(orders), "支付");
        payWithBalance("123456");
        assertTrue(shows(dialog(), "支付成功"));
        // 5000 − 4200 = 800 is taken for the one order. The earlier Alipay step took nothing from
        // the balance.
        assertEquals(4200, account.balance);
    }
}
