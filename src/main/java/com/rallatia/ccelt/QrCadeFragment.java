/*
 * Shows a scannable ride QR code for the signed-in user, or a panel explaining why it can't.
 * Control starts at getAccount, whose reply picks payMode and then calls YajinzhuanYue or getData.
 * getData asks the server for the code text and draws it as a bitmap. Every state swaps visibility
 * among three panels: goto_open for opening an account, qr_content for the code, and error_layout,
 * whose message and buttons are rewritten per case. payMode is also written to Configure, so a
 * method picked in the payment sheet steers later account loads.
 */
package com.rallatia.ccelt;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Appication.Configure;
import com.bean.QrAcountBean;
import com.cocosw.bottomsheet.BottomSheet;
import com.rendaTro.CommonUtil;
import com.rendaTro.QrUtil;
import com.rendaTro.WebUtil;
import com.melrotra.TokenSavemanager;
import com.example.qrbus.QrMyBalanceActivity;
import com.example.qrbus.QrOpenCreditCardFirstActivity;
import com.example.qrbus.QrRechargeRevisionActivity;
import com.example.qrbus.dialog.QrUpgradeBankProtocolDialog;
import com.example.qrbus.dialog.QrWebViewDialog;
import com.example.qrbus.util.QrConstant;
import com.google.zxing.WriterException;
import com.login.Login;
import com.rentarex.HttpPush;
import com.rentarex.ReaquestBody.RequestBody;
import com.rentarex.ResponseBody.ResponseBody;
import com.rentarex.ServerResponseListener;

import java.util.Map;

/**
 * Each branch that shows error_button or refresh_button assigns a fresh listener there, so a
 * button's action follows the state drawn last, not the wiring in initView.
 */
public class QrCadeFragment extends BaseFragment {

    /**
     * Kept across view recreation, so initView runs at most once per fragment instance and the
     * listeners and dialogs it builds are reused.
     */
    View rootView;

    RelativeLayout error_layout;
    RelativeLayout goto_open;
    Button refresh_button;
    ImageView qr_image;
    TextView refresh;
    TextView xinyong;
    TextView agreement;
    ImageView error_image;
    TextView error_text;
    Button error_button;
    LinearLayout qr_content;
    LinearLayout xinyong_layout;
    LinearLayout check_view;

    /**
     * Holds -1 until getAccount or the payment sheet sets it, and getData sends it as text, for
     * example "1".
     */
    int payMode = -1;//0 春城通余额，1 信用卡
    QrWebViewDialog qrWebViewDialog;
    private LinearLayout layoutUpgrade;
    private Button btnUpgrade;
    /**
     * Filled from the account reply; getData shows the upgrade banner only when it is "0" and
     * payMode is 1.
     */
    private String mIsCreditSign = "";
    private QrUpgradeBankProtocolDialog qrUpgradeBankProtocolDialog;

    public static QrCadeFragment newInstance() {
        return new QrCadeFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view can have only one parent, so a reused rootView is detached from its old
        // container; returning it still attached would make the new container's add throw
        // IllegalStateException.
        if (rootView == null){
            rootView = inflater.inflate(R.layout.qr_fragment_show_layout, container, false);
            initView();
        }else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null)
            {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    CheckBox goto_open_check;
    Button goto_open_botton;
    TextView tihuan;

    /**
     * Must run before getAccount or getData, since both use these fields without null checks; it
     * uses requireActivity, so the fragment must be attached.
     */
    public void initView(){
        error_layout = rootView.findViewById(R.id.error_layout);
        goto_open = rootView.findViewById(R.id.goto_open);
        qr_content = rootView.findViewById(R.id.qr_content);
        // Both the open and error panels start hidden, so nothing shows until getAccount picks a
        // state.
        error_layout.setVisibility(View.GONE);
        refresh_button = rootView.findViewById(R.id.refresh_button);
        goto_open.setVisibility(View.GONE);
        qr_image = rootView.findViewById(R.id.qr_image);
        refresh = rootView.findViewById(R.id.refresh);
        check_view = rootView.findViewById(R.id.check_view);
        xinyong = rootView.findViewById(R.id.xinyong);
        xinyong_layout = rootView.findViewById(R.id.xinyong_layout);
        // The payment-method row opens the sheet that switches payMode and requests a new code.
        xinyong_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initStyleBottomList();
            }
        });
        tihuan = rootView.findViewById(R.id.tihuan);

        goto_open_check = rootView.findViewById(R.id.goto_open_check);
        agreement = rootView.findViewById(R.id.agreement);
        goto_open_botton = rootView.findViewById(R.id.goto_open_botton);

        error_image = rootView.findViewById(R.id.error_image);
        error_button = rootView.findViewById(R.id.error_button);
        error_text = rootView.findViewById(R.id.error_text);
        layoutUpgrade = rootView.findViewById(R.id.layout_upgrade);
        btnUpgrade = rootView.findViewById(R.id.btn_upgrade);

        // With the box not clickable, its state changes only through check_view's handler or the
        // dialog's accept button, so ticking it always goes through the agreement page.
        goto_open_check.setClickable(false);
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Opening an account needs the agreement box ticked, otherwise a toast asks the user to
        // agree first. With an empty token the host is cast to MainActivity to fetch one; the
        // recharge screen opens on success and a toast shows on failure.
        goto_open_botton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (goto_open_check.isChecked()){
                    String token = TokenSavemanager.getNewToken().getToken();
                    if(token == null || token.equals("")){
                        ((MainActivity)requireActivity()).getNewPlatToken(true, new MainActivity.IGetNewTokenCallBack() {
                            @Override
                            public void onSuccess() {
                                Intent intent = new Intent(getActivity(), QrRechargeRevisionActivity.class);
                                startActivity(intent);
                            }

                            @Override
                            public void onFail() {
                                CommonUtil.showToast(requireContext(), "服务不可用，请稍后再试");
                            }
                        });
                    }else {
                        Intent intent = new Intent(getActivity(), QrRechargeRevisionActivity.class);
                        startActivity(intent);
                    }
                }else {
                    CommonUtil.showToast(getActivity(),"请同意《“春城通”乘车码用户协议'》");
                }
            }
        });

        // Tapping the code requests a fresh one with the current payMode.
        qr_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getData();
            }
        });


        // Built once here with the agreement URL; accepting ticks the box and closes the dialog.
        qrWebViewDialog = new QrWebViewDialog(getActivity());
        qrWebViewDialog.setUrl(WebUtil.newUrl+QrConstant.newuseProtocol);
        qrWebViewDialog.setYesOnclickListener("同意", new QrWebViewDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                goto_open_check.setChecked(true);
                qrWebViewDialog.dismiss();
            }
        });
        // Unticking works directly, but ticking shows the agreement page first.
        check_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (goto_open_check.isChecked()){
                    goto_open_check.setChecked(false);
                }else {
                    qrWebViewDialog.show();
                }
            }
        });
        // Created here and dismissed in onDestroy.
        qrUpgradeBankProtocolDialog = new QrUpgradeBankProtocolDialog(requireActivity(), 0);
    }

    /**
     * Item 0 sets payMode 1 and item 1 sets payMode 0, so these indexes must match the item order
     * in R.menu.qr_code_menu. A new sheet is built on every tap.
     */
    private void initStyleBottomList(){
        BottomSheet bottomSheet = new BottomSheet.Builder(getActivity())
                .title("选择支付方式")
                .sheet(R.menu.qr_code_menu)
                .build();
        Menu menu = bottomSheet.getMenu();
        menu.getItem(0).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                payMode = 1;
                getData();
                return true;
            }
        });
        menu.getItem(1).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                payMode = 0;
                getData();
                return true;
            }
        });
        bottomSheet.show();
    }


    /**
     * 获取二维码
     */
    private void getData(){
        // Cancels every request pending on the shared HttpPush first, then shows a loading message
        // with both buttons hidden.
        HttpPush.getInstance().cancelAllRequest();

        goto_open.setVisibility(View.GONE);
        qr_content.setVisibility(View.GONE);
        error_layout.setVisibility(View.VISIBLE);
        error_text.setText("获取二维码信息，请稍后");
        refresh_button.setVisibility(View.GONE);
        error_button.setVisibility(View.GONE);

        // Only 0 and 1 change the label; any other value leaves the previous text in place.
        if (payMode == 1){
            xinyong.setText("信用卡支付");
        }else if (payMode == 0){
            xinyong.setText("春城通余额支付");
        }

        RequestBody requestBody = new RequestBody();
        requestBody.setParam("userId", TokenSavemanager.userId());
        requestBody.setParam("payMode", payMode+"");
        // Stored globally so the next getAccount can restore this choice when a credit card is
        // usable.
        Configure.getConfigure().setPayMode(payMode);
        requestBody.setParam("from", "0");

        requestBody.setPrintResult(true);
        requestBody.setPrintRequest(true);
        requestBody.setShowProgress(false);
        requestBody.setTime(3000);
        long requestTime = System.currentTimeMillis();
        HttpPush.getInstance().startRequest(getActivity(), requestBody, WebUtil.newUrl+QrConstant.putKey, new ServerResponseListener() {
            @Override
            public void response(ResponseBody responseBody) {
                // Hides the upgrade banner on every reply; only a successful code reply in credit
                // mode with an unsigned card shows it again.
                showSignCreditCard(false);
                if (responseBody.getCode() == 1){
                    Map map = responseBody.getMap();

                    // String concatenation turns a missing type into "null", so a reply without
                    // type takes the error branch instead of throwing here.
                    if ((""+map.get("type")).equals("0")){

                        // Example: payMode 1 and mIsCreditSign "0" show the banner above the code,
                        // while payMode 0 with the same flag does not.
                        if (payMode == 1 && mIsCreditSign.equals("0")) {
                            showSignCreditCard(true);
                        }
                        goto_open.setVisibility(View.GONE);
                        qr_content.setVisibility(View.VISIBLE);
                        error_layout.setVisibility(View.GONE);

                        String content = map.get("data").toString();
                        Bitmap qr_bitmap = null;
                        try {
                            // The side length is 300 dp converted to pixels for this screen. An
                            // encoding WriterException swaps the code panel for the error panel
                            // with a retry button.
                            qr_bitmap = QrUtil.createQRCode(CommonUtil.dp2px(requireActivity(), 300), content);
                            qr_image.setImageBitmap(qr_bitmap);
                        } catch (WriterException e) {
                            e.printStackTrace();
                            showSignCreditCard(false);
                            qr_content.setVisibility(View.GONE);
                            error_layout.setVisibility(View.VISIBLE);
                            error_text.setText("二维码刷新失败，请重新尝试！");
                            error_image.setImageResource(R.drawable.bg_tuikuanzhong);
                            error_button.setVisibility(View.VISIBLE);
                            error_button.setText("重试");
                            error_button.setOnClickListener(v -> getData());
                        }
                    }else {
                        // type other than "0": the server's errorMsg is shown, and errorCode
                        // selects which buttons appear.
                        goto_open.setVisibility(View.GONE);
                        qr_content.setVisibility(View.GONE);
                        error_layout.setVisibility(View.VISIBLE);
                        error_text.setText(map.get("errorMsg").toString());
                        error_image.setImageResource(R.drawable.bg_tuikuanzhong);
                        error_button.setVisibility(View.GONE);
                        // errorCode "8" adds a note that recharges can arrive late. It shows a
                        // recharge button to the balance screen and a refresh button that requests
                        // the code again.
                        if (("" + map.get("errorCode")).equals("8")) {
                            error_text.setText(map.get("errorMsg").toString() + "\n充值到账会有延迟，如已充值，请稍后刷新!");
                            error_button.setVisibility(View.VISIBLE);
                            error_button.setText("充值");
                            error_button.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(getActivity(), QrMyBalanceActivity.class);
                                    startActivity(intent);
                                }
                            });

                            refresh_button.setVisibility(View.VISIBLE);
                            refresh_button.setText("刷新");
                            refresh_button.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    getData();
                                }
                            });

                        } else if (("" + map.get("errorCode")).equals("12")) {
                            error_button.setVisibility(View.VISIBLE);
                            error_button.setText("去绑定");
                            error_button.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = QrOpenCreditCardFirstActivity.intentFor(requireContext(), 0);
                                    startActivity(intent);
                                }
                            });
                        } else {
                            error_button.setVisibility(View.VISIBLE);
                            error_button.setText("重试");
                            error_button.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    getData();
                                }
                            });
                        }
                    }
                }else {
                    // A reply code other than 1 shows a generic refresh failure, and its retry
                    // button repeats only the code request, not the account load.
                    goto_open.setVisibility(View.GONE);
                    qr_content.setVisibility(View.GONE);
                    error_layout.setVisibility(View.VISIBLE);
                    error_text.setText("二维码刷新失败，请重新尝试！");
                    refresh_button.setVisibility(View.GONE);
                    error_image.setImageResource(R.drawable.bg_tuikuanzhong);
                    error_button.setVisibility(View.VISIBLE);
                    error_button.setText("重试");
                    error_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getData();
                        }
                    });
                }
            }
        });


    }

    /**
     * 获取账户信息
     */
    public void getAccount(){

        // No user id: the login prompt is shown and the method returns without a request.
        if (TextUtils.isEmpty(TokenSavemanager.userId())){
            goto_open.setVisibility(View.GONE);
            qr_content.setVisibility(View.GONE);
            refresh_button.setVisibility(View.GONE);
            error_layout.setVisibility(View.VISIBLE);
            error_image.setImageResource(R.drawable.bg_weidenglu);
            error_text.setText("未登录");
            error_button.setVisibility(View.VISIBLE);
            error_button.setText("登录");
            error_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), Login.class);
                    startActivity(intent);
                }
            });
            return;
        }
        goto_open.setVisibility(View.GONE);
        qr_content.setVisibility(View.GONE);
        error_layout.setVisibility(View.VISIBLE);
        error_text.setText("获取账户信息，请稍后");
        refresh_button.setVisibility(View.GONE);
        // The payment-method row stays hidden while loading and comes back only when the reply
        // holds an account.
        xinyong_layout.setVisibility(View.GONE);
        error_button.setVisibility(View.GONE);

        RequestBody requestBody = new RequestBody();
        requestBody.setParam("id",TokenSavemanager.userId());
        requestBody.setPrintRequest(true);
        requestBody.setPrintResult(true);
        requestBody.setShowProgress(false);
        requestBody.setTime(3000);


        HttpPush.getInstance().startRequest(getActivity(), requestBody, WebUtil.newUrl+QrConstant.getBalance, new ServerResponseListener() {
            @Override
            public void response(ResponseBody responseBody) {
                // Reply code 1 is success; any other code falls to the network-failure panel at
                // the end.
                if (responseBody.getCode() == 1){
                    Object obj = responseBody.getMap().get("account");
                    // A null or empty account means none exists yet, so the open panel shows with
                    // the agreement box reset to unticked.
                    if (obj == null || TextUtils.isEmpty("" + obj)){
                        goto_open.setVisibility(View.VISIBLE);
                        qr_content.setVisibility(View.GONE);
                        error_layout.setVisibility(View.GONE);
                        goto_open_check.setChecked(false);
                        xinyong_layout.setVisibility(View.GONE);
                    }else {
                        QrAcountBean accountBean = responseBody.dataToBean(QrAcountBean.class);
                        mIsCreditSign = accountBean.getAccount().getIsCreditSign();
                        xinyong_layout.setVisibility(View.VISIBLE);
                        // Status "1" branch. The card counts as usable when creditToken and
                        // creditValidity are non-empty and validity is not "-1". When usable,
                        // Configure's stored mode decides payMode: 1 or -1 give 1, 0 gives 0, and
                        // any other value leaves payMode as it was.
                        if (!TextUtils.isEmpty(accountBean.getAccount().getStatus()) && (accountBean.getAccount().getStatus().equals("1"))){
                            if (!TextUtils.isEmpty(accountBean.getAccount().getCreditToken()) && !TextUtils.isEmpty(accountBean.getAccount().getCreditValidity())
                                    && !accountBean.getAccount().getCreditValidity().equals("-1")){
                                if (Configure.getConfigure().getPayMode() == 1 || Configure.getConfigure().getPayMode() == -1){
                                    payMode = 1;
                                }else if (Configure.getConfigure().getPayMode() == 0){
                                    payMode = 0;
                                }
                                // A positive deposit goes through YajinzhuanYue instead of
                                // getData, so no code is requested until its reply arrives, or
                                // until the conversion notice is acknowledged and getAccount runs
                                // again.
                                if (accountBean.getAccount().getDeposit() > 0){
                                    //有押金，把押金转余额
                                    YajinzhuanYue();
                                }else {
                                    getData();
                                }
                            }else {
                                // Card not usable under status "1": the balance is forced, and a
                                // positive deposit still goes through YajinzhuanYue first.
                                payMode = 0;
                                if (accountBean.getAccount().getDeposit() > 0){
                                    //有押金，把押金转余额
                                    YajinzhuanYue();
                                }else {
                                  getData();
                                }
                            }

                        }else {

                            // Status missing or not "1": a usable card forces payMode 1 whatever
                            // Configure stores, ignoring the earlier sheet choice.
                            if ( !TextUtils.isEmpty(accountBean.getAccount().getCreditToken())&&
                                    !TextUtils.isEmpty(accountBean.getAccount().getCreditValidity())&&
                                    !accountBean.getAccount().getCreditValidity().equals("-1")){
                                payMode = 1;
                                if (accountBean.getAccount().getDeposit() > 0){
                                    //有押金，把押金转余额
                                    YajinzhuanYue();
                                }else {
                                  getData();
                                }
                            }else {
                                // Example: status "2", creditToken "abc", validity "-1" gives
                                // payMode 0 and requests the code right away, skipping the deposit
                                // check even when deposit is positive.
                                payMode = 0;
                                getData();
                            }
                        }
                    }
                }else {
                    // Unlike getData's failure panel, this retry reloads the account, because
                    // payMode may not be settled yet.
                    goto_open.setVisibility(View.GONE);
                    qr_content.setVisibility(View.GONE);
                    error_layout.setVisibility(View.VISIBLE);
                    error_text.setText("网络请求失败请重试");
                    refresh_button.setVisibility(View.GONE);
                    error_image.setImageResource(R.drawable.bg_tuikuanzhong);
                    error_button.setVisibility(View.VISIBLE);
                    error_button.setText("重试");
                    error_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getAccount();
                        }
                    });
                }
            }
        });

    }

    /**
     * The click listener is reassigned each time the banner is shown; hiding only changes
     * visibility.
     */
    private void showSignCreditCard(boolean isShow){
        if (isShow) {
            layoutUpgrade.setVisibility(View.VISIBLE);
            btnUpgrade.setOnClickListener(view -> {
                qrUpgradeBankProtocolDialog.show();
            });
        } else {
            layoutUpgrade.setVisibility(View.GONE);
        }
    }

    /**
     * Both BaseFragment hooks restart the whole flow at getAccount, so payMode and mIsCreditSign
     * are rebuilt from a fresh account reply.
     */
    @Override
    protected void onLazyLoad() {
        getAccount();
    }

    @Override
    protected void refresh() {
        getAccount();
    }

    @Override
    public void onResume() {
        super.onResume();

    }


    /**
     * Asks the server to move the deposit into balance. A reply with type "1" shows a notice whose
     * button reloads the account; any other type requests the code.
     */
    public void YajinzhuanYue(){
        // Only userId is set; unlike the other two requests, print, progress and time settings are
        // left at RequestBody's defaults.
        RequestBody requestBody = new RequestBody();
        requestBody.setParam("userId",TokenSavemanager.userId());
        HttpPush.getInstance().startRequest(getActivity(), requestBody, WebUtil.newUrl+QrConstant.depositToBalance, new ServerResponseListener() {
            @Override
            public void response(ResponseBody responseBody) {
                if (responseBody.getCode() == 1){
                    Map map = responseBody.getMap();

                    if ((""+map.get("type")).equals("1")){
                        goto_open.setVisibility(View.GONE);
                        qr_content.setVisibility(View.GONE);
                        error_layout.setVisibility(View.VISIBLE);
                        error_text.setText("尊敬的用户您好，为便于春城通用户快速乘车，现已取消交纳押金，若您已交纳押金，e路通平台会自动将押金转为您的账户余额，详情请查看春城通交易明细。");
                        error_image.setImageResource(R.drawable.bg_tuikuanzhong);
                        error_button.setVisibility(View.VISIBLE);
                        error_button.setText("知道了");
                        error_button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The acknowledge button reloads the account rather than
                                // requesting the code directly, so the new balance and deposit are
                                // read again before a code is fetched.
                                getAccount();
                            }
                        });
                    }else {
                        getData();
                    }
                }else {
                    // A failed conversion retries through getAccount, which calls this method
                    // again only while the deposit is still positive.
                    goto_open.setVisibility(View.GONE);
                    qr_content.setVisibility(View.GONE);
                    error_layout.setVisibility(View.VISIBLE);
                    error_text.setText("网络请求失败请重试");
                    error_image.setImageResource(R.drawable.bg_tuikuanzhong);
                    error_button.setVisibility(View.VISIBLE);
                    error_button.setText("重试");
                    error_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getAccount();
                        }
                    });
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Closes the upgrade dialog created in initView so it is not left showing after the
        // fragment is destroyed.
        qrUpgradeBankProtocolDialog.dismiss();
    }
}
