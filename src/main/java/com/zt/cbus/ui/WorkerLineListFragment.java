/*
 * Lists work-route bus lines grouped under catalog headings and lets the user filter them by line
 * name. initData runs from onCreateView, fetches the lines through NetApi.getWorkLine, and
 * flattens each catalog into a header row followed by its line rows in mData. Each edit of the
 * search box rebuilds tempData from mData and switches the list to it. dataFlag records which list
 * backs the adapter, so item clicks index the right one. Tapping a line row sets the shared user
 * type to "1" and opens the line detail screen with that row.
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
import com.zt.publicmodule.core.Constant.PublicApplication;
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
public class WorkerLineListFragment extends BaseScheduleFragment{

	private LinearLayout noData;
	private ListView lineListView;
	private Context mAppContext;
	private EditText editText;
	/**
	 * True while the adapter shows mData, and false once a search has switched it to tempData.
	 * Item clicks must read from the list the adapter holds, or a position would point at the
	 * wrong row.
	 */
	private boolean dataFlag = true;
	//保存原始数据
	private List<OpenLineItemBean> mData = new ArrayList<OpenLineItemBean>();
	/**
	 * Filtered rows built by onSearch. Every text change clears and refills it, so no stale
	 * matches remain.
	 */
	private List<OpenLineItemBean> tempData = new ArrayList<OpenLineItemBean>();
	
	public WorkerLineListFragment(){
		
	}

	public WorkerLineListFragment(String titleName) {
		super(titleName);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view = getViews(inflater, R.layout.activity_first_page_layout, container, false, true);
		noData = (LinearLayout) view.findViewById(R.id.not_data);
		lineListView = (ListView) view.findViewById(R.id.line_book_listview);
		editText = (EditText) view.findViewById(R.id.search_edittext);
		editText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Runs on every edit, including clearing the box. An empty keyword matches every
				// named line because contains("") is true, so the full list comes back, though it
				// is still backed by tempData.
				onSearch(s.toString());
			}
		});
		lineListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// Set on every tap, header row or not. TableOneRelat reads "1" to show the code
				// row and hide the name row.
				PublicApplication.userMesEtity.setUserType("1");
				OpenLineItemBean op = null;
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
					startActivity(intent);
				}
			}
		});
		titleVisible(false);
		mAppContext = getActivity().getApplicationContext();
		initData();
		
		return view;
	}
	
	private void onSearch(String kWord){

		tempData.clear();
		if (mData.size()>0){
			for (OpenLineItemBean openLineItemBean : mData) {
				if(!TextUtils.isEmpty(openLineItemBean.getCatalog())){
					tempData.add(openLineItemBean);
				}
				if(openLineItemBean.getOpenedLineItemBean()!=null){
					// The contains check stops a row that already went in as a header from being
					// added a second time.
					if(!TextUtils.isEmpty(openLineItemBean.getOpenedLineItemBean().getLineName()) && openLineItemBean.getOpenedLineItemBean().getLineName().contains(kWord) && !tempData.contains(openLineItemBean)){
						tempData.add(openLineItemBean);
					}
				}
			}
			dataFlag = false;
			lineListView.setAdapter(new BookAdapter(getActivity(), tempData));
		}
	}
	
	private void initData() {
		
		NetApi.getWorkLine(getActivity(), "1", "0", new NetResponseListener(getActivity(), loadNum > 0){
			@Override
			protected void onSuccess(NetResponseResult response) {
				String responseString = response.getJsonStr();
				if (responseString != null) {
					Gson gson = new GsonBuilder().create();
					final OpenedLineResult openedLineResult = gson.fromJson(responseString, OpenedLineResult.class);
					if (openedLineResult != null) {
						// The empty view is hidden first, then shown again below if the reply has
						// no catalogs.
						noData.setVisibility(View.GONE);
						if (openedLineResult.getData() != null && openedLineResult.getData().size() > 0) {
							// Cleared only when the new data is non-empty. An empty reply
							// therefore keeps the old rows in mData while the no-data view is
							// shown.
							mData.clear();
							for (OpenedLineBean openedLineBean : openedLineResult.getData()) {
								// Each catalog contributes one header row followed by its lines.
								// For example, two catalogs with 2 and 3 lines give 7 rows.
								mData.add(new OpenLineItemBean(openedLineBean.getCatalog()));
								for (OpenedLineItemBean openLineItemBean : openedLineBean.getLines()) {
									mData.add(new OpenLineItemBean(openLineItemBean));
								}
							}
							// Resets dataFlag so clicks read mData. Any text still in the search
							// box is not reapplied to the new rows.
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
				// A toast appears only for a non-empty message, and it uses the application
				// context captured in onCreateView.
				if (content != null && !content.equals("")) {
					Toast.makeText(mAppContext, content, Toast.LENGTH_SHORT).show();
				}
				super.onFailure(error, content);
			}
		});
    }
	
}
