/*
 * Collects photos of both sides of a Chinese ID card and uploads them for the signed-in user. On
 * start the form stays hidden while getAccount asks the server for the user's account, and it is
 * shown only when one exists. Tapping either card image checks storage and camera permissions,
 * then opens CameraActivity with a request code naming the side. onActivityResult reads the
 * recognised text as GBK JSON and keeps the image only when the required fields are filled. The
 * upload button sends both images once both sides are present and the ID number read from the
 * portrait side matches the account's ID card number.
 */
package com.example.qrbus;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bean.QrAcountBean;
import com.rendaTro.CommonUtil;
import com.rendaTro.WebUtil;
import com.melrotra.TokenSavemanager;
import com.example.qrbus.util.QrConstant;
import com.rallatia.operationModle.custom__bus.XBaseActivity;
import com.permission_request.PermissionActivity;
import com.rentarex.HttpPush;
import com.rentarex.ReaquestBody.RequestBody;
import com.rentarex.ResponseBody.ResponseBody;
import com.rentarex.ServerResponseListener;
import com.yunmai.cc.idcard.activity.CameraActivity;
import com.yunmai.cc.idcard.vo.IdCardInfo;

import org.json.JSONObject;

public class QrUpIdCardActivity extends XBaseActivity {


    Button button;
    LinearLayout content;
    /**
     * Request code for the emblem side; onActivityResult uses it to send the result to the
     * Issue/Valid check.
     */
    private final int TAKEFANMIAN_CODE = 4;
    /**
     * Request code for the portrait side, which onActivityResult sends to the Name/Num check.
     */
    private final int TAKEZHENGMIAN_CODE = 2;
    ImageView idcard_zhengmian, idcard_zhengmian_add, idcard_fanmian, idcard_fanmian_add;
    /**
     * ID number read from the portrait side's Num field; the upload button compares it with the
     * account's idCard.
     */
    String userId;
    /**
     * Image of the portrait side, set only after Name and Num were recognised.
     */
    private Bitmap contrary_bitmap;
    /**
     * Image of the emblem side, set only after Issue and Valid were recognised.
     */
    private Bitmap front_bitmap;
    /**
     * Stays null until getAccount finds an account, and while it is null the button refuses to
     * upload.
     */
    QrAcountBean qrAcountBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qr_upidcard_layout);
        initView();

    }

    /**
     * Posts the user id to the balance endpoint. Only a response with code 1 and a non-empty
     * "account" entry fills qrAcountBean and shows the form. Any other code leaves the form hidden
     * and shows no message.
     */
    private void getAccount() {
        RequestBody requestBody = new RequestBody();
        requestBody.setParam("id", TokenSavemanager.userId());
        requestBody.setPrintRequest(true);
        requestBody.setPrintResult(true);
        HttpPush.getInstance()
                .startRequest(this, requestBody, WebUtil.newUrl + QrConstant.getBalance,
                        new ServerResponseListener() {
                            @Override
                            public void response(ResponseBody responseBody) {
                                if (responseBody.getCode() == 1) {
                                    Object account = responseBody.getMap().get("account");
                                    if (account == null) {
                                        CommonUtil.showToast(QrUpIdCardActivity.this, "该用户没有账户信息");
                                    } else if ((account + "").equals("")) {
                                        CommonUtil.showToast(QrUpIdCardActivity.this, "该用户没有账户信息");
                                    } else {
                                        qrAcountBean = responseBody.dataToBean(QrAcountBean.class);
                                        content.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        });
    }

    @Override
    protected void initView() {
        super.initView();
        initTop();
        top_title.setText("上传身份证");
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

        button = (Button) findViewById(R.id.button);
        button.setText("上  传");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: portrait image, then emblem image, then identity, so the
                // first missing piece is the one reported.
                if (contrary_bitmap == null)
                    CommonUtil.showToast(QrUpIdCardActivity.this, "请添加身份证人像面");
                else if (front_bitmap == null)
                    CommonUtil.showToast(QrUpIdCardActivity.this, "请拍摄身份证国徽面");
                else if (qrAcountBean != null && qrAcountBean.getAccount().getIdCard().equals(userId)) {
                    // The emblem image goes first and the portrait image second, followed by the
                    // recognised ID number.
                    QrConstant.uploadPictures(QrUpIdCardActivity.this, front_bitmap, contrary_bitmap, userId,
                            new QrConstant.UpListenner() {
                                @Override
                                public void finish() {
                                }
                            });
                } else
                    CommonUtil.showToast(QrUpIdCardActivity.this, "请上传本人身份证正反面");
            }
        });
        // Hidden here and shown by getAccount's callback, so the form is only usable once an
        // account is known.
        content = (LinearLayout) findViewById(R.id.content);
        content.setVisibility(View.GONE);
        getAccount();
    }


    /**
     * code is passed through to startActivityForResult, so it comes back as requestCode in
     * onActivityResult and tells which side was shot. The camera opens only from the permission
     * callback.
     */
    public void takePhoto(final int code) {
        checkPermission(new PermissionActivity.CheckPermListener() {
                            @Override
                            public void superPermission() {
                                Intent intent = new Intent();
                                intent.setClass(QrUpIdCardActivity.this, CameraActivity.class);
                                startActivityForResult(intent, code);
                            }
                        }, R.string.qr_photo_stronge_bankandidcard, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only resultCode 200 from the camera screen is handled; cancelled or other results leave
        // the state untouched.
        if (resultCode == 200) {
            if (requestCode == TAKEZHENGMIAN_CODE) {
                IdCardInfo resultObj = (IdCardInfo) data.getSerializableExtra("idcardinfo");
                if (resultObj != null) { //正面
                    // Any decoding or JSON failure shows a toast, and the previous image and
                    // userId are kept.
                    try {
                        // The recognised fields arrive as GBK-encoded JSON bytes, and each field
                        // is an object with a "value" string.
                        String s = new String(resultObj.getCharInfo(), "gbk");
                        JSONObject jsonObject = new JSONObject(s);

                        // If either key is absent, nothing changes and no toast is shown.
                        if (jsonObject.has("Name") && jsonObject.has("Num")) {

                            JSONObject name = jsonObject.getJSONObject("Name");
                            JSONObject num = jsonObject.getJSONObject("Num");

                            if (name.has("value") && !TextUtils.isEmpty(name.getString("value"))) {
                                if (num.has("value") && !TextUtils.isEmpty(num.getString("value"))) { //姓名和身份证号必须存在
                                    // userId and the image are replaced together, and only when
                                    // both name and number are non-empty.
                                    userId = num.getString("value");
                                    // decodeFile returns null when the file cannot be decoded; the
                                    // upload button then still reports the portrait side as
                                    // missing.
                                    contrary_bitmap = BitmapFactory.decodeFile(resultObj.getImgPath());
                                    idcard_zhengmian.setImageBitmap(contrary_bitmap);
                                    idcard_zhengmian_add.setVisibility(View.GONE);
                                } else
                                    CommonUtil.showToast(this, "请拍摄身份证人像面");
                            } else
                                CommonUtil.showToast(this, "请拍摄身份证人像面");
                        }


                    } catch (Exception e) {
                        CommonUtil.showToast(this, "请拍摄身份证人像面");
                    }
                }
            } else if (requestCode == TAKEFANMIAN_CODE) {
                IdCardInfo resultObj = (IdCardInfo) data.getSerializableExtra("idcardinfo");
                if (resultObj != null) {//反面
                    try {
                        String s = new String(resultObj.getCharInfo(), "gbk");
                        JSONObject jsonObject = new JSONObject(s);
                        // Same pattern for the emblem side: Issue and Valid must both hold
                        // non-empty values, and absent keys fall through silently. No ID number is
                        // taken from this side.
                        if (jsonObject.has("Issue") && jsonObject.has("Valid")) {

                            JSONObject Issue = jsonObject.getJSONObject("Issue");
                            JSONObject Valid = jsonObject.getJSONObject("Valid");

                            if (Issue.has("value") && !TextUtils.isEmpty(Issue.getString("value"))) {
                                if (Valid.has("value") && !TextUtils.isEmpty(Valid.getString("value"))) { //签发机关和有效期必须存在
                                    front_bitmap = BitmapFactory.decodeFile(resultObj.getImgPath());
                                    idcard_fanmian.setImageBitmap(front_bitmap);
                                    idcard_fanmian_add.setVisibility(View.GONE);

                                } else
                                    CommonUtil.showToast(this, "请拍摄身份证国徽面");
                            } else
                                CommonUtil.showToast(this, "请拍摄身份证国徽面");
                        }
                    } catch (Exception e) {
                        CommonUtil.showToast(this, "请拍摄身份证国徽面");
                    }
                }
            }
        }
    }
}
