/*
 * Draws a custom bus line on an AMap map. One request fetches the line's stops, and each stop's
 * coordinates are converted and collected. Pick-up and drop-off stops get markers, all points are
 * joined by a blue polyline, and the camera is fitted to them. The line is chosen by the
 * "stationLineId" intent extra read in onCreate. The MapView is created with the saved state, and
 * onResume, onPause, onSaveInstanceState and onDestroy are forwarded to it as the map view
 * requires.
 */
package com.zt.cbus.ui;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zt.cbus.R;
import com.zt.publicmodule.core.model.CStopBean;
import com.zt.publicmodule.core.model.CStopResult;
import com.zt.publicmodule.core.net.NetApi;
import com.zt.publicmodule.core.net.NetResponseListener;
import com.zt.publicmodule.core.net.NetResponseResult;
import com.zt.publicmodule.core.util.DisplayUtils;
import com.zt.wbus.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class StationPreviewActivity extends BaseActivity {

    private AMap mMap;
    private MapView mMapView;
    private String stationLineId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_station_preview_layout, true);

        // Null if the extra is missing; it is passed to the request as is.
        stationLineId = getIntent().getStringExtra("stationLineId");
        mMapView = (MapView) findViewById(R.id.mapView);
        mMapView.onCreate(savedInstanceState);
        // mMap is obtained after mMapView.onCreate and before initData, whose callback draws on
        // it.
        mMap = mMapView.getMap();
        setTitle(true, "线路详情");
        initData();
    }

    public void initData() {
        NetApi.getLineDetailMap(this, stationLineId, new NetResponseListener(this, false) {
            @Override
            protected void onSuccess(NetResponseResult response) {
                if (!TextUtils.isEmpty(response.getJsonStr())) {
                    Gson gson = new GsonBuilder().create();
                    CStopResult cStopResult = gson.fromJson(response.getJsonStr(), CStopResult.class);
                    // A null result, null data or an empty list draws nothing and leaves the map
                    // as it is.
                    if (cStopResult != null && cStopResult.getData() != null && cStopResult.getData().size() > 0) {
                        List<LatLng> latLngs = new ArrayList<LatLng>();
                        ArrayList<MarkerOptions> markerOptionses = new ArrayList<MarkerOptions>();
                        StringBuffer onsb = new StringBuffer();
                        StringBuffer offsb = new StringBuffer();
                        for (CStopBean cStop : cStopResult.getData()) {
                            // Stop coordinates are treated as GPS coordinates and converted to the
                            // map's coordinate system; a new converter is made for each stop.
                            CoordinateConverter converter = new CoordinateConverter(getContext());
                            // CoordType.GPS 待转换坐标类型
                            converter.from(CoordinateConverter.CoordType.GPS);
                            // sourceLatLng待转换坐标点
                            converter.coord(new LatLng(Double.valueOf(cStop.getWeidu()), Double.valueOf(cStop.getJingdu())));
                            // 执行转换操作
                            LatLng desLatLng = converter.convert();

                            // Every stop, marked or not, goes into latLngs, so the polyline and
                            // the camera fit cover all stops in response order.
                            latLngs.add(desLatLng);
                            MarkerOptions markerOptions = new MarkerOptions();
                            // Type "1" gets the up icon and type "2" the down icon. Stops of any
                            // other type add no marker.
                            if ("1".equals(cStop.getStopType())) {//上车点
                                markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.up_icon));
                                markerOptions.title(cStop.getStopName());
                                markerOptions.position(desLatLng);
                                onsb.append(cStop.getStopName() + ",");
                                markerOptionses.add(markerOptions);
                            } else if ("2".equals(cStop.getStopType())) {
                                markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.down_icon));
                                markerOptions.title(cStop.getStopName());
                                markerOptions.position(desLatLng);
                                offsb.append(cStop.getStopName() + ",");
                                markerOptionses.add(markerOptions);
                            }
                        }
                        mMap.addMarkers(markerOptionses, true);

                        // The polyline joins the points in list order, with width 10 and colour
                        // blue.
                        mMap.addPolyline(new PolylineOptions().
                                addAll(latLngs).width(10).color(Color.BLUE).visible(true));


                        // latLngs is non-empty here, since data had at least one entry and each
                        // entry adds one point.
                        changeCamera(latLngs);
                    }
                }
            }

            @Override
            protected void onFailure(Throwable error, String content) {
                if (content != null && !content.equals("")) {
                    Toast.makeText(StationPreviewActivity.this, content, Toast.LENGTH_SHORT).show();
                }
                super.onFailure(error, content);
            }
        });
    }

    @Override
    protected void handleTitleBarLeftButtonEvent() {
        super.handleTitleBarLeftButtonEvent();
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen directly through finish; other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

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
     * Fits the camera to the smallest bounds that hold every point, keeping the padding around it
     * clear.
     */
    protected void changeCamera(List<LatLng> latLngArr) {
        if (latLngArr != null) {
            LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
            for (LatLng latLng : latLngArr) {
                boundsBuilder.include(latLng);
            }
            // The only caller passes a non-empty list, so the bounds always hold at least one
            // point.
            LatLngBounds bounds = boundsBuilder.build();

            // The Rect only carries four paddings in pixels: 100 on the left and right, the
            // toolbar height plus 100 on top, and 300 dp converted to pixels at the bottom.
            Rect rect = new Rect(100, DisplayUtils.sToolbarHeight + 100, 100, DisplayUtils.dip2px(this, 300));
            mMap.moveCamera(CameraUpdateFactory.newLatLngBoundsRect(bounds, rect.left, rect.right, rect.top, rect.bottom));
        }
    }
}
