/*
 * Robolectric tests of the login and register screens' checks: local form rules in the order the
 * screen applies them, and the server's refusals of a wrong image code, an already registered
 * phone and a wrong SMS code. They reuse LoginJobsTest's type, tap, login and smsCode helpers and
 * read captchas and SMS codes from LoginModule.
 */
package com.login;

import com.melrotra.TokenSavemanager;
import com.rallatia.ccelt.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandIns;
import stub.server.LoginModule;

import static com.login.LoginJobsTest.tap;
import static com.login.LoginJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The form checks of the login screens and the server's refusals they show. */
@RunWith(RobolectricTestRunner.class)
public class LoginRulesTest {
    private LoginModule module;

    @Before
    public void setUp() throws Exception {
        StandIns.server();
        module = StandIns.stub().module(LoginModule.class);
    }

    private static void assertToast(String expected) {
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginChecksAgreementThenPhoneThenPassword() {
        // Each step fixes the last failure and breaks the next rule, so the toasts show the order:
        // agreement, phone format, password length, then Chinese characters; no user id is saved
        // at the end.
        Login login = LoginJobsTest.login();
        type(login, R.id.edittext1, "13800000010");
        type(login, R.id.edittext2, "123456");
        tap(login, R.id.denglu_button);
        assertToast("请同意协议");
        tap(login, R.id.layoutProtocol);
        // A number starting with 12 fails the phone format.
        type(login, R.id.edittext1, "12800000010");
        tap(login, R.id.denglu_button);
        assertToast("手机号码格式不正确，请重新输入");
        type(login, R.id.edittext1, "13800000010");
        type(login, R.id.edittext2, "12345");
        tap(login, R.id.denglu_button);
        assertToast("输入密码为6~16位,请重新输入");
        // This password is long enough, so only the no-Chinese rule can refuse it.
        type(login, R.id.edittext2, "密码123456");
        tap(login, R.id.denglu_button);
        assertToast("输入密码不能包含中文,请重新输入");
        assertNull(TokenSavemanager.userId());
    }

    @Test
    public void registerChecksAgreementAndRepeatedPassword() {
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        StandIns.settle();
        type(reg, R.id.phone_edit, "13800000011");
        type(reg, R.id.vali, "000000");
        type(reg, R.id.pwd, "secret88");
        // The passwords differ by one character; the agreement toast comes first, and only once it
        // is ticked does the mismatch toast show.
        type(reg, R.id.sure_pwd, "secret89");
        tap(reg, R.id.zhuce_button);
        assertToast("请同意协议");
        tap(reg, R.id.layoutProtocol);
        tap(reg, R.id.zhuce_button);
        assertToast("两次输入密码不一致，请重新输入");
    }

    @Test
    public void serverRefusesWrongImageCodeKnownPhoneAndWrongSmsCode() throws Exception {
        StandIns.stub().users.register("13800000012", "123456");
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        StandIns.settle();
        type(reg, R.id.phone_edit, "13800000013");
        // Picks a code that differs from the last captcha issued, whatever that captcha is.
        type(reg, R.id.graph_edit, module.lastCaptcha().equals("0000") ? "1111" : "0000");
        tap(reg, R.id.zhuce_time);
        assertToast("图形验证码错误");

        // the screen loaded a new image: its code passes
        type(reg, R.id.phone_edit, "13800000012");
        // lastCaptcha is read again here rather than reused from above.
        type(reg, R.id.graph_edit, module.lastCaptcha());
        tap(reg, R.id.zhuce_time);
        assertToast("该手机号已注册");

        String sent = LoginJobsTest.smsCode(reg, R.id.phone_edit, R.id.graph_edit, "13800000013", module);
        // The same trick for the SMS code: any six digits other than the code sent.
        type(reg, R.id.vali, sent.equals("000000") ? "111111" : "000000");
        type(reg, R.id.pwd, "secret88");
        type(reg, R.id.sure_pwd, "secret88");
        tap(reg, R.id.layoutProtocol);
        tap(reg, R.id.zhuce_button);
        assertToast("短信验证码错误");
        // The refused registration leaves no user for this phone on the server.
        assertNull(StandIns.stub().users.find("13800000013"));
    }
}
