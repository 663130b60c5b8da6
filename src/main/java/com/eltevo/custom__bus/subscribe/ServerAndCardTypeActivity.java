/*
 * Shows a server-supplied list in a grid, lets the user check items, and returns the choice to the
 * caller through setResult. The type extra sets the mode. In mode 1 one car type can be checked
 * and its code is returned. In mode 2 several services can be checked, and their codes, names and
 * summed price are returned. initView fetches the matching list; refreshData replaces the shared
 * list, and matchingData pre-checks rows whose codes appear in the comma-separated check_str
 * extra. Selection lives in each row map under a "check" key holding "1" or "0", which the cell
 * binding, the click handler and the confirm button all read.
 */
package com.eltevo.custom__bus.subscribe;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.eltevo.auxiliary.adapter.common.XAdapter;
import com.eltevo.auxiliary.adapter.common.XViewHolder;
import com.eltevo.auxiliary.request.ResponseListener;
import com.eltevo.auxiliary.util.Constants;
import com.eltevo.auxiliary.util.RequestUtil;
import com.eltevo.auxiliary.util.ToastUtil;
import com.eltevo.custom__bus.XBaseActivity;
import com.rallatia.ccelt.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ServerAndCardTypeActivity extends XBaseActivity {
    /**
     * Bound to the same list that refreshData refills, so notifyDataSetChanged is enough to show
     * new rows.
     */
    XAdapter<HashMap<String, Object>> adapter;
    Button button;
    GridView content;
    ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
    //1,表示车型，2表示服务
    int type = 0;
    /**
     * Codes to pre-select, separated by commas. When it is null or empty, nothing is pre-checked.
     */
    String check_str = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.bus_server_card_layout);
        // Read before initView, because both the cell binding and the choice of fetch depend on
        // type.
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
        adapter = new XAdapter<HashMap<String, Object>>(this, R.layout.bus_server_card_item, list) {
            @Override
            public void convert(XViewHolder holder, HashMap<String, Object> model) {
                // The key names differ per mode. Services read serviceName, servicePrice and
                // picUrl; car types read carTypeName, seatCount and picUrl.
                if (type == 2) {
                    holder.setText(R.id.name, model.get("serviceName").toString());
                    holder.setText(R.id.details, model.get("servicePrice").toString() + "/份");
                    holder.setImage(R.id.image, Constants.webUrl_pic + model.get("picUrl"));
                } else if (type == 1) {
                    holder.setText(R.id.name, model.get("carTypeName").toString());
                    holder.setText(R.id.details, "核载" + model.get("seatCount") + "人");
                    holder.setImage(R.id.image, Constants.webUrl_pic + model.get("picUrl"));
                }
                // A row map with no check key counts as unchecked.
                if (model.containsKey("check") && model.get("check").toString().equals("1")) {
                    holder.setImage(R.id.check, R.mipmap.gouxua);
                } else {
                    holder.setImage(R.id.check, R.mipmap.gouweixuanze);
                }
            }
        };
        content.setAdapter(adapter);
        content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                HashMap<String, Object> model = list.get(i);
                // In car mode every row is reset to "0" first, so the tapped row always ends up
                // checked and only one stays checked. In service mode rows toggle on their own.
                if (type == 1) {
                    for (HashMap<String, Object> map : list) {
                        map.put("check", "0");
                    }
                }
                if (model.containsKey("check") && model.get("check").toString().equals("1")) {
                    model.put("check", "0");
                } else {
                    model.put("check", "1");
                }
                adapter.notifyDataSetChanged();
            }
        });
        button = (Button) findViewById(R.id.button);
        button.setText("确    定");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String  carType = "";
                String specialService = "";
                String serviceName = "";
                double servicePrice = 0;
                for (HashMap<String, Object> model : list) {
                    if (model.containsKey("check") && model.get("check").toString().equals("1")) {
                        // Car mode stops at the first checked row, which is the only one after the
                        // click handler's reset.
                        if (type == 1) {
                            carType = model.get("carTypeCode") + "";
                            break;
                        } else if (type == 2) {
                            // Joins codes and names with commas in list order. Example: checked
                            // rows with codes A and B and prices 10 and 5.5 give specialService
                            // "A,B" and servicePrice 15.5.
                            if (specialService.equals("")) {
                                specialService = model.get("serviceCode") + "";
                                serviceName = model.get("serviceName").toString();
                            } else {
                                specialService = specialService + "," + model.get("serviceCode");
                                serviceName = serviceName + "," + model.get("serviceName").toString();
                            }
                            // The price is parsed from its string form, so a value that is not a
                            // number throws NumberFormatException.
                            servicePrice += Double.parseDouble(model.get("servicePrice") + "");
                        }
                    }
                }
                Intent intent = new Intent();
                if (type == 1) {
                    // With nothing checked, a toast is shown and the method returns, so the screen
                    // stays open with no result set.
                    if (TextUtils.isEmpty(carType)) {
                        ToastUtil.show(ServerAndCardTypeActivity.this, "请选择车型");
                        return;
                    }
                    intent.putExtra("carType", carType);
                } else if (type == 2) {
                    if (TextUtils.isEmpty(specialService)) {
                        ToastUtil.show(ServerAndCardTypeActivity.this, "请选择特色服务");
                        return;
                    }
                    intent.putExtra("specialService", specialService);
                    intent.putExtra("serviceName", serviceName);
                    intent.putExtra("servicePrice", servicePrice);
                }
                // For a type other than 1 or 2, RESULT_OK is returned with an Intent that has no
                // extras.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        super.initView();
        // The grid and its listeners are set up before the fetch, so a response can only refresh
        // an existing adapter.
        if (type == 1) {
            getCarData();
        } else if (type == 2) {
            getData();
        }
    }

    private void getData() {
        HashMap<String, String> hashMap = new HashMap<>();
        // Both fetches send currPage 0 and differ only in the endpoint path.
        hashMap.put("currPage", "0");
        showProgressBar();
        RequestUtil.threadRun(this, Constants.webUrl + Constants.project + Constants.getSpecialService, hashMap, new ResponseListener() {

            @Override
            public void onResponse(Map<String, Object> response_map) {
                if (response_map.containsKey("ret") && response_map.get("ret").toString().equals("1")) {
                    ToastUtil.show(ServerAndCardTypeActivity.this, "查询成功");
                    // data is cast without a check to a list of maps. refreshData is reached only
                    // when ret equals "1".
                    refreshData((ArrayList<HashMap<String, Object>>) response_map.get("data"));
                } else {
                    ToastUtil.show(ServerAndCardTypeActivity.this, "查询失败");
                }
                hiddenProgressBar();
            }
        });

    }

    private void getCarData() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("currPage", "0");
        showProgressBar();
        RequestUtil.threadRun(this, Constants.webUrl + Constants.project + Constants.getCarType, hashMap, new ResponseListener() {

            @Override
            public void onResponse(Map<String, Object> response_map) {
                if (response_map.containsKey("ret") && response_map.get("ret").toString().equals("1")) {
                    ToastUtil.show(ServerAndCardTypeActivity.this, "查询成功");
                    refreshData((ArrayList<HashMap<String, Object>>) response_map.get("data"));
                } else {
                    ToastUtil.show(ServerAndCardTypeActivity.this, "查询失败");
                }
                hiddenProgressBar();
            }
        });


    }

    /**
     * Refills the shared list in place and applies the pre-selection before the redraw, so the
     * first drawn grid already shows the checks.
     */
    private void refreshData(ArrayList<HashMap<String, Object>> data) {
        list.clear();
        list.addAll(data);
        matchingData();
        adapter.notifyDataSetChanged();
    }

    /**
     * For each code in check_str, marks every row with an equal code string. It never clears a
     * check. Example: check_str "3,5" checks the rows whose code text is "3" or "5".
     */
    private void matchingData() {
        String[] s = initCheckData();
        if(s!=null){
            for(int j=0;j<s.length;j++){
                for (HashMap<String, Object> model : list){
                    if(type==1){
                        String carType = model.get("carTypeCode") + "";
                        if(carType.equals(s[j])){
                            model.put("check", "1");
                        }
                    }else if(type==2){
                        String specialService  = model.get("serviceCode") + "";
                        if(specialService.equals(s[j])){
                            model.put("check", "1");
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns null for a null or empty check_str. Otherwise it returns the comma-split parts, or a
     * one-element array when there is no comma. split drops trailing empty strings, so "3," yields
     * just {"3"}.
     */
    private String[] initCheckData() {
        if (!TextUtils.isEmpty(check_str)) {
            if (check_str.contains(",")) {
                String[] ds = check_str.split(",");
                return ds;
            } else {
                String[] ds = new String[]{check_str};
                return ds;
            }
        }
        return null;
    }

}
