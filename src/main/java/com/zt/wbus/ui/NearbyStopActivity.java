/*
 * Shows bus stops around the user on an AMap map. A single high-accuracy location fix, or the map
 * centre each time the camera stops moving, gives a point; initData queries stops in a square box
 * around it and updateNearStop drops a marker for each one. Every marker position is also added to
 * latLngs, and the location button fits the camera to all of them. Tapping a marker's info window
 * finds the stop whose name matches the marker title and opens its detail screen. MapView must
 * receive each Activity lifecycle call, which the overrides below forward.
 */
package com.zt.wbus.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.google.gson.GsonBuilder;
import com.zt.publicmodule.core.model.BusStop;
import com.zt.publicmodule.core.net.NetApi;
import com.zt.publicmodule.core.net.NetResponseListener;
import com.zt.publicmodule.core.net.NetResponseResult;
import com.zt.publicmodule.core.util.DisplayUtils;
import com.zt.wbus.R;
import com.zt.wbus.entity.NearByStopResult;

import java.util.ArrayList;
import java.util.List;

public class NearbyStopActivity extends Activity implements AMapLocationListener,
        AMap.OnInfoWindowClickListener, AMap.OnCameraChangeListener {

    private MapView mMapView;
    private AMap mMap;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption = null;
    /**
     * Stops from the latest successful query; each success replaces it. onInfoWindowClick searches
     * it by name, so it has to match the markers on screen.
     */
    private List<BusStop> nearbyStopList;
    /**
     * Positions of every marker added so far; updateNearStop only appends to it. changeCamera
     * builds its bounds from this list.
     */
    private List<LatLng> latLngs = new ArrayList<LatLng>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearby_stop);
        mMapView = (MapView) findViewById(R.id.near_stop_mapView);
        // MapView needs the saved state before getMap is called, or the map is not ready to use.
        mMapView.onCreate(savedInstanceState);
        mMap = mMapView.getMap();
        findViewById(R.id.curent_location).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button does nothing until at least one stop marker has been placed, so
                // changeCamera always has a point to build bounds from.
                if (latLngs.size() > 0) {
                    changeCamera();
                }
            }
        });
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        setTitle("周边站点");

        initLocation();


    }

    /**
     * Starts a one-shot location request, whose result arrives later in onLocationChanged. It also
     * turns on the map's own location dot and registers the camera listener, so later moves of the
     * map start new queries.
     */
    void initLocation() {
        mlocationClient = new AMapLocationClient(this);
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(this);
        //设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置只定位一次
        mLocationOption.setOnceLocation(true);
        //设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        // Runs asynchronously; nothing is queried until the fix comes back.
        mlocationClient.startLocation();

        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(1);//设置定位蓝点的Style
        mMap.setMyLocationStyle(myLocationStyle);//设置定位蓝点的Style

        mMap.setMyLocationEnabled(true);// 设置为true表示启动显示定位蓝点

        // 地图移动结束后重新查询周边站点
        mMap.setOnCameraChangeListener(this);
    }

    /**
     * Builds a square of plus or minus radius * 0.00001 degrees around the point and asks the
     * server for stops inside it. For example, radius 1000 gives 0.01 degrees, so longitude 114.30
     * and latitude 30.60 give 114.29 to 114.31 and 30.59 to 30.61. The arguments are passed as min
     * longitude, max latitude, max longitude, min latitude, in that order. Exceptions thrown while
     * sending the request are printed and dropped.
     */
    private void initData(double jingdu, double weidu) {
        double radius = 1000d;
        double radius_d = radius * 0.00001d;

        double leftTopLong = jingdu - radius_d;
        double leftTopLat = weidu - radius_d;
        double rightBottomLong = jingdu + radius_d;
        double rightBottomLat = weidu + radius_d;


        try {

            NetApi.queryNearByStationGroup(this, leftTopLong, rightBottomLat, rightBottomLong, leftTopLat, new NetResponseListener(this, true) {
                @Override
                protected void onSuccess(NetResponseResult response) {
                    String data = response.getJsonStr();
                    // Parses the raw JSON into NearByStopResult and keeps only its data list
                    // before redrawing markers.
                    NearByStopResult nearByStopResult = new GsonBuilder().create().fromJson(data, NearByStopResult.class);
                    nearbyStopList = nearByStopResult.getData();

                    updateNearStop();


                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void updateNearStop() {
        if (nearbyStopList != null && nearbyStopList != null && nearbyStopList.size() >0) {

            ArrayList<MarkerOptions> markerOptionses = new ArrayList<MarkerOptions>();
            for (int i = 0; i < nearbyStopList.size(); i++) {
                // LatLng takes latitude first, so the stop's lat and lng go in that order.
                LatLng desLatLng = new LatLng(nearbyStopList.get(i).getLat(), nearbyStopList.get(i).getLng());
                latLngs.add(desLatLng);

                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_mark));
                // The title is the stop name, which onInfoWindowClick later uses to find the stop
                // again.
                markerOptions.title(nearbyStopList.get(i).getStopName());
                markerOptions.position(desLatLng);

                markerOptionses.add(markerOptions);
            }
            mMap.addMarkers(markerOptionses, false);

            // The info-window listener is set only once markers exist; an empty result never
            // registers it.
            mMap.setOnInfoWindowClickListener(this);// 设置点击Windows事件
        }

    }

    /**
     * Fits the camera to every collected stop position. The Rect is used only to hold padding: 100
     * px on each side plus the toolbar height on top. For example, a 56 px toolbar gives 156 px of
     * top padding.
     */
    protected void changeCamera() {
        LatLngBounds.Builder b = new LatLngBounds.Builder();
        for (LatLng p : latLngs) {
            b.include(p);
        }
        LatLngBounds bounds = b.build();
        Rect rect = new Rect(100, 100 + DisplayUtils.sToolbarHeight, 100, 100);
        // newLatLngBoundsRect takes padding as left, right, top, bottom, which is why the Rect
        // fields are passed in that order rather than in Rect order.
        mMap.moveCamera(CameraUpdateFactory.newLatLngBoundsRect(bounds, rect.left, rect.right, rect.top, rect.bottom));
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Only a successful fix starts a query. Longitude goes first, as initData expects.
        if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
            Log.e("xwd", "long=" + aMapLocation.getLongitude());
            initData(aMapLocation.getLongitude(), aMapLocation.getLatitude());
        }
    }

    /**
     * Releases the location client and the map view together with the Activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mlocationClient.onDestroy();
        mMapView.onDestroy();
    }

    /**
     * AMap's MapView must get resume, pause and save-state calls from its Activity; each override
     * just forwards them.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * Matches the marker title to a stop name; with duplicate names, the first stop in the list
     * wins. Taps before any query has succeeded are ignored.
     */
    @Override
    public void onInfoWindowClick(Marker marker) {
        if (nearbyStopList == null) return;
        for (BusStop stop : nearbyStopList) {
            if (stop.getStopName().equals(marker.getTitle())) {
                Intent intent = new Intent(this, BusStopDetailActivity.class);
                intent.putExtra("busStop", stop);
                startActivity(intent);
                break;
            }
        }
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    /**
     * Each time the camera settles, stops are queried again around the new centre, longitude
     * first. A move made by changeCamera also ends here and starts a query.
     */
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        LatLng target = cameraPosition.target;
        Log.e("xwdm", target.latitude + "jinjin------" + target.longitude);
        this.initData(target.longitude, target.latitude);
    }
}
