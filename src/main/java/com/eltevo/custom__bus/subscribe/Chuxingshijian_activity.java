/*
 * Shows the departure times for one line and travel date in a list, and returns the time the user
 * taps to the calling activity. onCreate reads lineNumber, goOutDate and mark from the starting
 * Intent, builds the empty list and its adapter, starts a background request with those three
 * values, then installs the tap handler. The response appends the returned strings to the shared
 * arrayList and refreshes arrayAdapter. A tap reads the same list by position, puts that entry
 * under the "shijian" extra with RESULT_OK and finishes.
 */
package com.eltevo.custom__bus.subscribe;

import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.rallatia.ccelt.R;
import com.rallatia.ccelt.Utils.Constants;
import com.rallatia.ccelt.request.HttpsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Chuxingshijian_activity extends AppCompatActivity {

    private ListView listView;
    private ArrayList<String> arrayList;
    private ArrayAdapter arrayAdapter;
    private HashMap<String,String> param ;
    private String url;
    private String lineNumber;
    private String goOutDate;
    private String mark;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chuxingshijian_activity);
        Intent intent = getIntent();
        lineNumber = intent.getStringExtra("lineNumber");
        goOutDate = intent.getStringExtra("goOutDate");
        mark= intent.getStringExtra("mark");
        // inti has to run before setqing and setListener, because both of them use the listView,
        // arrayList and arrayAdapter it creates.
        inti();
        setqing();
        setListener();
    }


    private void inti() {
        RelativeLayout fanhui = (RelativeLayout) findViewById(R.id.chuxingshijian_fanhui);
        fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        listView = (ListView) findViewById(R.id.chuxingshijian_list);
        arrayList = new ArrayList<>();
        // The adapter wraps arrayList itself, so rows appear by adding to that list and then
        // calling notifyDataSetChanged.
        arrayAdapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, arrayList);
        listView.setAdapter(arrayAdapter);
    }

    private void setqing() {
         // The three values are copied straight from the Intent extras, so a missing extra is sent
         // as a null value.
         param = new HashMap<>();
         param.put("lineNumber",lineNumber);
         param.put("goOutDate",goOutDate);
        param.put("mark",mark);
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpsUtil.request(Chuxingshijian_activity.this, Constants.yumingurl2+Constants.chuxingshijian, param,new HttpsUtil.ResponseListener() {
                    @Override
                    public void onResponse(Map<String, Object> map) {
                        // Only a "ret" whose text is "1" counts as success. Any other value, or no
                        // "ret" key, shows the no-departures-that-day toast and leaves the list
                        // empty.
                        if (map.containsKey("ret")&& ("" + map.get("ret")) != null && ("" + map.get("ret")).equals("1")
                                ) {
                            // The "data" entry is cast to a list of strings, and each string
                            // becomes one row.
                            ArrayList<String> chaxunlist = (ArrayList<String>) map.get("data");
                            System.out.println("===???====>" + chaxunlist);
                            arrayList.addAll(chaxunlist);
                            arrayAdapter.notifyDataSetChanged();
                        }else {
                            Toast.makeText(Chuxingshijian_activity.this, "当日无班次", Toast.LENGTH_SHORT).show();
                        }

                    }
                });
            }
        }).start();
    }

    private void setListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // position indexes arrayList, which holds exactly the rows the adapter shows.
                intent.putExtra("shijian",arrayList.get(position));
                setResult(RESULT_OK,intent);
                finish();
            }
        });
    }
}
