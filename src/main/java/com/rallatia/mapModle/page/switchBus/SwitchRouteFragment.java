/*
 * Collects a start and an end point for a bus transfer search, keeps a history of past searches,
 * and opens SwichRouteDetailActivity with both names and coordinates. Each endpoint can be chosen
 * by text search (request codes 100 and 300) or by picking on the map (200 and 400).
 * onActivityResult writes the returned address into a TextView and its LatLonPoint into that
 * view's tag, then tiaozhuan checks that both points are set and different. A start of "我的位置"
 * takes the current location from Constants and reverse-geocodes it, and it is accepted only
 * inside Kunming. gotoDetail saves each pair through TransferHistoryManager, and onResume reloads
 * that history into the list.
 */
package com.rallatia.mapModle.page.switchBus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.jalveDex.ToastUtil;
import com.rendaTro.WebUtil;
import com.melrotra.TransferHistoryManager;
import com.rallatia.ccelt.R;
import com.rallatia.ccelt.utils.Constants;
import com.rallatia.mapModle.page.adapter.SwitchRouteHistoryAdapter;
import com.rallatia.mapModle.page.bean.TransferBean;
import com.rallatia.mapModle.utilPage.SelectPointInMapPage;
import com.rentarex.HttpPush;
import com.rentarex.ReaquestBody.RequestBody;
import com.rentarex.ResponseBody.ResponseBody;
import com.rentarex.ServerResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SwitchRouteFragment extends Fragment {
    private View view;
    private ListView listView;
    private TextView qidiantext;
    private TextView zhongdiantext, huachengqidian, huachengzhongdian;
    private RelativeLayout huancheng_xuandian_layout1;
    private RelativeLayout huancheng_xuandian_layout2;
    private LinearLayout relayout1, relayout2;
    private HashMap<String, String> hashMap;
    private TextView hauncheng_text1, hauncheng_text2, hauncheng_tex3;
    private String url;
    private SwitchRouteHistoryAdapter adapter;
    private double longitude;
    private double latitude;
    /**
     * Backing list shared with the history adapter; getHistoryData refills it and the
     * clear-history click empties it.
     */
    private List<TransferBean> list = new ArrayList<>();
    ImageView exchange, local;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println("=====???????=====>初始化换乘");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view and its listeners are created only once. A reused view is first detached from
        // its old parent, because a View can have only one parent and adding an attached view
        // again throws.
        if (view == null) {
            view = inflater.inflate(R.layout.activity_huancheng, container, false);
            init();
            setAapter();
            setListener();
        } else {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        return view;
    }

    private void setAapter() {
        adapter = new SwitchRouteHistoryAdapter(getActivity(), list);
        listView.setAdapter(adapter);
    }

    private void init() {
        listView = view.findViewById(R.id.huancheng_lishi_listview);
        qidiantext = view.findViewById(R.id.huancheng_qidian);
        zhongdiantext = view.findViewById(R.id.huancheng_zhongdian);
        // These two lookups use the same ids as qidiantext and zhongdiantext, so each pair names
        // one TextView, and a tag set through one name is read through the other.
        huachengqidian = view.findViewById(R.id.huancheng_qidian);
        huachengzhongdian = view.findViewById(R.id.huancheng_zhongdian);
        huancheng_xuandian_layout1 = view.findViewById(R.id.huanchneg_xuandian_layout1);
        huancheng_xuandian_layout2 = view.findViewById(R.id.huanchneg_xuandian_layout2);
        hauncheng_tex3 = view.findViewById(R.id.huancheng_Text3);
        relayout1 = view.findViewById(R.id.huancheng_layout1);
        relayout2 = view.findViewById(R.id.huancheng_layout2);
        local = view.findViewById(R.id.local);
        exchange = view.findViewById(R.id.exchange);
        exchange = view.findViewById(R.id.exchange);
        exchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // Only the start text is changed here; its tag is not set, and tiaozhuan handles "我的位置"
        // with the coordinates from Constants on the next result.
        local.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                qidiantext.setText("我的位置");
            }
        });
        view.findViewById(R.id.transfer_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    private void setListener() {
        relayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The "hine" extra carries the hint text for the search screen; code 100 marks a
                // start chosen by text and 300 an end chosen by text.
                Intent intent = new Intent(getActivity(), SwitchSearchActivity.class);
                intent.putExtra("hine", "输入起点");
                startActivityForResult(intent, 100);
            }
        });
        relayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SwitchSearchActivity.class);
                intent.putExtra("hine", "输入终点");
                startActivityForResult(intent, 300);
            }
        });
        huancheng_xuandian_layout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Map picks use code 200 for the start and 400 for the end, which onActivityResult
                // maps to the same two TextViews.
                Intent intent = new Intent(getActivity(), SelectPointInMapPage.class);
                startActivityForResult(intent, 200);
            }
        });
        huancheng_xuandian_layout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SelectPointInMapPage.class);
                startActivityForResult(intent, 400);
            }
        });
        hauncheng_tex3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empties both the shown list and the stored history, so the next onResume finds
                // nothing to reload.
                list.clear();
                adapter.notifyDataSetChanged();
                TransferHistoryManager.getInstance().deleteTransferHistoryInfo(getActivity());
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // History rows already hold names and coordinates, so they go straight to
                // gotoDetail without the empty, same-name and Kunming checks in tiaozhuan.
                String qian = list.get(position).getQidian();
                String zhong = list.get(position).getZhongdian();
                LatLonPoint qi_latlon = list.get(position).getQi_latlon();
                LatLonPoint zhong_latlon = list.get(position).getZhong_latlon();
                gotoDetail(qian, zhong, qi_latlon, zhong_latlon);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On any result but RESULT_OK nothing changes. On OK, data is used without a null check.
        if (resultCode != Activity.RESULT_OK) return;
        // Every request code reads the same "latLng" and "address" extras from the returned
        // intent.
        LatLonPoint latLonPoint = data.getParcelableExtra("latLng");
        switch (requestCode) {
            case 100:  //输入
                huachengqidian.setText(data.getStringExtra("address"));
                huachengqidian.setTag(latLonPoint);
                break;
            case 200: //地图
                huachengqidian.setText(data.getStringExtra("address"));
                huachengqidian.setTag(latLonPoint);
                break;
            case 300:
                huachengzhongdian.setText(data.getStringExtra("address"));
                huachengzhongdian.setTag(latLonPoint);
                break;
            case 400:
                huachengzhongdian.setText(data.getStringExtra("address"));
                huachengzhongdian.setTag(latLonPoint);
                break;
            default:
                break;
        }
        // Called after every OK result, including unknown request codes, so choosing the second
        // endpoint starts the search at once.
        tiaozhuan();
    }

    private void tiaozhuan() {
        // Both texts must be non-empty before anything is checked or launched.
        if (zhongdiantext.getText().toString().equals("") || qidiantext.getText().toString().equals("")) {
            return;
        }
        // Only the names are compared, so two different points that share an address text are
        // rejected, while the same point under two names passes.
        if (huachengqidian.getText().toString().equals(huachengzhongdian.getText().toString())) {
            ToastUtil.show(getActivity(), "起点和终点不能一致，请重新输入");
            return;
        }
        if (huachengqidian.getText().toString().equals("我的位置")) {
            // RegeocodeQuery uses a 200 metre search radius around the stored location, with the
            // coordinates given in the AMAP coordinate system.
            final LatLonPoint point = new LatLonPoint(Constants.latitude, Constants.longitude);
            RegeocodeQuery query = new RegeocodeQuery(point, 200, GeocodeSearch.AMAP);
            GeocodeSearch geocoderSearch;
            try {
                geocoderSearch = new GeocodeSearch(getActivity());
            } catch (AMapException e) {
                e.printStackTrace();
                return;
            }
            geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                @Override
                public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                    // On any failure the callback returns without a message, so nothing happens
                    // for the user.
                    if (rCode != AMapException.CODE_AMAP_SUCCESS || result == null || result.getRegeocodeAddress() == null) {
                        return;
                    }
                    String city = result.getRegeocodeAddress().getCity();
                    String formatAddress = result.getRegeocodeAddress().getFormatAddress();
                    // The start name becomes the geocoded address instead of "我的位置"; a city not
                    // containing "昆明" only shows a toast.
                    if (city != null && city.contains("昆明")) {
                        LatLonPoint ss = new LatLonPoint(Constants.latitude, Constants.longitude);
                        gotoDetail(formatAddress, zhongdiantext.getText().toString(), ss, (LatLonPoint) huachengzhongdian.getTag());
                    } else {
                        ToastUtil.show(getActivity(), "您并未处在昆明市内，请选择昆明市以内的地点");
                    }
                }

                @Override
                public void onGeocodeSearched(GeocodeResult result, int rCode) {
                }
            });
            geocoderSearch.getFromLocationAsyn(query);
        } else {
            // qidiantext is the same view as huachengqidian, so its tag is the start LatLonPoint
            // set in onActivityResult.
            gotoDetail(qidiantext.getText().toString(), zhongdiantext.getText().toString(), (LatLonPoint) qidiantext.getTag(),
                    (LatLonPoint) huachengzhongdian.getTag());
        }
    }

    /**
     * Null coordinates, for example from a view whose tag was never set, show a toast; otherwise
     * the pair is saved to history before the detail screen opens.
     */
    private void gotoDetail(String qidian, String zhongdian, LatLonPoint qi_LatLng, LatLonPoint zhong_LatLng) {
        if (qi_LatLng == null || zhong_LatLng == null) {
            ToastUtil.show(getActivity(), "无效的经纬度");
            return;
        }
        putData(qidian, zhongdian, qi_LatLng, zhong_LatLng);
        Intent intent = new Intent(getActivity(), SwichRouteDetailActivity.class);
        intent.putExtra("qidian", qidian);
        intent.putExtra("zhongdian", zhongdian);
        intent.putExtra("qi_LatLng", qi_LatLng);
        intent.putExtra("zhong_LatLng", zhong_LatLng);
        startActivity(intent);
    }

    /**
     * Joins "1", "baseInfo", the start name, longitude and latitude, then the end name, longitude
     * and latitude with Constants.split, always longitude before latitude. It posts the result as
     * "content" to Constants.savesearchhistory and ignores the response.
     */
    private void commitBigData(String qidian, String zhongdian, LatLonPoint qi_LatLng, LatLonPoint zhong_LatLng) throws JSONException {
        RequestBody body = new RequestBody();
        StringBuilder builder = new StringBuilder();
        builder.append("1").append(Constants.split).append("baseInfo").append(Constants.split).append(qidian).append(Constants.split).append(qi_LatLng.getLongitude())
                .append(Constants.split).append(qi_LatLng.getLatitude())
                .append(Constants.split).append(zhongdian).append(Constants.split).append(zhong_LatLng.getLongitude()).append(Constants.split).append(zhong_LatLng.getLatitude());
        body.setParam("content", builder.toString());
        HttpPush.getInstance().startRequest(getActivity(), body, WebUtil.newUrl + Constants.savesearchhistory, new ServerResponseListener() {
            @Override
            public void response(ResponseBody responseBody) {
            }
        });
    }

    private void putData(String qidian, String zhongdian, LatLonPoint qi_LatLng, LatLonPoint zhong_LatLng) {
        TransferHistoryManager.getInstance().setTransferHistoryInfo(getActivity(), qidian, qi_LatLng, zhongdian, zhong_LatLng);
    }

    @Override
    public void onResume() {
        // History is reloaded on every resume, so a pair saved in gotoDetail shows up when the
        // user returns from the detail screen.
        getHistoryData();
        super.onResume();
    }

    private void getHistoryData() {
        ArrayList<JSONObject> alllist = TransferHistoryManager.getInstance().getallTransferHistoryInfo(getActivity());
        list.clear();
        try {
            for (JSONObject object : alllist) {
                TransferBean transferBean = new TransferBean();
                // The keys must match those written by TransferHistoryManager, and LatLonPoint
                // takes latitude first, then longitude.
                LatLonPoint qi_latlon = new LatLonPoint(object.getDouble("starLat"), object.getDouble("starLng"));
                LatLonPoint zhong_latlon = new LatLonPoint(object.getDouble("endLat"), object.getDouble("endlan"));
                transferBean.setQi_latlon(qi_latlon);
                transferBean.setZhong_latlon(zhong_latlon);
                transferBean.setQidian(object.getString("startPoint"));
                transferBean.setZhongdian(object.getString("endPoint"));
                list.add(transferBean);
            }
        } catch (Exception e) {

        }
        // adapter is set in onCreateView, which runs before onResume, so it exists here.
        adapter.notifyDataSetChanged();
    }
}
