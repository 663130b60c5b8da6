/*
 * These tests pass a WeChat payment response to the app the way the WeChat SDK delivers it, and
 * check where it ends up. answer() builds a PayResp with a given errCode and sends it through
 * MMessageActV2 to WXPayEntryActivity. It then builds that entry activity from the intent
 * Robolectric recorded and returns whatever the entry activity started next. Each test first
 * starts a WeChat payment from a paying screen. It then hands the returned intent to that screen
 * through newIntent, and checks the toast or the result screen that follows.
 */
package com.rallatia.ccelt.mall;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.example.qrbus.QrRechargeResultActivity;
import com.example.qrbus.QrRechargeRevisionActivity;
import com.rallatia.ccelt.R;
import com.rallatia.ccelt.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.StandIns;

import static org.junit.Assert.assertEquals;
import static com.rallatia.ccelt.mall.MallScreens.*;
import static org.robolectric.Shadows.shadowOf;

/** WeChat's answer to a payment, handed to the app's entry activity as WeChat sends it, reaches the screen that paid. */
@RunWith(RobolectricTestRunner.class)
public class WXPayEntryTest {

    @Before
    public void setUp() throws Exception {
        // Called before each test; login and screen setup follow inside each test.
        StandIns.server();
    }

    @Test
    public void aCancelledMallPaymentEndsOnCancelled() throws Exception {
        StandIns.loggedIn("13900000271");
        ActivityController<DiscountMallActivity> mall = Robolectric.buildActivity(DiscountMallActivity.class).setup();
        StandIns.settle();
        tap(root(mall.get()), "1路10次票");
        tap(dialog(), "支付");
        // Picks WeChat as the pay method in the pay dialog, so confirming starts the WeChat path.
        tap(dialog().findViewById(R.id.itemWeChat));
        tap(dialog(), "确认支付");
        // Takes the intent started on confirm off Robolectric's shared queue of started
        // activities. The read in answer() then gets the intent from MMessageActV2.send, not this
        // one.
        shadowOf(mall.get()).getNextStartedActivity();
        // −2 is the WeChat SDK's user-cancel code. The screen must react to it with the "取消支付"
        // toast.
        mall.newIntent(answer(-2));
        assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPaidTopUpOpensItsResult() throws Exception {
        StandIns.loggedIn("13900000272");
        ActivityController<QrRechargeRevisionActivity> recharge = Robolectric.buildActivity(QrRechargeRevisionActivity.class).setup();
        StandIns.settle();
        tap(recharge.get().findViewById(R.id.item2));
        // Taps the amount row showing "20.00元" inside the rvPayMoney list.
        tap(recharge.get().findViewById(R.id.rvPayMoney), "20.00元");
        tap(recharge.get().findViewById(R.id.button));
        shadowOf(recharge.get()).getNextStartedActivity();
        // 0 is the SDK's success code.
        recharge.newIntent(answer(0));
        QrRechargeResultActivity result = next(recharge.get(), QrRechargeResultActivity.class);
        // Even with a success code, the result screen here reports that no payment result was
        // found. The screen's text does not simply repeat errCode.
        assertEquals("未查询到支付结果", ((TextView) result.findViewById(R.id.tvResult)).getText().toString());
    }

    /** WeChat sends its answer to the entry activity; what the entry activity starts then. */
    private static Intent answer(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        MMessageActV2.Args args = new MMessageActV2.Args();
        // The package and class name address the message to WXPayEntryActivity inside this app.
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://sendresp?appid=";
        args.bundle = new Bundle();
        // toBundle writes errCode and the other response fields into the bundle that the entry
        // activity reads back.
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        // send() starts an activity from the application context, so the intent is read from the
        // application's shadow below.
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity entry = Robolectric.buildActivity(WXPayEntryActivity.class, sent).setup().get();
        // This is what the entry activity forwarded; the tests give it to the paying screen as a
        // new intent.
        return shadowOf(entry).getNextStartedActivity();
    }
}
