/*
 * Drives the user-centre jobs through their screens under Robolectric, each on a freshly logged-in
 * user: contacts, nickname, avatar, messages, feedback, password, account cancellation, help
 * pages, settings and logout. start builds a screen, and opened takes the next screen from the
 * intent the previous one started, so each chain follows the app's own navigation. back hands a
 * finished screen's result to the screen that opened it. After each action the helpers call
 * StandIns.settle(), and only then does the test assert on views, toasts, stored login data or
 * what the server modules hold.
 */
package com.rallatia.userModle;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rallatia.ccelt.R;
import com.jalveDex.BaseWebActivity;
import com.melrotra.SharedPreferencesUtil;
import com.melrotra.TokenSavemanager;
import com.rallatia.userModle.setModle.LogoutAccountActivity;
import com.rallatia.userModle.setModle.SetAboutUsActivty;
import com.rallatia.userModle.setModle.SetAcountSalefyActivity;
import com.rallatia.userModle.setModle.SetActivity;
import com.rallatia.userModle.setModle.SetResetPasswordActivity;
import com.yalantis.ucrop.UCrop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;

import javax.imageio.ImageIO;

import standin.StandIns;
import stub.server.LoginModule;
import stub.server.UserModule;
import stub.server.Users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user-centre jobs, each through its screens against the stand-in, on a logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class UserJobsTest {
    /**
     * The user logged in for the test; assertions read its phone, id, password and profile as the
     * server holds them.
     */
    private Users.User user;

    @Before
    public void setUp() throws Exception {
        // "139" plus the last eight digits of System.nanoTime(), zero-padded, so the number is
        // eleven digits in all.
        user = StandIns.loggedIn(String.format("139%08d", System.nanoTime() % 100000000L));
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the screen through create, start and resume before the settle.
        T a = Robolectric.buildActivity(type, intent).setup().get();
        StandIns.settle();
        return a;
    }

    /** The screen the activity opened last. */
    static <T extends Activity> T opened(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so each call takes the next screen
        // that was started.
        return start(type, shadowOf(from).getNextStartedActivity());
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        StandIns.settle();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Hands the finished screen's result back to the screen that opened it. */
    static void back(Activity to, Activity from) {
        assertTrue(from.isFinishing());
        // The finished screen's starting intent picks which pending request the result answers, so
        // this works only for screens that were started for a result.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        StandIns.settle();
    }

    /** Settings, then account security. */
    static SetAcountSalefyActivity security() {
        SetActivity set = start(SetActivity.class, new Intent());
        // The third settings row leads to account security.
        tap(set, R.id.shezhi_layout3);
        return opened(set, SetAcountSalefyActivity.class);
    }

    static void tapRow(Activity a, int listId, int row) {
        ListView list = a.findViewById(listId);
        // Clicks through the shadow, so the list's item-click listener runs without the list being
        // laid out.
        shadowOf(list).performItemClick(row);
        StandIns.settle();
    }

    @Test
    public void addedContactIsListed() {
        PassengerListActivity list = start(PassengerListActivity.class, new Intent().putExtra("tip", "0"));
        tap(list, R.id.chengke_tianjia_text);
        PassengerEditerActivity edit = opened(list, PassengerEditerActivity.class);
        type(edit, R.id.tianjia_edittext1, "张三");
        type(edit, R.id.tianjia_edittext2, "11010519491231002X");
        type(edit, R.id.tianjia_edittext3, "13912345678");
        tap(edit, R.id.tianjia_queding__button);
        // The contact is listed only after the editor's result has reached the list screen.
        back(list, edit);
        ListView rows = list.findViewById(R.id.chengkexinxi_list);
        assertEquals(1, rows.getCount());
        assertEquals("张三", ((Map<?, ?>) rows.getItemAtPosition(0)).get("name"));
    }

    @Test
    public void nicknameShowsAfterReloading() {
        UserInfoActivity info = start(UserInfoActivity.class, new Intent());
        tap(info, R.id.nicheng_buju);
        NickEditActivity nick = opened(info, NickEditActivity.class);
        type(nick, R.id.nicheng_edittext, "小明");
        tap(nick, R.id.nicheng_button);
        assertTrue(nick.isFinishing());
        // A new info screen, built after the edit, shows the nickname, and the server profile
        // holds it too.
        assertEquals("小明", text(start(UserInfoActivity.class, new Intent()), R.id.gerenxinxi_edittext1));
        assertEquals("小明", user.profile.get("nickName"));
    }

    @Test
    public void avatarFromGalleryIsCroppedAndUploaded() throws Exception {
        // Storage permission is granted before the gallery choice is made.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UserInfoActivity info = start(UserInfoActivity.class, new Intent());
        tap(info, R.id.header_image);
        // Item 1 of the photo dialog picks from the gallery, as the ACTION_PICK intent started for
        // a result shows.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File photo = File.createTempFile("photo", ".jpg");
        // An 8 × 8 RGB image is written as a JPEG, so the picked file is a real image.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Uri.fromFile(photo), crop.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        // The crop screen never runs, so its output is made by copying the photo to the output
        // path the app asked for before the result is returned.
        Files.copy(photo.toPath(), new File(((Uri) crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI)).getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent());
        StandIns.settle();
        String photoUrl = (String) user.profile.get("photo");
        // The stored photo path is appended to the server's base address, and that address must
        // serve a JPEG.
        HttpURLConnection c = (HttpURLConnection) new URL(StandIns.server() + photoUrl).openConnection();
        assertEquals(200, c.getResponseCode());
        assertEquals("image/jpeg", c.getContentType());
    }

    @Test
    public void messagesByTypeThenContent() {
        MessageTypeActivity types = start(MessageTypeActivity.class, new Intent());
        ListView list = types.findViewById(R.id.mesage_type_listview);
        // notRead of the first type is "1" before its message is opened and "0" on a screen built
        // after the detail was shown.
        assertEquals("1", ((Map<?, ?>) list.getItemAtPosition(0)).get("notRead"));
        tapRow(types, R.id.mesage_type_listview, 0);
        MessageParticularsListActivity messages = opened(types, MessageParticularsListActivity.class);
        tapRow(messages, R.id.message_particulars_listview, 0);
        MessageDetailActivity detail = opened(messages, MessageDetailActivity.class);
        assertTrue(text(detail, R.id.message_conten_text).startsWith("您好，欢迎使用"));
        list = start(MessageTypeActivity.class, new Intent()).findViewById(R.id.mesage_type_listview);
        assertEquals("0", ((Map<?, ?>) list.getItemAtPosition(0)).get("notRead"));
    }

    @Test
    public void feedbackIsHeldByTheServer() throws Exception {
        SetAboutUsActivty about = start(SetAboutUsActivty.class, new Intent());
        tap(about, R.id.we_Layout);
        MessageBackActivity form = opened(about, MessageBackActivity.class);
        ((android.widget.Spinner) form.findViewById(R.id.type)).setSelection(2);
        type(form, R.id.headline_edittext, "换乘");
        type(form, R.id.message_edittext, "希望增加换乘提示");
        tap(form, R.id.message_button);
        assertTrue(form.isFinishing());
        Map<String, Object> held = StandIns.stub().module(UserModule.class).feedback(user).get(0);
        assertEquals("2", held.get("type"));
        assertEquals("希望增加换乘提示", held.get("content"));
    }

    @Test
    public void loginPasswordIsChanged() throws Exception {
        LoginModule login = StandIns.stub().module(LoginModule.class);
        SetAcountSalefyActivity security = security();
        assertEquals(user.phone, text(security, R.id.zhanghu_phone));
        tap(security, R.id.reset_password);
        SetResetPasswordActivity reset = opened(security, SetResetPasswordActivity.class);
        assertEquals(user.phone, text(reset, R.id.zhanghumima_edittext1));
        // The captcha from the login module is typed before wangji_text is tapped, and the SMS
        // code for the phone is read only after that tap.
        type(reset, R.id.recompose_graph_edit, login.lastCaptcha());
        tap(reset, R.id.wangji_text);
        type(reset, R.id.zhanghumima_edittext4, login.smsCode(user.phone));
        type(reset, R.id.zhanghumima_edittext2, "newpass66");
        type(reset, R.id.zhanghumima_edittext3, "newpass66");
        tap(reset, R.id.zhanghumima_button);
        assertTrue(reset.isFinishing());
        assertEquals("newpass66", user.password);
        // The stored user id stays the same after the password change.
        assertEquals(user.id, TokenSavemanager.userId());
    }

    @Test
    public void cancelledAccountCanNoLongerLogIn() throws Exception {
        SetAcountSalefyActivity security = security();
        tap(security, R.id.layout_log_out);
        LogoutAccountActivity cancel = opened(security, LogoutAccountActivity.class);
        tap(cancel, R.id.button);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StandIns.settle();
        assertEquals("注销成功", ShadowToast.getTextOfLatestToast());
        assertTrue(TextUtils.isEmpty(TokenSavemanager.userId()));
        assertNull(StandIns.stub().users.find(user.phone));
    }

    @Test
    public void helpPagesAreOpened() throws Exception {
        HelpListActivity help = start(HelpListActivity.class, new Intent());
        tap(help, R.id.privacy_policy);
        Intent page = shadowOf(help).getNextStartedActivity();
        assertEquals(BaseWebActivity.class.getName(), page.getComponent().getClassName());
    }

    @Test
    public void settingsAreKeptByTheServer() throws Exception {
        SetActivity set = start(SetActivity.class, new Intent());
        // The information switch is tapped once and the message switch twice before the latest
        // dialog is confirmed. The kept values are read from the user module rather than from the
        // screen.
        tap(set, R.id.shezhi_information_qiehuan);
        tap(set, R.id.shezhi_message_qiehuan);
        tap(set, R.id.shezhi_message_qiehuan);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StandIns.settle();
        Map<String, String> kept = StandIns.stub().module(UserModule.class).settings(user);
        assertEquals("1", kept.get("isPush"));
        assertEquals("0", kept.get("isSendMessage"));
        assertEquals(View.VISIBLE, set.findViewById(R.id.shezhi_information_weigenxin).getVisibility());
        assertEquals(View.VISIBLE, set.findViewById(R.id.shezhi_message_genxin).getVisibility());
    }

    @Test
    public void logOutClearsTheStoredUser() {
        SetActivity set = start(SetActivity.class, new Intent());
        // Logging out finishes the settings screen and clears both the token's user id and the
        // stored phone.
        tap(set, R.id.shezhi_button_tuichu);
        assertTrue(set.isFinishing());
        assertTrue(TextUtils.isEmpty(TokenSavemanager.userId()));
        assertNull(SharedPreferencesUtil.getDataByKey("user", "cellPhone"));
    }
}
