/*
 * Robolectric tests of the discount-ticket mall against the server from StandIns: buying with the
 * balance, showing a ticket's code and seeing the ride recorded, cancelling an unpaid order,
 * refunding so a ticket becomes invalid, and loading the order list's second page by pulling up.
 * Screen helpers such as open, buy, tap, dialog, shows, root, next, code and payByAlipay come from
 * MallScreens, and MallModule is called to record rides. Balances compare as plain integers, so
 * one ticket bought from 5000 leaves 4200.
 */
package com.rallatia.ccelt.mall;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.melrotra.TokenSavemanager;
import com.rallatia.ccelt.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

import standin.StandIns;
import stub.server.MallModule;
import stub.server.QrModule;

import static com.rallatia.ccelt.mall.MallScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Buying discount tickets, the mall's orders, and using the tickets, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MallJobsTest {
    /**
     * The mall module, called to record rides with a ticket's code.
     */
    private MallModule mall;

    @Before
    public void setUp() throws Exception {
        StandIns.server();
        mall = StandIns.stub().module(MallModule.class);
    }

    @Test
    public void buyATicketWithTheBalance() throws Exception {
        // account gives the logged-in user a balance of 5000 and returns it, so the test can read
        // balance after paying.
        QrModule.Account account = StandIns.account(StandIns.loggedIn("13900000001"), 5000);
        DiscountMallActivity shop = open(DiscountMallActivity.class, new Intent());
        buy(shop, "1路10次票", "123456");
        assertTrue(shows(dialog(), "支付成功"));
        // 5000 - 4200 = 800 was taken for the ticket.
        assertEquals(4200, account.balance);
        tap(dialog(), "前往查看");
        DiscountMallOrderDetailActivity order = next(shop, DiscountMallOrderDetailActivity.class);
        assertEquals("支付成功", text(order, R.id.tvStatus));
        assertEquals("支付方式：余额支付", text(order, R.id.tvPayType));
    }

    @Test
    public void showTheTicketsCodeAndSeeTheRide() throws Exception {
        StandIns.account(StandIns.loggedIn("13900000002"), 5000);
        buy(open(DiscountMallActivity.class, new Intent()), "1路10次票", "123456");
        MyDiscountTicketActivity tickets = open(MyDiscountTicketActivity.class, new Intent());
        assertTrue(shows(root(tickets), "剩余次数10"));
        tap(root(tickets), "出示券码");
        // A ride on another line is refused with a message; the ride on 1路 returns null, and the
        // detail then shows 9 of 10 left.
        assertEquals("该优惠票不适用于2路", mall.ride(code(), "2路"));
        assertNull(mall.ride(code(), "1路"));
        tap(root(tickets), "1路10次票");
        MyDiscountTicketDetailActivity ticket = next(tickets, MyDiscountTicketDetailActivity.class);
        assertEquals("剩余9次\t剩余30天", text(ticket, R.id.tvLast));
        tap(ticket.findViewById(R.id.tvUseRecord));
        TicketUseRecordActivity rides = next(ticket, TicketUseRecordActivity.class);
        assertTrue(shows(root(rides), "公交线路：1路"));
        assertTrue(shows(root(rides), "消耗次数：1"));
    }

    @Test
    public void cancelAnUnpaidOrder() throws Exception {
        StandIns.loggedIn("13900000003");
        // The Alipay payment ends cancelled, which leaves an unpaid order.
        payByAlipay("天票", "全线路7天畅乘");
        assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
        DiscountMallOrderActivity orders = open(DiscountMallOrderActivity.class, new Intent());
        assertTrue(shows(root(orders), "待支付"));
        tap(root(orders), "取消");
        tap(dialog(), "取消订单");
        assertEquals("取消订单成功", ShadowToast.getTextOfLatestToast());
        // After cancelling, the unpaid tab is empty and the closed tab lists the order with its
        // cancel reason.
        assertTrue(shows(root(orders), "暂无数据"));
        tap(root(orders), "已关闭");
        assertTrue(shows(root(orders), "用户取消"));
    }

    @Test
    public void aRefundMovesTheTicketToInvalid() throws Exception {
        QrModule.Account account = StandIns.account(StandIns.loggedIn("13900000004"), 5000);
        DiscountMallActivity shop = open(DiscountMallActivity.class, new Intent());
        tap(root(shop), "套餐");
        buy(shop, "通勤套餐", "123456");
        tap(dialog(), "前往查看");
        DiscountMallOrderDetailActivity order = next(shop, DiscountMallOrderDetailActivity.class);
        tap(order.findViewById(R.id.tvRefund));
        tap(dialog(), "退款");
        assertEquals("申请退款成功", ShadowToast.getTextOfLatestToast());
        // The refund shows 22.00 and leaves the balance at 5000, the same as before the purchase.
        assertTrue(shows(root(order), "退款金额：22.00元"));
        assertEquals("交易关闭", text(order, R.id.tvStatus));
        assertEquals(View.GONE, order.findViewById(R.id.tvRefund).getVisibility());
        assertEquals(5000, account.balance);
        MyDiscountTicketActivity tickets = open(MyDiscountTicketActivity.class, new Intent());
        tap(root(tickets), "失效票");
        assertTrue(shows(root(tickets), "3路10次票"));
        assertTrue(shows(root(tickets), "已退款"));
    }

    @Test
    public void pullingUpTheOrderListShowsItsSecondPage() throws Exception {
        StandIns.loggedIn("13900000005");
        // 21 orders are created straight through HTTP with the saved token, one more than the
        // first page of 20.
        for (int i = 0; i < 21; i++) {
            HttpURLConnection c = (HttpURLConnection) new URL(StandIns.server() + "/mall/createDiscountOrder?spuId=101&payType=0").openConnection();
            c.setRequestProperty("Authorization", "Bearer" + TokenSavemanager.getNewToken().getToken());
            assertEquals(200, c.getResponseCode());
        }
        DiscountMallOrderActivity orders = open(DiscountMallOrderActivity.class, new Intent());
        View unpaid = null;
        for (Fragment f : orders.getSupportFragmentManager().getFragments())
            if (f instanceof DiscountMallOrderDataFragment && "0".equals(f.requireArguments().getString("status"))) unpaid = f.requireView();
        RecyclerView list = unpaid.findViewById(R.id.rvData);
        assertEquals(20, list.getAdapter().getItemCount());
        View refresh = unpaid.findViewById(R.id.refreshLayout);
        long t = SystemClock.uptimeMillis();
        // A down at y 1000, a move to y 0 and an up drag the refresh layout upward, which loads
        // the next page; after settling, the list holds all 21.
        refresh.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 1000, 0));
        refresh.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 0, 0));
        refresh.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 0, 0));
        StandIns.settle();
        assertEquals(21, list.getAdapter().getItemCount());
    }

    /**
     * Reads a view's text; the cast fails if the id is not a TextView.
     */
    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
