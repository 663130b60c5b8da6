/*
 * Collects a custom-route request made of start and end points, a travel date and a time, then
 * posts it with the user id. Each point comes back through onActivityResult from a search screen
 * or a map picker, carrying an address and a coordinate; request code 0 is the start and 1 is the
 * end. The date comes from ChooseDataActivity under code 300, together with a minute step the time
 * picker uses to round the chosen minute. The confirm button runs commitData, which checks the
 * fields and only then calls upData; the screen closes once the server reports type 1.
 */
package com.rallatia.operationModle.custom__bus.subscribe;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TimePicker;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.rendaTro.CommonUtil;
import com.rendaTro.WebUtil;
import com.melrotra.TokenSavemanager;
import com.rallatia.ccelt.R;
import com.rallatia.ccelt.utils.Constants;
import com.rallatia.mapModle.page.switchBus.SwitchSearchActivity;
import com.rallatia.mapModle.utilPage.SelectPointInMapPage;
import com.rallatia.operationModle.auxiliary.view.IconEditView;
import com.rallatia.operationModle.custom__bus.XBaseActivity;
import com.rentarex.HttpPush;
import com.rentarex.ReaquestBody.RequestBody;
import com.rentarex.ResponseBody.ResponseBody;
import com.rentarex.ServerResponseListener;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class CustomCollectActivity extends XBaseActivity {
    Button button;
    IconEditView qidian;
    IconEditView zhongdian;
    IconEditView time;
    IconEditView time2;
    private HashMap<String, String> param;
    private String url;
    private GeocodeSearch geocoderSearch;

    /**
     * Set only from a returned "latLng" extra. upData reads their latitude and longitude.
     */
    private LatLonPoint starLatlanPoint;
    private LatLonPoint endLatlanPoint;
    private DatePickerDialog datePickerDialog;
    private long dayslong;
    private long separatDayslong;
    /**
     * Minute step text from the date screen. It is stored with the date in onActivityResult and
     * parsed as an int when a time is picked.
     */
    private String miao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.bus_custom_advice);
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    protected void initView() {
        initTop();
        top_title.setText("定制征集");
        qidian = findViewById(R.id.qidian);
        qidian.setEditviewNoEfficacy();
        // Tapping the text and tapping the icon both use request code 0. Either screen's result
        // therefore lands in the same branch and must supply "address" and "latLng".
        qidian.setEditviewOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CustomCollectActivity.this, SwitchSearchActivity.class);
                startActivityForResult(intent, 0);
            }
        });
        zhongdian = findViewById(R.id.zhongdian);
        zhongdian.setEditviewNoEfficacy();
        zhongdian.setEditviewOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CustomCollectActivity.this, SwitchSearchActivity.class);
                startActivityForResult(intent, 1);
            }
        });
        time = findViewById(R.id.time);
        time2 = findViewById(R.id.time2);
        time.setEditviewNoEfficacy();
        time.setEditviewOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CustomCollectActivity.this, ChooseDataActivity.class);
                startActivityForResult(intent, 300);
            }
        });
        time2.setEditviewNoEfficacy();
        time2.setEditviewOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The date is checked first because the step in miao arrives with the date.
                // Without a date, the picker is not shown.
                if (TextUtils.isEmpty(time.getText().toString())) {
                    CommonUtil.showToast(CustomCollectActivity.this, "请先选择出行日期");
                } else {
                    // The picker opens at the current hour and minute, in 24-hour mode.
                    Calendar calendar = Calendar.getInstance();
                    int hours = calendar.get(Calendar.HOUR_OF_DAY);
                    int miautes = calendar.get(Calendar.MINUTE);
                    TimePickerDialog timePickerDialog = new TimePickerDialog(CustomCollectActivity.this, new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                            // round the minute down to the step given by the chosen date
                            int step = Integer.parseInt(miao);
                            // With a step of 15 and a picked 08:37, 37 / 15 is 2 in integer
                            // division, giving 30 and the text 08:30. A step of 1 keeps the minute
                            // as picked.
                            time2.setText(String.format("%02d:%02d", hourOfDay, (minute / step) * step));
                        }
                    }, hours, miautes, true);
                    timePickerDialog.show();
                }
            }
        });
        button = findViewById(R.id.button);
        button.setText("确      定");
        button.setOnClickListener(new View.OnClickListener() {//确定提交
            @Override
            public void onClick(View v) {
                commitData();
            }
        });
        qidian.setIconOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), SelectPointInMapPage.class);
                startActivityForResult(intent, 0);
            }
        });
        zhongdian.setIconOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), SelectPointInMapPage.class);
                startActivityForResult(intent, 1);
            }
        });

        super.initView();
    }

    /**
     * The checks run in a fixed order and stop at the first failure, showing one toast for it:
     * start, end, start equal to end, date, then time. Start and end are compared by their
     * displayed address text, not by coordinates.
     */
    private void commitData() {
        if (TextUtils.isEmpty(qidian.getText().toString())) {
            CommonUtil.showToast(this, "请填写起点");
        } else if (TextUtils.isEmpty(zhongdian.getText().toString())) {
            CommonUtil.showToast(this, "请填写终点");
        } else if (qidian.getText().toString().equals(zhongdian.getText().toString())) {
            CommonUtil.showToast(this, "起点与终点不能一致，请重新输入");
        } else if (TextUtils.isEmpty(time.getText().toString())) {
            CommonUtil.showToast(this, "请选择出行日期");
        } else if (TextUtils.isEmpty(time2.getText().toString())) {
            CommonUtil.showToast(this, "请选择出行时间");
        } else {
            upData();
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child screen that returns without RESULT_OK leaves earlier choices untouched.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 0) {
            String address = data.getStringExtra("address");
            qidian.setText(address);
            starLatlanPoint = data.getParcelableExtra("latLng");
        } else if (requestCode == 1) {
            String address = data.getStringExtra("address");
            zhongdian.setText(address);
            endLatlanPoint = data.getParcelableExtra("latLng");
        } else if (requestCode == 300) {
            String time = data.getStringExtra("riqi");
            miao = data.getStringExtra("miao");
            this.time.setText(time);
        }
    }

    private void upData() {
        RequestBody requestBody = new RequestBody();
        // Date and time are joined with a single space. The coordinates below are sent as decimal
        // text built by concatenation.
        requestBody.setParam("startTime", time.getText().toString() + " " + time2.getText().toString());//"yyyy-MM-dd HH:mm"
        requestBody.setParam("startAddress", qidian.getText().toString());
        requestBody.setParam("endAddress", zhongdian.getText().toString());
        requestBody.setParam("startLat", starLatlanPoint.getLatitude() + "");
        requestBody.setParam("startLng", starLatlanPoint.getLongitude() + "");
        requestBody.setParam("endLat", endLatlanPoint.getLatitude() + "");
        requestBody.setParam("endLng", endLatlanPoint.getLongitude() + "");
        requestBody.setParam("userId", TokenSavemanager.userId());
        HttpPush.getInstance().startRequest(CustomCollectActivity.this, requestBody, WebUtil.newUrl + Constants.submitrequirement, new ServerResponseListener() {
            @Override
            public void response(ResponseBody responseBody) {
                // The server message is shown for any reply with code 1, but the screen only
                // closes when "type" is "1". Otherwise the form stays filled for another attempt.
                if (responseBody.getCode() == 1) {
                    CommonUtil.showToast(CustomCollectActivity.this, responseBody.getMsg());
                    Map map = responseBody.getMap();
                    if (map.containsKey("type") && map.get("type").toString().equals("1")) {
                        finish();
                    }
                } else {
                    responseBody.getCode();
                }

            }
        });
    }


}
