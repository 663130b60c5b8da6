/*
 * Second step of credit-card binding. It reads the card number and protocol data from the
 * launching intent as JSON, shows the two protocol names as tappable links, and collects name, ID
 * number, security code, expiry, phone and SMS code. Tapping the code link requests an SMS code
 * for the phone and card number, and the countdown starts only on a type-0 reply. The camera icon
 * can refill the card number from bank-card recognition. The bind button checks the fields in
 * order and posts them with both protocol versions; on success it broadcasts a LoginMessage and,
 * on a type-1 reply, opens a deep link.
 */
package com.example.qrbus;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalveDex.BaseWebActivity;
import com.rendaTro.CommonUtil;
import com.rendaTro.TimerDownUtil;
import com.rendaTro.WebUtil;
import com.melrotra.TokenSavemanager;
import com.ralneDex.message.LoginMessage;
import com.example.qrbus.bean.OpenCreditInfoBean;
import com.example.qrbus.dialog.QrMoYearDialog;
import com.example.qrbus.dialog.SelfShowDialog;
import com.example.qrbus.util.QrConstant;
import com.google.gson.Gson;
import com.rallatia.operationModle.custom__bus.XBaseActivity;
import com.rentarex.HttpPush;
import com.rentarex.ReaquestBody.RequestBody;
import com.rentarex.ResponseBody.ResponseBody;
import com.rentarex.ServerResponseListener;
import com.yunmai.cc.bank.card.vo.BankCardInfo;
import com.yunmai.cc.idcard.activity.CameraActivity;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 绑定
 */
public class QrOpenCreditCardActivity extends XBaseActivity {

    /**
     * Extra keys written by intentFor and read in onCreate; INTENT_INFO carries the
     * OpenCreditInfoBean as Gson JSON.
     */
    public static final String INTENT_TYPE = "type";
    public static final String INTENT_INFO = "intent_info";

    private EditText editName;
    private EditText editIdCard;
    EditText safyCode;
    EditText verification_code;
    EditText phone;
    TextView creditCard;
    Button button;
    TextView termoOfValidity;
    ImageView safyCode_image;
    ImageView termoOfValidity_image;
    ImageView bank_photo;
    TextView get_verification_code;
    TimerDownUtil timerDownUtil;
    TextView tvTips;

    /**
     * Request code for bank-card recognition: takePhoto picks the bank-card camera for it, and
     * onActivityResult acts only on it.
     */
    private final int BANK_CODE = 3;

    /**
     * Parsed once in onCreate; initView and bindCreditCard both read its protocol data, always
     * taking index 0 of the bank protocol list.
     */
    private OpenCreditInfoBean mInfoBean;

    //0：开通；1：换绑
    int type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.qr_creditcard_layout);

        // Within this class the type only chooses the page title in initView.
        type = getIntent().getIntExtra(INTENT_TYPE, 0);

        String json = getIntent().getStringExtra(INTENT_INFO);
        // Without card info initView could not build the protocol links, so the screen toasts and
        // closes before initView runs.
        if (json == null || json.isEmpty()) {
            CommonUtil.showToast(this, "未获取到卡信息");
            finish();
            return;
        }

        mInfoBean = new Gson().fromJson(json, OpenCreditInfoBean.class);

        initView();
    }

    @Override
    protected void initView() {
        super.initView();

        initTop();

        if (type == 1){
            top_title.setText("更换信用卡");
        }else{
            top_title.setText("信用卡免密支付");
        }

        tvTips = (TextView)findViewById(R.id.tv_tip);

        // QrOpenCreditCardFirstActivity launches this screen only after checking that the bank
        // protocol list is non-empty, and get(0) relies on that check.
        String upName = mInfoBean.getProtocolBean().getUpProtocol().getProtocolName();
        String upUrl = mInfoBean.getProtocolBean().getUpProtocol().getProtocolUrl();
        String bankName = mInfoBean.getProtocolBean().getBankProtocol().get(0).getProtocolName();
        String bankUrl = mInfoBean.getProtocolBean().getBankProtocol().get(0).getProtocolUrl();


        // The span offsets follow this layout: the two-character prefix, the first name, a
        // one-character separator, then the bank name. With a four-character upName the first link
        // covers 2..6, the separator sits at 6, and the second link runs from 7 to the end.
        String text = "查看" + upName + "、" + bankName;
        // 创建一个 SpannableString对象
        SpannableString sb = new SpannableString(text);
        // 设置点击事件
        sb.setSpan(
                new MyClickableSpan(this, upName, upUrl),
                2, 2 + upName.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(
                new MyClickableSpan(this, bankName, bankUrl),
                3 + upName.length(), sb.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 设置文本
        tvTips.setText(sb);
        // 开始响应点击事件
        tvTips.setMovementMethod(LinkMovementMethod.getInstance());

        creditCard = (TextView) findViewById(R.id.creditCard);
        creditCard.setText(mInfoBean.getCardNum());

        editIdCard = (EditText)findViewById(R.id.idcard);

        editName = (EditText) findViewById(R.id.name);

        safyCode = (EditText) findViewById(R.id.safyCode);
        bank_photo = (ImageView) findViewById(R.id.bank_photo);
        // The only call to takePhoto in this class passes BANK_CODE, so the bank-card camera
        // opens.
        bank_photo.setOnClickListener(v -> takePhoto(BANK_CODE));

        button = findViewById(R.id.button);
        button.setText("同意协议并绑定信用卡");
        button.setOnClickListener(v -> bindCreditCard());
        termoOfValidity = (TextView) findViewById(R.id.termoOfValidity);
        termoOfValidity.setOnClickListener(v -> {
            // The picked date text goes straight into the field; bindCreditCard later splits it on
            // "/".
            QrMoYearDialog dialog1 = new QrMoYearDialog(QrOpenCreditCardActivity.this, (date) -> termoOfValidity.setText(date));
            dialog1.setTitle("请选择有效期年份和月份");
            dialog1.show();
        });
        verification_code = (EditText) findViewById(R.id.verification_code);
        phone = (EditText) findViewById(R.id.phone);
        safyCode_image = (ImageView) findViewById(R.id.safyCode_image);
        safyCode_image.setOnClickListener(view -> {
            SelfShowDialog selfShowDialog = new SelfShowDialog(QrOpenCreditCardActivity.this);
            selfShowDialog.setTitle("安全码说明");
            selfShowDialog.setTitleImg(R.mipmap.qr_anquanma);
            selfShowDialog.setMessage("填写银行卡背面末三位数字，如图：填写数字035");
            selfShowDialog.show();
        });
        termoOfValidity_image = (ImageView) findViewById(R.id.termoOfValidity_image);
        termoOfValidity_image.setOnClickListener(view -> {
            SelfShowDialog selfShowDialog = new SelfShowDialog(QrOpenCreditCardActivity.this);
            selfShowDialog.setTitle("有效期说明");
            selfShowDialog.setTitleImg(R.mipmap.qr_youxiaoqi);
            selfShowDialog.setMessage("有效期是打印在信用卡正面卡号下方的一串数字。如图：03/20为月份/年");
            selfShowDialog.show();
        });

        get_verification_code = (TextView) findViewById(R.id.get_verification_code);
        // Built with 60000 and 1000 ms; in this class it is started only from getVerificationCode,
        // after a successful type-0 reply.
        timerDownUtil = new TimerDownUtil(get_verification_code, 60000L, 1000L);
        get_verification_code.setOnClickListener(view -> {
            // The phone must pass CommonUtil.isMobileNO before any code request is sent, whereas
            // bindCreditCard checks only its length.
            if (!CommonUtil.isMobileNO(phone.getText().toString().trim())) {
                CommonUtil.showToast(QrOpenCreditCardActivity.this, "请填写正确的手机号码");
                return;
            }
            getVerificationCode();
        });
    }

    /**
     * Opens BaseWebActivity with the protocol title and URL as extras when its text range is
     * tapped. The activity is held through a WeakReference, so the span stored in the TextView's
     * text does not keep a strong reference to it.
     */
    private static class MyClickableSpan extends ClickableSpan {
        private final WeakReference<XBaseActivity> activityRef;
        private final String title;
        private final String url;

        public MyClickableSpan(XBaseActivity activity, String title, String url) {
            this.activityRef = new WeakReference<>(activity);
            this.title = title;
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            // 在 Activity 中执行点击操作
            XBaseActivity activity = activityRef.get();

            Intent intent = new Intent(activity, BaseWebActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("url", url);

            activity.startActivity(intent);
        }
    }

    /**
     * 获取验证码
     */
    private void getVerificationCode() {
        // Sends the trimmed phone and the card number currently shown, which may come from the
        // intent or from bank-card recognition.
        RequestBody requestBody = new RequestBody();
        requestBody.setParam("phone", phone.getText().toString().trim());
        requestBody.setParam("accountNo", creditCard.getText().toString());

        HttpPush.getInstance().startRequest(this, requestBody, WebUtil.newUrl + QrConstant.bankAuthcode, new ServerResponseListener() {
            @Override
            public void response(ResponseBody responseBody) {
                // The countdown runs only when code is 1 and the map's type, turned into a string,
                // equals "0". The server message is toasted whatever the code.
                if (responseBody.getCode() == 1) {
                    if (responseBody.getMap() != null && responseBody.getMap().containsKey("type") && (responseBody.getMap().get("type")+"").equals("0")) {
                        timerDownUtil.start();
                    }
                }

                if (!(TextUtils.isEmpty(responseBody.getMsg()))) {
                    CommonUtil.showToast(QrOpenCreditCardActivity.this, responseBody.getMsg());
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Recognition results arrive with result code 200 and a BankCardInfo under "bankcardinfo";
        // an empty number leaves the shown card number unchanged.
        if (resultCode == 200 && requestCode == BANK_CODE) {//银行卡识别获得
            BankCardInfo bankCardInfo = (BankCardInfo) data.getSerializableExtra("bankcardinfo");
            if (!TextUtils.isEmpty(bankCardInfo.getNum()))
                creditCard.setText(bankCardInfo.getNum());
        }
    }


    /**
     * Asks for storage and camera permissions through checkPermission, then opens the ID-card
     * camera for any code other than BANK_CODE and the bank-card camera otherwise. The code comes
     * back to onActivityResult as requestCode.
     */
    public void takePhoto(final int code) {
        checkPermission(() -> {
            Intent intent = new Intent();
            if (code != BANK_CODE) {
                intent.setClass(this, CameraActivity.class);
            } else {
                intent.setClass(this, com.ym.cc.bank.card.activity.CameraActivity.class);
            }
            startActivityForResult(intent, code);

        }, R.string.qr_photo_stronge_bankandidcard, new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
        });
    }

    /**
     * 绑定信用卡
     */
    private void bindCreditCard() {
        // The checks run in this order, and the first failure toasts and returns, so each tap
        // shows at most one message.
        if (creditCard.getText().toString().isEmpty()) {
            CommonUtil.showToast(this, "请填写信用卡号");
            return;
        }

        if (editIdCard.getText().toString().isEmpty()) {
            CommonUtil.showToast(this, "请填写身份证号！");
            return;
        }

        if (editName.getText().toString().isEmpty()) {
            CommonUtil.showToast(this, "请填写姓名！");
            return;
        }

        // The security code must be exactly three characters and the phone exactly 11, with no
        // other format check here.
        if (safyCode.getText().toString().length() != 3) {
            CommonUtil.showToast(this, "安全码");
            return;
        }

        if (termoOfValidity.getText().toString().isEmpty()) {
            CommonUtil.showToast(this, "请填写有效期");
            return;
        }

        if (phone.getText().toString().length() != 11) {
            CommonUtil.showToast(this, "请填写手机号");
            return;
        }

        if (verification_code.getText().toString().isEmpty()) {
            CommonUtil.showToast(this, "请填写验证码");
            return;
        }

        RequestBody requestBody = new RequestBody();
        requestBody.setParam("userId", TokenSavemanager.userId());
        requestBody.setParam("cardNo", creditCard.getText().toString());
        requestBody.setParam("customerName", editName.getText().toString());
        requestBody.setParam("certifId", editIdCard.getText().toString());
        requestBody.setParam("phone", phone.getText().toString());
        requestBody.setParam("cvn", safyCode.getText().toString());

        //年月
        String[] termo = termoOfValidity.getText().toString().split("/");
        // The two parts are swapped, second before first: a field holding 03/20 splits into 03 and
        // 20 and gives 2003.
        requestBody.setParam("expired", termo[1]+termo[0]);

        requestBody.setParam("code", verification_code.getText().toString());

        //协议版本号
        requestBody.setParam("upProtocolVersion", mInfoBean.getProtocolBean().getUpProtocol().getProtocolVersion());
        // Both versions come from the protocols shown as links, with the bank list read at index 0
        // as in initView.
        requestBody.setParam("bankProtocolVersion", mInfoBean.getProtocolBean().getBankProtocol().get(0).getProtocolVersion());

        HttpPush.getInstance().startRequest(QrOpenCreditCardActivity.this, requestBody, WebUtil.newUrl + QrConstant.creditOpen, (ServerResponseListener) (responseBody) -> {
            // A code other than 1 shows nothing. On success the message is toasted and a
            // LoginMessage goes to the default EventBus; a map type of "1" also starts a deep-link
            // intent. This screen is not finished here.
            if (responseBody.getCode() == 1) {
                Map map = responseBody.getMap();

                if (!TextUtils.isEmpty(responseBody.getMsg())) {
                    CommonUtil.showToast(QrOpenCreditCardActivity.this, responseBody.getMsg());
                }

                EventBus.getDefault().post(new LoginMessage());

                if (map != null && map.containsKey("type") && (map.get("type") + "").equals("1")) {
                    Intent intent = new Intent();
                    intent.setData(Uri.parse("eltevo://www.main.com"));
                    startActivity(intent);
                }
            }

        });
    }

    /**
     * Serializes the bean with Gson so that onCreate can rebuild it; type is 0 to open and 1 to
     * change the card.
     */
    public static Intent intentFor(Context context, int type , OpenCreditInfoBean bean){
        Intent v = new Intent(context, QrOpenCreditCardActivity.class);
        v.putExtra(INTENT_TYPE, type);
        v.putExtra(INTENT_INFO, new Gson().toJson(bean));
        return v;
    }

}
