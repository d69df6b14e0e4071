/*
 * Shows one bus line's stops as a horizontally scrolling grid with live vehicle positions. The
 * user can pick a stop, switch direction, save the line and stop as a favourite, and turn an
 * arrival reminder on or off. Stops, vehicles and header data arrive in the starting Intent; after
 * that, a countdown timer drives repeated live-vehicle queries, and a direction switch reloads the
 * whole grid through initGridView. Location fixes, grid taps and internal updates all become
 * BusDetailHandler messages, and handleMessage applies them to currentBusStop, the adapter and the
 * scroll position. phone is loaded in onResume and is read by the favourite and reminder code.
 */
package com.zt.wbus.ui;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.zt.publicmodule.core.Constant.Constant;
import com.zt.publicmodule.core.database.BusDbHelper;
import com.zt.publicmodule.core.database.DatabaseHelper;
import com.zt.publicmodule.core.database.SettingPreference;
import com.zt.publicmodule.core.model.BusLine;
import com.zt.publicmodule.core.model.BusLineCollected;
import com.zt.publicmodule.core.model.BusLineDetail;
import com.zt.publicmodule.core.model.BusLive;
import com.zt.publicmodule.core.model.BusStop;
import com.zt.publicmodule.core.model.User;
import com.zt.publicmodule.core.net.NetApi;
import com.zt.publicmodule.core.net.NetResponseListener;
import com.zt.publicmodule.core.net.NetResponseResult;
import com.zt.publicmodule.core.net.ParseJSON;
import com.zt.publicmodule.core.util.CommonHandler;
import com.zt.publicmodule.core.util.DateUtils;
import com.zt.publicmodule.core.util.DeviceParams;
import com.zt.publicmodule.core.util.GetRingStore;
import com.zt.publicmodule.core.util.PubFun;
import com.zt.publicmodule.core.util.ValidateUtils;
import com.zt.publicmodule.core.widget.AdBannerManager;
import com.zt.publicmodule.core.widget.CustomDialog;
import com.zt.publicmodule.core.widget.CustomeNotification;
import com.zt.publicmodule.core.widget.LoadingDialog;
import com.zt.publicmodule.core.widget.NoticeDialog;
import com.zt.publicmodule.core.widget.XHorizontalScrollView;
import com.zt.wbus.R;
import com.zt.wbus.adapter.BusLineDetailAdapter2;
import com.zt.wbus.service.ArrivalService;
import com.zt.wbus.service.LoadService;
import com.zt.wbus.util.BusUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Implements MessageHandler so the codes sent through BusDetailHandler reach handleMessage, and
 * AMapLocationListener so each location fix reaches onLocationChanged.
 */
public class BusLineDetailActivity extends BaseActivity implements CommonHandler.MessageHandler, AMapLocationListener {

    /**
     * 收藏
     */
    private BusLineCollected collected;

    /**
     * 主线程handler
     */
    protected BusDetailHandler mHandler = new BusDetailHandler(this);
    /**
     * 刷新按钮
     */
    private ImageView refreshImage;
    /**
     * 刷新动画
     */
    private AnimationDrawable refreshAnim;
    /**
     * 网格view
     */
    protected GridView gridView;
    /**
     * gridView的父view
     */
    protected XHorizontalScrollView horizontalScroll;
    /**
     * 地图
     */
    protected ImageView mapImage;
    /**
     * Tapping this layout clears any user-chosen stop and asks the location client for a new fix.
     */
    protected LinearLayout mapLayout;
    /**
     * 收藏的图片
     */
    protected ImageView collectedImage;
    /**
     * 收藏的父layout
     */
    protected LinearLayout collectedLayout;
    /**
     * 时钟的图片
     */
    protected ImageView clockImage;
    /**
     * 时钟的父Layout
     */
    protected LinearLayout clockLayout;
    /**
     * 刷新的父layout
     */
    protected LinearLayout refreshLayout;
    /**
     * 往返方向图片
     */
    protected ImageView directionImage;
    /**
     * 往返方向的父layout
     */
    protected LinearLayout directionLayout;
    /**
     * clockImage的文本(撤消提醒和提醒我)
     */
    private TextView remind_text;
    /**
     * collectedImage的文本（收藏和已收藏）
     */
    private TextView fav_text;
    /**
     * 适配器
     */
    protected BusLineDetailAdapter2 adapter;

    /**
     * 屏幕的宽度
     */
    private int displayWidth;
    /**
     * 网格 宽度(每个格子的宽度)
     */
    private int colWidth;
    //最近站
    private TextView number_stop_left;
    //指定公交车是否在本站
    private TextView stop_desc;
    //第二辆车距离指定站台数目
    private TextView second_number_stop_left;
    //第二辆车的描述
    private TextView second_stop_desc;
    //指定公交车
    private TextView second_number_arrvied_desc;
    private TextView first_number_arrvied_desc;
    private TextView bus_line_name;
    //路线编号
    private String id2;
    private TextView launch_time;
    private TextView bus_price;

    private LoadingDialog loadingDialog;
    /**
     * Supplies the city code used by the favourite and reminder queries and the user whose phone
     * is read in onResume.
     */
    private SettingPreference perfer;

    /**
     * Header data for the current direction (end stops, first and last times, price) and the
     * fallback time text in setLiveBus; it is replaced on each successful direction switch.
     */
    private BusLineDetail BeBus;

    /************************************************
     *                 定位相关
     ************************************************/
    private String phone;
    /**
     * Copied from busStopList.size() just before each BusUtil.transformStop call, so the order
     * list is built for the direction currently shown.
     */
    private int busStopSize;
    /**
     * While either flag is true, the next location fix may pick the nearest stop as the selection;
     * both are cleared once a fix or initGridView settles on a stop.
     */
    private boolean isFirstLocation = true, isBackDirection = false;
    //是否由用户点击触发刷新
    private boolean isClickedRefresh = false;
    //用户是否手动选择了站点
    private boolean isUserSelectedStop = false;

    /*********************************************
     *   公交线路数据
     *********************************************/
    private BusLine busLine;
    /**
     * The selected stop; null means none is chosen, which disables the reminder button and makes
     * setLiveBus measure from index 0.
     */
    private BusStop currentBusStop;
    /**
     * Both lists start as the Intent extras and are replaced by freshly parsed lists after a
     * direction switch.
     */
    private List<BusStop> busStopList = new ArrayList<BusStop>();
    private List<BusLive> busLiveList = new ArrayList<BusLive>();

    //自动刷新(单位s) 0 为手动
    private boolean isManualRefresh;

    /**
     * 计数器
     */
    private MyCountDownTimer timer = null;

    /**
     * Main-thread handler used only for delayed tasks: stopping the refresh animation and
     * dismissing the loading dialog.
     */
    private Handler handler = new Handler();

    /**
     * Created in onCreate after initView; released in onDestroy.
     */
    private AMapLocationClient locationClient;

    /**
     * The nearest stop becomes the selection only when the user has not picked one, and only on
     * the first fix, the first fix after a direction switch or the fix that 定位 asks for. In every
     * other case only the displayed position marker moves.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A null fix or a stop the user picked by hand falls through to the else branch, which
        // only moves the position marker.
        if (aMapLocation != null && !isUserSelectedStop) {
            // The nearest stop is searched among the adapter's stops, so the adapter must already
            // hold the current direction's stops.
            BusStop nearbyStop = BusUtil.getNearbyStop(aMapLocation, adapter.getStops());
            //只在第一次或切换方向后定位到最近站
            if (isFirstLocation || isBackDirection) {
                // Both flags are cleared before the work below, so later fixes only move the
                // marker until the 定位 button or a direction switch sets one of them again.
                isFirstLocation = false;
                isBackDirection = false;
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (!isFinishing()) {
                    if (nearbyStop != null) {
                        currentBusStop = nearbyStop;
                        busStopSize = busStopList.size();
                        // The order list is derived from the stop count and the chosen stop's
                        // order, the same way STOP_CLICK and initGridView build it.
                        adapter.setOrderList(BusUtil.transformStop(busStopSize, currentBusStop.getOrder()));
                        // Posts LOCATION; handleMessage then marks the stop in the adapter,
                        // scrolls to it and posts UPDATE_INFO, which leads to COLLECTED and
                        // another bottom-bar refresh.
                        mHandler.handLocationToStop(nearbyStop);
                        updateBottomView();
                    } else {
                        // No stop was near enough, so the grid is only redrawn and the previous
                        // selection stays.
                        adapter.notifyDataSetChanged();
                    }
                    if (currentBusStop != null) {
                        currentBusStop.getStopName();
                    }
                    databaseHelper = getDatabaseHelper();
                }
            } else if (nearbyStop != null && !isFinishing()) {
                // Sends LOCATION_CURRENT, which changes only the adapter's displayed position and
                // not currentBusStop.
                mHandler.handLocationToCurrentStop(nearbyStop);
            }
        } else {
            BusStop nearbyStop = BusUtil.getNearbyStop(aMapLocation, adapter.getStops());
            if (nearbyStop != null && !isFinishing()) {
                mHandler.handLocationToCurrentStop(nearbyStop);
            }
        }
    }

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        loadingDialog = new LoadingDialog(this);
        perfer = new SettingPreference(databaseHelper);
        setContentView(R.layout.activity_bus_line_detail2, false, false);
        // With no auto-refresh setting (0), the timer still runs on a 15 second cycle, but in that
        // mode it only decides when a tapped refresh is allowed to query at once.
        adType = "2";
        //开始刷新读秒，分手动和自动两种
        int autoTime = preference.getAutoSetting();
        isManualRefresh = autoTime == 0;
        // Example: a setting of 0 gives isManualRefresh true and a 15 s timer; a setting of 30
        // gives isManualRefresh false and a 30 s timer that queries on every finish.
        autoTime = isManualRefresh ? 15 : autoTime;

        timer = new MyCountDownTimer(autoTime);
        Intent intent = getIntent();
        busLiveList = intent.getParcelableArrayListExtra("busLiveList");
        busStopList = intent.getParcelableArrayListExtra("busStopList");
        BeBus = (BusLineDetail) intent.getSerializableExtra("BeBus");
        // busStopList must be present in the Intent, because its size is read here without a null
        // check.
        busStopSize = busStopList.size();
        busLine = (BusLine) intent.getParcelableExtra("line");
        String currentStopName = intent.getStringExtra("stopName");
        id2 = intent.getStringExtra("id2");
        // The first stop whose name equals the passed stop name becomes the selection; if none
        // matches, currentBusStop stays null.
        for (int i = 0; i < busStopList.size(); i++) {
            BusStop busStop = busStopList.get(i);
            if (busStop.getStopName().equals(currentStopName)) {
                currentBusStop = busStop;
                break;
            }
        }

        // initView creates the adapter, so it must run before location starts: onLocationChanged
        // reads adapter.getStops().
        initView();//初始化view
        locationClient = new AMapLocationClient(this);
        locationClient.setLocationListener(this);
        locationClient.startLocation();
        String lineNo=busLine.getLineNo();
        AdBannerManager adbannerManager_top = new AdBannerManager(this, "2", lineNo);
        adbannerManager_top.startAd();
    }

    /**
     * 初始化view
     */
    private void initView() {
        // Binds all views and click listeners, creates the adapter, then lays out the grid and
        // fills the header; initGridView at the end also starts the timer.
        refreshImage = (ImageView) findViewById(R.id.line_detail_refresh);//刷新图片
        number_stop_left = (TextView) findViewById(R.id.number_stop_left);//最近车到达站数
        launch_time = (TextView) findViewById(R.id.launch_time);
        bus_price = (TextView) findViewById(R.id.bus_price);
        second_number_stop_left = (TextView) findViewById(R.id.second_number_stop_left);//最近车到达站数
        first_number_arrvied_desc = (TextView) findViewById(R.id.first_number_arrvied_desc);
        second_number_arrvied_desc = (TextView) findViewById(R.id.second_number_arrvied_desc);//指定公交车
        second_number_stop_left = (TextView) findViewById(R.id.second_number_stop_left);//指定公交车到达站数
        second_stop_desc = (TextView) findViewById(R.id.second_stop_desc);//第二辆车距离指定站台数目
        stop_desc = (TextView) findViewById(R.id.stop_desc);//第一辆车是否在本站
        bus_line_name = (TextView) findViewById(R.id.bus_line_name);//车名称
        refreshImage.setBackgroundResource(R.drawable.refresh_loading);
        refreshAnim = (AnimationDrawable) refreshImage.getBackground();
        // colWidth and displayWidth feed both the grid width calculation and the scroll offset in
        // scrollToCurrentStop.
        colWidth = (int) this.getResources().getDimension(R.dimen.bus_line_detail_grid_w);
        displayWidth = DeviceParams.screenWidth(this);
        horizontalScroll = (XHorizontalScrollView) findViewById(R.id.horizontal_view);
        gridView = (GridView) findViewById(R.id.line_detail_gridview);

        //方向
        directionImage = (ImageView) findViewById(R.id.line_detail_direction);
        directionLayout = (LinearLayout) findViewById(R.id.line_detail_direction_layout);
        directionLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                queryBusBack();
            }
        });
        //刷新
        refreshLayout = (LinearLayout) findViewById(R.id.line_detail_refresh_layout);
        refreshLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                isClickedRefresh = true;
                // If the timer is running and has counted at least Constant.USER_REFRESH seconds,
                // onFinish runs now and queries because of the flag. Otherwise the flag stays set
                // and the query waits for the next timer finish.
                if (timer.isStarting() && timer.getReleaseTime() >= Constant.USER_REFRESH) {
                    timer.onFinish();
                }
                refreshAnim.start();
                // The frame animation is stopped after 1000 ms, whatever happens to the query.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshAnim.stop();
                    }
                }, 1000);
                BusLineDetailActivity.this.startRotate();
            }
        });
        //定位
        mapImage = (ImageView) findViewById(R.id.line_detail_location);
        mapLayout = (LinearLayout) findViewById(R.id.line_detail_location_layout);
        mapLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The next fix chooses the stop nearest to the user, as the first one does.
                isFirstLocation = true;
                isUserSelectedStop = false;
                locationClient.startLocation();
            }
        });
        findViewById(R.id.map_mode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BusLineDetailActivity.this, LineLocusByMapActivity.class);
                intent.putExtra("busLine", busLine);
                // The map screen receives the adapter's stops, so it shows the direction currently
                // on screen.
                intent.putParcelableArrayListExtra("stops", adapter.getStops());
                startActivity(intent);
            }
        });
        findViewById(R.id.pay_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BusLineDetailActivity.this, RideActivity.class);
                startActivity(intent);
            }
        });
        fav_text = (TextView) findViewById(R.id.fav_text);
        remind_text = (TextView) findViewById(R.id.remind_text);
        //收藏
        collectedImage = (ImageView) findViewById(R.id.line_detail_collected);
        collectedLayout = (LinearLayout) findViewById(R.id.line_detail_collected_layout);
        collectedLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The favourite is toggled for the adapter's current stop, not for currentBusStop.
                BusStop busStop = adapter.getCurrentStop();
                if (busStop != null) {
                    if (databaseHelper == null) {
                        databaseHelper = DatabaseHelper.getHelper(BusLineDetailActivity.this);
                    }
                    // An empty phone is stored as "0". Result codes, as the toasts show: 1 now
                    // saved, 2 refused because a reminder is still on, 3 removed; any other value
                    // changes nothing.
                    int flag = BusDbHelper.troggleBusLineCollected(BusLineDetailActivity.this, databaseHelper, "218", busLine, busStop, (phone.equals("")) ? "0" : phone);
                    switch (flag) {
                        case 1:
                            collectedImage.setImageResource(R.drawable.line_detail_collected_press);
                            fav_text.setTextColor(Color.parseColor("#ff871d"));
                            Toast.makeText(BusLineDetailActivity.this, "已收藏", Toast.LENGTH_SHORT).show();
                            break;
                        case 2:
                            Toast.makeText(BusLineDetailActivity.this, "请先关闭提醒，再取消收藏", Toast.LENGTH_SHORT).show();
                            break;
                        case 3:
                            collectedImage.setImageResource(R.drawable.line_detail_collected);
                            fav_text.setTextColor(Color.parseColor("#444c59"));
                            Toast.makeText(BusLineDetailActivity.this, "收藏取消", Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            break;
                    }
                } else {
                    NoticeDialog.show(BusLineDetailActivity.this, "亲，先选择站点");
                }
            }
        });
        //提醒
        clockLayout = (LinearLayout) findViewById(R.id.line_detail_clock_layout);
        clockLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // A reminder needs a selected stop, because handleRemind and addCollect read
                // currentBusStop without a null check.
                if (currentBusStop == null) {
                    NoticeDialog.show(BusLineDetailActivity.this, "请先选择站点", false);
                } else {
                    handleRemind();
                }
            }
        });
        clockImage = (ImageView) findViewById(R.id.line_detail_clock);

        // The adapter receives mHandler, which is how grid taps come back to handleMessage as
        // STOP_CLICK and STOP_LONG_CLICK.
        adapter = new BusLineDetailAdapter2(this, mHandler);
        gridView.setAdapter(adapter);

        List<View> list = new ArrayList<View>();
        View view = LayoutInflater.from(this).inflate(R.layout.fragment_ad, null);//广告
        View viewNavi = LayoutInflater.from(this).inflate(R.layout.fragment_navi, null);
        // bus_line_name is set from busLine only here, so it keeps the first direction's name
        // after a switch.
        bus_line_name.setText(busLine.getLineName());
        list.add(view);
        list.add(viewNavi);
        findViewById(R.id.ad_Back1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The grid must be laid out before intiHead only in the sense that both need busLine and
        // BeBus from onCreate; both read fields that are filled before initView runs.
        initGridView();
        intiHead();
    }

    private void intiHead() {
        // Fills the header from BeBus; it is called again after each direction switch so the end
        // stops, times and price follow the new direction.
        TextView startStopName = (TextView) findViewById(R.id.startStopName);
        TextView endStopName = (TextView) findViewById(R.id.endStopName);
        startStopName.setText(BeBus.getStartStopName() + "");
        endStopName.setText(BeBus.getEndStopName() + "");
        launch_time.setText(BeBus.getFirstTime() + "-" + BeBus.getLastTime());
        // With no price the label still shows the prefix and unit with nothing between them.
        if (!TextUtils.isEmpty(BeBus.getPrice())) {
            bus_price.setText("票价-" + BeBus.getPrice() + "元");
        } else {
            bus_price.setText("票价-" + "元");
        }
        AppCompatImageView firstImageView = (AppCompatImageView) findViewById(R.id.secondSignal);
        AppCompatImageView secondImageView = (AppCompatImageView) findViewById(R.id.firstSignal);
        // Both signal images must hold AnimationDrawable drawables, otherwise these casts throw.
        AnimationDrawable firstAnimation = (AnimationDrawable) firstImageView.getDrawable();
        firstAnimation.start();
        AnimationDrawable secondAnimation = (AnimationDrawable) secondImageView.getDrawable();
        secondAnimation.start();
    }

    /**
     * 更新收藏与提醒
     */
    private void updateBottomView() {
        try {
            // Both a selected stop and a line are needed, because the favourite and reminder
            // lookups are keyed by line id, stop name, city code and phone.
            if (currentBusStop == null || busLine == null) {
                return;
            }
            String cityCode = perfer.getCityCode();
            //更新收藏
            if (BusDbHelper.isExistCollect(databaseHelper, busLine.getLineId(), currentBusStop.getStopName(), cityCode, (phone.equals("")) ? "0" : phone)) {
                collectedImage.setImageResource(R.drawable.line_detail_collected_press);
                fav_text.setTextColor(Color.parseColor("#ff871d"));
            } else {
                collectedImage.setImageResource(R.drawable.line_detail_collected);
                fav_text.setTextColor(Color.parseColor("#444c59"));
            }
            //更新提醒
            if (BusDbHelper.isExistRemind(databaseHelper, busLine.getLineId(), currentBusStop.getStopName(), cityCode, (phone.equals("")) ? "0" : phone)) {
                clockImage.setImageResource(R.drawable.bg_remind_on);
                remind_text.setTextColor(Color.parseColor("#ff871d"));
            } else {
                clockImage.setImageResource(R.drawable.bg_remind_off);
                remind_text.setTextColor(Color.parseColor("#444c59"));
            }
        } catch (Exception e) {
            //查询失败时保持原状态
        }
    }

    /**
     * 初始化网格
     */
    private void initGridView() {
        // The grid gets one column per stop. Example: displayWidth 1080, colWidth 120 and 5 stops
        // give width 600; that is less than 1140, so width becomes 1140 and each column 2160 / 9 =
        // 240.
        int groupColNum = busStopList.size();
        int width = colWidth * groupColNum;
        //站的数量过少，一屏也装不下
        if (groupColNum > 0 && width < (displayWidth + colWidth / 2)) {
            width = (displayWidth + colWidth / 2);
            gridView.setColumnWidth((displayWidth * 2) / (groupColNum * 2 - 1));
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
                ViewGroup.LayoutParams.MATCH_PARENT);
        gridView.setLayoutParams(params);
        gridView.setNumColumns(groupColNum);
        adapter.refreshBusStop(busStopList);
        adapter.refreshBusLive(busLiveList);
        // The bottom summary is computed from the adapter's vehicle list right after it is loaded,
        // so it does not wait for the first timer query.
        setLiveBus(adapter.getTempBuses());
        if (currentBusStop != null) {
            // The selection is matched again by name, so after a direction switch the stop stays
            // selected only if the other direction has a stop with the same name.
            boolean isHasCurStop = adapter.setCurrentStopName(currentBusStop.getStopName());
            if (!isHasCurStop) {
                currentBusStop = null;
                // With no match, the selection and the adapter's order list are cleared, so the
                // next location fix (isBackDirection is still true) can choose the nearest stop.
                adapter.orderList.clear();
            } else {
                currentBusStop = adapter.getCurrentStop();
                busStopSize = busStopList.size();
                adapter.setOrderList(BusUtil.transformStop(busStopSize, currentBusStop.getOrder()));
                updateBottomView();
            }
        }
        adapter.notifyDataSetChanged();
        if (currentBusStop != null) {
            // A stop kept from the Intent or the previous direction counts as chosen, so later
            // location fixes only move the marker.
            isFirstLocation = isBackDirection = false;
            scrollToCurrentStop();
        }
        // The timer is started here both on first load and after each direction switch.
        timer.start();
    }

    /**
     * 用户查询一次
     */
    private void queryBusLiveAll() {
        // With no selected stop the query sends 0, 0 as the coordinates.
        double longitude = 0, latitude = 0;
        if (currentBusStop != null) {
            longitude = currentBusStop.getJingdu();
            latitude = currentBusStop.getWeidu();
        }
        // The same timestamp string goes to the request and to the live-vehicle parser.
        final String time = PubFun.getCurrentTimeSecond() + "";
        // id2 is always the other direction: on success busLine becomes that direction and id2 the
        // one left, so a second switch comes back.
        NetApi.firstQueryBusLive(this, id2, "1", longitude, latitude, time, new NetResponseListener(this, true) {

            @Override
            public void onSuccess(NetResponseResult response) {
                BusLineDetail other = ParseJSON.paserBeBus(response);
                if (other != null) {
                    BusLine line = new BusLine();
                    line.setLineId(id2);
                    line.setLineNo(busLine.getLineNo());
                    line.setLineName(busLine.getLineName());
                    // Directions alternate between 0 and 1: 1 - 0 gives 1 and 1 - 1 gives 0.
                    line.setDirection(1 - busLine.getDirection());
                    line.setId2(other.getId2());
                    busLine = line;
                    id2 = other.getId2();
                    BeBus = other;
                    intiHead();
                }
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                busLiveList = ParseJSON.paserLiveForNearBy(response, time);
                databaseHelper = getDatabaseHelper();
                busStopList = ParseJSON.paserStop(response, BusLineDetailActivity.this, databaseHelper, busLine.getLineId());
                // initGridView rebuilds the grid, matches the selected stop again by name and
                // restarts the timer that queryBusBack paused.
                initGridView();
                setLiveBus(busLiveList);
            }

            @Override
            protected void onFailure(Throwable error, String content) {
                if (content != null && !content.equals("")) {
                    Toast.makeText(BusLineDetailActivity.this, content, Toast.LENGTH_SHORT).show();
                }
                if (BusLineDetailActivity.this != null && loadingDialog != null && !BusLineDetailActivity.this.isFinishing()) {
                    loadingDialog.dismiss();
                    // After a network problem the timer stays paused, so no automatic query runs
                    // until something else starts it, such as onResume calling onFinish.
                    if (!isNetworkProblem(error)) {
                        timer.restart();
                    }
                }
            }
        });
    }

    /**
     * 用户查询公交
     */
    private void queryBusLive() {
        double longitude = 0, latitude = 0;
        if (currentBusStop != null) {
            longitude = currentBusStop.getJingdu();
            latitude = currentBusStop.getWeidu();
        }
        final String time = PubFun.getCurrentTimeSecond() + "";
        // Refreshes vehicles only; the stop list and header stay as they are.
        NetApi.queryBusLive(this, busLine.getLineId(), longitude, latitude, time, new NetResponseListener(this, true) {

            @Override
            public void onSuccess(NetResponseResult response) {
                adapter.refreshBusLive(ParseJSON.paserLive(response, time));
                adapter.notifyDataSetChanged();
                // The countdown restarts only once the query comes back, so in auto mode the next
                // query is timed from the response and not from the request.
                timer.restart();
                setLiveBus(adapter.getTempBuses());
            }

            @Override
            protected void onFailure(Throwable error, String content) {
                if (content != null && !content.equals("")) {
                    Toast.makeText(BusLineDetailActivity.this, content, Toast.LENGTH_SHORT).show();
                }
                // On a network problem the timer is not restarted, which stops further automatic
                // queries.
                if (!isNetworkProblem(error)) {
                    timer.restart();
                }
            }
        });
    }

    /**
     * 返回方向
     */
    private void queryBusBack() {
        // The dialog is dismissed by queryBusLiveAll's callbacks or by the next
        // direction-switching location fix.
        loadingDialog.show();
        // Pausing stops the timer from firing a vehicle query for the old line id while the switch
        // is in flight.
        timer.pause();
        isBackDirection = true;
        // Clearing the user's choice lets the first fix after the switch pick the nearest stop in
        // the new direction.
        isUserSelectedStop = false;
        queryBusLiveAll();//更换方向了数据
    }

    @Override
    public void handleMessage(Message msg) {
        // Every message carries a BusStop in obj; only the codes below are acted on, and
        // COLLECTED_HINT falls to default and is ignored.
        BusStop busStop = (BusStop) msg.obj;
        switch (msg.what) {
            case BusDetailHandler.UPDATE_INFO:
                // UPDATE_INFO leads on to COLLECTED, so each stop change ends with
                // updateBottomView re-reading the favourite and reminder state.
                adapter.getNeaybyText();
                mHandler.handStopCollect(busStop);
                break;
            case BusDetailHandler.COLLECTED:
                updateBottomView();
                break;
            case BusDetailHandler.STOP_CLICK:
                // A hand-picked stop is locked against location fixes until the 定位 button or a
                // direction switch clears this flag.
                isUserSelectedStop = true;
                if (currentBusStop != null && !currentBusStop.getStopName().equals(busStop.getStopName())) {

                }
                currentBusStop = busStop;
                updateBottomView();
                busStopSize = busStopList.size();
                adapter.setOrderList(BusUtil.transformStop(busStopSize, currentBusStop.getOrder()));
                mHandler.handBusNeayby(busStop);
                adapter.setCurrentStop(busStop);
                scrollToCurrentStop();
                adapter.notifyDataSetChanged();
                // Both paths below query at once: either onFinish runs now and queries because
                // this flag is set, or the flag is cleared and queryBusLive is called directly.
                isClickedRefresh = true;
                // The loading dialog is shown for at most Constant.REFRESH_TIME ms and is not
                // shown twice if it is already up.
                if (!loadingDialog.isShowing()) {
                    loadingDialog.show();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog.dismiss();
                        }
                    }, Constant.REFRESH_TIME);
                }
                if (timer.isStarting() && timer.getReleaseTime() >= Constant.USER_REFRESH) {
                    timer.onFinish();
                } else {
                    isClickedRefresh = false;
                    queryBusLive();
                }
                break;
            case BusDetailHandler.STOP_LONG_CLICK:
                Intent intent = new Intent(this, BusStopDetailActivity.class);
                intent.putExtra("busStop", busStop);
                startActivity(intent);
                break;
            case BusDetailHandler.LOCATION_CURRENT:
                // Only the displayed position marker moves; the selected stop is unchanged.
                adapter.setDisplayCurrentStop(busStop);
                adapter.notifyDataSetChanged();
                break;
            case BusDetailHandler.LOCATION:
                //自动定位到当前站
                mHandler.handBusNeayby(busStop);
                adapter.setCurrentStop(busStop);
                adapter.notifyDataSetChanged();
                scrollToCurrentStop();
                break;
            default:
                break;
        }

    }

    /******************************************
     * 提醒业务
     ****************************************/
    /**
     * 处理提醒业务
     */
    public void handleRemind() {
        databaseHelper = getDatabaseHelper();
        // ArrivalService.currentCounts is the number of reminders the service is running; at most
        // three are allowed here.
        int count = ArrivalService.currentCounts;
        // The record is looked up by stop id, while the bottom bar looks records up by stop name.
        collected = BusDbHelper.querySingleCollect(databaseHelper, busLine.getLineId(), currentBusStop.getStopId(), perfer.getCityCode(), ("".equals(phone)) ? "0" : phone);
        if (collected != null && collected.isOpenService()) {//收藏的存在且已开启(取消提醒)
            CustomDialog.DialogListenerImpl impl = new CustomDialog.DialogListenerImpl() {
                @Override
                public void confirm() {
                    Iterator<Map.Entry<String, CustomeNotification>> it = Constant.noticeMap.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry<String, CustomeNotification> entry = it.next();
                        // Notification keys are comma-separated: the first field is parsed as the
                        // notification id, and the second and third fields joined must equal line
                        // id plus stop id. Example: a key "7,L1,S9" cancels notification 7 when
                        // lineId + stopId is "L1S9".
                        String id = entry.getKey().split(",")[1] + entry.getKey().split(",")[2];
                        if (id.equals(collected.getLineId() + collected.getStopId())) {
                            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                            // Only the first matching notification is cancelled and removed from
                            // the map.
                            manager.cancel(Integer.valueOf(entry.getKey().split(",")[0]));
                            Constant.removeNoticeMap(entry.getKey());
                            break;
                        }
                    }
                    collected.setOpenService(false);
                    // The record is saved with the current stop's order and sent to ArrivalService
                    // with openService false.
                    collected.setOrder(currentBusStop.getOrder());
                    remind_text.setTextColor(Color.parseColor("#444c59"));
                    BusDbHelper.updateCollect(databaseHelper, collected);
                    Intent intent = new Intent(BusLineDetailActivity.this, ArrivalService.class);
                    intent.putExtra("remind", collected);
                    startService(intent);
                    clockImage.setImageResource(R.drawable.bg_remind_off);
                    Toast.makeText(BusLineDetailActivity.this, "候车提醒已关闭", Toast.LENGTH_SHORT).show();
                }
            };
            Dialog dialog = new CustomDialog(this, R.style.MyDialog, "确定要取消提醒吗？", impl);
            dialog.show();
        } else if (collected != null && !collected.isOpenService()) {//收藏存在且未开启(设置提醒)
            // A saved favourite with its reminder off is turned on only while fewer than three
            // reminders run; it also marks the favourite icon as saved.
            if (count >= 3) {
                Toast.makeText(this, "最多允许开启三个提醒！", Toast.LENGTH_SHORT).show();
            } else {
                collected.setOpenService(true);
                collected.setOrder(currentBusStop.getOrder());
                BusDbHelper.updateCollect(databaseHelper, collected);
                Intent intent = new Intent(this, ArrivalService.class);
                intent.putExtra("remind", collected);
                startService(intent);
                clockImage.setImageResource(R.drawable.bg_remind_on);
                remind_text.setTextColor(Color.parseColor("#ff871d"));
                collectedImage.setImageResource(R.drawable.line_detail_collected_press);
                Toast.makeText(this, "候车提醒开启", Toast.LENGTH_SHORT).show();
            }
        } else if (collected == null && count < 3) {//收藏跟提醒都没有
            //保存收藏
            addCollect();
            //开启提醒
            Intent intent = new Intent(this, ArrivalService.class);
            intent.putExtra("remind", collected);
            startService(intent);
            clockImage.setImageResource(R.drawable.bg_remind_on);
            remind_text.setTextColor(Color.parseColor("#ff871d"));
            collectedImage.setImageResource(R.drawable.line_detail_collected_press);
            Toast.makeText(this, "候车提醒开启", Toast.LENGTH_SHORT).show();
        } else if (collected == null && count >= 3) {
            Toast.makeText(this, "最多允许开启三个提醒！", Toast.LENGTH_SHORT).show();
        }
    }

    public void addCollect() {
        //并收藏
        String cityCode = perfer.getCityCode();
        collected = new BusLineCollected();
        collected.setBusLine(busLine);
        collected.setCityCode(cityCode);
        collected.setCurrentStopName(currentBusStop.getStopName());
        collected.setDirection(busLine.getDirection());
        collected.setIsDeleted(0);
        collected.setJingdu(currentBusStop.getJingdu());
        // The last query time is the current date and time joined by a space.
        collected.setLastQueryTime(PubFun.getCurrentDate() + " " + PubFun.getCurrentTime());
        collected.setLineId(busLine.getLineId());
        collected.setOpenService(true);
        collected.setOrder(currentBusStop.getOrder());
        // An empty phone is saved as "0", matching the lookups elsewhere.
        collected.setPhone(("".equals(phone)) ? "0" : phone);
        collected.setQueryTimes(1);
        collected.setEarilierStop(0);
        collected.setSoundName("默认提示音");
        collected.setSoundPath(GetRingStore.getDefaultRingtoneUri(this, 4));
        collected.setStopId(currentBusStop.getStopId());
        collected.setUpload(0);
        collected.setVibrationCounts(0);
        collected.setWeidu(currentBusStop.getWeidu());
        BusDbHelper.addCollected(databaseHelper, collected);
    }

    private void scrollToCurrentStop() {
        // Posted to the scroll view rather than run at once, so it runs after the grid changes
        // made in the same pass.
        horizontalScroll.post(new Runnable() {
            public void run() {
                try {
                    int index = 0;
                    if (adapter.getCurrentStop() != null) {
                        // Example: colWidth 120, stop order 12 and displayWidth 1080 give 1440 +
                        // 60 - 1080 = 420; low orders give negative offsets such as order 2 giving
                        // -780.
                        index = (colWidth * adapter.getCurrentStop().getOrder()) + (colWidth / 2) - displayWidth;
                    } else {
                        // With no current stop the scroll goes to 0 and isBackDirection is set, so
                        // the next location fix can pick the nearest stop.
                        isBackDirection = true;
                    }
                    horizontalScroll.smoothScrollTo(index, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        databaseHelper = getDatabaseHelper();
        User user = perfer.getUser();
        // phone is first set here, and updateBottomView, the favourite toggle and handleRemind all
        // read it.
        phone = user.getPhone();
        List<BusLineCollected> list = BusDbHelper.queryaAllCollected(databaseHelper, "218", ("".equals(phone)) ? "0" : phone);
        // When the service reports no running reminders, every saved record still marked as on is
        // switched off, so the stored state matches the service.
        if (ArrivalService.currentCounts <= 0) {
            for (int i = 0; i < list.size(); i++) {
                BusLineCollected re = list.get(i);
                if (re != null && re.isOpenService()) {
                    re.setOpenService(false);
                    BusDbHelper.updateCollect(databaseHelper, re);
                }
            }
        }
        updateBottomView();
        // Calling onFinish directly queries at once in auto mode; in manual mode it restarts the
        // countdown and queries only if a tap is pending.
        timer.onFinish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing stops automatic queries while the screen is in the background; onResume starts
        // them again through onFinish.
        timer.pause();
    }


    @Override
    public void finish() {
        // The countdown is cancelled in finish so no query fires while the activity is closing.
        timer.cancel();
        super.finish();
    }

    @Override
    public void onDestroy() {
        horizontalScroll.removeAllViews();
        locationClient.onDestroy();
        // LoadService is started only for a user with a non-empty phone.
        if (ValidateUtils.isNotEmpty(phone)) {
            Intent intent = new Intent(this, LoadService.class);
            startService(intent);
        }
        super.onDestroy();
    }

    //刷新图片动画效果
    public void startRotate() {
        // A linear interpolator keeps the rotation at constant speed through the animation.
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.image_rotate);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        if (operatingAnim != null) {
            refreshImage.startAnimation(operatingAnim);
        }
    }

    /**
     * 设置指定线路公交车距我最近和次近的距离
     */
    void setLiveBus(List<BusLive> liveList) {
        // Finds the selected stop's index in busStopList by stop id; if none is selected or none
        // matches, the index stays 0.
        int currentStopIndex = 0;
        for (int i = 0; i < busStopList.size(); i++) {
            BusStop busStop = busStopList.get(i);
            if (busStop != null && busStop.getStopId() != null) {
                if (currentBusStop != null) {
                    if (currentBusStop.getStopId().equals(busStop.getStopId())) {
                        currentStopIndex = i;
                        break;
                    }
                }
            }
        }
        //最近时
        List<BusLive> tempLiveList = new ArrayList<>();
        if (liveList != null && liveList.size() > 0) {
            for (BusLive busLive : liveList) {
                // Keeps only vehicles whose order is at most index + 1, that is vehicles at or
                // before the selected stop.
                if (busLive.getOrder() <= (currentStopIndex + 1)) {
                    tempLiveList.add(busLive);
                }
            }
        }

        if (tempLiveList.size() > 0) {
            if (tempLiveList.size() < 2) {
                //只有一辆车，第二辆显示无数据
                if (tempLiveList.size() == 1) {
                    // Example: selected index 7 and a vehicle at order 5 give 7 - 5 + 1 = 3, shown
                    // as 3 站后; a vehicle at order 8 gives 0, shown as 已到站 or 将至.
                    int orderLeft = currentStopIndex - tempLiveList.get(0).getOrder() + 1;
                    if (orderLeft == 0) {
                        number_stop_left.setVisibility(View.GONE);//数字
                        first_number_arrvied_desc.setVisibility(View.VISIBLE);//第一辆车
                        first_number_arrvied_desc.setText("第一辆车");
                        if (tempLiveList.get(0).getArrived() == 1) {
                            stop_desc.setText("已到站");
                        } else {
                            stop_desc.setText("将至");
                        }
                    } else {
                        number_stop_left.setVisibility(View.VISIBLE);//第一辆车到达站数
                        first_number_arrvied_desc.setVisibility(View.VISIBLE);//第一辆车
                        stop_desc.setText("站后");
                        number_stop_left.setText("" + orderLeft);
                        first_number_arrvied_desc.setText("第一辆车抵达");
                    }
                    second_number_stop_left.setVisibility(View.GONE);
                    second_number_arrvied_desc.setVisibility(View.VISIBLE);
                    second_stop_desc.setVisibility(View.VISIBLE);
                    second_stop_desc.setText("无数据");
                    second_number_arrvied_desc.setText("第二辆车");
                }
            } else {
                // The last two kept entries are shown as the first and second vehicle, so the
                // result follows the order of the list passed in.
                BusLive busLiveOne = tempLiveList.get(tempLiveList.size() - 1);
                BusLive busLivetwo = tempLiveList.get(tempLiveList.size() - 2);
                number_stop_left.setVisibility(View.VISIBLE);
                stop_desc.setVisibility(View.VISIBLE);
                int orderLeft = currentStopIndex - busLiveOne.getOrder() + 1;
                int orderRight = currentStopIndex - busLivetwo.getOrder() + 1;
                // Example: index 4 with vehicles at orders 5 and 2 gives orderLeft 0 and
                // orderRight 3.
                if (orderLeft == 0) {//orderLeft表示公交车在哪站（0本站），busLiveOne.getArrived()==1表示到站但未离开
                    number_stop_left.setVisibility(View.GONE);//数字
                    first_number_arrvied_desc.setVisibility(View.VISIBLE);//第一辆车
                    first_number_arrvied_desc.setText("第一辆车");
                    if (busLiveOne.getArrived() == 1) {
                        stop_desc.setText("已到站");
                    } else {
                        stop_desc.setText("将至");
                    }
                } else {
                    number_stop_left.setVisibility(View.VISIBLE);//第一辆车到达站数
                    first_number_arrvied_desc.setVisibility(View.VISIBLE);//第一辆车
                    stop_desc.setText("站后");
                    number_stop_left.setText("" + orderLeft);
                    first_number_arrvied_desc.setText("第一辆车抵达");
                }
                if (orderRight == 0) {
                    second_number_stop_left.setVisibility(View.GONE);
                    second_number_arrvied_desc.setVisibility(View.VISIBLE);//第二辆车
                    second_number_arrvied_desc.setText("第二辆车");
                    if (busLivetwo.getArrived() == 1) {
                        second_stop_desc.setText("已到站");
                    } else {
                        second_stop_desc.setText("将至");
                    }
                } else {
                    second_number_stop_left.setVisibility(View.VISIBLE);//第二辆车到达站数
                    second_number_arrvied_desc.setVisibility(View.VISIBLE);//第二辆车
                    second_stop_desc.setText("站后");
                    second_number_stop_left.setText("" + orderRight);
                    second_number_arrvied_desc.setText("第二辆车抵达");
                }
            }
        } else {
            //没数据，设置为无数据
            second_number_stop_left.setVisibility(View.GONE);
            second_number_arrvied_desc.setVisibility(View.VISIBLE);
            second_stop_desc.setVisibility(View.VISIBLE);
            second_stop_desc.setText("无数据");
            second_number_arrvied_desc.setText("第二辆车");
            number_stop_left.setVisibility(View.GONE);//数字
            first_number_arrvied_desc.setVisibility(View.VISIBLE);//第一辆车
            first_number_arrvied_desc.setText("第一辆车");
            stop_desc.setVisibility(View.VISIBLE);
            // With no vehicle before the stop, the first line shows a time text derived from BeBus
            // if there is one, and 无数据 otherwise.
            String date = null;
            if (BeBus != null) {
                date = DateUtils.getBusLiveTime(BeBus.getBeBus());
            }
            if (!TextUtils.isEmpty(date)) {
                stop_desc.setText(date);
            } else {
                stop_desc.setText("无数据");
            }

        }

    }

    /**
     * 更新自己消息handler
     */
    public static class BusDetailHandler extends CommonHandler {

        /**
         * 更新位置信息
         */
        static final int UPDATE_INFO = 2;
        /**
         * 收藏提醒
         */
        static final int COLLECTED_HINT = 3;
        /**
         * 判断收藏
         */
        static final int COLLECTED = 4;

        /**
         * 站选中
         */
        static final int STOP_CLICK = 5;
        /**
         * 站长按
         */
        static final int STOP_LONG_CLICK = 6;
        /**
         * 定位站当前
         */
        static final int LOCATION_CURRENT = 9;

        /**
         * 定位站当前
         */
        static final int LOCATION = 10;

        /**
         * msgHandler is the activity, whose handleMessage receives every code sent here.
         */
        public BusDetailHandler(MessageHandler msgHandler) {
            super(msgHandler);
        }

        /**
         * 发送当前定位的站信息
         */
        public void handLocationToStop(BusStop busStop) {
            // Sent from onLocationChanged when a fix chooses the selected stop.
            Message msg = new Message();
            msg.obj = busStop;
            msg.what = LOCATION;
            sendMessage(msg);
        }


        /**
         * 发送当前定位的站信息
         */
        public void handLocationToCurrentStop(BusStop busStop) {
            // Sent for fixes that only move the position marker.
            Message msg = new Message();
            msg.obj = busStop;
            msg.what = LOCATION_CURRENT;
            sendMessage(msg);
        }


        /**
         * 处理收藏相关信息
         */
        public void handStopCollect(BusStop busStop) {
            // Sent from the UPDATE_INFO case, so it always follows a stop change.
            Message msg = new Message();
            msg.obj = busStop;
            msg.what = COLLECTED;
            sendMessage(msg);
        }

        /**
         * 处理收藏提醒信息
         */
        public void handStopCollectHint(BusStop busStop) {
            // COLLECTED_HINT has no case in handleMessage.
            Message msg = new Message();
            msg.obj = busStop;
            msg.what = COLLECTED_HINT;
            sendMessage(msg);
        }


        /**
         * 用户播放最近车(信息更新)
         */
        public void handBusNeayby(BusStop busStop) {
            // Sent from the STOP_CLICK and LOCATION cases.
            Message msg = new Message();
            msg.obj = busStop;
            msg.what = UPDATE_INFO;
            sendMessage(msg);
        }

        /**
         * 处理站选中事件
         */
        public void handStopClick(BusStop busStop) {
            // Passed to the adapter through its constructor; leads to a selection and an immediate
            // vehicle query.
            Message msg = new Message();
            msg.obj = busStop;
            msg.what = STOP_CLICK;
            sendMessage(msg);
        }

        /**
         * 处理站长按选中事件
         */
        public void handStopLongClick(BusStop busStop) {
            // Leads to BusStopDetailActivity for the pressed stop.
            Message msg = new Message();
            msg.obj = busStop;
            msg.what = STOP_LONG_CLICK;
            sendMessage(msg);
        }
    }

    /**
     * 自动刷新计数器
     */
    class MyCountDownTimer extends CountDownTimer {
        /*已计时的秒数*/
        private int releaseTime = 0;
        /*判断是否已经停止*/
        private boolean isStarting = true;

        public MyCountDownTimer(int autoTime) {
            // Converts seconds to milliseconds with a one-second tick. Example: 15 gives a 15000
            // ms countdown.
            super(autoTime * 1000, 1000);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            releaseTime++;
        }

        @Override
        public void onFinish() {
            isStarting = false;
            if (isManualRefresh) {
                // In manual mode the countdown starts again right away, so releaseTime keeps
                // measuring from the last cycle.
                timer.restart();
            }
            // The condition is true whenever a tap set isClickedRefresh, in either mode; the flag
            // is cleared so one tap leads to one query.
            if ((isManualRefresh && isClickedRefresh) || isClickedRefresh) {//用户手动刷新
                isClickedRefresh = false;
                queryBusLive();
            } else if (!isManualRefresh) {//用户设置自动刷新
                refreshAnim.start();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshAnim.stop();
                    }
                }, 1000);
                queryBusLive();
            }
        }

        /**
         * Cancels the countdown and clears the running flag, so taps no longer fire onFinish
         * early.
         */
        public void pause() {
            isStarting = false;
            this.cancel();
        }

        public boolean isStarting() {
            return isStarting;
        }

        public int getReleaseTime() {
            return releaseTime;
        }

        public void restart() {
            // The running countdown is cancelled before a new one starts, and the tick count goes
            // back to 0.
            this.cancel();
            releaseTime = 0;
            isStarting = true;
            this.start();
        }
    }
}
