/*
 * Lets the user pick a start and an end point, asks the AMap route service for bus transfer plans
 * between them, and keeps a history of past queries. fromLatLng and toLatLng are the shared state.
 * They are filled from the last known location, from SearchPoiActivity results or from a tapped
 * history row, and the exchange button swaps them; the search button only works when both are set.
 * A search shows a waiting dialog, starts the asynchronous bus query and writes a history record
 * straight away. The route listener later hands a non-empty result to TransResultsActivity through
 * Constant. History is reloaded in onResume, with the two most queried rows moved to the top.
 */
package com.zt.wbus.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.zt.publicmodule.core.database.TransferDB;
import com.zt.publicmodule.core.model.Transfer;
import com.zt.publicmodule.core.util.PubFun;
import com.zt.publicmodule.core.util.ToastUtils;
import com.zt.publicmodule.core.widget.DialogWaiting;
import com.zt.wbus.R;
import com.zt.wbus.adapter.TransHistoryAdapter;

import java.util.List;

public class BusTransferActivity extends BaseActivity {

    private TextView fromName;

    private TextView toName;

    private ImageView exchangeImage;

    private ImageView searchImage;

    private LatLng fromLatLng;

    private LatLng toLatLng;

    /**
     * Flips on each swap of start and end; it only decides which name field shows the
     * current-location hint.
     */
    private boolean isChange = false;

    private ListView transferHistoryListView;

    /**
     * Footer row below the history list; clicking it deletes all saved queries, and it is hidden
     * whenever there is no history.
     */
    private View footView;

    private TransHistoryAdapter historyAdapter;

    private RouteSearch routeSearch;

    /**
     * Waiting dialog created on the first search and reused afterwards; the route listener
     * dismisses it.
     */
    private DialogWaiting waiting;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bus_transfer, true);
        setTitle("换乘");
        // The start point defaults to the coordinates held in Constant, used as latitude and
        // longitude. If either is 0.0 it stays null and the user is told the position is unknown,
        // so search stays disabled until a start is chosen.
        if (Constant.weidu != 0.0 && Constant.jingdu != 0.0) {
            fromLatLng = new LatLng(Constant.weidu, Constant.jingdu);
        } else {
            ToastUtils.show("当前位置未定位");
        }
        transferHistoryListView = (ListView) findViewById(R.id.trans_home_listview);
        historyAdapter = new TransHistoryAdapter(this);

        footView = getLayoutInflater().inflate(R.layout.foot_trans_history, null);
        footView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Toast.makeText(BusTransferActivity.this, "清除数据", Toast.LENGTH_SHORT).show();
                // The list and footer are cleared only when the database delete reports success;
                // the toast above appears either way.
                if (BusDbHelper.deleteTransAll(databaseHelper)) {
                    historyAdapter.clearData();
                    historyAdapter.notifyDataSetChanged();
                    footView.setVisibility(View.GONE);
                }
            }
        });
        // The footer is added before setAdapter because older platform versions reject
        // addFooterView once an adapter is set.
        transferHistoryListView.addFooterView(footView);
        transferHistoryListView.setAdapter(historyAdapter);
        searchImage = (ImageView) findViewById(R.id.search_image);
        searchImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Prevents a search with a missing point, since searchTransByGeo and saveQueryData
                // read both coordinates directly.
                if (isAbleClicked()) {
                    searchTransByGeo(fromLatLng, toLatLng, true);
                }

            }
        });
        exchangeImage = (ImageView) findViewById(R.id.home_transfer_left_image);
        exchangeImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Swaps both the visible names and the coordinates so each name stays paired with
                // its point. A swap never changes whether both points are set, so the search
                // button background needs no refresh here.
                isChange = !isChange;
                String starName1 = fromName.getText().toString();
                String endName1 = toName.getText().toString();
                fromName.setText(endName1);
                toName.setText(starName1);

                LatLng temp = fromLatLng;
                fromLatLng = toLatLng;
                toLatLng = temp;
                // After an odd number of swaps the end field carries the current-location hint and
                // its highlight colour, and the start field gets the plain prompt.
                if (isChange) {
                    fromName.setHint("请输入起始位置");
                    toName.setHint("我的位置");
                    fromName.setHintTextColor(getResources().getColor(R.color.color_remark));
                    toName.setHintTextColor(getResources().getColor(R.color.system_orange));
                } else {
                    fromName.setHint("我的位置");
                    toName.setHint("请输入终点位置");
                    fromName.setHintTextColor(getResources().getColor(R.color.system_orange));
                    toName.setHintTextColor(getResources().getColor(R.color.color_remark));
                }
            }
        });
        setSearchImageBg();


        transferHistoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Restores a saved query: both coordinates come from the record, the button is
                // refreshed, the names are shown, a new search runs and the record's time is
                // updated in the database.
                if (!historyAdapter.isEmpty()) {
                    Transfer trans = historyAdapter.getItem(position);

                    if (trans != null) {
                        LatLng startPt = new LatLng(trans.getStartLat(),
                                trans.getStartLng());
                        LatLng endPt = new LatLng(trans.getEndLat(),
                                trans.getEndLng());
                        fromLatLng = startPt;
                        toLatLng = endPt;
                        setSearchImageBg();
                        fromName.setText(trans.getStartPosition());
                        toName.setText(trans.getEndPosition());
                        searchTransByGeo(startPt, endPt, false);
                        TransferDB.updateTransTime(databaseHelper, trans);
                    }
                }

            }
        });

        // The name fields are looked up after the listeners that use them are created. This works
        // because those listeners only run after onCreate returns.
        fromName = (TextView) findViewById(R.id.home_transfer_startname);
        toName = (TextView) findViewById(R.id.home_transfer_endname);
        fromName.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The start picker is opened with titleFlag "0" and the current text.
                // onActivityResult tells start and end results apart by resultCode, not by these
                // request codes.
                Intent startIntent = new Intent(BusTransferActivity.this,
                        SearchPoiActivity.class);
                startIntent.putExtra("titleFlag", "0");
                startIntent.putExtra("name", fromName.getText().toString());
                startActivityForResult(startIntent, 1002);
            }
        });
        toName.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent endIntent = new Intent(BusTransferActivity.this,
                        SearchPoiActivity.class);
                endIntent.putExtra("titleFlag", "1");
                endIntent.putExtra("name", toName.getText().toString());
                startActivityForResult(endIntent, 1001);
            }
        });

        routeSearch = new RouteSearch(this);
        routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
            @Override
            public void onBusRouteSearched(BusRouteResult busRouteResult, int resultCode) {

                // Runs when calculateBusRouteAsyn completes, and resultCode is not checked. A null
                // or path-less result always shows the same toast. A result with at least one path
                // is stored in Constant for TransResultsActivity, and the current names go along
                // as extras.
                if(waiting != null) {
                    waiting.dimiss();
                }

                if(busRouteResult != null && busRouteResult.getPaths() != null && busRouteResult.getPaths().size() > 0) {
                    Constant.setTransResult(busRouteResult);

                    Intent intent = new Intent(BusTransferActivity.this, TransResultsActivity.class);
                    intent.putExtra("startStopName", fromName.getText().toString());
                    intent.putExtra("destStopName", toName.getText().toString());
                    startActivity(intent);
                } else {
                    ToastUtils.show("查询起点终点距离过短，请重新输入");
                }
            }

            // Only bus routes are requested, so the drive, walk and ride callbacks are left empty.
            @Override
            public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int resultCode) {

            }

            @Override
            public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int resultCode) {

            }

            @Override
            public void onRideRouteSearched(RideRouteResult rideRouteResult, int resultCode) {

            }
        });
    }

    /**
     * 根据可点击与否设置搜索按钮背景
     *
     */
    public void setSearchImageBg() {
        // Called once in onCreate and again whenever a point is set from a history row or a picker
        // result.
        if (isAbleClicked()) {
            searchImage.setImageResource(R.drawable.search_btn);
        } else {
            searchImage.setImageResource(R.drawable.search_btn_close);
        }
    }

    /**
     * 搜索控制按钮是否可点击
     *
     * @return true:可点击， false:不可点击
     */
    public boolean isAbleClicked() {
        if (fromLatLng == null || toLatLng == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 根据坐标搜索换乘信息
     *
     * @param pt1     起点坐标
     * @param pt2     终点坐标
     */
    public void searchTransByGeo(LatLng pt1, LatLng pt2, boolean isSwith) {

        // Reuses the dialog after the first search instead of creating another.
        if (waiting == null) {
            waiting = DialogWaiting.show(this);
        } else {
            waiting.show();
        }

        // Converts the map LatLng values into the LatLonPoint type that the route query takes.
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(new LatLonPoint(pt1.latitude, pt1.longitude),
                new LatLonPoint(pt2.latitude, pt2.longitude));
        RouteSearch.BusRouteQuery query = new RouteSearch.BusRouteQuery(fromAndTo, 0, "218", 0);

        // The query result arrives later in onBusRouteSearched; the history record below is saved
        // at once, whatever the search returns.
        routeSearch.calculateBusRouteAsyn(query);
        saveQueryData();
    }


    /**
     * 保存历史记录到DB
     *
     */
    public void saveQueryData() {
        Transfer trans = new Transfer();
        String start = fromName.getText().toString();
        String end = toName.getText().toString();
        // An empty name is stored as the same label the start field uses as its current-location
        // hint.
        if (start.equals("") || start == null) {
            start = "我的位置";
        }
        if (end.equals("") || end == null) {
            end = "我的位置";
        }
        trans.setStartPosition(start);
        trans.setEndPosition(end);
        trans.setStartLat(fromLatLng.latitude);
        trans.setStartLng(fromLatLng.longitude);
        trans.setEndLat(toLatLng.latitude);
        trans.setEndLng(toLatLng.longitude);
        // Each save stores the current date and time and a query count of 1; any merging of
        // repeated queries is left to BusDbHelper.addTransfer.
        trans.setLastQueryTime(PubFun.getCurrentDate() + " "
                + PubFun.getCurrentTime());
        trans.setQueryTimes(1);
        BusDbHelper.addTransfer(databaseHelper, trans);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            LatLng latLng = data.getParcelableExtra("latlng");
            if (latLng != null) {
                // Result code 1003 replaces the start and 1004 replaces the end; the request code
                // is ignored. A result without a "latlng" extra changes nothing.
                if (resultCode == 1003) {
                    fromName.setText(data.getStringExtra("start"));
                    fromLatLng = latLng;
                }
                if (resultCode == 1004) {
                    toName.setText(data.getStringExtra("end"));
                    toLatLng = latLng;
                }
                setSearchImageBg();
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every resume, so queries saved during the last search show up after
        // returning from the results screen.
        List<Transfer> list = BusDbHelper.queryAllTransfer(databaseHelper);
        if (list == null || list.size() == 0) {
            footView.setVisibility(View.GONE);
        } else {
            list = dataUpdate(list);
            footView.setVisibility(View.VISIBLE);
        }
        historyAdapter.setData(list);
        historyAdapter.notifyDataSetChanged();
    }

    // Moves the two most frequently queried records to the top of the list
    private List<Transfer> dataUpdate(List<Transfer> list) {
        // Reorders the list passed in, in place, and returns that same list; a list with fewer
        // than two items comes back untouched. Ties keep the earlier row, because only a strictly
        // larger count replaces the current pick. Example: counts 1,3,2,3 become 3,1,2,3 after the
        // first pass, which picks the first 3. The second pass then picks the other 3, giving
        // 3,3,1,2.
        List<Transfer> listDate = list;
        if (null != listDate && listDate.size() >= 2) {
            Transfer max = null;
            for (Transfer transfer : listDate) {
                if (max == null || max.getQueryTimes() < transfer.getQueryTimes()) {
                    max = transfer;
                }
            }
            listDate.remove(max);
            listDate.add(0, max);
            Transfer max2 = null;
            for (Transfer transfer : listDate) {
                // The identity check skips the record already placed first, so the second pick is
                // a different row even when the counts are equal.
                if (transfer == max) {
                    continue;
                }
                if (max2 == null || max2.getQueryTimes() < transfer.getQueryTimes()) {
                    max2 = transfer;
                }
            }
            listDate.remove(max2);
            listDate.add(1, max2);
        }
        return listDate;
    }
}
