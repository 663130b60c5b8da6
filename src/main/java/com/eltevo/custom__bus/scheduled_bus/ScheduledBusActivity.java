/*
 * Lets the user pick start and end addresses and lists the scheduled bus lines that match. Each
 * IconEditView icon opens Ditu_xuanze_zuobiao for a result with Constants.QIDIAN or
 * Constants.ZHONGDIAN, and onActivityResult writes the returned address into the matching field.
 * The query button sends both field texts with page 0 to getStationaryLine, and a ret of "1"
 * replaces the list through refresh. Tapping a row opens ScheduledBusDetailsActivity with that
 * row's TicketBean, and the top-right button opens MyOrderActivity with order_type 2.
 */
package com.eltevo.custom__bus.scheduled_bus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.eltevo.auxiliary.adapter.TicketAdapter;
import com.eltevo.auxiliary.bean.TicketBean;
import com.eltevo.auxiliary.request.ResponseListener;
import com.eltevo.auxiliary.util.Constants;
import com.eltevo.auxiliary.util.RequestUtil;
import com.eltevo.auxiliary.view.IconEditView;
import com.eltevo.custom__bus.XBaseActivity;
import com.eltevo.custom__bus.subscribe.MyOrderActivity;
import com.rallatia.ccelt.Ditu_xuanze_zuobiao;
import com.rallatia.ccelt.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 班车购票（班车线路）
 */
public class ScheduledBusActivity extends XBaseActivity {
    ListView listView;
    TicketAdapter adapter;
    /**
     * TicketAdapter is built over this same list, so refresh changes it in place and then notifies
     * the adapter.
     */
    ArrayList<TicketBean> dataList = new ArrayList<>();
    Button blue_button;
    IconEditView qidian, zhongdian;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bus_scheduled_bus_layout);
        initView();
    }

    @Override
    protected void initView() {
        initTop();
        top_title.setText("班车购票");
        right_bn.setImageResource(R.mipmap.order);
        right_bn.setVisibility(View.VISIBLE);
        right_bn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ScheduledBusActivity.this, MyOrderActivity.class);
                intent.putExtra("order_type", 2);
                startActivity(intent);
            }
        });
        qidian = (IconEditView) findViewById(R.id.qidian);
        qidian.setIconOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ScheduledBusActivity.this, Ditu_xuanze_zuobiao.class);
                // The request code tells onActivityResult which of the two fields gets the
                // returned address.
                startActivityForResult(intent, Constants.QIDIAN);
            }
        });
        zhongdian = (IconEditView) findViewById(R.id.zhongdian);
        zhongdian.setIconOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ScheduledBusActivity.this, Ditu_xuanze_zuobiao.class);
                startActivityForResult(intent, Constants.ZHONGDIAN);
            }
        });
        blue_button = (Button) findViewById(R.id.button);
        blue_button.setText("查询");
        blue_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads both fields when the button is tapped, so typed text is sent as well as
                // picked addresses. The page is always 0, and no later pages are requested from
                // this screen.
                getdata(qidian.getText(), zhongdian.getText(), 0);
            }
        });
        // Display mode 3 is used for this list; BusPayActivity uses 4 and 5 with the same adapter
        // and row layout.
        adapter = new TicketAdapter(dataList, this, R.layout.bus_ticket_white_item, 3);
        listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ScheduledBusActivity.this, ScheduledBusDetailsActivity.class);
                // The row's bean is passed as a Serializable extra under the key value.
                intent.putExtra("value", (TicketBean) adapter.getItem(position));
                startActivity(intent);
            }
        });
        listView.setAdapter(adapter);
        super.initView();
    }

    private void getdata(String start, String end, int currPage) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("start", start);
        hashMap.put("end", end);
        hashMap.put("currPage", currPage + "");
        showProgressBar();
        RequestUtil.threadRun(ScheduledBusActivity.this, Constants.webUrl + Constants.project + Constants.getStationaryLine, hashMap, new ResponseListener() {
            @Override
            public void onResponse(Map<String, Object> response_map) {

                // When ret is missing or not "1", the previous results stay on screen. The
                // progress bar is hidden in either case.
                if (response_map.containsKey("ret") && response_map.get("ret").toString().equals("1")) {//查询成功
                    // Converts the raw data list from the response into TicketBean objects.
                    ArrayList<TicketBean> arrayLis = Constants.dealData((ArrayList) response_map.get("data"), TicketBean.class);
                    refresh(arrayLis);
                }
                hiddenProgressBar();
            }
        });
    }

    private void refresh(ArrayList<TicketBean> arrayLis) {
        // Clear and then addAll replaces the old results, so an empty result empties the list.
        dataList.clear();
        dataList.addAll(arrayLis);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // The address is read before the request code is checked. A code that is neither
            // QIDIAN nor ZHONGDIAN leaves both fields unchanged.
            String address = data.getStringExtra("address");
            if (requestCode == Constants.QIDIAN) {
                qidian.setText(address);
            } else if (requestCode == Constants.ZHONGDIAN) {
                zhongdian.setText(address);
            }
            // super.onActivityResult runs only for RESULT_OK results.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
