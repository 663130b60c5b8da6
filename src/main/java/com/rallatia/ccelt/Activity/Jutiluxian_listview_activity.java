/*
 * Shows the details of one bus route. It reads a BusPath, the full BusRouteResult and the start
 * and end names from the launching Intent. It fills header views with the route title, duration,
 * total distance, fare and walking distance, and lists the path's steps through
 * BusSegmentListAdapter. onCreate must run getIntentData, then init, then setListener: init reads
 * mBuspath, and setListener uses views that init looks up. The map button passes the same four
 * extras on to LineDetailMapActivity.
 */
package com.rallatia.ccelt.Activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.rallatia.mapModle.page.adapter.BusSegmentListAdapter;
import com.rallatia.mapModle.page.switchBus.LineDetailMapActivity;
import com.rallatia.ccelt.R;
import com.rendaTro.AMapUtil;

public class Jutiluxian_listview_activity extends AppCompatActivity {

    private ListView mBusSegmentList;
    private BusSegmentListAdapter mBusSegmentListAdapter;
    /**
     * Set only from the "bus_path" extra. Every header label and the segment list read it, so it
     * must be present before init runs.
     */
    private BusPath mBuspath;
    /**
     * Not displayed here; it is kept only to forward to the map screen under "bus_result".
     */
    private BusRouteResult mBusRouteResult;
    private RelativeLayout fanhui;
    private RelativeLayout ditu_layout;
    /**
     * qidian and zhongdian are the start and end names. They are shown in the header, given to the
     * segment adapter and forwarded to the map screen.
     */
    private String qidian;
    private String zhongdian;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jutiluxian_listview);
        getIntentData();
        init();
        setListener();
    }
    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            mBuspath = intent.getParcelableExtra("bus_path");
            mBusRouteResult = intent.getParcelableExtra("bus_result");
            qidian = intent.getStringExtra("qidian");
            zhongdian = intent.getStringExtra("zhongdian");
        }
    }
    private void init() {
        TextView text1=(TextView)findViewById(R.id.jutiluxian_list_text1);
        TextView text2=(TextView)findViewById(R.id.jutiluxian_list_text2);
        text1.setText(qidian);
        text2.setText(zhongdian);
        TextView textViewname=(TextView)findViewById(R.id.jutiluxian_list_name);
        TextView textViewtime=(TextView)findViewById(R.id.jutiluxian_list_time);
        TextView textViewdistence=(TextView)findViewById(R.id.jutiluxian_list_distence);
        TextView textViewcost=(TextView)findViewById(R.id.jutiluxian_list_cost);
        TextView textViewbuxingdistence=(TextView)findViewById(R.id.jutiluxian_list_buxingdistence);
        textViewname.setText(AMapUtil.getBusPathTitle(mBuspath));//拿到要乘坐的公交路线名字
        // Duration and distances are narrowed to int for the AMapUtil formatters, dropping any
        // fraction, so a distance of 1234.7f is formatted from 1234.
        long second = mBuspath.getDuration();
        String time = AMapUtil.getFriendlyTime((int) second);//换算后的时间
        textViewtime.setText(time);
        float zongdistence = mBuspath.getDistance();//总路程
        String zongDis = AMapUtil.getFriendlyLength((int) zongdistence);//换算后的单位
        textViewdistence.setText(zongDis);
        float zongcost = mBuspath.getCost();//获取公交路线所需要的花费;
        // The fare is shown as returned, fraction included, so a cost of 2.5f displays as
        // "2.5元".
        float cost = zongcost;
        textViewcost.setText(cost+"元");

        float walkDistance = mBuspath.getWalkDistance();//获取公交路线换乘步行路程
        String walkDis = AMapUtil.getFriendlyLength((int) walkDistance);//换算后的单位

        textViewbuxingdistence.setText("步行"+walkDis);

        // Both click targets are looked up here, so they exist by the time setListener attaches
        // handlers.
        fanhui=(RelativeLayout)findViewById(R.id.jutiluxian_list_fanhui);
        ditu_layout=(RelativeLayout)findViewById(R.id.jutiluxian_list_dinwei);

        configureListView();

    }
    // 将公交路段详情封装到ListView
    private void configureListView() {

        mBusSegmentList = (ListView) findViewById(R.id.bus_segment_list);
        // Built from the path's step list together with the two endpoint names, using the
        // application context.
        mBusSegmentListAdapter = new BusSegmentListAdapter(getApplicationContext(), mBuspath.getSteps(), qidian, zhongdian);
        mBusSegmentList.setAdapter(mBusSegmentListAdapter);
    }

    private void setListener(){
        fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ditu_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same keys that getIntentData reads, so the map screen gets the
                // identical route and endpoints.
                Intent intent=new Intent(getApplicationContext(),LineDetailMapActivity.class);
                intent.putExtra("bus_path",mBuspath);
                intent.putExtra("bus_result",mBusRouteResult);
                intent.putExtra("qidian",qidian);
                intent.putExtra("zhongdian",zhongdian);
                startActivity(intent);
            }
        });
    }
}
