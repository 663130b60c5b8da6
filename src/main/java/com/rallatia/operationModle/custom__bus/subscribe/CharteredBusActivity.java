/*
 * Collects a chartered-bus booking and posts it to the charteredbus endpoint. It gathers start and
 * end addresses with coordinates, a date and a time from pickers, a contact name and phone, a head
 * count, a car type and optional special services. Addresses and the car type and service choices
 * come back from other screens through onActivityResult, which stores the text, the LatLonPoint
 * coordinates and the selection strings in fields that commit reads later. commitdata checks the
 * form in a fixed order and calls commit only when every check passes. A hotline number is fetched
 * on start and fetched again when its text is tapped, so a failed load can be retried.
 */
package com.rallatia.operationModle.custom__bus.subscribe;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.amap.api.services.core.LatLonPoint;
import com.rendaTro.CommonUtil;
import com.rendaTro.WebUtil;
import com.melrotra.TokenSavemanager;
import com.melrotra.UserBean;
import com.melrotra.UserInfoManager;
import com.rallatia.ccelt.R;
import com.rallatia.ccelt.utils.Constants;
import com.rallatia.mapModle.page.switchBus.SwitchSearchActivity;
import com.rallatia.mapModle.utilPage.SelectPointInMapPage;
import com.rallatia.operationModle.auxiliary.util.JudgeTimeManger;
import com.rallatia.operationModle.auxiliary.view.IconEditView;
import com.rallatia.operationModle.custom__bus.XBaseActivity;
import com.rentarex.HttpPush;
import com.rentarex.ReaquestBody.RequestBody;
import com.rentarex.ResponseBody.ResponseBody;
import com.rentarex.ServerResponseListener;

import java.util.Calendar;
import java.util.Map;

public class CharteredBusActivity extends XBaseActivity {
    IconEditView qidian;
    IconEditView zhongdian;
    IconEditView time;
    IconEditView time2;
    IconEditView phone;
    IconEditView num;
    IconEditView name;
    Button button;
    /**
     * Set only by onActivityResult for request codes 0 and 1; commit reads their latitude and
     * longitude.
     */
    private LatLonPoint starlatLng, endlatLng;
    TextView card;
    TextView serverce;
    /**
     * Selection strings returned under request code 3. Both are empty until something is chosen.
     * commitdata requires carType; specialService is optional and comma separated, as commit
     * splits it.
     */
    String carType = "";
    String specialService = "";
    private TextView hotLineTextview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.bus_chartered_bus);
        super.onCreate(savedInstanceState);
        initView();
        getData();
    }

    /**
     * Sends an empty body. Only code 1 with type "1" shows the cellPhone value; any other answer
     * shows the failure text, and tapping that text calls this method again.
     */
    private void getData() {
        RequestBody body = new RequestBody();
        HttpPush.getInstance().startRequest(this, body, WebUtil.newUrl + Constants.hotphone, new ServerResponseListener() {
            @Override
            public void response(ResponseBody result) {
                if (result.getCode() == 1) {
                    Map<String, Object> map = result.getMap();
                    if (map.containsKey("type") && map.get("type").toString().equals("1")) {
                        // Prefixing with an empty string turns the map value into text for the
                        // TextView.
                        hotLineTextview.setText("" + map.get("cellPhone"));
                    }else{
                        hotLineTextview.setText("热线电话获取失败，点击重试！");
                    }
                }else{
                    hotLineTextview.setText("热线电话获取失败，点击重试！");
                }
            }
        });

    }

    @Override
    protected void initView() {
        initTop();
        top_title.setText("包车");
        hotLineTextview = (TextView) findViewById(R.id.hotLine);
        qidian = (IconEditView) findViewById(R.id.qidian);
        zhongdian = (IconEditView) findViewById(R.id.zhongdian);
        time = (IconEditView) findViewById(R.id.time);
        time2 = (IconEditView) findViewById(R.id.time2);
        // Both the icon and the edit area use request code 0, so onActivityResult treats them
        // alike; each screen must return "address" and "latLng" extras.
        qidian.setIconOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), SelectPointInMapPage.class);
                startActivityForResult(intent, 0);
            }
        });
        qidian.setEditviewNoEfficacy();
        qidian.setEditviewOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent startIntent = new Intent(CharteredBusActivity.this, SwitchSearchActivity.class);
                startActivityForResult(startIntent, 0);
            }
        });
        // Same pair of screens for the zhongdian field, under request code 1.
        zhongdian.setIconOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), SelectPointInMapPage.class);
                startActivityForResult(intent, 1);
            }
        });
        zhongdian.setEditviewNoEfficacy();
        zhongdian.setEditviewOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent endIntent = new Intent(CharteredBusActivity.this, SwitchSearchActivity.class);
                startActivityForResult(endIntent, 1);
            }
        });
        time.setEditviewNoEfficacy();
        time.setEditviewOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on today's date.
                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(CharteredBusActivity.this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // DatePicker months are zero-based, so one is added before zero-padding
                        // month and day; e.g. monthOfYear 2 and dayOfMonth 5 give the text
                        // year-03-05.
                        monthOfYear++;
                        // This unbraced if holds the nested if/else, and both of its branches
                        // return, so a single-digit month never reaches the lines below; those
                        // lines only handle months 10 to 12.
                        if (("" + monthOfYear).length() == 1)
                            if (("" + dayOfMonth).length() == 1) {
                                time.setText(year + "-0" + monthOfYear + "-0" + dayOfMonth);
                                return;
                            } else {
                                time.setText(year + "-0" + monthOfYear + "-" + dayOfMonth);
                                return;
                            }
                        if (("" + dayOfMonth).length() == 1) {
                            time.setText(year + "-" + monthOfYear + "-0" + dayOfMonth);
                            return;
                        }
                        time.setText(year + "-" + monthOfYear + "-" + dayOfMonth);
                    }
                }, year, month, day);
                datePickerDialog.show();
            }
        });
        time2.setEditviewNoEfficacy();
        time2.setEditviewOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar mcalendar = Calendar.getInstance();
                int hour = mcalendar.get(Calendar.HOUR_OF_DAY);

                int minute = mcalendar.get(Calendar.MINUTE);
                TimePickerDialog dialog = new TimePickerDialog(CharteredBusActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // 24-hour, zero-padded time, e.g. 9 and 5 give "09:05"; it is later joined
                        // to the date with a space.
                        time2.setText(String.format("%02d:%02d", hourOfDay, minute));
                    }
                }, hour, minute, true);
                dialog.show();
            }
        });
        phone = (IconEditView) findViewById(R.id.phone);
        num = (IconEditView) findViewById(R.id.num);
        name = (IconEditView) findViewById(R.id.name);
        // Name and phone are filled in from the stored user only when a user id exists; otherwise
        // they stay empty for the user to type.
        if(!TextUtils.isEmpty(TokenSavemanager.userId())){
            UserInfoManager.getData(this, new UserInfoManager.UserBeanInerface() {
                @Override
                public void getuser(UserBean userBean) {
                    name.setText(userBean.getName());
                    phone.setText(userBean.getCellPhone());
                }
            });
        }
        num.setInput(2);
        button = (Button) findViewById(R.id.button);
        button.setText("确      定");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commitdata();
            }
        });
        card = (TextView) findViewById(R.id.card);
        serverce = (TextView) findViewById(R.id.serverce);
        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 1 selects the car type and type 2 the special services; both share request
                // code 3.
                gotoCardServer(1, "车型");
            }
        });
        serverce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoCardServer(2, "特色服务");
            }
        });

        hotLineTextview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData();
            }
        });
        super.initView();
    }

    private void gotoCardServer(int type, String title) {
        Intent startIntent = new Intent(this, ServerAndCardTypeActivity.class);
        startIntent.putExtra("type", type);
        startIntent.putExtra("title", title);
        // check_str passes the current selection for that type to the chooser; any other type
        // sends no check_str.
        if (type == 1) {
            startIntent.putExtra("check_str", carType);
        } else if (type == 2) {
            startIntent.putExtra("check_str", specialService);
        }
        startActivityForResult(startIntent, 3);
    }

    private void commitdata() {
        // Checks run in this order and the first failing one shows its toast and stops, so one tap
        // shows at most one message.
        if (TextUtils.isEmpty(qidian.getText().toString())) {
            CommonUtil.showToast(this, "请填写起点");
        } else if (TextUtils.isEmpty(zhongdian.getText().toString())) {
            CommonUtil.showToast(this, "请填写终点");
        } else if (qidian.getText().toString().equals(zhongdian.getText().toString())) {
            CommonUtil.showToast(this, "起点与终点不能一致，请重新输入");
        } else if (TextUtils.isEmpty(time.getText().toString())) {
            CommonUtil.showToast(this, "请填写出行日期");
        } else if (TextUtils.isEmpty(time2.getText().toString())) {
            CommonUtil.showToast(this, "请填写出行时间");
        } else if (TextUtils.isEmpty(name.getText().toString())) {
            CommonUtil.showToast(this, "请输入联系人");
        } else if (TextUtils.isEmpty(phone.getText().toString())) {
            CommonUtil.showToast(this, "请填写手机号码");
        } else if (!CommonUtil.isValidphone(phone.getText())) {
            CommonUtil.showToast(this, "手机号码格式不正确,请重新填写");
        } else if (TextUtils.isEmpty(num.getText().toString())) {
            CommonUtil.showToast(this, "请填写人数");
        } else if (TextUtils.isEmpty(carType)) {
            CommonUtil.showToast(this, "请选择车型");
        } else if (JudgeTimeManger.getInstance().compareTime(this, time.getText() + " " + time2.getText())) {
            CommonUtil.showToast(this, "时间不符合");
        } else {
            commit();
        }

    }


    private void commit() {

        RequestBody body = new RequestBody();
        body.setParam("userId", TokenSavemanager.userId());
        body.setParam("startTime", time.getText().toString() + " " + time2.getText().toString());
        body.setParam("startAddress", qidian.getText());
        // Coordinates come from the LatLonPoint objects stored in onActivityResult and are sent as
        // strings.
        body.setParam("startLat", starlatLng.getLatitude() + "");
        body.setParam("startLng", starlatLng.getLongitude() + "");
        body.setParam("endAddress", zhongdian.getText());
        body.setParam("endLat", endlatLng.getLatitude() + "");
        body.setParam("endLng", endlatLng.getLongitude() + "");
        body.setParam("headCount", num.getText());
        body.setParam("cellPhone", phone.getText());
        body.setParam("contacts", name.getText());
        body.setParam("carType", carType);
        body.setParam("specialService", specialService);
        // One "1" per selected special service, comma separated
        String[] serviceArray = TextUtils.isEmpty(specialService) ? new String[0] : specialService.split(",");
        // e.g. "a,b,c" gives "1,1,1". An empty specialService gives no elements,
        // so it gives "".
        String serviceCount = "";
        for (int i = 0; i < serviceArray.length; i++) {
            if (TextUtils.isEmpty(serviceCount)) {
                serviceCount = "1";
            } else {
                serviceCount += ",1";
            }
        }
        body.setParam("serviceCountByPer", serviceCount);

        HttpPush.getInstance().startRequest(this, body, WebUtil.newUrl + Constants.charteredbus, new ServerResponseListener() {
            @Override
            public void response(ResponseBody result) {
                // On code 1 the server message is always shown, but the screen closes only on type
                // "1"; otherwise the form stays open with its values.
                if (result.getCode() == 1) {
                    CommonUtil.showToast(CharteredBusActivity.this, result.getMsg());
                    Map<String, Object> map = result.getMap();
                    if (map.containsKey("type") && map.get("type").toString().equals("1")) {
                        finish();
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 0: start point, 1: end point, 3: car type / special service selection
        switch (resultCode) {
            // Only RESULT_OK is handled, so a cancelled picker leaves the fields as they were.
            case RESULT_OK:
                if (requestCode == 3) {
                    // Only extras that are present overwrite the fields, so a result carrying just
                    // carType keeps the previous specialService.
                    if (data.hasExtra("specialService")) {
                        specialService = data.getStringExtra("specialService");
                    }

                    if (data.hasExtra("carType")) {
                        carType = data.getStringExtra("carType");
                    }
                    check();
                } else if (requestCode == 0) {
                    String startTitle = data.getStringExtra("address");
                    qidian.setText(startTitle);
                    starlatLng = data.getParcelableExtra("latLng");
                } else if (requestCode == 1) {
                    String endTitle = data.getStringExtra("address");
                    zhongdian.setText(endTitle);
                    endlatLng = data.getParcelableExtra("latLng");
                }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows a label in blue when its selection is set and in black when it is empty, after each
     * return from the chooser.
     */
    private void check() {
        if (!TextUtils.isEmpty(specialService)) {
            serverce.setTextColor(getResources().getColor(R.color.bus_blue));
        } else {
            serverce.setTextColor(getResources().getColor(R.color.bus_black));
        }
        if (!TextUtils.isEmpty(carType)) {
            card.setTextColor(getResources().getColor(R.color.bus_blue));
        } else {
            card.setTextColor(getResources().getColor(R.color.bus_black));
        }
    }
}
