/*
 * Lists proposed bus lines fetched from the server for the current user and lets the user join the
 * survey for one line. getdata sends the user id to the planlines endpoint; on success it either
 * refills dataList through refresh or empties it, and it toggles the empty view. A tap shows a
 * message for a finished line or one already joined. Otherwise it packs the line name, line id and
 * the row's stations into an intent for BusAdviceUserDatumActivity, started with request code 200.
 * A RESULT_OK return for that code calls getdata again.
 */
package com.rallatia.operationModle.custom__bus.passenger_flow;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rendaTro.CommonUtil;
import com.rendaTro.WebUtil;
import com.melrotra.TokenSavemanager;
import com.rallatia.ccelt.R;
import com.rallatia.ccelt.utils.Constants;
import com.rallatia.operationModle.auxiliary.adapter.common.XAdapter;
import com.rallatia.operationModle.auxiliary.adapter.common.XViewHolder;
import com.rallatia.operationModle.custom__bus.XBaseActivity;
import com.rallatia.operationModle.custom__bus.bean.zhengjibean;
import com.rentarex.HttpPush;
import com.rentarex.ReaquestBody.RequestBody;
import com.rentarex.ResponseBody.ResponseBody;
import com.rentarex.ServerResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 *拟开公交路线建议
 *
 */

public class BusAdviceActivity extends XBaseActivity{
    XAdapter<HashMap<String, Object>> adapter;
    /**
     * Backing list handed to the adapter; refresh and the error branch change its contents in
     * place.
     */
    List<HashMap<String, Object>> dataList = new ArrayList<HashMap<String, Object>>();
    ListView listView;
    /**
     * Shown when the server returns no rows or a type other than "1".
     */
    private LinearLayout emptyView;
    private TextView tvEmpty;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up its views.
        setContentView(R.layout.passenger_flow_layout);
        initView();
    }

    @Override
    protected void initView() {
        initTop();
        top_title.setText("拟开公交线路建议");

     listView = (ListView) findViewById(R.id.listView);

        emptyView = (LinearLayout) findViewById(R.id.empty_view);
        tvEmpty = (TextView) findViewById(R.id.empty_tv);
        tvEmpty.setText("暂无数据");

        adapter = new XAdapter<HashMap<String, Object>>(BusAdviceActivity.this, R.layout.bus_main_list_item2, dataList) {
            @Override
            public void convert(XViewHolder holder, HashMap<String, Object> model) {
                // Each time value is split on spaces and only the first piece is kept, so "A B"
                // shows as "A". Both time keys must be present, because toString is called on
                // them.
                holder.setText(R.id.item_name, Html.fromHtml("<font>"+model.get("collectStartTime").toString().split(" ")[0]+" 至 "+model.get("collectEndTime").toString().split(" ")[0]+
                        "<br/>"+"<small>"+model.get("lineName")+"路拟开路线方案</small></font>"));
                // stage is parsed as an int: 1 shows the collecting label and any other number
                // shows the ended label; a non-numeric stage throws NumberFormatException.
                holder.setText(R.id.details,Integer.parseInt(""+model.get("stage")) ==1?"征集中":"征集结束");
            }
        };
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Prefixing "" turns a null value into "null", so the equals checks below never
                // hit a null.
                String userIsCollect =""+ dataList.get(position).get("userIsCollect");
                String statges =""+ dataList.get(position).get("stage");
                // stage "2" is checked before userIsCollect, so a finished line shows the finished
                // message even if the user joined. Any other stage value with userIsCollect not
                // "1" opens the join screen.
                if(statges.equals("2")){
                    System.out.println("====征集结束====>");
                    CommonUtil.showToast(BusAdviceActivity.this,"该线路征集已经结束");
                }else if(userIsCollect.equals("1")){
                    CommonUtil.showToast(BusAdviceActivity.this,"已经参与该条线路征集");
                }else{
                    Intent intent = new Intent(BusAdviceActivity.this, BusAdviceUserDatumActivity.class);
                    intent.putExtra("title", ""+dataList.get(position).get("lineName"));
                    intent.putExtra("lineId", ""+dataList.get(position).get("lineId"));
                    // stations must be a List of HashMap; a missing key becomes the string "null"
                    // in the bean rather than failing.
                    List ls = (List) dataList.get(position).get("stations");
                    ArrayList<zhengjibean> ls2 = new ArrayList<>();
                    for (int i = 0; i < ls.size(); i++) {
                        String stationId = "" +((HashMap)ls.get(i)).get("id");
                        String stationName = "" +((HashMap)ls.get(i)).get("stationName");
                        String stationLat = "" +((HashMap)ls.get(i)).get("stationLat");
                        String stationLng = "" +((HashMap)ls.get(i)).get("stationLng");
                        String state = "" +((HashMap)ls.get(i)).get("state");
                        zhengjibean be = new zhengjibean(stationId, stationName, stationLat, stationLng, state);
                        ls2.add(be);
                    }
                    intent.putParcelableArrayListExtra("stations", ls2);
                    System.out.println("===5555===>"+ls2);
                    // Request code 200 is the one onActivityResult checks before reloading.
                    startActivityForResult(intent, 200);
                }

            }
        });
        getdata();
    }

    private void getdata() {
        RequestBody rb = new RequestBody();
        rb.setParam("userId", TokenSavemanager.userId());
        HttpPush.getInstance().startRequest(this, rb, WebUtil.newUrl+ Constants.planlines, new ServerResponseListener() {
            @Override
            public void response(ResponseBody responseBody) {
                if (responseBody.getCode() == 1) {
                    Map map = responseBody.getMap();
                    // A missing "type" key becomes "", which takes the clear-list branch.
                    String type = map.containsKey("type") ? map.get("type").toString() : "";
                    if(type.equals("1")){
                        ArrayList<HashMap<String, Object>> temp = (ArrayList<HashMap<String, Object>>) map.get("data");
                        // A null or empty data list shows the empty view, and refresh then leaves
                        // dataList empty.
                        if(temp!=null&&!temp.isEmpty()){
                            emptyView.setVisibility(View.GONE);
                        }else{
                            emptyView.setVisibility(View.VISIBLE);
                        }
                        BusAdviceActivity.this.refresh(temp);
                    }else{
                        dataList.clear();
                        adapter.notifyDataSetChanged();
                        emptyView.setVisibility(View.VISIBLE);
                    }
                } else {
                    // For any code other than 1, the list and the empty view are left as they
                    // were.
                    responseBody.getCode();
                }
            }
        });
    }

    /**
     * dataList is refilled in place rather than reassigned, because it is the list object given to
     * the adapter; a null temp just clears it.
     */
    private void refresh(ArrayList<HashMap<String, Object>> temp) {
        dataList.clear();
        if (temp != null) {
            dataList.addAll(temp);
        }
        adapter.notifyDataSetChanged();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only on request code 200 with RESULT_OK, so a cancelled join screen triggers no
        // request.
        if(requestCode==200&&resultCode== Activity.RESULT_OK){
            getdata();
        }
    }
}
