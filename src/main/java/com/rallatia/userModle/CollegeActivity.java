/*
 * Shows the signed-in user's saved stations and lines in a list and opens the right bus screen
 * when one is tapped. onCreate inflates the layout, wires the list to a shared adapter and fetches
 * the favourites from the server. The reply's "type" picks which of three panels is shown: the
 * list, the empty placeholder or the no-network panel. A CollegeMessage event posted on EventBus
 * with its flag set triggers the same fetch again, so other screens can ask this one to reload.
 */
package com.rallatia.userModle;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.rendaTro.WebUtil;
import com.melrotra.TokenSavemanager;
import com.ralneDex.message.CollegeMessage;
import com.rallatia.ccelt.R;
import com.rallatia.ccelt.utils.Constants;
import com.rallatia.mapModle.page.adapter.CollectAdapter;
import com.rallatia.mapModle.page.bean.CollectBean;
import com.rallatia.mapModle.page.waitBus.WaitLineDetailActivity;
import com.rallatia.mapModle.page.waitBus.WaitStationBusListActivity;
import com.rallatia.operationModle.custom__bus.XBaseActivity;
import com.rentarex.HttpPush;
import com.rentarex.ReaquestBody.RequestBody;
import com.rentarex.ResponseBody.ResponseBody;
import com.rentarex.ServerResponseListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CollegeActivity extends XBaseActivity {
    /**
     * Backing list handed to CollectAdapter in initView, so it is final and only ever changed in
     * place (clear/addAll); replacing the reference would leave the adapter showing stale rows.
     */
    private  final ArrayList<CollectBean> list=new ArrayList <>();
    ListView listview;
    CollectAdapter adapter;
    LinearLayout no_college;
    LinearLayout noNet;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       EventBus.getDefault().register(this);
        setContentView(R.layout.college_layout);
        initTop();
        top_title.setText("我的收藏");
        initView();
        getdata();
    }

    @Override
    protected void initView() {
            listview = (ListView) findViewById(R.id.listview);
            adapter = new CollectAdapter(this,list);
            listview.setAdapter(adapter);
            no_college=(LinearLayout)findViewById(R.id.no_college);
            noNet=(LinearLayout)findViewById(R.id.noNet);
        setlister();
    }
    /**
     * No threadMode is given, so EventBus uses its default delivery. Only events whose flag is
     * true cause a reload; others are ignored.
     */
    @Subscribe
    public void onEventMainThread(CollegeMessage event) {
        if (event.isShoucangbiaoshi()) {
          getdata();
        }
    }

    /**
     * Tapping a row chooses the target screen by the bean's mark: mark 1 opens the station view
     * with its name, id and coordinates, and mark 0 opens the line detail with line name, number,
     * current station and direction. Rows are read from the same list the adapter shows, so
     * positions match.
     */
    private void setlister() {
      listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
          @Override
          public void onItemClick(AdapterView <?> parent, View view, int position, long id) {
              Intent intent=new Intent();
             CollectBean bean = list.get(position);
             if(bean.getMark()==1){
                 intent.setClass(CollegeActivity.this, WaitStationBusListActivity.class);
                 intent.putExtra("bus_name", bean.getName());
                 intent.putExtra("stationId", bean.getNumber());
                 intent.putExtra("gpsLng", bean.getStationLng());
                 intent.putExtra("gpsLat", bean.getStationLat());
             }else if (bean.getMark()==0){
                 intent.setClass(CollegeActivity.this, WaitLineDetailActivity.class);

                 String name = bean.getName();
                 String number = bean.getNumber();
                 String currstationname = bean.getCurrStationName();
                 String direction = bean.getRouteDirection();
                 intent.putExtra("lineName", name);
                 intent.putExtra("lineNumber", number);
                 intent.putExtra("stationName", currstationname);
                 intent.putExtra("routeDirection", direction);
             }
              startActivity(intent);
          }
      });
    }
    /**
     * Posts the user id to the favourites endpoint. Only a reply with code 1 that contains a
     * "type" key changes the screen; any other reply leaves the current panels and rows as they
     * are.
     */
    private void getdata() {
        RequestBody requestBody = new RequestBody();
        requestBody.setParam("userId", TokenSavemanager.userId());

        HttpPush.getInstance().startRequest(this, requestBody, WebUtil.newUrl + Constants.getCollect, new ServerResponseListener() {
            @Override
            public void response(ResponseBody responseBody) {
                if (responseBody.getCode() == 1) {
                    Map <String, Object> res = responseBody.getMap();
                    if (res.containsKey("type")) {
                        // Prefixing "" turns the value into text whatever its type, so an Integer
                        // 1 or a String "1" both match here.
                        if (("" + res.get("type")).equals("1")) {
                            no_college.setVisibility(View.GONE);
                            listview.setVisibility(View.VISIBLE);
                            noNet.setVisibility(View.GONE);
                            List<Map<String, Object>> data = (List <Map<String, Object>>)res.get("data");
                            // Rows are parsed into a separate list first, so the shown list is
                            // cleared and refilled only after the whole reply has been read. Each
                            // field is built with "" + value, so a missing key becomes the text
                            // "null".
                            List<CollectBean> list1 = new ArrayList<>();
                            for (Map<String, Object> map : data) {
                                CollectBean bean = new CollectBean();
                                bean.setMark(Integer.parseInt(""+map.get("mark")));
                                bean.setCurrStationName(""+map.get("currStationName"));
                                bean.setEndStationName(""+map.get("endStationName"));
                                bean.setName(""+map.get("name"));
                                bean.setNumber(""+map.get("number"));
                                bean.setRouteDirection(""+map.get("routeDirection"));
                                bean.setStationLat(""+map.get("stationLat"));
                                bean.setStationLng(""+map.get("stationLng"));
                                list1.add(bean);
                            }
                            list.clear();
                            list.addAll(list1);
                            adapter.notifyDataSetChanged();
                        } else if(("" + res.get("type")).equals("0")) {
                            no_college.setVisibility(View.VISIBLE);
                            listview.setVisibility(View.GONE);
                            noNet.setVisibility(View.GONE);
                        }else{
                            no_college.setVisibility(View.GONE);
                            listview.setVisibility(View.GONE);
                            noNet.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate so the finished activity stops receiving
        // CollegeMessage events.
        EventBus.getDefault().unregister(this);
    }
}
