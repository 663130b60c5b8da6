/*
 * Robolectric tests of what the main screen's entries rest on: entries that need a login open
 * Login first, the custom bus entry reports failure when WeChat cannot be opened, a higher minimum
 * version in the server's reply shows an update dialog that back does not close, UpDataActivity
 * downloads a package or reports a missing one, a GetNewTokenEvent fetches the new platform's
 * token, and an NFC tech intent opens the one-card list. next reads and consumes the class name of
 * the next started activity.
 */
package com.rallatia.ccelt;

import android.content.DialogInterface;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.jalveDex.UpDialogBuilder;
import com.login.Login;
import com.melrotra.TokenNew;
import com.melrotra.TokenSavemanager;
import com.ralneDex.message.GetNewTokenEvent;
import com.rallatia.operationModle.oneCardModle.OneCardListActivity;
import com.rallatia.userModle.HelpListActivity;
import com.rendaTro.CommonUtil;
import com.rendaTro.UpDataActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import standin.StandIns;
import stub.server.HomeModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the home's jobs rest on: the gates of its entries, the system replies and events it handles. */
@RunWith(RobolectricTestRunner.class)
public class HomeRulesTest {
    @Before
    public void setUp() throws Exception {
        StandIns.server();
    }

    /**
     * Throws a NullPointerException when no activity was started.
     */
    private static String next(MainActivity main) {
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void customBusGoesToWeChatWhichIsNotInstalled() throws Exception {
        MainActivity main = HomeJobsTest.main();
        main.findViewById(R.id.bus_customized).performClick();
        // Without a login the entry opens Login; after loggedIn the same click tries WeChat, and
        // the failure toast shows because the test environment has no WeChat.
        assertEquals(Login.class.getName(), next(main));
        StandIns.loggedIn("13800000055");
        main.findViewById(R.id.bus_customized).performClick();
        assertEquals("跳转微信小程序失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void userTabRowsOpenTheirScreensOrTheLogin() {
        MainActivity main = HomeJobsTest.main();
        main.findViewById(R.id.mine).performClick();
        GridView grid = main.findViewById(R.id.gridview);
        // GridView has children only after layout, so getChildAt needs the measure and layout
        // first.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 2000);
        // Child 0 needs a login, while child 6 opens help without one, and so does the content
        // view not.
        grid.getChildAt(0).performClick();
        assertEquals(Login.class.getName(), next(main));
        grid.getChildAt(6).performClick();
        assertEquals(HelpListActivity.class.getName(), next(main));
        main.findViewById(R.id.content).performClick();
        assertEquals(Login.class.getName(), next(main));
    }

    @Test
    public void aForcedUpdateReplyShowsTheUpdateDialog() throws Exception {
        HomeModule home = StandIns.stub().module(HomeModule.class);
        // A minimum version code of 2 makes the start-up check ask for an update; finally resets
        // it to 0 and closes the loading dialog so later tests do not see them.
        home.minVersionCode = 2;
        try {
            HomeJobsTest.main();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            // Back leaves the dialog showing, so the update cannot be skipped.
            dialog.onBackPressed();
            assertTrue(dialog.isShowing());
        } finally {
            home.minVersionCode = 0;
            UpDialogBuilder.closeLoadingDialog();
        }
    }

    @Test
    public void theUpdatePackageIsDownloaded() throws Exception {
        File apk = new File(CommonUtil.apkDir, "rallatia.apk");
        // Deleted first so the length check can only pass after a new download.
        apk.delete();
        UpDataActivity up = Robolectric.buildActivity(UpDataActivity.class, new Intent()
                .putExtra("url", StandIns.stub().url() + "/app/download/rallatia.apk")).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Polls up to 200 times 20 ms apart, about 4 s, settling each time, until the progress
        // text reads success.
        for (int i = 0; i < 200 && !"下载成功".contentEquals(((TextView) up.findViewById(R.id.progress_text)).getText()); i++) {
            Thread.sleep(20);
            StandIns.settle();
        }
        // The saved file must be exactly as long as that string.
        assertEquals("stand-in update package".length(), apk.length());
    }

    @Test
    public void aMissingUpdatePackageIsReportedAndNotSaved() throws Exception {
        File apk = new File(CommonUtil.apkDir, "rallatia.apk");
        apk.delete();
        UpDataActivity up = Robolectric.buildActivity(UpDataActivity.class, new Intent()
                .putExtra("url", StandIns.stub().url() + "/app/download/missing.apk")).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TextView progress = up.findViewById(R.id.progress_text);
        // Stops on either ending so a failure does not wait out the full 4 s.
        for (int i = 0; i < 200 && !progress.getText().toString().endsWith("成功") && !progress.getText().toString().endsWith("失败"); i++) {
            Thread.sleep(20);
            StandIns.settle();
        }
        assertEquals("下载失败", progress.getText().toString());
        // The failed download leaves no file behind.
        assertFalse(apk.exists());
    }

    @Test
    public void getNewTokenEventFetchesTheNewPlatformsToken() throws Exception {
        StandIns.loggedIn("13800000066");
        // An empty TokenNew is saved, so a token present afterwards comes from handling the event.
        TokenSavemanager.saveNewToken(new TokenNew());
        HomeJobsTest.main();
        EventBus.getDefault().post(new GetNewTokenEvent());
        StandIns.settle();
        assertFalse(TokenSavemanager.getNewToken().getToken().isEmpty());
    }

    @Test
    public void aCardTappedOnTheMainScreenOpensTheOneCardList() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        // newIntent hands the NFC intent to the running screen, as a card tap would, and main then
        // starts the one-card list.
        c.newIntent(new Intent(NfcAdapter.ACTION_TECH_DISCOVERED));
        assertEquals(OneCardListActivity.class.getName(), next(c.get()));
    }
}
