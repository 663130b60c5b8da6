package com.braterio.router_api.router;

import android.app.Activity;

import com.rallatia.operationModle.custom__bus.subscribe.ChooseTimeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The router's rules: paths of the loaded tables open their screens, anything else answers as an error. */
@RunWith(RobolectricTestRunner.class)
public class DRouterTest {
    @Test
    public void pathsOpenTheirScreensAndUnknownPathsNothing() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(DRouter.navigator("/custombus/nowhere").navigateTo(a));
        assertNull(shadowOf(a).getNextStartedActivity());
        assertTrue(DRouter.navigator("/custombus/ChooseTime").withString("mark", "0").navigateForResult(a, 200));
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(ChooseTimeActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(200, started.requestCode);
        assertEquals("0", started.intent.getStringExtra("mark"));
    }

    @Test
    public void unknownProviderOrActionAnswersWithTheErrorAction() {
        assertEquals("没有找到Provider: nobody", DRouter.router("nobody", "banners").route().getMessage());
        assertTrue(DRouter.router("custombus", "nothing").route().getMessage().startsWith("没有找到Action: nothing"));
    }

    @Test
    public void eventsReachTheSubscribersThatAreAlive() {
        ActivityController<Activity> gone = Robolectric.buildActivity(Activity.class).setup();
        Activity alive = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> got = new ArrayList<>();
        DRouter.subscribe(gone.get(), "advice", params -> got.add("gone"));
        DRouter.subscribe(alive, "advice", params -> got.add("alive " + params.size()));
        gone.destroy();
        DRouter.publish("advice", null);
        assertEquals(List.of("alive 0"), got);
    }
}
