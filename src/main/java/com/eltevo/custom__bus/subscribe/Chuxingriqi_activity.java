/*
 * Fetches booking-window settings from the server and lists the dates the user may travel on,
 * returning the tapped one to the caller. setqingqiu runs once from onCreate on a new thread; its
 * listener fills list, the same list the ArrayAdapter from init shows, so init has to run first.
 * Tapping a row finishes with RESULT_OK, the date under "riqi" and the server's minutes under
 * "miao".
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

import com.rallatia.ccelt.R;
import com.rallatia.ccelt.Utils.Constants;
import com.rallatia.ccelt.request.HttpsUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

//出行日期根据后台返回的提前天数和可预约天数计算
public class Chuxingriqi_activity extends AppCompatActivity {

    private ListView listView;
    private ArrayAdapter adapter;
    private int days;
    private int separatDays;
    private String url;
    private HashMap<String, String> param;
    /**
     * Only ever appended to, by the single request made when the screen is created; the adapter
     * displays it directly.
     */
    private java.util.List<String> list = new ArrayList<>();
    private String minutes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chuxingriqi_activity);
        init();
        setqingqiu();
        setListener();
    }

    private void init() {
        RelativeLayout fanhui = (RelativeLayout) findViewById(R.id.chuxingriqi_fanhui);
        fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        listView = (ListView) findViewById(R.id.chuxingriqi_list);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, list);
        listView.setAdapter(adapter);
    }

    private void setqingqiu() {
        param = new HashMap<>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpsUtil.request(Chuxingriqi_activity.this, Constants.yumingurl2+Constants.chuxingriqi, param, new HttpsUtil.ResponseListener() {
                    @Override
                    public void onResponse(Map<String, Object> map) {
                        // Concatenation turns a missing minutes value into the string "null"
                        // rather than failing.
                        minutes = map.get("minutes")+"";
                        // The casts unbox Integer values, so a missing key or another number type
                        // makes them throw.
                        days = (int) map.get("days");//提前天数
                        separatDays = (int) map.get("separatDays");//可预约天数
                        SimpleDateFormat sim = new SimpleDateFormat("yyyy-MM-dd");
                        // The loop is inclusive, so separatDays + 1 dates are listed, starting
                        // days after today; with days 1 and separatDays 2 it lists today plus 1,
                        // plus 2 and plus 3 days.
                        for (int i = 0; i <= separatDays; i++) {
                            // A fresh Calendar on each pass keeps every offset measured from now
                            // instead of adding up across passes.
                            Calendar calendar = Calendar.getInstance();
                            calendar.add(Calendar.DAY_OF_MONTH, days + i);
                            String date = sim.format(calendar.getTime());
                            list.add(date);
                            System.out.println("============>date" + date);
                        }
                        adapter.notifyDataSetChanged();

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
                intent.putExtra("riqi", list.get(position));
                intent.putExtra("miao",minutes);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
