/*
 * Runs the shuttle and custom-bus jobs through their activities under Robolectric, each test as a
 * freshly logged-in user. bus is the CustomBusModule of the stub server; its lists of charters,
 * requirements, advices and orders are read after a form is sent, to check what was submitted. The
 * screens are chained by hand. opened takes the next started intent and starts it, after checking
 * which screen it targets. back hands a finished screen's result to the screen that started it.
 * settle after each step lets replies and posted work finish before assertions. Some tests place
 * orders directly through HttpPush, using order or a raw request, and then check how the order
 * lists show them.
 */
package com.rallatia.operationModle.custom__bus;

import android.app.Activity;
import android.content.Intent;
import android.app.AlertDialog;
import android.view.KeyEvent;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.core.LatLonPoint;
import com.rallatia.ccelt.Activity.DingZhi_Activity;
import com.rallatia.ccelt.R;
import com.rallatia.ccelt.utils.Constants;
import com.rallatia.operationModle.auxiliary.adapter.MyOrderAdapter;
import com.rallatia.operationModle.auxiliary.bean.TicketBean;
import com.rallatia.operationModle.auxiliary.view.IconEditView;
import com.rallatia.operationModle.custom__bus.passenger_flow.BusAdviceActivity;
import com.rallatia.operationModle.custom__bus.passenger_flow.BusAdviceDetailActivity;
import com.rallatia.operationModle.custom__bus.passenger_flow.BusAdviceUserDatumActivity;
import com.rallatia.operationModle.custom__bus.passenger_flow.BusSelectPointActivity;
import com.rallatia.operationModle.custom__bus.passenger_flow.PassengerFlowActivity;
import com.rallatia.operationModle.custom__bus.pay.BusPayActivity;
import com.rallatia.operationModle.custom__bus.scheduled_bus.RegularBusActivity;
import com.rallatia.operationModle.custom__bus.scheduled_bus.ScheduledBusActivity;
import com.rallatia.operationModle.custom__bus.scheduled_bus.ScheduledBusDetailsActivity;
import com.rallatia.operationModle.custom__bus.subscribe.BespeakActivity;
import com.rallatia.operationModle.custom__bus.subscribe.CharteredBusActivity;
import com.rallatia.operationModle.custom__bus.subscribe.ChooseDataActivity;
import com.rallatia.operationModle.custom__bus.subscribe.CustomCollectActivity;
import com.rallatia.operationModle.custom__bus.subscribe.MyOrderActivity;
import com.rallatia.operationModle.custom__bus.subscribe.OrderDetailActivity;
import com.rallatia.operationModle.custom__bus.subscribe.ServerAndCardTypeActivity;
import com.rallatia.operationModle.custom__bus.subscribe.SubscribeActivity;
import com.rallatia.operationModle.custom__bus.subscribe.SureOrderActivity;
import com.rallatia.operationModle.oneCardModle.OneCardListActivity;
import com.rallatia.userModle.PassengerEditerActivity;
import com.rendaTro.WebUtil;
import com.rentarex.HttpPush;
import com.rentarex.ReaquestBody.RequestBody;
import com.rallatia.userModle.PassengerListActivity;

import com.tencent.mm.opensdk.modelbase.BaseResp;

import net.sourceforge.simcpux.payManager.PayManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.StandIns;
import stub.server.AnkoBusModule;
import stub.server.CustomBusModule;
import stub.server.Users;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shuttle and custom-bus jobs, each through its screens against the stand-in, on a logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class CustomBusJobsTest {
    /**
     * The user logged in for the current test; its id and phone are what submitted forms are
     * expected to carry.
     */
    private Users.User user;
    /**
     * Read after submissions: charters, requirements, advices and orders hold what the stub server
     * received.
     */
    private CustomBusModule bus;

    @Before
    public void setUp() throws Exception {
        // The phone number is 137 followed by eight digits from the clock, so each test logs in as
        // a different user. For example, nanoTime 123456789012 gives 56789012 and the number
        // 13756789012.
        user = StandIns.loggedIn(String.format("137%08d", System.nanoTime() % 100000000L));
        bus = StandIns.stub().module(CustomBusModule.class);
        StandIns.settle();
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() runs create, start and resume, so the screen has made its first requests before
        // settle lets them finish.
        T a = Robolectric.buildActivity(type, intent).setup().get();
        StandIns.settle();
        return a;
    }

    static <T extends Activity> T opened(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Checks the target class first, so a wrong screen fails here with a clear message rather
        // than later on a cast.
        assertEquals(type.getName(), next.getComponent().getClassName());
        return start(type, next);
    }

    static void tap(Activity a, int id) {
        // Settles after the click, since most taps send a request or start a screen.
        a.findViewById(id).performClick();
        StandIns.settle();
    }

    static void tapRow(Activity a, int listId, int row) {
        // Goes through the shadow, so the list's item-click listener fires as if a row were
        // tapped.
        shadowOf((ListView) a.findViewById(listId)).performItemClick(row);
        StandIns.settle();
    }

    /** Taps a button of the dialog shown last. */
    static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // The dialog's button handlers often send a request, hence the settle.
        StandIns.settle();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void back(Activity to, Activity from) {
        // Only a finished screen has a final result, so back requires the child to be finishing.
        assertTrue(from.isFinishing());
        // The child's own intent is the one the parent started, so it serves as the request the
        // result answers.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        StandIns.settle();
    }

    /** Picks a passenger on the contacts screen, adding the contact first. */
    static void choosePassenger(Activity from, String name, String idCard) {
        // The caller must already have started the contacts screen, for example through its
        // add-person view.
        PassengerListActivity list = opened(from, PassengerListActivity.class);
        tap(list, R.id.chengke_tianjia_text);
        PassengerEditerActivity edit = opened(list, PassengerEditerActivity.class);
        ((TextView) edit.findViewById(R.id.tianjia_edittext1)).setText(name);
        ((TextView) edit.findViewById(R.id.tianjia_edittext2)).setText(idCard);
        ((TextView) edit.findViewById(R.id.tianjia_edittext3)).setText("13912345678");
        tap(edit, R.id.tianjia_queding__button);
        // Saving the new contact returns to the list, which then shows it at row 0.
        back(list, edit);
        tapRow(list, R.id.chengkexinxi_list, 0);
        // Choosing row 0 finishes the contacts screen, and its result carries the passenger back
        // to the caller.
        back(from, list);
    }

    @Test
    public void hubOpensTheCardServiceOnceStorageIsAllowed() {
        // Storage permission is granted before the hub opens; row 2 of its list then starts the
        // card-service list.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        MainActivity hub = start(MainActivity.class, new Intent());
        tapRow(hub, R.id.listView, 2);
        opened(hub, OneCardListActivity.class);
    }

    @Test
    public void theBannerStopsTurningOnceTheCustomTravelPageIsClosed() throws InterruptedException {
        // A snapshot taken before the page exists, so only threads started afterwards can be the
        // banner's.
        List<Thread> before = new ArrayList<>(Thread.getAllStackTraces().keySet());
        ActivityController<SubscribeActivity> page = Robolectric.buildActivity(SubscribeActivity.class, new Intent()).setup();
        Thread banner = null;
        // Polls up to 50 times, 100 ms apart, about five seconds in all. It looks for a new thread
        // with a frame from SubscribeActivity or one of its inner classes, whose names begin with
        // the same prefix.
        for (int i = 0; i < 50 && banner == null; i++) {
            Thread.sleep(100);
            for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet())
                for (StackTraceElement e : t.getValue())
                    if (!before.contains(t.getKey()) && e.getClassName().startsWith(SubscribeActivity.class.getName())) banner = t.getKey();
        }
        // The page goes through the whole teardown; the banner thread then gets up to three
        // seconds to end.
        page.pause().stop().destroy();
        banner.join(3000);
        assertFalse(banner.isAlive());
    }

    /** Chooses item n of the car types or special services that the screen's view opener lists. */
    static void choose(Activity a, int opener, int n) {
        tap(a, opener);
        ServerAndCardTypeActivity list = opened(a, ServerAndCardTypeActivity.class);
        ((GridView) list.findViewById(R.id.content)).performItemClick(null, n, n);
        tap(list, R.id.button);
        // The list's result is handed back so the form shows the chosen item.
        back(a, list);
    }

    @Test
    public void charterRequestIsStored() {
        CharteredBusActivity form = start(CharteredBusActivity.class, new Intent());
        pickEnds(form, R.id.icon);
        // Three days ahead. The date picker's month is zero-based, so March, value 3, is set as 2.
        LocalDate day = LocalDate.now().plusDays(3);
        form.findViewById(R.id.time).findViewById(R.id.content).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker is filled and confirmed programmatically; the form reads the date when the
        // positive button is clicked.
        date.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        form.findViewById(R.id.time2).findViewById(R.id.content).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 9:05 is expected back as "09:05" after the date in the request's startTime.
        time.updateTime(9, 5);
        time.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        ((IconEditView) form.findViewById(R.id.name)).setText("张三");
        ((IconEditView) form.findViewById(R.id.num)).setText("30");
        // Item 1 of the car types is expected to reach the request as carType "C33".
        choose(form, R.id.card, 1);
        tap(form, R.id.button);
        assertTrue(form.isFinishing());
        // The last charter recorded is the one this form sent.
        Map<String, Object> asked = bus.charters.get(bus.charters.size() - 1);
        // User id and phone come from the login, not the form, and the head count is sent as the
        // string typed.
        assertEquals(List.of(user.id, day + " 09:05", "C33", "30", user.phone),
                List.of(asked.get("userId"), asked.get("startTime"), asked.get("carType"), asked.get("headCount"), asked.get("cellPhone")));
    }

    @Test
    public void customLineOrderWithAServiceIsListedAsAnAppointmentWithItsTotal() throws Exception {
        BusPayActivity pay = bookCustomLine();
        // Service item 0 is added on the pay screen before paying by WeChat.
        choose(pay, R.id.server, 0);
        tap(pay, R.id.weixin);
        tap(pay, R.id.button);
        List<Map<String, Object>> booked = StandIns.stub().module(AnkoBusModule.class).orders;
        // The order is stored with 12.0 as its money, the figure the ticket shows later as its
        // total.
        assertEquals(12.0, booked.get(booked.size() - 1).get("money"));

        // order_type 1 opens the custom-bus orders. Tapping the order tab and taking page 1 of the
        // pager reaches the appointments list.
        MyOrderActivity orders = start(MyOrderActivity.class, new Intent().putExtra("order_type", 1));
        tap(orders, R.id.order);
        ViewPager pages = orders.findViewById(R.id.listview_content);
        // The adapter hands back the page's fragment, and its view holds that page's list.
        ListView appointments = ((MyOrderAdapter) pages.getAdapter()).getItem(1).getView().findViewById(R.id.listView);
        // A new user has only this order.
        assertEquals(1, appointments.getCount());
        shadowOf(appointments).performItemClick(0);
        StandIns.settle();
        OrderDetailActivity ticket = opened(orders, OrderDetailActivity.class);
        assertEquals("总金额：12.0元", text(ticket, R.id.money_text));
    }

    /** The pay screen of a seat on the custom line DZ1, chosen among the lines to book (预约). */
    static BusPayActivity bookCustomLine() {
        // The booking list; the test walks its rows until the one with id DZ1 and taps it.
        BespeakActivity lines = start(BespeakActivity.class, new Intent());
        ListView list = lines.findViewById(R.id.listView);
        int at = 0;
        while (!"DZ1".equals(((TicketBean) list.getItemAtPosition(at)).getId())) at++;
        tapRow(lines, R.id.listView, at);
        SureOrderActivity sure = opened(lines, SureOrderActivity.class);
        // Confirming the order opens the pay screen, which is returned for each caller to pay in
        // its own way.
        tap(sure, R.id.button);
        return opened(sure, BusPayActivity.class);
    }

    @Test
    public void enterOnAKeyboardListsEachFoundLineOnce() {
        BespeakActivity lines = start(BespeakActivity.class, new Intent());
        EditText search = lines.findViewById(R.id.search);
        // The typed text differs from the line id DZ1, yet exactly that line must come back.
        search.setText("DZ01");
        // Both the press and the release of Enter are sent, so a search made on each key event
        // would list the line twice; a count of 1 shows it is listed once.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        StandIns.settle();
        ListView list = lines.findViewById(R.id.listView);
        assertEquals(1, list.getCount());
        assertEquals("DZ1", ((TicketBean) list.getItemAtPosition(0)).getId());
    }

    @Test
    public void customLineOrderIsListedAmongAllOrdersAndOpensAsACustomLine() {
        BusPayActivity pay = bookCustomLine();
        tap(pay, R.id.weixin);
        tap(pay, R.id.button);
        // The older orders list is reached through the custom-travel hub's orders tab.
        DingZhi_Activity custom = start(DingZhi_Activity.class, new Intent());
        tap(custom, R.id.text_dingdan);
        com.rallatia.userModle.MyOrderActivity orders = opened(custom, com.rallatia.userModle.MyOrderActivity.class);
        ListView list = orders.findViewById(R.id.wodedingdan_listview);
        assertEquals(1, list.getCount());
        // The row's mark is "1", and opening it passes car_type 1 to the detail, the custom-line
        // form of the ticket.
        assertEquals("1", ((Map<?, ?>) list.getItemAtPosition(0)).get("mark").toString());
        tapRow(orders, R.id.wodedingdan_listview, 0);
        OrderDetailActivity ticket = opened(orders, OrderDetailActivity.class);
        assertEquals(1, ticket.getIntent().getIntExtra("car_type", 0));
        assertEquals("车辆自编号：云A·DZ001", text(ticket, R.id.num));
    }

    @Test
    public void customLineOrderIsCancelledFromTheAppointments() {
        // A custom order for DZ1 at 6.0, paid by type 1, sent straight through HttpPush with a
        // bare activity as context; the reply is ignored.
        RequestBody b = new RequestBody();
        b.setParam("openLineId", "DZ1");
        b.setParam("money", "6.0");
        b.setParam("payType", "1");
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        HttpPush.getInstance().startRequest(a, b, WebUtil.newUrl + Constants.submitcustomorder, r -> { });
        StandIns.settle();
        MyOrderActivity orders = start(MyOrderActivity.class, new Intent().putExtra("order_type", 1));
        tap(orders, R.id.order);
        ViewPager pages = orders.findViewById(R.id.listview_content);
        ListView appointments = ((MyOrderAdapter) pages.getAdapter()).getItem(1).getView().findViewById(R.id.listView);
        // A fresh row from the adapter is built, and its cancel view is clicked.
        appointments.getAdapter().getView(0, null, appointments).findViewById(R.id.recycle).performClick();
        // The dialog's negative button carries out the cancellation, as the success toast checked
        // next shows.
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("退订成功", ShadowToast.getTextOfLatestToast());
        // The row is built again to read the state after the cancellation.
        View row = appointments.getAdapter().getView(0, null, appointments);
        assertEquals("已退订", ((TextView) row.findViewById(R.id.state)).getText().toString());
    }

    @Test
    public void olderOrderListShowsTheUsersOrdersAndTheirTickets() {
        // Two days ahead; two tickets at 9.5 make the order's money "19.0".
        String day = LocalDate.now().plusDays(2).toString();
        order("BC01", day, "07:50", 2, 9.5);
        DingZhi_Activity custom = start(DingZhi_Activity.class, new Intent());
        tap(custom, R.id.text_dingdan);
        com.rallatia.userModle.MyOrderActivity orders = opened(custom, com.rallatia.userModle.MyOrderActivity.class);
        ListView list = orders.findViewById(R.id.wodedingdan_listview);
        assertEquals(1, list.getCount());
        View row = list.getAdapter().getView(0, null, list);
        // An order made without payment shows as 未付款.
        assertEquals("未付款", ((TextView) row.findViewById(R.id.wodedingdan_state)).getText().toString());
        tapRow(orders, R.id.wodedingdan_listview, 0);
        assertEquals("发车时间：" + day + " 07:50", text(opened(orders, OrderDetailActivity.class), R.id.time));
    }

    @Test
    public void shuttleTicketBetweenTwoPlacesIsOrderedUnpaidAndListed() {
        // The controller is kept so the pay screen's outcome can later be delivered to this same
        // screen through newIntent.
        ActivityController<ScheduledBusActivity> searchScreen = Robolectric.buildActivity(ScheduledBusActivity.class, new Intent()).setup();
        ScheduledBusActivity search = searchScreen.get();
        StandIns.settle();
        ((IconEditView) search.findViewById(R.id.qidian)).setText("大学城");
        ((IconEditView) search.findViewById(R.id.zhongdian)).setText("会展中心");
        tap(search, R.id.button);
        ListView lines = search.findViewById(R.id.listView);
        // Only line BC01 runs between the two places typed.
        assertEquals(1, lines.getCount());
        assertEquals("BC01", ((TicketBean) lines.getItemAtPosition(0)).getLineNumber());

        tapRow(search, R.id.listView, 0);
        RegularBusActivity line = opened(search, RegularBusActivity.class);
        tap(line, R.id.button);
        ScheduledBusDetailsActivity details = opened(line, ScheduledBusDetailsActivity.class);
        Spinner dates = details.findViewById(R.id.date).findViewById(R.id.spinner);
        // Date entry 1 is tomorrow; after the change the time spinner is expected to hold 07:20
        // with 33 seats left.
        dates.setSelection(1);
        StandIns.settle();
        String tomorrow = LocalDate.now().plusDays(1).toString();
        assertEquals(tomorrow, dates.getSelectedItem());
        assertEquals("07:20", ((Spinner) details.findViewById(R.id.time).findViewById(R.id.spinner)).getSelectedItem());
        assertEquals("剩余车票：33", ((TextView) details.findViewById(R.id.yupiao).findViewById(R.id.textview_black)).getText().toString());

        tap(details, R.id.add_person);
        // The passenger is added through the contacts screens, which raises the ticket count to
        // one.
        choosePassenger(details, "张三", "11010519491231002X");
        assertEquals("车票张数：1", ((TextView) details.findViewById(R.id.num).findViewById(R.id.textview_black)).getText().toString());
        tap(details, R.id.button);
        BusPayActivity pay = opened(details, BusPayActivity.class);
        // One ticket at 9.5 is the amount to pay.
        assertEquals("支付金额：9.5元", text(pay, R.id.money));
        tap(pay, R.id.passenger_agreement);
        // The agreement view opens the web screen on Constants.passenger_agreement.
        assertEquals(Constants.passenger_agreement, opened(pay, WebShowActivity.class).getIntent().getStringExtra("url"));

        tap(pay, R.id.weixin);
        tap(pay, R.id.button);
        // The order is stored with the chosen date and departure before any payment result.
        List<Map<String, Object>> orders = bus.orders(user.id);
        assertEquals(1, orders.size());
        assertEquals(tomorrow, orders.get(0).get("date"));
        assertEquals("07:20", orders.get(0).get("classes"));
        Intent outcome = shadowOf(pay).getNextStartedActivity();
        assertEquals(ScheduledBusActivity.class.getName(), outcome.getComponent().getClassName());
        // The pay screen goes back to the search screen with WeChat's ERR_SENT_FAILED code, so the
        // payment never completes.
        assertEquals(BaseResp.ErrCode.ERR_SENT_FAILED, outcome.getIntExtra(PayManager.INTENT_PARAM_WX_CODE, 0));
        // The search screen handles that outcome by opening the order list, which the next line
        // takes.
        searchScreen.newIntent(outcome);
        MyOrderActivity mine = opened(search, MyOrderActivity.class);
        ListView list = mine.findViewById(R.id.listView);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("未付款", ((TextView) row.findViewById(R.id.state)).getText().toString());
        assertEquals("发车日期\n" + tomorrow, ((TextView) row.findViewById(R.id.item_1)).getText().toString());
        // State 0 on the stub server matches the 未付款 row.
        assertEquals(0, bus.orders(user.id).get(0).get("state"));
    }

    @Test
    public void orderForADayAndPassengerIsListedUnpaidAndCancelled() {
        String day = LocalDate.now().plusDays(2).toString();
        order("BC01", day, "07:50", 1, 9.5);
        // order_type 2 opens the shuttle orders, where the ordered day shows as the departure
        // date.
        MyOrderActivity orders = start(MyOrderActivity.class, new Intent().putExtra("order_type", 2));
        ListView list = orders.findViewById(R.id.listView);
        assertEquals(1, list.getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("未付款", ((TextView) row.findViewById(R.id.state)).getText().toString());
        assertEquals("发车日期\n" + day, ((TextView) row.findViewById(R.id.item_1)).getText().toString());
        row.findViewById(R.id.recycle).performClick();
        // Confirming with the negative button moves the stored order to state 2 and the row to
        // 已退订.
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(2, bus.orders(user.id).get(0).get("state"));
        row = list.getAdapter().getView(0, null, list);
        assertEquals("已退订", ((TextView) row.findViewById(R.id.state)).getText().toString());
    }

    /** Answers the place picker the view opened, as the map page or the search page answers. */
    static void pick(Activity a, String place, double lat, double lng) {
        // Takes the picker intent that the view started and answers it with an address and a
        // LatLonPoint, as the map or search page would.
        Intent asked = shadowOf(a).getNextStartedActivity();
        shadowOf(a).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("address", place).putExtra("latLng", new LatLonPoint(lat, lng)));
        StandIns.settle();
    }

    /** Picks 大学城 on the map for the form's start and 会展中心 for its end, through the end row's view endView. */
    static void pickEnds(Activity form, int endView) {
        // The start is always picked through the start row's icon; the end row's view differs
        // between forms, the icon on the charter form and the content on the route form.
        form.findViewById(R.id.qidian).findViewById(R.id.icon).performClick();
        pick(form, "大学城", 25.065, 102.685);
        form.findViewById(R.id.zhongdian).findViewById(endView).performClick();
        pick(form, "会展中心", 25.0515, 102.7225);
    }

    @Test
    public void routeRequestIsStored() {
        CustomCollectActivity form = start(CustomCollectActivity.class, new Intent());
        pickEnds(form, R.id.content);
        form.findViewById(R.id.time).findViewById(R.id.content).performClick();
        ChooseDataActivity dates = opened(form, ChooseDataActivity.class);
        // Date row 1 is expected to be tomorrow in the stored request.
        tapRow(dates, R.id.chuxingriqi_list, 1);
        back(form, dates);
        form.findViewById(R.id.time2).findViewById(R.id.content).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The picker is set to 8:37, yet the stored start time is expected to be 08:30.
        picker.updateTime(8, 37);
        picker.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        tap(form, R.id.button);
        assertTrue(form.isFinishing());
        // The last requirement recorded is the one this form sent.
        Map<String, Object> asked = bus.requirements.get(bus.requirements.size() - 1);
        assertEquals(user.id, asked.get("userId"));
        assertEquals(LocalDate.now().plusDays(1) + " 08:30", asked.get("startTime"));
        assertEquals("会展中心", asked.get("endAddress"));
    }

    @Test
    public void surveyAnswerIsStored() {
        PassengerFlowActivity flow = start(PassengerFlowActivity.class, new Intent());
        tapRow(flow, R.id.listView, 0);
        BusAdviceActivity plans = opened(flow, BusAdviceActivity.class);
        tapRow(plans, R.id.listView, 0);
        BusAdviceUserDatumActivity form = opened(plans, BusAdviceUserDatumActivity.class);
        form.findViewById(R.id.qidian).findViewById(R.id.icon).performClick();
        pick(form, "莲花池", 25.0595, 102.697);
        form.findViewById(R.id.zhongdian).findViewById(R.id.icon).performClick();
        pick(form, "东华小区", 25.057, 102.722);
        ((IconEditView) form.findViewById(R.id.gold)).setText("上班");
        tap(form, R.id.gotoadjust);

        BusAdviceDetailActivity stops = opened(form, BusAdviceDetailActivity.class);
        // Marker clicks are called directly on the screen's handler. 医学院 is refused, and the
        // positive answer opens the nearby-point map, where 北市区 is chosen instead.
        stops.onMarkerClick(marker(stops, R.id.tiaozhengxianlu_ditu, "医学院"));
        tap(stops, R.id.no_will);
        answer(AlertDialog.BUTTON_POSITIVE);
        BusSelectPointActivity near = opened(stops, BusSelectPointActivity.class);
        near.onInfoWindowClick(marker(near, R.id.jutitiaozhengditu, "北市区"));
        tap(near, R.id.jutitiaozheng_button);
        back(stops, near);
        // 圆通北路 is marked as agreed, which the stored answer keeps as its first agreed station S35.
        stops.onMarkerClick(marker(stops, R.id.tiaozhengxianlu_ditu, "圆通北路"));
        tap(stops, R.id.will);
        tap(stops, R.id.button);
        back(form, stops);
        tap(form, R.id.button);

        // The last advice recorded holds the user, the line NL1, the agreed stations and the
        // adjusted ones.
        Map<String, Object> answer = bus.advices.get(bus.advices.size() - 1);
        assertEquals(user.id, answer.get("userId"));
        assertEquals("NL1", answer.get("lineId"));
        assertEquals("S35", ((Map<?, ?>) ((List<?>) answer.get("listAgree")).get(0)).get("stationId"));
        assertEquals("北市区", ((Map<?, ?>) ((List<?>) answer.get("listAdjust")).get(0)).get("adjustStationName"));
        back(plans, form);
        // Once the answer is back, the plan's row reads userIsCollect "1".
        assertEquals("1", ((Map<?, ?>) ((ListView) plans.findViewById(R.id.listView)).getItemAtPosition(0)).get("userIsCollect"));
    }

    static Marker marker(Activity a, int mapId, String title) {
        // Finds the marker shown on the map by title, and fails the test if none has it.
        for (Marker m : ((MapView) a.findViewById(mapId)).getMap().getMapScreenMarkers()) if (title.equals(m.getTitle())) return m;
        throw new AssertionError("no marker " + title);
    }

    /** Orders tickets as the pay screen does, one passenger a ticket. */
    static void order(String line, String day, String classes, int count, double unit) {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        RequestBody b = new RequestBody();
        // The contact ids are 1 to count, so count 3 gives "1,2,3".
        StringBuilder contacts = new StringBuilder("1");
        for (int i = 2; i <= count; i++) contacts.append(',').append(i);
        // money is count times unit as text, so two tickets at 9.5 send "19.0".
        for (String[] kv : new String[][] {{"lineNumber", line}, {"goOutDate", day}, {"classes", classes}, {"ticketsCount", "" + count},
                {"contactId", contacts.toString()}, {"money", "" + count * unit}, {"payType", "1"}}) b.setParam(kv[0], kv[1]);
        // Sent to the same address as the pay screen uses; the reply is ignored and settle lets it
        // be stored.
        HttpPush.getInstance().startRequest(a, b, WebUtil.newUrl + Constants.subbusorder, r -> { });
        StandIns.settle();
    }
}
