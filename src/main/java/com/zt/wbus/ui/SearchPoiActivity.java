/*
 * Lets the user pick the start or end place of a transfer route and hands it back to the calling
 * screen through setResult, then closes. Each non-empty edit of the search box starts an
 * asynchronous POI search, and onPoiSearched puts the returned items into poiAdapter. onResume
 * fills the same list with earlier picks read from the local database, with a footer row that
 * deletes them. Picking a row saves it to that history, so it shows on a later visit. The
 * "titleFlag" extra, stored in inputType, decides in every result path whether the place goes back
 * as the start or the end.
 */
package com.zt.wbus.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.zt.publicmodule.core.Constant.Constant;
import com.zt.publicmodule.core.database.BusDbHelper;
import com.zt.publicmodule.core.database.DatabaseHelper;
import com.zt.publicmodule.core.model.PoiInfo;
import com.zt.publicmodule.core.util.Tools;
import com.zt.publicmodule.core.widget.DialogWaiting;
import com.zt.wbus.R;
import com.zt.wbus.adapter.TransPoiAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SearchPoiActivity extends BaseActivity implements PoiSearch.OnPoiSearchListener {

    private static final String TAG = SearchPoiActivity.class.getSimpleName();
    /**
     * Holds either the saved history, rebuilt as PoiItem objects in onResume, or the latest search
     * results; the item click handler reads the chosen PoiItem back from it by position.
     */
    protected TransPoiAdapter poiAdapter;
    private EditText search;
    private PoiSearch poiSearch;
    private PoiSearch.Query query;
    private ListView listView;
    private List<PoiInfo> list = null;
    private ProgressBar waitBar;
    /**
     * Value of the "titleFlag" extra: "0" sends results under "start" with code 1003, any other
     * value under "end" with code 1004.
     */
    private String inputType;
    private DialogWaiting progressDialog;
    private InputMethodManager imm;
    /**
     * Footer row that clears the history; onResume shows it only when at least one saved place
     * exists.
     */
    private View footView;
    private LinearLayout searchLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trans_search, false, false);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Opens the screen with the keyboard up so the user can type straight away.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        inputType = getIntent().getStringExtra("titleFlag");
        initView();
        progressDialog = DialogWaiting.build(this);
        // Created without a query; afterTextChanged sets a fresh query before every search.
        poiSearch = new PoiSearch(this, null);
        poiSearch.setOnPoiSearchListener(this);

        findViewById(R.id.titleBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Replaces the view's layout params with full width, wrap-content height and a top margin
     * equal to the status bar height, so the view is not drawn under the status bar.
     */
    private void setTopPadding(View view) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = Tools.getStatusBarHeight(this);
        view.setLayoutParams(layoutParams);
    }

    public void initView() {
        // The margin is applied only when Constant.isKitkatVersion() is true.
        if (Constant.isKitkatVersion()) {
            searchLayout = (LinearLayout) findViewById(R.id.searchLayout);
            setTopPadding(searchLayout);
        }
        search = (EditText) findViewById(R.id.search_key);
        waitBar = (ProgressBar) findViewById(R.id.search_bar);

        findViewById(R.id.my_location_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpIntent();
            }
        });
        findViewById(R.id.map_location_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        listView = (ListView) findViewById(R.id.search_poi_listview);
        // 搜索提示列表adapter
        poiAdapter = new TransPoiAdapter(SearchPoiActivity.this, waitBar, null, databaseHelper);
        footView = getLayoutInflater().inflate(R.layout.foot_trans_history, null);
        // Deleting all rows goes through BusDbHelper; only when it reports success are the list
        // cleared and the footer hidden, so on failure the history stays on screen. The toast
        // shows either way.
        footView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(SearchPoiActivity.this, "清除数据", Toast.LENGTH_SHORT).show();
                if (BusDbHelper.deletePoiAll(databaseHelper)) {
                    poiAdapter.clearPoiResult();
                    footView.setVisibility(View.GONE);
                }
            }
        });
        // The footer is added before setAdapter, which older Android versions require for header
        // and footer views.
        listView.addFooterView(footView);
        listView.setAdapter(poiAdapter);
        // 输入过程中key变化监听
        search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @SuppressWarnings("deprecation")
            @Override
            public void afterTextChanged(Editable s) {
                // Empty text starts no search, so clearing the box leaves the previous rows on
                // screen.
                if (!TextUtils.isEmpty(s.toString())) {
                    // Builds a new query from the keyword with an empty category and the fixed
                    // third argument; setPageSize caps each result page at 15 items.
                    query = new PoiSearch.Query(s.toString(), "", "218");
                    // 设置每页最多返回多少条poiitem
                    query.setPageSize(15);
                    if (poiSearch != null) {
                        poiSearch.setQuery(query);// 设置query
                        poiSearch.searchPOIAsyn(); // 开始搜索
                    }
                }
            }
        });

        search.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus forces the keyboard up and losing it hides it, using the view's
                // window token.
                if (hasFocus) {
                    imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
                } else {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Obtains the database helper here if it is still null, because the pick is
                // written to history below.
                if (databaseHelper == null) {
                    databaseHelper = DatabaseHelper.getHelper(SearchPoiActivity.this);
                }
                Intent intent = new Intent();
                PoiItem info = poiAdapter.getItem(position);
                if (info != null) {
                    intent.putExtra("lat", info.getLatLonPoint().getLatitude());
                    intent.putExtra("lng", info.getLatLonPoint().getLongitude());
                    intent.putExtra("latlng", new LatLng(info.getLatLonPoint().getLatitude(), info.getLatLonPoint().getLongitude()));
                    // For example, with titleFlag "0" the title goes under "start" with result
                    // code 1003; the caller tells start from end by the code.
                    if (inputType.equals("0")) // 起点
                    {
                        intent.putExtra("start", info.getTitle());
                        setResult(1003, intent);
                    } else {
                        intent.putExtra("end", info.getTitle());
                        setResult(1004, intent);
                    }
                    // Saves the chosen place with its id, title, address, coordinates and the
                    // current time as a string, so onResume lists it next time.
                    PoiInfo poiInfo = new PoiInfo();
                    poiInfo.setName(info.getTitle());
                    poiInfo.setId(info.getPoiId());
                    poiInfo.setAddress(info.getSnippet());
                    poiInfo.setLastQueryTime(new Date().toString());
                    poiInfo.setLat(info.getLatLonPoint().getLatitude());
                    poiInfo.setLng(info.getLatLonPoint().getLongitude());
                    BusDbHelper.addSearchPoi(databaseHelper, poiInfo);
                    SearchPoiActivity.this.finish();
                }
            }
        });
        // 光标移到文本末尾
        CharSequence text_end = search.getText();
        // Puts the cursor after any text already in the box; only Spannable text can hold a
        // selection.
        if (text_end instanceof Spannable) {
            Spannable spanText = (Spannable) text_end;
            Selection.setSelection(spanText, text_end.length());
        }
    }

    /**
     * Returns the position kept in Constant.weidu and Constant.jingdu as "my location", using the
     * same start or end rule as a list pick. The intent only carries the result through setResult
     * and is never started.
     */
    public void jumpIntent() {
        Intent intent = new Intent(this, BusTransferActivity.class);
        intent.putExtra("lat", Constant.weidu);
        intent.putExtra("lng", Constant.jingdu);
        intent.putExtra("latlng", new LatLng(Constant.weidu, Constant.jingdu));
        if (inputType.equals("0")) // 起点
        {
            intent.putExtra("start", "我的位置");
            setResult(1003, intent);
        } else {
            intent.putExtra("end", "我的位置");
            setResult(1004, intent);
        }
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the history each time the screen returns to the front.
        List<PoiInfo> poiList = BusDbHelper.queryPoiAll(databaseHelper);
        if (poiList != null && poiList.size() > 0) {
            List<PoiInfo> infos = poiAdapter.dataUpdate(poiList);
            ArrayList<PoiItem> poiItems = new ArrayList<PoiItem>();
            for (PoiInfo poiInfo : infos) {
                // Rebuilds each saved place as a PoiItem (id, point, name as title, address as
                // snippet), matching the fields the item click saves, so history and search rows
                // behave the same.
                PoiItem poiItem = new PoiItem(poiInfo.getId(), new LatLonPoint(poiInfo.getLat(), poiInfo.getLng()), poiInfo.getName(), poiInfo.getAddress());
                poiItems.add(poiItem);
            }
            poiAdapter.setListData(poiItems);
            footView.setVisibility(View.VISIBLE);
        } else {
            footView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only request 1008 with result code 1009: it passes the returned name and integer
        // coordinates (0 when missing) back under the same start or end rule, then closes.
        if (requestCode == 1008 && resultCode == 1009) {
            String startname = data.getStringExtra("name");
            int lat = data.getIntExtra("lat", 0);
            int lng = data.getIntExtra("lng", 0);
            Intent intent = new Intent();
            intent.putExtra("lat", lat);
            intent.putExtra("lng", lng);
            if (inputType.equals("0")) // 起点
            {
                intent.putExtra("start", startname);
                setResult(1003, intent);
            } else {
                intent.putExtra("end", startname);
                setResult(1004, intent);
            }
            finish();
        }
        // Every result, handled here or not, still goes to the superclass.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPoiItemSearched(PoiItem result, int rCode) {

    }

    /**
     * POI搜索结果得到后调用此方法
     */
    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // A null result or an empty list leaves the current rows as they are; rCode is not
        // checked.
        if (result != null) {
            if (result.getPois() != null && result.getPois().size() > 0) {
                poiAdapter.setListData(result.getPois());
            }
        }
    }
}
