/*
 * Checks the custom-bus booking and order rules by driving the real screens under Robolectric
 * against the server module from StandIns, whose orders and clock each test reads or changes
 * directly. Orders are placed with the order helper from CustomBusJobsTest, and the start, tap,
 * opened, answer and tapRow helpers from there drive the screens. A test first sets module state
 * (orders, their states, the clock), then opens a screen, acts, calls StandIns.settle() and
 * asserts on views, toasts, started intents or the module's stored orders. tearDown puts the
 * module's clock back after each test.
 */
package com.rallatia.operationModle.custom__bus;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.cocosw.bottomsheet.BottomSheet;
import com.rallatia.ccelt.R;
import com.rallatia.ccelt.utils.Constants;
import com.rallatia.mapModle.utilPage.WalkPlanPage;
import com.rallatia.operationModle.auxiliary.bean.TicketBean;
import com.rallatia.operationModle.custom__bus.pay.BusPayActivity;
import com.rallatia.operationModle.custom__bus.scheduled_bus.ScheduledBusActivity;
import com.rallatia.operationModle.custom__bus.scheduled_bus.ScheduledBusDetailsActivity;
import com.rallatia.operationModle.custom__bus.subscribe.MyOrderActivity;
import com.rallatia.operationModle.custom__bus.subscribe.OrderDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Clock;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.List;
import java.util.Map;

import standin.StandIns;
import stub.server.CustomBusModule;
import stub.server.Users;

import static com.rallatia.operationModle.custom__bus.CustomBusJobsTest.answer;
import static com.rallatia.operationModle.custom__bus.CustomBusJobsTest.choosePassenger;
import static com.rallatia.operationModle.custom__bus.CustomBusJobsTest.opened;
import static com.rallatia.operationModle.custom__bus.CustomBusJobsTest.order;
import static com.rallatia.operationModle.custom__bus.CustomBusJobsTest.start;
import static com.rallatia.operationModle.custom__bus.CustomBusJobsTest.tap;
import static com.rallatia.operationModle.custom__bus.CustomBusJobsTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the booking and order jobs rest on: dates, seats and the branches of an order's states. */
@RunWith(RobolectricTestRunner.class)
public class CustomBusRulesTest {
    /**
     * Logged in afresh before each test; its id keys the module's list of orders.
     */
    private Users.User user;
    private CustomBusModule bus;

    @Before
    public void setUp() throws Exception {
        // The number is "136" plus the last eight decimal digits of System.nanoTime(),
        // zero-padded, so it is always eleven digits long; a reading ending in 12345678 gives
        // 13612345678.
        user = StandIns.loggedIn(String.format("136%08d", System.nanoTime() % 100000000L));
        // Tests read orders from this module and move its clock to reach the departure and
        // payment-time cases.
        bus = StandIns.stub().module(CustomBusModule.class);
        StandIns.settle();
    }

    @After
    public void tearDown() {
        // Restores the system clock so that a fixed or shifted clock set by one test is not left
        // on the module afterwards.
        bus.clock = Clock.systemDefaultZone();
    }

    /**
     * Takes "day HH:mm" and turns the space into the ISO 'T' so that LocalDateTime.parse accepts
     * it. It then fixes the module clock at that moment in the default zone, so for day + " 07:40"
     * the clock reads 07:40 on that day for as long as it is set.
     */
    void setClock(String dayAndTime) {
        bus.clock = Clock.fixed(java.time.LocalDateTime.parse(dayAndTime.replace(' ', 'T')).atZone(ZoneId.systemDefault()).toInstant(), ZoneId.systemDefault());
    }

    /**
     * Opens the details screen for one line, passed as the "value" extra. It picks a date and then
     * a time by spinner position, settling after each pick before the next one.
     */
    static ScheduledBusDetailsActivity book(TicketBean line, int date, int time) {
        ScheduledBusDetailsActivity details = start(ScheduledBusDetailsActivity.class, new Intent().putExtra("value", line));
        ((Spinner) details.findViewById(R.id.date).findViewById(R.id.spinner)).setSelection(date);
        StandIns.settle();
        ((Spinner) details.findViewById(R.id.time).findViewById(R.id.spinner)).setSelection(time);
        StandIns.settle();
        return details;
    }

    static String label(android.app.Activity a, int row) {
        // Each labelled row holds its value in a textview_black child, which is looked up inside
        // the row's own id.
        return ((TextView) a.findViewById(row).findViewById(R.id.textview_black)).getText().toString();
    }

    static View row(ListView list, int position) {
        // Asks the adapter for a new row view with no view to reuse, so the result reflects the
        // adapter's current data rather than a child of the ListView.
        return list.getAdapter().getView(position, null, list);
    }

    static String state(ListView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.state)).getText().toString();
    }

    @Test
    public void bookingRefusesNoPassengerTooFewSeatsAndAPassedDeparture() {
        ListView lines = start(ScheduledBusActivity.class, new Intent()).findViewById(R.id.listView);
        // Position 1 of the line list is the line booked throughout this test.
        TicketBean airport = (TicketBean) lines.getItemAtPosition(1);
        String day = LocalDate.now().plusDays(3).toString();
        // With this order, placed with 18 as its count, the screen opened next shows one ticket
        // left for the 13:30 departure.
        order("BC02", day, "13:30", 18, 13.0);
        // Date position 0 follows the module clock, as the later assertion on yesterday's date
        // shows, so position 3 is the day chosen above.
        ScheduledBusDetailsActivity details = book(airport, 3, 2);
        assertEquals("剩余车票：1", label(details, R.id.yupiao));
        tap(details, R.id.button);
        // With no passenger chosen, payment is not reached and a toast asks for one.
        assertEquals("请选择乘客", ShadowToast.getTextOfLatestToast());
        tap(details, R.id.add_person);
        choosePassenger(details, "李四", "530102199001011231");
        tap(details, R.id.button);
        // Opening the pay screen creates no order yet; the count of 2 below holds only the orders
        // the test placed.
        BusPayActivity pay = opened(details, BusPayActivity.class);

        // A second order of one takes the last ticket while the pay screen is open, so the payment
        // tapped next is refused.
        order("BC02", day, "13:30", 1, 13.0);
        tap(pay, R.id.button);
        assertEquals("余票不足", ShadowToast.getTextOfLatestToast());
        assertEquals(2, bus.orders(user.id).size());
        ((Spinner) details.findViewById(R.id.time).findViewById(R.id.spinner)).setSelection(1);
        StandIns.settle();
        ((Spinner) details.findViewById(R.id.time).findViewById(R.id.spinner)).setSelection(2);
        StandIns.settle();
        assertEquals("剩余车票：0", label(details, R.id.yupiao));
        tap(details, R.id.button);
        assertEquals("余票不足", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(details).getNextStartedActivity());

        // With the module clock one day behind, its date list starts at yesterday, so the first
        // time on that day lies in the past.
        bus.clock = Clock.offset(Clock.systemDefaultZone(), Duration.ofDays(-1));
        details = book(airport, 0, 0);
        assertEquals(LocalDate.now().minusDays(1).toString(), ((Spinner) details.findViewById(R.id.date).findViewById(R.id.spinner)).getSelectedItem());
        tap(details, R.id.add_person);
        choosePassenger(details, "王五", "530102199202021233");
        tap(details, R.id.button);
        // Even with a passenger chosen, a departure in the past is refused with this toast and
        // nothing opens.
        assertEquals("出发时间已过，请重新选择时间", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(details).getNextStartedActivity());
    }

    @Test
    public void unpaidOrderIsCancelledOrPaidFromTheListOnceTheTimeToPayIsOver() throws InterruptedException {
        String day = LocalDate.now().plusDays(4).toString();
        order("BC01", day, "07:50", 1, 9.5);
        order("BC01", day, "17:40", 2, 9.5);
        MyOrderActivity orders = start(MyOrderActivity.class, new Intent().putExtra("order_type", 3));
        ListView list = orders.findViewById(R.id.listView);
        assertEquals("未付款", state(list, 0));
        tapRow(orders, R.id.listView, 0);
        OrderDetailActivity ticket = opened(orders, OrderDetailActivity.class);
        // Row 0 is the 17:40 order: its detail shows 2 tickets and 2 × 9.5 = 19.0 as the total.
        assertEquals("已订购：2张票", ((TextView) ticket.findViewById(R.id.ticket_num_tx)).getText().toString());
        assertEquals("总金额：19.0元", ((TextView) ticket.findViewById(R.id.money_text)).getText().toString());
        // The detail of an unpaid ticket keeps its button disabled.
        assertFalse(ticket.findViewById(R.id.button).isEnabled());

        // Here the negative button is the one that confirms the cancellation; the row then shows
        // the cancelled state, and tapping it only raises a toast.
        row(list, 0).findViewById(R.id.recycle).performClick();
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("已退订", state(list, 0));
        tapRow(orders, R.id.listView, 0);
        assertEquals("该订单已退订 ", ShadowToast.getTextOfLatestToast());
        // The long-click listener is called directly and confirmed the same way, which removes the
        // cancelled order and leaves the other one.
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, 0), 0, 0);
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(1, list.getCount());

        // Moving the clock PAY_MINUTES + 1 minutes ahead puts the remaining order past its time to
        // pay; loadData is then called directly to rebuild the list.
        bus.clock = Clock.offset(Clock.systemDefaultZone(), Duration.ofMinutes(CustomBusModule.PAY_MINUTES + 1));
        orders.loadData();
        StandIns.settle();
        assertEquals("去支付", state(list, 0));
        tapRow(orders, R.id.listView, 0);
        BottomSheet sheet = (BottomSheet) ShadowDialog.getLatestDialog();
        sheet.getMenu().performIdentifierAction(R.id.zhifubao, 0);
        StandIns.settle();
        Intent outcome = null;
        // Polls up to 250 times with 20 ms sleeps, about 5 seconds, for the screen the payment
        // starts. If none starts, outcome stays null and the assertion below fails with a
        // NullPointerException.
        for (int i = 0; i < 250 && outcome == null; i++) {
            Thread.sleep(20);
            StandIns.settle();
            outcome = shadowOf(orders).getNextStartedActivity();
        }
        assertEquals(0, outcome.getIntExtra("flag", -1));
        assertEquals(8, bus.orders(user.id).get(0).get("state"));
    }

    @Test
    public void theOrderListSurvivesARotation() {
        order("BC01", LocalDate.now().plusDays(4).toString(), "07:50", 1, 9.5);
        // setup() runs create, start and resume. recreate() then rebuilds the screen as a rotation
        // would, and the new instance must still list the unpaid order.
        ActivityController<MyOrderActivity> orders = Robolectric.buildActivity(MyOrderActivity.class, new Intent().putExtra("order_type", 3)).setup();
        StandIns.settle();
        orders.recreate();
        StandIns.settle();
        assertEquals("未付款", state(orders.get().findViewById(R.id.listView), 0));
    }

    @Test
    public void anIssuedTicketInARowThatShowedAPaidOrderHasNoRefundButton() {
        String day = LocalDate.now().plusDays(5).toString();
        order("BC01", day, "07:20", 1, 9.5);
        order("BC01", day, "07:50", 1, 9.5);
        // States are written straight into the module's order maps, 1 and 4, before the list
        // opens.
        bus.orders(user.id).get(0).put("state", 1);
        bus.orders(user.id).get(1).put("state", 4);
        MyOrderActivity orders = start(MyOrderActivity.class, new Intent().putExtra("order_type", 2));
        ListView list = orders.findViewById(R.id.listView);
        // The test does not assume an order for the two rows. Whichever row shows the paid text is
        // taken as paid, and the other row as the issued one.
        int paid = "已付款".equals(state(list, 0)) ? 0 : 1;
        View shown = row(list, paid);
        assertEquals(View.VISIBLE, shown.findViewById(R.id.recycle_money).getVisibility());
        // Passing the paid row's view in for reuse checks that the adapter hides the refund button
        // for an issued ticket instead of keeping the visibility left from the paid row. For
        // example, with paid at 0, position 1 is drawn into the view of position 0.
        View reused = list.getAdapter().getView(1 - paid, shown, list);
        assertEquals("已出票", ((TextView) reused.findViewById(R.id.state)).getText().toString());
        assertEquals(View.GONE, reused.findViewById(R.id.recycle_money).getVisibility());
    }

    @Test
    public void paidOrderIsRefundedBeforeDepartureAndBoardedWithinHalfAnHourOfIt() {
        String day = LocalDate.now().plusDays(5).toString();
        order("BC01", day, "07:20", 1, 9.5);
        order("BC01", day, "07:50", 1, 9.5);
        // Both orders are marked 1 directly, so both rows show as paid.
        for (Map<String, Object> o : bus.orders(user.id)) o.put("state", 1);
        MyOrderActivity orders = start(MyOrderActivity.class, new Intent().putExtra("order_type", 2));
        ListView list = orders.findViewById(R.id.listView);
        assertEquals("已付款", state(list, 1));
        row(list, 1).findViewById(R.id.recycle_money).performClick();
        StandIns.settle();
        AlertDialog refund = (AlertDialog) ShadowDialog.getLatestDialog();
        // The refund offered is the full 9.5 price, shown with two decimals.
        assertEquals("可退款9.50元，确定退款吗？", shadowOf(refund).getMessage().toString());
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals("退款成功", ShadowToast.getTextOfLatestToast());
        assertEquals("已退款", state(list, 1));

        // Boarding from row 0 opens the walking plan and passes that order's id as orderId.
        row(list, 0).findViewById(R.id.order_ride).performClick();
        Intent walk = shadowOf(orders).getNextStartedActivity();
        assertEquals(WalkPlanPage.class.getName(), walk.getComponent().getClassName());
        assertEquals(bus.orders(user.id).get(0).get("id"), walk.getStringExtra("orderId"));

        // 07:40 is twenty minutes after the 07:20 departure and ten minutes before the 07:50 one,
        // so it lies within half an hour of either.
        setClock(day + " 07:40");
        tapRow(orders, R.id.listView, 0);
        OrderDetailActivity ticket = opened(orders, OrderDetailActivity.class);
        assertTrue(ticket.findViewById(R.id.button).isEnabled());
        tap(ticket, R.id.button);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StandIns.settle();
        assertEquals(5, bus.orders(user.id).get(0).get("state"));
        // The last broadcast sent after boarding carries Constants.refresh; the settle after it
        // lets the list show the used state.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals(Constants.refresh, sent.get(sent.size() - 1).getAction());
        StandIns.settle();
        assertEquals("已使用", state(list, 0));
    }
}
