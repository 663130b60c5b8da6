/*
 * Collects a rider's suggestion form and submits it together with the vote lists kept on
 * BusAdviceDetailActivity. Control runs commitdata, then chaxun, then chaun2, then tijiao. Each
 * later step starts only inside the previous step's asynchronous geocode callback, so the
 * coordinates found for qidian are carried as arguments into chaun2 and then into tijiao. The
 * lists listAgree and listAdjust travel to and from BusAdviceDetailActivity through its static
 * fields listAgree2 and listAdjust2, around a startActivityForResult call with request code 100.
 * When the server replies with ret equal to "1", the activity returns RESULT_OK and closes.
 */
package com.eltevo.custom__bus.passenger_flow;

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
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.eltevo.auxiliary.request.ResponseListener;
import com.eltevo.auxiliary.util.Constants;
import com.eltevo.auxiliary.util.RequestUtil;
import com.eltevo.auxiliary.view.IconEditView;
import com.eltevo.custom__bus.XBaseActivity;
import com.eltevo.custom__bus.bean.zhengjibean;
import com.rallatia.ccelt.Ditu_xuanze_zuobiao;
import com.rallatia.ccelt.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusAdviceUserDatumActivity extends XBaseActivity {

    IconEditView qidian;
    IconEditView zhongdian;
    IconEditView gold;
    IconEditView outtime;
    IconEditView returntime;
    IconEditView old;
    RadioGroup sex_check;
    RadioButton male;//男
    RadioButton famale;//女
    Button confirm;
    LinearLayout gotoadjust;
    /**
     * One dialog field serves both time inputs, and each icon click replaces it with a fresh
     * dialog bound to that input.
     */
    private TimePickerDialog timePickerDialog;
    private DatePickerDialog datePickerDialog;

    String title = "";
    private String lineId;
    private ArrayList<zhengjibean> stations;
    private GeocodeSearch geocoderSearch;
    /**
     * Both vote lists start empty and are filled only when the detail screen returns RESULT_OK
     * with request code 100. tijiao refuses to submit while both are still empty.
     */
    private ArrayList<HashMap<String, String>> listAgree = new ArrayList<>();
    private ArrayList<HashMap<String, String>> listAdjust = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.bus_advice_user_datum_layout);
        super.onCreate(savedInstanceState);
        // title, lineId and stations are not used for the submission itself; they are only passed
        // on unchanged to BusAdviceDetailActivity.
        title = getIntent().getStringExtra("title");
        lineId = getIntent().getStringExtra("lineId");
        stations = (ArrayList<zhengjibean>) getIntent().getSerializableExtra("stations");
        System.out.println("===3333===>" + stations);
        initView();


    }

    @Override
    protected void initView() {

        initTop();
        top_title.setText(title);

        qidian = (IconEditView) findViewById(R.id.qidian);
        zhongdian = (IconEditView) findViewById(R.id.zhongdian);
        gold = (IconEditView) findViewById(R.id.gold);
        outtime = (IconEditView) findViewById(R.id.outtime);
        returntime = (IconEditView) findViewById(R.id.returntime);
        old = (IconEditView) findViewById(R.id.old);
        old.setInput(2);
        sex_check = (RadioGroup) findViewById(R.id.sex_check);
        male = (RadioButton) findViewById(R.id.male);
        famale = (RadioButton) findViewById(R.id.famale);
        // Male is checked by default, so a button is always selected. tijiao sends "1" when male
        // is checked and "0" for any other choice.
        sex_check.check(male.getId());

        gotoadjust = (LinearLayout) findViewById(R.id.gotoadjust);
        gotoadjust.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(BusAdviceUserDatumActivity.this, BusAdviceDetailActivity.class);
                mIntent.putExtra("title", title);
                mIntent.putExtra("lineId", lineId);
                mIntent.putParcelableArrayListExtra("stations", stations);
                // The lists are shallow-copied into the detail screen's static fields before it
                // launches, so it starts from the current votes. Adding or removing rows there
                // does not touch these lists; onActivityResult copies the rows back only on
                // RESULT_OK.
                BusAdviceDetailActivity.listAgree2 = new ArrayList<>(listAgree);
                BusAdviceDetailActivity.listAdjust2 = new ArrayList<>(listAdjust);
                startActivityForResult(mIntent, 100);
            }
        });

        confirm=(Button)findViewById(R.id.button);
        confirm.setText("确      定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commitdata();
            }
        });

        // The map picker's chosen text comes back as the "address" extra under the request codes
        // Constants.QIDIAN and Constants.ZHONGDIAN, and onActivityResult handles it.
        qidian.setIconOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(BusAdviceUserDatumActivity.this, Ditu_xuanze_zuobiao.class);
                //需要用到startactivityforresult
                startActivityForResult(intent, Constants.QIDIAN);
            }
        });

        zhongdian.setIconOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(BusAdviceUserDatumActivity.this, Ditu_xuanze_zuobiao.class);
                //需要用到startactivityforresult
                startActivityForResult(intent, Constants.ZHONGDIAN);
            }
        });

        outtime.setIconOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 设置时间选择器
                Calendar c = Calendar.getInstance();
                int hour = c.get(Calendar.HOUR_OF_DAY);
                int minute = c.get(Calendar.MINUTE);
                timePickerDialog = new TimePickerDialog(BusAdviceUserDatumActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        outtime.setText(String.format("%02d:%02d", hourOfDay, minute));
                    }
                }, hour, minute, true);
                timePickerDialog.show();
            }
        });

        returntime.setIconOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 设置时间选择器
                Calendar c = Calendar.getInstance();
                int hour = c.get(Calendar.HOUR_OF_DAY);
                int minute = c.get(Calendar.MINUTE);
                timePickerDialog = new TimePickerDialog(BusAdviceUserDatumActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        returntime.setText(String.format("%02d:%02d", hourOfDay, minute));
                    }
                }, hour, minute, true);
                timePickerDialog.show();
            }
        });

        super.initView();
    }

    /**
     * Only qidian, zhongdian and gold are required. The time and age fields may be empty and are
     * still submitted as they are.
     */
    private void commitdata() {
        /**
         * 判断起点、终点、目的三个文本框是否全部有值
         */
        if (TextUtils.isEmpty(qidian.getText().toString()) || TextUtils.isEmpty(zhongdian.getText().toString())|| TextUtils.isEmpty(gold.getText().toString())){

            Toast.makeText(this,"请填写完整",Toast.LENGTH_SHORT).show();

        }else
            chaxun(qidian.getText().toString());

    }

    /**
     * A new GeocodeSearch is made on each call, and the query is bounded to the fixed city name.
     * The lookup finishes in the listener, which alone decides whether the chain goes on.
     */
    private void chaxun(String qidian) {
        //实例化一个GeocodeSearch 对象,第二步
        geocoderSearch=new GeocodeSearch(BusAdviceUserDatumActivity.this);
        // 第一个参数表示地址，第二个参数表示查询城市，中文或者中文全拼，citycode、adcode
        GeocodeQuery query=new GeocodeQuery(qidian,"成都");
        geocoderSearch.getFromLocationNameAsyn(query);// 设置异步地理编码请求
        //设置查询结果监听，第三步 listener是地理编码查询返回结果接口，有两个回调方法。
        geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            //地理编码查询回调
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
                // 返回获取到的经纬度信息，是一个地址解析对象
                if (geocodeResult==null || geocodeResult.getGeocodeAddressList()==null || geocodeResult.getGeocodeAddressList().size()==0){
                    Toast.makeText(BusAdviceUserDatumActivity.this,"起点为无效地点",Toast.LENGTH_SHORT).show();
                }else {
                    //当集合中存在值会执行到这里，先取出Glist.get(0)然后根据返回的经纬度解析对象调LatLonPoint 中的getLatitude()得到经纬度
                    GeocodeAddress address=geocodeResult.getGeocodeAddressList().get(0);
                    System.out.println("======ccc======>"+address);
                    LatLonPoint latLonPoint=address.getLatLonPoint();
                    String qidianlat=""+latLonPoint.getLatitude();
                    String qidianlng=""+latLonPoint.getLongitude();
                    System.out.println("======iiii======>"+qidianlat+qidianlng);
                    // The zhongdian text is read when this callback runs, not when the button was
                    // pressed, so an edit made in between is the one that gets geocoded.
                    chaun2(zhongdian.getText().toString(),qidianlat,qidianlng);
                }
            }
        });

    }
    /**
     * Mirrors chaxun for zhongdian. It forwards the start coordinates it received unchanged and
     * adds the end coordinates it finds before calling tijiao.
     */
    private void chaun2(String zhongdian,String qidianlat,String qidianlng) {

        //实例化一个GeocodeSearch 对象,第二步
        geocoderSearch=new GeocodeSearch(BusAdviceUserDatumActivity.this);
        // 第一个参数表示地址，第二个参数表示查询城市，中文或者中文全拼，citycode、adcode
        GeocodeQuery query=new GeocodeQuery(zhongdian,"成都");
        geocoderSearch.getFromLocationNameAsyn(query);// 设置异步地理编码请求
        //设置查询结果监听，第三步 listener是地理编码查询返回结果接口，有两个回调方法。
        geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            //地理编码查询回调
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
                // 返回获取到的经纬度信息，是一个地址解析对象
                if (geocodeResult==null || geocodeResult.getGeocodeAddressList()==null || geocodeResult.getGeocodeAddressList().size()==0){
                    Toast.makeText(BusAdviceUserDatumActivity.this,"终点为无效地点",Toast.LENGTH_SHORT).show();
                }else {
                    //当集合中存在值会执行到这里，先取出Glist.get(0)然后根据返回的经纬度解析对象调LatLonPoint 中的getLatitude()得到经纬度
                    GeocodeAddress address=geocodeResult.getGeocodeAddressList().get(0);
                    System.out.println("======bbbb=====>"+address);
                    LatLonPoint latLonPoint=address.getLatLonPoint();
                    String zhongdianlat=""+latLonPoint.getLatitude();
                    String zhongdianlng=""+latLonPoint.getLongitude();
                    System.out.println("======oooo======>"+zhongdianlat+zhongdianlng);
                    try {
                        tijiao(qidianlat,qidianlng,zhongdianlat,zhongdianlng);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void tijiao(String qidianlat,String qidianlng,String zhongdianlat,String zhongdianlng) throws JSONException {
        // The vote check runs only after both geocodes have succeeded, so a missing vote is
        // reported last.
        if (listAdjust.size()==0 && listAgree.size()==0){
            Toast.makeText(this,"请参与公交投票",Toast.LENGTH_SHORT).show();
        }else {
        // The bar is hidden in the response callback on both the success path and the failure
        // path.
        showProgressBar();
        HashMap<String, String> paramsMap = new HashMap<>();

        JSONObject json = new JSONObject();
        // userId comes from the com.rallatia.ccelt Constants class, while the request URL below
        // uses the imported com.eltevo.auxiliary Constants class.
        json.put("userId", com.rallatia.ccelt.Utils.Constants.USRID);
        json.put("age", old.getText());
        json.put("sex", sex_check.getCheckedRadioButtonId() == male.getId() ? "1" : "0");//0女 1男
        json.put("startName", qidian.getText());//起点名称
        json.put("startLat", "" + qidianlat);//起点纬度
        json.put("startLng", "" + qidianlng);//起点经度
        json.put("endName", zhongdian.getText());//终点名称
        json.put("endLat", "" + zhongdianlat);//终点纬度
        json.put("endLng", "" + zhongdianlng);//终点经度
        json.put("startTime", outtime.getText().toString());//发车时间
        json.put("endTime", returntime.getText().toString());//收车时间
        json.put("purpose", gold.getText());
        // cellPhone and contacts are always sent as empty strings.
        json.put("cellPhone", "");
        json.put("contacts", "");
        // fastjson turns the list of maps into JSON text, and org.json parses it back into a
        // JSONArray. The votes therefore nest as a real array, such as [{"k":"v"}], rather than as
        // a quoted string.
        JSONArray array1 = new JSONArray(JSON.toJSONString(listAgree));
        json.put("listAgree", array1);
        JSONArray array2 = new JSONArray(JSON.toJSONString(listAdjust));
        json.put("listAdjust", array2);
        // The whole body travels as one form field named "params".
        paramsMap.put("params", json.toString());

        System.out.println("======rrrr=======>" + qidianlat + qidianlng + zhongdianlat + zhongdianlng);
        System.out.println("======gggg=======>" + listAgree + "..." + listAdjust);
        RequestUtil.threadRun(this, Constants.webUrl + Constants.project + Constants.saveLineCollect, paramsMap, new ResponseListener() {
            @Override
            public void onResponse(Map<String, Object> response_map) {
                // Success requires a "ret" key whose string form is "1". Anything else, including
                // a missing key, shows a failure toast and keeps the form open so it can be sent
                // again.
                if (response_map.containsKey("ret") && response_map.get("ret").toString().equals("1")) {
                    Toast.makeText(BusAdviceUserDatumActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                    // setResult is called before finish so that the launching screen receives
                    // RESULT_OK.
                    setResult(RESULT_OK);
                    finish();
                } else
                    Toast.makeText(BusAdviceUserDatumActivity.this, "提交失败", Toast.LENGTH_SHORT).show();

                hiddenProgressBar();
            }
        });
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult( requestCode, resultCode, data );
        // A cancelled picker or detail screen leaves the fields and the vote lists unchanged.
        if (resultCode==RESULT_OK){
            if (requestCode==Constants.QIDIAN){
                String address=data.getStringExtra("address");
                qidian.setText(address);
            }else if (requestCode==Constants.ZHONGDIAN){
                String address=data.getStringExtra("address");
                zhongdian.setText(address);
            }
            // This is a separate if, so request code 100 is matched independently of the two
            // picker codes.
            if (requestCode==100){
                // The lists are replaced with shallow copies of whatever the detail screen left in
                // its static fields. The next tijiao serializes these copies.
                listAdjust=new ArrayList<>(BusAdviceDetailActivity.listAdjust2);
                listAgree=new ArrayList<>(BusAdviceDetailActivity.listAgree2);
            }
        }
    }
}
