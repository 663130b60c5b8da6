/*
 * Shows a bus-ride payment QR code, first picking the payment mode from the user's account. On
 * create it keeps the screen from being captured, sets brightness to maximum and starts a one-shot
 * location fix. The location callback calls getAccount, which may first run YajinzhuanYue, and
 * then calls getData to fetch and draw the code. The payMode field is shared by these steps and by
 * the bottom-sheet and error dialogs, which change it and request a new code. While resumed, the
 * activity also takes NFC foreground dispatch so tag intents are delivered to this same instance.
 */
package com.rallatia.ccelt;

import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.nfc.NfcAdapter;
import android.nfc.tech.IsoDep;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcB;
import android.nfc.tech.NfcF;
import android.nfc.tech.NfcV;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.transition.Explode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Appication.Configure;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bean.QrAcountBean;
import com.cocosw.bottomsheet.BottomSheet;
import com.jalveDex.Mlog;
import com.jalveDex.ProgressCircle;
import com.rendaTro.CommonUtil;
import com.rendaTro.QrUtil;
import com.rendaTro.WebUtil;
import com.melrotra.TokenSavemanager;
import com.example.qrbus.QrGotoOpenBusQrActivity;
import com.example.qrbus.QrMyBalanceActivity;
import com.example.qrbus.dialog.QrUpgradeBankProtocolDialog;
import com.example.qrbus.dialog.SelfDialog;
import com.example.qrbus.util.QrConstant;
import com.google.zxing.WriterException;
import com.rallatia.operationModle.custom__bus.XBaseActivity;
import com.rentarex.HttpPush;
import com.rentarex.ReaquestBody.RequestBody;
import com.rentarex.ResponseBody.ResponseBody;
import com.rentarex.ServerResponseListener;

import java.util.Map;

/**
 * 二维码展示页
 */
public class QrShowActivity extends XBaseActivity {


    /**
     * Set in onCreate and cleared in onDestroy, so it holds the live instance only between those
     * two calls.
     */
    public static QrShowActivity qrShowActivity;
    ImageView qr_image;
    TextView refresh, time, request_time;
    TextView xinyong, tihuan;
    LinearLayout xinyong_layout;
    /**
     * 1 means credit card and 0 means Chunchengtong balance, as the labels in getData show. -1
     * means no mode has been chosen yet; getAccount sets 0 or 1 before the first getData.
     */
    int payMode = -1;
    /**
     * 升级提示布局
     */
    private LinearLayout layoutUpgrade;
    private Button btnUpgrade;
    /**
     * Stays empty until getAccount reads the account; getData shows the upgrade banner only when
     * this is "0" in credit mode.
     */
    private String mIsCreditSign = "";
    private QrUpgradeBankProtocolDialog qrUpgradeBankProtocolDialog;
    protected NfcAdapter nfcAdapter = null;


    /**
     * Each inner array holds one technology, so a tag offering any single listed technology
     * matches.
     */
    public static String[][] TECHLISTS;

    public static IntentFilter[] FILTERS;

    static  {
        // The IntentFilter constructor that takes a MIME type declares a checked
        // MalformedMimeTypeException, which is why this block needs a try.
        try {
            TECHLISTS = new String[][] {
                    new String[] { IsoDep.class.getName() },
                    new String[] { NfcV.class.getName() },
                    new String[] { NfcF.class.getName() },
                    new String[] { NfcA.class.getName() },
                    new String[] { NfcB.class.getName() }
            };

            FILTERS = new IntentFilter[] { new IntentFilter(
                    NfcAdapter.ACTION_TECH_DISCOVERED, "*/*") };
        }
        catch (Exception e) {

        }

    }

    /**
     * Called from onResume only after nfcAdapter is known to be non-null and enabled.
     */
    private void  startNFC_Listener(){

        // FLAG_ACTIVITY_SINGLE_TOP sends the tag intent to this running instance instead of
        // starting a new one on top of it.
        PendingIntent mPendingIntent = null;
        // Instantiate a new pendingIntent for receiving intents
        if (Build.VERSION.SDK_INT >= 31) {
            // From API 31 a PendingIntent must state its mutability; it must be mutable so the
            // system can add the tag extras to the intent.
            mPendingIntent = PendingIntent.getActivity(this, 0,new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_MUTABLE);
        }
        else{
            mPendingIntent =  PendingIntent.getActivity(this, 0,new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
        }
        // Start Listening
        nfcAdapter.enableForegroundDispatch(this, mPendingIntent, FILTERS, TECHLISTS);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // NfcAdapter.getDefaultAdapter returns null on devices without NFC, so both lifecycle
        // hooks check for that first.
        if (nfcAdapter!=null) {
            if (nfcAdapter.isEnabled()) {
                startNFC_Listener();
            }
        }
    }

    @Override
    protected void onPause() {
        // Foreground dispatch may only be active while the activity is resumed, so it is turned
        // off here to mirror onResume.
        super.onPause();
        if (nfcAdapter!=null) {
            if (nfcAdapter.isEnabled()) {
                stopNFC_Listener();
            }
        }
    }

    // Stop Listening for NFC Intents
    private void stopNFC_Listener() {
        nfcAdapter.disableForegroundDispatch(this);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE stops screenshots and screen recording of the payment code.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.qr_show_layout);
        this.qrShowActivity = this;
        if (Build.VERSION.SDK_INT >= 21) {
            Explode explode = new Explode();
            getWindow().setEnterTransition(explode);
            // This second call replaces the first, so the explode object created above is not the
            // one kept.
            getWindow().setEnterTransition(new Explode());
        }
        // Full brightness (255) helps scanners read the code from the screen.
        CommonUtil.setBrightness(this, 255);
        initView();
        // Looked up after initView; location and network work started there is asynchronous and
        // does not use the adapter.
        nfcAdapter = NfcAdapter.getDefaultAdapter(getApplicationContext());
    }

    @Override
    protected void initView() {
        super.initView();
        // initTop must run before top_title is used.
        initTop();
        top_title.setText("春城通");
        qr_image = (ImageView) findViewById(R.id.qr_image);
        refresh = (TextView) findViewById(R.id.refresh);
        time = (TextView) findViewById(R.id.time);
        request_time = (TextView) findViewById(R.id.request_time);
        layoutUpgrade = (LinearLayout) findViewById(R.id.layout_upgrade);
        btnUpgrade = (Button) findViewById(R.id.btn_upgrade);
        xinyong = (TextView) findViewById(R.id.xinyong);
        xinyong_layout = (LinearLayout) findViewById(R.id.xinyong_layout);
        xinyong_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initStyleBottomList();
            }
        });
        tihuan = (TextView) findViewById(R.id.tihuan);

        // Both time views stay hidden; nothing else in this class makes them visible again.
        request_time.setVisibility(View.GONE);
        time.setVisibility(View.GONE);
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // Tapping the code requests a new one with the current payMode.
        qr_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getData();
            }
        });
        // Starts the chain: location, then getAccount, then possibly the deposit notice, then
        // getData.
        startLocal();// 启动定位
        qrUpgradeBankProtocolDialog = new QrUpgradeBankProtocolDialog(this, 0);
    }

    /**
     * 获取数据
     */
    private void getData() {
        // For payMode -1 the label keeps its current text.
        if (payMode == 1) {
            xinyong.setText("信用卡支付");
        } else if (payMode == 0) {
            xinyong.setText("春城通余额支付");
        }


        RequestBody body = new RequestBody();
        body.setShowProgress(true);
        body.setParam("userId", TokenSavemanager.userId());
        body.setParam("payMode", "" + payMode);
        // Saved globally so that a later getAccount for a user with both modes reopens in the mode
        // last used.
        Configure.getConfigure().setPayMode(payMode);
        body.setParam("from", "0");
        //判断经纬度不等于0的情况下将其值传给后台
        if(latitude!=0&&longitude!=0) {
            body.setParam("lng", "" + longitude);
            body.setParam("lat", "" + latitude);
        }
        body.setPrintResult(true);
        body.setPrintRequest(true);
        // Timeout passed to the shared HTTP helper for the QR request.
        body.setTime(5000);
        long start = System.currentTimeMillis();
        HttpPush.getInstance().startRequest(this, body, WebUtil.newUrl + QrConstant.putKey, new ServerResponseListener() {
            @Override
            public void response(ResponseBody responseBody) {
                //展示普通码之后需要隐藏升级二维码布局
                showSignCreditCard(false);
                // Code 1 means the request succeeded; the map's "type" then says whether a QR
                // payload was issued. Appending "" turns a missing value into "null" instead of
                // throwing.
                if (responseBody.getCode() == 1) {
                    Map map = responseBody.getMap();
                    //0:获取二维码成功；其他:获取二维码失败
                    if ((map.get("type") + "").equals("0")) {
                        // Example: credit mode (1) with isCreditSign "0" shows the upgrade banner
                        // while still drawing the code.
                        if (payMode==1&&mIsCreditSign.equals("0")) {
                            showSignCreditCard(true);
                        }
                        String data = map.get("data").toString();
                        try {
                            // The side is 300 dp turned into pixels for this screen, so the code
                            // has the same physical size on every density.
                            Bitmap bitmap = QrUtil.createQRCode(CommonUtil.dp2px(QrShowActivity.this, 300), data);
                            qr_image.setImageBitmap(bitmap);
                        } catch (WriterException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // The placeholder image replaces any older code so an expired one cannot
                        // be scanned.
                        qr_image.setImageResource(R.mipmap.qr_pic);
                        SelfDialog selfDialog = new SelfDialog(QrShowActivity.this);
                        selfDialog.setMessage(map.get("errorMsg").toString());
                        selfDialog.setNoOnclickListener("切换支付方式", new SelfDialog.onNoOnclickListener() {
                            @Override
                            public void onNoClick() {
                                selfDialog.dismiss();
                                // Flips between balance (0) and credit (1) and asks again; with
                                // payMode -1 the dialog only closes.
                                if (payMode == 0) {
                                    payMode = 1;
                                    getData();
                                } else if (payMode == 1) {
                                    payMode = 0;
                                    getData();
                                }
                            }
                        });
                        // Only error code 8 offers a top-up; the balance screen replaces this one.
                        if ((map.get("errorCode") + "").equals("8")) {// 8:余额不足
                            selfDialog.setYesOnclickListener("充值", new SelfDialog.onYesOnclickListener() {
                                @Override
                                public void onYesClick() {
                                    Intent intent = new Intent(QrShowActivity.this, QrMyBalanceActivity.class);
                                    startActivity(intent);
                                    // 关闭自身
                                    finish();
                                }
                            });
                        } else {
                            selfDialog.setYesOnclickListener("退出", new SelfDialog.onYesOnclickListener() {
                                @Override
                                public void onYesClick() {
                                    finish();
                                }
                            });
                        }
                        selfDialog.show();
                    }
                } else {
                    // Covers any non-1 response code; the dialog only closes, and a tap on the
                    // code tries again.
                    SelfDialog selfDialog = new SelfDialog(QrShowActivity.this);
                    selfDialog.setMessage("二维码刷新失败，请重新尝试！");
                    selfDialog.setYesOnclickListener("确定", new SelfDialog.onYesOnclickListener() {
                        @Override
                        public void onYesClick() {
                            selfDialog.dismiss();
                        }
                    });
                    selfDialog.show();
                }
            }
        });
    }

    /**
     * 显示或隐藏信用卡签约升级布局
     * @param isShow
     */
    private void showSignCreditCard(boolean isShow) {
        // The click listener is set again on each show; it opens the dialog built in initView.
        if (isShow) {
            layoutUpgrade.setVisibility(View.VISIBLE);
            btnUpgrade.setOnClickListener(v -> qrUpgradeBankProtocolDialog.show());
        } else {
            layoutUpgrade.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        /**
         * 以摧毁
         */
        this.qrShowActivity = null;
        // Stopping and destroying the client releases its resources; setting it to null makes a
        // later startLocal build a new one.
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
            mlocationClient = null;
        }
        super.onDestroy();
    }

    //启动定位
    public void startLocal(){
        // The loading dialog is closed in the location callback, on success or failure.
        ProgressCircle.showLoadingDialog(QrShowActivity.this);
        if (mlocationClient == null) {
            // The AMap SDK needs these privacy show and agree calls before a client is created.
            AMapLocationClient.updatePrivacyShow(QrShowActivity.this, true, true);
            AMapLocationClient.updatePrivacyAgree(QrShowActivity.this, true);
            try {
                // If construction throws, the method returns and no location or account request is
                // started.
                mlocationClient = new AMapLocationClient(getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // Success saves the coordinates for getData. Either way the dialog closes and
                // getAccount runs, so the flow goes on without a position.
                if (aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                    Mlog.e("经度",""+aMapLocation.getLatitude());
                    Mlog.e("纬度",""+aMapLocation.getLongitude());
                    latitude = aMapLocation.getLatitude();
                    longitude = aMapLocation.getLongitude();
                } else {
                    Mlog.e("经度","无");
                    Mlog.e("纬度","无");
                }
                ProgressCircle.closeLoadingDialog();
                getAccount();

            }
        });
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        /**
         * 设置是否只定位一次,默认为false
         */
        mLocationOption.setOnceLocation(true);
        // Caps the network part of the fix at 2000 ms so the QR flow is not held up for long.
        mLocationOption.setHttpTimeOut(2000);
        mlocationClient.setLocationOption(mLocationOption);
        mlocationClient.startLocation();

    }

    //停止定位
    public void stopLocal(){
        // Stops updates but keeps the client, so startLocal can reuse it.
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
        }
    }

    /**
     * Written by the location callback and read by getData; 0.0 means no fix.
     */
    double latitude = 0.0d;
    double longitude = 0.0d;
    public AMapLocationClient mlocationClient;
    public AMapLocationClientOption mLocationOption = null;

    private void initStyleBottomList() {
        // The menu order is fixed by this code: item 0 is credit (1) and item 1 is balance (0).
        BottomSheet mSheet = new BottomSheet.Builder(this).title("选择支付方式").sheet(R.menu.qr_code_menu).build();
        Menu mMenu = mSheet.getMenu();
        MenuItem item0 = mMenu.getItem(0);
        item0.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Picking a mode sets payMode and requests a new code at once; getData also saves
                // it in Configure.
                payMode = 1;
                getData();
                return true;
            }
        });
        MenuItem item1 = mMenu.getItem(1);
        item1.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                payMode = 0;
                getData();
                return true;
            }
        });

        mSheet.show();

    }



    /**
     * Reads the account to choose payMode and decides whether to show the deposit notice before
     * the first QR request. If the response code is not 1, nothing further happens.
     */
    private void getAccount() {
        RequestBody requestBody = new RequestBody();
        requestBody.setParam("id", TokenSavemanager.userId());
        requestBody.setPrintRequest(true);
        requestBody.setPrintResult(true);
        requestBody.setShowProgress(true);
        HttpPush.getInstance().startRequest(QrShowActivity.this, requestBody, WebUtil.newUrl + QrConstant.getBalance, new ServerResponseListener() {
            @Override
            public void response(ResponseBody responseBody) {
                if (responseBody.getCode() == 1) {
                    Map map = responseBody.getMap();
                    Object account = map.get("account");
                    // A missing or empty account means the user has not opened the service, so the
                    // opening screen replaces this one.
                    if (account == null) {
                        Intent intent = new Intent(QrShowActivity.this, QrGotoOpenBusQrActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        if ((account + "").isEmpty()) {
                            Intent intent = new Intent(QrShowActivity.this, QrGotoOpenBusQrActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            //信息处理
                            QrAcountBean qrAcountBean = responseBody.dataToBean(QrAcountBean.class);
                            // Saved for getData's upgrade-banner check.
                            mIsCreditSign = qrAcountBean.getAccount().getIsCreditSign();
                            // Both modes are on when status is "1" and a credit token and validity
                            // exist, with validity not "-1".
                            if (!TextUtils.isEmpty(qrAcountBean.getAccount().getStatus()) &&
                                    qrAcountBean.getAccount().getStatus().equals("1") &&
                                    !TextUtils.isEmpty(qrAcountBean.getAccount().getCreditToken()) &&
                                    !TextUtils.isEmpty(qrAcountBean.getAccount().getCreditValidity()) &&
                                    !qrAcountBean.getAccount().getCreditValidity().equals("-1")) {
                                //余额支付和信用卡支付均已开通
                                if (Configure.getConfigure().getPayMode() == 1 || Configure.getConfigure().getPayMode() == -1) {
                                    payMode = 1;
                                } else if (Configure.getConfigure().getPayMode() == 0) {
                                    payMode = 0;
                                }
                                // A positive deposit shows the notice first; the code is then
                                // fetched by the getAccount call that follows the notice.
                                if (qrAcountBean.getAccount().getDeposit() > 0) {
                                    YajinzhuanYue();
                                } else {
                                    getData();
                                }
                            } else if (!TextUtils.isEmpty(qrAcountBean.getAccount().getStatus()) &&
                                    qrAcountBean.getAccount().getStatus().equals("1")) {
                                payMode = 0;
                                if (qrAcountBean.getAccount().getDeposit() > 0) {
                                    YajinzhuanYue();
                                } else {
                                    getData();
                                }
                            } else if (!TextUtils.isEmpty(qrAcountBean.getAccount().getCreditToken()) &&
                                    !TextUtils.isEmpty(qrAcountBean.getAccount().getCreditValidity()) &&
                                    !qrAcountBean.getAccount().getCreditValidity().equals("-1")) {
                                payMode = 1;
                                if (qrAcountBean.getAccount().getDeposit() > 0) {
                                    YajinzhuanYue();
                                } else {
                                    getData();
                                }
                            } else {
                                //没有开通
                                payMode = 0;
                                getData();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Asks the server about the deposit. Only a type "1" answer shows the notice; any other answer
     * leaves the flow stopped here and no code is requested.
     */
    public void YajinzhuanYue() {
        RequestBody requestBody = new RequestBody();
        requestBody.setParam("userId", TokenSavemanager.userId());
        HttpPush.getInstance().startRequest(QrShowActivity.this, requestBody, WebUtil.newUrl + QrConstant.depositToBalance, new ServerResponseListener() {
            @Override
            public void response(ResponseBody responseBody) {
                if (responseBody.getCode() == 1){
                    Map map = responseBody.getMap();
                    if ((map.get("type") + "").equals("1")) {
                        SelfDialog selfDialog = new SelfDialog(QrShowActivity.this);
                        // With cancel turned off, the Back key does not close the dialog, so the
                        // Yes button is the usual way to continue.
                        selfDialog.setCancelable(false);
                        selfDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                getAccount();
                            }
                        });
                        selfDialog.setMessage("尊敬的用户您好，为便于春城通用户快速乘车，现已取消交纳押金，若您已交纳押金，e路通平台会自动将押金转为您的账户余额，详情请查看春城通交易明细。");
                        selfDialog.setYesOnclickListener("知道了", new SelfDialog.onYesOnclickListener() {
                            @Override
                            public void onYesClick() {
                                // Reloading the account picks payMode again and then calls
                                // getData, or shows this notice again if a deposit is still
                                // reported.
                                getAccount();
                                selfDialog.dismiss();
                            }
                        });
                        selfDialog.show();
                        // Set after show; together with setCancelable(false) a touch outside does
                        // not close the notice.
                        selfDialog.setCanceledOnTouchOutside(false);
                    }
                }
            }
        });
    }
}
