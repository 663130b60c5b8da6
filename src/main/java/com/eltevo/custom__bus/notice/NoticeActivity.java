/*
 * Lists announcements and opens a detail screen for the tapped one. onCreate calls initView, which
 * builds an XAdapter over dataList showing each row's title and publishDate, then requests page 0
 * from the announcementList endpoint. setListener then adds the row click handler. The response
 * callback replaces dataList through refresh when the response has a "tatol" key, and hides the
 * progress bar. A click on row i reads that row's "id" and starts Gonggaoxiangqing_activity with
 * it as the "id" extra, so dataList is the state shared by the adapter, refresh and the click
 * handler.
 */
package com.eltevo.custom__bus.notice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.rallatia.operationModle.auxiliary.adapter.common.XAdapter;
import com.rallatia.operationModle.auxiliary.adapter.common.XViewHolder;
import com.rallatia.operationModle.auxiliary.request.ResponseListener;
import com.eltevo.auxiliary.util.Constants;
import com.rallatia.operationModle.auxiliary.util.RequestUtil;
import com.rallatia.operationModle.custom__bus.XBaseActivity;
import com.rallatia.ccelt.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NoticeActivity extends XBaseActivity {

    /**
     * The adapter holds this same instance, so refresh changes its contents in place instead of
     * assigning a new list.
     */
    List<HashMap<String, Object>> dataList = new ArrayList<>();
    XAdapter<HashMap<String, Object>> adapter;
    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.passenger_flow_layout);
        initView();
        setListener();
    }

    @Override
    protected void initView() {
        initTop();
        top_title.setText("公告");
        listView = (ListView) findViewById(R.id.listView);
        // Values are joined with "" +, so a missing title or publishDate shows as the text "null"
        // rather than throwing.
        adapter = new XAdapter<HashMap<String, Object>>(this, R.layout.bus_main_list_item, dataList) {
            @Override
            public void convert(XViewHolder holder, HashMap<String, Object> model) {
                holder.setImageViewVisible(R.id.item_image, false);
                holder.setText(R.id.item_name, "" + model.get("title"));
                holder.setText(R.id.details, "" + model.get("publishDate"));
            }
        };
        listView.setAdapter(adapter);
        // Only page 0 is requested; nothing in this class asks for another page.
        getdata(0);
    }

    private void getdata(int currPage) {
        HashMap<String, String> hashMap = new HashMap<>();
        // The page number goes as text, e.g. 0 becomes "0".
        hashMap.put("currPage", "" + currPage);
        showProgressBar();
        RequestUtil.threadRun(this, Constants.webUrl + Constants.project + Constants.announcementList, hashMap, new ResponseListener() {
            @Override
            public void onResponse(Map<String, Object> response_map) {
                // Rows are replaced only when the response carries the "tatol" key; otherwise the
                // current rows stay on screen.
                if (response_map.containsKey("tatol")) {
                    // Unchecked cast: "informationList" must be an ArrayList of maps, or a
                    // ClassCastException is thrown here.
                    refresh((ArrayList<HashMap<String, Object>>) response_map.get("informationList"));
                }
                hiddenProgressBar();
            }
        });
    }

    /**
     * Clearing then adding keeps the adapter's list instance. An empty temp empties the list view,
     * and a null temp makes addAll throw NullPointerException after the old rows are already
     * cleared.
     */
    private void refresh(ArrayList<HashMap<String, Object>> temp) {
        dataList.clear();
        dataList.addAll(temp);
        adapter.notifyDataSetChanged();
    }

    private void setListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(NoticeActivity.this, Gonggaoxiangqing_activity.class);
                // Position i indexes dataList directly because the adapter is built on that list;
                // a non-String id would fail this cast.
                String id = (String) dataList.get(i).get("id");
                intent.putExtra("id", id);
                startActivity(intent);
            }
        });
    }
}
