/*
 * Shows the bus transfer plans between two points in Kunming, keeping only the plans the server
 * accepts. The full constructor stores the endpoints, their names and the query mode, and creates
 * the route search with this fragment as its listener. A caller then invokes search(), which
 * starts an asynchronous bus route query and a loading dialog. onBusRouteSearched turns each
 * returned path into a Plans record of boarding and alighting stations per bus line, keeps the
 * result, and posts the plans to the server. Paths the server marks invalid are removed and the
 * list adapter is built on the UI thread; tapping a row opens LineDetailActivity.
 */
package com.rallatia.mapModle.page.switchBus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.jalveDex.ProgressCircle;
import com.rendaTro.WebUtil;
import com.rallatia.ccelt.R;
import com.rallatia.ccelt.utils.Constants;
import com.rallatia.mapModle.page.adapter.BusResultListAdapter;
import com.rallatia.mapModle.page.bean.PerLineWithStations;
import com.rallatia.mapModle.page.bean.Plans;
import com.rallatia.mapModle.page.bean.Point;
import com.rallatia.mapModle.page.bean.Station;
import com.rallatia.operationModle.custom__bus.XBaseFragment;
import com.rentarex.HttpPush;
import com.rentarex.ReaquestBody.RequestBody;
import com.rentarex.ResponseBody.ResponseBody;
import com.rentarex.ServerResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SwitchRouteDetailFragment extends XBaseFragment implements RouteSearch.OnRouteSearchListener {
    private ListView listView;
    private BusResultListAdapter mBusResultListAdapter;
    private RouteSearch mRouteSearch;
    private BusRouteResult mBusRouteResult;
    private View view;
    private HashMap<String, String> param;
    /**
     * Paths of the latest route result, in the same order as the posted plans and the server's
     * reply, so one index addresses all three.
     */
    private List<BusPath> paths;
    /**
     * Set to false once the filtered plans have been put into the list.
     */
    boolean needrequest=true;
    LatLonPoint qi_LatLng;  //起点
    LatLonPoint zhong_LatLng;   //终点
    String qidian;
    String zhongdian;
    private int mode;
    Activity activity;

    public SwitchRouteDetailFragment() {
    }
    /**
     * search() needs this constructor, since the no-argument one leaves the endpoints, the
     * activity and mRouteSearch unset.
     */
    public SwitchRouteDetailFragment(Activity activity, LatLonPoint qi_LatLng, LatLonPoint zhong_LatLng,
                                     String qidian,String zhongdian,int mode) {
        this.qi_LatLng = qi_LatLng;
        this.zhong_LatLng = zhong_LatLng;
        this.qidian=qidian;
        this.zhongdian=zhongdian;
        this.mode=mode;
        this.activity=activity;
        initRouteSearch();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept and reused, so listView and any adapter already set on it
        // survive later onCreateView calls.
        if (view==null){
            view = inflater.inflate(R.layout.luxian_listview_layout, container, false);
            listView = (ListView) view.findViewById(R.id.luxian_list);
        }
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isFVisibleToUser) {
        super.setUserVisibleHint(isFVisibleToUser);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * If RouteSearch throws AMapException, mRouteSearch stays null and search() cannot start a
     * query.
     */
    void initRouteSearch() {
        try {
            mRouteSearch = new RouteSearch(activity);
            mRouteSearch.setRouteSearchListener(this);
        } catch (AMapException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so listView already exists when the click listener is attached.
        setListener();
    }

    private void setListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The row position indexes the stored result's paths, the same result the adapter
                // is built from, so rows and paths line up.
                BusPath item = mBusRouteResult.getPaths().get(position);
                Intent intent = new Intent(getActivity(), LineDetailActivity.class);
                intent.putExtra("bus_path", item);
                intent.putExtra("bus_result", mBusRouteResult);
                intent.putExtra("qidian",qidian);
                intent.putExtra("zhongdian",zhongdian);
                startActivity(intent);
            }
        });
    }
    public void search() {
        RouteSearch.FromAndTo mFromAndTo = new RouteSearch.FromAndTo(qi_LatLng,zhong_LatLng);
        System.out.println("===66=="+qi_LatLng+",..."+zhong_LatLng);
        RouteSearch.BusRouteQuery query = new RouteSearch.BusRouteQuery(mFromAndTo, mode, "昆明", 0);// 第一个参数表示路径规划的起点和终点，第二个参数表示公交查询模式，第三个参数表示公交查询城市，第四个参数表示是否计算夜班车，0表示不计算
        mRouteSearch.calculateBusRouteAsyn(query);
        // The dialog is closed either in onBusRouteSearched on a null result or when the server
        // reply arrives.
        ProgressCircle.showLoadingDialog(activity);
    }
    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int errorCode) {
        // Only a null result ends processing here; errorCode is not read, so any non-null result
        // is converted and posted.
        if (busRouteResult==null){
            ProgressCircle.closeLoadingDialog();
            return;
        }
         paths = busRouteResult.getPaths();
        System.out.println("===77=="+paths);
        List<Plans> planList=new ArrayList<>();
        for (int i=0;i<paths.size();i++){
           Plans plans=new Plans();
           // Each plan's order is its path index; for example the third path gets order 2.
           plans.setOrder(i);
            BusPath busPath = paths.get(i);
            List<BusStep> busSteps = busPath.getSteps();
            List<PerLineWithStations> subPlans=new ArrayList<>();
            for (int j = 0; j < busSteps.size(); j++) {
                BusStep item = busSteps.get(j);
                List<RouteBusLineItem> busLines = item.getBusLines();
                // A step can list several bus lines, and each becomes its own entry in the same
                // subPlans; a step with an empty line list adds nothing.
                for (RouteBusLineItem rItem : busLines) {
                    PerLineWithStations perLineWithStations = new PerLineWithStations();
                    Station getOn=new Station();
                    BusStationItem departureBusStation = rItem.getDepartureBusStation();
                    getOn.setStationName(departureBusStation.getBusStationName());
                    Point point1=new Point();
                    point1.setLatitude(departureBusStation.getLatLonPoint().getLatitude());
                    point1.setLongitude(departureBusStation.getLatLonPoint().getLongitude());
                    getOn.setPoint(point1);
                    perLineWithStations.setGetOn(getOn);
                    Station getOff=new Station();
                    BusStationItem arrivalBusStation = rItem.getArrivalBusStation();
                    getOff.setStationName(arrivalBusStation.getBusStationName());
                    Point point2=new Point();
                    point2.setLatitude(arrivalBusStation.getLatLonPoint().getLatitude());
                    point2.setLongitude(arrivalBusStation.getLatLonPoint().getLongitude());
                    getOff.setPoint(point2);
                    perLineWithStations.setGetOff(getOff);
                    String busLineName = rItem.getBusLineName();
                    // 去掉线路名中括号内的起止站说明
                    int bracket = busLineName.indexOf("(");
                    // For example "12路(A--B)" becomes "12路"; a name without "(" is kept whole.
                    perLineWithStations.setLineName(bracket >= 0 ? busLineName.substring(0,bracket) : busLineName);
                    subPlans.add(perLineWithStations);
                }
            }
            plans.setSubPlans(subPlans);
            planList.add(plans);
        }
        System.out.println("===8888=="+ JSON.toJSONString(planList));
        // Stored before the request so the adapter and the click listener use this result once the
        // reply arrives.
        mBusRouteResult = busRouteResult;
        setqinqiu(planList);
    }
    private void setqinqiu(List<Plans> planList) {
        RequestBody body = new RequestBody();
        // The whole plan list goes to Constants.comparestation as JSON under "param", with the
        // request's own progress display off because the search dialog is still showing.
        body.setParam("param",JSON.toJSONString(planList));
        body.setShowProgress(false);
        HttpPush.getInstance().startRequest(activity, body, WebUtil.newUrl+ Constants.comparestation,new ServerResponseListener() {
            @Override
            public void response(ResponseBody responseBody) {
                Map<String, Object> map = responseBody.getMap();
                ProgressCircle.closeLoadingDialog();
                switch (responseBody.getCode()){
                    // Code -10 leaves the list as it is; every other code is handled as success
                    // and reads "data".
                    case -10:
                        break;
                    default:
                       ArrayList<Object> list = (ArrayList<Object>)map.get("data");
                       JSONArray jsonArray=new JSONArray(list);
                       List<Plans> plans = JSON.parseArray(jsonArray.toString(), Plans.class);
                       List<BusPath> removePath=new ArrayList<>();
                        for (int i=0;i<paths.size();i++){
                            // Server entry i is matched to path i, so the reply must keep the
                            // posted order and hold at least as many entries as paths. An isValid
                            // of "0" marks the path for removal.
                            if ("0".equals(plans.get(i).getIsValid())){
                                removePath.add(paths.get(i));
                            }
                        }
                        // Removal happens after the loop so that indices stay aligned with the
                        // reply while it is scanned.
                        paths.removeAll(removePath);
                        // The list is updated through runOnUiThread, so it runs on the UI thread
                        // whatever thread delivers the response.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mBusResultListAdapter = new BusResultListAdapter(activity, mBusRouteResult);
                                listView.setAdapter(mBusResultListAdapter);
                                needrequest=false;
                            }
                        });
                        break;
                }
            }
        });
    }
    /**
     * Only bus routes are requested here, so the drive, ride and walk callbacks do nothing.
     */
    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {

    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

    }
}
