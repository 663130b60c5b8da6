/*
 * Binds a debit card: it shows the card number and protocol links from an OpenCreditInfoBean
 * passed in as JSON, lets the user type or scan the ID name and number, and requests a
 * verification code for the phone and card. commit posts every field plus both protocol versions
 * to create the account, and the int flag chosen by the caller picks the next screen on success;
 * flag 3 can go on into a refund request. Camera screens report back through onActivityResult,
 * keyed by the same request codes takePhoto launches with. onCreate must parse mInfoBean before
 * initView reads it.
 */
package com.example.qrbus;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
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
import com.jalveDex.Mlog;
import com.rendaTro.CommonUtil;
import com.rendaTro.TimerDownUtil;
import com.rendaTro.WebUtil;
import com.melrotra.TokenSavemanager;
import com.example.qrbus.bean.OpenCreditInfoBean;
import com.example.qrbus.dialog.SelfDialog;
import com.example.qrbus.util.QrConstant;
import com.google.gson.Gson;
import com.rallatia.operationModle.custom__bus.XBaseActivity;
import com.rentarex.HttpPush;
import com.rentarex.ReaquestBody.RequestBody;
import com.yunmai.cc.bank.card.vo.BankCardInfo;
import com.yunmai.cc.idcard.activity.CameraActivity;
import com.yunmai.cc.idcard.vo.IdCardInfo;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONObject;

public class QrDebitCardActivity extends XBaseActivity {
    /**
     * Extra keys read in onCreate; intentFor writes the same three keys, two of them as literal
     * strings equal to these values.
     */
    public static final String INTENT_INFO="intent_info";
    public static final String INTENT_PW="intent_pw";
    public static final String INTENT_FLAG="intent_flag";
    TextView get_verification_code,tvTips;
    Button button;
    ImageView bank_photo,idcard_photo;
    EditText verification_code,phone,name,idcard;
    TextView bank_num;
    /**
     * Caller-chosen mode, 0 when the extra is absent; initView uses 4 and 6 for titles and button
     * text, and commit routes on 1 through 6, so any other value creates the account and leaves
     * the user on this screen.
     */
    int flag;
    /**
     * Starts empty and stays so if the extra is absent; an empty or null pw sends the user to
     * QrPayPasswordActivity before the flag's own target.
     */
    String pw="";
    /**
     * Built in initView over 60000 ms with 1000 ms steps, and started only after a successful code
     * request.
     */
    TimerDownUtil timerDownUtil;

    /**
     * Set in onCreate before initView; initView and commit both read its protocol bean, so it must
     * be non-null before either runs.
     */
    private OpenCreditInfoBean mInfoBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qr_debit_card_layout);
        flag = getIntent().getIntExtra(INTENT_FLAG,0);
        if (getIntent().hasExtra(INTENT_PW)){
            pw = getIntent().getStringExtra(INTENT_PW);
        }
        Gson gson = new Gson();
        String info = getIntent().getStringExtra(INTENT_INFO);
        // Without card info nothing can be shown, so the screen toasts and closes; the return
        // keeps initView from running on a null bean.
        if (info==null || info.isEmpty()){
            CommonUtil.showToast(this,"未获取到卡信息");
            finish();
            return;
        }
        mInfoBean = gson.fromJson(info,OpenCreditInfoBean.class);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        initTop();
        top_title.setText("绑定银联借记卡");
        if (flag==4){
            top_title.setText("更换银联借记卡");
        } else
        if (flag==6){
            top_title.setText("银联协议");
        }

        tvTips=(TextView)findViewById(R.id.tv_tip);
        String upTitle=mInfoBean.getProtocolBean().getUpProtocol().getProtocolName();
        String upContent=mInfoBean.getProtocolBean().getUpProtocol().getProtocolUrl();
        //暂时只有一个银联
        String bankTile=mInfoBean.getProtocolBean().getBankProtocol().get(0).getProtocolName();
        String bankContent= mInfoBean.getProtocolBean().getBankProtocol().get(0).getProtocolUrl();
        // The prefix is two characters, then upTitle, one separator character, then bankTile; with
        // a 4-character upTitle the first link covers [2,6), the separator sits at 6 and the
        // second link runs from 7 to the end.
        SpannableString text = new SpannableString("查看"+upTitle+"、"+bankTile);
        text.setSpan(new MyClickableSpan(this,upTitle,upContent),2,upTitle.length()+2,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Only the first bank protocol is linked, the same one whose version commit sends.
        text.setSpan(new MyClickableSpan(this,bankTile,bankContent),3+upTitle.length(),text.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//使指定区间文字可点击

        tvTips.setText(text);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans.
        tvTips.setMovementMethod(LinkMovementMethod.getInstance());

        bank_num = (TextView) findViewById(R.id.bank_num);
        // Prefilled from the bean; a bank card scan can overwrite it, and commit sends whatever it
        // then holds.
        bank_num.setText(mInfoBean.getCardNum());
        idcard = (EditText) findViewById(R.id.idcard);
        idcard_photo = (ImageView)findViewById(R.id.idcard_photo);
        name = (EditText) findViewById(R.id.name);
        bank_photo = (ImageView)findViewById(R.id.bank_photo);

        verification_code = (EditText) findViewById(R.id.verification_code);
        phone = (EditText)findViewById(R.id.phone);

        get_verification_code = (TextView) findViewById(R.id.get_verification_code);
        get_verification_code.setOnClickListener(v -> getVerificationCode());
        button = (Button)findViewById(R.id.button);
        if (flag ==6){
            button.setText("同意协议");
        }else {
            button.setText("同意协议并绑定银联借记卡");
        }
        button.setOnClickListener(v -> commit());

        bank_photo.setOnClickListener(v -> this.takePhoto(BANK_CODE));
        idcard_photo.setOnClickListener(v -> this.takePhoto(TAKEZHENGMIAN_CODE));

        // The countdown view is the same TextView that triggers code requests.
        timerDownUtil = new TimerDownUtil(get_verification_code, 60000, 1000);
    }

    /**
     * Checks run in a fixed order and the first empty field toasts and stops; values are not
     * trimmed, so a field holding only spaces passes.
     */
    private void commit() {
        if (idcard.getText().toString().isEmpty()){
            CommonUtil.showToast(this, "请填写身份证号！");
            return;
        }
        if (name.getText().toString().isEmpty()) {
            CommonUtil.showToast(this, "请填写姓名！");
            return;
        }

        if (bank_num.getText().toString().isEmpty()){
            CommonUtil.showToast(this, "请填写银行卡号！");
            return;
        }

        if (phone.getText().toString().isEmpty()){
            CommonUtil.showToast(this, "请填写手机号！");
            return;
        }

        if (verification_code.getText().toString().isEmpty()){
            CommonUtil.showToast(this, "获取验证码！");
            return;
        }
        RequestBody paramvalues = new RequestBody();
        paramvalues.setParam("userId", TokenSavemanager.userId());
        paramvalues.setParam("cardNo", bank_num.getText().toString());
        paramvalues.setParam("phone", phone.getText().toString());
        paramvalues.setParam("idCard", idcard.getText().toString());
        paramvalues.setParam("chName", name.getText().toString());
        paramvalues.setParam("code", verification_code.getText().toString());
        // Both versions come from the bean, so the server is told which protocol texts the user
        // was shown.
        paramvalues.setParam("upProtocolVersion", mInfoBean.getProtocolBean().getUpProtocol().getProtocolVersion());
        paramvalues.setParam("bankProtocolVersion", mInfoBean.getProtocolBean().getBankProtocol().get(0).getProtocolVersion());

        // Only code 1 is acted on; any other response is dropped with no toast.
        HttpPush.getInstance().startRequest(this,paramvalues,WebUtil.newUrl + QrConstant.createAccount, response -> {
            if (response.getCode() == 1) {
                if (!response.getMsg().isEmpty()) {
                    CommonUtil.showToast(this, response.getMsg());
                }
                Map map = response.getMap();
                // Only type "1" moves on; any other type just leaves the message shown above.
                if (map.containsKey("type")) {
                    if (map.get("type").toString().equals("1")) {//开通
                        if (flag == 1) {//开通钱包--》完成
                            Intent intent;
                            // An empty pw routes to QrPayPasswordActivity first; the flag extra
                            // goes with either target.
                            if(TextUtils.isEmpty(pw)){
                                intent = new Intent(this, QrPayPasswordActivity.class);
                            }else{
                                intent = new Intent(this, QrCongratulationsOpenedActivity.class);
                            }

                            intent.putExtra("flag", flag);
                            startActivity(intent);
                            finish();
                        } else if (flag == 2) {//充值--》充值
                            Intent intent;
                            if(TextUtils.isEmpty(pw)){
                                intent = new Intent(this, QrPayPasswordActivity.class);
                            }else{
                                intent = new Intent(this, QrRechargeActivity.class);
                            }
                            intent.putExtra("flag", flag);
                            startActivity(intent);
                            finish();
                        }else if (flag == 3) {//退出钱包--》退款
                            // Flag 3 asks before refunding; the dialog is not cancelable, so the
                            // user must pick refund, which calls refund, or close, which finishes
                            // this screen.
                            SelfDialog selfDialog = new SelfDialog(this);
                            selfDialog.setMessage("添加银行卡成功，退款将在7-15个工作日内退回至该卡，期间您将无法使用春城通乘车码功能，如需再次使用，需在退款成功后重新交纳押金，是否确定申请退押金与余额？");
                            selfDialog.setYesOnclickListener("确定退款", () -> {
                                selfDialog.dismiss();
                                refund();
                            });
                            selfDialog.setNoOnclickListener("暂不退款", () -> {
                                selfDialog.dismiss();
                                finish();
                            });
                            selfDialog.show();
                            selfDialog.setCancelable(false);

                        }else if (flag == 4) {//更换绑定银行卡--》原路线
                            // Flag 4 just closes, returning to whatever screen opened this one.
                            finish();
                        }else if (flag == 5||flag==6) {//修改关联--》修改
                            Intent intent;
                            if(TextUtils.isEmpty(pw)){
                                intent = new Intent(this, QrPayPasswordActivity.class);
                            }else{
                                intent = new Intent(this, QrRechargeRevisionActivity.class);
                            }
                            intent.putExtra("flag", flag);
                            startActivity(intent);
                            finish();

                        }
                    }

                }

            }

        });
    }

    /**
     * 退款
     */
    private void refund() {
        // Posts the user id as "id"; on code 1 with type "1" it opens QrReturnDepositActivity
        // carrying the server message and finishes, otherwise it only toasts a non-empty message.
        RequestBody paramvaluesGuZhang = new RequestBody();
        paramvaluesGuZhang.setParam("id", TokenSavemanager.userId());
        HttpPush.getInstance().startRequest(this, paramvaluesGuZhang, WebUtil.newUrl + QrConstant.closAccount, response -> {
            if (response.getCode() == 1) {//申请成功
                Map map = response.getMap();
                if (map.containsKey("type") && (map.get("type")+"").equals("1")){//需要填写信息
                    Intent intent = new Intent(this, QrReturnDepositActivity.class);
                    intent.putExtra("msg",response.getMsg());
                    startActivity(intent);
                    finish();

                }else {
                    if (!TextUtils.isEmpty(response.getMsg())) {
                        CommonUtil.showToast(this, response.getMsg());
                    }
                }
            } else {
               //失败
                if (TextUtils.isEmpty(response.getMsg())) {
                    return;
                }
                CommonUtil.showToast(this, response.getMsg());

            }
        });
    }

    /**
     * No local check runs, so an empty phone is still sent; the phone is trimmed but the card
     * number is not. The countdown starts only for code 1 with type "0", while a non-empty message
     * is toasted on every outcome.
     */
    private void getVerificationCode(){
        RequestBody paramvalues = new RequestBody();
        paramvalues.setParam("phone",phone.getText().toString().trim());
        paramvalues.setParam("accountNo",bank_num.getText().toString());
        HttpPush.getInstance().startRequest(this,paramvalues, WebUtil.newUrl +QrConstant.bankAuthcode, response -> {
            if (response.getCode() == 1) {
                if (response.getMap()!=null  && response.getMap().containsKey("type")
                        && (response.getMap().get("type")+"").equals("0")) {//获取成功
                    timerDownUtil.start();
                }

            }
            if (!TextUtils.isEmpty(response.getMsg())) {
                CommonUtil.showToast(this, response.getMsg());
            }
        });
    }
    /**
     * 拍照
     */
    private final int TAKEFANMIAN_CODE = 4;
    /**
     * Each code is both the startActivityForResult request code and, for the ID camera, the
     * takeCode extra; onActivityResult dispatches on it.
     */
    private final int TAKEZHENGMIAN_CODE = 2;
    private final int BANK_CODE = 3;
    /**
     * The camera launch is handed to checkPermission as a callback, together with a rationale
     * string and the storage and camera permissions.
     */
    public void takePhoto(final int code) {
        checkPermission(() -> {
            Intent intent = new Intent();
            // Every code other than BANK_CODE opens the ID camera and passes the code on as
            // takeCode.
            if(code != BANK_CODE) {
                intent.setClass(QrDebitCardActivity.this, CameraActivity.class);
                intent.putExtra("takeCode", code);
            }else{
                intent.setClass(QrDebitCardActivity.this, com.ym.cc.bank.card.activity.CameraActivity.class);
            }
            startActivityForResult(intent, code);
        },
                R.string.qr_photo_stronge_bankandidcard,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,

                Manifest.permission.CAMERA});
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 200 is handled; any other result leaves the form unchanged.
        if (resultCode == 200) {
            if (requestCode == BANK_CODE) {
                BankCardInfo bankcardInfo = (BankCardInfo) data.getSerializableExtra("bankcardinfo");
                // An empty scanned number keeps the current one.
                if (!TextUtils.isEmpty(bankcardInfo.getNum())){
                    bank_num.setText(bankcardInfo.getNum());
                }

            } else if (requestCode == TAKEZHENGMIAN_CODE) {
                IdCardInfo idCardInfo = (IdCardInfo) data.getSerializableExtra("idcardinfo");
                if(idCardInfo!=null){
                    try {
                        // The ID result is GBK-encoded JSON; for
                        // {"Name":{"value":..},"Num":{"value":..}} with both values non-empty,
                        // both fields are filled.
                        String str1 = new String(idCardInfo.getCharInfo(), "gbk");
                        JSONObject idCardData = new JSONObject(str1);
                        // If either top-level key is missing nothing happens and no toast is
                        // shown; if either value is missing or empty, neither field changes and a
                        // toast asks for the portrait side.
                        if(idCardData.has("Name") && idCardData.has("Num")){
                            JSONObject nameJson = idCardData.getJSONObject("Name");
                            JSONObject numJson = idCardData.getJSONObject("Num");
                            if (nameJson.has("value") && !TextUtils.isEmpty(nameJson.getString("value"))){
                                if (numJson.has("value") && !TextUtils.isEmpty(numJson.getString("value"))){
                                    name.setText(nameJson.getString("value"));
                                    idcard.setText(numJson.getString("value"));
                                }else{
                                    CommonUtil.showToast(this,"请拍摄身份证人像面");
                                }
                            }else{
                                CommonUtil.showToast(this,"请拍摄身份证人像面");
                            }
                        }
                    } catch (Exception e) {
                        // Decoding and JSON errors are logged and shown as a toast, and the form
                        // keeps its previous values.
                        Mlog.e("QrDebitCardActivity",e.getMessage());
                        CommonUtil.showToast(this,"请拍摄身份证人像面");
                    }
                }
            }
        }
    }
    /**
     * The bean travels as a Gson JSON string, which onCreate parses back into an
     * OpenCreditInfoBean.
     */
    public static Intent intentFor(Context context,int flag,String pw,OpenCreditInfoBean infoBean){
        Gson gson = new Gson();
        String json = gson.toJson(infoBean);
        return new Intent(context, QrDebitCardActivity.class)
                .putExtra("intent_flag",flag)
                .putExtra("intent_pw",pw)
                .putExtra(INTENT_INFO,json);

    }
    /**
     * 点击文本子串打开协议网页
     */
    private static class MyClickableSpan extends ClickableSpan {
        /**
         * Held weakly so a span kept by the TextView does not keep the activity strongly
         * reachable.
         */
        private final WeakReference<XBaseActivity> activityRef;
        private final String title,url;
        public MyClickableSpan(XBaseActivity activity, String svgTitle, String svgUrl) {
            activityRef = new WeakReference<>(activity);
            title = svgTitle;
            url = svgUrl;

        }
        @Override
        public void onClick(View widget) {
            // Opens BaseWebActivity with the link's title and url as extras.
            XBaseActivity activity = activityRef.get();
            Intent intent = new Intent(activity,BaseWebActivity.class);
            intent.putExtra("title",title);
            intent.putExtra("url",url);
            activity.startActivity(intent);
        }
    }


}
