/*
 * Shows a bus-payment QR code and refreshes it from the server. It keeps NFC foreground dispatch
 * on only while the screen is in front. onCreate builds the views, and initView starts a one-shot
 * AMap location fix. The location listener stores the coordinates and calls getAccount. getAccount
 * sets payMode from the account's status, credit fields and the payMode saved in Configure. It may
 * first call YajinzhuanYue to turn a deposit into balance, and then calls getData, which asks the
 * server for the code text and draws it as a bitmap. The shared state across these callbacks is
 * payMode, latitude, longitude and the static qrShowActivity.
 */
package com.example.qrbus;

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
 * The static qrShowActivity is set in onCreate and cleared in onDestroy, so outside code can reach
 * the live instance only in between.
 */
public class QrShowActivity extends XBaseActivity {
    ImageView qr_image;
    TextView refresh, time, request_time, xinyong, tihuan;
    LinearLayout xinyong_layout;
    public static QrShowActivity qrShowActivity;


    /**
     * FILTERS matches ACTION_TECH_DISCOVERED with any MIME type, so every tech-discovered intent
     * is eligible for foreground dispatch.
     */
    public static IntentFilter[] FILTERS;

    /**
     * Stays -1 until getAccount or a user choice sets it. In getData, 1 shows the credit-card
     * label and 0 the balance label. The value is also sent to the server and saved in Configure.
     */
    int payMode = -1;


    /**
     * Each inner array is one alternative for foreground dispatch, so a tag exposing any one of
     * these five technologies is delivered.
     */
    public static String[][] TECHLISTS;

    static {
        try {
            TECHLISTS = new String[][]{
                    {IsoDep.class.getName()},
                    {NfcV.class.getName()},
                    {NfcF.class.getName()},
                    {NfcA.class.getName()},
                    {NfcB.class.getName()}};
            FILTERS = new IntentFilter[]{new IntentFilter(
                    NfcAdapter.ACTION_TECH_DISCOVERED, "*/*")};
        } catch (Exception e) {
        }
    }

    protected NfcAdapter nfcAdapter = null;



    private void startNFC_Listener() {
        // The PendingIntent targets this same class with FLAG_ACTIVITY_SINGLE_TOP, so a discovered
        // tag reaches the running instance instead of starting a new one.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);

        //设置intent
        nfcAdapter.enableForegroundDispatch(this, pendingIntent, FILTERS,
                TECHLISTS);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // nfcAdapter is null on devices without NFC. Dispatch is only switched on when the radio
        // is enabled; onCreate assigns the adapter before the first onResume.
        if (nfcAdapter != null) {
            if (nfcAdapter.isEnabled()) {
                startNFC_Listener();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Foreground dispatch must be turned off before the activity leaves the foreground; this
        // mirrors the enable in onResume.
        if (nfcAdapter != null) {
            if (nfcAdapter.isEnabled()) {
                stopNFC_Listener();
            }
        }
    }

    private void stopNFC_Listener() {
        nfcAdapter.disableForegroundDispatch(this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // FLAG_SECURE blocks screenshots and screen recording, so the payment code cannot be
        // captured from the screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.qr_show_layout);
        qrShowActivity = this;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setEnterTransition(new Explode());
            getWindow().setEnterTransition(new Explode());
        }
        // Brightness is raised to 255 so a scanner can read the code on screen.
        CommonUtil.setBrightness(this, 255);
        initView();
        // The adapter is fetched after initView, which has already started the location step.
        nfcAdapter = NfcAdapter.getDefaultAdapter(getApplicationContext());
    }



    @Override
    protected void initView() {
        super.initView();
        initTop();
        top_title.setText("春城通");
        qr_image = (ImageView) findViewById(R.id.qr_image);
        refresh = (TextView) findViewById(R.id.refresh);
        time = (TextView) findViewById(R.id.time);
        request_time = (TextView) findViewById(R.id.request_time);
        xinyong = (TextView) findViewById(R.id.xinyong);
        xinyong_layout = (LinearLayout) findViewById(R.id.xinyong_layout);
        xinyong_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initStyleBottomList();
            }
        });
        tihuan = (TextView) findViewById(R.id.tihuan);
        // The two time fields stay hidden; nothing in this class shows them again.
        request_time.setVisibility(View.GONE);
        time.setVisibility(View.GONE);
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // Tapping the code asks for a new one with the current payMode, without repeating the
        // account check.
        qr_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getData();
            }
        });
        // Starting location here begins the chain location → getAccount → getData, so the first
        // code only appears after the location callback.
        startLocal();


    }

    /**
     * Builds the code request from userId, payMode, a fixed "from" of 0 and optional coordinates.
     * It saves payMode in Configure, which the next getAccount reads to keep the user's choice.
     * The label changes before the server answers.
     */
    private void getData() {
        RequestBody requestBody = new RequestBody();
        requestBody.setShowProgress(true);
        requestBody.setParam("userId", TokenSavemanager.userId());

        requestBody.setParam("payMode", payMode + "");
        Configure.getConfigure().setPayMode(payMode);
        if (payMode == 1) {
            xinyong.setText("信用卡支付");
        } else if (payMode == 0) {
            xinyong.setText("春城通余额支付");
        }

        requestBody.setParam("from", "0");
        // Both coordinates stay 0 when the location fix failed, so lng and lat are left out of the
        // request.
        if(latitude != 0 && longitude != 0){
            requestBody.setParam("lng", longitude + "");
            requestBody.setParam("lat", latitude + "");
        }
        requestBody.setPrintResult(true);
        requestBody.setPrintRequest(true);
        requestBody.setTime(5000);
        long start = System.currentTimeMillis();
        HttpPush.getInstance().startRequest(this, requestBody, WebUtil.newUrl + QrConstant.putKey, new ServerResponseListener() {
            @Override
            public void response(ResponseBody result) {
                // Code 1 means the call succeeded. Prefixing "" turns a missing "type" into the
                // text "null" rather than throwing. Only type "0" carries code content in "data".
                if (result.getCode() == 1) {
                    Map map = result.getMap();
                    if (("" + map.get("type")).equals("0")) {
                        String data = map.get("data").toString();
                        try {
                            // The bitmap side is 300 dp converted to pixels through
                            // CommonUtil.dp2px.
                            Bitmap bitmap = QrUtil.createQRCode(CommonUtil.dp2px(QrShowActivity.this, 300), data);
                            qr_image.setImageBitmap(bitmap);

                        } catch (WriterException e) {
                            e.printStackTrace();
                            // If encoding fails, the placeholder picture replaces any previous
                            // code, so an old code is not left on screen.
                            qr_image.setImageResource(R.mipmap.qr_pic);
                            CommonUtil.showToast(QrShowActivity.this, "二维码刷新失败，请重新尝试！");
                        }
                    } else {
                        // Any type other than "0" is a refusal. The placeholder is shown and the
                        // server's errorMsg goes into a dialog.
                        qr_image.setImageResource(R.mipmap.qr_pic);
                        final SelfDialog selfDialog = new SelfDialog(QrShowActivity.this);
                        selfDialog.setMessage(map.get("errorMsg").toString());
                        selfDialog.setNoOnclickListener("切换支付方式", new SelfDialog.onNoOnclickListener() {
                            @Override
                            public void onNoClick() {
                                selfDialog.dismiss();
                                // Switching flips 0 to 1 or 1 to 0 and asks again. If payMode is
                                // still -1, neither branch runs and the dialog just closes.
                                if (payMode == 0) {
                                    payMode = 1;
                                    getData();
                                } else if (payMode == 1) {
                                    payMode = 0;
                                    getData();
                                }

                            }
                        });





                        // errorCode "8" gets a button that opens the balance screen and finishes
                        // this one. Every other code gets a button that only finishes this screen.
                        if (("" + map.get("errorCode")).equals("8")) {
                            selfDialog.setYesOnclickListener("充值", new SelfDialog.onYesOnclickListener() {
                                @Override
                                public void onYesClick() {
                                    Intent intent = new Intent(QrShowActivity.this, QrMyBalanceActivity.class);
                                    startActivity(intent);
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
                    // Any response code other than 1 shows a generic failure dialog and leaves the
                    // current image unchanged.
                    final SelfDialog selfDialog = new SelfDialog(QrShowActivity.this);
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

    @Override
    protected void onDestroy() {
        // The location client is stopped and destroyed here, and the static reference is cleared
        // so it stops pointing at a destroyed activity.
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
            mlocationClient = null;
        }
        qrShowActivity = null;
        super.onDestroy();
    }




    public AMapLocationClient mlocationClient;
    public AMapLocationClientOption mLocationOption = null;

    /**
     * A value of 0 means no fix yet; getData checks for that.
     */
    double latitude = 0;
    double longitude = 0;
    public void startLocal() {

        // The loading dialog opened here is closed only in the location callback.
        ProgressCircle.showLoadingDialog(this);
        if(mlocationClient==null){

            // Privacy consent is set before the constructor, which sits inside try because
            // construction can throw. On an exception the method returns, so no listener is
            // attached and getAccount is not reached from here.
            AMapLocationClient.updatePrivacyShow(this,true,true);
            AMapLocationClient.updatePrivacyAgree(this,true);
            try {
                mlocationClient = new AMapLocationClient(getApplicationContext());
            }catch (Exception e){
                e.printStackTrace();
                return;
            }
        }
//初始化定位参数
        mLocationOption = new AMapLocationClientOption();
//设置定位监听
        mlocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                // Error code 0 is a successful fix. Both branches close the loading dialog and
                // call getAccount, so the account check goes on even without a position.
                if (amapLocation.getErrorCode() == 0) {
                    //定位成功
                    Mlog.e("经度", amapLocation.getLatitude()+"");
                    Mlog.e("纬度", amapLocation.getLongitude()+"");
                    latitude = amapLocation.getLatitude();
                    longitude = amapLocation.getLongitude();

                } else {
                    Mlog.e("经度", "无");
                    Mlog.e("纬度", "无");
                }

                ProgressCircle.closeLoadingDialog();

                getAccount();

            }
        });
//设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
//设置定位参数
        mLocationOption.setOnceLocation(true);
        mLocationOption.setHttpTimeOut(2000);
        mlocationClient.setLocationOption(mLocationOption);

//启动定位
        mlocationClient.startLocation();

    }


    public void stopLocal() {
        // Only stops updates; the client is kept so startLocal can reuse it without building a new
        // one.
        if (mlocationClient != null) {
            mlocationClient.stopLocation();

        }
    }



    private void initStyleBottomList() {
        // Item order in qr_code_menu matters: the listeners tie item 0 to credit mode 1 and item 1
        // to balance mode 0.
        BottomSheet bottomSheet = new BottomSheet.Builder(this)
                .title("选择支付方式")
                .sheet(R.menu.qr_code_menu).build();
        Menu menu = bottomSheet.getMenu();
        menu.getItem(0).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Choosing an item sets payMode and asks for a new code at once. Returning true
                // marks the click as handled.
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
     * Asks the server for the account. A missing or empty "account" means no bus account, so the
     * open-account screen starts and this one finishes. Otherwise the data becomes a QrAcountBean
     * and its fields pick payMode. Any response code other than 1 does nothing here, so no code is
     * requested.
     */
    private void getAccount() {
        RequestBody requestBody = new RequestBody();

        requestBody.setParam("id", TokenSavemanager.userId());
        requestBody.setPrintRequest(true);
        requestBody.setPrintResult(true);
        requestBody.setShowProgress(true);
        HttpPush.getInstance().startRequest(this, requestBody, WebUtil.newUrl + QrConstant.getBalance, new ServerResponseListener() {
            @Override
            public void response(ResponseBody body) {

                if (body.getCode() == 1) {
                    Object account = body.getMap().get("account");
                    if (account == null) {
                        Intent intent = new Intent(QrShowActivity.this, QrGotoOpenBusQrActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        // The "" concatenation turns the account object into text, so an empty
                        // value is caught the same way as null.
                        if (("" + account).equals("")) {
                            Intent intent = new Intent(QrShowActivity.this, QrGotoOpenBusQrActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            QrAcountBean bean = body.dataToBean(QrAcountBean.class);
                            // This branch needs status "1" plus a credit token and a validity
                            // other than "-1". Then the payMode saved in Configure wins: 1 or -1
                            // gives 1, and 0 gives 0. For example, a user who last chose balance
                            // keeps 0. Any other saved value leaves payMode unchanged.
                            if (!TextUtils.isEmpty(bean.getAccount().getStatus())
                                    && bean.getAccount().getStatus().equals("1")
                                    && !TextUtils.isEmpty(bean.getAccount().getCreditToken())
                                    && !TextUtils.isEmpty(bean.getAccount().getCreditValidity())
                                    && !bean.getAccount().getCreditValidity().equals("-1")) {
                                //余额存在 信用卡存在
                                if ((Configure.getConfigure().getPayMode() == 1) || Configure.getConfigure().getPayMode() == -1) {
                                    payMode = 1;

                                } else if (Configure.getConfigure().getPayMode() == 0) {
                                    payMode = 0;
                                }
                                // A positive deposit is converted first. YajinzhuanYue calls
                                // getAccount again afterwards, and that second pass is what
                                // reaches getData; without a conversion it calls getData.
                                if (bean.getAccount().getDeposit() > 0) {
                                    YajinzhuanYue();
                                } else {
                                    getData();
                                }
                            } else if (!TextUtils.isEmpty(bean.getAccount().getStatus())
                                    && bean.getAccount().getStatus().equals("1")) {
                                //信用卡不存在  余额存在
                                payMode = 0;
                                if (bean.getAccount().getDeposit() > 0) {
                                    YajinzhuanYue();
                                } else {
                                    getData();
                                }
                            } else if (!TextUtils.isEmpty(bean.getAccount().getCreditToken())
                                    && !TextUtils.isEmpty(bean.getAccount().getCreditValidity())
                                    && !bean.getAccount().getCreditValidity().equals("-1")) {

                                //余额不存在 信用卡存在
                                payMode = 1;
                                if (bean.getAccount().getDeposit() > 0) {
                                    YajinzhuanYue();
                                } else {
                                    getData();
                                }
                            } else {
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
     * Asks the server to move the deposit into the balance. Only type "1" shows the notice. Any
     * other type requests the code; a failed call ends the chain here without calling getAccount
     * or getData.
     */
    public void YajinzhuanYue() {

        // Only userId is sent, and no progress option is set on this request, unlike the other two
        // requests.
        RequestBody requestBody = new RequestBody();
        requestBody.setParam("userId", TokenSavemanager.userId());
        HttpPush.getInstance().startRequest(this, requestBody, WebUtil.newUrl + QrConstant.depositToBalance, new ServerResponseListener() {
            @Override
            public void response(ResponseBody body) {
                if (body.getCode() == 1) {
                    Map map = body.getMap();
                    // Type "1" shows a notice that cannot be cancelled. Closing it runs getAccount
                    // again, so the account is read again before any code is requested.
                    if (("" + map.get("type")).equals("1")) {
                        final SelfDialog selfDialog = new SelfDialog(QrShowActivity.this);
                        // With setCancelable(false), back presses do not cancel the dialog, so the
                        // cancel listener runs only if cancel() is called directly.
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
                                // getAccount is started before the dialog closes. Its response
                                // arrives later, so the order has no effect on the result.
                                getAccount();
                                selfDialog.dismiss();

                            }
                        });
                        selfDialog.show();
                        // Outside taps are blocked after show(), together with
                        // setCancelable(false), so the only way out is the button.
                        selfDialog.setCanceledOnTouchOutside(false);
                    } else {
                        getData();
                    }

                }
            }
        });
    }

}
