/*
 * Checks how HttpPush.startRequest hands a server reply to its listener as a ResponseBody while a
 * loading dialog shows during the request. A failed request yields code -10 with no message, an
 * empty map and an error toast. A code-1 reply carries its message, its data as a map, and
 * dataToBean to read that data into a class. In both cases the dialog is shown at once and closed
 * once the reply arrives.
 */
package com.rentarex;

import android.app.Activity;

import com.jalveDex.ProgressCircle;
import com.rendaTro.CommonUtil;
import com.rendaTro.WebUtil;
import com.rentarex.ReaquestBody.RequestBody;
import com.rentarex.ResponseBody.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.StandIns;
import stub.server.Users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * How HttpPush hands server replies on through ResponseBody, and the helpers it relies on.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpPushTest {

    @Test
    public void aFailedRequestGivesTheNoNetworkCodeAndAToast() throws Exception {
        StandIns.server();
        StandIns.settle();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<ResponseBody> replies = new ArrayList<>();
        RequestBody body = new RequestBody();
        body.setParam("id", "1");
        HttpPush.getInstance().startRequest(activity, body, WebUtil.newUrl + "nothing/here", replies::add);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Runs the main looper until Volley's request has finished and its result is delivered.
        StandIns.settle();

        assertEquals(1, replies.size());
        assertEquals(-10, replies.get(0).getCode());
        assertNull(replies.get(0).getMsg());
        assertTrue(replies.get(0).getMap().isEmpty());
        assertEquals("服务器出错！", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        ProgressCircle.closeLoadingDialog();
    }

    /**
     * Its field names follow the keys of the login reply's data, with token holding a nested
     * object.
     */
    public static class LoginData {
        int type;
        Session token;
    }

    public static class Session {
        String userId;
        String token;
    }

    @Test
    public void aCode1ReplyReachesTheListenerWithItsDataFlattened() throws Exception {
        StandIns.server();
        StandIns.settle();
        Users.User user = StandIns.stub().users.register("13900007777", "secret1");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<ResponseBody> replies = new ArrayList<>();
        RequestBody body = new RequestBody();
        body.setParam("cellPhone", "13900007777");
        // The password is sent AES-encrypted, and isEncrypt tells the server so.
        body.setParam("password", CommonUtil.encryptAES("secret1", "YOUR_AES_KEY_16B"));
        body.setParam("isEncrypt", true);
        HttpPush.getInstance().startRequest(activity, body, WebUtil.newUrl + WebUtil.login, replies::add);

        StandIns.settle();

        ResponseBody reply = replies.get(0);
        assertEquals(1, reply.getCode());
        assertEquals("登录成功", reply.getMsg());
        // The int 2 is boxed to an Integer, so this passes only if the map holds the number as an
        // Integer: a Double 2.0 would not be equal.
        assertEquals(2, reply.getMap().get("type"));
        assertEquals("13900007777", ((Map<?, ?>) reply.getMap().get("user")).get("cellPhone"));
        LoginData data = reply.dataToBean(LoginData.class);
        assertEquals(2, data.type);
        assertEquals(user.id, data.token.userId);
        assertFalse(data.token.token.isEmpty());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
