/*
 * Builds the user tab: a header with avatar, nickname, masked phone, points, a sign-in button and
 * a card-account summary, above a grid of menu entries that each carry their own click listener.
 * refreshAccount, reached from onLazyLoad and refresh, picks the logged-in or logged-out header by
 * whether TokenSavemanager.userId() is empty, then loads the account and the user data. getAccount
 * stores the server reply in qrAcountBean and passes control to changeStatus, which maps the
 * account status to header text and either opens the next screen or, for a normal account holding
 * a deposit, calls YajinzhuanYue. sign posts a daily sign-in and then reloads the points text.
 */
package com.rallatia.ccelt;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;

import com.Appication.MyApplication;
import com.bean.QrAcountBean;
import com.bumptech.glide.Glide;
import com.jalveDex.Mlog;
import com.rendaTro.CommonUtil;
import com.rendaTro.WebUtil;
import com.melrotra.TokenSavemanager;
import com.melrotra.UserInfoManager;
import com.example.qrbus.QrBankListActivity;
import com.example.qrbus.QrGotoOpenBusQrActivity;
import com.example.qrbus.QrMyBalanceActivity;
import com.example.qrbus.dialog.SelfDialog;
import com.example.qrbus.util.QrConstant;
import com.example.takephoto.activity.PHUploadRecordActivity;
import com.rallatia.ccelt.bean.UserBean;
import com.rallatia.ccelt.mall.MyDiscountTicketActivity;
import com.rallatia.ccelt.utils.Constants;
import com.rallatia.operationModle.custom__bus.subscribe.MyOrderActivity;
import com.rallatia.userModle.CollegeActivity;
import com.rallatia.userModle.HelpListActivity;
import com.rallatia.userModle.PassengerListActivity;
import com.rallatia.userModle.UserInfoActivity;
import com.rallatia.userModle.setModle.SetAboutUsActivty;
import com.rallatia.userModle.setModle.SetActivity;
import com.login.Login;
import com.rentarex.HttpPush;
import com.rentarex.ReaquestBody.RequestBody;
import com.rentarex.ResponseBody.ResponseBody;
import com.rentarex.ServerResponseListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class UserFragment extends BaseFragment {

    GridView gridView;
    ImageView headerImage;
    LinearLayout user_info;
    LinearLayout sign_up;
    View rootView;
    TextView sign, phone_num, integer, loading_tv, balance, message, nickName;
    /**
     * The adapter and the list are created together in onCreate and share the same list object, so
     * entries added later by initList appear once notifyDataSetChanged is called.
     */
    UserAdapter userAdapter = null;
    ArrayList<UserBean> userBeen = null;
    LinearLayout acount, content, chunchengtong;
    /**
     * Credit validity from the last account reply, passed to the bank card screen; stays empty
     * until a reply that carries an account arrives.
     */
    String dataTime = "";

    /**
     * Last parsed account reply; it is set to null when the server returns no account or an empty
     * one, and changeStatus reads it to choose texts and the target screen.
     */
    QrAcountBean qrAcountBean;
    ImageView is_real_name;

    public static UserFragment newInstance() {
        UserFragment newFragment = new UserFragment();
        return newFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userBeen = new ArrayList<>();
        // The application context is used instead of the activity, so the adapter does not depend
        // on which activity hosts the fragment.
        userAdapter = new UserAdapter(userBeen, MyApplication.getContextObject());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached on the fragment, so setHeader and initList run only once per
        // fragment instance and the menu entries are not added twice when the view is recreated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.user_fragmentlayout, container, false);
            setHeader();
            gridView.setAdapter(userAdapter);
            // Item clicks on the grid do nothing here; each entry's action is the listener stored
            // in its UserBean.
            gridView.setOnItemClickListener((parent, view, position, id) -> {
            });
            initList();
        } else {
            // A reused view may still be attached to the previous container; it must be detached
            // first, because adding a view that already has a parent throws IllegalStateException.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Binds every header view from rootView, so it must run after inflation and before gridView is
     * used in onCreateView.
     */
    private void setHeader() {
        gridView = rootView.findViewById(R.id.gridview);
        headerImage = rootView.findViewById(R.id.header);
        user_info = rootView.findViewById(R.id.user_info);
        sign_up = rootView.findViewById(R.id.sign_up);
        sign = rootView.findViewById(R.id.sign);
        phone_num = rootView.findViewById(R.id.phone_num);
        integer = rootView.findViewById(R.id.integer);
        loading_tv = rootView.findViewById(R.id.loading_tv);
        acount = rootView.findViewById(R.id.acount);
        balance = rootView.findViewById(R.id.balance);
        message = rootView.findViewById(R.id.message);
        content = rootView.findViewById(R.id.content);
        nickName = rootView.findViewById(R.id.nickName);
        chunchengtong = rootView.findViewById(R.id.chunchengtong);
        is_real_name = rootView.findViewById(R.id.is_real_name);

        chunchengtong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-empty userId is the logged-in test used throughout this class; an empty
                // one sends the user to the login screen.
                if (!TextUtils.isEmpty(TokenSavemanager.userId())) {
                    // Passing true shows a progress indicator and makes changeStatus open the
                    // resulting screen once the reply arrives.
                    getAccount(true);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(requireActivity(), Login.class);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Requests the card account for the current userId and updates the header from the reply; isgo
     * decides whether a progress indicator is shown and whether changeStatus navigates afterwards.
     */
    private void getAccount(final boolean isgo) {
        RequestBody requestBody = new RequestBody();
        requestBody.setParam("id", TokenSavemanager.userId());
        requestBody.setPrintRequest(true);
        requestBody.setPrintResult(true);
        requestBody.setShowProgress(false);
        // Progress is shown only for user-initiated calls; background refreshes pass false and
        // stay silent.
        if (isgo) requestBody.setShowProgress(true);
        HttpPush httpPush = HttpPush.getInstance();
        httpPush.startRequest(getActivity(), requestBody,
                WebUtil.newUrl + QrConstant.getBalance, new ServerResponseListener() {
                    @Override
                    public void response(ResponseBody responseBody) {
                        Mlog.d("刷新状态", responseBody.getCode() + "");

                        // Only code 1 is handled; for any other code the loading text stays
                        // visible and qrAcountBean keeps its previous value.
                        if (responseBody.getCode() == 1) {
                            Mlog.d("刷新ui", responseBody.getCode() + "");
                            loading_tv.setVisibility(View.GONE);
                            acount.setVisibility(View.VISIBLE);
                            Map map = responseBody.getMap();
                            Object obj = map.get("account");

                            // A missing account and an account that prints as an empty string are
                            // treated alike: qrAcountBean becomes null and changeStatus shows the
                            // not-opened state.
                            if (null == obj) {
                                qrAcountBean = null;
                                changeStatus(isgo);
                            } else {

                                if (("" + obj).equals("")) {
                                    qrAcountBean = null;
                                    changeStatus(isgo);
                                } else {

                                    // The whole data block is parsed into the bean, and dataTime
                                    // is refreshed from it for the bank card entry.
                                    qrAcountBean = responseBody.dataToBean(QrAcountBean.class);

                                    dataTime = qrAcountBean.getAccount().getCreditValidity();

                                    // The real-name badge is shown only when the account has a
                                    // non-empty getCebAccount value, and is hidden otherwise.
                                    if (!TextUtils.isEmpty(qrAcountBean.getAccount().getCebAccount())) {
                                        is_real_name.setVisibility(View.VISIBLE);
                                    } else {
                                        is_real_name.setVisibility(View.GONE);
                                    }

                                    changeStatus(isgo);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Sets the message and balance views from qrAcountBean's status code and builds the intent for
     * the next screen; the intent is started only when isgo is true.
     */
    private void changeStatus(boolean isgo) {
        Intent intent;
        // An account counts as opened only when the bean exists and its id is non-empty; otherwise
        // the else branch targets the opening screen.
        if (null != qrAcountBean && !TextUtils.isEmpty(qrAcountBean.getAccount().getId())) {
            intent = new Intent(getActivity(), QrMyBalanceActivity.class);

            // Status "1" is the only case that shows a balance; the status checks are separate
            // ifs, but a status holds one value, so at most one of them matches.
            if (qrAcountBean.getAccount().getStatus().equals("1")) {
                message.setVisibility(View.GONE);
                message.setText("");
                balance.setVisibility(View.VISIBLE);
                try {
                    // The shown amount is balance minus notPay; for example 1050 and 50 give the
                    // string "1000" to CommonUtil.changeF2Y. Any exception during formatting falls
                    // back to showing 0.00.
                    balance.setText("余额：" +
                            CommonUtil.changeF2Y("" + (qrAcountBean.getAccount().getBalance() - qrAcountBean.getAccount().getNotPay()))
                            + "元");
                } catch (Exception e) {
                    balance.setText("余额：" + "0.00" + "元");
                }
                // Only a background refresh with a deposit above zero starts the deposit transfer,
                // and it returns early; a user-initiated call skips this and opens the balance
                // screen.
                if (!isgo && qrAcountBean.getAccount().getDeposit() > 0) {
                    YajinzhuanYue();
                    return;
                }
            }
            // Statuses "2" and "3" show a warning and hide the balance, but still target the
            // balance screen with no extra flags.
            if (qrAcountBean.getAccount().getStatus().equals("2")) {
                message.setVisibility(View.VISIBLE);
                message.setText("账户异常");
                balance.setVisibility(View.GONE);
            }
            if (qrAcountBean.getAccount().getStatus().equals("3")) {
                message.setVisibility(View.VISIBLE);
                message.setText("黑名单账户");
                balance.setVisibility(View.GONE);
            }
            // Statuses "4" through "8" all add isOver=true to the intent; "8" also adds
            // isArtificial=true. Any status not listed leaves the message and balance views as
            // they were.
            if (qrAcountBean.getAccount().getStatus().equals("4")) {
                message.setVisibility(View.VISIBLE);
                message.setText("已销户");
                intent.putExtra("isOver", true);
                balance.setVisibility(View.GONE);
            }
            if (qrAcountBean.getAccount().getStatus().equals("5")) {
                message.setVisibility(View.VISIBLE);
                message.setText("退款中");
                intent.putExtra("isOver", true);
                balance.setVisibility(View.GONE);
            }
            if (qrAcountBean.getAccount().getStatus().equals("6") || qrAcountBean.getAccount().getStatus().equals("7")) {
                message.setVisibility(View.VISIBLE);
                message.setText("退款中");
                intent.putExtra("isOver", true);
                balance.setVisibility(View.GONE);
            }
            if (qrAcountBean.getAccount().getStatus().equals("8")) {
                message.setVisibility(View.VISIBLE);
                message.setText("人工退款中");
                intent.putExtra("isOver", true);
                intent.putExtra("isArtificial", true);
                balance.setVisibility(View.GONE);
            }
        } else {
            // No account: the user is shown a not-opened message and is sent to the opening screen
            // instead of the balance screen.
            message.setVisibility(View.VISIBLE);
            message.setText("未开通春城通");
            intent = new Intent(getActivity(), QrGotoOpenBusQrActivity.class);
            balance.setVisibility(View.GONE);
        }
        if (isgo) startActivity(intent);
    }

    /**
     * Posts a sign-in for the current user and toasts the server message; only type "1" in the
     * reply changes the button to signed-in, saves the returned user map and reloads the points.
     */
    private void sign() {
        RequestBody requestBody = new RequestBody();
        requestBody.setParam("userId", TokenSavemanager.userId());
        HttpPush httpPush = HttpPush.getInstance();
        httpPush.startRequest(getActivity(), requestBody,
                WebUtil.newUrl + Constants.sign, new ServerResponseListener() {
                    @Override
                    public void response(ResponseBody responseBody) {
                        if (responseBody.getCode() == 1) {
                            String msg = responseBody.getMsg();
                            CommonUtil.showToast(UserFragment.this.getActivity(), msg);
                            Map map = responseBody.getMap();
                            if (map.containsKey("type") && ("" + map.get("type")).equals("1")) {
                                sign.setText("已签到");
                                // The user map is saved before getData is called, so the points
                                // callback can read the updated integral.
                                UserInfoManager.saveUserBean((Map) map.get("user"));
                                UserInfoManager.getData(UserFragment.this.getActivity(), new UserInfoManager.UserBeanInerface() {
                                    @Override
                                    public void getuser(com.melrotra.UserBean userBean) {
                                        integer.setText("积分：" + userBean.getIntegral());
                                    }
                                });
                            }
                        }
                    }
                });
    }

    // 判断是否为今天
    public boolean IsToday(String day1) throws ParseException {
        // Returns true only when the parsed date has the same year and the same day of year as
        // now; for example, a value from 23:59:59 the previous day gives a difference of -1 and
        // returns false.
        Calendar pre = Calendar.getInstance();
        Date predate = new Date(System.currentTimeMillis());
        pre.setTime(predate);

        Calendar cal = Calendar.getInstance();
        // The text must match yyyy-MM-dd HH:mm:ss; otherwise parse throws ParseException, which
        // the caller catches.
        Date date = getDateFormat().parse(day1);
        cal.setTime(date);


        // Different years never count as today, even when the day-of-year numbers happen to match.
        if (cal.get(Calendar.YEAR) == (pre.get(Calendar.YEAR))) {
            int diffDay = cal.get(Calendar.DAY_OF_YEAR)
                    - pre.get(Calendar.DAY_OF_YEAR);

            if (diffDay == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * SimpleDateFormat is not thread-safe, so each thread gets its own formatter through this
     * ThreadLocal.
     */
    private final ThreadLocal<SimpleDateFormat> DateLocal = new ThreadLocal<>();

    /**
     * Creates the formatter for the calling thread on first use and returns the same instance on
     * later calls from that thread.
     */
    public SimpleDateFormat getDateFormat() {
        if (null == DateLocal.get()) {
            DateLocal.set(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA));
        }
        return DateLocal.get();
    }


    /**
     * The order of the adds sets the order of the grid cells; every entry except help and about
     * checks login before opening its screen.
     */
    private void initList() {
        userBeen.add(getUserBean(R.drawable.wodedingdan, "我的订单", false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(TokenSavemanager.userId())) {
                    Intent intent = new Intent(getActivity(), MyOrderActivity.class);
                    // Opens the order list with order_type 3.
                    intent.putExtra("order_type", 3);
                    startActivity(intent);
                } else {
                    login();
                }
            }
        }));
        userBeen.add(getUserBean(R.drawable.yinhangka, "我的银行卡 ", false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(TokenSavemanager.userId())) {
                    Intent intent = new Intent(getActivity(), QrBankListActivity.class);
                    // dataTime is still empty if no account reply has set it yet.
                    intent.putExtra("dataTime", dataTime);
                    startActivity(intent);
                } else {
                    login();
                }
            }
        }));
        //我的优惠张(高校通)
        userBeen.add(getUserBean(R.drawable.ic_gxt_m, "高校通", false, v -> {
            if (!TextUtils.isEmpty(TokenSavemanager.userId())) {
                // The screen needs a second-platform token; if it is null or empty, MainActivity
                // fetches one first and the screen opens only on success, with a toast on failure.
                String plat_token = TokenSavemanager.getNewToken().getToken();
                if (plat_token == null || plat_token.equals("")) {
                    //通过token获取新平台的用户信息

                    ((MainActivity) requireActivity()).getNewPlatToken(true, new MainActivity.IGetNewTokenCallBack() {
                        @Override
                        public void onSuccess() {
                            Intent intent = new Intent(getActivity(), MyDiscountTicketActivity.class);
                            startActivity(intent);

                        }

                        @Override
                        public void onFail() {
                            CommonUtil.showToast(requireContext(), "服务不可用，请稍后再试");
                        }
                    });
                } else {
                    Intent intent = new Intent(getActivity(), MyDiscountTicketActivity.class);
                    startActivity(intent);
                }
            } else {
                login(); // 跳转登录界面
            }
        }));
        userBeen.add(getUserBean(R.drawable.jishipai, "文明即时拍\n上传记录", false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(TokenSavemanager.userId())) {
                    Intent intent = new Intent(getActivity(), PHUploadRecordActivity.class);
                    startActivity(intent);
                } else {
                    login();
                }
            }
        }));
        userBeen.add(getUserBean(R.drawable.lianxiren, "我的联系人", false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(TokenSavemanager.userId())) {
                    Intent intent = new Intent(getActivity(), PassengerListActivity.class);
                    // Opens the contact list with tip set to "0".
                    intent.putExtra("tip", "0");
                    startActivity(intent);
                } else {
                    login();
                }
            }
        }));
        userBeen.add(getUserBean(R.drawable.collection, "我的收藏", false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(TokenSavemanager.userId())) {
                    Intent intent = new Intent(getActivity(), CollegeActivity.class);
                    startActivity(intent);
                } else {
                    login();
                }
            }
        }));
        // Help and about open without a login check.
        userBeen.add(getUserBean(R.drawable.bangzhu, "帮助", false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), HelpListActivity.class);
                startActivity(intent);
            }
        }));
        userBeen.add(getUserBean(R.drawable.guanyuwomen, "关于我们", false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SetAboutUsActivty.class);
                startActivity(intent);
            }
        }));
        userBeen.add(getUserBean(R.drawable.shezhi, "设置", false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(TokenSavemanager.userId())) {
                    Intent intent = new Intent(getActivity(), SetActivity.class);
                    startActivity(intent);
                } else {
                    login();
                }
            }
        }));
        // One notify after all the adds refreshes the grid with every entry at once.
        userAdapter.notifyDataSetChanged();
    }


    /**
     * Asks the server to convert the user's deposit to balance; on type "1" it shows a notice
     * dialog, and both confirm and cancel call getAccount(false). That refresh calls this method
     * again whenever the reply still reports a deposit above zero.
     */
    public void YajinzhuanYue() {
        RequestBody requestBody = new RequestBody();
        requestBody.setParam("userId", TokenSavemanager.userId());

        HttpPush httpPush = HttpPush.getInstance();
        httpPush.startRequest(getActivity(), requestBody,
                WebUtil.newUrl + QrConstant.depositToBalance, new ServerResponseListener() {
                    @Override
                    public void response(ResponseBody responseBody) {
                        if (responseBody.getCode() == 1) {
                            Map map = responseBody.getMap();
                            if (("" + map.get("type")).equals("1")) {
                                SelfDialog selfDialog = new SelfDialog(getActivity());
                                // The dialog cannot be dismissed with the back key, so the user
                                // must confirm; the cancel listener still triggers the same
                                // refresh if the dialog is cancelled in code.
                                selfDialog.setCancelable(false);
                                selfDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        getAccount(false);
                                    }
                                });
                                selfDialog.setMessage("尊敬的用户您好，为便于春城通用户快速乘车，现已取消交纳押金，若您已交纳押金，e路通平台会自动将押金转为您的账户余额，详情请查看春城通交易明细。");
                                selfDialog.setYesOnclickListener("知道了", new SelfDialog.onYesOnclickListener() {
                                    @Override
                                    public void onYesClick() {
                                        getAccount(false);
                                        selfDialog.dismiss();
                                    }
                                });
                                selfDialog.show();
                                // Taps outside the dialog are also ignored; this setting is
                                // applied after show.
                                selfDialog.setCanceledOnTouchOutside(false);
                            }
                        }
                    }
                });

    }

    /**
     * Builds one grid entry with a plain-text title through setTiitle; show is stored with
     * setShowSpace.
     */
    private UserBean getUserBean(int id, String title, boolean show, View.OnClickListener listener) {
        UserBean userBean = new UserBean();
        userBean.setIcon(id);
        userBean.setTiitle(title);
        userBean.setShowSpace(show);
        userBean.setOnClickListener(listener);
        return userBean;
    }

    /**
     * Same as the String overload, but stores a Spanned title through setTitle.
     */
    private UserBean getUserBean(int id, Spanned title, boolean space, View.OnClickListener listener) {
        UserBean userBean = new UserBean();
        userBean.setIcon(id);
        userBean.setTitle(title);
        userBean.setShowSpace(space);
        userBean.setOnClickListener(listener);
        return userBean;
    }

    private void login() {
        Intent intent = new Intent(getActivity(), Login.class);
        startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Both lifecycle hooks from BaseFragment use the same refresh path.
     */
    @Override
    protected void onLazyLoad() {
        refreshAccount();
    }

    @Override
    protected void refresh() {
        refreshAccount();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    protected void refreshAccount() {
        // The avatar is reset to the default on every refresh and replaced only if the user data
        // carries a photo.
        Glide.with(this).load(R.drawable.common_head_default).circleCrop().into(headerImage);
        if (!TextUtils.isEmpty(TokenSavemanager.userId())) {
            // Logged in: the loading text stays visible until a code 1 reply in getAccount hides
            // it and shows the account row.
            loading_tv.setVisibility(View.VISIBLE);
            acount.setVisibility(View.GONE);
            loading_tv.setText("加载中");
            // The header click opens the profile screen with a shared-element transition of the
            // avatar under the name "header".
            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), UserInfoActivity.class);

                    Bundle b = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(),
                            headerImage, "header").toBundle();
                    startActivity(intent, b);

                }
            });
            user_info.setVisibility(View.VISIBLE);
            sign_up.setVisibility(View.GONE);

            getAccount(false);

            // getAccount runs without waiting for a result, so the account reply and this
            // user-data callback can arrive in either order; they update different views.
            UserInfoManager.getData(UserFragment.this.getActivity(), new UserInfoManager.UserBeanInerface() {
                @Override
                public void getuser(com.melrotra.UserBean userBean) {
                    integer.setText("积分：" + userBean.getIntegral());
                    nickName.setText(userBean.getNickName());
                    String cellPhone = userBean.getCellPhone();
                    // 隐藏手机号中间四位
                    phone_num.setText(cellPhone.substring(0, 3) + "****" + cellPhone.substring(7));
                    // A stored photo path is appended to WebUtil.ip, and the default avatar is
                    // used while loading and on error.
                    if (!TextUtils.isEmpty(userBean.getPhoto())) {
                        Glide.with(requireActivity())
                                .load(WebUtil.ip + userBean.getPhoto())
                                .circleCrop()
                                .placeholder(R.drawable.common_head_default)
                                .error(R.drawable.common_head_default)
                                .into(headerImage);
                    }
                    // With no last sign-in date, the button offers sign-in.
                    if (TextUtils.isEmpty(userBean.getLastReportDate())) {
                        sign.setText("签到");
                        sign.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                sign();
                            }
                        });
                    } else {
                        boolean isToday = false;
                        // A parse failure leaves isToday false, so the button still offers
                        // sign-in.
                        try {
                            isToday = IsToday(userBean.getLastReportDate());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        if (isToday == false) {
                            sign.setText("签到");
                            sign.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    sign();
                                }
                            });
                        } else {
                            sign.setText("已签到");
                            // When the user has already signed in today, the click is replaced
                            // with an empty listener so that an earlier sign-in listener cannot
                            // fire again.
                            sign.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            });
                        }
                    }
                }
            });
            // The badge is hidden right away; the account reply may show it again later.
            is_real_name.setVisibility(View.GONE);
        } else {
            // Logged out: shows the login prompt and sign-up row, hides the account data, and
            // makes the header click open the login screen.
            loading_tv.setVisibility(View.VISIBLE);
            acount.setVisibility(View.GONE);
            loading_tv.setText("请先登录");
            user_info.setVisibility(View.GONE);
            sign_up.setVisibility(View.VISIBLE);
            is_real_name.setVisibility(View.GONE);
            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    login();
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
