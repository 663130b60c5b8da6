package com.rallatia.userModle;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.melrotra.TokenSavemanager;
import com.rallatia.ccelt.R;
import com.rallatia.userModle.setModle.LogoutAccountActivity;
import com.rallatia.userModle.setModle.SetGetOutCarActivity;
import com.rallatia.userModle.setModle.SetResetPasswordActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandIns;
import stub.server.Users;

import static com.rallatia.userModle.UserJobsTest.start;
import static com.rallatia.userModle.UserJobsTest.tap;
import static com.rallatia.userModle.UserJobsTest.tapRow;
import static com.rallatia.userModle.UserJobsTest.text;
import static com.rallatia.userModle.UserJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the user-centre jobs rest on: form checks, empty-field messages, the server's refusals. */
@RunWith(RobolectricTestRunner.class)
public class UserRulesTest {
    private Users.User user;

    @Before
    public void setUp() throws Exception {
        user = StandIns.loggedIn(String.format("137%08d", System.nanoTime() % 100000000L));
    }

    /**
     * Compares with the latest toast Robolectric recorded, so a tap that shows no toast is judged
     * by whatever toast came before it.
     */
    private static void toast(Activity a, int button, String expected) {
        tap(a, button);
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
    }

    /**
     * Opens a new editor per call and fills name, ID card and phone in that order; nothing is
     * submitted, so the caller decides which button to press.
     */
    private static PassengerEditerActivity contact(String name, String idCard, String phone) {
        PassengerEditerActivity edit = start(PassengerEditerActivity.class, new Intent());
        type(edit, R.id.tianjia_edittext1, name);
        type(edit, R.id.tianjia_edittext2, idCard);
        type(edit, R.id.tianjia_edittext3, phone);
        return edit;
    }

    @Test
    public void contactFormChecksEachFieldInTurn() {
        int ok = R.id.tianjia_queding__button;
        toast(contact("张三", "", "13912345678"), ok, "请填写完整");
        toast(contact("Li Ming", "11010519491231002X", "13912345678"), ok, "姓名格式不正确，请重新输入");
        toast(contact("张三", "110105194912310021", "13912345678"), ok, "身份证格式不正确");
        toast(contact("张三", "11010519491231002X", "1391234"), ok, "手机号码格式不正确，请重新输入");
        toast(contact("张三", "11010519491231002X", "13912345678"), ok, "添加成功");
        // This ID card matches the saved one apart from the case of its final letter, and name and
        // phone both differ, yet the editor refuses it as an existing contact.
        PassengerEditerActivity again = contact("李四", "11010519491231002x", "13912345679");
        toast(again, ok, "该联系人已存在");
        // A refusal leaves the editor open so the user can correct the entry.
        assertFalse(again.isFinishing());
    }

    @Test
    public void pickerReturnsTheContactAndLongPressDeletes() {
        tap(contact("张三", "11010519491231002X", "13912345678"), R.id.tianjia_queding__button);
        // With an empty "tip" extra the list acts as a picker: tapping a row puts the contact into
        // the result intent.
        PassengerListActivity pick = start(PassengerListActivity.class, new Intent().putExtra("tip", ""));
        tapRow(pick, R.id.chengkexinxi_list, 0);
        Intent picked = shadowOf(pick).getResultIntent();
        assertEquals("11010519491231002X", picked.getStringExtra("idCard"));
        assertNotNull(picked.getStringExtra("id"));

        // With "tip" "0" the same list is opened for management, where a long press asks to
        // delete.
        PassengerListActivity list = start(PassengerListActivity.class, new Intent().putExtra("tip", "0"));
        ListView rows = list.findViewById(R.id.chengkexinxi_list);
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The deletion goes to the server, so the reply must be delivered before the toast, the
        // emptied rows and the empty-list layout can be checked.
        StandIns.settle();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows.getCount());
        assertEquals(View.VISIBLE, list.findViewById(R.id.wuchengke_buju).getVisibility());
    }

    @Test
    public void emptyNicknameAndNameAreRefused() {
        NickEditActivity nick = start(NickEditActivity.class, new Intent().putExtra("nicheng", "小明"));
        // Spaces alone count as no nickname.
        type(nick, R.id.nicheng_edittext, "  ");
        tap(nick, R.id.nicheng_button);
        assertEquals("没有输入昵称,请重新填写", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        NameEditActivity name = start(NameEditActivity.class, new Intent());
        tap(name, R.id.name_button);
        assertEquals("没有输入姓名,请重新填写", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertFalse(nick.isFinishing() || name.isFinishing());
    }

    /**
     * Sex is stored as the code "2" after the second dialog item is chosen, and is shown as a
     * label when the screen is reopened.
     */
    @Test
    public void sexAndBirthdayAreSavedAsCodesAndShownAsLabels() {
        UserInfoActivity info = start(UserInfoActivity.class, new Intent());
        // Save stays disabled until something is changed.
        assertFalse(info.findViewById(R.id.rightTvBn).isEnabled());
        tap(info, R.id.gerenxinxi_layout4);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        tap(info, R.id.gerenxinxi_layout5);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so (2000, 2, 5) is 5 March and is saved as
        // "2000-03-05".
        date.updateDate(2000, 2, 5);
        date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        StandIns.settle();
        // A successful save finishes the screen.
        tap(info, R.id.rightTvBn);
        assertTrue(info.isFinishing());
        assertEquals("2", user.profile.get("sex"));
        assertEquals("2000-03-05", user.profile.get("birthday"));
        info = start(UserInfoActivity.class, new Intent());
        assertEquals("女", text(info, R.id.gerenxinxi_sex));
    }

    @Test
    public void feedbackNeedsTypeTitleAndContent() {
        MessageBackActivity form = start(MessageBackActivity.class, new Intent());
        toast(form, R.id.message_button, "请选择反馈类型");
        ((android.widget.Spinner) form.findViewById(R.id.type)).setSelection(1);
        toast(form, R.id.message_button, "请填写标题");
        type(form, R.id.message_edittext, "   ");
        assertFalse(form.findViewById(R.id.message_button).isEnabled());
        type(form, R.id.message_edittext, "内容");
        assertTrue(form.findViewById(R.id.message_button).isEnabled());
    }

    @Test
    public void newPasswordIsChecked() {
        SetResetPasswordActivity reset = start(SetResetPasswordActivity.class, new Intent());
        // Asking for a code before the image captcha is filled is refused.
        toast(reset, R.id.wangji_text, "请输入图形验证码！");
        int ok = R.id.zhanghumima_button;
        toast(reset, ok, "请填写完整");
        type(reset, R.id.zhanghumima_edittext4, "123456");
        type(reset, R.id.zhanghumima_edittext2, "abc");
        type(reset, R.id.zhanghumima_edittext3, "abc");
        // "abc" is three characters, so it fails the 6–16 length rule before any other check.
        toast(reset, ok, "输入密码为6~16位,请重新输入");
        // Six characters passes the length rule, so the Chinese-character rule is what refuses it.
        type(reset, R.id.zhanghumima_edittext2, "密码abcd");
        toast(reset, ok, "输入密码不能包含中文,请重新输入");
        // Seven plain characters passes both rules, but the confirm field still holds "abc", so
        // the mismatch message follows.
        type(reset, R.id.zhanghumima_edittext2, "abcdef1");
        toast(reset, ok, "两次输入密码不一致，请重新输入");
        assertFalse(reset.isFinishing());
    }

    @Test
    public void accountWithABalanceIsNotCancelled() throws Exception {
        // A 500-fen balance on the user's QR account.
        StandIns.account(user, 500);
        LogoutAccountActivity cancel = start(LogoutAccountActivity.class, new Intent());
        tap(cancel, R.id.button);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StandIns.settle();
        assertEquals("账户存在余额，请先提现后再申请注销。", ShadowToast.getTextOfLatestToast());
        assertEquals(user, StandIns.stub().users.find(user.phone));
        assertEquals(user.id, TokenSavemanager.userId());
    }

    @Test
    public void getOffReminderOffRefusesItsOptions() {
        SetGetOutCarActivity set = start(SetGetOutCarActivity.class, new Intent());
        // This tap switches the reminder off, after which both option rows answer only with a
        // prompt to turn it on.
        tap(set, R.id.qihuan_tixing);
        toast(set, R.id.qiehuan_zhengdong, "请开启下车提醒");
        toast(set, R.id.fangshi_layout, "请开启下车提醒");
        assertEquals("0", RuntimeEnvironment.getApplication().getSharedPreferences("Xiachetixing", 0).getString("linsheng", ""));
        assertEquals(View.VISIBLE, set.findViewById(R.id.shezhi_weigenxin2).getVisibility());
    }
}
