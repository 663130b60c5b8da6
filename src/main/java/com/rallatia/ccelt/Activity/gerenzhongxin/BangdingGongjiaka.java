/*
 * Binds a card number to the current user. A back control leaves the screen. The submit button
 * rejects an empty number field, builds a request from the stored Constants.USRID and the typed
 * number, and sends it through HttpsUtil on a new thread. A reply whose ret reads "0" copies the
 * number into the shared Constants.cardNumber and closes the screen; any other reply shows the
 * server's message.
 */
package com.rallatia.ccelt.Activity.gerenzhongxin;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.rallatia.ccelt.R;
import com.rallatia.ccelt.Utils.Constants;
import com.rallatia.ccelt.request.HttpsUtil;

import java.util.HashMap;
import java.util.Map;

public class BangdingGongjiaka extends AppCompatActivity {
    private EditText kahaoedit;
    private RelativeLayout relativeLayout;
    private Button button;
    private String url;
    /**
     * Rebuilt on every accepted submit and read later by the background request, so each tap sends
     * the values current at that tap.
     */
    private HashMap<String,String> param;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bngding_gongjiaka);
        // init must run before setListener, since the listeners are attached to the views that
        // init looks up.
        init();
        setListener();
    }

    private void init(){
        relativeLayout = (RelativeLayout) findViewById(R.id.gongjiaoka_fanhui);
        kahaoedit = (EditText) findViewById(R.id.kahao_edittext);
        button = (Button) findViewById(R.id.gongjiaoka_button);

    }
    private void setListener(){
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(TextUtils.isEmpty(kahaoedit.getText().toString())){
                    Toast.makeText(BangdingGongjiaka.this,"请输入卡号",Toast.LENGTH_SHORT).show();
                }else {
                    param = new HashMap<>();
                    param.put("userId", Constants.USRID);
                    param.put("cardNumber",kahaoedit.getText().toString());
                    // The request runs on a new thread rather than the click handler's thread, and
                    // its reply arrives through the listener below.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            HttpsUtil.request(BangdingGongjiaka.this, Constants.yumingurl+Constants.geren_bangdinggongjiaoka, param, new HttpsUtil.ResponseListener() {
                                @Override
                                public void onResponse(Map<String, Object> map) {
                                    // ret is compared by its string form, so an integer 0 or a
                                    // string "0" both count as success, while a value such as 0.0
                                    // would not.
                                    if (map.containsKey("ret") && ("" + map.get("ret"))!=null && ("" + map.get("ret")).equals("0")){
                                        Toast.makeText(getApplicationContext(),"邦定成功",Toast.LENGTH_SHORT).show();
                                        // The field is read again at reply time, so what is stored
                                        // is the text the field holds when the reply arrives.
                                        Constants.cardNumber = kahaoedit.getText().toString();
                                        BangdingGongjiaka.this.finish();
                                    }else {
                                        String message = (String) map.get("message");
                                        Toast.makeText(getApplicationContext(),message,Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }

                    }).start();

                }

            }
        });
    }
}
