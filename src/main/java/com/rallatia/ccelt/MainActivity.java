/*
 * Hosts a ViewPager with three pages (QrCadeFragment, ELifeFragment, UserFragment) and keeps it in
 * step with a bottom RadioGroup. It can also exchange the stored user id and token for a
 * new-platform token through a Volley POST. The radio listener moves the pager, and the pager's
 * page listener checks the matching radio button, so either control drives the other. EventBus
 * registration happens in onStart and is released in onDestroy. While registered, login events
 * refresh whichever fragment is showing and GetNewTokenEvent starts a silent token refresh. NFC
 * tech-discovered intents delivered through onNewIntent open the card list.
 */
package com.rallatia.ccelt;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.Appication.MyApplication;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.toolbox.StringRequest;
import com.jalveDex.Mlog;
import com.rendaTro.CommonUtil;
import com.rendaTro.WebUtil;
import com.melrotra.TokenNew;
import com.melrotra.TokenSavemanager;
import com.ralneDex.message.GetNewTokenEvent;
import com.ralneDex.message.LoginMessage;
import com.rallatia.operationModle.auxiliary.view.CustomProgressDialog;
import com.rallatia.operationModle.oneCardModle.OneCardListActivity;
import com.rallatia.operationModle.oneCardModle.oneCardPage.OneCardBaseActivity;
import com.rentarex.ResponseBody.JsonUtil;
import com.rentarex.ResponseBody.ResponseBody;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends OneCardBaseActivity implements MainFragment.OnFragmentInteractionListener {

    /**
     * Created on the first showProgressDialog call and reused after that; dismissed in onDestroy.
     */
    private CustomProgressDialog mProgressDialog;
    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * always shows the toast.
     */
    private long mExitTime;
    /**
     * Volley tag put on the token request so that cancelling the progress dialog can cancel it
     * with cancelAll.
     */
    private static final String GET_NEW_TOKEN_VOLLEY = "MainGetNewPlatToken";
    /**
     * Page order is 0 QR, 1 ELife, 2 User; both listeners and check rely on these indices.
     */
    private List<Fragment> fragments;
    RadioGroup layout_bottom;
    MainViewpagerAdapter mainViewpagerAdapter;
    ViewPager fragmentViewpager;
    ELifeFragment eLifeFragment;
    QrCadeFragment qrCadeFragment;
    UserFragment userFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_main);


        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("noRead");

        layout_bottom = (RadioGroup) findViewById(R.id.layout_bottom);

        // Maps radio ids to pager pages: qrcode to 0, title_home to 1, mine to 2. The pager's
        // listener maps the same way back, so the two stay paired.
        layout_bottom.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.qrcode) {
                    fragmentViewpager.setCurrentItem(0);

                } else if (checkedId == R.id.title_home) {
                    fragmentViewpager.setCurrentItem(1);
                } else if (checkedId == R.id.mine) {
                    fragmentViewpager.setCurrentItem(2);
                }
            }
        });


        // The radio listener above only reads fragmentViewpager when the checked button changes,
        // and that first happens after this assignment.
        fragmentViewpager = (ViewPager) findViewById(R.id.fragment_viewpager);
        fragments = new ArrayList<>();
        eLifeFragment = ELifeFragment.Companion.newInstance();
        qrCadeFragment = QrCadeFragment.newInstance();
        userFragment = UserFragment.newInstance();
        // The list was just created, so it is always empty here; the order of the adds fixes each
        // page's index.
        if (fragments.size() == 0) {
            fragments.add(qrCadeFragment);
            fragments.add(eLifeFragment);
            fragments.add(userFragment);
        }

        mainViewpagerAdapter = new MainViewpagerAdapter(getSupportFragmentManager(), fragments);
        fragmentViewpager.setAdapter(mainViewpagerAdapter);
        // A limit of 3 with three pages keeps every page alive, so the fragment fields keep their
        // views when the user switches tabs.
        fragmentViewpager.setOffscreenPageLimit(3);
        fragmentViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    layout_bottom.check(R.id.qrcode);
                }
                else if (position == 1) {
                    layout_bottom.check(R.id.title_home);
                }
                else if (position == 2) {
                    layout_bottom.check(R.id.mine);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        // Opens on page 1 (ELifeFragment); the page listener then checks title_home so the bottom
        // bar matches.
        check(1);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs every time the activity returns to the foreground, but unregistering only
        // happens in onDestroy; EventBus rejects a second registration of the same subscriber,
        // hence the guard.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    /**
     * Moves the pager to page 0, 1 or 2; any other value leaves the current page unchanged.
     */
    private void check(int type) {
        if (type == 0)
            fragmentViewpager.setCurrentItem(0);
        else if (type == 1)
            fragmentViewpager.setCurrentItem(1);
        else if (type == 2)
            fragmentViewpager.setCurrentItem(2);
    }

    private void showProgressDialog(){
        if (mProgressDialog == null) {
            mProgressDialog = new CustomProgressDialog(this);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setCancelable(true);
            // Touching outside does not dismiss the dialog, but the back key does; cancelling it
            // drops the pending token request by its tag, so no response callback runs.
            mProgressDialog.setOnCancelListener(dialog -> MyApplication.getInstance().getRequestQueue().cancelAll(GET_NEW_TOKEN_VOLLEY));
        }
        mProgressDialog.show();
    }

    private void hideProgressDialog(){
        if (mProgressDialog != null) mProgressDialog.hide();
    }

    /**
     * 用来重新获取APP平台的新Token
     *
     */
    public void getNewPlatToken(boolean showdialog,final IGetNewTokenCallBack cb) {
        // Returns early with no callback when the user id or the stored token is empty, so cb is
        // not called in that case.
        final String userId = TokenSavemanager.userId();
        if (TextUtils.isEmpty(userId)) return;

        final String token = TokenSavemanager.extract().getToken();
        if (TextUtils.isEmpty(token)) return;


        if (showdialog){
            showProgressDialog();
        }

        //新平台登录
        String url = WebUtil.ipNew + WebUtil.getNewPlatToken;
        Mlog.d("MainActivity", url);
        // POST with empty form params; the caller's identity travels only in the headers built
        // below.
        StringRequest loginRequest = new StringRequest(Request.Method.POST,
                url,
                (response) -> {
                    // The dialog is hidden first, so the success and failure branches below both
                    // leave it closed.
                    hideProgressDialog();
                    //相应需要的结果集
                    ResponseBody responseBody = new ResponseBody();
                    try {
                        // A missing code, msg or data key, or a data value that is not an object,
                        // throws JSONException; it is only printed, and the code check below then
                        // reads whatever responseBody holds.
                        JSONObject rpJson = new JSONObject(response);
                        int code = rpJson.getInt("code");
                        String msg = rpJson.getString("msg");
                        JSONObject data = rpJson.getJSONObject("data");

                        responseBody.setCode(code);
                        responseBody.setMsg(msg);

                        HashMap<String, Object> mapdata = new HashMap<>();
                        JsonUtil.JsonToHashMap(data, mapdata);
                        responseBody.setMap(mapdata);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    //用来判断返回结果
                    if (responseBody.getCode() == 0) {

                        Map<String, Object> map = responseBody.getMap();

                        //保存新的Token用来访问新的平台
                        TokenNew tn = new TokenNew();
                        // Values are joined onto an empty string, so a numeric id such as 42 is
                        // stored as "42". A missing key leaves that TokenNew field unset.
                        if (map.containsKey("userId")) tn.setUserId("" + map.get("userId"));
                        if (map.containsKey("token")) tn.setToken("" + map.get("token"));
                        // The new token is saved before onSuccess, so the callback can already use
                        // it.
                        TokenSavemanager.saveNewToken(tn);

                        if (cb != null) cb.onSuccess();
                    } else {

                        if (cb != null) cb.onFail();
                    }

                },
                (error) -> {
                    // Every network error ends in cb.onFail. The message names the error class
                    // (server, connection, timeout, other) but is only written to the log.
                    hideProgressDialog();
                    if (error.networkResponse != null) Mlog.d("MainActivity", error.networkResponse.toString());
                    String message = "换取新平台Token失败：";
                    if (error instanceof ServerError) {
                        message += "服务器出错！";
                    } else if (error instanceof NoConnectionError) {
                        message += "连接错误！";
                    } else if (error instanceof TimeoutError) {
                        message += "连接超时";
                    } else message += "登录失败";
                    Mlog.d("MainActivity", message);
                    if (cb != null) cb.onFail();
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                return new HashMap<>();
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // Uses the userId and token read at the start of the call, not values saved later.
                headers.put("X-Auth-Token", token);
                headers.put("X-Auth-UserId", userId);
                // Version header is "AND" followed by the app version name, e.g. "AND2.1.0".
                headers.put("X-Auth-Version", "AND" + CommonUtil.getVersionName(getApplicationContext()));
                return headers;
            }
        };
        loginRequest.setTag(GET_NEW_TOKEN_VOLLEY);
        MyApplication.getInstance().getRequestQueue().add(loginRequest);
    }

    /**
     * 异步回调新获取Token方法封装接口
     *
     */
    interface IGetNewTokenCallBack{
        /**
         * Called after a response with code 0 has been parsed and the new token saved.
         */
        void onSuccess();
        /**
         * Called when the response code is not 0 or the request fails on the network; it is not
         * called for the early returns on missing credentials.
         */
        void onFail();
    }





    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An NFC card tap delivered to this running activity opens OneCardListActivity.
        if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(intent.getAction())) {
            Intent start = new Intent(this, OneCardListActivity.class);
            startActivity(start);
        } else {
            intent.getIntExtra("shortcut", 0);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Double-back exit: a press more than 2000 ms after the last toast shows the toast
            // again and records the time; a press within 2000 ms sends the task to the back
            // without finishing. For example, presses at 10000 ms and 11500 ms differ by 1500, so
            // the second press exits.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                Toast.makeText(MainActivity.this, "再按一次退出", Toast.LENGTH_SHORT)
                        .show();
                mExitTime = System.currentTimeMillis();
            } else {
                moveTaskToBack(false);
            }
            // Consuming the back key stops the default handling from finishing the activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginMessage(LoginMessage loginMessage) {
        // Only the visible page is refreshed: page 0 reloads the QR account and page 2 refreshes
        // the user account; page 1 ignores the event.
        if (fragmentViewpager.getCurrentItem() == 0) {
            if (qrCadeFragment != null) {
                Mlog.d("evenBus", "开始刷新二维码");
                qrCadeFragment.getAccount();
            }

        } else if (fragmentViewpager.getCurrentItem() == 2) {
            if (userFragment != null) {
                Mlog.d("evenBus", "开始刷新状态");
                userFragment.refreshAccount();
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getNToken(GetNewTokenEvent getNewTokenEvent) {
        // Silent refresh: no progress dialog and no callback.
        getNewPlatToken(false,null);
    }


    @Override
    protected void onDestroy() {
        // Pairs with the registration in onStart; dismissing the dialog stops it from outliving
        // the activity window.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        if (mProgressDialog != null) mProgressDialog.dismiss();
        super.onDestroy();
    }
}
