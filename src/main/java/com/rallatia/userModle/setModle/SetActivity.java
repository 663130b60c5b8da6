/*
 * Settings screen with three on/off switches, links to other settings screens and a logout button.
 * Each switch is drawn as a pair of images, one for on and one for off. At start the flags stored
 * in the Zidongdenglu preferences file ("1" on, "0" off) decide which image is shown. Auto-update
 * is a local flag only. Message push and SMS reminder go through commitData, which sends the
 * change to the server and updates the images and preferences only after a successful reply.
 * Turning a switch on asks for confirmation first; turning it off acts at once.
 */
package com.rallatia.userModle.setModle;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.rendaTro.CommonUtil;
import com.rendaTro.WebUtil;
import com.melrotra.TokenSavemanager;
import com.melrotra.UserInfoManager;
import com.ralneDex.message.LoginMessage;
import com.rallatia.ccelt.R;
import com.rallatia.ccelt.utils.Constants;
import com.rallatia.operationModle.custom__bus.XBaseActivity;
import com.rentarex.HttpPush;
import com.rentarex.ReaquestBody.RequestBody;
import com.rentarex.ResponseBody.ResponseBody;
import com.rentarex.ServerResponseListener;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class SetActivity extends XBaseActivity {
    /**
     * layout1 to layout4 are bound to the shezhi_layout2 to shezhi_layout5 views, one off from
     * their own numbers.
     */
    private RelativeLayout fanhui,qiehuan,layout1,layout2,layout3,layout4,information_qiehuan,message_qiehuan;
    private Button button;
    /**
     * img1, information_button and message_button show the on state; img2 and the two weigenxin
     * images show the off state. The click handlers read the off image's visibility as the current
     * state.
     */
    private ImageView img1,img2,information_button,information_weigenxin_button, message_button,message_weigenxin_button;
    /**
     * Both are bound in onCreate before init runs, because init reads and writes them.
     */
    SharedPreferences sp;
    SharedPreferences.Editor editor;
    private HashMap<String, String> param;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shezhi);
        // Zidongdenglu holds all three switch flags; MODE_PRIVATE keeps the file to this app.
        sp = getSharedPreferences("Zidongdenglu", MODE_PRIVATE);
        editor = sp.edit();
        init();
        setListener();
    }

    private void init() {
        fanhui = (RelativeLayout) findViewById(R.id.shezhi_fanhui);
        qiehuan = (RelativeLayout) findViewById(R.id.shezhi_qiehuan);
        layout1 = (RelativeLayout) findViewById(R.id.shezhi_layout2);
        layout2 = (RelativeLayout) findViewById(R.id.shezhi_layout3);
        layout3 = (RelativeLayout) findViewById(R.id.shezhi_layout4);
        layout4 = (RelativeLayout) findViewById(R.id.shezhi_layout5);
        // With layout3 and layout4 hidden, the SetCommonActivity and SetAboutUsActivty entries
        // bound in setListener cannot be tapped from this screen.
        layout4.setVisibility(View.GONE);
        layout3.setVisibility(View.GONE);
        button = (Button) findViewById(R.id.shezhi_button_tuichu);
        img1 = (ImageView) findViewById(R.id.shezhi_genxin);
        img2 = (ImageView) findViewById(R.id.shezhi_weigenxin);
        information_button = findViewById(R.id.shezhi_information_genxin);
        information_weigenxin_button = findViewById(R.id.shezhi_information_weigenxin);
        message_button= findViewById(R.id.shezhi_message_genxin);
        message_weigenxin_button= findViewById(R.id.shezhi_message_weigenxin);
        information_qiehuan=findViewById(R.id.shezhi_information_qiehuan);
        message_qiehuan =findViewById(R.id.shezhi_message_qiehuan);

        // Snapshot of all stored values. A missing key gets a default written back so later reads
        // find it: auto-update "0", push "1", SMS "1".
        Map<String, ?> map = sp.getAll();
        if (!map.containsKey("zidonggengxin")) {
            editor.putString("zidonggengxin", "0");
            // commit writes synchronously, so the default is stored before the screen goes on.
            editor.commit();
            img1.setVisibility(View.GONE);
            img2.setVisibility(View.VISIBLE);
        } else {
            // Concatenating with an empty string turns whatever was stored into text. A value
            // other than "1" or "0" leaves both images at their layout visibility.
            String zidong = "" + map.get("zidonggengxin");
            if (zidong.equals("1")) {
                img1.setVisibility(View.VISIBLE);
                img2.setVisibility(View.GONE);
            } else if (zidong.equals("0")) {
                img1.setVisibility(View.GONE);
                img2.setVisibility(View.VISIBLE);
            }
        }
        if (!map.containsKey("information")) {
            editor.putString("information", "1");
            editor.commit();
            information_button.setVisibility(View.VISIBLE);
            information_weigenxin_button.setVisibility(View.GONE);
        } else {
            String incl = "" + map.get("information");
            if (incl.equals("1")) {
                information_button.setVisibility(View.VISIBLE);
                information_weigenxin_button.setVisibility(View.GONE);

            } else if (incl.equals("0")) {
                information_button.setVisibility(View.GONE);
                information_weigenxin_button.setVisibility(View.VISIBLE);
            }
        }
        if (!map.containsKey("message")) {
            editor.putString("message", "1");
            editor.commit();
            message_button.setVisibility(View.VISIBLE);
            message_weigenxin_button.setVisibility(View.GONE);
        } else {
            String incl = "" + map.get("message");
            if (incl.equals("1")) {
                message_button.setVisibility(View.VISIBLE);
                message_weigenxin_button.setVisibility(View.GONE);

            } else if (incl.equals("0")) {
                message_button.setVisibility(View.GONE);
                message_weigenxin_button.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Sends one switch change for the current user and applies it locally only on success. Type 1
     * is the SMS reminder (isSendMessage) and type 2 is push (isPush); open true sends "0" and
     * false sends "1". Example: confirming SMS on sends isSendMessage=0, and a reply with code 1
     * and type "1" then stores message="1" and shows message_button. Any other type sends only
     * userId and appVersion.
     */
    private void commitData(final int type, final boolean open) {
        com.rentarex.ReaquestBody.RequestBody requestBody =
                new com.rentarex.ReaquestBody.RequestBody();
        requestBody.setParam("userId", TokenSavemanager.userId());
        if (type == 1) {
            if (open) {
                requestBody.setParam("isSendMessage", "0");

            } else {
                requestBody.setParam("isSendMessage", "1");
            }

        }
        if (type == 2) {
            if (open) {

                requestBody.setParam("isPush", "0");

            } else {

                requestBody.setParam("isPush", "1");
            }
        }
        requestBody.setParam("appVersion", CommonUtil.getVersionName(this));

        // The request is asynchronous, so the images do not change until the callback runs, and a
        // reply with another code or type leaves the switch as it was.
        HttpPush.getInstance().startRequest(this, requestBody, WebUtil.newUrl + Constants.updateSet, new ServerResponseListener() {
            @Override
            public void response(ResponseBody responseBody) {
                // Both checks must pass: code 1 and a map entry "type" equal to "1". If either
                // fails, nothing is saved or redrawn.
                if (responseBody.getCode() == 1) {
                    Map ret = responseBody.getMap();
                    if (ret.containsKey("type")) {
                        // toString is applied because the map holds untyped values, so a numeric 1
                        // matches as well as the string.
                        if (ret.get("type").toString().equals("1")) {
                            // This type is the commitData argument captured by the callback, not
                            // the reply's type entry.
                            if (type==1){
                                if (open) {
                                    editor.putString("message", "1");
                                    editor.commit();
                                    message_weigenxin_button.setVisibility(View.GONE);
                                    message_button.setVisibility(View.VISIBLE);
                                } else {
                                    editor.putString("message", "0");
                                    editor.commit();
                                    message_button.setVisibility(View.GONE);
                                    message_weigenxin_button.setVisibility(View.VISIBLE);

                                }
                            }
                            // The push branch changes the views before committing, the reverse of
                            // the SMS branch, but the end state is the same.
                            if (type==2){
                              if (open) {
                                  information_weigenxin_button.setVisibility(View.GONE);
                                  information_button.setVisibility(View.VISIBLE);
                                  editor.putString("information", "1");
                                  editor.commit();

                            }else {
                                  information_button.setVisibility(View.GONE);
                                  information_weigenxin_button.setVisibility(View.VISIBLE);
                                  editor.putString("information", "0");
                                  editor.commit();
                              }
                            }
                        }
                    }
                }
            }
        });

    }

    private void setListener() {
        // Goes through onBackPressed, so this control behaves like the system back key.
        fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        qiehuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // img2 visible means auto-update is off, so this tap turns it on after a yes in
                // the dialog; the other direction writes "0" at once without asking.
                if (img2.getVisibility() == View.VISIBLE) {
                    new AlertDialog.Builder(SetActivity.this)
                            .setMessage("确定开启APP自动更新吗？")
                            .setPositiveButton("是", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    img2.setVisibility(View.GONE);
                                    img1.setVisibility(View.VISIBLE);
                                    editor.putString("zidonggengxin", "1");
                                    editor.commit();
                                }
                            })
                            .setNegativeButton("否", null)
                            .show();
                } else {
                    img1.setVisibility(View.GONE);
                    img2.setVisibility(View.VISIBLE);
                    editor.putString("zidonggengxin", "0");
                    editor.commit();
                }
            }
        });

        information_qiehuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The off image being visible means push is currently off. Enabling waits for
                // confirmation; disabling calls commitData straight away.
                if (information_weigenxin_button.getVisibility() == View.VISIBLE) {
                    new AlertDialog.Builder(SetActivity.this)
                            .setMessage("确定开启消息推送吗？")
                            .setPositiveButton("是", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    commitData(2, true);
                                }
                            })
                            .setNegativeButton("否", null)
                            .show();
                } else {
                    commitData(2, false);
                }

            }
        });

        message_qiehuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern for SMS reminders, using commitData type 1.
                if (message_weigenxin_button.getVisibility() == View.VISIBLE) {
                    new AlertDialog.Builder(SetActivity.this)
                            .setMessage("确定开启短信提醒吗？")
                            .setPositiveButton("是", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    commitData(1, true);
                                }
                            })
                            .setNegativeButton("否", null)
                            .show();
                }
                else {
                    commitData(1, false);
                }
            }
        });

        layout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), SetGetOutCarActivity.class);
                startActivity(intent);
            }
        });

        layout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), SetAcountSalefyActivity.class);
                startActivity(intent);
            }
        });

        layout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), SetCommonActivity.class);
                startActivity(intent);
            }
        });

        layout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), SetAboutUsActivty.class);
                startActivity(intent);
            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same logout steps as the AppSetActivity footer: clear the token and user info,
                // post LoginMessage, then close.
                TokenSavemanager.clean();
                UserInfoManager.clean();
                EventBus.getDefault().post(new LoginMessage());
                finish();
            }
        });
    }
}
