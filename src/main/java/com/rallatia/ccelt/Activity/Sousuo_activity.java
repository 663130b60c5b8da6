/*
 * Runs a keyword search for bus stations and lines against a remote service. The hits appear in
 * one list, and earlier picks appear in a second history list. A search starts either from the
 * search button through qingqiu or from afterTextChanged. Both send the edit text as "keyword" on
 * a new thread, rebuild data1 from the "stations" and "lines" arrays of the reply, and refresh
 * aAdapter. Tapping a hit appends its row map to the shared Constants.sousuolist and opens a
 * station or line detail screen, chosen by the row's "biaoji" tag.
 */
package com.rallatia.ccelt.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.amap.api.services.busline.BusLineItem;
import com.amap.api.services.busline.BusLineQuery;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Tip;
import com.rallatia.operationModle.custom__bus.XBaseActivity;
import com.rallatia.ccelt.Adapter.Sousuo_adapter;
import com.rallatia.mapModle.page.bean.seachBean;
import com.rallatia.ccelt.R;
import com.rallatia.ccelt.Utils.Constants;
import com.jalveDex.ToastUtil;
import com.rallatia.ccelt.request.HttpsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Sousuo_activity extends XBaseActivity implements TextWatcher, Inputtips.InputtipsListener {

    private RelativeLayout fanhui;
    private EditText editText;
    private ListView listView;
    /**
     * Read only by setAdapter and setListener2; the search flow fills data1 instead.
     */
    private List<seachBean> list = new ArrayList<seachBean>();
    private List<BusLineItem> busLineItems;//公交线路信息
    private ArrayList<String> listString;
    private SimpleAdapter aAdapter;

    /**
     * Rows shown in listView. Each map holds "name", "biaoji" (站台 for a station, 线路 for a line),
     * either "stationNumber" or "lineNumber", and "routeDirection". Both search paths clear and
     * refill this same list, and the item click handler indexes it by position.
     */
    private ArrayList<HashMap<String, String>> data1 = new ArrayList();

    private String url;
    /**
     * Rebuilt on every search and read by the worker thread when it sends the request.
     */
    private HashMap<String, String> param;
    /**
     * stations and lines hold the last reply's raw arrays and are reassigned on each successful
     * search.
     */
    private ArrayList<HashMap<String, Object>> stations;
    private ArrayList<HashMap<String, Object>> lines;
    private ListView listviewlishi;
    private SimpleAdapter aAdapter2;
    private ProgressBar progressBar;
    private LinearLayout weixianshi_layout;
    private LinearLayout xianshi_layout;
    private RelativeLayout qingkonglayout;
    private RelativeLayout sousuo_relayout;
    private LinearLayout sousuo_lishi_layout;
    private BusLineQuery busLineQuery;
    private RelativeLayout sousuotubiao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sousuo_activity);
        // Asks for the soft keyboard to stay shown whenever this window has focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        init();

        // The "biaoji" tag goes to rote_text2 and "name" to rote_text1. The adapter holds data1
        // itself, so clearing and refilling data1 and then calling notifyDataSetChanged updates
        // the list without building a new adapter.
        aAdapter=new SimpleAdapter(getApplicationContext(),data1,R.layout.rote_inputs_layout,
                new String[]{"biaoji","name"},new int[]{R.id.rote_text2,R.id.rote_text1});
        listView.setAdapter(aAdapter);
        // History uses the same row layout over the static Constants.sousuolist. That list lives
        // outside this activity, so its entries stay after the screen closes for as long as the
        // process runs.
        aAdapter2=new SimpleAdapter(getApplicationContext(),Constants.sousuolist,R.layout.rote_inputs_layout,
                new String[]{"biaoji","name"},new int[]{R.id.rote_text2,R.id.rote_text1});
        listviewlishi.setAdapter(aAdapter2);
        setListener();
    }
    private void init() {
        fanhui=(RelativeLayout)findViewById(R.id.sousuo_layout);
        editText=(EditText)findViewById(R.id.sousuo_edittext);
        listView=(ListView)findViewById(R.id.sousuo_list);
        listviewlishi=(ListView)findViewById(R.id.sousuo_list2);
        weixianshi_layout=(LinearLayout)findViewById(R.id.weixianshi_layout);
        xianshi_layout=(LinearLayout)findViewById(R.id.xianshi_layout);
        qingkonglayout=(RelativeLayout)findViewById(R.id.sousuo_qingkong);
    }
    private void setListener() {
        fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        RelativeLayout qiuzu=(RelativeLayout)findViewById(R.id.huancheng_sousuo_ziti);
        qiuzu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qingqiu();
            }
        });

        //点击即可跳转相应的详情此页
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Every tap appends the row map to history, so tapping the same hit twice leaves
                // two identical history entries.
                String biaoji=data1.get(i).get("biaoji");
                Constants.sousuolist.add(data1.get(i));
                // Only an exact "站台" tag opens the station screen; any other tag, which the search
                // sets to "线路", opens the line screen. Station extras put the name under
                // "bus_name" and the number under "bus_name2".
                if (biaoji.equals("站台")){
                    Intent intent=new Intent(getApplicationContext(), Dengche_zhoubian_gongjiaozhan.class);
                    String stationNumber=data1.get(i).get("stationNumber");
                    String stationName=data1.get(i).get("name");
                    String routeDirection=data1.get(i).get("routeDirection");
                    intent.putExtra("bus_name",stationName);
                    intent.putExtra("bus_name2",stationNumber);
                    intent.putExtra("routeDirection",routeDirection);
                    startActivity(intent);
                }else {
                    Intent intent=new Intent(getApplicationContext(), Dengche_zhoubian_xianlu.class);
                    String lineName=data1.get(i).get("name");
                    String lineNumber=data1.get(i).get("lineNumber");
                    String routeDirection=data1.get(i).get("routeDirection");
                    intent.putExtra("lineName",lineName);
                    intent.putExtra("lineNumber",lineNumber);
                    intent.putExtra("routeDirection",routeDirection);
                    startActivity(intent);
                }
            }
        });
        listviewlishi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Reads the tapped entry from Constants.sousuolist by position and does not add it
                // again. The branching and extras match the results list.
                String biaoji=Constants.sousuolist.get(i).get("biaoji");
                if (biaoji.equals("站台")){
                    Intent intent=new Intent(getApplicationContext(), Dengche_zhoubian_gongjiaozhan.class);
                    String stationNumber=Constants.sousuolist.get(i).get("stationNumber");
                    String stationName=Constants.sousuolist.get(i).get("name");
                    String routeDirection=Constants.sousuolist.get(i).get("routeDirection");
                    intent.putExtra("bus_name",stationName);
                    intent.putExtra("bus_name2",stationNumber);
                    intent.putExtra("routeDirection",routeDirection);
                    startActivity(intent);
                }else {
                    Intent intent=new Intent(getApplicationContext(), Dengche_zhoubian_xianlu.class);
                    String lineName=Constants.sousuolist.get(i).get("name");
                    String lineNumber=Constants.sousuolist.get(i).get("lineNumber");
                    String routeDirection=Constants.sousuolist.get(i).get("routeDirection");
                    intent.putExtra("lineName",lineName);
                    intent.putExtra("lineNumber",lineNumber);
                    intent.putExtra("routeDirection",routeDirection);
                    startActivity(intent);
                }

            }
        });

        qingkonglayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            // Clears the shared list itself, so the history is gone for every screen that reads
            // Constants.sousuolist. aAdapter2 is then invalidated.
            Constants.sousuolist.clear();
                aAdapter2.notifyDataSetInvalidated();
            }
        });
    }

    private void qingqiu() {
        // Shows weixianshi_layout and hides xianshi_layout; the typing path switches the same two
        // panels.
        weixianshi_layout.setVisibility(View.VISIBLE);
        xianshi_layout.setVisibility(View.GONE);
        param = new HashMap<>();
        param.put("keyword", editText.getText().toString());
        System.out.println("=====uuuuu===>" + param);
        // Both outcomes of the response callback hide the progress bar again.
        showProgressBar();
        // The request runs off the UI thread and reads the param field when it sends.
        new Thread(new Runnable() {
        @Override
        public void run() {
            // The endpoint is Constants.yumingurl2 followed by Constants.dengche_sousuo, and the
            // activity is passed as the context.
            HttpsUtil.request(Sousuo_activity.this, Constants.yumingurl2 + Constants.dengche_sousuo,
                    param, new HttpsUtil.ResponseListener() {
                        @Override
                        public void onResponse(Map<String, Object> map) {
                            // ret is compared by its text, so an Integer 1 and a String "1" both
                            // pass. Any other value, or a missing key, takes the else branch.
                            if (map.containsKey("ret") && map.get("ret") + "" != null && ("" + map.get("ret")).equals("1")) {


                                HashMap<String, Object> data = (HashMap<String, Object>) map.get("data");
                                // Old hits are dropped only after a successful reply; a failed
                                // reply leaves the previous results on screen.
                                data1.clear();
                                // The test is on the value's text. An empty string skips the
                                // block, while an empty array prints as "[]" and reaches a loop
                                // that adds nothing.
                                if (!TextUtils.isEmpty(data.get("stations").toString())) {
                                    stations = (ArrayList<HashMap<String, Object>>) data.get("stations");
                                    if (stations != null) {
                                        // Stations are added before lines, so every station hit
                                        // sits above every line hit.
                                        for (HashMap mp : stations) {
                                            HashMap<String,String>stationsmap=new HashMap<>();
                                            stationsmap.put("name",(String) mp.get("stationName"));
                                            stationsmap.put("biaoji","站台");
                                            stationsmap.put("stationNumber",(String) mp.get("stationNumber"));
                                            stationsmap.put("routeDirection",(String) mp.get("routeDirection"));
                                            data1.add(stationsmap);
                                        }
                                    }
                                }
                                if (!TextUtils.isEmpty(data.get("lines").toString())) {
                                    lines = (ArrayList<HashMap<String, Object>>) data.get("lines");
                                    if (lines != null) {
                                        for (HashMap mp : lines) {
                                            HashMap<String,String>lineNamemap=new HashMap<>();
                                            lineNamemap.put("name",(String) mp.get("lineName"));
                                            lineNamemap.put("biaoji","线路");
                                            lineNamemap.put("lineNumber",(String) mp.get("lineNumber"));
                                            lineNamemap.put("routeDirection",(String) mp.get("routeDirection"));
                                            data1.add(lineNamemap);
                                        }
                                    }
                                }
                                System.out.println("===>>>>>>======>" + String.valueOf(data1));
                                hiddenProgressBar();
                                // One notify after both loops redraws the list with the combined
                                // rows.
                                aAdapter.notifyDataSetChanged();

                            } else {
                                hiddenProgressBar();
                            }
                        }
                    });
        }
           }).start();
    }

    /**
     * Puts listView onto a Sousuo_adapter over list, which replaces the data1 adapter.
     */
    private void setAdapter() {
        Sousuo_adapter adapter=new Sousuo_adapter(getApplicationContext(),list);
        listView.setAdapter(adapter);
    }
    /**
     * Calling this replaces the click handler set in setListener, because a ListView keeps only
     * one. The new handler reads from list rather than data1 and passes route fields, plus the
     * string list from getList as "xianlujihe", to Dengche_zhoubian_xianlu.
     */
    private void setListener2() {
        //点击即可跳转相应的详情此页
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent=new Intent(getApplicationContext(), Dengche_zhoubian_xianlu.class);
                        intent.putExtra("id",list.get(i).getId());
                        intent.putExtra("fachename",list.get(i).getFachename());
                        intent.putExtra("zhongdianname",list.get(i).getZhongdianname());
                        intent.putExtra("time",list.get(i).getTime());
                        intent.putExtra("busslineid",list.get(i).getBusslineid());
                        intent.putStringArrayListExtra("xianlujihe",list.get(i).getList());
               startActivity(intent);
            }
        });
    }

    @Override
    public void onGetInputtips(List<Tip> tipList, int rCode) {
     // On success each tip name becomes a row. The local ArrayAdapter shadows the aAdapter field,
     // so listView switches to plain strings while the field still points at the data1 adapter.
     if (rCode == AMapException.CODE_AMAP_SUCCESS) {// 正确返回
         listString = new ArrayList<String>();
         for (int i = 0; i < tipList.size(); i++) {
             listString.add(tipList.get(i).getName());
             System.out.println("=====????===>"+listString);
         }
         ArrayAdapter<String> aAdapter = new ArrayAdapter<String>(
                 getApplicationContext(),
                 R.layout.route_inputs, listString);
         listView.setAdapter(aAdapter);
         aAdapter.notifyDataSetChanged();
     } else {
         // Any other result code is handed to ToastUtil.showerror.
         ToastUtil.showerror(getApplicationContext(), rCode);
     }
   }
    /**
     * Both earlier TextWatcher callbacks are empty; the work happens in afterTextChanged, once the
     * edit is applied.
     */
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Switches the same panels as qingqiu, then clears the results for empty text or sends the
        // same keyword request otherwise, without the progress bar.
        weixianshi_layout.setVisibility(View.VISIBLE);
        xianshi_layout.setVisibility(View.GONE);
     // Empty text clears the results at once and sends no request.
     if(TextUtils.isEmpty(editText.getText().toString())){
         data1.clear();
         aAdapter.notifyDataSetChanged();
     }else {
         param = new HashMap<>();
         param.put("keyword", editText.getText().toString());
         System.out.println("=====uuuuu===>" + param);
         new Thread(new Runnable() {
             @Override
             public void run() {
                 HttpsUtil.request(Sousuo_activity.this, Constants.yumingurl2 + Constants.dengche_sousuo,
                         param, new HttpsUtil.ResponseListener() {
                             @Override
                             public void onResponse(Map<String, Object> map) {
                                 // Same ret test as qingqiu; a reply other than 1 leaves data1 and
                                 // the list untouched.
                                 if (map.containsKey("ret") && map.get("ret") + "" != null && ("" + map.get("ret")).equals("1")) {


                                     HashMap<String, Object> data = (HashMap<String, Object>) map.get("data");
                                     data1.clear();
                                     // Parsing matches qingqiu: stations first, then lines, each
                                     // tagged through "biaoji".
                                     if (!TextUtils.isEmpty(data.get("stations").toString())) {
                                         stations = (ArrayList<HashMap<String, Object>>) data.get("stations");
                                         if (stations != null) {
                                             for (HashMap mp : stations) {
                                                 HashMap<String,String>stationsmap=new HashMap<>();
                                                 stationsmap.put("name",(String) mp.get("stationName"));
                                                 stationsmap.put("biaoji","站台");
                                                 stationsmap.put("stationNumber",(String) mp.get("stationNumber"));
                                                 stationsmap.put("routeDirection",(String) mp.get("routeDirection"));
                                                 data1.add(stationsmap);
                                             }
                                         }
                                     }
                                     if (!TextUtils.isEmpty(data.get("lines").toString())) {
                                         lines = (ArrayList<HashMap<String, Object>>) data.get("lines");
                                         if (lines != null) {
                                             for (HashMap mp : lines) {
                                                 HashMap<String,String>lineNamemap=new HashMap<>();
                                                 lineNamemap.put("name",(String) mp.get("lineName"));
                                                 lineNamemap.put("biaoji","线路");
                                                 lineNamemap.put("lineNumber",(String) mp.get("lineNumber"));
                                                 lineNamemap.put("routeDirection",(String) mp.get("routeDirection"));
                                                 data1.add(lineNamemap);
                                             }
                                         }
                                     }
                                     System.out.println("===>>>>>>======>" + String.valueOf(data1));
                                     aAdapter.notifyDataSetChanged();

                                 }
                             }
                         });
             }
             }).start();
     }
    }
}
