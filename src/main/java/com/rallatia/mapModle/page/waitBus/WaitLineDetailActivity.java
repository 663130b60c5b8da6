/*
 * Shows one bus line in one direction: on creation it requests the line's header data and station
 * list, loads the stations into one shared list, and then takes a single location fix to find the
 * station nearest the user. A vertical ListView adapter and a horizontal RecyclerView adapter,
 * created on first use, both read that same list. The list's entries are marked in place with the
 * keys cover, islocal, busNumber and busState before notifyAdapter redraws both views. Choosing a
 * station, by tap or by the location fix, marks the stations before, at and after it and asks the
 * realtime service where buses are on the line. A separate request keyed on the nearest station
 * fills the nearest-bus text, and a favourite toggle adds or removes the line from the user's
 * collection.
 */
package com.rallatia.mapModle.page.waitBus;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.jalveDex.ProgressCircle;
import com.jalveDex.ToastUtil;
import com.rendaTro.CommonUtil;
import com.rendaTro.WebUtil;
import com.melrotra.TokenSavemanager;
import com.ralneDex.message.CollegeMessage;
import com.rallatia.ccelt.R;
import com.rallatia.ccelt.utils.Constants;
import com.rallatia.mapModle.page.adapter.WaitLineDetailAdapter;
import com.rallatia.mapModle.util.DividerItemDecoration;
import com.rallatia.mapModle.util.MyToast;
import com.rallatia.operationModle.auxiliary.request.ResponseListener;
import com.rallatia.operationModle.auxiliary.util.RequestUtil;
import com.rallatia.operationModle.custom__bus.XBaseActivity;
import com.login.Login;
import com.rentarex.HttpPush;
import com.rentarex.ReaquestBody.RequestBody;
import com.rentarex.ResponseBody.ResponseBody;
import com.rentarex.ServerResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class WaitLineDetailActivity extends XBaseActivity {


    /**
     * Adapter for the vertical station list, built in onCreate with lineList; notifyAdapter
     * refreshes it after every change to the station entries.
     */
    private WaitLineDetailAdapter vertical = null;
    /**
     * Station entries from the singleLine response. getData replaces the whole contents, and every
     * other method edits the entries in place. The code reads stationName, stationId and a point
     * map with latitude and longitude from each entry, and adds the display keys cover, islocal,
     * busNumber, busState and ForeCastInfo1.
     */
    ArrayList<HashMap<String, Object>> lineList = new ArrayList<>();
    private RelativeLayout fanhui;
    private ListView list;
    private TextView startview;
    private TextView endview;
    private String lineName;
    private String stationName;
    private String fachename;
    private String zhongdianname;
    private String time;
    private RelativeLayout gotoMap;
    private String url, url2;
    private String busslineid;
    Intent intent;
    private ImageView cancelCollect;
    private ImageView collected;
    private RelativeLayout collectContent, waitBus_layout;
    /**
     * Set by the first scrollToPos call and never cleared, so the vertical list jumps to a chosen
     * station only once per activity instance.
     */
    boolean scrolled = false;

    private ArrayList<String> xianlujihe;
    private LinearLayout henbanlayout, line_network_layout, line_layout, waitBusOverall_layout;
    private HashMap<String, String> param2;
    private HashMap<String, String> param3;
    private RecyclerView mRecycle;
    /**
     * Stays null until the user first switches to the horizontal view; notifyAdapter checks for
     * that.
     */
    private LinearAdapter orientationAdapter;
    /**
     * Passed as isShow to refreshLocalPos on each location fix. This class never assigns it again,
     * so every fix shows the nearest-station toast and selects a station.
     */
    private boolean isFirst = true;//初始值
    private String lineNumber;
    private String routeDirection;
    private ImageView refresh_button;
    private String id;
    private String startStationName;
    private String endStationName;
    private TextView starttime;
    private TextView endtime;
    private TextView commonbus;
    private TextView aircondition;
    private TextView start_end;
    /**
     * Rotation played on the refresh icon when a refresh starts.
     */
    Animation rote;
    private ProgressBar progressBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_line_details);
        Intent intent = getIntent();
        lineName = intent.getStringExtra("lineName");
        lineNumber = intent.getStringExtra("lineNumber");
        stationName = intent.getStringExtra("stationName");
        routeDirection =intent.getStringExtra("routeDirection");
        list = findViewById(R.id.xianlu_list);
        // The vertical adapter has to exist before init runs, because init starts getData, whose
        // response calls notifyAdapter.
        vertical = new WaitLineDetailAdapter(getApplicationContext(),lineList);
        list.setAdapter(vertical);
        rote = AnimationUtils.loadAnimation(this, R.anim.image_rote);

        // init must run before setListener, which attaches listeners to the views that init looks
        // up. initLocalService creates mLocationClient, which the getData response uses once the
        // stations are loaded.
        init();
        initLocalService();
        setListener();
    }

    /**
     * Horizontal station strip over the same lineList. The first and last stations use the end-cap
     * layout and the others use the body layout. Taps go to the ItemPosListener given at
     * construction, which the activity wires to refreshListByPos.
     */
    class LinearAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int TYPE_FOOT = 2;
        private static final int TYPE_BODY = 1;
        ItemPosListener itemPosListener;

        public LinearAdapter(ItemPosListener itemPosListener) {
            this.itemPosListener = itemPosListener;
        }

        /**
         * 创建布局，并创建ViewHolder
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // getItemViewType only yields TYPE_BODY or TYPE_FOOT, so the null return after the
            // switch is not reached.
            switch (viewType) {
                case TYPE_BODY:
                    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_body, null);
                    return new LinearHolder(v);
                case TYPE_FOOT:
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_foot, null);
                    return new FootHolder(view);
            }
            return null;
        }

        /**
         * 绑定数据
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Both full-width and ASCII parentheses become vertical-form parentheses, so a name
            // like A(北) is drawn as A︵北︶.
            String s = ("" + lineList.get(position).get("stationName")).replace("（", "︵")
                    .replace("）", "︶").replace("(", "︵")
                    .replace(")", "︶");
            // refreshListByPos writes -1, 0 or 1 into every entry; before any station is chosen
            // "cover" is missing and counts as -1, as in the vertical list's adapter.
            Object cover = lineList.get(position).get("cover");
            int iscover = cover == null ? -1 : (int) cover;
            // Absent until setHisense has run on this entry; setHisense writes the count of
            // matching buses as a string, such as "0", "1" or "3".
            String busNumber = lineList.get(position).get("busNumber") + "";
            // Display priority: the station nearest the user (islocal "1") gets the blue style
            // with the dingwei marker and no circle, and this overrides the cover marking.
            // Otherwise cover -1 and 0 both show footimg_show, with 0 also drawn orange at 18sp
            // for the chosen station, and cover 1 shows footimg_hide instead.
            if (holder instanceof FootHolder) {
                FootHolder footHolder = (FootHolder) holder;
                footHolder.foot_text.setText(s);

                if (lineList.get(position).containsKey("islocal") && lineList.get(position).get("islocal").toString().equals("1")) {
                    footHolder.foot_text.setTextColor(Color.parseColor("#0098ff"));
                    footHolder.foot_text.setTextSize(15);
                    footHolder.dingwei.setVisibility(View.VISIBLE);
                    footHolder.footimg_show.setVisibility(View.GONE);
                    footHolder.footimg_hide.setVisibility(View.GONE);
                } else if (iscover == -1) {
                    footHolder.foot_text.setTextColor(Color.parseColor("#333333"));
                    footHolder.foot_text.setTextSize(15);
                    footHolder.dingwei.setVisibility(View.GONE);
                    footHolder.footimg_show.setVisibility(View.VISIBLE);
                    footHolder.footimg_hide.setVisibility(View.GONE);
                } else if (iscover == 0) {
                    footHolder.foot_text.setTextColor(Color.parseColor("#ffaa00"));
                    footHolder.foot_text.setTextSize(18);
                    footHolder.footimg_show.setVisibility(View.VISIBLE);
                    footHolder.dingwei.setVisibility(View.GONE);
                    footHolder.footimg_hide.setVisibility(View.GONE);
                } else {
                    footHolder.foot_text.setTextColor(Color.parseColor("#333333"));
                    footHolder.foot_text.setTextSize(15);
                    footHolder.footimg_show.setVisibility(View.GONE);
                    footHolder.dingwei.setVisibility(View.GONE);
                    footHolder.footimg_hide.setVisibility(View.VISIBLE);
                }

                // Bus marker: "0" hides both the icon and the count, "1" shows only the icon, and
                // any other value shows the icon with the number, e.g. "3". A busState other than
                // "0" picks daozhan_wei, while "0" or a missing busState picks daozhan. setHisense
                // sets "0" when the forecast text contains 到达.
                if (busNumber.equals("0")) {
                    footHolder.foot_img.setVisibility(View.INVISIBLE);
                    footHolder.footimg_text.setVisibility(View.INVISIBLE);
                } else if (busNumber.equals("1")) {
                    footHolder.foot_img.setVisibility(View.VISIBLE);
                    footHolder.footimg_text.setVisibility(View.INVISIBLE);
                    if (lineList.get(position).containsKey("busState") && !lineList.get(position).get("busState").toString().equals("0")) {
                        footHolder.foot_img.setImageResource(R.drawable.daozhan_wei);
                    } else {
                        footHolder.foot_img.setImageResource(R.drawable.daozhan);
                    }
                } else {
                    footHolder.foot_img.setVisibility(View.VISIBLE);
                    footHolder.footimg_text.setVisibility(View.VISIBLE);
                    footHolder.footimg_text.setText(busNumber);
                    if (lineList.get(position).containsKey("busState") && !lineList.get(position).get("busState").toString().equals("0")) {
                        footHolder.foot_img.setImageResource(R.drawable.daozhan_wei);
                    } else {
                        footHolder.foot_img.setImageResource(R.drawable.daozhan);
                    }
                }
            }
            // Same style and bus-marker rules as the end-cap branch, applied to the body layout's
            // views.
            if (holder instanceof LinearHolder) {
                LinearHolder linearHolder = (LinearHolder) holder;
                linearHolder.body_text.setText(s);
                if (lineList.get(position).containsKey("islocal") && lineList.get(position).get("islocal").toString().equals("1")) {
                    linearHolder.body_text.setTextColor(Color.parseColor("#0098ff"));
                    linearHolder.body_text.setTextSize(15);
                    linearHolder.dingwei.setVisibility(View.VISIBLE);
                    linearHolder.bodyimg_show.setVisibility(View.GONE);
                    linearHolder.bodyimg_hide.setVisibility(View.GONE);
                } else if (iscover == -1) {
                    linearHolder.body_text.setTextColor(Color.parseColor("#333333"));
                    linearHolder.body_text.setTextSize(15);
                    linearHolder.bodyimg_show.setVisibility(View.VISIBLE);
                    linearHolder.dingwei.setVisibility(View.GONE);
                    linearHolder.bodyimg_hide.setVisibility(View.GONE);
                } else if (iscover == 0) {
                    linearHolder.body_text.setTextColor(Color.parseColor("#ffaa00"));
                    linearHolder.body_text.setTextSize(18);
                    linearHolder.bodyimg_show.setVisibility(View.VISIBLE);
                    linearHolder.dingwei.setVisibility(View.GONE);
                    linearHolder.bodyimg_hide.setVisibility(View.GONE);
                } else {
                    linearHolder.body_text.setTextColor(Color.parseColor("#333333"));
                    linearHolder.body_text.setTextSize(15);
                    linearHolder.bodyimg_show.setVisibility(View.GONE);
                    linearHolder.dingwei.setVisibility(View.GONE);
                    linearHolder.bodyimg_hide.setVisibility(View.VISIBLE);
                }

                if (busNumber.equals("0")) {
                    linearHolder.body_img.setVisibility(View.INVISIBLE);
                    linearHolder.bodyimg_text.setVisibility(View.INVISIBLE);
                } else if (busNumber.equals("1")) {
                    linearHolder.body_img.setVisibility(View.VISIBLE);
                    linearHolder.bodyimg_text.setVisibility(View.INVISIBLE);
                    if (lineList.get(position).containsKey("busState") && !lineList.get(position).get("busState").toString().equals("0")) {
                        linearHolder.body_img.setImageResource(R.drawable.daozhan_wei);
                    } else {
                        linearHolder.body_img.setImageResource(R.drawable.daozhan);
                    }
                } else {
                    linearHolder.body_img.setVisibility(View.VISIBLE);
                    linearHolder.bodyimg_text.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(busNumber)) {
                        linearHolder.bodyimg_text.setText(busNumber);
                    } else {
                        linearHolder.bodyimg_text.setText("");
                    }
                    if (lineList.get(position).containsKey("busState") && !lineList.get(position).get("busState").toString().equals("0")) {
                        linearHolder.body_img.setImageResource(R.drawable.daozhan_wei);
                    } else {
                        linearHolder.body_img.setImageResource(R.drawable.daozhan);
                    }
                }
            }
        }

        /**
         * @return 条目数量
         */
        @Override
        public int getItemCount() {
            // Both view types draw from lineList, so the count follows it directly, including
            // after getData replaces its contents.
            return lineList.size();
        }

        /**
         * 获取不同条目的类型
         */
        @Override
        public int getItemViewType(int position) {
            // With one station, position 0 is also the last one, so it gets the end-cap layout.
            // With five stations, positions 0 and 4 are end caps and positions 1 to 3 are body
            // items.
            int lastPosition = lineList.size() - 1;
            if (position == 0 || position == lastPosition) {
                return TYPE_FOOT;
            } else {
                return TYPE_BODY;
            }
        }

        /**
         * Holder for inner stations; the whole item is clickable and reports its position to
         * itemPosListener.
         */
        class LinearHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView body_text;
            ImageView bodyimageView;
            ImageView bodyimg_show;
            ImageView bodyimg_hide;
            ImageView body_img;
            TextView bodyimg_text;
            View bg_view;
            ImageView dingwei;

            public LinearHolder(View itemView) {
                super(itemView);
                body_text = (TextView) itemView.findViewById(R.id.body_text);
                bodyimageView = (ImageView) itemView.findViewById(R.id.body_img);
                bodyimg_show = (ImageView) itemView.findViewById(R.id.body_xianshi_yuanquan);
                bodyimg_hide = (ImageView) itemView.findViewById(R.id.body_weixianshi_yuanquan);
                body_img = (ImageView) itemView.findViewById(R.id.body_img);
                bodyimg_text = (TextView) itemView.findViewById(R.id.bodyimg_text);
                bg_view = itemView.findViewById(R.id.bg_view);
                dingwei = itemView.findViewById(R.id.dingwei);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // The reported position indexes lineList directly when refreshListByPos handles
                // it.
                itemPosListener.clickItem(v, getPosition());
            }
        }

        /**
         * Holder for the first and last stations, with the same click routing as LinearHolder.
         */
        class FootHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView foot_text;
            ImageView footimageView;
            ImageView footimg_show;
            ImageView footimg_hide;
            ImageView foot_img;
            TextView footimg_text;
            View bg_view;
            ImageView dingwei;

            public FootHolder(View itemView) {
                super(itemView);
                foot_text = (TextView) itemView.findViewById(R.id.foot_text);
                footimageView = (ImageView) itemView.findViewById(R.id.foot_img);
                footimg_show = (ImageView) itemView.findViewById(R.id.foot_xianshi_yuanquan);
                footimg_hide = (ImageView) itemView.findViewById(R.id.foot_weixianshi_yuanquan);
                foot_img = (ImageView) itemView.findViewById(R.id.foot_img);
                footimg_text = (TextView) itemView.findViewById(R.id.footimg_text);
                bg_view = itemView.findViewById(R.id.bg_view);
                dingwei = itemView.findViewById(R.id.dingwei);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {

                itemPosListener.clickItem(v, getPosition());
            }
        }
    }

    /**
     * Prepares a one-shot, high-accuracy location client whose result goes to refreshLocalPos.
     * Each later startLocation call then yields a single fix rather than continuous updates.
     */
    private void initLocalService() {
//地图预准备
        AMapLocationClient.updatePrivacyShow(this, true, true);
        AMapLocationClient.updatePrivacyAgree(this, true);

        try {
            mLocationClient = new AMapLocationClient(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        AMapLocationClientOption clientOption = new AMapLocationClientOption();
        clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        clientOption.setOnceLocation(true);
        clientOption.setWifiActiveScan(true);
        // Network-based location requests time out after 2000 ms.
        clientOption.setHttpTimeOut(2000);
        mLocationClient.setLocationOption(clientOption);
        mLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                refreshLocalPos(isFirst, aMapLocation);
            }
        });
    }

    /**
     * Looks up the header and layout views and shows the line name from the intent. It then starts
     * the favourite check and the line-data request. Both requests are asynchronous, so the views
     * they fill must already be found here.
     */
    private void init() {
        fanhui = this.findViewById(R.id.luxian_layout);
        gotoMap = this.findViewById(R.id.gotomap);
        TextView linename = this.findViewById(R.id.linename);
        starttime = this.findViewById(R.id.starttime);
        endtime = this.findViewById(R.id.endtime);
        commonbus = this.findViewById(R.id.commonbus);
        aircondition = this.findViewById(R.id.aircondition);
        start_end = this.findViewById(R.id.start_end);
        collectContent = this.findViewById(R.id.collect_content);
        collected = this.findViewById(R.id.collected);
        cancelCollect = this.findViewById(R.id.collect_cancel);
        henbanlayout = this.findViewById(R.id.jutiluxian_hengban);
        mRecycle = this.findViewById(R.id.recycle);
        line_network_layout = this.findViewById(R.id.line_network_layout);
        line_layout = this.findViewById(R.id.line_layout);
        waitBusOverall_layout = this.findViewById(R.id.waitBusOverall_layout);
        waitBus_layout = this.findViewById(R.id.waitBus_layout);
        refresh_button = this.findViewById(R.id.refresh);
        linename.setText(lineName);

        setJudgeCollect();
        getData();

    }

    /**
     * Requests the single-line data for lineNumber and routeDirection. On success it fills the
     * header and replaces lineList. Only then does it ask for a location fix, because the
     * nearest-station search needs the stations.
     */
    private void getData() {
        RequestBody requestBody = new RequestBody();
        requestBody.setParam("lineNumber", lineNumber);
        requestBody.setParam("routeDirection", routeDirection);
        requestBody.setShowProgress(true);
        requestBody.setPrintResult(true);
        HttpPush.getInstance().startRequest(this, requestBody, WebUtil.newUrl + Constants.singleLine, new ServerResponseListener() {
            @Override
            public void response(ResponseBody responseBody) {
                // Code -10 switches to the network-error layout and leaves the current station
                // list as it was.
                if (responseBody.getCode() == -10) {
                    waitBusOverall_layout.setVisibility(View.VISIBLE);
                    waitBus_layout.setVisibility(View.GONE);
                    line_layout.setVisibility(View.GONE);
                    line_network_layout.setVisibility(View.VISIBLE);
                } else {
                    Map<String, Object> map = responseBody.getMap();
                    String result = "" + map.get("type");
                    // Only type "1" updates the screen; any other type leaves every view and
                    // lineList unchanged.
                    if (result.equals("1")) {
                        waitBusOverall_layout.setVisibility(View.VISIBLE);
                        waitBus_layout.setVisibility(View.GONE);
                        line_layout.setVisibility(View.VISIBLE);
                        line_network_layout.setVisibility(View.GONE);
                        HashMap<String, Object> singleInfobean = (HashMap<String, Object>) map.get("data");
                        // Start and end times are written only when present and non-empty;
                        // otherwise the layout's own text stays.
                        if (singleInfobean.containsKey("startTime") && !TextUtils.isEmpty("" + singleInfobean.get("startTime"))) {
                            starttime.setText("" + singleInfobean.get("startTime"));
                        }
                        if (singleInfobean.containsKey("endTime") && !TextUtils.isEmpty("" + singleInfobean.get("endTime"))) {
                            endtime.setText("" + singleInfobean.get("endTime"));
                        }
                        ArrayList<HashMap<String, Object>> stations = (ArrayList<HashMap<String, Object>>) singleInfobean.get("stations");
                        startStationName = (String) singleInfobean.get("startStationName");
                        endStationName = (String) singleInfobean.get("endStationName");
                        start_end.setText(startStationName + " → " + endStationName);
                        // Fares are shown only when present, non-empty and not "0", so a missing
                        // or zero fare keeps the layout's text.
                        if (singleInfobean.containsKey("price") && !TextUtils.isEmpty("" + singleInfobean.get("price")) && !("" + singleInfobean.get("price")).equals("0")) {
                            commonbus.setText("普通车:" + singleInfobean.get("price") + "元");
                        }
                        if (singleInfobean.containsKey("acPrice") && !TextUtils.isEmpty("" + singleInfobean.get("acPrice")) && !("" + singleInfobean.get("acPrice")).equals("0")) {
                            aircondition.setText("空调车:" + singleInfobean.get("acPrice") + "元");
                        }
                        // Clearing and refilling the same list object keeps both adapters pointed
                        // at the new stations.
                        lineList.clear();
                        lineList.addAll(stations);
                        notifyAdapter();
                        // The fix is requested only when location permission is granted and the
                        // GPS provider is on. Otherwise a toast asks the user to turn location on,
                        // and the nearest-station texts are not updated.
                        checkPermission(() -> {
                            if (getGpsStatus()) {
                                mLocationClient.startLocation();
                            } else {
                                ToastUtil.show(WaitLineDetailActivity.this, "请打开定位功能开关。");
                            }
                        }, R.string.permission_location, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION});
                    }
                }
            }
        });
    }

    /**
     * Marks every station relative to the chosen one, then redraws, scrolls the vertical list
     * (only the first time) and fetches realtime bus positions. For five stations and position 2,
     * the cover values become -1, -1, 0, 1, 1.
     */
    private void refreshListByPos(int position) {
        //按照位置刷新站点点集合
        for (int i = 0; i < lineList.size(); i++) {
            HashMap<String, Object> orgObj = lineList.get(i);
            if (i < position) {
                orgObj.put("cover", -1);
            } else if (i == position) {
                orgObj.put("cover", 0);
            } else {
                orgObj.put("cover", 1);
            }
        }
        // The marking loop runs before this check, so a negative position still rewrites every
        // cover value (all become 1), but no redraw, scroll or request follows.
        if (position<0||position>lineList.size())
            return;
        //刷新界面及其数据
        notifyAdapter();
        //滑动到指定位置
        scrollToPos(position);
        //刷新车辆到站
        setHisense("" + lineList.get(position).get("stationId"));
    }

    /**
     * Handles a location fix. On success it finds the station closest to the fix, flags it as
     * islocal, shows its name and asks for the nearest bus. When isShow is true it also selects
     * that station as if it had been tapped.
     */
    private void refreshLocalPos(boolean isShow, AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
//可在其中解析amapLocation获取相应内容。
                LatLng myLoc = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                //将经纬度与附近的站点比较
                System.out.println("====>>定位" + myLoc.toString());
                // needPos -1 means no station compared yet, so the first station seeds the minimum
                // at index 0.
                int tempDis = 0;
                int needPos = -1;
                for (int i = 0; i < lineList.size(); i++) {
                    HashMap<String, Object> dimap = (HashMap<String, Object>) lineList.get(i).get("point");
                    // Coordinates are read through toString before parsing, so the response may
                    // carry them as numbers or as text.
                    double latitude = Double.parseDouble(dimap.get("latitude").toString());
                    double longitude = Double.parseDouble(dimap.get("longitude").toString());
                    LatLng latLng = new LatLng(latitude, longitude);
                    //通过AMapUtils获取两个经纬度的距离
                    int distance = (int) AMapUtils.calculateLineDistance(myLoc, latLng);
                    if (needPos == -1) {
                        tempDis = distance;
                        needPos = 0;
                    } else {
                        // Only a strictly smaller distance wins, so ties keep the earlier station:
                        // distances 120, 80, 80 select index 1.
                        if (tempDis > distance) {
                            tempDis = distance;
                            needPos = i;
                        }
                    }
                }

                // Every entry is rewritten, so the previous nearest station loses its flag when a
                // new fix picks another one.
                for (int i = 0; i < lineList.size(); i++) {
                    HashMap<String, Object> orgObj = lineList.get(i);

                    if (i == needPos) {
                        orgObj.put("islocal", 1);

                    } else if (i != needPos) {
                        orgObj.put("islocal", 0);

                    }
                }
                // distance_text2 shows the nearest station's name whether or not the toast is
                // shown.
                String mname = "当前离您最近的站点：" + lineList.get(needPos).get("stationName");
                TextView textView2 = findViewById(R.id.distance_text2);
                textView2.setText(mname);

                if (isShow) {
                    // The toast shows a white heading and the station name in blue for 5000 ms,
                    // built from HTML font tags.
                    mname = "<font color='#ffffff'><big>当前离您最近的公交站点</big></font><br/><br/><font color='#0098ff'>" + lineList.get(needPos).get("stationName") + "</font>";
                    MyToast toast = MyToast.makeText(this, Html.fromHtml(mname), 5000);
                    toast.show();
                }


                notifyAdapter();
                // This request only fills distance_text; the bus icons in the list come from
                // setHisense, which runs through refreshListByPos.
                setLocalHisense("" + lineList.get(needPos).get("stationId"));
                if (isShow) {
                    refreshListByPos(needPos);
                }
            } else {
//定位失败时，可通过ErrCode（错误码）信息来确定失败的原因，errInfo是错误信息。
                Log.e("AmapError", "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
                // Without isShow, a failed fix is only logged. With isShow, the last station is
                // selected and a failure toast is shown.
                if (!isShow) {
                    return;
                }
                // Selecting the last station gives every other station cover -1.
                refreshListByPos(lineList.size()-1);
                String mname = "<font color='#ffffff'>定位失败</font>";
                MyToast toast = MyToast.makeText(this, Html.fromHtml(mname), 5000);
                toast.show();

            }
        }
    }

    /**
     * @param index 滚动至指定位置
     */
    private void scrollToPos(int index) {
        // Only the vertical ListView is moved; the horizontal strip is never scrolled here.
        if (!scrolled) {
            list.setSelection(index);
            scrolled = true;
        }
    }

    /**
     * Queries realtime bus info for the line, rewrites busNumber and busState on every station,
     * then redraws. The result arrives in a ResponseListener, and the loading dialog shown here is
     * closed only in that callback.
     */
    private void setHisense(final String stationId) {
        ProgressCircle.showLoadingDialog(this);
        //接口调用集
        RequestUtil.threadLineRun(this, WebUtil.newUrl + "BusService/Query_ByStationID/?RouteID=" + lineNumber + "&StationID=" + stationId, new ResponseListener() {
            @Override
            public void onResponse(Map<String, Object> map) {
                ProgressCircle.closeLoadingDialog();
                // Only ret "1" changes the list; any other answer leaves the earlier bus counts in
                // place.
                if (map.containsKey("ret") && ("" + map.get("ret")) != null && ("" + map.get("ret")).equals("1")) {
                    ArrayList<HashMap<String, Object>> mapArrayList = (ArrayList<HashMap<String, Object>>) map.get("data");
                    for (int j = 0; j < lineList.size(); j++) {
                        HashMap<String, Object> d = lineList.get(j);
                        // Resetting to "0" first means that a station with no match in this answer
                        // loses any count from an earlier query.
                        d.put("busNumber", "0");
                        int busLength = 0;
                        String spaceNum = "";
                        String stationID = d.get("stationId") + "";
                        // Each data item carries a RealtimeInfoList. Every entry whose StationID
                        // equals this station adds one to the count, so a station matched by two
                        // entries gets busNumber "2".
                        for (int i = 0; i < mapArrayList.size(); i++) {
                            HashMap<String, Object> o = mapArrayList.get(i);
                            ArrayList<HashMap<String, Object>> info = (ArrayList<HashMap<String, Object>>) o.get("RealtimeInfoList");
                            if (info.size() != 0) {
                                for (int k = 0; k < info.size(); k++) {
                                    String staId = info.get(k).get("StationID") + "";
                                    String quoFor = info.get(k).get("ForeCastInfo1") + "";
                                    if (stationID.equals(staId)) {
                                        spaceNum = info.get(k).get("SpaceNum") + "";
                                        if (!TextUtils.isEmpty(quoFor)) {
                                            // A forecast containing 到达 sets busState "0", which
                                            // the adapters draw with daozhan. Any other non-empty
                                            // forecast sets "1", drawn with daozhan_wei. An empty
                                            // forecast leaves the previous busState.
                                            if (quoFor.contains("到达")) {
                                                lineList.get(j).put("busState", "0");
                                            } else {
                                                lineList.get(j).put("busState", "1");
                                            }
                                            lineList.get(j).put("ForeCastInfo1", quoFor);
                                        }
                                        busLength++;
                                    }
                                }
                            }
                        }
                        lineList.get(j).put("busNumber", busLength + "");
                    }
                    notifyAdapter();
                }
            }
        });
    }

    /**
     * Sends the same realtime query as setHisense, keyed on the nearest station, but only derives
     * the nearest-bus text and leaves lineList untouched.
     */
    private void setLocalHisense(final String stationId) {
        ProgressCircle.showLoadingDialog(this);
        //接口调用集
        RequestUtil.threadLineRun(this, WebUtil.newUrl + "BusService/Query_ByStationID/?RouteID=" + lineNumber + "&StationID=" + stationId, new ResponseListener() {
            @Override
            public void onResponse(Map<String, Object> map) {
                ProgressCircle.closeLoadingDialog();
                if (map.containsKey("ret") && ("" + map.get("ret")) != null && ("" + map.get("ret")).equals("1")) {
                    ArrayList<HashMap<String, Object>> mapArrayList = (ArrayList<HashMap<String, Object>>) map.get("data");
                    String time = "";
                    for (int j = 0; j < lineList.size(); j++) {
                        int busLength = 0;
                        String spaceNum = "";
                        String stationID = lineList.get(j).get("stationId") + "";
                        for (int i = 0; i < mapArrayList.size(); i++) {
                            HashMap<String, Object> o = mapArrayList.get(i);
                            ArrayList<HashMap<String, Object>> info = (ArrayList<HashMap<String, Object>>) o.get("RealtimeInfoList");
                            if (info.size() != 0) {
                                for (int k = 0; k < info.size(); k++) {
                                    String staId = info.get(k).get("StationID") + "";
                                    if (stationID.equals(staId)) {
                                        spaceNum = info.get(k).get("SpaceNum") + "";
                                        busLength++;
                                    }
                                }
                            }
                        }
                        // time is overwritten by each station that has a match, so the text comes
                        // from the last matching station in lineList order, using its last
                        // matching SpaceNum. With matches at station 2 (SpaceNum 5) and station 6
                        // (SpaceNum 1), the text ends with 1站.
                        if (busLength > 0) {
                            time = spaceNum + "站";
                        }
                    }
                    TextView textView = findViewById(R.id.distance_text);
                    // When no station matches, time stays empty and 暂无 is shown.
                    textView.setText("最近的一辆车：" + (TextUtils.isEmpty(time) ? "暂无" : time));
                }
            }
        });
    }

    /**
     * Asks whether the logged-in user has already collected this line and shows the collected icon
     * if so. Without a user id nothing is requested, and the icons keep their layout state.
     */
    private void setJudgeCollect() {
        if (!TextUtils.isEmpty(TokenSavemanager.userId())) {
            RequestBody body = new RequestBody();
            body.setParam("userId", TokenSavemanager.userId());
            body.setParam("lineNumber", lineNumber);
            body.setParam("routeDirection", routeDirection);
            body.setParam("stationId", "");
            body.setParam("mark", "0");
            ProgressCircle.showLoadingDialog(this);
            HttpPush.getInstance().startRequest(this, body, WebUtil.newUrl + Constants.isCollect, new ServerResponseListener() {
                @Override
                public void response(ResponseBody responseBody) {
                    if (responseBody.getCode() == 1) {
                        Map<String, Object> map = responseBody.getMap();
                        if (map.containsKey("type") && ("" + map.get("type")).equals("1")) {
                            collected.setVisibility(View.VISIBLE);
                        }
                    }
                    // The dialog closes whatever code comes back; only code 1 with type "1"
                    // changes an icon.
                    ProgressCircle.closeLoadingDialog();
                }
            });
        }
    }

    /**
     * Central redraw used after every change to lineList; the horizontal adapter is skipped until
     * it exists.
     */
    private void notifyAdapter() {
        vertical.notifyDataSetChanged();
        if (orientationAdapter != null)
            orientationAdapter.notifyDataSetChanged();
    }

    /**
     * Wires the back, map, favourite, view-switch, refresh and station-tap actions. It must run
     * after init, which finds the views used here.
     */
    private void setListener() {
        fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        //前往地图路线
        gotoMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The map screen receives the fares and times as the text currently shown, so it
                // gets the labels built in getData, or the layout's text if the response had none.
                Intent intent = new Intent(getApplicationContext(), LineMapActivity.class);
                intent.putExtra("lineNumber", lineNumber);
                intent.putExtra("lineName", lineName);

                intent.putExtra("startStationName", startStationName);
                intent.putExtra("endStationName", endStationName);
                intent.putExtra("routeDirection", routeDirection);
                intent.putExtra("price", commonbus.getText().toString());
                intent.putExtra("acPrice", aircondition.getText().toString());
                intent.putExtra("startTime", starttime.getText().toString());
                intent.putExtra("endTime", endtime.getText().toString());
                startActivity(intent);
            }
        });

        collectContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no user id, the user is sent to the login screen. Otherwise the visibility
                // of the collected icon decides between adding and removing the line.
                if (TextUtils.isEmpty(TokenSavemanager.userId())) {
                    Intent intent = new Intent(getApplicationContext(), Login.class);
                    startActivity(intent);
                } else if (!TextUtils.isEmpty(TokenSavemanager.userId())) {
                    // Only GONE counts as not collected. The icons flip at once and are not
                    // changed back if the request fails, so only the toast reports the outcome.
                    if (collected.getVisibility() == View.GONE) {
                        cancelCollect.setVisibility(View.GONE);
                        collected.setVisibility(View.VISIBLE);
                        RequestBody body = new RequestBody();
                        body.setParam("userId", TokenSavemanager.userId());
                        body.setParam("lineNumber", lineNumber);
                        body.setParam("routeDirection", routeDirection);
                        body.setParam("stationId", "");
                        body.setParam("mark", "0");
                        body.setParam("lineName", lineName);
                        body.setParam("endStationName", endStationName);
                        body.setParam("currStationName", "");
                        body.setParam("stationName", "");
                        body.setParam("stationLng", "");
                        body.setParam("stationLat", "");
                        // opr "0" adds the line; the cancel branch sends the same body with opr
                        // "1".
                        body.setParam("opr", "0");
                        HttpPush.getInstance().startRequest(WaitLineDetailActivity.this, body, WebUtil.newUrl + Constants.collect, new ServerResponseListener() {
                            @Override
                            public void response(ResponseBody responseBody) {
                                if (responseBody.getCode() == 1) {
                                    Map<String, Object> map = responseBody.getMap();
                                    if (map.containsKey("type")) {
                                        if (("" + map.get("type")).equals("1")) {
                                            CommonUtil.showToast(WaitLineDetailActivity.this, "收藏成功");
                                            // Success in both branches posts CollegeMessage(true),
                                            // so other EventBus subscribers can refresh their
                                            // favourites.
                                            EventBus.getDefault().post(new CollegeMessage(true));
                                        } else {
                                            CommonUtil.showToast(WaitLineDetailActivity.this, "收藏失败");
                                        }
                                    }
                                }
                            }
                        });
                    } else {
                        cancelCollect.setVisibility(View.VISIBLE);
                        collected.setVisibility(View.GONE);
                        RequestBody body = new RequestBody();
                        body.setParam("userId", TokenSavemanager.userId());
                        body.setParam("lineNumber", lineNumber);
                        body.setParam("routeDirection", routeDirection);
                        body.setParam("stationId", "");
                        body.setParam("mark", "0");
                        body.setParam("lineName", lineName);
                        body.setParam("endStationName", endStationName);
                        body.setParam("currStationName", "");
                        body.setParam("stationName", "");
                        body.setParam("stationLng", "");
                        body.setParam("stationLat", "");
                        body.setParam("opr", "1");
                        //取消收藏
                        HttpPush.getInstance().startRequest(WaitLineDetailActivity.this, body, WebUtil.newUrl + Constants.collect, new ServerResponseListener() {
                            @Override
                            public void response(ResponseBody responseBody) {
                                if (responseBody.getCode() == 1) {
                                    Map<String, Object> map = responseBody.getMap();
                                    if (map.containsKey("type")) {
                                        if (("" + map.get("type")).equals("1")) {
                                            CommonUtil.showToast(WaitLineDetailActivity.this, "取消成功");
                                            EventBus.getDefault().post(new CollegeMessage(true));
                                        } else {
                                            CommonUtil.showToast(WaitLineDetailActivity.this, "取消失败");
                                        }
                                    }
                                }
                            }
                        });
                    }
                }
            }
        });

        // Toggles between the vertical list and the horizontal strip; which of the two circle
        // icons is visible records the current mode.
        henbanlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageView yuanquan = findViewById(R.id.xianlu_xianshi);
                ImageView yuanquan_w = findViewById(R.id.xianlu_weixianshi);
                if (yuanquan_w.getVisibility() == View.VISIBLE) {
                    yuanquan.setVisibility(View.VISIBLE);
                    yuanquan_w.setVisibility(View.GONE);
                    list.setVisibility(View.GONE);
                    mRecycle.setVisibility(View.VISIBLE);
                    // The layout manager, adapter and divider are created once and reused on later
                    // switches, so the divider is never added twice.
                    if (mRecycle.getAdapter() == null) {
                        //设置水平线性布局管理器
                        LinearLayoutManager manager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
                        mRecycle.setLayoutManager(manager);
                        //设置适配器
                        orientationAdapter = new LinearAdapter(new ItemPosListener() {
                            @Override
                            public void clickItem(View view, int position) {
                                // Taps in the strip select stations exactly as taps in the
                                // vertical list do.
                                refreshListByPos(position);
                            }
                        });
                        //添加分割线
                        mRecycle.addItemDecoration(new DividerItemDecoration(getApplicationContext(), 0));

                        mRecycle.setAdapter(orientationAdapter);

                    }
                } else {
                    yuanquan.setVisibility(View.GONE);
                    yuanquan_w.setVisibility(View.VISIBLE);
                    list.setVisibility(View.VISIBLE);
                    mRecycle.setVisibility(View.GONE);
                    // Rebinds the vertical list from lineList when it is shown again.
                    vertical.notifyDataSetInvalidated();
                }
            }
        });

        // Refresh needs the same permission and GPS checks as getData. When waitBusOverall_layout
        // is visible, which getData sets on a -10 or type "1" response, the whole line is
        // reloaded, and that reload requests a new fix itself; otherwise only a new fix is
        // requested.
        findViewById(R.id.refresh_button_layout).setOnClickListener(view -> {
            checkPermission(() -> {
                if (getGpsStatus()) {
                    refresh_button.startAnimation(rote);
                    if (waitBusOverall_layout.getVisibility() == View.VISIBLE) {
                        getData();
                    } else {
                        mLocationClient.startLocation();
                    }
                } else {
                    ToastUtil.show(this, "请打开定位功能开关。");
                }
            }, R.string.permission_location, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION});

        });

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap in the vertical list selects that station by its list position.
                refreshListByPos(position);
            }
        });
    }

    AMapLocationClient mLocationClient;

    /**
     * Checks only the GPS provider, so a device with network location on but GPS off is treated as
     * having location off; a missing LocationManager also gives false.
     */
    private boolean getGpsStatus() {
        LocationManager alm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (alm == null) {
            return false;
        }

        boolean gps = alm.isProviderEnabled(LocationManager.GPS_PROVIDER);

        return gps;
    }

    @Override
    public void onDestroy() {
        // The location client is stopped and released before the activity is torn down.
        mLocationClient.stopLocation();
        mLocationClient.onDestroy();
        super.onDestroy();

    }

    /**
     * Callback from the horizontal strip's holders, carrying the tapped view and its position.
     */
    interface ItemPosListener {
        void clickItem(View view, int position);
    }

    /**
     * Both callbacks are empty, so this connection reacts to neither event.
     */
    ServiceConnection con = new ServiceConnection() {

        public void onServiceConnected(ComponentName name, IBinder service) {
        }

        public void onServiceDisconnected(ComponentName name) {
        }
    };
}
