/*
 * Robolectric tests that drive the login, register and reset-password screens end to end against
 * the server set up by StandIns.server, then check the saved user id, the saved phone, the posted
 * events and the screen opened next. The test object registers itself on the default EventBus in
 * setUp and unregisters in tearDown, collecting each LoginMessage and GetNewTokenEvent into
 * events. The static helpers are shared with LoginRulesTest: tap and the screen builders call
 * StandIns.settle after acting, and smsCode returns the code LoginModule holds for the phone.
 */
package com.login;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.melrotra.TokenSavemanager;
import com.melrotra.SharedPreferencesUtil;
import com.rallatia.ccelt.R;
import com.ralneDex.message.GetNewTokenEvent;
import com.ralneDex.message.LoginMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.StandIns;
import stub.server.LoginModule;
import stub.server.Users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The login jobs: register then log in, a wrong password, reset the password then log in. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    /**
     * Each LoginMessage and GetNewTokenEvent posted while a test runs, in arrival order; JUnit
     * makes a new instance, and so a new list, per test.
     */
    private final List<Object> events = new ArrayList<>();
    private LoginModule module;

    @Before
    public void setUp() throws Exception {
        StandIns.server();
        // The login module is kept to read the last captcha and the SMS code it issued.
        module = StandIns.stub().module(LoginModule.class);
        // Registration must come before any screen posts, or events would miss them; tearDown
        // undoes it so later tests do not keep this instance subscribed.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void on(LoginMessage e) {
        events.add(e);
    }

    @Subscribe
    public void on(GetNewTokenEvent e) {
        events.add(e);
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /**
     * Every tap is followed by StandIns.settle before the test goes on to its asserts.
     */
    static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        StandIns.settle();
    }

    /**
     * Builds the login screen through create, start and resume, then settles.
     */
    static Login login() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        StandIns.settle();
        return login;
    }

    /**
     * Starts the screen from the intent that from started last, so its extras arrive; the intent
     * is consumed from from's shadow.
     */
    static <T extends Activity> T opened(Activity from, Class<T> type) {
        T a = Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
        StandIns.settle();
        return a;
    }

    /** Types the phone and the password, ticks the agreement and logs in. */
    static void logIn(Login login, String phone, String password) {
        type(login, R.id.edittext1, phone);
        type(login, R.id.edittext2, password);
        // The agreement row is tapped after typing; LoginRulesTest shows login refuses without it.
        tap(login, R.id.layoutProtocol);
        tap(login, R.id.denglu_button);
    }

    /** Fills the image captcha and asks for the SMS code. */
    static String smsCode(Activity a, int phoneId, int captchaId, String phone, LoginModule module) {
        type(a, phoneId, phone);
        // The captcha typed is the last one the module issued, matching the image the screen
        // loaded.
        type(a, captchaId, module.lastCaptcha());
        tap(a, R.id.zhuce_time);
        return module.smsCode(phone);
    }

    @Test
    public void registerThenLogIn() throws Exception {
        Login login = login();
        tap(login, R.id.denglu_zhuce_layout);
        RegisterActivity reg = opened(login, RegisterActivity.class);
        // smsCode runs first, filling phone and captcha and asking for the code, and its return is
        // typed into the code field.
        type(reg, R.id.vali, smsCode(reg, R.id.phone_edit, R.id.graph_edit, "13800000001", module));
        type(reg, R.id.pwd, "secret88");
        type(reg, R.id.sure_pwd, "secret88");
        tap(reg, R.id.layoutProtocol);
        tap(reg, R.id.zhuce_button);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertTrue(reg.isFinishing());

        logIn(login, "13800000001", "secret88");
        Users.User u = StandIns.stub().users.find("13800000001");
        assertEquals(u.id, TokenSavemanager.userId());
        assertEquals("13800000001", SharedPreferencesUtil.getDataByKey("user", "cellPhone"));
        // Exactly two events, of either subscribed type, were collected during the login.
        assertEquals(2, events.size());
        // Login moves on through a deep-link URI rather than a class, so the data string is
        // compared.
        assertEquals("eltevo://www.main.com", shadowOf(login).getNextStartedActivity().getDataString());
        assertTrue(login.isFinishing());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        // The user is put on the server with a six-digit password, and login tries seven digits.
        StandIns.stub().users.register("13800000002", "123456");
        Login login = login();
        logIn(login, "13800000002", "1234567");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        // No user id is saved and the login screen stays open.
        assertNull(TokenSavemanager.userId());
        assertFalse(login.isFinishing());
    }

    @Test
    public void resetPasswordThenLogIn() throws Exception {
        StandIns.stub().users.register("13800000003", "123456");
        Login login = login();
        tap(login, R.id.denglu_wangjimima_layout);
        // peek leaves the intent for opened to consume; the same intent later carries the reset
        // screen's result back to login.
        Intent asked = shadowOf(login).peekNextStartedActivity();
        ResetPassWordActivity reset = opened(login, ResetPassWordActivity.class);
        type(reset, R.id.wangji_edittext4, smsCode(reset, R.id.wangji_edittext1, R.id.forget_graph_edit, "13800000003", module));
        type(reset, R.id.wangji_edittext2, "newpass66");
        type(reset, R.id.wangji_edittext3, "newpass66");
        tap(reset, R.id.wangji_button);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // The reset screen's result code and data are handed to login by hand, and login fills its
        // phone field from them.
        shadowOf(login).receiveResult(asked, shadowOf(reset).getResultCode(), shadowOf(reset).getResultIntent());
        assertEquals("13800000003", ((TextView) login.findViewById(R.id.edittext1)).getText().toString());

        logIn(login, "13800000003", "newpass66");
        assertEquals(StandIns.stub().users.find("13800000003").id, TokenSavemanager.userId());
        assertTrue(login.isFinishing());
    }
}
