/*
 * Collects the identity and bank-card details needed to bind a card, filling the name and ID
 * number from camera recognition of both ID-card sides, the card number from a bank-card camera
 * scan, and the phone number and SMS code from typing. takePhoto opens a camera screen under a
 * request code after a permission check. onActivityResult parses what comes back, and setIdCard
 * copies the parsed name and number only once both sides are captured. Text watchers call
 * comfirmResult so the next-step button is enabled only when all six fields are filled. Tapping it
 * checks the ID length, uploads both photos, then runs comitData, whose reply may lead to the
 * pay-password screen or to a refund prompt handled by refund.
 */
package com.example.qrbus;

import android.Manifest;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalveDex.BaseWebActivity;
import com.rendaTro.CommonUtil;
import com.rendaTro.TimerDownUtil;
import com.rendaTro.WebUtil;
import com.melrotra.TokenSavemanager;
import com.example.qrbus.dialog.SelfDialog;
import com.example.qrbus.util.QrConstant;
import com.rallatia.operationModle.custom__bus.XBaseActivity;
import com.permission_request.PermissionActivity;
import com.rentarex.HttpPush;
import com.rentarex.ReaquestBody.RequestBody;
import com.rentarex.ResponseBody.ResponseBody;
import com.rentarex.ServerResponseListener;
import com.yunmai.cc.bank.card.vo.BankCardInfo;
import com.yunmai.cc.idcard.vo.IdCardInfo;

import java.util.Map;

import org.json.JSONObject;

/**
 * 已开通信息编辑
 */

public class QrOpenedEditerActivity extends XBaseActivity {
    EditText idcard;
    EditText name;
    EditText pinyin;
    EditText bankNum;
    ImageView bankPhoto;
    EditText phone;
    EditText verificationCode;
    TextView get_verification_code;
    Button button;
    TimerDownUtil timerDownUtil;
    TextView qustion;
    ImageView idcard_zhengmian;
    ImageView idcard_zhengmian_add;
    ImageView idcard_fanmian;
    ImageView idcard_fanmian_add;
    /**
     * File path of the captured front-side photo, with the empty string meaning not captured yet.
     * onSaveInstanceState tests isEmpty before saving it, and the next-step handler decodes it
     * with BitmapFactory.
     */
    private String zhengmianImage = "";
    private String fanmianImage = "";
    /**
     * userName and userId hold the name and ID number read from the front side. They stay off
     * screen until setIdCard finds both sides captured, and they are saved across recreation.
     */
    String userName = "";
    String userId = "";
    String imgurl;
    String ukey;
    /**
     * Expiry string taken from the back side's validity period in onActivityResult; comitData will
     * not send a request while it is empty.
     */
    String date = "";
    SelfDialog selfDialog;
    /**
     * Read from the launching intent in onCreate, defaulting to 0. It picks what follows a
     * successful submission in comitData: 1 or 2 open the pay-password screen, and 3 offers a
     * refund.
     */
    int flag;
    /**
     * Shared watcher for the ID, pinyin, card number, phone and code fields; only afterTextChanged
     * acts, re-checking whether the button may be enabled.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            comfirmResult();
        }
    };
    /**
     * The three request codes are distinct so onActivityResult can tell which camera returned. The
     * two ID-side codes are also passed to the camera as takeCode.
     */
    private final int TAKEFANMIAN_CODE = 4;
    private final int TAKEZHENGMIAN_CODE = 2;
    private final int BANK_CODE = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qr_opened_editer);
        // Read before initView so flag is set before any submission can happen.
        flag = getIntent().getIntExtra("flag", 0);
        initView();
        // Only the parsed name and number and the photo paths are restored; the front and contrary
        // keys exist only if a path was non-empty when saved.
        if (savedInstanceState != null) {
            userName = savedInstanceState.getString("userName");
            userId = savedInstanceState.getString("userId");
            if (savedInstanceState.containsKey("front")) {
                zhengmianImage = savedInstanceState.getString("front");
                // Glide's memory and disk caches are bypassed, so the thumbnail is always read
                // from the file at this path.
                Glide.with(this).load(zhengmianImage).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(idcard_zhengmian);
                // Hiding the add overlay marks the front side as captured; setIdCard tests this
                // visibility rather than the path.
                idcard_zhengmian_add.setVisibility(View.GONE);
            }
            if (savedInstanceState.containsKey("contrary")) {
                fanmianImage = savedInstanceState.getString("contrary");
                Glide.with(this).load(fanmianImage).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(idcard_fanmian);
                idcard_fanmian_add.setVisibility(View.GONE);
            }
        }

    }

    @Override
    protected void initView() {
        super.initView();
        initTop();
        top_title.setText("绑定银行卡");
        idcard = (EditText) findViewById(R.id.idcard);
        name = (EditText) findViewById(R.id.name);
        // Each change to the name rebuilds pinyin from the trimmed name. Setting pinyin also fires
        // the shared watcher on that field.
        name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                pinyin.setText("");
                pinyin.setText(CommonUtil.getPinYin(name.getText().toString().trim()));
                comfirmResult();
            }
        });
        idcard_zhengmian = (ImageView) findViewById(R.id.idcard_zhengmian);
        idcard_zhengmian_add = (ImageView) findViewById(R.id.idcard_zhengmian_add);
        idcard_zhengmian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto(TAKEZHENGMIAN_CODE);
            }
        });
        idcard_fanmian = (ImageView) findViewById(R.id.idcard_fanmian);
        idcard_fanmian_add = (ImageView) findViewById(R.id.idcard_fanmian_add);
        idcard_fanmian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto(TAKEFANMIAN_CODE);
            }
        });

        pinyin = (EditText) findViewById(R.id.pinyin);
        bankNum = (EditText) findViewById(R.id.bank_num);
        bankPhoto = (ImageView) findViewById(R.id.bank_photo);
        phone = (EditText) findViewById(R.id.phone);
        verificationCode = (EditText) findViewById(R.id.verification_code);
        button = (Button) findViewById(R.id.button);
        qustion = (TextView) findViewById(R.id.qustion);
        qustion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(QrOpenedEditerActivity.this, BaseWebActivity.class);
                intent.putExtra("title", "银行卡列表");
                intent.putExtra("url",  WebUtil.newUrl + QrConstant.bank_list);
                startActivity(intent);
            }
        });
        bankPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto(BANK_CODE);
            }
        });
        idcard.addTextChangedListener(textWatcher);
        // Tapping the ID field only opens a dialog. With no text it asks for both ID sides;
        // otherwise it says to re-upload to change the number, because the value comes from
        // recognition through setIdCard.
        idcard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (idcard.getText().toString().equals("")) {
                    selfDialog.setMessage("请上传身份证正反面");
                    selfDialog.show();
                } else {
                    selfDialog.setMessage("如需修改请重新上传身份证正反面");
                    selfDialog.show();
                }

            }
        });

        pinyin.addTextChangedListener(textWatcher);
        bankNum.addTextChangedListener(textWatcher);
        phone.addTextChangedListener(textWatcher);
        verificationCode.addTextChangedListener(textWatcher);
        get_verification_code = (TextView) findViewById(R.id.get_verification_code);
        get_verification_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone number must pass CommonUtil.isMobileNO before a code is requested; on
                // failure a toast is shown and no request is sent.
                if (!CommonUtil.isMobileNO(phone.getText().toString().trim())) {
                    CommonUtil.showToast(QrOpenedEditerActivity.this, "请填写正确的手机号码");
                    return;
                }

                getVerificationCode();
            }
        });
        // Countdown on the get-code view over 60000 ms in 1000 ms steps. It is started only by a
        // successful reply in getVerificationCode.
        timerDownUtil = new TimerDownUtil(get_verification_code, 60000, 1000);
        button.setText("下一步");
        // Starts disabled; from here on only comfirmResult changes the enabled state.
        button.setEnabled(false);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the trimmed length is checked, so 17 or 19 characters stop here with a
                // toast, while any 18 characters go on.
                if (idcard.getText().toString().trim().length() != 18) {
                    CommonUtil.showToast(QrOpenedEditerActivity.this, "身份证号位数有误");
                    return;
                }
                // Both photos are decoded from their stored paths and uploaded with the ID number.
                // comitData runs only from the upload's finish callback, so the form is sent after
                // the upload completes.
                QrConstant.uploadPictures(QrOpenedEditerActivity.this, BitmapFactory.decodeFile(zhengmianImage), BitmapFactory.decodeFile(fanmianImage), idcard.getText().toString().trim(), new QrConstant.UpListenner() {
                    @Override
                    public void finish() {
                        comitData();
                    }
                });
            }
        });
        // The shared dialog is built at the end of initView, but the listeners above use it only
        // when tapped later; its confirm button just dismisses it.
        selfDialog = new SelfDialog(this);
        selfDialog.setYesOnclickListener("确定", new SelfDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                selfDialog.dismiss();
            }
        });
        findViewById(R.id.click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }

    //跳转拍照页
    public void takePhoto(final int code) {

        // The camera screen is opened from the superPermission callback, and the request passes a
        // rationale string resource with the storage and camera permissions.
        checkPermission(new PermissionActivity.CheckPermListener() {
            @Override
            public void superPermission() {
                Intent intent = new Intent();
                // Both ID sides use the ID-card camera, with takeCode telling it which side; the
                // bank code uses the bank-card camera. The request code equals code, so the result
                // is routed back by it.
                if (code != BANK_CODE) {
                    intent.setClass(QrOpenedEditerActivity.this, com.yunmai.cc.idcard.activity.CameraActivity.class);
                    intent.putExtra("takeCode", code);
                } else {
                    intent.setClass(QrOpenedEditerActivity.this, com.ym.cc.bank.card.activity.CameraActivity.class);
                }
                startActivityForResult(intent, code);
            }
        }, R.string.qr_photo_stronge_bankandidcard, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Name and number are always saved, but photo paths only when set, matching the
        // containsKey checks in onCreate.
        outState.putString("userName", userName);
        outState.putString("userId", userId);
        if (!zhengmianImage.isEmpty()) {
            outState.putString("front", zhengmianImage);
        }
        if (!fanmianImage.isEmpty()) {
            outState.putString("contrary", fanmianImage);
        }
    }

    private void comitData() {
        RequestBody body = new RequestBody();
        // The user id comes from TokenSavemanager, not from the ID number read off the card.
        body.setParam("userId", TokenSavemanager.userId());
        body.setParam("cardNo", bankNum.getText().toString().trim());
        //有效期
        if (date.isEmpty()) {
            CommonUtil.showToast(this, "请重新拍摄身份证反面");
            return;
        }
        body.setParam("expired", date); //失效时间
        body.setParam("phone", phone.getText().toString().trim());
        body.setParam("idCard", idcard.getText().toString().trim());
        //姓名
        body.setParam("chName", name.getText().toString().trim());
        //拼音
        body.setParam("enName", pinyin.getText().toString().trim());
        body.setParam("code", verificationCode.getText().toString().trim());

        // A reply counts as success only with code 1 and a map whose type value, turned into a
        // string (so a number 1 or the text "1" both match), equals "1".
        HttpPush.getInstance().startRequest(this, body, WebUtil.newUrl + QrConstant.create, new ServerResponseListener() {
            @Override
            public void response(ResponseBody responseBody) {
                // With code 1 but a type other than "1", a non-empty message goes to the dialog
                // and the method returns. Every other path, success included, falls through to the
                // toast below.
                if (responseBody.getCode() == 1) {
                    if (responseBody.getMap() != null && responseBody.getMap().containsKey("type") && (responseBody.getMap().get("type") + "").equals("1")) {
                        // Flags 1 and 2 both open QrPayPasswordActivity, pass the flag on and
                        // close this screen; other flag values do nothing more here.
                        if (flag == 1) {
                            Intent intent = new Intent(QrOpenedEditerActivity.this, QrPayPasswordActivity.class);
                            intent.putExtra("flag", flag);
                            startActivity(intent);
                            finish();
                        } else if (flag == 2) {
                            Intent intent = new Intent(QrOpenedEditerActivity.this, QrPayPasswordActivity.class);
                            intent.putExtra("flag", flag);
                            startActivity(intent);
                            finish();
                        } else if (flag == 3) {
                            // A new local dialog shadows the shared field, so the form's dialog
                            // text is left unchanged. Confirm dismisses it and calls refund;
                            // decline dismisses it and closes the screen.
                            final SelfDialog selfDialog = new SelfDialog(QrOpenedEditerActivity.this);
                            selfDialog.setMessage("添加银行卡成功，退款将在7-15个工作日内退回至该卡，期间您将无法使用春城通乘车码功能，如需再次使用，需在退款成功后重新交纳押金，是否确定申请退信用保证金与余额？");
                            selfDialog.setYesOnclickListener("确定退款", new SelfDialog.onYesOnclickListener() {
                                @Override
                                public void onYesClick() {
                                    selfDialog.dismiss();
                                    refund();
                                }
                            });
                            selfDialog.setNoOnclickListener("暂不退款", new SelfDialog.onNoOnclickListener() {
                                @Override
                                public void onNoClick() {
                                    selfDialog.dismiss();
                                    finish();
                                }
                            });
                            selfDialog.show();
                            // Making it not cancelable means the back key cannot dismiss it, so
                            // the user must pick one of the two buttons.
                            selfDialog.setCancelable(false);
                        }
                    } else if (!TextUtils.isEmpty(responseBody.getMsg())) {
                        selfDialog.setMessage(responseBody.getMsg());
                        selfDialog.show();
                        return;
                    }
                }
                if (!TextUtils.isEmpty(responseBody.getMsg())) {
                    CommonUtil.showToast(QrOpenedEditerActivity.this, responseBody.getMsg());
                }

            }
        });
    }

    /**
     * Sends the user id under the key id. Only code 1 with type "1" opens QrReturnDepositActivity
     * carrying the server message and closes this screen. Code 1 with another type toasts a
     * non-empty message, and any other code shows nothing.
     */
    private void refund() {
        RequestBody body = new RequestBody();
        body.setParam("id", TokenSavemanager.userId());
        HttpPush.getInstance().startRequest(this, body, WebUtil.newUrl + QrConstant.closAccount, new ServerResponseListener() {
            @Override
            public void response(ResponseBody responseBody) {
                if (responseBody.getCode() == 1) {
                    Map map = responseBody.getMap();
                    if (map != null && map.containsKey("type") && (map.get("type") + "").equals("1")) {
                        Intent intent = new Intent(QrOpenedEditerActivity.this, QrReturnDepositActivity.class);
                        intent.putExtra("msg", responseBody.getMsg());
                        startActivity(intent);
                        finish();
                    } else if (!TextUtils.isEmpty(responseBody.getMsg())) {
                        CommonUtil.showToast(QrOpenedEditerActivity.this, responseBody.getMsg());
                    }
                }
            }
        });
    }

    /**
     * The phone number is trimmed, but the card number is sent as typed.
     */
    private void getVerificationCode() {
        RequestBody body = new RequestBody();
        body.setParam("phone", phone.getText().toString().trim());
        body.setParam("accountNo", bankNum.getText().toString());
        HttpPush.getInstance().startRequest(this, body, WebUtil.newUrl + QrConstant.bankAuthcode, new ServerResponseListener() {
            @Override
            public void response(ResponseBody responseBody) {
                if (responseBody.getCode() == 1) {
                    // The countdown starts only for code 1 with type "0". Whatever the result, a
                    // non-empty server message is shown as a toast.
                    if (responseBody.getMap() != null && responseBody.getMap().containsKey("type") && (responseBody.getMap().get("type") + "").equals("0")) {
                        timerDownUtil.start();
                    }
                }
                if (!TextUtils.isEmpty(responseBody.getMsg())) {
                    CommonUtil.showToast(QrOpenedEditerActivity.this, responseBody.getMsg());
                }
            }
        });

    }


    /**
     * Each field is trimmed first, so a field of only spaces counts as empty and keeps the button
     * disabled.
     */
    private void comfirmResult() {
        if (TextUtils.isEmpty(bankNum.getText().toString().trim()) || TextUtils.isEmpty(name.getText().toString().trim()) || TextUtils.isEmpty(idcard.getText().toString().trim()) || TextUtils.isEmpty(pinyin.getText().toString().trim()) || TextUtils.isEmpty(phone.getText().toString().trim()) || TextUtils.isEmpty(verificationCode.getText().toString().trim())) {
            button.setEnabled(false);
        } else {
            button.setEnabled(true);
        }
    }


    Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1000:

                    break;


            }
        }
    };

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 200 is handled; any other result code leaves the form as it was.
        if (resultCode == 200) {
            if (requestCode == BANK_CODE) {
                // A scanned number replaces the card field only when non-empty, so an empty scan
                // keeps what was there.
                BankCardInfo dataBack = (BankCardInfo) data.getSerializableExtra("bankcardinfo");
                if (!TextUtils.isEmpty(dataBack.getNum())) {
                    bankNum.setText(dataBack.getNum());
                }
            } else if (requestCode == TAKEZHENGMIAN_CODE) {
                IdCardInfo dataBack = (IdCardInfo) data.getSerializableExtra("idcardinfo");
                if (dataBack == null) {
                    return;
                }
                try {
                    // The OCR result arrives as GBK-encoded bytes of a JSON object. Any decode or
                    // parse failure shows a toast and leaves the form as it was.
                    String charInfo = new String(dataBack.getCharInfo(), "gbk");
                    JSONObject obj = new JSONObject(charInfo);
                    // If Name or Num is missing, nothing is shown and the form stays as it was; a
                    // missing or empty value inside either shows the front-side toast.
                    if (obj.has("Name") && obj.has("Num")) {
                        JSONObject name = obj.getJSONObject("Name");
                        JSONObject Num = obj.getJSONObject("Num");
                        if (!name.has("value") || TextUtils.isEmpty(name.getString("value"))) {
                            CommonUtil.showToast(QrOpenedEditerActivity.this, "请拍摄身份证人像面");
                            return;
                        }
                        if (!Num.has("value") || TextUtils.isEmpty(Num.getString("value"))) {
                            CommonUtil.showToast(QrOpenedEditerActivity.this, "请拍摄身份证人像面");
                            return;
                        }
                        // Values are stored first and appear in the fields only when setIdCard
                        // sees both sides captured.
                        userName = name.getString("value");
                        userId = Num.getString("value");
                        zhengmianImage = dataBack.getImgPath();
                        Glide.with(this).load(dataBack.getImgPath()).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(idcard_zhengmian);
                        idcard_zhengmian_add.setVisibility(View.GONE);
                        setIdCard();
                    }
                } catch (Exception e) {
                    CommonUtil.showToast(QrOpenedEditerActivity.this, "请拍摄身份证人像面");
                }
            } else if (requestCode == TAKEFANMIAN_CODE) {
                IdCardInfo dataBack = (IdCardInfo) data.getSerializableExtra("idcardinfo");
                if (dataBack == null) {
                    return;
                }
                try {

                    String charInfo = new String(dataBack.getCharInfo(), "gbk");
                    JSONObject obj = new JSONObject(charInfo);
                    // The back side needs both Issue and Valid entries; otherwise the result is
                    // ignored without a message.
                    if (obj.has("Issue") && obj.has("Valid")) {
                        JSONObject name = obj.getJSONObject("Issue");
                        JSONObject valid = obj.getJSONObject("Valid");
                        if (!valid.has("value") || TextUtils.isEmpty(valid.getString("value"))) {
                            CommonUtil.showToast(QrOpenedEditerActivity.this, "请拍摄身份证国徽面");
                            return;
                        }
                        if (!valid.has("value") || TextUtils.isEmpty(valid.getString("value"))) {
                            CommonUtil.showToast(QrOpenedEditerActivity.this, "请拍摄身份证国徽面");
                            return;
                        }
                        Glide.with(this).load(dataBack.getImgPath()).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(idcard_fanmian);
                        idcard_fanmian_add.setVisibility(View.GONE);
                        fanmianImage = dataBack.getImgPath();
                        // Keeps the text after the first dash with dots removed. For example,
                        // "2015.01.01-2035.01.01" becomes "20350101", and a value without a dash
                        // keeps the whole text minus dots, since indexOf returns -1 and substring
                        // starts at 0.
                        date = valid.get("value").toString().substring(valid.get("value").toString().indexOf("-") + 1).replace(".", "");
                        setIdCard();
                    }
                } catch (Exception e) {
                    CommonUtil.showToast(QrOpenedEditerActivity.this, "请拍摄身份证国徽面");
                }
            }
        }
    }

    /**
     * Both overlays must be hidden, meaning both sides were captured in this session or restored.
     * Writing the name fires its watcher, which rebuilds pinyin, and writing the number fires the
     * shared watcher.
     */
    public void setIdCard() {
        if (idcard_zhengmian_add.getVisibility() == View.GONE && idcard_fanmian_add.getVisibility() == View.GONE) {
            name.setText(userName);
            idcard.setText(userId);
        }
    }
}
