/*
 * Searches bus stations and lines by keyword and keeps a local, de-duplicated history of the
 * results the user picks. startSearch posts the typed keyword and turns the reply's stations and
 * lines into rows of data1. Picking a row opens the station or line screen and, if no matching
 * entry exists yet, appends a "-"-joined entry to SharedPreferences. getHistoryData reads those
 * entries back into sousuolist through splitHistory. Both list objects are bound to their adapters
 * in onCreate and are only cleared and refilled, never replaced. Lines picked from results or
 * history, and history stations with a stationId, are also posted to the server.
 */
package com.rallatia.mapModle.page.waitBus;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.jalveDex.ProgressCircle;
import com.rendaTro.CommonUtil;
import com.rendaTro.WebUtil;
import com.rallatia.ccelt.R;
import com.rallatia.ccelt.utils.Constants;
import com.rallatia.mapModle.page.adapter.WaitSearchAdapter;
import com.rallatia.mapModle.page.adapter.WaitSearchHistoryAdapter;
import com.rallatia.operationModle.custom__bus.XBaseActivity;
import com.rentarex.HttpPush;
import com.rentarex.ReaquestBody.RequestBody;
import com.rentarex.ResponseBody.ResponseBody;
import com.rentarex.ServerResponseListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;

public class WaitSearchActivity extends XBaseActivity {
    private RelativeLayout fanhui;
    private EditText editText;
    private ListView listView;
    /**
     * Rows of the current search result shown by aAdapter. Each row has name and biaoji (站台 or 线路)
     * plus kaiwang, which holds the stationId for a station and the end station name for a line.
     */
    private ArrayList<HashMap<String,String>> data1=new ArrayList<>();
    private WaitSearchAdapter aAdapter;
    private LinearLayout weixianshi_layout,xianshi_layout;
    /**
     * Raw station list from the latest reply whose type is "1"; lines holds that reply's line
     * list.
     */
    private ArrayList<HashMap<String,Object>>stations;
    private ArrayList<HashMap<String,Object>>lines;
    /**
     * History store, one "-"-joined entry per key. The same editor is reused for every write, and
     * commit() writes synchronously.
     */
    SharedPreferences sp;
    private SharedPreferences.Editor editor;

    private ListView listviewlishi;
    private RelativeLayout qingkonglayout;
    /**
     * Parsed history rows for aAdapter2, with the same keys as data1 rows; station rows may lack
     * stationId.
     */
    ArrayList<HashMap<String,String>> sousuolist=new ArrayList<>();


    private WaitSearchHistoryAdapter aAdapter2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sousuo_activity);
        // The keyboard is shown on open; the search button hides it again before searching.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        sp = getApplicationContext().getSharedPreferences("huanchengsousuolishi",
                Context.MODE_PRIVATE);
        editor = sp.edit();

        // Must run before the adapters are attached, since listView and listviewlishi stay null
        // until found. getHistoryData comes after aAdapter2 exists because it notifies that
        // adapter.
        init();
        aAdapter=new WaitSearchAdapter(this,data1);
        listView.setAdapter(aAdapter);
        aAdapter2=new WaitSearchHistoryAdapter(this,sousuolist);
        listviewlishi.setAdapter(aAdapter2);
        getHistoryData();
        setListener();

    }

    private void init() {
        fanhui=findViewById(R.id.sousuo_layout);
        editText=findViewById(R.id.sousuo_edittext);
        listView=findViewById(R.id.sousuo_list);
        listviewlishi=findViewById(R.id.sousuo_list2);
        weixianshi_layout = findViewById(R.id.weixianshi_layout);
        xianshi_layout = findViewById(R.id.xianshi_layout);
        qingkonglayout=findViewById(R.id.sousuo_qingkong);
    }

    private void setListener() {
        fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        findViewById(R.id.huancheng_sousuo_ziti).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty only rejects a zero-length text, so a keyword of only spaces
                // is still sent.
                if (TextUtils.isEmpty(editText.getText().toString())) {
                    CommonUtil.showToast(getApplicationContext(), "请输入搜索线路或站台");
                } else {
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                    startSearch();
                }

            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // biaoji picks the target screen: 站台 opens the station bus list, and any other
                // value opens line detail.
                String biaoji=data1.get(position).get("biaoji");
               String name=data1.get(position).get("name");
                if (biaoji.equals("站台")){//跳到站台列表

                    Intent intent=new Intent(getApplicationContext(),WaitStationBusListActivity.class);


                    String kaiwang=data1.get(position).get("kaiwang");
                    String kaiwang2=data1.get(position).get("kaiwang");

                    intent.putExtra("bus_name",name);
                    intent.putExtra("gpsLng",data1.get(position).get("gpsLng"));
                    intent.putExtra("gpsLat",data1.get(position).get("gpsLat"));
                  // Station rows built by startSearch always carry stationId, so this extra is set
                  // for every search result.
                  if (data1.get(position).containsKey("stationId")) {
                      intent.putExtra("stationId", data1.get(position).get("stationId").toString());
                  }
                 //历史记录
                    Map<String,?>  map2 = sp.getAll();//获取sp所有存储的值

                    // True means no stored entry matches yet, so the pick is saved.
                    boolean  f=queryHistoryData(map2,name,kaiwang);
                    if (f){

                        // Stored as name-biaoji-kaiwang-gpsLng-gpsLat-stationId; splitHistory
                        // splits on "-" and joins back the name's own "-". The key is the
                        // current entry count, e.g. keys "0","1","2" make the next key "3". Keys
                        // are only removed all at once by the clear button, so this never
                        // overwrites an entry.
                        editor.putString(map2.keySet().size()+"",name+"-"+biaoji+"-"+kaiwang+"-"+data1.get(position).get("gpsLng")+"-"+data1.get(position).get("gpsLat")+"-"+data1.get(position).get("stationId").toString());
                        editor.commit();
                    }


                    // The screen opens whether or not the entry was saved.
                    startActivity(intent);
                }else {
                    Intent intent=new Intent(getApplicationContext(),WaitLineDetailActivity.class);


                    String lineName=data1.get(position).get("name");
                    String lineNumber=data1.get(position).get("lineNumber");
                    String routeDirection=data1.get(position).get("routeDirection");

                    String kaiwang=data1.get(position).get("kaiwang");


                    intent.putExtra("lineName",lineName);
                    intent.putExtra("lineNumber",lineNumber);
                    intent.putExtra("routeDirection",routeDirection);
                    //历史记录
                    Map<String,?>  map2 = sp.getAll();//获取sp所有存储的值
                    // For lines, kaiwang is the end station, so the same line name with two
                    // different end stations is saved as two entries.
                    boolean  f=queryHistoryData(map2, name, kaiwang);
                    if (f){

                        // Line entry format name-线路-endStation-lineNumber-routeDirection;
                        // splitHistory keeps lineNumber at index 3 and routeDirection at index 4.
                        editor.putString(map2.keySet().size()+"",lineName+"-"+biaoji+"-"+kaiwang+"-"+lineNumber+"-"+routeDirection);
                        editor.commit();
                    }


                    try {
                        // Posted after the history write. A JSON error is only printed, and the
                        // screen still opens.
                        commitBusData(lineName,lineNumber,routeDirection,kaiwang);
                    }catch (JSONException e){
                        e.printStackTrace();
                    }



                    startActivity(intent);
                }

            }

//          查询是否有相同的线路和站台
            private boolean queryHistoryData(Map<String,?> map2, String name, String kaiwang) {
                // Scans every stored entry. A stored line matches on name and end station, and a
                // stored station matches on name alone. The clicked item's own type is not
                // compared, so a clicked line named like a stored station also counts as already
                // saved.
                Iterator<String> it=map2.keySet().iterator();
                while (it.hasNext()){
                    String key=it.next();
                    String[]split = splitHistory(map2.get(key).toString());
                    if (split[1].equals("线路")){
                        if (name.equals(split[0])&&kaiwang.equals(split[2])){
                            return false;
                        }
                    }else {
                        if (name.equals(split[0]) ){
                            return false;
                        }
                    }
                }
                return true;
            }
        });


        listviewlishi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Mirrors the result click: any row not tagged 站台 is treated as a line.
                if (!sousuolist.get(position).get("biaoji").equals("站台")){
                    Intent intent=new Intent(getApplicationContext(),WaitLineDetailActivity.class);


                    String lineName=sousuolist.get(position).get("name");
                    String lineNumber=sousuolist.get(position).get("lineNumber");
                    String routeDirection=sousuolist.get(position).get("routeDirection");

                    intent.putExtra("lineName",lineName);
                    intent.putExtra("lineNumber",lineNumber);
                    intent.putExtra("routeDirection",routeDirection);
                    try {
                        commitBusData(lineName,lineNumber,routeDirection,sousuolist.get(position).get("kaiwang").toString());
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                    startActivity(intent);
                }else {
                    Intent intent=new Intent(getApplicationContext(),WaitStationBusListActivity.class);


                    String bus_name=sousuolist.get(position).get("name");

                    intent.putExtra("bus_name",bus_name);

                    intent.putExtra("gpsLng",sousuolist.get(position).get("gpsLng"));
                    intent.putExtra("gpsLat",sousuolist.get(position).get("gpsLat"));
                    // A station entry saved with only five fields has no stationId. Then neither
                    // the extra nor the server post happens, but the station screen still opens.
                    if ( sousuolist.get(position).containsKey("stationId")) {
                        intent.putExtra("stationId",  sousuolist.get(position).get("stationId").toString());

                        try {
                            // Coordinates are passed as stored strings, in the order gpsLng then
                            // gpsLat.
                            commitStationData(bus_name, sousuolist.get(position).get("stationId").toString(), sousuolist.get(position).get("gpsLng").toString(), sousuolist.get(position).get("gpsLat").toString());
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                    }




                    startActivity(intent);
                }
            }
        });

//        清空历史记录
        qingkonglayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Removes every key, so the next saved entry gets key "0" again, as the
                // count-based key scheme needs.
                editor.clear();
                editor.commit();
                sousuolist.clear();
                // sousuolist is emptied in place, so the adapter still holds the same list.
                aAdapter2.notifyDataSetInvalidated();
            }
        });

    }
//    线路
    private void commitBusData(String lineName, String lineNumber, String routeDirection, String kaiwang) throws JSONException{
        RequestBody requestBody=new RequestBody();
        // content is "2", "baseInfo", lineName, lineNumber, routeDirection and kaiwang joined by
        // Constants.split. The listener body is empty, so the reply is never read.
        requestBody.setParam("content","2"+Constants.split+"baseInfo"+Constants.split+lineName+ Constants.split+lineNumber+Constants.split+routeDirection+Constants.split+kaiwang);
        HttpPush.getInstance().startRequest(WaitSearchActivity.this, requestBody, WebUtil.newUrl+ Constants.savesearchhistory, new ServerResponseListener() {
            @Override
            public void response(ResponseBody responseBody) {
            }
        });
    }
//    站台
    private void commitStationData(String stationName,String stationId,String gpslat,String gpslong) throws JSONException{
        RequestBody requestBody=new RequestBody();
        // content is "3", "baseInfo", stationName, stationId and then the gpslong and gpslat
        // parameters joined by Constants.split; the reply is ignored.
        requestBody.setParam("content","3"+Constants.split+"baseInfo"+Constants.split+stationName+ Constants.split+stationId+Constants.split+gpslong+Constants.split+gpslat);
        HttpPush.getInstance().startRequest(WaitSearchActivity.this, requestBody, WebUtil.newUrl+ Constants.savesearchhistory, new ServerResponseListener() {
            @Override
            public void response(ResponseBody responseBody) {
            }
        });
    }

    private void startSearch( ) {
        // Switches the screen from the history panel to the result panel before the request goes
        // out.
        weixianshi_layout.setVisibility(View.VISIBLE);
        xianshi_layout.setVisibility(View.GONE);
        RequestBody body=new RequestBody();
        body.setParam("keyword",editText.getText().toString());
        HttpPush.getInstance().startRequest(WaitSearchActivity.this, body, WebUtil.newUrl+ Constants.searchbykey, new ServerResponseListener() {
            @Override
            public void response(ResponseBody responseBody) {
                // Any code other than 1 leaves data1 as it was.
                if (responseBody.getCode()==1){
                    Map map=responseBody.getMap();

                    // Only type "1" counts as a hit. Any other type clears the results and shows
                    // the no-result toast.
                    if (map.containsKey("type")&&"" + map.get("type") != null&&("" + map.get("type")).equals("1")) {
                        // Cleared before refilling so rows from the previous search never mix with
                        // the new ones.
                        data1.clear();
                        if (!TextUtils.isEmpty(map.get("stations").toString())){


                        stations=(ArrayList<HashMap<String, Object>>) map.get("stations");
                        if (stations!=null){
                            for (HashMap<String, Object> oo:stations){
                                HashMap<String,String>map1=new HashMap<>();
                                map1.put("name",(String) oo.get("stationName"));
                                map1.put("biaoji","站台");
                                // For stations kaiwang repeats the stationId; the history
                                // duplicate check ignores it for stored stations.
                                map1.put("kaiwang",(String) oo.get("stationId"));
                                // Concatenating with "" turns numeric or null coordinates into
                                // strings, so a missing value becomes "null".
                                map1.put("gpsLng", ""+oo.get("gpsLng"));
                                map1.put("gpsLat",""+ oo.get("gpsLat"));
                                map1.put("stationId",(String) oo.get("stationId").toString());
                                data1.add(map1);
                            }
                        }
                        }

                        // Lines are appended after stations, so stations always head the list.
                        if (!TextUtils.isEmpty(map.get("lines").toString())){

                            lines= (ArrayList<HashMap<String, Object>>) map.get("lines");
                            if (lines!=null){
                                for (HashMap<String, Object> oo:lines){
                                    HashMap<String,String>map1=new HashMap<>();
                                    map1.put("name",(String) oo.get("lineName"));
                                    map1.put("biaoji","线路");
                                    map1.put("kaiwang",(String) oo.get("endStationName"));
                                    map1.put("lineNumber",(String) oo.get("lineNumber"));
                                    map1.put("routeDirection",(String) oo.get("routeDirection"));
                                    data1.add(map1);
                                }
                            }


                        }

                        // One notify covers both loops, so the list redraws once per reply.
                        aAdapter.notifyDataSetChanged();



                        ProgressCircle.closeLoadingDialog();
                    }else {
                        data1.clear();
                        aAdapter.notifyDataSetChanged();
                        CommonUtil.showToast(WaitSearchActivity.this,"无查询结果");
                        ProgressCircle.closeLoadingDialog();
                    }
                }
            }
        });
    }

    private void getHistoryData() {
        // 获取本地存储的所有搜索历史
        Map<String,?>  alllishi = sp.getAll();

        System.out.println("====222====>"+alllishi);

        // Cleared first so repeated calls do not duplicate rows.
        sousuolist.clear();
        Set<String> keySet = alllishi.keySet();
        // The Map contract gives no iteration order, so rows need not follow the numeric keys.
        for (String key : keySet) {
                    String[]split=splitHistory(alllishi.get(key).toString());
                    HashMap<String,String> map2=new HashMap<>();
                    if (split[1].equals("站台")){
                        map2.put("name",split[0]);
                        map2.put("biaoji",split[1]);
                        map2.put("kaiwang",split[2]);
                        map2.put("gpsLng",split[3]);
                        map2.put("gpsLat",split[4]);
                        // Older five-field station entries have no index 5, so stationId is added
                        // only when present.
                        if (split.length>=6){
                            map2.put("stationId",split[5]);
                        }

                    }else if (split[1].equals("线路")){
                        map2.put("name",split[0]);
                        map2.put("biaoji",split[1]);
                        map2.put("kaiwang",split[2]);
                        map2.put("lineNumber",split[3]);
                        map2.put("routeDirection",split[4]);
                    }
                    // A row is added for every key. An entry whose type is neither tag yields an
                    // empty map.
                    sousuolist.add(map2);

                }
        aAdapter2.notifyDataSetChanged();
    }

    /**
     * A saved entry split on "-". A name, and a line's kaiwang, may hold "-" of its own: those pieces
     * are joined back, so the type stays at index 1 and each field keeps its place.
     */
    private static String[] splitHistory(String entry) {
        // Limit -1 keeps trailing empty pieces, so "A-站台-1-2-3-" still yields six fields with an
        // empty stationId.
        List<String> parts = new ArrayList<>(Arrays.asList(entry.split("-", -1)));
        // Pieces are merged into the name until index 1 is a type tag. E.g. "Bus-1-线路-East-12-0"
        // splits into six pieces; "1" is merged to give "Bus-1","线路","East","12","0". The loop
        // stops at two pieces if no tag is found.
        while (parts.size() > 2 && !parts.get(1).equals("站台") && !parts.get(1).equals("线路")) {
            parts.set(0, parts.get(0) + "-" + parts.remove(1));
        }
        // Line entries have exactly five fields, so any surplus belongs to the end station. E.g.
        // "L1-线路-North-Gate-12-0" becomes "L1","线路","North-Gate","12","0".
        while (parts.size() > 5 && parts.get(1).equals("线路")) {
            parts.set(2, parts.get(2) + "-" + parts.remove(3));
        }
        return parts.toArray(new String[0]);
    }


}
