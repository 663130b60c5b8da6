/*
 * Checks the card data helpers and the server-frame parser directly with fixed inputs, then drives
 * a recharge whose write to the card is cut short. The first two tests call NFCUtil, CardMessage
 * and AnalyzeServerMessage and compare their output. The last test reuses bind, paidRecharge,
 * press and text from OneCardJobsTest.
 */
package com.rallatia.operationModle.oneCardModle;

import android.app.Activity;
import android.content.Intent;

import com.rallatia.operationModle.oneCardModle.oneCardPage.OneCardprogressActivity;
import com.rallatia.operationModle.oneCardModle.oneCardPage.WriteProgressExceptionActivity;
import com.rallatia.operationModle.oneCardModle.yikatong.AnalyzeServerMessage;
import com.rallatia.operationModle.oneCardModle.yikatong.CardMessage;
import com.rallatia.operationModle.oneCardModle.yikatong.NFCUtil;
import com.rallatia.operationModle.oneCardModle.yikatong.ReadCardOrder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.Card;
import standin.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the transit-card jobs rest on: the card data and the write orders as the app reads them, a write cut short. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Card.FrameworkIsoDep.class, Card.FrameworkTagTechnology.class})
public class OneCardRulesTest {

    @Test
    public void theCardDataReadsAsTheAppShowsAndSendsIt() {
        byte[] uid = NFCUtil.HexStringToByte("9A3C1D02");
        // The card number comes from four bytes read as an int, taken unsigned and padded with "0"
        // to ten characters. The same number appears on the card screen in OneCardJobsTest.
        assertEquals("0035470490", NFCUtil.rigth_add_char(String.valueOf(NFCUtil.getUnsignedIntt(NFCUtil.toIntR(uid, 3, 4))), 10, "0"));
        // Money is kept in hundredths, so 1250 reads as 12.50.
        assertEquals("12.50", NFCUtil.toMoneyIntString(1250));
        CardMessage card = new CardMessage();
        card.init();
        card.setType(CardMessage.KM_YKT_Card);
        card.setCard_type("2900");
        assertEquals("爱心卡", card.get_Disp_Type_Name());
        card.setCard_type("9900");
        // A type code with no name falls back to a text that contains the code itself.
        assertEquals("无法识别9900", card.get_Disp_Type_Name());
        card.setCard_Id("9A3C1D02");
        card.setCard_1112("5300010000012345");
        card.setCA("53000000");
        card.setMoney_hex("000004E2");
        card.setRequest_Message(1000);
        // The request is the fields joined in this order, with "000000" between CA and the money.
        // The 1000 passed to setRequest_Message ends it as eight lowercase hex digits, 000003e8.
        assertEquals("9A3C1D02" + "5300010000012345" + "53000000" + "000000" + "000004E2" + "000003e8", card.getRequest_Message());
    }

    @Test
    public void aWriteFrameGivesItsCardCommandsAndBadFramesAreRefused() {
        AnalyzeServerMessage frames = new AnalyzeServerMessage();
        String select = "F10E" + "11" + "0001" + "0001" + "9000" + "00A40000021001";
        assertTrue(frames.SetAnalyzeMessage(1, "5300010000012345", "B1020300" + "00000000" + "53" + select + "000000"));
        assertEquals(1, frames.getM_pReadCardMessage().getOrdernum());
        ReadCardOrder order = frames.getM_pReadCardMessage().getReadCardOrder(0);
        assertEquals("00A40000021001", NFCUtil.toHexString(order.getCmd()));
        assertEquals("9000", NFCUtil.toHexString(order.getCmd_Return()));
        // Changing only the header's fourth byte from 03 to 04 fails with the data-length message.
        // Changing only the byte before the select part from 53 to 54 fails with the command
        // message. getDispMessage holds the latest reason.
        assertFalse(frames.SetAnalyzeMessage(1, "5300010000012345", "B1020400" + "00000000" + "53" + select + "000000"));
        assertEquals("数据长度出错！", frames.getDispMessage());
        assertFalse(frames.SetAnalyzeMessage(1, "5300010000012345", "B1020300" + "00000000" + "54" + select + "000000"));
        assertEquals("命令错误！", frames.getDispMessage());
    }

    @Test
    public void aWriteCutShortLeadsToTheRetryScreenWhereTheUnwrittenOrderIsRefunded() throws Exception {
        StandIns.server();
        StandIns.loggedIn("13900000001");
        Card.nfcOn();
        OneCardJobsTest.bind();
        OneCardprogressActivity recharge = OneCardJobsTest.paidRecharge().get();
        OneCardJobsTest.press("确定");
        // This tap, given 2, leaves the balance at 1250, so nothing was written to the card.
        assertTrue(Card.tap(recharge, 2));
        assertEquals(1250, Card.card().balance());
        OneCardJobsTest.press("去退款");
        // Choosing the refund finishes the progress screen and starts the retry screen, where the
        // card is presented again before the refund is offered.
        Intent retry = shadowOf(recharge).getNextStartedActivity();
        assertEquals(WriteProgressExceptionActivity.class.getName(), retry.getComponent().getClassName());
        assertTrue(recharge.isFinishing());
        Activity verify = Robolectric.buildActivity(WriteProgressExceptionActivity.class, retry).setup().get();
        assertTrue(Card.tap(verify));
        OneCardJobsTest.press("退款");
        assertEquals("退款成功，款项将原路退回", OneCardJobsTest.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message));
    }
}
