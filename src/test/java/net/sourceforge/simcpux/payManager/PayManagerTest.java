package net.sourceforge.simcpux.payManager;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A payment's outcome comes back to the screen that started it; with no real payment it is never paid. */
@RunWith(RobolectricTestRunner.class)
public class PayManagerTest {

    private static Intent outcome(Activity screen) throws InterruptedException {
        Intent next = null;
        for (int i = 0; i < 250 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(screen).getNextStartedActivity();
            if (next == null) Thread.sleep(20);
        }
        assertNotNull("no outcome brought back", next);
        assertEquals(screen.getClass().getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
        return next;
    }

    @Test
    public void weChatComesBackCancelled() throws Exception {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        PayManager.getInstance().startPay(screen, PayModel.WeChat, "{}", PayManager.PAGE_CODE_DIS_MALL);
        Intent back = outcome(screen);
        assertEquals(3, back.getIntExtra("paytype", 0));
        assertEquals(-2, back.getIntExtra(PayManager.INTENT_PARAM_WX_CODE, -10));
    }

    @Test
    public void alipayComesBackNotPaid() throws Exception {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        PayManager.getInstance().startPay(screen, PayModel.AliPay, "order", 8);
        Intent back = outcome(screen);
        assertEquals(2, back.getIntExtra("paytype", 0));
        assertEquals(0, back.getIntExtra("flag", -1));
    }
}
