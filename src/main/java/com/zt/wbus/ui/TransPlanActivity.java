/*
 * Shows the bus transfer plans held in the shared route result, one page per path in a ViewPager,
 * with the chosen path drawn on a MapView and its steps in a detail list. Choosing a page redraws
 * the map, refills the detail list and resets the "details" label on every page. Each page's
 * detail button slides the list in or out, and the title bar's right button shares the current
 * path as text. The MapView's lifecycle calls are passed on from the activity's own.
 */
package com.zt.wbus.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.RouteBusLineItem;
import com.zt.publicmodule.core.Constant.Constant;
import com.zt.publicmodule.core.widget.viewpagerindicator.IconPageIndicator;
import com.zt.wbus.R;
import com.zt.wbus.adapter.TransDetailAdapter;
import com.zt.wbus.adapter.TransPagerAdapter;
import com.zt.wbus.map.BusRouteOverlay;

import java.util.List;

public class TransPlanActivity extends BaseActivity {
    private ViewPager mViewPager;
    /**
     * Index of the path on screen; it starts from the "position" extra and is used for the map,
     * the detail list and sharing.
     */
    private int currentItem = 0;
    private MapView mMapView = null;
    private TransPagerAdapter mAdapter;
    private String destStopName;
    private BusRouteResult busRouteResult;
    private TransDetailAdapter transDetailAdapter;
    private ListView detailListView;
    /**
     * True while the detail list is open; it only decides the page label text in onPageSelected.
     */
    private boolean visibleFlag = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trans_detail, false);
        setTitle("换乘方案", R.drawable.trans_share_selector);
        initView();
        destStopName = getIntent().getStringExtra("destStopName");
        currentItem = getIntent().getIntExtra("position", 0);

        mMapView = (MapView) findViewById(R.id.mapView);
        // The MapView must get onCreate with the saved state before use; onResume, onPause,
        // onSaveInstanceState and onDestroy below pass on the rest.
        mMapView.onCreate(savedInstanceState);

        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        // The route result comes from the static holder in Constant rather than from the intent,
        // so it must be set there before this screen opens.
        busRouteResult = (BusRouteResult) Constant.getTransResults();
        mAdapter = new TransPagerAdapter(this, busRouteResult.getPaths());
        mViewPager.setAdapter(mAdapter);
        mAdapter.setOnDetailClick(new TransPagerAdapter.OnDetailClick() {
            @Override
            public void onClick(int position) {
                checkDetail();
            }
        });
        IconPageIndicator viewPagerIndicator = (IconPageIndicator) findViewById(R.id.iconPageIndicator);
        viewPagerIndicator.setViewPager(mViewPager);
        viewPagerIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setMap(busRouteResult.getPaths().get(position));
                currentItem = position;
                transDetailAdapter.setData(busRouteResult.getPaths().get(currentItem), destStopName);
                transDetailAdapter.notifyDataSetChanged();
                // Every page's label is set, not just the visible one, so whichever page is shown
                // matches the list's open or closed state.
                for (TextView tv : mAdapter.getMenuList()) {
                    if (!visibleFlag) {
                        tv.setText("详情");
                    } else {
                        tv.setText("关闭");
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // A nonzero position changes the page and goes through onPageSelected, which fills the map
        // and the list. Page 0 is already current, so it triggers no selection and both are filled
        // here directly.
        viewPagerIndicator.setCurrentItem(currentItem);
        if (currentItem == 0) {
            setMap(busRouteResult.getPaths().get(currentItem));
            transDetailAdapter.setData(busRouteResult.getPaths().get(currentItem), destStopName);
        }
    }

    private void initView() {
        transDetailAdapter = new TransDetailAdapter(this);
        detailListView = (ListView) findViewById(R.id.trans_listview);
        detailListView.setAdapter(transDetailAdapter);
    }

    /**
     * Builds one clause per bus line of each step: the boarding station, the line name and the
     * alighting station, each clause ending in a comma. Steps with no bus lines add nothing, so a
     * path without bus lines gives an empty string. Two bus steps give two clauses joined in
     * order.
     */
    public String getTransDetail(BusPath busPath) {
        String busName = "";
        List<BusStep> steps = busPath.getSteps();
        for (BusStep busStep : steps) {
            List<RouteBusLineItem> lineItems = busStep.getBusLines();
            for (RouteBusLineItem routeBusLineItem : lineItems) {
                busName += "从" + routeBusLineItem.getDepartureBusStation().getBusStationName() + "乘坐" + routeBusLineItem.getBusLineName() + "，在" + routeBusLineItem.getArrivalBusStation().getBusStationName() + "下车,";
            }
        }
        return busName;
    }

    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * Slides the list up from one list height below its place to its place over 500 ms; used when
     * opening.
     */
    protected Animation getOptListViewOutAnimation() {
        TranslateAnimation outAnimation = new TranslateAnimation(0, 0, detailListView.getHeight(), 0);
        outAnimation.setDuration(500);
        return outAnimation;
    }

    /**
     * Slides the list from its place down by its own height over 500 ms; used when closing.
     */
    protected Animation getOptListViewInAnimation() {
        TranslateAnimation outAnimation = new TranslateAnimation(0, 0, 0, detailListView.getHeight());
        outAnimation.setDuration(500);
        return outAnimation;
    }


    /**
     * When the list is visible, it plays the slide-down and sets it to GONE only when the
     * animation ends, so the slide can be seen. Otherwise it makes the list visible and attaches
     * the slide-up to run on the next draw. visibleFlag follows either change.
     */
    void checkDetail() {
        if (detailListView.getVisibility() == View.VISIBLE) {
            Animation aniIn = getOptListViewInAnimation();
            aniIn.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    detailListView.setVisibility(View.GONE);
                }
            });
            detailListView.startAnimation(aniIn);
            visibleFlag = false;
        } else {
            detailListView.setVisibility(View.VISIBLE);
            detailListView.setAnimation(getOptListViewOutAnimation());
            visibleFlag = true;
        }
    }

    /**
     * Clears everything on the map, then draws the path between the result's start and target
     * points and zooms to fit the route.
     */
    void setMap(BusPath busPath) {
        mMapView.getMap().clear();
        BusRouteOverlay busrouteOverlay = new BusRouteOverlay(this, mMapView.getMap(), busPath, busRouteResult.getStartPos(),
                busRouteResult.getTargetPos());
        busrouteOverlay.removeFromMap();
        busrouteOverlay.addToMap();
        busrouteOverlay.zoomToSpan();
    }

    @Override
    protected void handleTitleBarRightButtonEvent() {
        // The instanceof test is false when busRouteResult is null, so nothing is shared then; the
        // base handling runs in both cases.
        if (busRouteResult instanceof BusRouteResult) {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_SUBJECT, "分享");
            // The shared text is the detail of the current path followed by a fixed suffix with a
            // download link.
            share.putExtra(Intent.EXTRA_TEXT, getTransDetail(busRouteResult.getPaths().get(currentItem)) + "--来自智能公交http://download.example/download?channelId=CHANNEL_ID");
            share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(Intent.createChooser(share, "分享到"));
        }
        super.handleTitleBarRightButtonEvent();
    }
}
