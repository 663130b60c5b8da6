/*
 * Collects a start and an end point for a transit search and opens the route detail screen for
 * them. Each point is held in a TextView: the place name as its text and its LatLonPoint as its
 * tag. A point comes from text search (request codes 100 and 300), from a map pick (200 and 400),
 * from a past search in the history list, or from a one-shot AMap location fix shown as "我的位置".
 * After each change, tiaozhuan checks both fields. It either reverse-geocodes the fix or calls
 * gotoDetail directly; gotoDetail saves the pair to history, starts SwichRouteDetailActivity and
 * posts the search to the server.
 */
package com.rallatia.mapModle.page.switchBus;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.transition.Explode;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.rendaTro.CommonUtil;
import com.rendaTro.WebUtil;
import com.melrotra.TransferHistoryManager;
import com.rallatia.ccelt.R;
import com.rallatia.ccelt.utils.Constants;
import com.rallatia.mapModle.page.adapter.SwitchRouteHistoryAdapter;
import com.rallatia.mapModle.page.bean.TransferBean;
import com.rallatia.mapModle.utilPage.SelectPointInMapPage;
import com.rallatia.operationModle.custom__bus.XBaseActivity;
import com.permission_request.PermissionActivity;
import com.rentarex.HttpPush;
import com.rentarex.ReaquestBody.RequestBody;
import com.rentarex.ResponseBody.ResponseBody;
import com.rentarex.ServerResponseListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SwitchRouteActivity extends XBaseActivity {


    ImageView exchange;
    ImageView local;

    private ListView listView;
    private SwitchRouteHistoryAdapter adapter;
    /**
     * Shared with the adapter, which holds this same instance, so it is changed in place with
     * clear and add and never reassigned.
     */
    private List<TransferBean> list = new ArrayList<>();
    private TextView qidiantext;
    private LinearLayout relayout1;
    private LinearLayout relayout2;
    private TextView zhongdiantext;
    private TextView huachengqidian;
    private TextView huachengzhongdian;
    private RelativeLayout huancheng_xuandian_layout1;
    private RelativeLayout huancheng_xuandian_layout2;
    private RelativeLayout change_layout;
    /**
     * Last location fix. Both stay 0.0 until a successful fix arrives, and setDetermineLocation
     * reads them rather than any view tag.
     */
    private double latitude = 0.0D;
    private double longitude = 0.0D;
    private TextView hauncheng_tex3;
    private AMapLocationClient locationClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch_route);

        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setEnterTransition(new Explode());
            getWindow().setEnterTransition(new Explode());
        }
        initTop();
        top_title.setText("换乘");
        init();

        setAapter();
        setListener();

    }

    private void setAapter() {
        adapter = new SwitchRouteHistoryAdapter(this, list);
        listView.setAdapter(adapter);

    }

    private void init() {
        listView = (ListView) findViewById(R.id.huancheng_lishi_listview);

        // qidiantext and huachengqidian are looked up by the same id, so they refer to one view;
        // the same holds for zhongdiantext and huachengzhongdian.
        qidiantext = (TextView) findViewById(R.id.huancheng_qidian);
        zhongdiantext = (TextView) findViewById(R.id.huancheng_zhongdian);
        huachengqidian = (TextView) findViewById(R.id.huancheng_qidian);
        huachengzhongdian = (TextView) findViewById(R.id.huancheng_zhongdian);
        huancheng_xuandian_layout1 = (RelativeLayout) findViewById(R.id.huanchneg_xuandian_layout1);
        huancheng_xuandian_layout2 = (RelativeLayout) findViewById(R.id.huanchneg_xuandian_layout2);
        hauncheng_tex3 = (TextView) findViewById(R.id.huancheng_Text3);

        relayout1 = (LinearLayout) findViewById(R.id.huancheng_layout1);
        relayout2 = (LinearLayout) findViewById(R.id.huancheng_layout2);

        local = (ImageView) findViewById(R.id.local);
        change_layout = (RelativeLayout) findViewById(R.id.change_layout);
        local.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPermissionAndSetMylocal();
            }
        });
        findViewById(R.id.transfer_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // A location request is made at startup as well, so the start field can fill in with
        // "我的位置" without a tap.
        checkPermissionAndSetMylocal();

        change_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Text and tag are swapped together so each name stays paired with its
                // coordinates. The route is then tried again in the new direction.
                String qidian = huachengqidian.getText().toString();
                huachengqidian.setText(huachengzhongdian.getText());
                huachengzhongdian.setText(qidian);

                Object qidiantag = huachengqidian.getTag();
                huachengqidian.setTag(huachengzhongdian.getTag());
                huachengzhongdian.setTag(qidiantag);

                tiaozhuan();
            }
        });

    }

    private void setListener() {


        // The request code tells onActivityResult which field to fill: 100 and 200 set the start,
        // 300 and 400 set the end. The "hine" extra carries the prompt shown by the search screen.
        relayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SwitchRouteActivity.this, SwitchSearchActivity.class);
                intent.putExtra("hine", "输入起点");
                startActivityForResult(intent, 100);
            }
        });


        relayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SwitchRouteActivity.this, SwitchSearchActivity.class);
                intent.putExtra("hine", "输入终点");
                startActivityForResult(intent, 300);
            }
        });


        huancheng_xuandian_layout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SwitchRouteActivity.this, SelectPointInMapPage.class);
                startActivityForResult(intent, 200);
            }
        });


        huancheng_xuandian_layout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SwitchRouteActivity.this, SelectPointInMapPage.class);
                startActivityForResult(intent, 400);
            }
        });


        hauncheng_tex3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Empties the on-screen list and also deletes the stored history, so it stays
                // empty after the next onResume reload.
                list.clear();
                adapter.notifyDataSetChanged();
                TransferHistoryManager.getInstance().deleteTransferHistoryInfo(SwitchRouteActivity.this);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The entry's saved names and coordinates go straight to gotoDetail, bypassing the
                // field checks in tiaozhuan.
                String qidian = list.get(position).getQidian();
                String zhongdian = list.get(position).getZhongdian();
                LatLonPoint qi_LatLng = list.get(position).getQi_latlon();
                LatLonPoint zhong_LatLng = list.get(position).getZhong_latlon();

                gotoDetail(qidian, zhongdian, qi_LatLng, zhong_LatLng);
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick changes nothing. With RESULT_OK, data is expected to be present, since
        // it is read without a null check.
        if (resultCode != RESULT_OK) {
            return;
        }
        // If the result has no "latLng" extra, the tag becomes null and a later gotoDetail shows
        // the "无效的经纬度" toast instead of opening the route.
        LatLonPoint mlatlng = data.getParcelableExtra("latLng");

        if (requestCode == 100) {
            huachengqidian.setText(data.getStringExtra("address"));
            huachengqidian.setTag(mlatlng);
        } else if (requestCode == 200) {
            huachengqidian.setText(data.getStringExtra("address"));
            huachengqidian.setTag(mlatlng);
        } else if (requestCode == 300) {
            huachengzhongdian.setText(data.getStringExtra("address"));
            huachengzhongdian.setTag(mlatlng);
        } else if (requestCode == 400) {
            huachengzhongdian.setText(data.getStringExtra("address"));
            huachengzhongdian.setTag(mlatlng);

        }

        tiaozhuan();

    }

    private void tiaozhuan() {

        // Returns silently until both fields hold text, so choosing only the first point does
        // nothing yet.
        if (zhongdiantext.getText().toString().equals("")) {
            return;
        }
        if (qidiantext.getText().toString().equals("")) {
            return;
        }
        // The comparison uses the displayed names, not the coordinates, so two points with the
        // same name are rejected as identical.
        if (huachengqidian.getText().toString()
                .equals(huachengzhongdian.getText().toString())) {
            CommonUtil.showToast(this, "起点和终点不能一致，请重新输入");
            return;

        }

        // A field showing "我的位置" has no usable tag, because the location callback sets only the
        // text. Its coordinates must come from the stored fix through reverse geocoding.
        if (huachengqidian.getText().toString().equals("我的位置")
                || huachengzhongdian.getText().toString().equals("我的位置")) {
            setDetermineLocation();
        } else {
            gotoDetail(qidiantext.getText().toString(),zhongdiantext.getText().toString(),(LatLonPoint) qidiantext.getTag(),(LatLonPoint) huachengzhongdian.getTag());

        }

    }

    /**
     * Reverse-geocodes the stored fix within 200 m to get a city and a readable address. The route
     * opens only when the city contains "昆明"; otherwise a toast asks for a point inside Kunming.
     */
    private void setDetermineLocation() {
        LatLonPoint latLonPoint = new LatLonPoint(latitude, longitude);
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
        GeocodeSearch geocodeSearch;
        try {
            geocodeSearch = new GeocodeSearch(this);
        } catch (AMapException e) {
            e.printStackTrace();
            return;
        }

        GeocodeSearch.OnGeocodeSearchListener mOnGeocodeSearchListener = new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
                // A null result is reported as a network or location failure. rCode is not
                // examined, so a non-null result is used as it is.
                if (regeocodeResult == null) {
                    CommonUtil.showToast(SwitchRouteActivity.this, "请检查网络，定位失败！");
                    return;
                }
                String city = regeocodeResult.getRegeocodeAddress().getCity();
                String address = regeocodeResult.getRegeocodeAddress().getFormatAddress();
                if (city != null && city.contains("昆明")) {
                    LatLonPoint latLonPoint2 = new LatLonPoint(latitude, longitude);
                    // The geocoded position fills whichever field shows the current position, and
                    // the other point comes from the other view.
                    if (huachengzhongdian.getText().toString().equals("我的位置")) {
                        // Here the end is the current position. The start name and tag come from
                        // the start view, and the end uses the geocoded address with the fix
                        // coordinates.
                        gotoDetail(qidiantext.getText().toString(), address, (LatLonPoint) huachengqidian
                                .getTag(), latLonPoint2);
                    } else {
                        gotoDetail(address, zhongdiantext.getText().toString(), latLonPoint2, (LatLonPoint) huachengzhongdian
                                .getTag());
                    }
                } else {
                    CommonUtil.showToast(SwitchRouteActivity.this, "您并未处在昆明市内，请选择昆明市以内的地点");
                }
            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

            }
        };
        geocodeSearch
                .setOnGeocodeSearchListener(mOnGeocodeSearchListener);
        // 异步获取逆编码
        geocodeSearch.getFromLocationAsyn(query);
    }

    /**
     * Opens the route only when both coordinates are non-null. The order is: save to local
     * history, start the detail screen, then upload. A JSONException in the upload is only
     * printed, after navigation has already happened.
     */
    private void gotoDetail(String qidian, String zhongdian, LatLonPoint qi_LatLng,
                            LatLonPoint zhong_LatLng) {
        if (qi_LatLng != null && zhong_LatLng != null) {
            putData(qidian, zhongdian, qi_LatLng, zhong_LatLng);
            Intent intent = new Intent(SwitchRouteActivity.this, SwichRouteDetailActivity.class);
            intent.putExtra("qidian", qidian);
            intent.putExtra("zhongdian", zhongdian);
            intent.putExtra("qi_LatLng", qi_LatLng);
            intent.putExtra("zhong_LatLng", zhong_LatLng);
            startActivity(intent);
            try {
                commitBigData(qidian,zhongdian,qi_LatLng,zhong_LatLng);
            } catch (JSONException e) {
                e.printStackTrace();
            }


        } else {
            CommonUtil.showToast(SwitchRouteActivity.this, "无效的经纬度");
        }
    }

    /**
     * 上传大数据
     */
    private void commitBigData(String qidian, String zhongdian, LatLonPoint qi_LatLng,
                               LatLonPoint zhong_LatLng) throws JSONException {
        RequestBody body = new RequestBody();

        String type="1";
        String baseInfo="baseInfo";

        StringBuilder builder = new StringBuilder();
        // Eight fields joined by Constants.split, in this order: "1", "baseInfo", start name,
        // start longitude, start latitude, end name, end longitude, end latitude. Longitude comes
        // before latitude for both points.
        builder.append(type)
                .append(Constants.split)
                .append(baseInfo).append(Constants.split)
                .append(qidian).append(Constants.split)
                .append(qi_LatLng.getLongitude()).append(Constants.split)
                .append(qi_LatLng.getLatitude()).append(Constants.split)
                .append(zhongdian).append(Constants.split)
                .append(zhong_LatLng.getLongitude()).append(Constants.split)
                .append(zhong_LatLng.getLatitude());

        body.setParam("content",builder.toString());
        // The server response is ignored, so an upload failure has no effect on the screen.
        HttpPush.getInstance().startRequest(this, body, WebUtil.newUrl + Constants.savesearchhistory,  new ServerResponseListener() {
            @Override
            public void response(ResponseBody result) {

            }
        });


    }


    private void putData(String qidian, String zhongdian, LatLonPoint qi_LatLng,
                         LatLonPoint zhong_LatLng) {

        // The argument order here is name, point, name, point, which differs from this method's
        // own parameter order.
        TransferHistoryManager.getInstance().setTransferHistoryInfo(this, qidian,
                qi_LatLng, zhongdian, zhong_LatLng);
    }

    @Override
    public void onResume() {
        // History is reloaded on every resume, so a search saved by gotoDetail is listed when the
        // user returns from the detail screen.
        getHistoryData();

        super.onResume();

    }

    @Override
    public void onDestroy() {
        // Releases the location client if one is still held; startLocalService may have created
        // it.
        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
        }
        super.onDestroy();
    }

    private void checkPermissionAndSetMylocal() {
        // Starts locating only after coarse location permission is granted, through the callback
        // from the base activity.
        checkPermission(new PermissionActivity.CheckPermListener() {

            @Override
            public void superPermission() {
                startLocalService();
            }
        }, R.string.permission_location,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private void getHistoryData() {

        // Stored keys are starLat/starLng and endLat/endlan. LatLonPoint takes latitude first,
        // then longitude.
        ArrayList<JSONObject> mlist = TransferHistoryManager.getInstance().getallTransferHistoryInfo(this);
        list.clear();
        try {
            for (JSONObject item : mlist) {

                TransferBean bean = new TransferBean();

                LatLonPoint qi_latlng = new LatLonPoint(item.getDouble("starLat"), item
                        .getDouble("starLng"));
                LatLonPoint zhong_latlng = new LatLonPoint(item.getDouble("endLat"), item
                        .getDouble("endlan"));
                bean.setQi_latlon(qi_latlng);
                bean.setZhong_latlon(zhong_latlng);
                bean.setQidian(item.getString("startPoint"));

                bean.setZhongdian(item.getString("endPoint"));

                list.add(bean);
            }
        } catch (Exception ex) {

        }

        adapter.notifyDataSetChanged();

    }


    private void startLocalService() {

        // The privacy consent flags are set before the client is constructed. A failure in
        // construction is caught and stops the method.
        AMapLocationClient.updatePrivacyShow(this, true, true);
        AMapLocationClient.updatePrivacyAgree(this, true);
        // Destroys any earlier client, so repeated taps on the location button leave at most one
        // client running.
        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
        }
        AMapLocationClient mapLocationClient;
        try {
            mapLocationClient = new AMapLocationClient(getApplicationContext());
            locationClient = mapLocationClient;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        AMapLocationClientOption mapLocationClientOption = new AMapLocationClientOption();
        mapLocationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // One-shot mode: the client reports a single result and does not keep tracking.
        mapLocationClientOption.setOnceLocation(true);
        mapLocationClient.setLocationOption(mapLocationClientOption);

        mapLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                System.out.println("------------------------->>定位返回" + aMapLocation);

                if (aMapLocation != null) {
                    if (aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {

                        // On success the fix is stored, and the start field shows "我的位置" only as
                        // text. tiaozhuan then opens the route if the end field is already filled;
                        // otherwise it returns.
                        latitude = aMapLocation.getLatitude();
                        longitude = aMapLocation.getLongitude();

                        qidiantext.setText("我的位置");

                        tiaozhuan();
                    } else {
                        // A failed fix is only logged. The fields and the stored coordinates keep
                        // their previous values.
                        Log.e("AmapError", "location Error, ErrCode:"
                                + aMapLocation.getErrorCode() + ", errInfo:"
                                + aMapLocation.getErrorInfo());
                    }
                }
            }
        });
        mapLocationClient.startLocation();
    }

}
