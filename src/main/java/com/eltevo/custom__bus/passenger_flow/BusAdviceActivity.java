/*
 * Lists planned bus lines that are collecting suggestions and lets the user join one. initView
 * sets up an adapter that shows each line's collection date range, name and stage. Its click
 * handler either shows a toast when userIsCollect is "1", or copies the line's "stations" maps
 * into zhengjibean objects and starts BusAdviceUserDatumActivity for a result with request code
 * 200. getdata posts page 0 and Constants.USRID to the getPlanLines endpoint, and on ret "1"
 * replaces dataList with the "data" list. When that screen returns RESULT_OK for code 200, the
 * list is fetched again so each row's userIsCollect value is reloaded.
 */
package com.eltevo.custom__bus.passenger_flow;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.eltevo.auxiliary.adapter.common.XAdapter;
import com.eltevo.auxiliary.adapter.common.XViewHolder;
import com.eltevo.auxiliary.request.ResponseListener;
import com.eltevo.auxiliary.util.RequestUtil;
import com.eltevo.custom__bus.XBaseActivity;
import com.eltevo.custom__bus.bean.zhengjibean;
import com.rallatia.ccelt.R;
import com.rallatia.ccelt.Utils.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BusAdviceActivity extends XBaseActivity {

    /**
     * The adapter, refresh and the click handler all share this instance; refresh changes it in
     * place.
     */
    List<HashMap<String, Object>> dataList = new ArrayList<>();
    XAdapter<HashMap<String, Object>> adapter;
    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.passenger_flow_layout);
        initView();
    }

    @Override
    protected void initView() {
        initTop();
        top_title.setText("拟开公交线路建议");
        listView = (ListView) findViewById(R.id.listView);
        adapter = new XAdapter<HashMap<String, Object>>(this, R.layout.bus_main_list_item, dataList) {
            @Override
            public void convert(XViewHolder holder, HashMap<String, Object> model) {
                holder.setImageViewVisible(R.id.item_image, false);
                // split(" ")[0] keeps the text before the first space of each time. For example,
                // start "a b" and end "c d" give "a-c", then a newline, the lineName and the
                // suffix. A missing time key throws NullPointerException on toString.
                holder.setText(R.id.item_name, model.get("collectStartTime").toString().split(" ")[0] + "-" + model.get("collectEndTime").toString().split(" ")[0] + "\n" + model.get("lineName") + "路拟开路线方案");
                // stage is parsed as an int: 1 picks the first label and any other number picks
                // the second. Non-numeric text throws NumberFormatException.
                holder.setText(R.id.details, Integer.parseInt(model.get("stage") + "") == 1 ? "征集中" : "征集结束");
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The "" + concatenation makes an Integer 1 and the string "1" compare alike; any
                // other value, including a missing key, opens the form.
                if ((dataList.get(position).get("userIsCollect") + "").equals("1")) {
                    Toast.makeText(BusAdviceActivity.this, "已经参与该条线路征集", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(BusAdviceActivity.this, BusAdviceUserDatumActivity.class);
                    intent.putExtra("title", "" + dataList.get(position).get("lineName"));
                    intent.putExtra("lineId", "" + dataList.get(position).get("lineId"));
                    // Unchecked cast: "stations" must be a list of maps. Each field is copied with
                    // "" +, so a missing field becomes the text "null".
                    List<HashMap<String, Object>> stations = (List<HashMap<String, Object>>) dataList.get(position).get("stations");
                    ArrayList<zhengjibean> list = new ArrayList<zhengjibean>();
                    for (int x = 0; x < stations.size(); x++) {
                        String id1 = "" + stations.get(x).get("id");
                        String stationName = "" + stations.get(x).get("stationName");
                        String stationLat = "" + stations.get(x).get("stationLat");
                        String stationLng = "" + stations.get(x).get("stationLng");
                        String state = "" + stations.get(x).get("state");
                        zhengjibean zhengjibean = new zhengjibean(id1, stationName, stationLat, stationLng, state);
                        list.add(zhengjibean);
                    }
                    // putParcelableArrayListExtra accepts only an ArrayList of Parcelable
                    // elements, so zhengjibean has to implement Parcelable.
                    intent.putParcelableArrayListExtra("stations", list);
                    System.out.println("===5555===>" + list);
                    // Request code 200 is the value onActivityResult checks before reloading.
                    startActivityForResult(intent, 200);
                }
            }
        });
        // Runs after the adapter and click handler are attached, so the rows that arrive are shown
        // and clickable.
        getdata(0);
    }

    private void getdata(int currPage) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("currPage", "" + currPage);
        // USRID comes from com.rallatia.ccelt.Utils.Constants, while the URL parts below come from
        // com.eltevo.auxiliary.util.Constants, a different class with the same simple name.
        hashMap.put("userId", Constants.USRID);
        showProgressBar();
        RequestUtil.threadRun(this, com.eltevo.auxiliary.util.Constants.webUrl + com.eltevo.auxiliary.util.Constants.project + com.eltevo.auxiliary.util.Constants.getPlanLines, hashMap, new ResponseListener() {
            @Override
            public void onResponse(Map<String, Object> response_map) {
                // Success here is ret "1". The containsKey check runs first, so a response without
                // ret leaves the list unchanged instead of throwing.
                if (response_map.containsKey("ret") && response_map.get("ret").toString().equals("1")) {
                    refresh((ArrayList<HashMap<String, Object>>) response_map.get("data"));
                }
                hiddenProgressBar();
            }
        });
    }

    /**
     * Clear and addAll keep the adapter's list instance. An empty result empties the view, and a
     * null one throws NullPointerException after clearing.
     */
    private void refresh(ArrayList<HashMap<String, Object>> temp) {
        dataList.clear();
        dataList.addAll(temp);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result or another request code leaves the list as it is; only RESULT_OK for
        // code 200 reloads page 0.
        if (requestCode == 200 && resultCode == RESULT_OK) {
            getdata(0);
        }
    }
}
