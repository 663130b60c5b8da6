/*
 * Shows the details of one bus transit plan passed in by Intent (origin and destination names,
 * duration, distance, fare, walking length) and draws its legs either as a vertical ListView or as
 * a horizontal RecyclerView strip built by getData. A header tap switches between the two views,
 * and a map button forwards the same four extras to LineDetailMapActivity. A location client
 * reports a fix every ten seconds. Each fix is matched to the nearest pass station of the plan's
 * bus legs, and that station's remaining-stop count goes to setRemind. setRemind only proceeds
 * when the user has turned arrival alerts on, and a TextToSpeech engine announces that change.
 */
package com.rallatia.mapModle.page.switchBus;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.RouteBusLineItem;
import com.rendaTro.AMapUtil;
import com.rallatia.ccelt.R;
import com.rallatia.mapModle.page.adapter.BusSegmentListAdapter;
import com.rallatia.mapModle.page.bean.SchemeBusStep;
import com.rallatia.mapModle.util.DividerItemDecoration;
import com.rallatia.operationModle.custom__bus.XBaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LineDetailActivity extends XBaseActivity implements TextToSpeech.OnInitListener {
    /**
     * Vertical list adapter; besides showing the legs, localBusStationDist reads its items back as
     * SchemeBusStep to find the bus legs, so it must be set before the first location fix arrives.
     */
    private BusSegmentListAdapter mBusSegmentListAdapter;
    private BusPath mBuspath;
    private RelativeLayout fanhui;
    private BusRouteResult mBusRouteResult;
    private String qidian;
    private String zhongdian;
    private ListView mBusSegmentList;
    private RelativeLayout ditu_layout;
    private LinearLayout dianji_zhuanhuan;
    private ListView listview;
    private ImageView xianshi, weixianshi;
    private RecyclerView mRecycle;
    private LinearAdapter mAdapter;
    /**
     * Rebuilt from scratch by getData on every switch to the strip view, so per-item expand flags
     * do not survive a switch back and forth.
     */
    private List<SchemeBusStep> mSchemeSteps;
    private TextToSpeech textToSpeech;
    private RelativeLayout tixing_img_layout;
    private ImageView imgwei, imgguan;
    private TextView texteview;
    Animation rote;
    /**
     * Set only by the alert toggle; setRemind returns at once while it is false, so location fixes
     * have no effect until the user turns alerts on.
     */
    boolean isOpenArrive=false;
    AMapLocationClient mLocationClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order of these calls matters: init reads mBuspath and the names loaded by
        // getIntentData, setListener attaches to views found in init, and location starts last
        // because its callback uses the adapter created in init.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jutiluxian_listview);// 详细路线界面
        getIntentData();
        init();
        setListener();
        startLocalService();
    }


    // 启动定位
    private void startLocalService() {
        // Both privacy flags are recorded before the AMapLocationClient is constructed below.
        AMapLocationClient.updatePrivacyShow(this, true, true);
        //隐私声明状态保存到本地
        AMapLocationClient.updatePrivacyAgree(this, true);
        try {
            //初始化client
            mLocationClient = new AMapLocationClient(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        //设置定位参数
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        // 高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 每10秒定位一次
        mLocationOption.setInterval(1000 * 10);
        // 使用wifi
        mLocationOption.setWifiActiveScan(true);
        //设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //设置定位监听
        mLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                System.out.println("------------------------->>定位返回" + aMapLocation);
                if (null != aMapLocation) {
                    // An error code of 0 marks a usable fix; any other code is only logged and the
                    // alert check is skipped for that fix.
                    if (aMapLocation.getErrorCode() == 0) {
                        LatLng latLng1 = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                        System.out.println("------------------------->>定位" + latLng1.toString());
                        // pos is the number of pass stations left after the nearest one, or -1
                        // when the plan has no bus leg.
                        int pos = localBusStationDist(latLng1);
                        setRemind(pos);
                    } else {
                        Log.e("AmapError", "location Error, ErrCode:"
                                + aMapLocation.getErrorCode() + ", errInfo:"
                                + aMapLocation.getErrorInfo());
                    }
                }
            }
        });
        //启动定位
        mLocationClient.startLocation();
    }



    /**
     * 获取列表页签过来的数据
     */

    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            // Any missing extra leaves its field null; init and configureListView read mBuspath
            // without a check, so "bus_path" must be present.
            mBuspath = intent.getParcelableExtra("bus_path");
            mBusRouteResult = intent.getParcelableExtra("bus_result");
            qidian = intent.getStringExtra("qidian");
            zhongdian = intent.getStringExtra("zhongdian");
        }
    }

    private void init() {


        TextView qidianText = findViewById(R.id.jutiluxian_list_text1);
        TextView zhongdianText = findViewById(R.id.jutiluxian_list_text2);

        qidianText.setText(qidian);
        zhongdianText.setText(zhongdian);

        TextView busName = findViewById(R.id.jutiluxian_list_name);
        TextView busTime = findViewById(R.id.jutiluxian_list_time);
        TextView distance = findViewById(R.id.jutiluxian_list_distence);
        TextView cost = findViewById(R.id.jutiluxian_list_cost);
        TextView buxingDistence = findViewById(R.id.jutiluxian_list_buxingdistence);

        busName.setText(AMapUtil.getBusPathTitle(mBuspath));
        // Duration and distances are cast to int before formatting, which drops any fraction, e.g.
        // a distance of 1234.7 m is formatted as 1234.
        busTime.setText(AMapUtil.getFriendlyTime((int) mBuspath.getDuration()));
        distance.setText(AMapUtil.getFriendlyLength((int) mBuspath.getDistance()));
        // The cost is shown as returned, fraction included, so a cost of 2.5 displays as "2.5元".
        cost.setText(mBuspath.getCost() + "元");
        buxingDistence.setText("步行" + AMapUtil.getFriendlyLength((int) mBuspath.getWalkDistance()));

        fanhui = findViewById(R.id.jutiluxian_list_fanhui);
        ditu_layout = findViewById(R.id.jutiluxian_list_dinwei);
        dianji_zhuanhuan = findViewById(R.id.dianji_zhuanhuanbuju);
        weixianshi = findViewById(R.id.xinzenbuju_xianlu_weixianshi);
        xianshi = findViewById(R.id.xinzenbuju_xianlu_xianshi);
        listview = findViewById(R.id.bus_segment_list);
        mRecycle = findViewById(R.id.xinzen_recycle);
        //下车提醒控件
        tixing_img_layout = findViewById(R.id.tixing_img_layout);
        imgwei = findViewById(R.id.tixing_img_wei);
        imgguan = findViewById(R.id.tixing_img_guan);
        texteview = findViewById(R.id.tixing_text);
        // The engine starts up asynchronously and calls onInit on this activity when ready; speak
        // calls made before then do not use the Chinese locale set there.
        textToSpeech = new TextToSpeech(getApplicationContext(), this);//播报

        configureListView();

    }

    /**
     * 线路详情页面
     */
    private void configureListView() {
        mBusSegmentList = (ListView) findViewById(R.id.bus_segment_list);
        // The adapter gets the raw BusStep list plus the origin and destination names.
        mBusSegmentListAdapter = new BusSegmentListAdapter(getApplicationContext(), mBuspath.getSteps(), qidian, zhongdian);
        mBusSegmentList.setAdapter(mBusSegmentListAdapter);
    }


    /**
     * 设置监听
     */
    private void setListener() {
        fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Forwards the same four extras this activity received, so the map screen shows the same
        // plan.
        ditu_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), LineDetailMapActivity.class);
                intent.putExtra("bus_path", mBuspath);
                intent.putExtra("bus_result", mBusRouteResult);
                intent.putExtra("qidian", qidian);
                intent.putExtra("zhongdian", zhongdian);
                startActivity(intent);
            }
        });
        dianji_zhuanhuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Which arrow image is visible records the current mode: the weixianshi icon
                // visible means the ListView is showing and this tap switches to the strip.
                if (weixianshi.getVisibility() == View.VISIBLE) {
                    weixianshi.setVisibility(View.GONE);
                    xianshi.setVisibility(View.VISIBLE);
                    listview.setVisibility(View.GONE);
                    mRecycle.setVisibility(View.VISIBLE);
                    // 数据列表
                    getData();
                    LinearLayoutManager ll = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL,
                            false);
                    mRecycle.setLayoutManager(ll);
                    mAdapter = new LinearAdapter();
                    // The divider is added only when none exists yet; without this guard every
                    // switch to the strip would stack another decoration on the RecyclerView.
                    if (mRecycle.getItemDecorationCount() == 0) {
                        mRecycle.addItemDecoration(new DividerItemDecoration(getApplicationContext(), 0));
                    }
                    mRecycle.setAdapter(mAdapter);
                } else {
                    weixianshi.setVisibility(View.VISIBLE);
                    xianshi.setVisibility(View.GONE);
                    listview.setVisibility(View.VISIBLE);
                    mRecycle.setVisibility(View.GONE);
                }
            }
        });



        //设置下车提醒
        tixing_img_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The visible image records the alert state: imgwei visible means alerts are off
                // and this tap turns them on.
                if (imgwei.getVisibility() == View.VISIBLE) {
                    imgwei.setVisibility(View.GONE);
                    imgguan.setVisibility(View.VISIBLE);
                    texteview.setText("离开页面将关闭到站提醒");
                    if (textToSpeech != null) {
                        // Skipped while the engine is already speaking; otherwise QUEUE_FLUSH
                        // would cut off the current utterance. The pitch of 0.5 is half the normal
                        // rate of 1.0.
                        if (!textToSpeech.isSpeaking()) {
                            textToSpeech.setPitch((float) 0.5);
                            textToSpeech.speak("您已开启到站提醒", TextToSpeech.QUEUE_FLUSH, null);
                        }
                    }
                    isOpenArrive=true;
                } else if (imgwei.getVisibility() == View.GONE) {
                    imgwei.setVisibility(View.VISIBLE);
                    imgguan.setVisibility(View.GONE);
                    texteview.setText("开启到站提醒");
                    isOpenArrive=false;

                }


            }
        });
    }




    /**
     * 根据当前定位和地图上几点显示时候提醒
     */

    private void setRemind(int pos) {
        // Two switches must both be on: the on-screen toggle for this screen and the stored
        // "xiachetixing" preference.
        if (!isOpenArrive){
            return;
        }
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("Xiachetixing", MODE_PRIVATE);
        // Missing preferences fall back to their defaults: "1" for the switch, vibration and
        // ringtone, "提前一站" for the distance and "仅一次" for the mode.
        String openNotify = sharedPreferences.getString("xiachetixing", "1");
        if (!openNotify.equals("1")){
            return;
        }
        String zhengdong = sharedPreferences.getString("zhengdong", "1");
        String linsheng = sharedPreferences.getString("linsheng", "1");
        String zhanju = sharedPreferences.getString("zhanju", "提前一站");
        String fangshi = sharedPreferences.getString("fangshi", "仅一次");

        // The stop distance picks which pos values count: one stop ahead matches only pos 1; two
        // or three stops ahead match exactly pos 2 or 3 in "仅一次" mode, or any pos from 1 up to
        // that distance in "每站提醒" mode. Other stored strings match no branch.
        if (zhanju.equals("提前一站")){
            if (pos == 1){
                if (zhengdong.equals("1")) {

                }
                if (linsheng.equals("1")) {

                }
            }
        } else if (zhanju.equals("提前两站")){
            if (fangshi.equals("仅一次")){
                if (pos == 2){
                    if (zhengdong.equals("1")) {

                    }
                    if (linsheng.equals("1")) {

                    }
                }
            } else if (fangshi.equals("每站提醒")){
                if (pos == 2 || pos == 1){
                    if (zhengdong.equals("1")) {

                    }
                    if (linsheng.equals("1")) {

                    }
                }
            }

        } else if (zhanju.equals("提前三站")) {
            if (fangshi.equals("仅一次")){
                if (pos == 3){
                    if (zhengdong.equals("1")) {

                    }
                    if (linsheng.equals("1")) {

                    }
                }
            } else if (fangshi.equals("每站提醒")){
                if (pos == 1 || pos == 2 || pos == 3){
                    if (zhengdong.equals("1")) {

                    }
                    if (linsheng.equals("1")) {

                    }
                }
            }
        }

    }

    /**
     * 找到离当前位置最近的途经站点，返回该站点之后剩余的途经站数，没有公交段时返回 -1
     * @param latLng 当前位置
     */
    private int localBusStationDist(LatLng latLng){
        // dist == -1 marks that no station has been measured yet, so the first station seen is
        // always taken as the current best.
        int pos = -1;
        float dist = -1;
        for (int i = 0; i < mBusSegmentListAdapter.getCount(); i++) {
            SchemeBusStep step = (SchemeBusStep) mBusSegmentListAdapter.getItem(i);
            // Only bus legs are searched; walk, start, end and other items are skipped, so a plan
            // without a bus leg keeps pos at -1.
            if (step.isBus()) {
                List<BusStationItem>busStationItems;
                List<BusStationItem> totalAllsation = new ArrayList<>();
                RouteBusLineItem item = step.getBusLine();
                busStationItems = item.getPassStations();
                totalAllsation.add(item.getDepartureBusStation());
                totalAllsation.addAll(busStationItems);
                totalAllsation.add(item.getArrivalBusStation());
                // Only pass stations are measured, not the departure or arrival stop, and the
                // nearest over every bus leg wins, with pos counted within that leg's own list.
                for (BusStationItem busStationItem : busStationItems) {
                    float dis = AMapUtils.calculateLineDistance(latLng, new LatLng(busStationItem.getLatLonPoint().getLatitude(), busStationItem.getLatLonPoint().getLongitude()));
                    if (dist == -1) {
                        pos = busStationItems.indexOf(busStationItem) ;
                        // Worked example: with 5 pass stations and the nearest at index 3, pos = 5
                        // - 3 - 1 = 1, one station left; the last pass station gives 0.
                        pos = busStationItems.size() - pos - 1;
                        dist = dis;
                    } else if (dis <= dist) {
                        pos = busStationItems.indexOf(busStationItem) ;
                        pos = busStationItems.size() - pos - 1;
                        dist = dis;
                    }
                }
            }
        }
        return pos;
    }

    /**
     * 构建横向列表数据：起点、步行/公交/轨道/出租车各段、终点
     */


    private void getData() {

        // One BusStep can yield several strip items, added in the order walk, bus, railway, taxi.
        // Example: two steps that each have a walk and a bus line give 1 + 4 + 1 = 6 items.
        List<BusStep> mBusStepList = mBuspath.getSteps();
        // 数据集合
        mSchemeSteps = new ArrayList<SchemeBusStep>();
        // 起点
        SchemeBusStep startItem = new SchemeBusStep(null);
        startItem.setStart(true);
        mSchemeSteps.add(startItem);


        for (BusStep busStep : mBusStepList) {// 循环集合
            // 步行
            if (busStep.getWalk() != null && busStep.getWalk().getDistance() > 0)
            {
                SchemeBusStep walkItem = new SchemeBusStep(busStep);
                walkItem.setWalk(true);
                mSchemeSteps.add(walkItem);
            }

            if (busStep.getBusLine() != null)
            {// 公交线路
                SchemeBusStep busItem = new SchemeBusStep(busStep);
                busItem.setBus(true);
                mSchemeSteps.add(busItem);
            }
            // 轨道
            if (busStep.getRailway() != null)
            {
                SchemeBusStep railwayItem = new SchemeBusStep(busStep);
                railwayItem.setRailway(true);
                mSchemeSteps.add(railwayItem);
            }
            // 出租车
            if (busStep.getTaxi() != null)
            {
                SchemeBusStep taxiItem = new SchemeBusStep(busStep);
                taxiItem.setTaxi(true);
                mSchemeSteps.add(taxiItem);
            }

        }

        // The end item is always last, and getItemViewType maps the last position to the end
        // layout.
        SchemeBusStep endItem = new SchemeBusStep(null);
        endItem.setEnd(true);
        mSchemeSteps.add(endItem);

    }

    /**
     * Horizontal strip adapter over mSchemeSteps. Type 1 is the start, 2 a walk, 3 a bus leg,
     * 4 the end, and 5 any other leg, shown as an empty item.
     */
    class LinearAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int TYPE_ONE = 1;
        private static final int TYPE_TWO = 2;
        private static final int TYPE_THREE = 3;
        private static final int TYPE_FOUR = 4;
        private static final int TYPE_Five = 5;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {

            // 根据不同的类型去填充布局
            switch (type) {
                // Each type inflates its own layout into its own holder class, and
                // onBindViewHolder picks the binding by holder class with instanceof.
                case TYPE_ONE:
                    View oneView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycle_one, null);
                    return new OneHolder(oneView);
                case TYPE_TWO:
                    View twoView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycle_two, null);
                    return new TwoHolder(twoView);
                case TYPE_THREE:
                    View threeView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycle_three, null);
                    return new ThreeHolder(threeView);
                case TYPE_FOUR:
                    View fourView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycle_four, null);
                    return new FourHolder(fourView);
                case TYPE_Five:
                    // The fifth type, which covers railway, taxi and any unmatched item, gets a
                    // bare View with no content, so those legs take no visible space.
                    return new RecyclerView.ViewHolder(new View(viewGroup.getContext())) {
                    };
                default:
                    break;
            }
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            // 当前条目数据
            SchemeBusStep item = mSchemeSteps.get(position);
            // 为每个条目设置数据
            if (viewHolder instanceof OneHolder) {
                OneHolder mHolder = (OneHolder) viewHolder;
                // ASCII parentheses are swapped for the vertical presentation forms ︵ and ︶, so
                // the name reads upright in a vertically laid-out label; every station and place
                // name in the strip gets the same swap.
                String qidian1 = qidian.replace("(", "︵").replace(")", "︶");
                mHolder.qidiantextview.setText("起点：" + qidian1);
            }
            if (viewHolder instanceof TwoHolder) {
                TwoHolder mHolder = (TwoHolder) viewHolder;
                mHolder.julitextview.setText("" + (int) item.getWalk().getDistance());

            }
            if (viewHolder instanceof ThreeHolder) {
                final ThreeHolder mHolder = (ThreeHolder) viewHolder;

                StringBuffer busname = new StringBuffer();
                System.out.println("=====item.getBusLines().size()====>" + item.getBusLines().size());
                // When a leg has several possible lines, their labels are joined with "或", and a
                // null line is skipped.
                for (int i = 0; i < item.getBusLines().size(); i++) {
                    if (i != 0) {
                        busname.append("或");
                    }
                    RouteBusLineItem busline = item.getBusLines().get(i);
                    if (busline != null) {
                        String busLineName = AMapUtil.getSimpleBusLineName(busline.getBusLineName());
                        System.out.println("=====busLineName====>" + busline.getBusLineName());

                        String busName = busline.getBusLineName();
                        // The text between "--" and the final character is taken as the heading,
                        // e.g. "1路(火车站--大学城)" gives "大学城". With no "--", indexOf gives -1, so the
                        // text starts at index 1.
                        busname.append(busLineName + "(开往: " + busName.substring(busName.indexOf("--") + 2, busName.length() - 1) + ")");
                    }
                }
                String busLineName = busname.substring(0, busname.length());
                mHolder.luxiantextview.setText(busLineName);


                // The count uses only the first line and adds one to its pass-station count to
                // include the arrival stop, e.g. 4 pass stations show "5站".
                mHolder.zhantaishu.setText((((RouteBusLineItem) item.getBusLines().get(0)).getPassStationNum() + 1) + "站");
                String kaitou = item.getBusLine().getDepartureBusStation().getBusStationName().replace("(", "︵").replace(")", "︶");
                mHolder.kaitoutextview.setText(kaitou);
                String jieshu = item.getBusLine().getArrivalBusStation().getBusStationName().replace("(", "︵").replace(")", "︶");
                mHolder.jieshutextview.setText(jieshu);

                // 点击箭头事件
                mHolder.dianjibuju.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 点击之后反转
                        item.setShifouzhankai(!(item.isShifouzhankai()));
                        // Flipping the flag on the item and rebinding every row lets the state
                        // persist when the view is recycled; it lasts only until getData rebuilds
                        // the list.
                        notifyDataSetChanged();
                    }
                });


                // 根据数据是否展开站点
                if (item.isShifouzhankai()) {
                    // The container is cleared before stations are added, so repeated binds of the
                    // same holder do not duplicate rows.
                    mHolder.zhankaibuju.removeAllViews();
                    // 箭头向上
                    mHolder.jiantouimg.setImageResource(R.drawable.more_zankai);
                    // 遍历站点
                    for (BusStationItem busStationItem : item.getBusLine().getPassStations())
                    {
                        addBusStation(busStationItem, mHolder);
                    }
                } else {
                    // 箭头向下
                    mHolder.jiantouimg.setImageResource(R.drawable.more_xia);
                    // 清除站点
                    mHolder.zhankaibuju.removeAllViews();
                }
            }
            if (viewHolder instanceof FourHolder) {

                FourHolder mHolder = (FourHolder) viewHolder;
                // The destination uses the same parenthesis swap as the origin label.
                mHolder.zhongdiantextview.setText("终点：" + zhongdian.replace("(", "︵").replace(")", "︶"));
            }
        }


        private void addBusStation(BusStationItem busStationItem, ThreeHolder mHolder) {
            // Collapsing only removes the child views and does not hide this container again, so
            // it stays VISIBLE once a leg has been expanded.
            mHolder.zhankaibuju.setVisibility(View.VISIBLE);
            LinearLayout busSegment = (LinearLayout) View.inflate(
                    getApplicationContext(), R.layout.item_bus_segment_ex2, null);
            TextView stationName = (TextView) busSegment.findViewById(R.id.bus_line_station_name2);
            stationName.setText(busStationItem.getBusStationName().replace("(", "︵").replace(")", "︶"));
            mHolder.zhankaibuju.addView(busSegment);
        }


        @Override
        public int getItemCount() {
            return mSchemeSteps.size();
        }

        @Override
        public int getItemViewType(int position) {

            // Positions are checked before content, so the first and last items are always start
            // and end. The middle checks mirror the filters in getData, and a taxi item falls
            // through to the last branch.
            SchemeBusStep item1 = mSchemeSteps.get(position);

            if (position == 0) {
                // 起点
                return TYPE_ONE;
            } else if (position == mSchemeSteps.size() - 1) {
                // 终点
                return TYPE_FOUR;
            } else if (item1.isWalk() && item1.getWalk() != null && item1.getWalk().getDistance() > 0.0d) {
                // 步行
                return TYPE_TWO;
            } else if (item1.isBus() && item1.getBusLines().size() > 0) {
                // 公交
                return TYPE_THREE;
            } else if (item1.isRailway() && item1.getRailway() != null) {
                // 轨道
                return TYPE_Five;
            } else {
                // 都无
                return TYPE_Five;
            }
        }


        class OneHolder extends RecyclerView.ViewHolder {
            TextView qidiantextview;

            public OneHolder(View itemView) {
                super(itemView);
                qidiantextview = itemView.findViewById(R.id.qidian_textview);
            }
        }

        class TwoHolder extends RecyclerView.ViewHolder {
            TextView julitextview;

            public TwoHolder(View itemView) {
                super(itemView);
                julitextview = itemView.findViewById(R.id.juli_Textview);
            }
        }

        class ThreeHolder extends RecyclerView.ViewHolder {
            TextView luxiantextview, kaitoutextview, jieshutextview, zhantaishu;
            ImageView jiantouimg;
            LinearLayout zhankaibuju;
            LinearLayout dianjibuju;

            public ThreeHolder(View itemView) {
                super(itemView);
                luxiantextview = itemView.findViewById(R.id.luxian_textview);
                kaitoutextview = itemView.findViewById(R.id.kaitou);
                jieshutextview = itemView.findViewById(R.id.jiewei);
                zhantaishu = itemView.findViewById(R.id.zhantaishu);
                jiantouimg = itemView.findViewById(R.id.jiantou);
                zhankaibuju = itemView.findViewById(R.id.zhankaibuju);
                dianjibuju = itemView.findViewById(R.id.dianjibuju);
            }
        }

        class FourHolder extends RecyclerView.ViewHolder {
            TextView zhongdiantextview;

            public FourHolder(View itemView) {
                super(itemView);
                zhongdiantextview = itemView.findViewById(R.id.zhongdian_textview);
            }
        }

    }


    @Override
    public void onInit(int status) {
        // The Chinese locale is applied only on a successful start; on failure the engine keeps
        // its default language.
        if (status == TextToSpeech.SUCCESS) {
            textToSpeech.setLanguage(Locale.CHINESE);  //显示支持中文语音
        }
    }

    @Override
    public void onDestroy() {
        // Speech is stopped before shutdown so an announcement in progress does not outlive the
        // screen.
        textToSpeech.stop();
        textToSpeech.shutdown();
        // 停止定位
        if (mLocationClient.isStarted()) {
            //停止定位
            mLocationClient.stopLocation();
        }
        //销毁定位客户端
        mLocationClient.onDestroy();
        super.onDestroy();

    }

    private void getBusData(SchemeBusStep busStep) {
    }
}
