/*
 * Shows the user's saved passengers and lets the user pick, add or delete them. onCreate wires the
 * views and an adapter over the shared list, then qingqiu fetches the passengers for
 * Constants.USRID on a background thread and replaces the list contents. A long press confirms and
 * then deletes by the row's id, a tap on the add area opens PassengerEditerActivity with request
 * code 100 and appends what it returns, and a plain tap hands the chosen name and idCard back to
 * the caller. Each change to list is followed by an adapter notification.
 */
package com.rallatia.ccelt.Activity.gerenzhongxin;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.rallatia.mapModle.page.adapter.PassengerListAdapter;
import com.rallatia.ccelt.R;
import com.rallatia.ccelt.Utils.Constants;
import com.rallatia.ccelt.request.HttpsUtil;
import com.rallatia.userModle.PassengerEditerActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Chenkexinxi extends AppCompatActivity {

    private Button button;
    private RelativeLayout fanhui;
    private ListView listView;
    /**
     * Owned by the activity and handed to the adapter at init, so it is changed in place (clear,
     * addAll, add, remove) and never reassigned; a new list object would leave the adapter showing
     * the old one.
     */
    private List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
    private RelativeLayout tianjia_text;
    private PassengerListAdapter adapter = null;
    private String url, url2;
    private HashMap<String, String> param, param2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chenkexinxi);
        init();
        qingqiu();
        setListener();
    }

    private void init() {
        fanhui = (RelativeLayout) findViewById(R.id.chengkexinxi_fanhui);
        listView = (ListView) findViewById(R.id.chengkexinxi_list);
        adapter = new PassengerListAdapter(getApplicationContext(), list);
        listView.setAdapter(adapter);
        tianjia_text = (RelativeLayout) findViewById(R.id.chengke_tianjia_text);

    }

    /**
     * Loads the passengers once per onCreate; the listener fills the list from the reply's
     * commonPassengersList entry.
     */
    private void qingqiu() {
        param = new HashMap<>();
        param.put("userId", Constants.USRID);
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpsUtil.request(Chenkexinxi.this, Constants.yumingurl + Constants.geren_chengkexinxi, param, new HttpsUtil.ResponseListener() {
                    @Override
                    public void onResponse(Map<String, Object> map) {
                        // Only a total whose string form is exactly "0" skips the update; a total
                        // of 3 replaces the rows, and a missing total reads as "null" and also
                        // proceeds to read the list.
                        if (!(map.get("total") + "").equals("0")) {
                            ArrayList<HashMap<String, String>> templist = (ArrayList<HashMap<String, String>>) map.get("commonPassengersList");
                            // Clear before addAll so that a second load replaces the rows instead
                            // of appending duplicates.
                            list.clear();
                            list.addAll(templist);
                            adapter.notifyDataSetChanged();
                        }


                    }

                });

            }
        }).start();
    }

    private void setListener() {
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
                // Request code 100 is the value onActivityResult checks before reading the
                // returned passenger.
                startActivityForResult(intent, 100);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            //长按删除，返回true消费事件，避免同时触发点击
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long l) {
                // The row is captured at long press and used both for the id sent to the server
                // and for the removal after success.
                final HashMap<String, String> row = list.get(position);

                new AlertDialog.Builder(Chenkexinxi.this).setTitle("删除").setMessage("确定吗？").setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        param2 = new HashMap<>();
                        // A local final reference keeps this request on its own map even if param2
                        // is replaced by a later delete before the thread runs.
                        final HashMap<String, String> deleteParam = param2;
                        // Only the row's id is sent; rows without an id send a null value here.
                        deleteParam.put("id", row.get("id"));
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                HttpsUtil.request(Chenkexinxi.this, Constants.yumingurl + Constants.geren_shanchuchengkexinxi, deleteParam, new HttpsUtil.ResponseListener() {
                                    @Override
                                    public void onResponse(Map<String, Object> map) {
                                        if (map.containsKey("ret") && ("" + map.get("ret"))!=null && ("" + map.get("ret")).equals("0")) {
                                            Toast.makeText(Chenkexinxi.this, "删除成功", Toast.LENGTH_SHORT).show();
                                            // Removal uses the row captured at long press, so
                                            // changes to the list while the request is pending
                                            // do not drop a different row.
                                            list.remove(row);
                                            adapter.notifyDataSetInvalidated();

                                        }else {
                                            Toast.makeText(Chenkexinxi.this,"删除失败",Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });

                            }
                        }).start();


                    }
                }).setNegativeButton("否", null).show();

                return true;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tap returns a result only when the launching intent has no "tip" extra or an
                // empty one; with a non-empty tip, taps do nothing.
                if(TextUtils.isEmpty(getIntent().getStringExtra("tip"))) {
                    String name, idcard;
                    name = list.get(i).get("name");
                    idcard = list.get(i).get("idCard");

                    Intent intent = new Intent();
                    intent.putExtra("name", name);
                    intent.putExtra("idCard", idcard);
                    // The caller receives RESULT_OK with name and idCard extras, the same keys the
                    // add screen returns.
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and RESULT_OK must match, so a cancelled add screen leaves the
        // list unchanged.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            String name, idCard;
            name = data.getStringExtra("name");
            idCard = data.getStringExtra("idCard");
            // The new row holds only the two fields the add screen returned and is shown locally
            // without reloading from the server.
            HashMap<String, String> tianjiamap = new HashMap<>();
            tianjiamap.put("name", name);
            tianjiamap.put("idCard", idCard);
            list.add(tianjiamap);
            adapter.notifyDataSetInvalidated();
        }

    }
}
