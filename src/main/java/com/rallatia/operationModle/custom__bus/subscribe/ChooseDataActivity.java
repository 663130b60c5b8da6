/*
 * Lets the user pick a travel date and hands it back to the calling screen. On creation it wires
 * the views and the row click handler, then asks the server for its current time. That time is
 * passed into a second request for the date settings, whose reply fills the shared list behind the
 * adapter. Tapping a row returns the date as the "riqi" extra and the minute value from the
 * settings as "miao", with RESULT_OK.
 */
package com.rallatia.operationModle.custom__bus.subscribe;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jalveDex.ProgressCircle;
import com.rendaTro.WebUtil;
import com.rallatia.ccelt.R;
import com.rallatia.ccelt.utils.Constants;
import com.rallatia.operationModle.custom__bus.XBaseActivity;
import com.rentarex.HttpPush;
import com.rentarex.ReaquestBody.RequestBody;
import com.rentarex.ResponseBody.ResponseBody;
import com.rentarex.ServerResponseListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

public class ChooseDataActivity extends XBaseActivity {

    /**
     * Backing store for the adapter: setqingqiu appends to it and the click handler reads it by
     * position, so row positions match list indices.
     */
    private ArrayList<String> list = new ArrayList<>();
    private ArrayAdapter adapter;
    private ListView listView;
    private String url;
    private LinearLayout nodata_Layout;
    private String minutes;
    private int days;
    private int separatDays;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chuxingriqi_activity);
        init();
        setListener();
        getTime();
    }

    /**
     * Only a reply with code 1 leads to the settings request. The server's "time" value is passed
     * on as text and must match the pattern parsed in setqingqiu.
     */
    private void getTime() {
        RequestBody requestBody=new RequestBody();
        HttpPush.getInstance().startRequest(ChooseDataActivity.this, requestBody, WebUtil.newUrl + Constants.getTime, new ServerResponseListener() {
            @Override
            public void response(ResponseBody responseBody) {
                if (responseBody.getCode()==1){
                    String time=  responseBody.getMap().get("time").toString();
                    setqingqiu(time);
                }
            }
        });
    }

    private void init() {
        findViewById(R.id.chuxingriqi_fanhui).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        nodata_Layout = (LinearLayout) findViewById(R.id.chuxingriqi_nodata_buju);
        listView = findViewById(R.id.chuxingriqi_list);
        adapter = new ArrayAdapter(ChooseDataActivity.this, android.R.layout.simple_list_item_1, list);
        listView.setAdapter(adapter);
    }

    private void setqingqiu(final  String time) {
        RequestBody requestBody = new RequestBody();
        HttpPush.getInstance().startRequest(ChooseDataActivity.this, requestBody, WebUtil.newUrl + Constants.timesetting, new ServerResponseListener() {
            @Override
            public void response(ResponseBody responseBody) {
                if (responseBody.getCode() == 1) {
                    Map map = responseBody.getMap();
                    // Concatenating with an empty string lets a numeric or text "type" compare
                    // equal to "1". Any other value shows the empty-state layout instead of dates.
                    if (map.containsKey("type") && (""+map.get("type")).equals("1")) {
                        nodata_Layout.setVisibility(View.GONE);
                        // Kept for the click handler. Concatenation turns whatever the map holds
                        // into text.
                        minutes=""+map.get("minutes");
                        days= (int)map.get("days");
                        separatDays= (int)map.get("separatDays");
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        // Builds separatDays + 1 dates, starting days after the server date. With
                        // days 1 and separatDays 2 the offsets are 1, 2 and 3, so three rows
                        // appear. The server time is parsed again on each pass; if parsing fails,
                        // the list is emptied and the loop stops, leaving no rows while the
                        // empty-state layout stays hidden.
                        for (int i = 0; i <=separatDays ; i++) {
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            Calendar cal= Calendar.getInstance();
                            try {
                                cal.setTime(simpleDateFormat.parse(time));
                            } catch (ParseException e) {
                                list.clear();
                                break;
                            }
                            // Calendar.add rolls the month and year over, so an offset past month
                            // end still gives a valid date. Only the date part is kept when sdf
                            // formats it.
                            cal.add(cal.DATE,days+i);
                            String s1 = sdf.format(cal.getTime());
                            list.add(s1);
                        }
                        adapter.notifyDataSetChanged();
                        ProgressCircle.closeLoadingDialog();
                    } else {
                        nodata_Layout.setVisibility(View.VISIBLE);
                        ProgressCircle.closeLoadingDialog();
                    }
                }
            }
        });

    }

    private void setListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("riqi", list.get(position));
                intent.putExtra("miao", minutes);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
