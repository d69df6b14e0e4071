/*
 * Draws one bus line's stops on an AMap map. The line and its ordered stops arrive as Parcelable
 * extras. Each stop with coordinates becomes a marker and a point of one blue polyline, and the
 * camera is fitted to those points. The lifecycle methods pass each activity event on to the
 * MapView, which it needs in order to draw and to free its resources.
 */
package com.zt.wbus.ui;

import android.graphics.Color;
import android.os.Bundle;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.zt.publicmodule.core.model.BusLine;
import com.zt.publicmodule.core.model.BusStop;
import com.zt.wbus.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 线路轨迹：在地图上按站序画出线路的站点与连线
 */
public class LineLocusByMapActivity extends BaseActivity {

    private MapView mMapView;
    private AMap mMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_line_locus_map, false);
        // Both extras are required: busLine gives the title, and stops is walked in its stored
        // order.
        BusLine busLine = getIntent().getParcelableExtra("busLine");
        ArrayList<BusStop> stops = getIntent().getParcelableArrayListExtra("stops");
        setTitle(busLine.getLineName());
        mMapView = (MapView) findViewById(R.id.line_locus_mapView);
        // The MapView gets the saved state before getMap is called, so the map is set up before
        // markers are added.
        mMapView.onCreate(savedInstanceState);
        mMap = mMapView.getMap();

        List<LatLng> latLngs = new ArrayList<LatLng>();
        ArrayList<MarkerOptions> markerOptionses = new ArrayList<MarkerOptions>();
        for (BusStop stop : stops) {
            // 没有坐标的站点不画
            if (stop.getWeidu() + stop.getJingdu() == 0) {
                continue;
            }
            LatLng latLng = new LatLng(stop.getWeidu(), stop.getJingdu());
            latLngs.add(latLng);
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.bus_stop_normal));
            // Each marker's title is the stop's order followed by its name, for example "3 " plus
            // the stop name.
            markerOptions.title(stop.getOrder() + " " + stop.getStopName());
            markerOptions.position(latLng);
            markerOptionses.add(markerOptions);
        }
        // When no stop has coordinates, nothing is drawn and the camera is left where it is. The
        // bounds builder is never built from an empty set.
        if (latLngs.size() > 0) {
            mMap.addMarkers(markerOptionses, true);
            mMap.addPolyline(new PolylineOptions().addAll(latLngs).width(10).color(Color.BLUE).visible(true));
            LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
            for (LatLng latLng : latLngs) {
                boundsBuilder.include(latLng);
            }
            // Fits every drawn stop on the screen with 100 pixels of padding on each side.
            mMap.moveCamera(CameraUpdateFactory.newLatLngBoundsRect(boundsBuilder.build(), 100, 100, 100, 100));
        }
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }
}
