/*
 * Shows the user's recharge records page by page, limited to a start and an end date. Pressing the
 * query button resets paging, increments queryId and calls setqingqiu. Scrolling to the bottom
 * also calls setqingqiu, but only while more pages may exist and no request is running. Each
 * request sends the user id, page and both dates, and a response is used only if it belongs to the
 * current query. Both date fields open one shared DatePickerDialog, and inputType decides which
 * field receives the picked date.
 */
package com.rallatia.ccelt.Activity.gerenzhongxin;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallatia.operationModle.custom__bus.XBaseActivity;
import com.rallatia.mapModle.page.adapter.CardRechargeAdapter;
import com.rallatia.ccelt.R;
import com.rallatia.ccelt.Utils.Constants;
import com.rallatia.ccelt.request.HttpsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * 充值记录
 */
public class Chongzhijilu extends XBaseActivity {
    private ListView listView;
    private LinearLayout qishiriqi,jieshuriqi,button;
    /**
     * Rows from "rechargeRecordList", appended page by page and cleared when a page-1 response
     * arrives; the adapter reads this same list.
     */
    private ArrayList<HashMap<String,Objects>> list=new ArrayList<>();
    private CardRechargeAdapter adapter;
    /**
     * True while a request is outstanding; it stops the scroll listener from sending a second
     * request at the same time.
     */
    boolean isrun=false;
    /**
     * Set to false once a page comes back empty, and set back to true by each new query.
     */
    boolean isMayLoad=true;
    /**
     * Number of the next page to request; it starts at 1 and increases only after a successful
     * page.
     */
    int page=1;
    /**
     * Incremented by each query; a response whose captured id differs from it is dropped, so a
     * slow earlier query cannot mix its rows into the new results.
     */
    int queryId=0;
    DatePickerDialog datePickerDialog;
    TextView startTime,endTime;
    /**
     * 1 means the picked date goes to startTime, 2 means it goes to endTime.
     */
    int inputType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chongzhijilu);
        init();
    }

    private void init() {
        RelativeLayout back=(RelativeLayout) findViewById(R.id.gongjiaojilu_fanhui);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        qishiriqi=(LinearLayout)findViewById(R.id.gongjiaojilu_qishi);
        jieshuriqi=(LinearLayout)findViewById(R.id.gongjiaojilu_jieshu);
        startTime = (TextView) findViewById(R.id.startTime);
        // Both fields start with wide default dates, so a query without picking dates covers a
        // broad range; the text must stay as year-month-day split by hyphens, because the click
        // handlers parse it.
        startTime.setText("2000-01-01");
        endTime = (TextView) findViewById(R.id.endTime);
        endTime.setText("2100-01-01");
        button=(LinearLayout)findViewById(R.id.gongjiaojilu_chaxun);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page=1;
                isMayLoad=true;
                // A new query id makes any reply still pending from the previous query be ignored.
                queryId++;
                setqingqiu();
            }
        });
        listView=(ListView)findViewById(R.id.gongjiaojilu_listview);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last row is visible; for example, with 20 rows, first visible row
                // 12 and 8 rows visible, 12 + 8 = 20 triggers loading the next page.
                if ((totalItemCount == firstVisibleItem + visibleItemCount)&& isMayLoad&& !isrun) {
                    setqingqiu();
                }
            }
        });
        adapter=new CardRechargeAdapter(this,list);
        listView.setAdapter(adapter);
        datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                if (inputType == 1) {
                    // DatePicker months count from 0, so +1 is added for display and the click
                    // handlers subtract 1 when reading the text back; the text is not zero-padded.
                    startTime.setText(year + "-" + (monthOfYear+1) + "-" + dayOfMonth);
                } else if (inputType == 2){
                    endTime.setText(year + "-" + (monthOfYear+1) + "-" + dayOfMonth);
                }
            }
        }, 1991, 1, 1);
        startTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inputType = 1;
                // Splits the field's text into year, month and day; a text not in three numeric
                // hyphen-separated parts makes Integer.parseInt or the array indexing throw.
                String[] sr = startTime.getText().toString().split("-");
                datePickerDialog.getDatePicker().updateDate(Integer.parseInt(sr[0]+""),Integer.parseInt(sr[1]+"")-1,Integer.parseInt(sr[2]+""));
                datePickerDialog.show();
            }
        });
        endTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inputType = 2;
                String[] sr = endTime.getText().toString().split("-");
                datePickerDialog.getDatePicker().updateDate(Integer.parseInt(sr[0]+""),Integer.parseInt(sr[1]+"")-1,Integer.parseInt(sr[2]+""));
                datePickerDialog.show();
            }
        });
    }

    private void setqingqiu() {
        final HashMap<String,String> param=new HashMap<>();
        param.put("userId", Constants.USRID);
        param.put("currPage", page+"");
        param.put("startDate", startTime.getText().toString());
        param.put("endDate", endTime.getText().toString());
        showProgressBar();
        // The flag is set and the query id is captured before the thread starts, so the response
        // can be matched to the query that sent it.
        isrun=true;
        final int id=queryId;
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpsUtil.request(Chongzhijilu.this, Constants.yumingurl + Constants.rechargeRecordList, param,
                        new HttpsUtil.ResponseListener() {
                            @Override
                            public void onResponse(Map<String, Object> map) {
                                // Responses from an earlier query are ignored. The busy flag is
                                // cleared on every other response. page only advances
                                // when "rechargeRecordList" is present.
                                if (id!=queryId){
                                    return;
                                }
                                hiddenProgressBar();
                                isrun= false;
                                if (map.containsKey("rechargeRecordList")){
                                    ArrayList<HashMap<String,Objects>> templist= (ArrayList<HashMap<String,Objects>>) map.get("rechargeRecordList");
                                    if (page==1){
                                        list.clear();
                                    }
                                    // An empty page stops further scroll loads until the next
                                    // query; its rows (none) are still added and page still
                                    // advances.
                                    if (templist.size()==0){
                                        isMayLoad=false;
                                    }
                                    list.addAll(templist);
                                    adapter.notifyDataSetChanged();
                                    page++;
                                }
                            }
                        });
            }
        }).start();
    }
}
