/*
 * Lists the logged-in user's saved stations and lines, and reloads them when the fragment is first
 * shown or when a CollegeMessage event asks for it. onCreate registers with EventBus and onDestroy
 * unregisters. onCreateView binds the list view to an adapter over the shared list, and
 * onActivityCreated attaches the row click handler. getdata shows the not-logged-in panel without
 * sending a request, or posts the user id and, on a response with code 1, fills the list or shows
 * the no-data or no-network panel according to "type". A tapped row opens the station arrivals
 * screen for mark 1 or the line detail screen for mark 0.
 */
package com.rallatia.mapModle.page.waitBus;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.rendaTro.WebUtil;
import com.melrotra.TokenSavemanager;
import com.ralneDex.message.CollegeMessage;
import com.rallatia.ccelt.R;
import com.rallatia.ccelt.utils.Constants;
import com.rallatia.mapModle.page.adapter.CollectAdapter;
import com.rallatia.mapModle.page.bean.CollectBean;
import com.rallatia.operationModle.custom__bus.XBaseFragment;
import com.rentarex.HttpPush;
import com.rentarex.ReaquestBody.RequestBody;
import com.rentarex.ResponseBody.ResponseBody;
import com.rentarex.ServerResponseListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 首页的收藏页面
 */
public class WaitCollectFragment extends XBaseFragment {
    private View view, view1;
    private ListView listView;
    private CollectAdapter adapter;
    private ArrayList<CollectBean> list = new ArrayList<>();
    private String url;
    private LinearLayout noLogin, noNet, noData;

    /**
     * Container for the three status panels. getdata shows it together with exactly one panel, or
     * hides it once a list has loaded.
     */
    private RelativeLayout Exception;

    /**
     * Becomes true after the first response with code 1, and from then on onHiddenChanged stops
     * reloading. The not-logged-in path leaves it false, so every later show checks the login
     * state again.
     */
    boolean isShow = false;

    /**
     * With no threadMode, EventBus delivers the event on the posting thread. getdata changes
     * views, so the event has to be posted from the main thread.
     */
    @Subscribe
    public void onEventMainThread(CollegeMessage fourEvent) {
        if (fourEvent.isShoucangbiaoshi() == true) {
            getdata();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // A reload happens only when the fragment becomes visible and no code-1 response has been
        // received yet.
        if (!hidden && !isShow) {
            getdata();
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.collect_layout, container, false);
        listView = (ListView) view.findViewById(R.id.dengche_shoucang_list);
        noLogin = (LinearLayout) view.findViewById(R.id.weidenglu_buju);
        noNet = (LinearLayout) view.findViewById(R.id.wuwangluo_buju);
        noData = (LinearLayout) view.findViewById(R.id.shoucang_buju);
        Exception = (RelativeLayout) view.findViewById(R.id.gezhongbuju);
        adapter = new CollectAdapter(getActivity(), list);
        listView.setAdapter(adapter);


        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setlister();
    }

    private void notifyAdapter() {
        adapter.notifyDataSetChanged();
    }

    private void setlister() {
        //收藏界面子条目被点击
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent();
                CollectBean collectBean = list.get(i);
                // Mark 1 is a station, whose number is sent as stationId together with the stored
                // coordinate strings. Mark 0 is a line, whose number is sent as lineNumber. For
                // any other mark the intent has no target class.
                if (collectBean.getMark() == 1) {
                    intent.setClass(getActivity(), WaitStationBusListActivity.class);
                    intent.putExtra("bus_name", collectBean.getName());
                    intent.putExtra("stationId", collectBean.getNumber());
                    intent.putExtra("gpsLng", collectBean.getStationLng());
                    intent.putExtra("gpsLat", collectBean.getStationLat());
                } else if (collectBean.getMark() == 0) {
                    intent.setClass(getActivity(), WaitLineDetailActivity.class);
                    String name = collectBean.getName();
                    String direction = collectBean.getNumber();
                    String currStationName = collectBean.getCurrStationName();
                    String routeDirection = collectBean.getRouteDirection();
                    intent.putExtra("lineName", name);
                    intent.putExtra("lineNumber", direction);
                    intent.putExtra("stationName", currStationName);
                    intent.putExtra("routeDirection", routeDirection);
                }
                startActivity(intent);
            }
        });
    }


    private void getdata() {

        // A null or empty user id counts as logged out: the list is emptied and only the
        // not-logged-in panel is shown.
        if (TextUtils.isEmpty(TokenSavemanager.userId())) {
            list.clear();
            notifyAdapter();
            Exception.setVisibility(View.VISIBLE);
            noLogin.setVisibility(View.VISIBLE);
            noNet.setVisibility(View.GONE);
            noData.setVisibility(View.GONE);
        } else {
            RequestBody requestBody = new RequestBody();
            requestBody.setParam("userId", TokenSavemanager.userId());
            HttpPush.getInstance().startRequest(getActivity(), requestBody, WebUtil.newUrl + Constants.getCollect, new ServerResponseListener() {
                @Override
                public void response(ResponseBody responseBody) {
                    // Responses with any code other than 1 are ignored, and the list and panels
                    // stay as they were.
                    if (responseBody.getCode() == 1) {
                    } else {
                        return;
                    }
                    isShow = true;
                    Map bean = responseBody.getMap();
                    // A response with no "type" key changes nothing on screen, although isShow is
                    // already true.
                    if (bean.containsKey("type")) {
                        if (("" + bean.get("type")).equals("1")) {
                            List<Map> data = (List<Map>) bean.get("data");
                            List<CollectBean> informationBeens = new ArrayList<>();
                            for (Map map1 : data) {
                                CollectBean informationBean = new CollectBean();
                                // Each field is read through its string form, so a missing key
                                // becomes the text "null", and a mark that is not a number throws
                                // NumberFormatException. For example, {"mark":1,"name":"X"} gives
                                // mark 1 with routeDirection "null".
                                informationBean.setMark(Integer.parseInt(map1.get("mark") + ""));
                                informationBean.setCurrStationName(map1.get("currStationName") + "");
                                informationBean.setEndStationName(map1.get("endStationName") + "");
                                informationBean.setName(map1.get("name") + "");
                                informationBean.setNumber(map1.get("number") + "");
                                informationBean.setRouteDirection(map1.get("routeDirection") + "");
                                informationBean.setStationLat(map1.get("stationLat") + "");
                                informationBean.setStationLng(map1.get("stationLng") + "");

                                informationBeens.add(informationBean);
                            }
                            // Only the container is hidden. The panels inside keep their
                            // visibility, which does not show while the container is gone.
                            Exception.setVisibility(View.GONE);
                            list.clear();
                            list.addAll(informationBeens);
                            adapter.notifyDataSetChanged();

                        } else if (("" + bean.get("type")).equals("0")) {
                            list.clear();
                            notifyAdapter();
                            Exception.setVisibility(View.VISIBLE);
                            noData.setVisibility(View.VISIBLE);
                            noNet.setVisibility(View.GONE);
                            noLogin.setVisibility(View.GONE);
                        } else {
                            Exception.setVisibility(View.VISIBLE);
                            noNet.setVisibility(View.VISIBLE);
                            noLogin.setVisibility(View.GONE);
                            noData.setVisibility(View.GONE);
                        }
                    }

                }

            });

        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This matches the register call in onCreate, so the fragment no longer receives events
        // after it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
