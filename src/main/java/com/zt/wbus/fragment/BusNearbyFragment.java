/*
 * Drives a home screen with three tabs (nearby stops, route planning, favourite lines) that all
 * share one pull-to-refresh XListView; choosing a tab swaps that list's adapter rather than
 * showing the pager's own pages. Data loading is handed to NearByDadaManager and
 * FavoriteDataManager, which report progress back through the CommonHandler as the message codes
 * below, and handleMessage turns those codes into panel visibility and popups. Route planning
 * takes start and end points from the current location, from picker activities via
 * onActivityResult, or from saved history, and runs an asynchronous AMap bus route search whose
 * callback fills LinePlanAdapter. Two tab strips, one in the list header and one floating, are
 * kept on the same page, and scroll tracking decides which of them is visible. Wait reminders for
 * favourites are switched by updating the stored row and starting ArrivalService.
 */
package com.zt.wbus.fragment;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.zt.publicmodule.core.Constant.Constant;
import com.zt.publicmodule.core.database.BusDbHelper;
import com.zt.publicmodule.core.database.SettingPreference;
import com.zt.publicmodule.core.model.BusLine;
import com.zt.publicmodule.core.model.BusLineCollected;
import com.zt.publicmodule.core.model.BusStop;
import com.zt.publicmodule.core.model.MessageEvent;
import com.zt.publicmodule.core.model.Nearby;
import com.zt.publicmodule.core.model.Transfer;
import com.zt.publicmodule.core.util.CommonHandler;
import com.zt.publicmodule.core.util.DisplayUtils;
import com.zt.publicmodule.core.util.PubFun;
import com.zt.publicmodule.core.util.ToastUtils;
import com.zt.publicmodule.core.util.ValidateUtils;
import com.zt.publicmodule.core.widget.CustomDialog;
import com.zt.publicmodule.core.widget.CustomeNotification;
import com.zt.publicmodule.core.widget.DialogWaiting;
import com.zt.publicmodule.core.widget.HeadAdView;
import com.zt.publicmodule.core.widget.NoticeDialog;
import com.zt.publicmodule.core.widget.XListView;
import com.zt.wbus.R;
import com.zt.wbus.adapter.BusCollectedAdapter;
import com.zt.wbus.adapter.LinePlanAdapter;
import com.zt.wbus.adapter.NearByAdapter;
import com.zt.wbus.model.FavoriteDataManager;
import com.zt.wbus.model.NearByDadaManager;
import com.zt.wbus.service.ArrivalService;
import com.zt.wbus.ui.BusQueryActivity;
import com.zt.wbus.ui.BusStopDetailActivity;
import com.zt.wbus.ui.NearbyStopActivity;
import com.zt.wbus.ui.RemindSettingsActivity;
import com.zt.wbus.ui.SelectCityActivity;
import com.zt.wbus.ui.TransPlanActivity;
import com.zt.wbus.util.BusUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Receives its own handler messages through CommonHandler.MessageHandler and reacts to the route
 * planning adapter's swap button through LinePlanAdapter.LineOnChangeListener.
 */
public class BusNearbyFragment extends BaseFragment implements
        CommonHandler.MessageHandler, LinePlanAdapter.LineOnChangeListener {
    /**
     * Message codes for handleMessage; the data managers and this class send them through the
     * shared handler.
     */
    public static final int SUCCESS = 3;
    public static final int FAIL = 4;
    public static final int UPDATE_WEATHER = 5;
    public static final int FIRST_FAIL = 6;
    public static final int FIRST_SUCCESS = 7;
    public static final int LOADING_ERROR = 8;
    public static final int LOAD_NO_DATA = 9;
    public static final int LOAD_WITH_DATA = 10;
    public static final int REFRESH_SUCESS = 11;
    public static final int DIALOG_DIS = 0;
    public static final int GET_DATA = 2;
    /**
     * Assigned in onCreateView and later used to register and unregister the broadcast receiver,
     * so those calls depend on onCreateView having run.
     */
    public Context mContext;

    private SettingPreference perfer;
    private NearByDadaManager nearByDadaManager;
    private FavoriteDataManager favoriteDataManager;
    private NearByAdapter nearByAdapter;
    private BusCollectedAdapter busCollectedAdapter;
    /**
     * False while the fragment is hidden (set in onHiddenChanged), so refresh popups appear only
     * while it is visible.
     */
    private boolean show = true;
    private RelativeLayout refreshDateFail;
    private RelativeLayout loadingData;
    /**
     * Built over this fragment, so messages from the data managers reach handleMessage on the UI
     * thread.
     */
    private Handler handler = new CommonHandler(this);
    private RelativeLayout titleLayout;
    /**
     * Y of the previous touch event; the touch listener resets it on every move, so it measures
     * the change between events, not since the finger went down.
     */
    private float startY = 0;
    /**
     * Index of the selected tab: 0 nearby, 1 route planning, 2 favourites; it picks both the click
     * handler and the refresh action.
     */
    private int currentAdapterIndex = 0;
    private DialogWaiting dialogWaiting;
    private LinePlanAdapter linePlanAdapter;
    private XListView listView;
    private View footView;
    private TextView loadingDataText;
    /**
     * Route start and end; a search is started only when both are non-null.
     */
    private LatLng fromLatLng;//from的经纬度
    private LatLng toLatLng;//to的经纬度
    private RouteSearch routeSearch;
    private LinearLayout homeTab;//滑动出现的工具栏
    private LinearLayout homeListTab;//没有滚出去的工具栏
    private boolean isDown = false;//是否下拉
    /**
     * Estimated pixels the list has scrolled, written by NearbyScrollListener and read by the
     * touch listener.
     */
    private int scrollHeight = 0;
    private ViewPager homePager;//常驻工具栏viewpager
    private ViewPager listPager;//可滚动工具栏viewpager
    private RelativeLayout titleSearchRelative;

    @Override
    public void handleMessage(Message msg) {
        // 这里已经在UI线程中,可以操作界面
        try {
            switch (msg.what) {
                // Despite its name this code shows the loading panel with the locating text.
                case DIALOG_DIS:
                    loadingData.setVisibility(View.VISIBLE);
                    loadingDataText.setText("正在定位 ...");
                    break;
                case GET_DATA:
                    loadingDataText.setText("正在获取数据...");
                    break;
                case LOAD_WITH_DATA:
                    loadingData.setVisibility(View.GONE);
                    break;
                case LOAD_NO_DATA:
                    loadingDataText.setText("暂无数据");
                    loadingData.setVisibility(View.VISIBLE);
                    break;
                case FIRST_FAIL:
                    loadingData.setVisibility(View.GONE);
                    refreshDateFail.setVisibility(View.VISIBLE);
                    break;
                case FIRST_SUCCESS:
                    loadingData.setVisibility(View.GONE);
                    refreshDateFail.setVisibility(View.GONE);
                    break;
                // Also ends the list's refresh and load-more indicators, so a pull-to-refresh
                // spinner stops only when this code arrives.
                case SUCCESS:
                    loadingData.setVisibility(View.GONE);
                    refreshDateFail.setVisibility(View.GONE);
                    titleLayout.setVisibility(View.VISIBLE);
                    this.listView.stopRefresh();
                    this.listView.stopLoadMore();
                    if (show) {
                        NoticeDialog.systemShow(getActivity(), "刷新成功", 0); //添加系统消息
                    }
                    break;
                case FAIL:
                    // 移除定位刷新图标/显示首页刷新失败界面
                    loadingData.setVisibility(View.GONE);
                    refreshDateFail.setVisibility(View.VISIBLE);
                    titleLayout.setVisibility(View.VISIBLE);
                    if (show) {
                        NoticeDialog.systemShow(getActivity(), "刷新失败", -1);
                    }
                    break;

                case REFRESH_SUCESS:
                    if (show) {
                        NoticeDialog.systemShow(getActivity(), "刷新成功", 0);
                    }
                    break;
                // The message text is read from the "error" key of the message's data bundle.
                case LOADING_ERROR:
                    loadingData.setVisibility(View.GONE);
                    refreshDateFail.setVisibility(View.VISIBLE);
                    if (show) {
                        NoticeDialog.alert(getActivity(), msg.getData().getString("error"));
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, Bundle savedInstanceState) {
        // The views below must be bound before the data managers are built, because those managers
        // receive the list view and the handler.
        View view = getViews(inflater, R.layout.fragment_bus_nearby, container, false);
        mContext = getActivity();

        perfer = new SettingPreference(databaseHelper);
        titleLayout = (RelativeLayout) view.findViewById(R.id.title_layout);
        homeTab = (LinearLayout) view.findViewById(R.id.homeTab);
        refreshDateFail = (RelativeLayout) view.findViewById(R.id.refresh_data);
        loadingData = (RelativeLayout) view.findViewById(R.id.loading_data);
        loadingDataText = (TextView) view.findViewById(R.id.loading_data_text);


        listView = (XListView) view.findViewById(R.id.xListView);
        footView = getActivity().getLayoutInflater().inflate(R.layout.foot_trans_lineplan_history, null);
        // Footer under the route history; tapping it deletes every saved query and empties the
        // adapter only if the database delete reports success.
        footView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //删除全部历史查询
                if (BusDbHelper.deleteTransAll(databaseHelper)) {
                    linePlanAdapter.clearList();
                    linePlanAdapter.notifyDataSetChanged();
                }
            }
        });
        // Raw positions include header rows, so each branch subtracts a fixed offset before
        // indexing its adapter; favourites use an offset of two, the other tabs one.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (currentAdapterIndex == 0) {
                    neayByAdapterClick(position - 1);
                } else if (currentAdapterIndex == 1) {
                    linePlanAdapterClick(position - 1);
                } else if (currentAdapterIndex == 2) {
                    favoriteAdapterClick(position - 2);
                }
            }
        });
        // Returns true on every tab, so a long press is never delivered as a click as well; only
        // the favourites tab acts on it.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                if (currentAdapterIndex == 2) {
                    final int index = position;
                    CustomDialog.DialogListenerImpl listen = new CustomDialog.DialogListenerImpl() {
                        @Override
                        public void confirm() {
                            // Same offset of two as the favourites click, so the long-pressed row
                            // maps to the same entry.
                            BusLineCollected collect  = busCollectedAdapter.getList().get(index - 2);
                            //删除之前先关闭后台通知
                            Set<Map.Entry<String, CustomeNotification>> set = Constant.noticeMap.entrySet();
                            for (Map.Entry<String, CustomeNotification> entry : set) {
                                String str = entry.getKey().split(",")[1] + entry.getKey().split(",")[2];
                                if (str.equals(collect.getLineId() + collect.getStopId())) {
                                    NotificationManager manager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
                                    manager.cancel(Integer.valueOf(entry.getKey().split(",")[0]));
                                    Constant.removeNoticeMap(entry.getKey());
                                }
                            }
                            BusDbHelper.deleteSingleCollected(databaseHelper,collect);
                            // Reloads the favourites list so the deleted row disappears.
                            favoriteDataManager.refresh();
                            // Captured before openService is cleared, because the check below
                            // needs the state from before the delete.
                            boolean reminding = collect.isOpenService();
                            collect.setOpenService(false);
                            BusDbHelper.updateCollect(databaseHelper, collect);
                            // The service is started after the row is updated, so it receives the
                            // collection with openService false. Each start toggles a reminder, so
                            // only a reminder that is on is sent to be switched off.
                            Intent intent = new Intent(getActivity(), ArrivalService.class);
                            intent.putExtra("remind", collect);

                            if (reminding) getActivity().startService(intent);
                        }
                    };
                    Dialog dialog = new CustomDialog(getActivity(), R.style.MyDialog, "确定要删除收藏吗？", listen);
                    dialog.show();
                }
                return true;
            }
        });
        // 设置是否能加载更多和刷新
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);

        initTitleLayout(view);
        initHeader(listView);
        initFloatTab(view);

        // Each nearby row offers two direction buttons: the first queries direction 0 with
        // lineId0, the second direction 1 with lineId1.
        nearByAdapter = new NearByAdapter(mContext, new NearByAdapter.LayoutClickListener() {
            @Override
            public void onLayoutOnListener(Nearby nearTotal) {
                BusLine busLine = new BusLine();
                busLine.setDirection(0);
                busLine.setLineId(nearTotal.getLineId0());
                busLine.setLineName(nearTotal.getLineName());

                if (busLine != null) {
                    BusUtil.query(getActivity(), busLine, nearTotal.getStopName(), nearTotal.getJingdu(), nearTotal.getWeidu(), databaseHelper);
                }
            }

            @Override
            public void onLayoutOffListener(Nearby nearTotal) {
                BusLine busLine = new BusLine();
                busLine.setDirection(1);
                busLine.setLineId(nearTotal.getLineId1());
                busLine.setLineName(nearTotal.getLineName());
                if (busLine != null) {
                    BusUtil.query(getActivity(), busLine, nearTotal.getStopName(), nearTotal.getJingdu(), nearTotal.getWeidu(), databaseHelper);
                }
            }
        });
        linePlanAdapter = new LinePlanAdapter(getActivity());
        linePlanAdapter.setStartName("我的位置");
        linePlanAdapter.setLineOnChangeListener(this);
        // Favourite row callbacks refuse settings and deletion while the reminder is on; the user
        // must switch it off first.
        busCollectedAdapter = new BusCollectedAdapter(getActivity(), new BusCollectedAdapter.GroupImageOnClickListener() {

            @Override
            public void onSetOnClickListener(BusLineCollected collect) {
                if (collect.isOpenService()) {
                    Toast.makeText(getActivity(), "请先关闭提醒，再进行设置", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    Intent setIntent = new Intent(getActivity(),
                            RemindSettingsActivity.class);
                    setIntent.putExtra("remind", collect);
                    startActivity(setIntent);
                }
            }

            @Override
            public void onImageListener(BusLineCollected collect, ImageView imageView) {
                handleDetail(collect, imageView);
            }

            @Override
            public void onDelOnClickListener(BusLineCollected collect) {
                databaseHelper = getDatabaseHelper();
                if (collect.isOpenService()) {
                    Toast.makeText(getActivity(), "请先关闭提醒，再进行删除", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    BusDbHelper.deleteSingleCollected(databaseHelper, collect);
                    Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
                }
            }
        });

        nearByDadaManager = new NearByDadaManager(mContext, listView, nearByAdapter, handler, databaseHelper);
        favoriteDataManager = new FavoriteDataManager(mContext, listView, busCollectedAdapter, handler, databaseHelper);
        // Loads favourites up front, although the list starts on the nearby adapter, which matches
        // the default tab index 0.
        favoriteDataManager.refresh();
        listView.setAdapter(nearByAdapter);
        listView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                Log.e("xwd", "listView onRefresh");
                EventBus.getDefault().post(
                        new MessageEvent(0));
                if (currentAdapterIndex == 0) {
                    nearByDadaManager.refresh(NearByDadaManager.WHAT_DID_REFRESH);
                } else if (currentAdapterIndex == 1) {
                    Message msg = new Message();
                    msg.what = SUCCESS;
                    handler.sendMessageDelayed(msg, 200);
                } else if (currentAdapterIndex == 2) {
                    favoriteDataManager.refresh();
                }
            }

            @Override
            public void onLoadMore() {

            }
        });

        listView.setOnScrollListener(new NearbyScrollListener());
        // Decides the title bar's visibility from the drag direction and returns false, so the
        // list still receives the touch and scrolls.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        startY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // A move counts only when it differs from the previous event by more than
                        // 10 pixels. For example, startY 100 and a move to 115 gives +15, a
                        // downward drag, so isDown is set and the title hides if the list is at
                        // the top (scrollHeight 0).
                        if (Math.abs(event.getY() - startY) > 10) {
                            if (event.getY() - startY >= 0) {
                                Log.e("xwd", "down");
                                isDown = true;
                                if (scrollHeight == 0) {
                                    titleLayout.setVisibility(View.INVISIBLE);
                                } else if (scrollHeight > 0) {
                                    titleLayout.setVisibility(View.VISIBLE);
                                }
                            } else {
                                Log.e("xwd", "up");
                                isDown = false;
                                titleLayout.setVisibility(View.VISIBLE);
                            }
                        }
                        startY = event.getY();
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        /**
         *   定义路线规划查询回调接口
         *
         */
        routeSearch = new RouteSearch(getActivity());
        // Only the bus callback is used; the drive, walk and ride callbacks are left empty.
        routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
            @Override
            public void onBusRouteSearched(BusRouteResult busRouteResult, int errorCode) {
                // The history footer is taken away as soon as any result arrives, because the
                // adapter then shows route results instead of history.
                listView.removeFooterView(footView);
                if (dialogWaiting != null) {
                    dialogWaiting.dismiss();
                }
                // Only a result with at least one path is kept; it is stored both in Constant and
                // in the adapter.
                if (busRouteResult != null && busRouteResult.getPaths() != null
                        && busRouteResult.getPaths().size() > 0) {
                    Constant.setTransResult(busRouteResult);
                    linePlanAdapter.setTransitRouteResult(busRouteResult, false);
                    linePlanAdapter.notifyDataSetChanged();
                } else {
                    ToastUtils.show("查询起点终点距离过短，请重新输入");
                }
            }

            @Override
            public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {

            }

            @Override
            public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

            }

            @Override
            public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

            }
        });

        return view;
    }

    /**
     * Decides by the stored row, not by the passed object: with its reminder on, a confirmation
     * dialog switches it off; otherwise it is switched on unless ArrivalService already counts
     * three running reminders.
     */
    public void handleDetail(BusLineCollected collect, final ImageView imageView) {
        databaseHelper = getDatabaseHelper();
        final BusLineCollected collected = BusDbHelper.querySingleCollect(databaseHelper,
                collect.getLineId(), collect.getStopId(),
                perfer.getCityCode(), "".equals(perfer.getUser().getPhone()) ? "0" : perfer.getUser().getPhone());
        if (collected.isOpenService()) {
            CustomDialog.DialogListenerImpl listen = new CustomDialog.DialogListenerImpl() {
                @Override
                public void confirm() {
                    //取消其后台通知
                    Set<Map.Entry<String, CustomeNotification>> set = Constant.noticeMap.entrySet();
                    for (Map.Entry<String, CustomeNotification> entry : set) {
                        String str = entry.getKey().split(",")[1] + entry.getKey().split(",")[2];
                        if (str.equals(collected.getLineId() + collected.getStopId())) {
                            final NotificationManager manager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
                            manager.cancel(Integer.valueOf(entry.getKey().split(",")[0]));
                            Constant.removeNoticeMap(entry.getKey());
                        }
                    }
                    // The passed collection, not the freshly queried one, is updated and sent to
                    // ArrivalService; the icon is switched afterwards to match.
                    collect.setOpenService(false);
                    BusDbHelper.updateCollect(databaseHelper, collect);
                    Intent intent = new Intent(getActivity(), ArrivalService.class);
                    intent.putExtra("remind", collect);
                    getActivity().startService(intent);
                    imageView.setImageResource(R.drawable.remind_off);
                    Toast.makeText(getActivity(), "候车提醒已关闭", Toast.LENGTH_SHORT).show();
                }
            };
            Dialog dialog = new CustomDialog(getActivity(), R.style.MyDialog, "确定要取消提醒吗？", listen);
            dialog.show();
        } else {
            // With three reminders already active the request is refused and nothing is stored.
            if (ArrivalService.currentCounts >= 3) {
                Toast.makeText(getActivity(), "最多允许开启三个提醒！", Toast.LENGTH_SHORT).show();
            } else {
                collect.setOpenService(true);
                BusDbHelper.updateCollect(databaseHelper, collect);
                Intent intent = new Intent(getActivity(), ArrivalService.class);
                intent.putExtra("remind", collect);
                getActivity().startService(intent);
                imageView.setImageResource(R.drawable.remind_on);
                Toast.makeText(getActivity(), "候车提醒开启", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void initTitleLayout(View view) {
        titleSearchRelative = (RelativeLayout) view.findViewById(R.id.title_search_relative);
        titleSearchRelative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), BusQueryActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_alpha_in, R.anim.slide_alpha_out);
            }
        });
        // Each header control just opens another screen; nothing is returned to this fragment from
        // these.
        view.findViewById(R.id.bus_nearby_loc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), NearbyStopActivity.class);
                startActivity(i);
            }
        });
        View location = view.findViewById(R.id.location_name);
        location.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), SelectCityActivity.class);
                startActivity(i);
            }
        });
    }

    /**
     * Floating tab strip shown once the list has scrolled past its header; its pager's fragments
     * are never the visible content.
     */
    private void initFloatTab(View view) {
        MagicIndicator magicIndicator = (MagicIndicator) view.findViewById(R.id.home_magic_indicator);
        homePager = (ViewPager) view.findViewById(R.id.home_float_header_pager);
        homePager.setAdapter(new PagerAdapter(getChildFragmentManager()));
        homePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                currentAdapterIndex = i;
                listView.setAdapter(null);
                if (i == 1) {
                    listView.setAdapter(linePlanAdapter);
                    // The current location is used as the start only when both coordinates are
                    // positive; otherwise a wait dialog appears and a type-0 MessageEvent is
                    // posted, and onMessageEvent closes the dialog if a type-2 event reports
                    // failure.
                    if (Constant.weidu > 0 && Constant.jingdu > 0) {
                        fromLatLng = new LatLng(Constant.weidu, Constant.jingdu);
                    } else {
                        dialogWaiting = DialogWaiting.show(getActivity());
                        EventBus.getDefault().post(
                                new MessageEvent(0));
                    }
                    List<Transfer> list = BusDbHelper.queryAllTransfer(databaseHelper);
                    // The footer is removed before being added so it never appears twice, and it
                    // is shown only when saved history exists.
                    if (list != null && list.size() > 0) {
                        linePlanAdapter.setList(list);
                        listView.removeFooterView(footView);
                        listView.addFooterView(footView);
                    } else {
                        listView.removeFooterView(footView);
                    }
                    linePlanAdapter.setStartName("我的位置");
                    linePlanAdapter.setEndName("");
                    // Clearing the destination makes each visit to the tab start a new plan from
                    // "my location".
                    toLatLng = null;
                } else if (i == 0) {
                    listView.removeFooterView(footView);
                    listView.setAdapter(nearByAdapter);
                } else if (i == 2) {
                    listView.removeFooterView(footView);
                    listView.setAdapter(busCollectedAdapter);
                    favoriteDataManager.questData(FavoriteDataManager.WHAT_DID_NORMAL);
                }

                listPager.setCurrentItem(currentAdapterIndex);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        initMagicHeader(magicIndicator, homePager);
    }

    /**
     * Builds a three-title strip and binds it to the given pager; it serves both the floating and
     * the in-list strips. Tapping a title selects that page, and the indicator line follows the
     * pager.
     */
    void initMagicHeader(MagicIndicator magicIndicator, final ViewPager viewPager) {
        final String[] TITLES = new String[]{"附近站点", "路线规划", "收藏路线"};
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setNormalColor(Color.GRAY);
                colorTransitionPagerTitleView.setSelectedColor(context.getResources().getColor(R.color.home_tab_select));
                colorTransitionPagerTitleView.setText(TITLES[index]);
                colorTransitionPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // Mode 1 and the colour string are passed to LinePagerIndicator as they stand.
                indicator.setMode(1);
                indicator.setColors(Color.parseColor("#FF871D"));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    /**
     * The header holds an ad view and the in-list tab strip; the ad is loaded with the coordinates
     * held in Constant at the time this runs.
     */
    private void initHeader(final XListView listView) {
        LayoutInflater lif = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View headerView = lif.inflate(R.layout.fragment_home_header, null);
        homeListTab = (LinearLayout) headerView.findViewById(R.id.homeListTab);
        HeadAdView adView = (HeadAdView) headerView.findViewById(R.id.adView);
        adView.loadNearAd(databaseHelper, Constant.jingdu, Constant.weidu, "BusNearbyFragment");
        listView.addHeaderView(headerView);
        MagicIndicator magicIndicator = (MagicIndicator) headerView.findViewById(R.id.list_magic_indicator);

        listPager = (ViewPager) headerView.findViewById(R.id.pager);
        listPager.setAdapter(new PagerAdapter(getChildFragmentManager()));
        initMagicHeader(magicIndicator, listPager);
        // Mirror of the floating pager's listener with the same per-tab steps; it ends by moving
        // the floating pager, so either strip can drive the tab change.
        listPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                currentAdapterIndex = i;
                listView.setAdapter(null);
                if (i == 1) {
                    listView.setAdapter(linePlanAdapter);
                    if (Constant.weidu > 0 && Constant.jingdu > 0) {
                        fromLatLng = new LatLng(Constant.weidu, Constant.jingdu);
                    } else {
                        dialogWaiting = DialogWaiting.show(getActivity());
                        EventBus.getDefault().post(
                                new MessageEvent(0));
                    }
                    List<Transfer> list = BusDbHelper.queryAllTransfer(databaseHelper);
                    if (list != null && list.size() > 0) {
                        linePlanAdapter.setList(list);
                        listView.removeFooterView(footView);
                        listView.addFooterView(footView);
                    } else {
                        listView.removeFooterView(footView);
                    }
                    linePlanAdapter.setStartName("我的位置");
                    linePlanAdapter.setEndName("");
                    toLatLng = null;
                } else if (i == 0) {
                    listView.removeFooterView(footView);
                    listView.setAdapter(nearByAdapter);
                } else if (i == 2) {
                    listView.removeFooterView(footView);
                    listView.setAdapter(busCollectedAdapter);
                    favoriteDataManager.questData(FavoriteDataManager.WHAT_DID_NORMAL);
                }

                homePager.setCurrentItem(currentAdapterIndex);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * 增加广播接收器
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.pelbevo.wbus.nearby");
        // 注册广播
        mContext.registerReceiver(myBroadcastReceiver, myIntentFilter);
        nearByDadaManager.refresh(NearByDadaManager.WHAT_DID_REFRESH);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hidden fragments stop showing the refresh popups sent from handleMessage.
        show = !hidden;
    }

    /**
     * Row types: "1" opens the stop details, "2" looks up the line in the database, and "3"
     * queries whichever direction has a line id. A type "3" row with both ids or neither does
     * nothing.
     */
    void neayByAdapterClick(int position) {
        databaseHelper = getDatabaseHelper();
        Nearby nearBy = nearByAdapter.getClickedItem(position);
        if (nearBy != null) {
            if (nearBy.getType().equals("1")) {
                Intent intent = new Intent(getActivity(), BusStopDetailActivity.class);
                BusStop stop = new BusStop();
                stop.setStopId(nearBy.getStopId());
                stop.setStopName(nearBy.getStopName());
                stop.setJingdu(nearBy.getJingdu());
                stop.setWeidu(nearBy.getWeidu());
                intent.putExtra("busStop", stop);
                startActivity(intent);
            } else if (nearBy.getType().equals("2")) {
                BusLine busLine = BusDbHelper.queryBusLineById(databaseHelper, "218", nearBy.getLineId());
                if (busLine != null) {
                    BusUtil.query(getActivity(), busLine, nearBy.getStopName(), nearBy.getJingdu(),
                            nearBy.getWeidu(), databaseHelper);
                }
            } else if (nearBy.getType().equals("3")) {
                if (ValidateUtils.isEmpty(nearBy.getLineId0()) && ValidateUtils.isNotEmpty(nearBy.getLineId1())) {
                    BusLine busLine = new BusLine();
                    busLine.setDirection(1);
                    busLine.setLineId(nearBy.getLineId1());
                    busLine.setLineName(nearBy.getLineName());
                    if (busLine != null) {
                        BusUtil.query(getActivity(), busLine, nearBy.getStopName(), nearBy.getJingdu(), nearBy.getWeidu(), databaseHelper);
                    }
                } else if (ValidateUtils.isNotEmpty(nearBy.getLineId0()) && ValidateUtils.isEmpty(nearBy.getLineId1())) {
                    BusLine busLine = new BusLine();
                    busLine.setDirection(0);
                    busLine.setLineId(nearBy.getLineId0());
                    busLine.setLineName(nearBy.getLineName());
                    if (busLine != null) {
                        BusUtil.query(getActivity(), busLine, nearBy.getStopName(), nearBy.getJingdu(), nearBy.getWeidu(), databaseHelper);
                    }
                }
            }
        }
    }

    void linePlanAdapterClick(int i) {
        // Outside history mode the row is a route result, whose index is shifted by one more
        // before it goes to TransPlanActivity; in history mode the saved query's coordinates and
        // names are loaded and searched again.
        if (!linePlanAdapter.isHistory()) {
            Intent intent = new Intent(getActivity(), TransPlanActivity.class);
            intent.putExtra("position", i - 1);
            intent.putExtra("startStopName", "");
            intent.putExtra("destStopName", "");
            startActivity(intent);
        } else {
            Transfer tr = linePlanAdapter.getList().get(i - 1);
            LatLng startlatLng = new LatLng(tr.getStartLat(), tr.getStartLng());
            LatLng endlatLng = new LatLng(tr.getEndLat(), tr.getEndLng());
            linePlanAdapter.setStartName(tr.getStartPosition());
            linePlanAdapter.setEndName(tr.getEndPosition());
            fromLatLng = startlatLng;
            toLatLng = endlatLng;
            searchTransByGeo(startlatLng, endlatLng);
        }
    }

    /**
     * The position has already been shifted by two in the click listener; an empty list is
     * ignored.
     */
    void favoriteAdapterClick(int position) {
        databaseHelper = getDatabaseHelper();
        List<BusLineCollected> list = busCollectedAdapter.getList();
        if (list != null && list.size() > 0) {
            BusLineCollected collected = busCollectedAdapter.getList().get(
                    position);
            BusLine line = collected.getBusLine();
            BusUtil.query(getActivity(), line, collected.getCurrentStopName(), collected.getJingdu(), collected.getWeidu(), databaseHelper);
        }
    }

    @Override
    public void onDestroy() {
        // 取消广播
        mContext.unregisterReceiver(myBroadcastReceiver);

        super.onDestroy();
    }

    /**
     * 广播接收器 更新数据
     */
    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Message msg = new Message();
            msg.what = GET_DATA;
            handler.sendMessage(msg);
            nearByDadaManager.refresh(NearByDadaManager.WHAT_DID_REFRESH);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 1003 sets the start and 1004 sets the destination. The search and the
        // history save run after either one, and both do nothing until start and end are known.
        if (data != null) {
            LatLng latLng = data.getParcelableExtra("latlng");
            if (latLng != null) {
                if (resultCode == 1003) {//from
                    linePlanAdapter.setStartName(data.getStringExtra("start"));
                    fromLatLng = latLng;
                }
                if (resultCode == 1004) {//to
                    linePlanAdapter.setEndName(data.getStringExtra("end"));
                    toLatLng = latLng;
                }
                searchTransByGeo(fromLatLng, toLatLng);
                saveQueryData();
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onChange() {
        //交换起点和终点坐标
        LatLng temp = fromLatLng;
        fromLatLng = toLatLng;
        toLatLng = temp;
        //交换起点和终点名称
        String tempName = linePlanAdapter.getStartName();
        linePlanAdapter.setStartName(linePlanAdapter.getEndName());
        linePlanAdapter.setEndName(tempName);
        linePlanAdapter.notifyDataSetChanged();
        if (fromLatLng == null || toLatLng == null) {

        } else {
            searchTransByGeo(fromLatLng, toLatLng);
            saveQueryData();
        }

    }

    /**
     * 根据起终点坐标搜索公交路线
     */
    public void searchTransByGeo(LatLng pt1, LatLng pt2) {

        if (pt1 != null && pt2 != null) {
            dialogWaiting = DialogWaiting.show(getActivity());
            RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                    new LatLonPoint(pt1.latitude, pt1.longitude),
                    new LatLonPoint(pt2.latitude, pt2.longitude));
            // Passes the same "218" city code used for line lookups in neayByAdapterClick.
            RouteSearch.BusRouteQuery query = new RouteSearch.BusRouteQuery(fromAndTo, 0, "218", 0);
            routeSearch.calculateBusRouteAsyn(query);
        }
    }


    /**
     * 保存查询到历史
     */
    public void saveQueryData() {
        if (fromLatLng != null && toLatLng != null) {
            Transfer trans = new Transfer();
            String start = linePlanAdapter.getStartName();
            String end = linePlanAdapter.getEndName();
            if (start == null || start.equals("")) {
                start = "我的位置";
            }
            if (end == null || end.equals("")) {
                end = "我的位置";
            }
            trans.setStartPosition(start);
            trans.setEndPosition(end);
            trans.setStartLat(fromLatLng.latitude);
            trans.setStartLng(fromLatLng.longitude);
            trans.setEndLat(toLatLng.latitude);
            trans.setEndLng(toLatLng.longitude);
            // Timestamp is the current date and time joined by a space.
            trans.setLastQueryTime(PubFun.getCurrentDate() + " " + PubFun.getCurrentTime());
            trans.setQueryTimes(1);
            BusDbHelper.addTransfer(databaseHelper, trans);
        }
    }

    /**
     * Only type-2 events are handled here; they mean location failed, so the toast is shown and
     * any wait dialog is closed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (2 == event.getMsgType()) {
            ToastUtils.show("定位失败，请检查您的网络或者系统定位权限设置");
            if (dialogWaiting != null) dialogWaiting.dismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration here pairs with the unregister in onStop, so events are received only while
        // the fragment is started.
        EventBus.getDefault().register(this);//注册EventBus事件
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);//解除注册，取消订阅
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Estimates how far the list has scrolled by remembering the height and top of each row seen
     * first in view, then switches between the in-list and floating tab strips.
     */
    public class NearbyScrollListener implements AbsListView.OnScrollListener {

        /**
         * Maps a list position to its last recorded ItemRecod; positions that were never first in
         * view are missing.
         */
        private SparseArray recordSp = new SparseArray(0);
        private int mCurrentfirstVisibleItem = 0;

        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            Log.e("xwd", "scrollState=" + scrollState);
            // Once scrolling stops the title bar is always shown again.
            if (scrollState == SCROLL_STATE_IDLE) {
                titleLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            mCurrentfirstVisibleItem = firstVisibleItem;
            View firstView = view.getChildAt(0);
            if (null != firstView) {
                ItemRecod itemRecord = (ItemRecod) recordSp.get(firstVisibleItem);
                if (null == itemRecord) {
                    itemRecord = new ItemRecod();
                }
                itemRecord.height = firstView.getHeight();
                itemRecord.top = firstView.getTop();
                recordSp.append(firstVisibleItem, itemRecord);
                scrollHeight = getScrollY();
                // Past 167 dp the floating strip replaces the in-list one and the title gets its
                // background; below that the switch back happens only while dragging down
                // (isDown).
                if (scrollHeight > DisplayUtils.dip2px(getActivity(), 167)) {
                    homeTab.setVisibility(View.VISIBLE);
                    homeListTab.setVisibility(View.GONE);
                    titleLayout.setBackgroundResource(R.drawable.home_title_bg);
                } else {
                    if (isDown) {
                        homeTab.setVisibility(View.INVISIBLE);
                        homeListTab.setVisibility(View.VISIBLE);
                        titleLayout.setBackgroundResource(android.R.color.transparent);
                    }
                }
            }


        }

        /**
         * Sums the recorded heights above the first visible row and subtracts that row's top. For
         * example, heights 300 and 120 for rows 0 and 1, with row 2 first at top -40, gives 300 +
         * 120 + 40 = 460. Rows never recorded add 0.
         */
        private int getScrollY() {
            int height = 0;
            for (int i = 0; i < mCurrentfirstVisibleItem; i++) {
                ItemRecod itemRecod = (ItemRecod) recordSp.get(i);
                if (null != itemRecod) {
                    height += itemRecod.height;
                }
            }
            ItemRecod itemRecod = (ItemRecod) recordSp.get(mCurrentfirstVisibleItem);
            if (null == itemRecod) {
                itemRecod = new ItemRecod();
            }
            return height - itemRecod.top;
        }

        class ItemRecod {
            int height = 0;
            int top = 0;
        }
    }

    /**
     * Three identical HomeFragment pages; the pagers exist to drive the tab strips, while the
     * content is shown in the list.
     */
    public class PagerAdapter extends FragmentPagerAdapter {
        List<Fragment> mlist = new ArrayList<>();

        public PagerAdapter(FragmentManager fm) {
            super(fm);
            mlist.add(new HomeFragment());
            mlist.add(new HomeFragment());
            mlist.add(new HomeFragment());
        }

        private final String[] TITLES = new String[]{"附近站点", "路线规划", "收藏路线"};

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public int getCount() {
            // Fixed at three to match the three instances in mlist and the three titles.
            return 3;
        }

        @Override
        public Fragment getItem(int position) {
            return mlist.get(position);
        }

    }
}
