/*
 * Shows the user's common passengers and lets them be picked, edited, added or deleted. loaddata
 * clears the list and refetches it. It runs on create, after a delete, and when an add or edit
 * screen returns RESULT_OK, so changes are shown by rebuilding the list from the server. Item taps
 * either return the chosen passenger to the caller or open the editor, depending on whether a
 * "tip" extra was passed. A long press asks for confirmation and deletes by the row's id.
 */
package com.rallatia.userModle;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.rendaTro.CommonUtil;
import com.rendaTro.WebUtil;
import com.melrotra.TokenSavemanager;
import com.rallatia.ccelt.R;
import com.rallatia.ccelt.utils.Constants;
import com.rallatia.mapModle.page.adapter.PassengerListAdapter;
import com.rallatia.operationModle.custom__bus.XBaseActivity;
import com.rentarex.HttpPush;
import com.rentarex.ReaquestBody.RequestBody;
import com.rentarex.ResponseBody.ResponseBody;
import com.rentarex.ServerResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PassengerListActivity  extends XBaseActivity {
    private  RelativeLayout fanhui;
    private ListView listView;
    private PassengerListAdapter adapter =null;
    /**
     * Shared with the adapter; every change to it is followed by notifyDataSetChanged so the rows
     * on screen match its contents.
     */
    private List<HashMap<String,String>> list = new ArrayList<>();
    private HashMap<String,String> param2;

    private RelativeLayout tianjia_text;
    private Button button;

    private String url;
    private String url2;
    private  LinearLayout wuchengkebuju;
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chenkexinxi);
        init();
        loaddata();
        setListener();
    }
    private  void  init(){
        fanhui = (RelativeLayout) findViewById(R.id.chengkexinxi_fanhui);
        listView = (ListView) findViewById(R.id.chengkexinxi_list);
        adapter = new PassengerListAdapter(PassengerListActivity.this,list);
        listView.setAdapter(adapter);
        tianjia_text = (RelativeLayout) findViewById(R.id.chengke_tianjia_text);
        wuchengkebuju = (LinearLayout) findViewById(R.id.wuchengke_buju);
    }
    private void  loaddata(){
        // Emptying the list first means the screen shows no rows while the request runs, and stays
        // empty if the reply is not code 1.
        list.clear();
        adapter.notifyDataSetChanged();
        RequestBody requestBody = new RequestBody();
        requestBody.setParam("userId", TokenSavemanager.userId());
        HttpPush.getInstance().startRequest(PassengerListActivity.this, requestBody, WebUtil.newUrl + Constants.commonPassengers, new ServerResponseListener() {
            @Override
            public void response(ResponseBody responseBody) {
                if (responseBody.getCode() == 1) {
                    Map<String, Object> map = responseBody.getMap();
                    // A missing type and type "0" both show the empty-passenger layout and leave
                    // the list empty.
                    if (map.get("type") != null) {
                        if (("" + map.get("type")).equals("0")) {
                            wuchengkebuju.setVisibility(View.VISIBLE);
                        } else {
                            wuchengkebuju.setVisibility(View.GONE);
                            ArrayList<HashMap<String, String>> olist = (ArrayList<HashMap<String, String>>) map.get("data");
                            // Cleared again before adding. If two reloads overlap, for example
                            // after a delete and an editor result, each reply replaces the rows
                            // instead of both appending, so no passenger appears twice.
                            list.clear();
                            list.addAll(olist);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        wuchengkebuju.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    private void setListener(){
        fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        tianjia_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), PassengerEditerActivity.class);
                startActivityForResult(intent, 100);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long l) {
                new AlertDialog.Builder(PassengerListActivity.this)
                        .setMessage("确定删除该乘客信息吗？")
                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // position is the row that was long-pressed when the dialog
                                // opened; its id is read only when "是" is tapped.
                                deleteItem(list.get(position).get("id"));
                            }
                        })
                        .setNegativeButton("否", null)
                        .show();
                return true;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Without a "tip" extra the screen acts as a picker. The tapped passenger goes
                // back to the caller as name, idCard, id and phone, and the screen closes.
                if (TextUtils.isEmpty(getIntent().getStringExtra("tip"))) {
                    String name = list.get(i).get("name");
                    String idCard = list.get(i).get("idCard");
                    String id = list.get(i).get("id");
                    String phone = list.get(i).get("phone");

                    Intent intent = new Intent();
                    intent.putExtra("name", name);
                    intent.putExtra("idCard", idCard);
                    intent.putExtra("id", id);
                    intent.putExtra("phone", phone);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    // With a "tip" extra, a tap opens the editor in update mode. The ID number
                    // goes under "idcard" and the server id under "id", which are the keys the
                    // editor reads.
                    String name2 = list.get(i).get("id");
                    String name1 = list.get(i).get("name");
                    String id = list.get(i).get("idCard");
                    String phone = list.get(i).get("phone");
                    Intent intent = new Intent();
                    intent.setClass(PassengerListActivity.this, PassengerEditerActivity.class);
                    intent.putExtra("name", name1);
                    intent.putExtra("idcard",id);
                    intent.putExtra("phone",phone);
                    intent.putExtra("id",name2);
                    startActivityForResult(intent, 200);
                }


            }
        });
    }
    /**
     * Sends only the row's id. On code 1 the server message is shown and the whole list is
     * reloaded, so the deleted row disappears only after the server confirms.
     */
    private  void  deleteItem(String id){
        RequestBody requestBody = new RequestBody();
        requestBody.setParam("id",id);
        HttpPush.getInstance().startRequest(this, requestBody, WebUtil.newUrl + Constants.deletePassengers, new ServerResponseListener() {
            @Override
            public void response(ResponseBody responseBody) {
                if(responseBody.getCode() == 1){
                    CommonUtil.showToast(PassengerListActivity.this,responseBody.getMsg());
                    loaddata();
                }
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 is the add screen and 200 is the edit screen. Both reload on RESULT_OK,
        // and a cancelled editor leaves the list as it is.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            //重新更新数据
            loaddata();
        }else if(requestCode == 200 && resultCode == RESULT_OK){
            loaddata();
        }
    }
}
