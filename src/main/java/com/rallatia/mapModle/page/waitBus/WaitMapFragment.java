/*
 * Shows a map of bus stations near the user's position or the map center, with a circle marking
 * the chosen search radius. Enabling the location layer makes the map call activate, which builds
 * a one-shot location client; its fix is stored in Constants, draws the circle and starts a
 * station search. Later camera moves, radius changes and returned fixes all end in searchStation,
 * whose reply builds a myPoiOverlay that replaces markers inside the circle. The poiItems list set
 * by the overlay is what onInfoWindowClick later reads, through each marker's period, to open the
 * station's bus list.
 */
package com.rallatia.mapModle.page.waitBus;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.Appication.MyApplication;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.rendaTro.WebUtil;
import com.rallatia.ccelt.R;
import com.rallatia.ccelt.MainActivity;
import com.rallatia.ccelt.utils.Constants;
import com.rallatia.mapModle.view.LocalImage;
import com.permission_request.PermissionActivity;
import com.rentarex.HttpPush;
import com.rentarex.ReaquestBody.RequestBody;
import com.rentarex.ResponseBody.ResponseBody;
import com.rentarex.ServerResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WaitMapFragment extends Fragment implements AMapLocationListener, LocationSource, AMap.OnInfoWindowClickListener, AMap.OnMapClickListener {

    private View view;
    private Button button;
    private MapView mMapView;
    private AMap aMap;

    LocationSource.OnLocationChangedListener listener;
    private AMapLocationClient mlocationClient;
    /**
     * Search radius in meters; it sets both the circle's size and the distance cut-off for
     * markers, and starts at 500 to match the default button choice.
     */
    private double radius = 500;

    private RelativeLayout rodecondition_layout;//⾃定义路况布局开关
    private ImageView rode_img_hide, rode_img_show, position;
    private Circle circle;
    private myPoiOverlay poiOverlay;
    private ArrayList<HashMap<String, Object>> poiItems;
    /**
     * Incremented by every camera change and every new search; a reply is used only if no
     * increment happened after its request was sent.
     */
    private int searchSeq;//最近一次查询附近站点的序号
    /**
     * Low-alpha blue fill, so the map stays visible inside the search circle.
     */
    private final static int FILL_COLOR = Color.argb(10, 0, 0, 180);
    LocalImage local_image;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dengche_ditu_layout, container, false);
        mMapView = view.findViewById(R.id.map);
        // MapView needs each lifecycle call forwarded from the fragment; onCreate here pairs with
        // onResume, onPause, onSaveInstanceState and onDestroy below.
        mMapView.onCreate(savedInstanceState);
        rodecondition_layout = view.findViewById(R.id.roadcondition_layout);
        rode_img_hide = view.findViewById(R.id.roadcondition_img1);
        rode_img_show = view.findViewById(R.id.roadcondition_img2);
        position = view.findViewById(R.id.position);
        local_image = view.findViewById(R.id.local_image);

        // init must run before setListener, because setListener registers listeners on aMap, which
        // init obtains.
        init();
        setListener();

        return view;
    }

    private void init() {
        // The guard keeps a repeated call from moving the camera back or reinstalling the location
        // source.
        if (aMap == null) {
            aMap = mMapView.getMap();

            // Fixed starting view at zoom 16, shown until the first location fix moves the camera.
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(25.050000, 102.73333), 16));
            setUpMap();
        }
    }

    private void setUpMap() {
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // Transparent stroke and fill hide the accuracy circle, so only the custom icon marks the
        // user; the fragment draws its own search circle instead.
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.dingwei2));
        myLocationStyle.strokeWidth((float) 1.0);
        aMap.setMyLocationStyle(myLocationStyle);
        // The built-in button is off because the position ImageView gives the same return-to-me
        // action.
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        // Registering this fragment as the source makes the map call activate and deactivate to
        // start and stop positioning.
        aMap.setLocationSource(this);// 设置定位监听
        aMap.setMyLocationEnabled(true);// 显示定位层并可触发定位

    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            // An error code of 0 is a successful fix; any other value goes to the failure dialog.
            if (aMapLocation.getErrorCode() == 0) {
                Double geoLat = aMapLocation.getLatitude();
                Double geoLng = aMapLocation.getLongitude();
                // These shared static fields are what the position button checks; both still 0
                // means no fix has been stored yet.
                Constants.latitude = geoLat;
                Constants.longitude = geoLng;
                aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
                // Handing the fix to the map's listener draws the location icon at the fix.
                listener.onLocationChanged(aMapLocation);// 显示系统小蓝点

                //----------------地图添加覆盖物----------------------
                circle = aMap.addCircle(new CircleOptions()
                        .center(new LatLng(geoLat, geoLng))
                        .radius(radius)
                        .strokeColor(Color.parseColor("#F49C14"))
                        .fillColor(FILL_COLOR)
                        .strokeWidth(5));
                // A high z-index keeps the circle drawn above the markers.
                circle.setZIndex(30);
                //查周边
                searchStation(geoLat, geoLng);
            } else {
                String str = "定位失败";
                // The fragment may already be detached when the callback arrives, so the dialog is
                // shown only while an activity exists.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), str, Toast.LENGTH_SHORT).show();
                    new AlertDialog.Builder(getActivity())
                            .setMessage("定位失败，您可能没有打开网络。")
                            .setPositiveButton("去打开", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Opens the system settings screen so the user can turn on the
                                    // network.
                                    Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                                    getActivity().startActivity(intent);
                                }
                            })
                            .setNeutralButton("知道了", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                }
            }
        }
    }

    private void setListener() {
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                // Replies to searches started for an earlier camera position are dropped, so their
                // results cannot draw stations after the map has moved on.
                searchSeq++; // 地图移动时作废未完成的查询
                if (circle != null) {
                    // The circle follows the camera target during the drag, so it shows the area
                    // the next search will cover.
                    circle.setCenter(cameraPosition.target);
                }
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                System.out.println("=====777====>");
                // Clearing markers before the new search keeps stations from the old area off the
                // map while the request runs.
                removeFromMap2();// 移除除定位点以外的所有标记
                local_image.startAnim();
                // The search uses the final camera center, not the user's fix, so panning lets the
                // user look for stations elsewhere.
                searchStation(cameraPosition.target.latitude, cameraPosition.target.longitude);
            }
        });
        //弹框
        button = (Button) view.findViewById(R.id.dengche_ditu_xuanfukuang);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String[] stringItems = {"300米", "500米", "750米", "1000米",};
                new AlertDialog.Builder(getActivity()).setTitle("选择范围")
                        .setNegativeButton("取消", null).setItems(stringItems, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The chosen list index maps to a radius: 0 is 300, 1 is 500, 2 is 750 and
                        // 3 is 1000 meters, each also written to the button label.
                        switch (which) {
                            case 0:
                                button.setText("300米");
                                radius = 300;
                                setgaiquan();
                                break;
                            case 1:
                                button.setText("500米");
                                radius = 500;
                                setgaiquan();
                                break;
                            case 2:
                                button.setText("750米");
                                radius = 750;
                                setgaiquan();
                                break;
                            case 3:
                                button.setText("1000米");
                                radius = 1000;
                                setgaiquan();
                                break;
                        }
                    }
                }).show();
            }
        });
        //信息窗点击
        aMap.setOnInfoWindowClickListener(this);
        // 地图点击反应触发
        aMap.setOnMapClickListener(this);

        //路况
        rodecondition_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The visibility of the hide image serves as the toggle state; whichever image is
                // visible tells whether traffic is now off or on.
                if (rode_img_hide.getVisibility() == View.VISIBLE) {
                    rode_img_hide.setVisibility(View.GONE);
                    rode_img_show.setVisibility(View.VISIBLE);
                    aMap.setTrafficEnabled(true);// 显示实时交通状况
                } else {
                    rode_img_hide.setVisibility(View.VISIBLE);
                    rode_img_show.setVisibility(View.GONE);
                    aMap.setTrafficEnabled(false);// 关闭实时交通状况
                }
            }
        });
        //回到当前位置
        position.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no stored fix, the button asks for location permission and starts
                // positioning; otherwise it just moves the camera back to the stored fix at zoom
                // 16.
                if (Constants.latitude == 0 && Constants.longitude == 0) {
                    ((MainActivity) getActivity()).checkPermission(new PermissionActivity.CheckPermListener() {    //需要权限的代码块
                                                                       @Override
                                                                       public void superPermission() {
                                                                           mlocationClient.startLocation();
                                                                       }
                                                                   }
                            , R.string.about_permission, Manifest.permission.ACCESS_FINE_LOCATION);
                } else {
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Constants.latitude, Constants.longitude), 16));
                }

            }
        });
    }

    /**
     * Applies the new radius to the circle and searches again around its current center; before
     * the first fix there is no circle, so nothing happens.
     */
    private void setgaiquan() {
        if (circle != null) {
            LatLng ll = circle.getCenter();
            circle.setRadius(radius);
            circle.setZIndex(30);
            //查周边
            searchStation(ll.latitude, ll.longitude);
        }
    }

    /**
     * 根据范围和中心点查站点
     */
    private void searchStation(Double geoLat, Double geoLng) {
        RequestBody requestBody = new RequestBody();
        requestBody.setShowProgress(false);
        // The radius goes out in meters divided by 1000, so 500 is sent as "0.5".
        requestBody.setParam("radius", "" + radius / 1000);
        requestBody.setParam("lat", "" + geoLat);
        requestBody.setParam("lng", "" + geoLng);
        // Taking the sequence number after the increment ties this reply to this request; a later
        // search or camera move makes seq stale.
        final int seq = ++searchSeq;
        HttpPush.getInstance().startRequest(getActivity(), requestBody, WebUtil.newUrl + Constants.searchNearbyStation, new ServerResponseListener() {
            @Override
            public void response(ResponseBody responseBody) {
                if (seq != searchSeq) {
                    return;
                }
                if (responseBody.getCode() == 1) { //	1 请求成功
                    // The local list shadows the field; the overlay constructor copies it into the
                    // field that the info-window handler reads.
                    ArrayList poiItems = (ArrayList) responseBody.getMap().get("data");
                    // A new overlay is built per reply; it clears the old markers and places the
                    // new ones through addToMap.
                    poiOverlay = new myPoiOverlay(aMap, poiItems);
                    poiOverlay.addToMap();
                }
            }
        });
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        Intent intent = new Intent(getActivity(), WaitStationBusListActivity.class);
        intent.putExtra("bus_name", marker.getTitle());
        // Each marker's period was set to its list index plus one, so subtracting one finds its
        // entry; a period of 3 reads poiItems element 2.
        String gpsLng = "" + poiItems.get(marker.getPeriod() - 1).get("gpsLng");
        // Stores the gpsLat and gpsLng fields for the next screen, while marker placement uses
        // stationLat and stationLng.
        String gpsLat = "" + poiItems.get(marker.getPeriod() - 1).get("gpsLat");

        intent.putExtra("gpsLng", gpsLng);
        intent.putExtra("gpsLat", gpsLat);
        intent.putExtra("stationId", "" + poiItems.get(marker.getPeriod() - 1).get("stationId"));//getPeriod

        startActivity(intent);
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Tapping empty map hides every on-screen marker's info window.
        List<Marker> list = aMap.getMapScreenMarkers();
        for (int i = 0; i < list.size(); i++) {
            Marker marker = list.get(i);
            marker.hideInfoWindow();
        }
    }

    private class myPoiOverlay {
        /**
         * Grows from zero to full scale on both axes.
         */
        ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1);

        public myPoiOverlay(AMap amap, ArrayList<HashMap<String, Object>> poiItems) {
            // Writes the outer fragment's fields, so the map and station list handed to the
            // overlay become shared state for the whole fragment.
            aMap = amap;
            WaitMapFragment.this.poiItems = poiItems;
        }

        /**
         * 添加marker
         */
        public void addToMap() {
            // Without a circle there is no center or radius to filter by, so no markers are added.
            if (circle == null) {
                return;
            }
            try {
                // Any exception while clearing old markers is swallowed, so drawing the new set
                // still goes ahead.
                removeFromMap2();
            } catch (Exception e) {

            }

            LatLng getCenter = circle.getCenter();
            System.out.println("===== poiItems.size()====>" + poiItems.size());

            for (int i = 0; i < poiItems.size(); i++) {
                // 跳过范围外的站点
                double lineDistance = AMapUtils.calculateLineDistance(getCenter, new LatLng(Double.parseDouble("" + poiItems.get(i).get("stationLat")), Double.parseDouble("" + poiItems.get(i).get("stationLng"))));
                if (lineDistance > radius) {
                    continue;
                }
                // Markers keep their list index, not a count of drawn markers, so skipped stations
                // leave gaps in the period values.
                aMap.addMarker(getMarkerOptions(i));
            }
        }

        private MarkerOptions getMarkerOptions(int index) {
            return new MarkerOptions()
                    .position(new LatLng(Double.parseDouble("" + poiItems.get(index).get("stationLat")), Double.parseDouble("" + poiItems.get(index).get("stationLng"))))
                    .title(getTitle(index))
                    .snippet(getSnippet(index))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.station4))
                    .period(index + 1);
        }

        protected String getTitle(int index) {
            return (String) poiItems.get(index).get("stationName");
        }

        /**
         * Joins the comma-separated line names again with a line break after the name at each
         * index that is a non-zero multiple of 6; eight names a to h give "a,b,c,d,e,f,g" then a
         * break, then ",h".
         */
        protected String getSnippet(int index) {
            String lineNames = (String) poiItems.get(index).get("lineNames");
            String[] split = lineNames.split(",");
            String s = "";
            for (int i = 0; i < split.length; i++) {
                if (i != 0) {
                    s = s + ",";
                }
                s = s + split[i];

                if (i != 0 && i % 6 == 0) {
                    s = s + "\n";
                }

            }

            return s;
        }

    }

    /**
     * Removes the markers on screen but keeps any at the last known location, so the location icon
     * survives a refresh.
     */
    public void removeFromMap2() {
        if (mlocationClient != null && aMap != null) {
            AMapLocation aMapLocation = mlocationClient.getLastKnownLocation();

            List<Marker> list = aMap.getMapScreenMarkers();
            if (aMapLocation != null) {
                double geoLat = aMapLocation.getLatitude();
                double geoLng = aMapLocation.getLongitude();
                LatLng latLng = new LatLng(geoLat, geoLng);

                if (list == null || list.size() <= 0) {
                    return;
                }

                for (Marker marker : list) {
                    // Positions are compared through their string forms, so a marker is kept only
                    // when its coordinates print the same as the last fix.
                    if (("" + marker.getPosition()).equals("" + latLng) == false) {
                        marker.remove();
                    }
                }

            } else {
                // With no known location there is nothing to keep, so every on-screen marker is
                // removed.
                for (Marker marker : list) {
                    marker.remove();
                }
            }

        }
    }

    /**
     * 激活定位
     */
    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        // The listener is kept so onLocationChanged can pass fixes back to the map's location
        // layer.
        listener = onLocationChangedListener;
        if (mlocationClient == null) {
            // The privacy consent is set before the client is built; if building it throws,
            // activation ends and the client stays null.
            AMapLocationClient.updatePrivacyShow(getActivity(), true, true);
            AMapLocationClient.updatePrivacyAgree(getActivity(), true);
            try {
                mlocationClient = new AMapLocationClient(getActivity());
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
            //设置定位回调监听
            mlocationClient.setLocationListener(this);
            //设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

            //设置定位参数
            mLocationOption.setOnceLocation(true);
            mlocationClient.setLocationOption(mLocationOption);
            System.out.println("==========定位前");
            ((MainActivity) getActivity()).checkPermission(new PermissionActivity.CheckPermListener() {    //需要权限的代码块
                                                               @Override
                                                               public void superPermission() {
                                                                   mlocationClient.startLocation();
                                                               }
                                                           }
                    , R.string.about_permission, Manifest.permission.ACCESS_FINE_LOCATION);

            System.out.println("=========定位后");

        }

    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        // The client is destroyed and set to null, so the next activate builds a new one with
        // fresh options.
        listener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // Location is stopped before the map view is destroyed, so no late fix reaches a torn-down
        // map.
        deactivate();
        mMapView.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }
}
