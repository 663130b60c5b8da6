/*
 * Shows a searchable list of tickets loaded from the server and opens an order screen for the one
 * tapped. initView wires up the search box and the list, then loads once with an empty keyword.
 * getdata posts the keyword and hands a successful reply to refresh, which refills the list the
 * adapter was built on. Tapping a row passes that row's TicketBean to SureOrderActivity under the
 * extra "ticket".
 */
package com.eltevo.custom__bus.subscribe;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.eltevo.auxiliary.adapter.TicketAdapter;
import com.eltevo.auxiliary.bean.TicketBean;
import com.eltevo.auxiliary.request.ResponseListener;
import com.eltevo.auxiliary.util.Constants;
import com.eltevo.auxiliary.util.RequestUtil;
import com.eltevo.custom__bus.XBaseActivity;
import com.rallatia.ccelt.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BespeakActivity extends XBaseActivity {
    EditText search;
    TicketAdapter adapter;
    ListView listView;
    /**
     * Shared with the adapter built in initView; refresh changes this list in place, so the
     * adapter keeps showing it without being handed a new one.
     */
    ArrayList<TicketBean> dataList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.bus_bespeak_layout);
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    protected void initView() {
        initTop();
        top_title.setText("预约并订购");

        search = (EditText) findViewById(R.id.search);
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME actions can arrive with a null event, so the search button is matched by
                // actionId and a hardware Enter by key code; returning true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    getdata(search.getText().toString());
                    return true;
                }
                return false;
            }
        });
        listView = (ListView) findViewById(R.id.listView);
        adapter = new TicketAdapter(dataList, this, R.layout.bus_bespeak_item,1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.getId(position);
                TicketBean value=(TicketBean)adapter.getItem(position);
                Intent intent = new Intent();
                intent.setClass(BespeakActivity.this, SureOrderActivity.class);
                intent.putExtra("ticket", value);
                startActivity(intent);
            }
        });

        super.initView();
        getdata("");
    }

    private void getdata(String keyword) {
        HashMap<String, String> hashMap = new HashMap<>();
        // Always asks for page "0" with the current keyword; the first load from initView sends an
        // empty keyword.
        hashMap.put("currPage", "0");
        hashMap.put("keyword", keyword);
        showProgressBar();
        RequestUtil.threadRun(this, Constants.webUrl + Constants.project + Constants.getOpenLinePassed, hashMap, new ResponseListener() {
            @Override
            public void onResponse(Map<String, Object> response_map) {
                // Only a reply whose ret reads "1" changes the list; any other reply leaves the
                // rows already shown.
                if (response_map.containsKey("ret") && response_map.get("ret").toString().equals("1")) {
                    ArrayList<TicketBean> arrayList = Constants.dealData((ArrayList<Map>) response_map.get("data"), TicketBean.class);
                    refresh(arrayList);
                }
                // Reached in both branches, so the progress bar shown before the request is taken
                // down whenever a reply arrives, whether or not it succeeded.
                hiddenProgressBar();
            }
        });
    }

    private void refresh(ArrayList<TicketBean> arrayLis) {
        dataList.clear();
        dataList.addAll(arrayLis);
        adapter.notifyDataSetChanged();
    }

}
