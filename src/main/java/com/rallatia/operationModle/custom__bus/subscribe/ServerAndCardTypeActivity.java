/*
 * Lets the user pick a vehicle type (type 1, single choice) or special services (type 2, several
 * choices) from a grid loaded from the server, and returns the choice as an activity result.
 * Earlier selections arrive as a comma-separated code string; after each load, matchingData marks
 * those items. The mark is a "check" entry of "1" or "0" in each item's map, which is shared by
 * the adapter's convert, the click handler and the confirm button. With any other type value, no
 * data is loaded.
 */
package com.rallatia.operationModle.custom__bus.subscribe;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.rendaTro.CommonUtil;
import com.rendaTro.WebUtil;
import com.rallatia.ccelt.R;
import com.rallatia.ccelt.utils.Constants;
import com.rallatia.operationModle.auxiliary.adapter.common.XAdapter;
import com.rallatia.operationModle.auxiliary.adapter.common.XViewHolder;
import com.rallatia.operationModle.custom__bus.XBaseActivity;
import com.rentarex.HttpPush;
import com.rentarex.ReaquestBody.RequestBody;
import com.rentarex.ResponseBody.ResponseBody;
import com.rentarex.ServerResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 车型与特殊服务选择
 */
public class ServerAndCardTypeActivity extends XBaseActivity {

    /**
     * 内容
     */
    GridView content;
    /**
     * 数据源
     */
    ArrayList<HashMap<String, Object>> list = new ArrayList<>();
    XAdapter<HashMap<String, Object>> adapter;
    /**
     * 类型判别
     */
    int type = 0;

    /**
     * Comma-separated codes chosen before, matched against carTypeCode or serviceCode after
     * loading.
     */
    String check_str = "";
    /**
     * 按钮
     */
    Button button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.bus_server_card_layout);
        type = getIntent().getIntExtra("type", 0);
        check_str = getIntent().getStringExtra("check_str");
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    protected void initView() {
        initTop();
        top_title.setText(getIntent().getStringExtra("title"));
        content = (GridView) findViewById(R.id.content);
        // The adapter is built around the list object itself, so later loads must change that
        // object in place.
        adapter = new XAdapter<HashMap<String, Object>>(this, R.layout.bus_server_card_item, list) {
            @Override
            public void convert(XViewHolder holder, HashMap<String, Object> bean) {
                if (type == 2) {//特殊服务
                    holder.setText(R.id.name, bean.get("serviceName").toString());
                    holder.setText(R.id.details, bean.get("servicePrice").toString() + "/份");
                    holder.setImage(R.id.image, WebUtil.newUrl + bean.get("picUrl"), R.drawable.bg_bus);
                } else if (type == 1) {//车辆列表
                    holder.setText(R.id.name, bean.get("carTypeName").toString());
                    holder.setText(R.id.details, "核载" + bean.get("seatCount") + "人");
                    holder.setImage(R.id.image, WebUtil.newUrl + bean.get("picUrl"), R.drawable.bg_bus);
                }
                // A missing "check" entry is drawn the same as "0".
                if (bean.containsKey("check")) {
                    if (bean.get("check").toString().equals("1"))
                        holder.setImage(R.id.check, R.mipmap.gouxua);
                    else
                        holder.setImage(R.id.check, R.mipmap.gouweixuanze);
                } else {
                    holder.setImage(R.id.check, R.mipmap.gouweixuanze);
                }
            }
        };
        content.setAdapter(adapter);

        content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                HashMap<String, Object> bean = list.get(i);
                // For vehicle types, every mark is cleared first. The clicked item, now at "0",
                // then flips to "1", so clicking the current choice keeps it selected rather than
                // clearing it.
                if (type == 1) {
                    for (HashMap<String, Object> i_bean : list) {
                        i_bean.put("check", "0");
                    }
                }
                if (bean.containsKey("check")) {
                    if (bean.get("check").toString().equals("1"))
                        bean.put("check", "0");
                    else
                        bean.put("check", "1");
                } else {
                    bean.put("check", "1");
                }
                adapter.notifyDataSetChanged();
            }
        });
        button = (Button) findViewById(R.id.button);
        button.setText("确    定");
        // Builds the result from the items currently marked "1".
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String carType = "";
                String specialService = "";
                String serviceName = "";
                double servicePrice = 0;
                for (HashMap<String, Object> bean : list) {
                    if (bean.containsKey("check")) {
                        if (bean.get("check").toString().equals("1")) {
                            if (type == 1) {
                                carType = bean.get("carTypeCode") + "";
                                // Only the first marked vehicle type is used; type 1 clicks keep
                                // at most one marked anyway.
                                break;
                            } else if (type == 2) {
                                // Codes and names are comma-joined in list order. For example,
                                // services with codes 11 and 12 priced 5 and 3 give "11,12" and a
                                // price of 8.0.
                                if (specialService.equals("")) {
                                    specialService = bean.get("serviceCode") + "";
                                    serviceName = bean.get("serviceName").toString();
                                } else {
                                    specialService += "," + bean.get("serviceCode");
                                    serviceName += "," + bean.get("serviceName").toString();
                                }
                                // The price is parsed from its string form, so a value that is not
                                // a number throws here.
                                servicePrice += Double.parseDouble(bean.get("servicePrice") + "");
                            }
                        }
                    }
                }
                Intent intent = new Intent();
                if (type == 1) {
                    // A vehicle type is required; without one the screen stays open. Special
                    // services may be empty and return blank strings with a price of 0.
                    if (TextUtils.isEmpty(carType)) {
                        CommonUtil.showToast(ServerAndCardTypeActivity.this, "请选择车型");
                        return;
                    }
                    intent.putExtra("carType", carType);
                } else if (type == 2) {
                    intent.putExtra("specialService", specialService);
                    intent.putExtra("serviceName", serviceName);
                    intent.putExtra("servicePrice", servicePrice);
                }
                // RESULT_OK is returned even for a type other than 1 or 2, with an empty intent.
                ServerAndCardTypeActivity.this.setResult(RESULT_OK, intent);
                ServerAndCardTypeActivity.this.finish();


            }
        });
        super.initView();
        // The request is chosen by type; each response feeds refreshData.
        if (type == 1) {
            //车辆列表
            getCarData();
        } else if (type == 2) {
            //特殊服务
            getData();

        }

    }

    private void getData() {
        RequestBody requestBody = new RequestBody();
        HttpPush.getInstance().startRequest(this, requestBody, WebUtil.newUrl + Constants.specialservices, new ServerResponseListener() {
            @Override
            public void response(ResponseBody responseBody) {
                if (responseBody.getCode() == 1) {
                    Map map = responseBody.getMap();
                    if (map.containsKey("type")) {
                        if (map.get("type").toString().equals("1")) {
                            ArrayList<HashMap<String, Object>> listData = (ArrayList<HashMap<String, Object>>) map.get("data");
                            refreshData(listData);
                        }
                    }
                }
            }
        });
    }

    private void getCarData() {
        RequestBody requestBody = new RequestBody();
        HttpPush.getInstance().startRequest(this, requestBody, WebUtil.newUrl + Constants.cartypes, new ServerResponseListener() {
            @Override
            public void response(ResponseBody responseBody) {
                if (responseBody.getCode() == 1) {
                    Map map = responseBody.getMap();
                    if (map.containsKey("type")) {
                        if (map.get("type").toString().equals("1")) {
                            // Same handling as getData, but against the vehicle-type endpoint.
                            ArrayList<HashMap<String, Object>> listData = (ArrayList<HashMap<String, Object>>) map.get("data");
                            refreshData(listData);
                        }
                    }
                }
            }
        });
    }

    /**
     * 刷新数据
     *
     * @param listData
     */
    private void refreshData(ArrayList<HashMap<String, Object>> listData) {
        // Clears and refills in place so the adapter sees the new rows; marks are restored before
        // the redraw so saved choices show on first display.
        list.clear();
        list.addAll(listData);
        matchingData();
        adapter.notifyDataSetChanged();


    }

    /**
     * 根据选中原值匹配数据源
     */
    private void matchingData() {
        // Only ever sets "1", never clears. Codes are compared as strings, so a numeric code 3
        // matches "3".
        String[] check_array = initCheckData();
        if (check_array != null) {
            for (int i = 0; i < check_array.length; i++) {
                for (HashMap<String, Object> bean : list) {
                    if (type == 1) {
                        if ((bean.get("carTypeCode") + "").equals(check_array[i]))
                            bean.put("check", "1");
                    } else if (type == 2) {
                        if ((bean.get("serviceCode") + "").equals(check_array[i]))
                            bean.put("check", "1");
                    }
                }
            }
        }

    }

    /**
     * 拆分选中的原值
     *
     * @return
     */
    private String[] initCheckData() {
        // Returns null when check_str is null or empty, so nothing is marked. "7" gives one
        // element, and "7,9" gives "7" and "9".
        String[] check_array = null;
        if (!TextUtils.isEmpty(check_str)) {
            if (check_str.contains(",")) {
                check_array = check_str.split(",");
            } else {
                check_array = new String[]{check_str};
            }
        }
        return check_array;
    }
}
