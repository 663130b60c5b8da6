/*
 * Lists the user's message categories and opens the messages of a tapped category. onCreate sets
 * the title, binds the adapter to the list field, loads the categories once and installs the click
 * listener. A code-1 reply whose type is not "0" fills the list. Type "0" or any other code
 * reveals an error layout that is inflated on first use.
 */
package com.rallatia.userModle;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ListView;

import com.rendaTro.WebUtil;
import com.melrotra.TokenSavemanager;
import com.example.takephoto.util.PHUtil;
import com.rallatia.ccelt.R;
import com.rallatia.ccelt.utils.Constants;
import com.rallatia.operationModle.auxiliary.adapter.AdapterMessageType;
import com.rallatia.operationModle.custom__bus.XBaseActivity;
import com.rentarex.HttpPush;
import com.rentarex.ReaquestBody.RequestBody;
import com.rentarex.ResponseBody.ResponseBody;
import com.rentarex.ServerResponseListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MessageTypeActivity extends XBaseActivity {
    private ListView listView;
    private List<Map<String, Object>> list = new ArrayList<>();
    private AdapterMessageType adapter;
    private View errorView;
    @Override
    protected void onCreate(final Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_type);
        initTop();
        top_title.setText("消息类型");
        listView = findViewById(R.id.mesage_type_listview);
        adapter = new AdapterMessageType(getApplicationContext(),list);
        listView.setAdapter(adapter);
        getData();
        setLIstener();
    }

    private void setLIstener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The unread marker is cleared locally before leaving, so the row shows as read on
                // return without a reload. msgType must be present in the row, because toString is
                // called on it.
                list.get(i).put("notRead","0");
                adapter.notifyDataSetChanged();
                Intent intent = new Intent(getApplicationContext(),MessageParticularsListActivity.class);
                intent.putExtra("msgType",list.get(i).get("msgType").toString());
                startActivity(intent);
            }
        });
    }

    private void getData() {
        RequestBody requestBody = new RequestBody();
        requestBody.setParam("userId", TokenSavemanager.userId());
        requestBody.setPrintRequest(true);
        requestBody.setPrintResult(true);
        requestBody.setShowProgress(true);
        HttpPush.getInstance().startRequest(this, requestBody, WebUtil.newUrl + Constants.msgTypeList, new ServerResponseListener() {
            @Override
            public void response(ResponseBody responseBody) {
                if(responseBody.getCode() == 1){
                    Map<String,Object> requestMap = responseBody.getMap();
                    if(requestMap.containsKey("type")) {
                        // Type "0" is treated as having no categories: the error layout is shown
                        // and the data field is not read.
                        if (requestMap.get("type").toString().equals("0")) {
                            showError();
                            return;
                        }
                    }

                    // Appended to whatever the list already holds; getData runs once per onCreate,
                    // so the list starts empty.
                    List<Map<String,Object>> listMap = (List<Map<String,Object>>)requestMap.get("data");
                    list.addAll(listMap);
                    adapter.notifyDataSetChanged();
                }else{
                    showError();
                    // Falls back to a fixed no-data text when the server message is empty.
                    PHUtil.showToast(MessageTypeActivity.this,TextUtils.isEmpty(responseBody.getMsg()) ? "暂无数据！" : responseBody.getMsg());
                }
            }
        });
    }
    private void showError() {
        // A ViewStub can be inflated only once and is replaced in the layout by its content. The
        // inflated view is therefore kept, and later calls just make it visible again.
        if (errorView!= null) {
            errorView.setVisibility(View.VISIBLE);
            return;
        }
        ViewStub viewStub = findViewById(R.id.error_layout);
        errorView = viewStub.inflate();
    }
    private void showContent() {
        if (errorView!= null) {
            errorView.setVisibility(View.GONE);
        }
    }
}
