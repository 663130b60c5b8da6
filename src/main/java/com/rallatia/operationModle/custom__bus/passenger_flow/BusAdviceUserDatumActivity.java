/*
 * Collects one passenger's trip details and bus-line votes and submits them to the server as a
 * single JSON string. The origin and destination are chosen on other screens, with request code 0
 * or 1 and either a map picker or a search screen; onActivityResult then fills the text field and
 * the matching coordinate object. The vote lists are edited on BusAdviceDetailActivity under
 * request code 100 and exchanged through that class's static listAgree2/listAdjust2 fields, copied
 * in both directions. The confirm button runs commitdata, which checks the form and then calls
 * tijiao to build the payload. The screen closes with RESULT_OK only when the server's reply
 * confirms the submission.
 */
package com.rallatia.operationModle.custom__bus.passenger_flow;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TimePicker;

import com.alibaba.fastjson.JSON;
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
import com.rallatia.operationModle.custom__bus.bean.zhengjibean;
import com.rentarex.HttpPush;
import com.rentarex.ReaquestBody.RequestBody;
import com.rentarex.ResponseBody.ResponseBody;
import com.rentarex.ServerResponseListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusAdviceUserDatumActivity extends XBaseActivity {

    IconEditView gold;
    IconEditView outtime;
    IconEditView returntime;
    IconEditView old;

    RadioGroup sex_check;
    RadioButton male;
    RadioButton famale;

    LinearLayout gotoadjust;
    /**
     * Station list received from the caller's intent; this screen only forwards it to
     * BusAdviceDetailActivity.
     */
    private ArrayList<zhengjibean> stations;
    Button confirm; //确定

    IconEditView qidian,zhongdian;//起点终点
    /**
     * Set only in onActivityResult from the "latLng" extra of request 0 or 1; tijiao reads both
     * coordinates directly, so a place must be picked through those screens before submitting.
     */
    private LatLonPoint starLatlonPoint,endLatlonPoint;//起点终点经纬度对象

    private TimePickerDialog timePickerDialog; //时间选择对话框
    private DatePickerDialog datePickerDialog;

    private String lineId;
    String title="";

    private GeocodeSearch geocoderSearch;
    private ArrayList<HashMap<String, String>> listAgree = new ArrayList<>();
    /**
     * Both lists start empty and are replaced only on a RESULT_OK return from request 100; tijiao
     * refuses to submit while both are still empty.
     */
    private ArrayList<HashMap<String, String>> listAdjust= new ArrayList<>();//传过来的adjust  agree

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setContentView(R.layout.bus_advice_user_datum_layout);
        super.onCreate(savedInstanceState);
        title=getIntent().getStringExtra("title");//标题
        lineId=getIntent().getStringExtra("lineId");
        stations = (ArrayList<zhengjibean>) getIntent().getSerializableExtra("stations");
        System.out.println("===3333===>"+stations);
        initView();
    }

    @Override
    protected void initView() {

        initTop(); //初始化公共头

        top_title.setText(title);//标题

        qidian= (IconEditView) findViewById(R.id.qidian);
        zhongdian= (IconEditView) findViewById(R.id.zhongdian);
        gold= (IconEditView) findViewById(R.id.gold);
        outtime= (IconEditView) findViewById(R.id.outtime);
        returntime= (IconEditView) findViewById(R.id.returntime);
        old= (IconEditView) findViewById(R.id.old);
        old.setInput(2);
        sex_check= (RadioGroup) findViewById(R.id.sex_check);
        male= (RadioButton) findViewById(R.id.male);
        famale= (RadioButton) findViewById(R.id.famale);
        // Male is preselected, so the submitted sex is "1" unless the other button is checked.
        sex_check.check(male.getId());

        gotoadjust= (LinearLayout) findViewById(R.id.gotoadjust);
        gotoadjust.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent =new Intent(BusAdviceUserDatumActivity.this,BusAdviceDetailActivity.class);
                intent.putExtra("title",title);
                intent.putExtra("lineId",lineId);
                intent.putParcelableArrayListExtra("stations",stations);
                // Fresh copies are handed over through static fields rather than the intent; the
                // edited lists come back through the same fields in onActivityResult, case 100.
                BusAdviceDetailActivity.listAgree2  = new ArrayList<>(listAgree);
                BusAdviceDetailActivity.listAdjust2 = new ArrayList<>(listAdjust);
                // If the detail screen returns without RESULT_OK, the local vote lists keep their
                // previous contents.
                startActivityForResult(intent,100);
            }
        });


        confirm = (Button) findViewById(R.id.button);
        confirm.setText("确      定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commitdata();
            }
        });


        //地点选择
        qidian.setIconOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(BusAdviceUserDatumActivity.this, SelectPointInMapPage.class);
                startActivityForResult(intent, 0);
            }
        });

        // With typing disabled, the origin text can change only through onActivityResult, which
        // also sets its coordinates.
        qidian.setEditviewNoEfficacy(); //设置输入框不可点击
        qidian.setEditviewOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BusAdviceUserDatumActivity.this, SwitchSearchActivity.class);
                startActivityForResult(intent, 0);
            }
        });

        //地点选择
        zhongdian.setIconOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(BusAdviceUserDatumActivity.this, SelectPointInMapPage.class);
                startActivityForResult(intent, 1);
            }
        });
        zhongdian.setEditviewNoEfficacy(); //设置输入框不可点击
        zhongdian.setEditviewOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BusAdviceUserDatumActivity.this, SwitchSearchActivity.class);
                startActivityForResult(intent, 1);
            }
        });

        outtime.setEditviewNoEfficacy();
        outtime.setEditviewOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens at the current time in 24-hour mode; the chosen value is
                // zero-padded, e.g. hour 7 and minute 5 become "07:05".
                Calendar c = Calendar.getInstance();
                int hour = c.get(Calendar.HOUR_OF_DAY);
                int minute = c.get(Calendar.MINUTE);
                //时间选择器
                timePickerDialog = new TimePickerDialog(BusAdviceUserDatumActivity.this,
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minuteOfHour) {
                                outtime.setText(String.format("%02d:%02d", hourOfDay, minuteOfHour));
                            }
                        }, hour, minute, true);
                timePickerDialog.show();
            }
        });

        returntime.setEditviewNoEfficacy();
        // Same picker as the departure time, but the result goes into returntime.
        returntime.setEditviewOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar c = Calendar.getInstance();
                int hour = c.get(Calendar.HOUR_OF_DAY);
                int minute = c.get(Calendar.MINUTE);
                //时间选择器
                timePickerDialog = new TimePickerDialog(BusAdviceUserDatumActivity.this,
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minuteOfHour) {
                                returntime.setText(String.format("%02d:%02d", hourOfDay, minuteOfHour));
                            }
                        }, hour, minute, true);
                timePickerDialog.show();
            }
        });


        // The base class's initView runs only after every view here has been looked up and wired.
        super.initView();
    }

    /**
     * Validation compares only the display text: if origin, destination or purpose is empty, or
     * origin and destination read the same (e.g. both "X"), a toast is shown and nothing is sent.
     * A JSONException from tijiao is only printed.
     */
    private void commitdata() {
        if (TextUtils.isEmpty(qidian.getText().toString())||TextUtils.isEmpty(zhongdian.getText().toString())
                ||TextUtils.isEmpty(gold.getText().toString())){
            CommonUtil.showToast(this,"请填写完整");

        }
        else if (qidian.getText().toString().equals(zhongdian.getText().toString())){
            CommonUtil.showToast(this,"起点与终点不能一致，请重新输入");
        }
        else {
            try {
                tijiao();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Requires at least one vote entry in either list. Coordinates are appended to "" so they are
     * sent as strings, and cellPhone and contacts are always sent empty.
     */
    private void tijiao() throws JSONException {
        if (listAdjust.size()==0&&listAgree.size()==0){
            CommonUtil.showToast(this,"请参与公交投票");
        }else {
            JSONObject json = new JSONObject();
            json.put("userId", TokenSavemanager.userId());
            json.put("age", old.getText());
            json.put("sex", sex_check.getCheckedRadioButtonId() == male.getId() ? "1" : "0");
            json.put("startName", qidian.getText());
            json.put("startLat", starLatlonPoint.getLatitude() + "");
            json.put("startLng", starLatlonPoint.getLongitude() + "");
            json.put("endName", zhongdian.getText());
            json.put("endLat", endLatlonPoint.getLatitude() + "");
            json.put("endLng", endLatlonPoint.getLongitude() + "");
            json.put("startTime", outtime.getText().toString());
            json.put("endTime", returntime.getText().toString());
            json.put("purpose", gold.getText());
            json.put("cellPhone", "");
            json.put("contacts", "");
            // fastjson serialises the list of maps to a JSON text, and org.json parses it back
            // into a JSONArray, so the votes nest as real arrays instead of quoted strings.
            json.put("listAgree",new JSONArray(JSON.toJSONString(listAgree)));
            json.put("listAdjust",new JSONArray(JSON.toJSONString(listAdjust)));


            RequestBody bodys = new RequestBody();
            // The whole object travels as one string under the request parameter "param".
            bodys.setParam("param", json.toString());

            HttpPush.getInstance().startRequest(this, bodys, WebUtil.newUrl + Constants.submitadvice, new ServerResponseListener() {
                @Override
                public void response(ResponseBody body) {
                    // The server message is toasted whenever code is 1, but the screen finishes
                    // only when the reply map's "type" is "1"; any other reply leaves the form
                    // open for another try.
                    if (body.getCode() == 1) {
                        Map map = body.getMap();
                        CommonUtil.showToast(BusAdviceUserDatumActivity.this, body.getMsg());
                        if (map.containsKey("type")) {
                            if (map.get("type").toString().equals("1")) {
                                setResult(RESULT_OK);
                                finish();
                            }
                        }
                    }
                }
            });
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; any other result code leaves the fields and lists
        // unchanged.
        switch (resultCode) {
            case RESULT_OK: {
                switch (requestCode) {
                    case 0:
                        String address = data.getStringExtra("address");
                        qidian.setText(address);
                        starLatlonPoint = data.getParcelableExtra("latLng");
                        break;
                    case 1:
                        // Reuses the address variable declared in case 0, because all cases of a
                        // switch share one scope.
                        address = data.getStringExtra("address");
                        zhongdian.setText(address);
                        endLatlonPoint = data.getParcelableExtra("latLng");
                        break;
                    case 100:
                        listAdjust = new ArrayList<>(BusAdviceDetailActivity.listAdjust2) ;
                        listAgree = new ArrayList<>(BusAdviceDetailActivity.listAgree2);
                        break;
                    default:
                }
            }
        }

    }
}
