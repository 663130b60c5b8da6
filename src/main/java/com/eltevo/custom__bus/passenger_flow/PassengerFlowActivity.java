/*
 * Shows a two-row menu for collecting passenger-flow input and opens BusAdviceActivity from the
 * first row, sending a user without a stored id to the login screen first. initView builds an
 * XAdapter over dataList, attaches the click listener and the adapter, then fills the list through
 * initList. Each row is a HashMap made by getItem with the keys image_id and item_name, which
 * convert reads back. A login started with request code 100 that returns RESULT_OK continues the
 * same navigation from onActivityResult.
 */
package com.eltevo.custom__bus.passenger_flow;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.eltevo.auxiliary.adapter.common.XAdapter;
import com.eltevo.auxiliary.adapter.common.XViewHolder;
import com.eltevo.custom__bus.XBaseActivity;
import com.rallatia.ccelt.Activity.gerenzhongxin.Gerenzhongxin_denglu;
import com.rallatia.ccelt.R;
import com.rallatia.ccelt.Utils.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 客流征集
 */
public class PassengerFlowActivity extends XBaseActivity {
    ListView listView;
    /**
     * The adapter is built over this same list, so initList changes it in place and then notifies
     * the adapter rather than replacing it.
     */
    List<HashMap<String, Object>> dataList = new ArrayList<>();
    XAdapter<HashMap<String, Object>> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.passenger_flow_layout);
        initView();
    }

    @Override
    protected void initView() {
        initTop();
        top_title.setText("客流征集");
        listView = (ListView) findViewById(R.id.listView);
        adapter = new XAdapter<HashMap<String, Object>>(this, R.layout.bus_main_list_item, dataList) {
            @Override
            public void convert(XViewHolder holder, HashMap<String, Object> model) {
                // The value goes through "" + and is parsed back, so image_id must hold an integer
                // resource id, as getItem stores. The image is set and then hidden on the next
                // line.
                holder.setImage(R.id.item_image, Integer.parseInt("" + model.get("image_id")));
                holder.setImageViewVisible(R.id.item_image, false);
                holder.setText(R.id.item_name, "" + model.get("item_name"));
            }
        };
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // Only position 0, the route-suggestion row, reacts; a tap on the second row
                // starts nothing here.
                if (position == 0) {
                    // With no user id, login is opened for a result with code 100, so
                    // onActivityResult can go on to BusAdviceActivity once login succeeds.
                    if (TextUtils.isEmpty(Constants.USRID)) {
                        Intent intent2 = new Intent(PassengerFlowActivity.this, Gerenzhongxin_denglu.class);
                        startActivityForResult(intent2, 100);
                    } else {
                        intent.setClass(PassengerFlowActivity.this, BusAdviceActivity.class);
                        startActivity(intent);
                    }

                }
            }
        });
        listView.setAdapter(adapter);

        initList();
    }

    private void initList() {
        // Clearing first keeps the two rows from doubling if initView runs again.
        dataList.clear();
        dataList.add(getItem(R.mipmap.custom_bus, "拟开公交线路建议"));
        dataList.add(getItem(R.mipmap.message, "我的意见"));
        adapter.notifyDataSetChanged();
    }

    private HashMap<String, Object> getItem(int image_id, String item_name) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("image_id", image_id);
        hashMap.put("item_name", item_name);
        return hashMap;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the login request opens the advice screen; a cancelled
        // login leaves the user on this menu.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            Intent intent = new Intent();
            intent.setClass(this, BusAdviceActivity.class);
            startActivity(intent);
        }
    }
}
