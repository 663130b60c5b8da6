/*
 * Lists the bus lines that serve one station and opens a line's detail screen when a row is
 * tapped. onCreate reads the station name, number and route direction from the intent. init2 binds
 * an adapter to gongjiaoList and requests the lines from the server on a worker thread. A response
 * with ret "1" refills that same list, refreshes it and installs the row click handler. init holds
 * a separate path that fills seachBean entries from AMap bus line searches.
 */
package com.rallatia.ccelt.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.services.busline.BusLineItem;
import com.amap.api.services.busline.BusLineQuery;
import com.amap.api.services.busline.BusLineResult;
import com.amap.api.services.busline.BusLineSearch;
import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.busline.BusStationQuery;
import com.amap.api.services.busline.BusStationSearch;
import com.rallatia.operationModle.custom__bus.XBaseActivity;
import com.rallatia.ccelt.Adapter.Zhoubian_gongjiao_Adapter;
import com.rallatia.mapModle.page.bean.seachBean;
import com.rallatia.ccelt.R;
import com.rallatia.ccelt.Utils.Constants;
import com.rallatia.ccelt.request.HttpsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//获取站点的什么站点（前几）的线路
public class Dengche_zhoubian_gongjiaozhan extends XBaseActivity {
    private RelativeLayout fanhui;
    private TextView text;
    private ListView listView;
    private String gongjiaoname;
    private View view;
    /**
     * Entries filled in by the AMap path in init. It is separate from gongjiaoList, which the
     * adapter displays.
     */
    private List<seachBean> list = new ArrayList<seachBean>();
    private Zhoubian_gongjiao_Adapter adapter = null;
    private BusStationQuery busStationQuery;
    private BusStationSearch busStationSearch;
    private List<BusStationItem> busStations;
    private BusLineQuery busLineQuery;
    private BusLineItem busLineItem;
    private List<BusLineItem> busLines;
    private String gongjiao_id;
    private String terminalStation;

    private String stationName;
    private String[] split;
    private String stationNumber;
    private String routeDirection;
    /**
     * Rows shown by the adapter. Each map is read for the String keys "lineName" and "lineNumber".
     */
    private ArrayList<HashMap<String, Object>> gongjiaoList = new ArrayList<>();
    private String url;
    private HashMap<String, String> param;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dengche_zhoubian_gongjiaozhan);

        Intent intent = getIntent();
        stationName = intent.getStringExtra("bus_name");
        // "bus_name2" and "routeDirection" must be present, because calling toString on a missing
        // extra throws. "bus_name" may be absent and is only displayed.
        stationNumber = intent.getStringExtra("bus_name2").toString();
        routeDirection = intent.getStringExtra("routeDirection").toString();

        System.out.println("===??////======>" + stationName + stationNumber);

        init2();


    }

    private void init2() {
        fanhui = (RelativeLayout) findViewById(R.id.dengche_gongjiaozhan_fanhui);
        fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //站点的名字
        text = (TextView) findViewById(R.id.dengche_zhandian_text);
        text.setText(stationName);

        listView = (ListView) findViewById(R.id.dengche_zhoubian_listview);
        // The adapter holds this exact list instance. Later updates clear and refill it rather
        // than replacing it, so notifyDataSetChanged sees the new rows.
        adapter = new Zhoubian_gongjiao_Adapter(getApplicationContext(), gongjiaoList);
        listView.setAdapter(adapter);

        // The request sends the station number and direction received from the calling screen.
        param = new HashMap<>();
        param.put("stationNumber", stationNumber);
        param.put("routeDirection", routeDirection);
        // The progress bar shown here is hidden in onResponse for every response, whether or not
        // ret is "1".
        showProgressBar();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The request is issued from a new thread, not from the main thread that runs
                // onCreate.
                HttpsUtil.request(Dengche_zhoubian_gongjiaozhan.this, Constants.yumingurl2 + Constants.dengche_zhoubian_zhandian, param, new HttpsUtil.ResponseListener() {
                    @Override
                    public void onResponse(Map<String, Object> data) {
                        if (data.containsKey("ret")) {
                            if (null != "" + data.get("ret")) {
                                // Only ret "1" is treated as success. The "data" value is then
                                // cast to a list of maps, and a differently shaped payload fails
                                // at this cast or in addAll.
                                if (("" + data.get("ret")).equals("1")) {
                                    ArrayList<HashMap<String, Object>> templist = (ArrayList<HashMap<String, Object>>) data.get("data");
                                    // Clearing before addAll replaces the rows instead of
                                    // appending, so a repeated response does not duplicate lines.
                                    gongjiaoList.clear();
                                    gongjiaoList.addAll(templist);
                                    System.out.println("==u_u_u_u_u===>" + gongjiaoList);
                                    setAdapter();
                                    // The click handler is installed only after data arrives, so
                                    // taps before a successful response do nothing.
                                    setListener();
                                }
                            }
                        }
                        hiddenProgressBar();
                    }
                });
            }
        }).start();

    }

    /**
     * For each seachBean, searches AMap for a line named by its id in 成都, asking for the first
     * page of up to 10 results. The callback copies times, end stations, line id and station names
     * into that entry.
     */
    private void init() {
        fanhui = (RelativeLayout) findViewById(R.id.dengche_gongjiaozhan_fanhui);
        fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        text = (TextView) findViewById(R.id.dengche_zhandian_text);
        text.setText(gongjiaoname);
        listView = (ListView) findViewById(R.id.dengche_zhoubian_listview);



        for (int i = 0; i < list.size(); i++) {
            busLineQuery = new BusLineQuery(list.get(i).getId(), BusLineQuery.SearchType.BY_LINE_NAME, "成都");
            busLineQuery.setPageSize(10);
            busLineQuery.setPageNumber(0);
            BusLineSearch busLineSearch = new BusLineSearch(this, busLineQuery);
            // The loop index is copied into a final local because the search callback runs later,
            // after the loop has moved on. The callback's own int parameter is a result code, not
            // this index.
            final int cut = i;
            busLineSearch.setOnBusLineSearchListener(new BusLineSearch.OnBusLineSearchListener() {
                private List<BusStationItem> busStations;


                @Override
                public void onBusLineSearched(BusLineResult busLineResult, int i) {
                    // Only the first matching line is used; any other results are ignored.
                    busLineItem = busLineResult.getBusLines().get(0);
                    int qishitime = busLineItem.getFirstBusTime().getHours();
                    int qishiMin = busLineItem.getFirstBusTime().getMinutes();
                    int zhongdiantime = busLineItem.getLastBusTime().getHours();
                    int zhongdianMiu = busLineItem.getLastBusTime().getMinutes();
                    // Builds "first-last" times, and minutes are not zero-padded. For example, a
                    // first bus at 6:00 and a last bus at 22:30 take only the first branch and
                    // give "6:00-22:30".
                    if (qishiMin == 0) {
                        list.get(cut).setTime(qishitime + ":00" + "-" + zhongdiantime + ":" + zhongdianMiu);
                    }
                    if (zhongdianMiu == 0) {
                        list.get(cut).setTime(qishitime + ":" + qishiMin + "-" + zhongdiantime + ":00");
                    }
                    if (qishiMin != 0 && zhongdianMiu != 0) {
                        list.get(cut).setTime(qishitime + ":" + qishiMin + "-" + zhongdiantime + ":" + zhongdianMiu);
                    }
                    System.out.println("====77777=====>" + zhongdianMiu);

                    list.get(cut).setFachename(busLineItem.getOriginatingStation());
                    list.get(cut).setZhongdianname(busLineItem.getTerminalStation());
                    list.get(cut).setBusslineid(busLineItem.getBusLineId());
                    System.out.println("====8888=====>" + busLineItem.getBusLineId());


                    // Station names are collected in the order AMap returns them for that line.
                    busStations = busLineResult.getBusLines().get(0).getBusStations();
                    System.out.println("====00000=====>" + busStations);
                    ArrayList<String> list2 = new ArrayList<String>();
                    for (int x = 0; x < busStations.size(); x++) {
                        list2.add(busStations.get(x).getBusStationName());
                    }
                    System.out.println("====6666=====>" + list2);
                    list.get(cut).setList(list2);
                    setAdapter();
                    setListener();


                }

            });

            busLineSearch.searchBusLineAsyn();

        }

    }

    /**
     * Only refreshes the adapter; the list contents must already have been changed in place.
     */
    private void setAdapter() {
        adapter.notifyDataSetChanged();
        System.out.println("==w_w_w_w_w===>");
    }

    /**
     * Position i indexes gongjiaoList directly, which matches the rows because the adapter
     * displays that same list. The next screen gets the line's name and number plus this station's
     * name and direction.
     */
    private void setListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(getApplicationContext(), Dengche_zhoubian_xianlu.class);

                String lineName = (String) gongjiaoList.get(i).get("lineName");
                intent.putExtra("lineName", lineName);

                String lineNumber = (String) gongjiaoList.get(i).get("lineNumber");
                intent.putExtra("lineNumber", lineNumber);

                intent.putExtra("stationName", stationName);
                intent.putExtra("routeDirection", routeDirection);
                System.out.println("====6666=====>" + lineName);
                System.out.println("====777=====>" + lineNumber);
                startActivity(intent);
            }
        });
    }


}
