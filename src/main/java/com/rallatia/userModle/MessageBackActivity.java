/*
 * Lets the user send feedback made of a type chosen from a spinner, a title and a body. On start
 * it loads the feedback types from the server and puts a placeholder entry in front of them. The
 * send button is enabled only while the body has non-blank text. A click checks the chosen type
 * and the title, then posts user id, type, title and content. The screen closes only when the
 * reply says type "1".
 */
package com.rallatia.userModle;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatSpinner;

import com.rendaTro.CommonUtil;
import com.rendaTro.WebUtil;
import com.melrotra.TokenSavemanager;
import com.rallatia.ccelt.R;
import com.rallatia.ccelt.utils.Constants;
import com.rallatia.operationModle.auxiliary.adapter.common.XAdapter;
import com.rallatia.operationModle.auxiliary.adapter.common.XViewHolder;
import com.rallatia.operationModle.custom__bus.XBaseActivity;
import com.rentarex.HttpPush;
import com.rentarex.ReaquestBody.RequestBody;
import com.rentarex.ResponseBody.ResponseBody;
import com.rentarex.ServerResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageBackActivity extends XBaseActivity {
    private AppCompatSpinner appCompatSpinner;
    private EditText editText;
    private EditText head_line_edit;
    private Button button;
    /**
     * Spinner data: the "请选择" placeholder at index 0, followed by the server's type maps. It is
     * shared with the adapter built in getType.
     */
    List<Map<String,Object>>maps=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_back);
        // Asks for the soft keyboard to be shown when the window opens, since the screen is mainly
        // text entry.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        findViewById(R.id.message_fanhui).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        editText = findViewById(R.id.message_edittext);
        head_line_edit = findViewById(R.id.headline_edittext);
        button = findViewById(R.id.message_button);
        appCompatSpinner=findViewById(R.id.type);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hiddenKeyBorad();
                String title = head_line_edit.getText().toString();
                String content = editText.getText().toString();
                // The placeholder entry has a "name" but no "value" key, so leaving the spinner on
                // it fails this check and shows a toast, just like an empty selection.
                Map object = (Map) appCompatSpinner.getSelectedItem();
                if (object == null || !object.containsKey("value")) {
                    CommonUtil.showToast(MessageBackActivity.this, "请选择反馈类型");
                    return;
                }
                if (TextUtils.isEmpty(title)) {
                    CommonUtil.showToast(MessageBackActivity.this, "请填写标题");
                    return;
                }
                // The server's type maps must hold their "value" as a String, or this cast throws.
                String type = (String) object.get("value");
                RequestBody requestBody = new RequestBody();
                requestBody.setParam("userId", TokenSavemanager.userId());
                requestBody.setParam("type", type);
                requestBody.setParam("title", title);
                requestBody.setParam("content", content);
                // The body is not checked here: the text watcher below keeps the button enabled
                // only while the body has non-blank text.
                HttpPush.getInstance().startRequest(MessageBackActivity.this, requestBody, WebUtil.newUrl + Constants.message, new ServerResponseListener() {
                    @Override
                    public void response(ResponseBody resultString) {
                        if (resultString.getCode() == 1) {
                            String msg = resultString.getMsg();
                            CommonUtil.showToast(MessageBackActivity.this, msg);
                            Map<String, Object> res = resultString.getMap();
                            // The server message is toasted whenever the code is 1. The activity
                            // finishes only if the reply also carries type "1", so on any other
                            // type the user can edit and send again.
                            if (res.containsKey("type") && ("" + res.get("type")).equals("1")) {
                                finish();
                            }
                        }
                    }
                });
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming first means text made only of spaces still leaves the button disabled.
                // For example, "  " becomes "" and disables the button.
                if (!s.toString().trim().equals("")) {
                    button.setEnabled(true);
                } else {
                    button.setEnabled(false);
                }
            }
        });
        getType();
    }
    /**
     * Fetches the feedback types with an empty request body. Only a reply with code 1 and type "1"
     * fills the spinner; any other reply leaves it without an adapter.
     */
    private void getType() {
        RequestBody requestBody = new RequestBody();
        HttpPush.getInstance().startRequest(this, requestBody,
                WebUtil.newUrl + Constants.useradvice, new ServerResponseListener() {
            @Override
            public void response(ResponseBody resultString) {
                if (resultString.getCode() == 1) {
                    Map<String, Object> res = resultString.getMap();
                    if (("" + res.get("type")).equals("1")) {
                        List<Map<String, Object>> data = (List<Map<String, Object>>) res.get("data");
                        // Each load rebuilds maps from scratch and places the placeholder first,
                        // so the spinner starts on an entry that cannot be sent.
                        Map<String, Object> stringObjectMap = new HashMap<>();
                        stringObjectMap.put("name", "请选择");
                        maps.clear();
                        maps.add(stringObjectMap);
                        maps.addAll(data);
                        XAdapter spinnerAdapter = new XAdapter<Map<String, Object>>(MessageBackActivity.this, R.layout.message_text, maps) {
                            @Override
                            public void convert(XViewHolder h, Map<String, Object> model) {
                                h.setText(R.id.content, "" + model.get("name"));
                            }
                        };
                        appCompatSpinner.setAdapter(spinnerAdapter);
                    }
                }
                }
        });
    }
}
