/*
 * Shows the opened bus lines as one flat list grouped under catalog headers, filters it as the
 * user types, and opens a line's detail screen on tap. initData fetches the lines and flattens
 * each catalog into mData as a header entry followed by its line entries. onSearch rebuilds
 * tempData from mData. dataFlag records which of the two lists the ListView's adapter was last
 * given, so the click handler reads the tapped position from that same list.
 */
package com.zt.cbus.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zt.cbus.R;
import com.zt.cbus.adapter.BookAdapter;
import com.zt.publicmodule.core.model.OpenLineItemBean;
import com.zt.publicmodule.core.model.OpenedLineBean;
import com.zt.publicmodule.core.model.OpenedLineItemBean;
import com.zt.publicmodule.core.model.OpenedLineResult;
import com.zt.publicmodule.core.net.NetApi;
import com.zt.publicmodule.core.net.NetResponseListener;
import com.zt.publicmodule.core.net.NetResponseResult;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class ScheduleListFragment extends BaseScheduleFragment {

    /**
     * True while the adapter shows mData and false after any search has swapped in tempData; item
     * clicks rely on it matching the adapter.
     */
    private boolean dataFlag = true;
    //显示控件
    private ListView lineListView;
    private LinearLayout noData;//无数据显示

    //搜索按钮和编辑框
    private EditText editText;
    private Context mAppContext;

    private List<OpenLineItemBean> mData = new ArrayList<OpenLineItemBean>();

    private List<OpenLineItemBean> tempData = new ArrayList<OpenLineItemBean>();

    public ScheduleListFragment() {
        super();
    }

    public ScheduleListFragment(String name) {
        super(name);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = getViews(inflater, R.layout.activity_first_page_layout, container, false, true);

        noData = (LinearLayout) view.findViewById(R.id.not_data);
        lineListView = (ListView) view.findViewById(R.id.line_book_listview);
        editText = (EditText) view.findViewById(R.id.search_edittext);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs on every edit, including when the text is cleared.
                onSearch(editable.toString());
            }
        });

        lineListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                OpenLineItemBean op = null;
                if (dataFlag) {
                    op = mData.get(i);
                } else {
                    op = tempData.get(i);
                }
                // Catalog header entries carry no line, so tapping a header does nothing.
                if (op == null || op.getOpenedLineItemBean() == null)
                    return;
                Intent intent = new Intent(getActivity(), CustomBusLineDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("user", op);
                intent.putExtras(bundle);
                startActivity(intent);

            }
        });
        titleVisible(false);
        mAppContext = getActivity().getApplicationContext();
        //获取数据显示列表
        initData();
        return view;
    }

    private void onSearch(String kWord) {
        tempData.clear();
        // If no data is loaded yet, nothing is filtered and the adapter is left as it is.
        if (mData.size() > 0){
            for (OpenLineItemBean bean : mData){
                // Headers are kept whatever the keyword, so every catalog stays visible even when
                // none of its lines match.
                if (!TextUtils.isEmpty(bean.getCatalog())) {
                    tempData.add(bean);
                }
                // A line matches when its name contains the keyword, and the contains check skips
                // a bean that was already added above. An empty keyword matches every named line,
                // so clearing the box brings back all of mData's headers and named lines.
                if (bean.getOpenedLineItemBean() != null
                        &&!TextUtils.isEmpty(bean.getOpenedLineItemBean().getLineName())
                        &&bean.getOpenedLineItemBean().getLineName().contains(kWord)
                        && !tempData.contains(bean)) {
                    tempData.add(bean);
                }
            }

            // dataFlag stays false from here on, because only initData sets it back to true.
            dataFlag = false;
            lineListView.setAdapter(new BookAdapter(getActivity(), tempData));
        }

    }

    private void initData() {
        boolean postQuiltly = false;
        // A positive loadNum passes true as the listener's second argument; otherwise false is
        // passed.
        if (loadNum > 0) {
            postQuiltly = true;
        }
        NetApi.getIndex(getActivity(), "1", "0", new NetResponseListener(getActivity(), postQuiltly) {
            @Override
            protected void onSuccess(NetResponseResult response) {
                String json = response.getJsonStr();
                if (json != null) {
                    Gson gson = new GsonBuilder().create();
                    OpenedLineResult openedLineResult = gson.fromJson(json, OpenedLineResult.class);
                    if (openedLineResult != null) {
                        // Any parsed result hides the empty view; it is shown again below only
                        // when data is null or empty.
                        noData.setVisibility(View.GONE);
                        if (openedLineResult.getData() != null && openedLineResult.getData().size() > 0) {
                            // mData is cleared only when new data has arrived, so an empty
                            // response keeps the earlier entries.
                            mData.clear();
                            for (OpenedLineBean bean : openedLineResult.getData()) {
                                // Flattening example: catalog A with two lines and catalog B with
                                // one give A, line, line, B, line, five entries whose positions
                                // match the adapter.
                                mData.add(new OpenLineItemBean(bean.getCatalog()));
                                for (OpenedLineItemBean openedLineItemBean : bean.getLines()) {
                                    mData.add(new OpenLineItemBean(openedLineItemBean));
                                }
                            }
                            dataFlag = true;
                            lineListView.setAdapter(new BookAdapter(getActivity(), mData));
                        } else {
                            noData.setVisibility(View.VISIBLE);
                        }
                    } else {
                        noData.setVisibility(View.VISIBLE);
                    }
                } else {
                    noData.setVisibility(View.VISIBLE);
                }
            }

            @Override
            protected void onFailure(Throwable error, String content) {
                noData.setVisibility(View.VISIBLE);
                if (content != null && !content.equals("")) {
                    // Uses the application context saved in onCreateView, which is set before
                    // initData runs.
                    Toast.makeText(mAppContext, content, Toast.LENGTH_SHORT).show();
                }
                super.onFailure(error, content);
            }
        });
    }

}
