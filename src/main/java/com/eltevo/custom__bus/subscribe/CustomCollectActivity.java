/*
 * Collects a custom route request made of start and end addresses plus a travel date and time,
 * geocodes both addresses and submits them with their coordinates. Addresses come from a map
 * picker (request codes 100 and 200) or from typing with AMap input tips limited to Chengdu. The
 * date comes from Chuxingriqi_activity (code 300) and the time from a TimePickerDialog. On
 * confirm, commitData checks the four fields. chaxun then geocodes the start, its callback calls
 * chaun2 for the end, and that callback calls setTijiao, so the form is submitted only after both
 * lookups succeed. A "ret" of "1" finishes the activity.
 */
package com.eltevo.custom__bus.subscribe;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TimePicker;
import android.widget.Toast;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.eltevo.auxiliary.request.ResponseListener;
import com.eltevo.auxiliary.util.RequestUtil;
import com.eltevo.auxiliary.util.ToastUtil;
import com.eltevo.auxiliary.view.IconEditView;
import com.eltevo.custom__bus.XBaseActivity;
import com.rallatia.ccelt.Ditu_xuanze_zuobiao;
import com.rallatia.ccelt.R;
import com.rallatia.ccelt.Utils.AMapUtil;
import com.rallatia.ccelt.Utils.Constants;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 定制征集
 */
public class CustomCollectActivity extends XBaseActivity implements
        TextWatcher, Inputtips.InputtipsListener {

    private DatePickerDialog datePickerDialog;
    /**
     * qidian is the field that the start picker, start input tips and start geocoding use;
     * zhongdian plays the same role for the end address.
     */
    IconEditView qidian, zhongdian;
    IconEditView time;
    IconEditView time2;
    Button button;
    /**
     * chaxun and chaun2 each replace this with a new instance and set their own listener on it.
     */
    private GeocodeSearch geocoderSearch;
    private long dayslong;
    private long separatDayslong;
    private String miao;
    private String url;
    private HashMap<String, String> param;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so the views already exist when the base
        // class's onCreate runs.
        setContentView(R.layout.bus_custom_advice);
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    protected void initView() {
        initTop();
        top_title.setText("定制征集");
        qidian = (IconEditView) findViewById(R.id.qidian);
        zhongdian = (IconEditView) findViewById(R.id.zhongdian);
        // The activity itself watches the start field's text, so typing there runs onTextChanged
        // below, and its tips land in onGetInputtips.
        qidian.setEditLinstener(this);
        time = (IconEditView) findViewById(R.id.time);
        time2 = (IconEditView) findViewById(R.id.time2);
        time.setIconOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CustomCollectActivity.this, Chuxingriqi_activity.class);
                // Request code 300 routes the chosen date back through onActivityResult.
                startActivityForResult(intent, 300);
            }
        });
        time2.setIconOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // The time picker opens only after a date has been chosen, because the time is
                 // later appended to that date.
                 if (TextUtils.isEmpty(time.getText().toString())){
                     Toast.makeText(CustomCollectActivity.this, "请先选择出行日期", Toast.LENGTH_SHORT).show();
                 }else {
                     // The picker starts at the current hour and minute and uses 24-hour mode
                     // (last argument true).
                     Calendar calendar = Calendar.getInstance();
                     int hour  = calendar.get(Calendar.HOUR_OF_DAY );
                     int minute = calendar.get(Calendar.MINUTE);
                     final TimePickerDialog timePickerDialog = new TimePickerDialog(CustomCollectActivity.this,new TimePickerDialog.OnTimeSetListener() {
                         @Override
                         public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                          // %02d pads each part to two digits, so hour 7 and minute 5 become
                          // "07:05".
                          time2.setText(String.format("%02d:%02d",hourOfDay,minute));
                         }
                     }, hour, minute, true);
                     timePickerDialog.show();
                 }
            }
        });
        button = (Button) findViewById(R.id.button);
        button.setText("确      定");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commitData();
            }
        });
        qidian.setIconOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),
                        Ditu_xuanze_zuobiao.class);
                // Request codes 100 and 200 tell onActivityResult whether the picked address fills
                // the start field or the end field.
                startActivityForResult(intent,100);
            }
        });
        zhongdian.setIconOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),
                        Ditu_xuanze_zuobiao.class);
                startActivityForResult(intent,200);
            }
        });
        // The end field gets its own anonymous watcher, because the activity's onGetInputtips only
        // fills the start field's suggestions.
        zhongdian.setEditLinstener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String newText = s.toString().trim();
                if (!AMapUtil.IsEmptyOrNullString(newText)) {
                    // Tips are limited to Chengdu. Text that is empty or only whitespace after
                    // trim sends no query.
                    InputtipsQuery inputquery = new InputtipsQuery(newText,"成都");
                    Inputtips inputTips = new Inputtips(CustomCollectActivity.this,
                            inputquery);
                    inputTips.setInputtipsListener(new Inputtips.InputtipsListener() {
                        @Override
                        public void onGetInputtips(List<Tip> tipList, int rCode) {
                            // Only result code 1000 is treated as success. On any other code the
                            // field keeps its current suggestions.
                            if (rCode == 1000) {
                                List<String> listString = new ArrayList<String>();
                                for (int i = 0; i < tipList.size(); i++) {
                                    listString.add(tipList.get(i).getName());
                                }
                                // Each successful response builds a new adapter from the tip
                                // names, replacing the previous suggestions.
                                ArrayAdapter<String> aAdapter = new ArrayAdapter<String>(
                                        getApplicationContext(),
                                        R.layout.route_inputs, listString);
                                zhongdian.setEditAdapter(aAdapter);
                                aAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                    inputTips.requestInputtipsAsyn();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The base class's initView runs only after all the listeners above are set.
        super.initView();
    }

    private void commitData() {
        // The checks run in field order and stop at the first empty field, so each toast names
        // just one missing field.
        if (TextUtils.isEmpty(qidian.getText().toString())){
            Toast.makeText(this, "请填写起点", Toast.LENGTH_SHORT).show();
        }else if (TextUtils.isEmpty(zhongdian.getText().toString())){
            Toast.makeText(this, "请填写终点", Toast.LENGTH_SHORT).show();
        }else if (TextUtils.isEmpty(time.getText().toString())){
            Toast.makeText(this, "请选择出行日期", Toast.LENGTH_SHORT).show();
        }else if (TextUtils.isEmpty(time2.getText().toString())){
            Toast.makeText(this, "请选择出行时间", Toast.LENGTH_SHORT).show();
        }
        else {
            // Only the start address is passed here. The end address is read from its field once
            // the start lookup returns.
            chaxun(qidian.getText().toString());//查询经纬度
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker closed without RESULT_OK changes nothing.
        if (resultCode==RESULT_OK){
            if (requestCode==100){
                String address = data.getStringExtra("address");
                qidian.setText(address);
            }else if (requestCode==200){
                String address = data.getStringExtra("address");
                zhongdian.setText(address);
            }else if (requestCode==300){
                String riqi = data.getStringExtra("riqi");
                // miao is stored from the date picker's result alongside the date text that is
                // shown.
                miao = data.getStringExtra("miao");
                time.setText(riqi);
            }
        }

    }
    @Override
    public void onGetInputtips(List<Tip> tipList, int rCode) {
        // Fills only the start field's suggestion list. The end field is served by its own
        // listener in initView.
        if (rCode == 1000) {// 正确返回
            List<String> listString = new ArrayList<String>();
            for (int i = 0; i < tipList.size(); i++) {
                listString.add(tipList.get(i).getName());
            }
            ArrayAdapter<String> aAdapter = new ArrayAdapter<String>(
                    getApplicationContext(),
                    R.layout.route_inputs, listString);
            qidian.setEditAdapter(aAdapter);
            aAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String newText = s.toString().trim();
        if (!AMapUtil.IsEmptyOrNullString(newText)) {
            InputtipsQuery inputquery = new InputtipsQuery(newText,"成都");
            Inputtips inputTips = new Inputtips(CustomCollectActivity.this,
                    inputquery);
            inputTips.setInputtipsListener(this);
            inputTips.requestInputtipsAsyn();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }


    private void chaxun(String s) {
        geocoderSearch = new GeocodeSearch(this);
        // The start address is geocoded within Chengdu, the same city used for the input tips.
        GeocodeQuery query = new GeocodeQuery(s,"成都");
        //        查询地址
        geocoderSearch.getFromLocationNameAsyn(query);
        geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {

            }
            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
                // A code other than 1000, a null result, or an empty address list all mean the
                // start could not be located. The chain stops here with a toast, and nothing is
                // submitted.
                if (i != 1000 || geocodeResult == null || geocodeResult.getGeocodeAddressList() == null
                        || geocodeResult.getGeocodeAddressList().size()==0){
                    Toast.makeText(CustomCollectActivity.this, "起点为无效地点,请重新选择", Toast.LENGTH_SHORT).show();
                }else {
                    // When several matches come back, only the first one is used.
                    GeocodeAddress geocodeAddress = geocodeResult.getGeocodeAddressList().get(0);
                    System.out.println("======ccc======>"+geocodeAddress);
                    LatLonPoint latLonPoint = geocodeAddress.getLatLonPoint();
                    // The coordinates become strings by concatenation with "", for example the
                    // double 30.5 becomes "30.5".
                    String startLat = ""+latLonPoint.getLatitude();
                    String startLng = ""+latLonPoint.getLongitude();
                    System.out.println("======iiii======>"+startLat+startLng);
//                  查询终点的经纬度
                    chaun2(zhongdian.getText().toString(),startLat,startLng);

                }
            }
        });
    }
    /**
     * Geocodes the end address and passes the start coordinates through as final parameters, so
     * the callback can hand all four coordinates to setTijiao.
     */
    private void chaun2(String s, final String startLat, final String startLng) {
        geocoderSearch = new GeocodeSearch(this);
        GeocodeQuery query = new GeocodeQuery(s,"成都");
        //        查询地址
        geocoderSearch.getFromLocationNameAsyn(query);
        geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {

            }
            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
                // Uses the same failure rule as the start lookup, but shows a toast for the end
                // address instead.
                if (i != 1000 || geocodeResult == null || geocodeResult.getGeocodeAddressList() == null
                        || geocodeResult.getGeocodeAddressList().size()==0){
                    Toast.makeText(CustomCollectActivity.this, "终点为无效地点,请重新选择", Toast.LENGTH_SHORT).show();
                }else {
                    GeocodeAddress geocodeAddress = geocodeResult.getGeocodeAddressList().get(0);
                    System.out.println("======bbbb=====>"+geocodeAddress);
                    LatLonPoint latLonPoint = geocodeAddress.getLatLonPoint();
                    String endLat = ""+latLonPoint.getLatitude();
                    String endLng = ""+latLonPoint.getLongitude();
                    System.out.println("======oooo======>"+endLat+endLng);
                  // Reached only when both the start and the end lookups have succeeded.
                  setTijiao(startLat,startLng,endLat,endLng);
                }
            }
        });
    }

    /**
     * Builds the submission from the current text in the four fields plus the four coordinate
     * strings.
     */
    private void setTijiao(String startLat, String startLng, String endLat, String endLng) {
        HashMap<String, String> param = new HashMap<>();
        // startTime is the date text, one space, then the HH:mm time from the time picker.
        param.put("startTime", time.getText().toString()+" "+time2.getText().toString());
        param.put("startAddress", qidian.getText().toString());
        param.put("endAddress", zhongdian.getText().toString());
        param.put("startLat", startLat);
        param.put("startLng", startLng);
        param.put("endLat", endLat);
        param.put("endLng", endLng);
        param.put("user.id", Constants.USRID);
        // The progress bar shown here is hidden in the response callback, whether the submission
        // succeeds or fails.
        showProgressBar();
        RequestUtil.threadRun(this, com.eltevo.auxiliary.util.Constants.webUrl
                + com.eltevo.auxiliary.util.Constants.project
                + com.eltevo.auxiliary.util.Constants.collectRequirement, param,
                new ResponseListener() {
                    @Override
                    public void onResponse(Map<String, Object> response_map) {
                        // A missing "ret" key fails this check. Success closes the activity, and
                        // failure keeps the form so the user can try again.
                        if (response_map.containsKey("ret") && (response_map.get("ret").toString().equals("1"))){
                            ToastUtil.show(CustomCollectActivity.this, "提交成功");
                            finish();
                        }else {
                            ToastUtil.show(CustomCollectActivity.this, "提交失败");
                        }
                        hiddenProgressBar();
                    }
                });
    }

}
