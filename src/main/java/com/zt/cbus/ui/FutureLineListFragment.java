/*
 * Lists lines that can be booked, loaded once in onCreateView through NetApi.getFutureLine and
 * filtered by the search box. The response is flattened into mData as a catalog header row
 * followed by that catalog's line rows. Typing rebuilds tempData and switches the list to it.
 * dataFlag tells the click handler which list the adapter is showing, so a position is resolved
 * against the right one. Clicking a line row opens CustomBusLineDetailActivity with the item and
 * the NEW_LINE type.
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
import com.zt.publicmodule.core.Constant.CustomizeConstant;
import com.zt.publicmodule.core.model.OpenLineItemBean;
import com.zt.publicmodule.core.model.OpenedLineBean;
import com.zt.publicmodule.core.model.OpenedLineItemBean;
import com.zt.publicmodule.core.model.OpenedLineResult;
import com.zt.publicmodule.core.net.NetApi;
import com.zt.publicmodule.core.net.NetResponseListener;
import com.zt.publicmodule.core.net.NetResponseResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 能预约的线路列表
 */
@SuppressLint("ValidFragment")
public class FutureLineListFragment extends BaseScheduleFragment {

	private LinearLayout noData;
	private ListView lineListView;
	
	private EditText editText;
	private Context mAppContext;
    /**
     * True while the adapter shows mData, false after a search has switched it to tempData.
     */
    private boolean dataFlag = true;
    private List<OpenLineItemBean> mData = new ArrayList<OpenLineItemBean>();
    private List<OpenLineItemBean> tempData = new ArrayList<OpenLineItemBean>();
    


	public FutureLineListFragment() {

	}

	public FutureLineListFragment(String titleName) {
		super(titleName);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = getViews(inflater, R.layout.activity_first_page_layout,
				container, false, true);
		noData = (LinearLayout) view.findViewById(R.id.not_data);
		lineListView = (ListView) view.findViewById(R.id.line_book_listview);
		editText=(EditText)view.findViewById(R.id.search_edittext);
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String search=s.toString();
				onSearch(search);

			}
		});
		lineListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
				OpenLineItemBean op;
                // The position must be looked up in the list that is currently bound to the
                // adapter.
                if(dataFlag){
                	 op = mData.get(position);
                }else{
                	 op = tempData.get(position);
                }
				if (op != null && op.getOpenedLineItemBean() != null) {// catalog rows open nothing
					Intent intent = new Intent(getActivity(), CustomBusLineDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("user", op);
					intent.putExtras(bundle);
					intent.putExtra("type", CustomizeConstant.LINETYPE.NEW_LINE.toString());
					startActivity(intent);
				}
			}
		});
		titleVisible(false);
		// The application context is kept for the failure toast in initData.
		mAppContext = getActivity().getApplicationContext();
		initData();
		return view;
	}
	
    /**
     * Every catalog row is kept whatever the keyword, and a line row is kept when its name
     * contains the keyword, so an empty keyword keeps every named line. Keyword "9" keeps all
     * headers plus the lines whose names contain "9". When mData is empty nothing is rebound.
     */
    private void onSearch(String kWord) {
           tempData.clear();
            if(mData.size()>0){
            	for (OpenLineItemBean bean : mData) {
            		 if(!TextUtils.isEmpty(bean.getCatalog())){
            			 tempData.add(bean);
            		 }
            		 if(bean.getOpenedLineItemBean()!=null){
            			 if(!TextUtils.isEmpty(bean.getOpenedLineItemBean().getLineName())
                        		&& bean.getOpenedLineItemBean().getLineName().contains(kWord)
                        		&&!tempData.contains(bean)){
                        		tempData.add(bean);
                        	}
            		 }
            		
            	}

                dataFlag=false;
                lineListView.setAdapter(new BookAdapter(getActivity(), tempData));
            }

    }
	/**
	 * 加载列表数据
	 */
	private void initData() {

		// Fixed request arguments: date "1" and type 0, sent as a string.
		String date = "1";
		int type = 0;
        boolean flag=false;
        // loadNum comes from BaseScheduleFragment; a positive value sets the listener's flag.
        if(loadNum>0){
        	flag=true;
        }
		NetApi.getFutureLine(getActivity(), date, type + "",
				new NetResponseListener(getActivity(), flag) {

					@Override
					protected void onSuccess(NetResponseResult response) {
						String json = response.getJsonStr();

						// A null body, a null parse result or an empty data list each show the
						// no-data view and leave the current list as it is.
						if (json == null) {
							noData.setVisibility(View.VISIBLE);
							return;
						}

						Gson gson = new GsonBuilder().create();
						OpenedLineResult result = gson.fromJson(json,
								OpenedLineResult.class);

						if (result == null) {
							noData.setVisibility(View.VISIBLE);
							return;
						}

						noData.setVisibility(View.GONE);

						if (result.getData() == null
								|| result.getData().size() <= 0) {
							noData.setVisibility(View.VISIBLE);
							return;
						}
						// Each OpenedLineBean adds one header item from its catalog followed by
						// one item per line: two groups of three lines give eight rows.
						mData.clear();

						for (OpenedLineBean bean : result.getData()) {
							mData.add(new OpenLineItemBean(bean.getCatalog()));
							for (OpenedLineItemBean val : bean.getLines()) {
								mData.add(new OpenLineItemBean(val));
							}
						}
			            
			            // Rebinding to mData resets the search state.
			            dataFlag = true;
						lineListView.setAdapter(new BookAdapter(getActivity(), mData));
					}

					@Override
					protected void onFailure(Throwable error, String content) {
						// Shows the no-data view and toasts the error text when it is not empty,
						// then defers to the base listener.
						noData.setVisibility(View.VISIBLE);
						if (content != null && !content.equals("")) {
							Toast.makeText(mAppContext, content,
									Toast.LENGTH_SHORT).show();
						}

						super.onFailure(error, content);
					}

				});
	}

}
