/*
 * Shows the user's card recharge records for a date range, which defaults to the month before
 * today, and loads more rows when the list is scrolled to its end. The query button and the scroll
 * listener both call loaddata and share page, isrun, isMayLoad and requestSeq with it. The query
 * resets paging, isrun blocks overlapping scroll loads, and the sequence number drops responses
 * from superseded requests. One DatePickerDialog serves both date fields, and inputType tells its
 * callback which field to write.
 */
package com.rallatia.operationModle.oneCardModle.BindingCard;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rendaTro.WebUtil;
import com.melrotra.TokenSavemanager;
import com.rallatia.ccelt.R;
import com.rallatia.ccelt.utils.Constants;
import com.rallatia.mapModle.page.adapter.CardRechargeAdapter;
import com.rallatia.operationModle.custom__bus.XBaseActivity;
import com.rentarex.HttpPush;
import com.rentarex.ReaquestBody.RequestBody;
import com.rentarex.ResponseBody.ResponseBody;
import com.rentarex.ServerResponseListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * 充值记录界面
 */
public class CardRechargeActivity extends XBaseActivity {
    private LinearLayout button;// 查询按钮
    private LinearLayout qishiriqi;// 起始时间
    private LinearLayout jieshuriqi;// 结束时间
    private ListView listView;// 列表
    private CardRechargeAdapter adapter;// 适配器
    private ArrayList<HashMap<String, Objects>> list = new ArrayList<HashMap<String, Objects>>();// 适配器需要的数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chongzhijilu);
        init();// 初始化

    }

    /**
     * 初始化
     */
    private void init() {
        // 返回上一级
        findViewById(R.id.gongjiaojilu_fanhui).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CardRechargeActivity.this.onBackPressed();
            }
        });

        qishiriqi = (LinearLayout) findViewById(R.id.gongjiaojilu_qishi);
        jieshuriqi = (LinearLayout) findViewById(R.id.gongjiaojilu_jieshu);

        startTime = (TextView) findViewById(R.id.startTime);// 开始时间
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

        String format1 = simpleDateFormat.format(new Date());
        // Calendar clamps the day when stepping back a month, so day 31 becomes day 30 when the
        // previous month has 30 days.
        Calendar cal = Calendar.getInstance();// 获取1月前的日期
        cal.add(Calendar.MONTH, -1);
        String s = simpleDateFormat.format(cal.getTime());
        startTime.setText(s);// 开始时间

        endTime = (TextView) findViewById(R.id.endTime);// 结束时间
        endTime.setText(format1);// 结束时间

        button = (LinearLayout) findViewById(R.id.gongjiaojilu_chaxun);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Restarts from page 1 so the response clears the old rows, and re-enables loading
                // that an empty page had stopped.
                page = 1;
                isMayLoad = true;
                loaddata();// 加载数据
            }
        });

        listView = (ListView) findViewById(R.id.gongjiaojilu_listview);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True once the last row is visible. An empty list also satisfies it (0 == 0 + 0),
                // so a load starts whenever the listener runs with no rows. isrun keeps repeated
                // scroll callbacks from starting a second request.
                if ((totalItemCount == firstVisibleItem + visibleItemCount) && isMayLoad) {
                    if (!isrun) {
                        loaddata();
                    }
                }
            }

        });

        adapter = new CardRechargeAdapter(this, list);

        listView.setAdapter(adapter);

        // 日期设置监听
        datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                StringBuffer stringBuffer = new StringBuffer();
                // DatePicker months are zero-based, so index 2 is written as "03". The text keeps
                // the yyyy-MM-dd form that the click handlers split apart again.
                stringBuffer.append(String.format("%d-%02d-%02d", view.getYear(), view.getMonth() + 1, view.getDayOfMonth()));

                if (inputType == 1) {
                    startTime.setText(stringBuffer);
                } else if (inputType == 2) {
                    endTime.setText(stringBuffer);
                }
            }
        }, 1991, 1, 1);

        // Dates after now cannot be picked. The initial 1991 date is replaced by updateDate before
        // each show.
        datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());// 设置最大日期

        startTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputType = 1;
                String time = startTime.getText().toString();
                String[] split = time.split("-");
                // Parses the yyyy-MM-dd text back into year, month and day, subtracting one for
                // the picker's zero-based month, so the dialog opens on the date already shown.
                datePickerDialog.getDatePicker().updateDate(Integer.parseInt("" + split[0]), Integer.parseInt("" + split[1]) - 1, Integer.parseInt("" + split[2]));
                datePickerDialog.show();
            }
        });

        endTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputType = 2;
                String time = endTime.getText().toString();
                String[] split = time.split("-");
                datePickerDialog.getDatePicker().updateDate(Integer.parseInt("" + split[0]), Integer.parseInt("" + split[1]) - 1, Integer.parseInt("" + split[2]));
                datePickerDialog.show();
            }
        });
    }

    /**
     * 加载数据
     */
    private void loaddata() {
        isrun = true;
        // Each call takes a new number, and a response whose number is no longer the latest is
        // dropped. This means a new query started while a scroll load is pending cannot have stale
        // rows appended. isrun is cleared only by the latest response.
        final int seq = ++requestSeq;

        RequestBody requestBody = new RequestBody();
        requestBody.setParam("userId", TokenSavemanager.userId());// 用户id
        requestBody.setParam("currPage", "" + page);
        requestBody.setParam("startDate", startTime.getText().toString());// 开始时间
        requestBody.setParam("endDate", endTime.getText().toString());// 结束时间

        HttpPush.getInstance().startRequest(this,
                requestBody,
                WebUtil.newUrl + Constants.rechargeRecordList, new ServerResponseListener() {
                    @Override
                    public void response(ResponseBody responseBody) {
                        if (seq != requestSeq) return;
                        isrun = false;

                        if (responseBody.getCode() == 1) {
                            Map<String, Object> map = responseBody.getMap();
                            // Only type 1 carries rows. Any other type leaves page and the list
                            // unchanged.
                            if (("" + map.get("type")).equals("1")) {
                                ArrayList<HashMap<String, Objects>> data = (ArrayList<HashMap<String, Objects>>) map.get("data");
                                // Old rows are cleared when the first page arrives, not when it is
                                // requested, so they stay visible until they are replaced.
                                if (page == 1) list.clear();
                                // An empty page stops scroll loading until the query button is
                                // pressed again; page still advances.
                                if (data.size() == 0) isMayLoad = false;
                                list.addAll(data);
                                adapter.notifyDataSetChanged();
                                page++;
                            }
                        } else {// 异常情况
                            responseBody.getCode();
                        }
                    }
                });

    }

    boolean isrun = false;// 是否正在请求数据
    boolean isMayLoad = true;// 是否可以继续加载数据数据
    int page = 1;// 页码
    int requestSeq = 0;// 请求序号
    TextView startTime;// 开始时间
    TextView endTime;// 结束时间
    /**
     * Set by the date-field click handlers just before the dialog is shown, and read by onDateSet.
     */
    int inputType;// 点击的为开始还是结束日期 1表示开始，2表示结束
    DatePickerDialog datePickerDialog;
}
