/*
 * Runs the transit-card jobs end to end under Robolectric: reading a tapped card, binding and
 * unbinding it, the top-up cap, a paid recharge written to the card, and a paid but unwritten
 * recharge that is refunded from the records. Card supplies the card that the screens read through
 * the shadows named in @Config, and Card.tap presents it to a screen. bind and paidRecharge build
 * the screens in the order the app opens them, handing each started intent to the next screen.
 * OneCardRulesTest reuses them, together with press and text.
 */
package com.rallatia.operationModle.oneCardModle;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.rallatia.ccelt.R;
import com.rallatia.operationModle.oneCardModle.BindingCard.BindingCardActivity;
import com.rallatia.operationModle.oneCardModle.oneCardPage.OneCardBindActivity;
import com.rallatia.operationModle.oneCardModle.oneCardPage.OneCardRechargeActivity;
import com.rallatia.operationModle.oneCardModle.oneCardPage.OneCardRechargeDetailActivity;
import com.rallatia.operationModle.oneCardModle.oneCardPage.OneCardRechargeFragment;
import com.rallatia.operationModle.oneCardModle.oneCardPage.OneCardprogressActivity;
import com.rallatia.operationModle.oneCardModle.oneCardPage.OnlyScanActivity;
import com.rallatia.operationModle.oneCardModle.oneCardPage.ShowCardMessageActivity;
import com.rallatia.operationModle.oneCardModle.yikatong.NFCPayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import androidx.fragment.app.Fragment;

import standin.Card;
import standin.StandIns;
import stub.server.CardModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The transit-card jobs (13-16), through the screens as the app joins them, with the card stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Card.FrameworkIsoDep.class, Card.FrameworkTagTechnology.class})
public class OneCardJobsTest {
    // Counts logins so that each one gets a new phone number: "1380000" plus the count padded to
    // four digits, so 1 gives 13800000001. The field is static, so it keeps counting across the
    // tests of a run.
    private static int users;

    @Before
    public void setUp() throws Exception {
        // The server comes up before the login, and NFC is switched on before any screen reads a
        // card.
        StandIns.server();
        StandIns.loggedIn(String.format("1380000%04d", ++users));
        Card.nfcOn();
    }

    @Test
    public void aTappedCardShowsItsBalance() {
        OnlyScanActivity scan = Robolectric.buildActivity(OnlyScanActivity.class).setup().get();
        assertTrue(Card.tap(scan));
        // The screen is opened from the scan screen's own started intent rather than a new one, so
        // the data read from the card travels in that intent.
        Activity card = Robolectric.buildActivity(ShowCardMessageActivity.class, shadowOf(scan).getNextStartedActivity()).setup().get();
        assertEquals("卡面号：0035470490", text(card, R.id.card_num));
        // 12.50 is a balance of 1250 hundredths, as toMoneyIntString shows in OneCardRulesTest.
        assertEquals("余额：12.50元", text(card, R.id.balance));
        assertEquals("卡类型：普通卡", text(card, R.id.card_type));
    }

    @Test
    public void aCardIsBoundAndUnbound() {
        BindingCardActivity cards = bind().get();
        ListView list = cards.findViewById(R.id.one_card_list);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("卡号：0035470490", text(row, R.id.card_num));
        // Unbinding asks for a confirmation; after it the list is empty and the empty-state layout
        // is shown again.
        row.findViewById(R.id.unlock).performClick();
        press("是");
        assertEquals(0, list.getCount());
        assertEquals(View.VISIBLE, cards.findViewById(R.id.gongjiaoka_buju).getVisibility());
    }

    @Test
    public void aCardBoundByAnotherUserLeavesTheEmptyStateShown() throws Exception {
        // The first user binds the card, then a second user logs in and binds the same card; the
        // second user's list stays empty with the empty state shown.
        bind();
        StandIns.loggedIn(String.format("1380000%04d", ++users));
        BindingCardActivity cards = bind().get();
        assertEquals(0, ((ListView) cards.findViewById(R.id.one_card_list)).getCount());
        assertEquals(View.VISIBLE, cards.findViewById(R.id.gongjiaoka_buju).getVisibility());
    }

    @Test
    public void aTopUpOverTheCapIsRefusedForTheFirstDenomination() {
        // The screen starts with 295.00 on the card. The first denomination, 10, would bring it to
        // 305, which is over 300, so a toast refuses the top-up.
        Intent start = new Intent().putExtra("money_str", "295.00").putExtra("card_num_str", "0035470490");
        NFCPayActivity pay = Robolectric.buildActivity(NFCPayActivity.class, start).setup().get();
        pay.findViewById(R.id.money_1).performClick();
        pay.findViewById(R.id.alipay).performClick();
        pay.findViewById(R.id.yikatong_chongzhi_button).performClick();
        StandIns.settle();
        assertEquals("一卡通余额不得超过300元", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPaidRechargeIsWrittenToTheCard() throws Exception {
        bind();
        OneCardprogressActivity recharge = paidRecharge().get();
        press("确定");
        assertTrue(Card.tap(recharge));
        // 2250 hundredths is the 12.50 already on the card plus the 10 recharge.
        assertEquals(2250, Card.card().balance());
        assertEquals("充值成功", text(recharge, R.id.state));
        assertEquals("充值前金额：12.50元", text(recharge, R.id.beforeMoney));
        assertEquals("充值后金额：22.50元", text(recharge, R.id.afterMoney));
    }

    @Test
    public void aRechargeNotWrittenShowsInTheRecordsAndIsRefunded() throws Exception {
        bind();
        // Finishing the progress screen right after payment leaves the recharge paid but not
        // written to the card.
        paidRecharge().get().finish();
        ActivityController<OneCardRechargeActivity> controller = Robolectric.buildActivity(OneCardRechargeActivity.class).setup();
        OneCardRechargeActivity records = controller.get();
        StandIns.settle();
        ListView list = thisMonth(records).getView().findViewById(R.id.listview);
        // The records come from the fragment whose isFirst() is true, and its first row asks for a
        // refund.
        assertEquals("请退款", text(list.getAdapter().getView(0, null, list), R.id.state));
        list.performItemClick(null, 0, 0);
        ActivityController<OneCardRechargeDetailActivity> detail =
                Robolectric.buildActivity(OneCardRechargeDetailActivity.class, shadowOf(records).getNextStartedActivity()).setup();
        StandIns.settle();
        assertEquals("支付金额：10.00元", text(detail.get(), R.id.paymoney));
        detail.get().findViewById(R.id.button).performClick();
        StandIns.settle();
        press("确定");
        // The same list now draws the row as refunded, without the records screen being rebuilt.
        assertEquals("已退款", text(list.getAdapter().getView(0, null, list), R.id.state));
        controller.destroy();
    }

    /** Binds the card in hand: the bind screen's add button, a tap, back to the bound cards. */
    static ActivityController<BindingCardActivity> bind() {
        ActivityController<BindingCardActivity> cards = Robolectric.buildActivity(BindingCardActivity.class).setup();
        StandIns.settle();
        // The add button starts the reader screen, whose intent is taken next.
        cards.get().findViewById(R.id.right_bn).performClick();
        Activity reader = Robolectric.buildActivity(OneCardBindActivity.class, shadowOf(cards.get()).getNextStartedActivity()).setup().get();
        assertTrue(Card.tap(reader));
        // newIntent delivers the reader's started intent to the existing bound-cards screen
        // instead of building another one.
        cards.newIntent(shadowOf(reader).getNextStartedActivity());
        StandIns.settle();
        return cards;
    }

    /** A recharge of the first denomination (10 yuan) by Alipay, which the test has the channel report paid. */
    static ActivityController<OneCardprogressActivity> paidRecharge() throws Exception {
        ActivityController<OneCardprogressActivity> recharge = Robolectric.buildActivity(OneCardprogressActivity.class).setup();
        // The card is presented before pay is pressed.
        assertTrue(Card.tap(recharge.get()));
        recharge.get().findViewById(R.id.surePay).performClick();
        StandIns.settle();
        StandIns.stub().module(CardModule.class).payLastOrder();
        Intent outcome = null;
        // Polls up to 500 times with 10 ms sleeps, about 5 seconds, for the screen started once
        // the order is reported paid; that intent is then handed back to the progress screen
        // through newIntent.
        for (int i = 0; i < 500 && outcome == null; i++) {
            StandIns.settle();
            outcome = shadowOf(recharge.get()).getNextStartedActivity();
            Thread.sleep(10);
        }
        recharge.newIntent(outcome);
        StandIns.settle();
        return recharge;
    }

    static OneCardRechargeFragment thisMonth(OneCardRechargeActivity records) {
        // Every fragment is cast to OneCardRechargeFragment, so any other fragment type here would
        // throw. The method returns the first fragment whose isFirst() is true, or null when there
        // is none.
        for (Fragment f : records.getSupportFragmentManager().getFragments())
            if (((OneCardRechargeFragment) f).isFirst()) return (OneCardRechargeFragment) f;
        return null;
    }

    /** Presses the button of that text on the dialog in front. */
    static void press(String label) {
        Dialog d = ShadowDialog.getLatestDialog();
        find(d.getWindow().getDecorView(), label).performClick();
        StandIns.settle();
    }

    private static View find(View v, String label) {
        // Searches the view tree depth first: a shown TextView, buttons included, whose text
        // equals the label exactly is a match, and the first match in child order wins. The result
        // is null when nothing matches, which makes press throw.
        if (v instanceof TextView && v.isShown() && label.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), label);
            if (f != null) return f;
        }
        return null;
    }

    // Both text overloads cast the view they find to TextView.
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
