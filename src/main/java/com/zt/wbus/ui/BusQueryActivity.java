/*
 * Lets the user type a bus line or stop name and pick one from the results, and shows saved
 * history while the field is empty. The text watcher on the search box drives the list. An empty
 * field reloads history rows from BusDbHelper for code "218" and converts them with toHistoryList.
 * Other text sends NetApi.queryMistinessStopLine and fills the adapter with lines, then stops.
 * dispalyCleanAction keeps the history header and clear-history footer in step with the field, and
 * item clicks go to showDetail, which opens the line or stop and writes it back to history.
 */
package com.zt.wbus.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.GsonBuilder;
import com.zt.publicmodule.core.Constant.Constant;
import com.zt.publicmodule.core.database.BusDbHelper;
import com.zt.publicmodule.core.database.DatabaseHelper;
import com.zt.publicmodule.core.model.BusEntity;
import com.zt.publicmodule.core.net.NetApi;
import com.zt.publicmodule.core.net.NetResponseListener;
import com.zt.publicmodule.core.net.NetResponseResult;
import com.zt.publicmodule.core.util.Tools;
import com.zt.wbus.R;
import com.zt.wbus.adapter.BusSearchAutoCompleteAdapter;
import com.zt.wbus.entity.BusLine;
import com.zt.wbus.entity.BusSearchResult;
import com.zt.wbus.entity.BusStop;
import com.zt.wbus.util.BusUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class BusQueryActivity extends BaseActivity implements View.OnClickListener {

	private EditText search;

	private TextView cannel,cleanHistory;

	private ListView busListView;

	private InputMethodManager imm;

	protected BusSearchAutoCompleteAdapter searchAdapter;

	private BusSearchResult busSearchResult;

	/**
	 * Rebuilt from scratch on each accepted search response, lines first and then stops, and
	 * handed to the adapter.
	 */
	private List<Object> dataList;
	
	private List<BusEntity> list=null;

	private DatabaseHelper databaseHelper;
	
	private Drawable imgInable;
	
	/**
	 * footView holds the clear-history control and stays attached as the list footer. hearderView
	 * sits above the rows only while history is listed, which shifts item click positions by one.
	 */
	private View footView,hearderView;
	
	private RelativeLayout searchLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_busline_query_layout,false,false);
		databaseHelper = DatabaseHelper.getHelper(this);
		// When Constant.isKitkatVersion() is true the search bar gets a status-bar top margin from
		// setTopPadding; otherwise its layout params are left as inflated.
		if(Constant.isKitkatVersion()){
			searchLayout = (RelativeLayout) findViewById(R.id.searchLayout);
			setTopPadding(searchLayout);
		}
		search = (EditText) findViewById(R.id.bus_search);
		cannel = (TextView) findViewById(R.id.bus_top_cannel);
		cannel.setOnClickListener(this);
		hearderView = LayoutInflater.from(BusQueryActivity.this).inflate(R.layout.bus_query_list_hearder, null);
		busListView = (ListView) findViewById(R.id.bus_listview);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		searchAdapter = new BusSearchAutoCompleteAdapter(this, databaseHelper);
		imgInable =  getResources().getDrawable(R.drawable.clean_imput);
		footView=getLayoutInflater().inflate(R.layout.foot_trans_history, null);
		cleanHistory = (TextView)footView.findViewById(R.id.clean_history);
		// Tapping the footer calls BusDbHelper.deleteHistory. The list is emptied and the footer
		// switched to its empty state only if that call reports success; otherwise the rows stay.
		footView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			Toast.makeText(BusQueryActivity.this, "清除数据", Toast.LENGTH_SHORT).show();
			if(BusDbHelper.deleteHistory(databaseHelper)){
				searchAdapter.clearListData();
				dispalyCleanAction(false);
			}
			
			}
		});
		// The footer is added before setAdapter, because older platforms throw when addFooterView
		// is called after an adapter is set.
		busListView.addFooterView(footView);
		busListView.setAdapter(searchAdapter);
		// An ACTION_UP whose raw screen point falls in the rightmost 50 pixels of the box's
		// visible rectangle counts as a tap on the clear icon. For a right edge at 1000, x from
		// 950 to 999 clears the text. Returning false lets the EditText still handle the touch as
		// usual.
		search.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					int eventX = (int) event.getRawX();
					int eventY = (int) event.getRawY();
					Rect rect = new Rect();
					search.getGlobalVisibleRect(rect);
					rect.left = rect.right - 50;
					if (rect.contains(eventX, eventY))
						search.setText("");
				}
				return false;
			}
		});
		search.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Empty text shows history instead of results. The adapter is cleared first so
				// that no stale search rows survive when history is empty, and the clear icon is
				// removed.
				if (TextUtils.isEmpty(s)) {
					List<BusEntity> mylist = BusDbHelper.queryBusLineHistory(databaseHelper, "218");;
					searchAdapter.clearListData();
					if(mylist!=null&&mylist.size()!=0){
						searchAdapter.setListData(toHistoryList(mylist));
						dispalyCleanAction(true);
					}else{
						dispalyCleanAction(false);
					}
					search.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				} else {
					// Every non-empty change sends a new query. Each success for the current text
					// replaces the whole list, lines first and then stops.
					final String query = s.toString();
					NetApi.queryMistinessStopLine(BusQueryActivity.this, query,
							new NetResponseListener(BusQueryActivity.this, true) {
						@Override
						protected void onSuccess(NetResponseResult response) {
							// A response whose query no longer matches the field is dropped, so a
							// late reply cannot overwrite newer results. If the user typed "12"
							// and then cleared the box, the "12" reply is ignored and history
							// stays.
							if (!query.equals(search.getText().toString())) return;
							busSearchResult = new GsonBuilder().create().fromJson(response.getJsonStr(), BusSearchResult.class);
							dataList = new ArrayList<Object>();
							for (BusLine busLine : busSearchResult.getData().getLines()) {
								dataList.add(busLine);
							}
							for (BusStop busStop : busSearchResult.getData().getStops()) {
								dataList.add(busStop);
							}
							searchAdapter.clearListData();
							searchAdapter.setListData(dataList);
						}
						
						@Override
						public void onResponse(NetResponseResult response) {
							super.onResponse(response);
						}

						@Override
						protected void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
						}

						@Override
						public void onErrorResponse(VolleyError volleyError) {
							super.onErrorResponse(volleyError);
						}
					});
					// Set right after sending, without waiting for the reply, so the clear icon
					// and the hidden footer follow the text at once.
					search.setCompoundDrawablesWithIntrinsicBounds(null, null, imgInable, null);
					dispalyCleanAction(true);
				}
			}
		});

		// Any drag over the list hides the keyboard; returning false keeps normal scrolling.
		busListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					imm.hideSoftInputFromWindow(busListView.getWindowToken(), 0);
				}
				return false;
			}
		});
		busListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (!searchAdapter.isEmpty()) {
					Object entity=null;
					// With the history header attached, position 0 is the header and is ignored,
					// and position n maps to adapter row n-1. Without the header, positions map
					// directly.
					if(busListView.getHeaderViewsCount()>0){
						 if(position<1) return;
						 entity = searchAdapter.getList().get(position-1);
					}else{
						 entity = searchAdapter.getList().get(position);
					}
					if (entity != null) {
						getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
						showDetail(entity);
					}	
				}
			}
		});
		findViewById(R.id.titleBack).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The initial fill runs after all listeners are set. setListData is skipped when history
		// is empty, so the adapter keeps its starting contents.
		List<BusEntity> mylist = BusDbHelper.queryBusLineHistory(databaseHelper,"218");
		if(mylist!=null&&mylist.size()>0){
			searchAdapter.setListData(toHistoryList(mylist));
		}
		if(search.getText().toString().trim().equals("")){
				list = BusDbHelper.queryBusLineHistory(databaseHelper,"218");
				if(list!=null&&list.size()>0){
					dispalyCleanAction(true);
				}else{
					dispalyCleanAction(false);
				}
				search.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}else{
			search.setCompoundDrawablesWithIntrinsicBounds(null, null, imgInable, null);
			dispalyCleanAction(true);
		}
		
	}

	/**
	 * Replaces the view's layout params with full-width, wrap-height LinearLayout params whose top
	 * margin is the status bar height from Tools.
	 */
	private void setTopPadding(View searchLayout) {
		LinearLayout.LayoutParams layoutParamsTypeSelected=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParamsTypeSelected.topMargin=Tools.getStatusBarHeight(this);
		searchLayout.setLayoutParams(layoutParamsTypeSelected);
	}

	/**
	 * Turns history entries into display rows in the order the query returned them. When type() is
	 * true the entry becomes a BusLine; otherwise it becomes a BusStop whose ln and la come back
	 * from the start and end name fields where showDetail stored them.
	 */
	private List<Object> toHistoryList(List<BusEntity> mylist) {
		List<Object> listo = new ArrayList<Object>();
		for(BusEntity busEntity:mylist){
			if(busEntity.type()){
				BusLine busLine =new BusLine();
				busLine.setId(busEntity.getId());
				busLine.setEs(busEntity.getEndName());
				busLine.setSn(busEntity.getStartName());
				busLine.setNm(busEntity.getName());
				busLine.setNo(busEntity.getName());
				listo.add(busLine);
			}else{
				BusStop busStop =new BusStop();
				busStop.setId(busEntity.getId());
				busStop.setSn(busEntity.getName());
				busStop.setLn(busEntity.getStartName());
				busStop.setLa(busEntity.getEndName());
				listo.add(busStop);
			}
		}
		return listo;
	}
	
	/**
	 * 方法的作用：跳转到详情，并保存到历史记录
	 */
	protected void showDetail(Object entity) {
		databaseHelper = this.getDatabaseHelper();
		if (entity instanceof BusLine) {
			BusLine bEntity = (BusLine) entity;
			com.zt.publicmodule.core.model.BusLine busLineTmp = new com.zt.publicmodule.core.model.BusLine();
			// A null direction becomes 0, and a non-numeric one makes Integer.valueOf throw
			// NumberFormatException. The line name falls back to the line number when nm is empty.
			busLineTmp.setDirection(bEntity.getDt()==null?0:Integer.valueOf(bEntity.getDt()));
			busLineTmp.setLineName((TextUtils.isEmpty(bEntity.getNm())?bEntity.getNo():bEntity.getNm()));
			busLineTmp.setLineId(bEntity.getId());
			busLineTmp.setLineNo(bEntity.getNo());
			BusUtil.query(this, busLineTmp, bEntity.getSn(), 0, 0, databaseHelper);
			
			//保存到历史表
			BusEntity busEntity=new BusEntity();
			// Stored with queryTimes 0 and type true, which toHistoryList reads back as a line
			// row.
			busEntity.setCityCode("218");
			busEntity.setEndName(bEntity.getEs());
			busEntity.setId(bEntity.getId());
			busEntity.setQueryTimes(0);
			busEntity.setType(true);
			busEntity.setName(bEntity.getNo());
			busEntity.setStartName(bEntity.getSs());
			busEntity.setDirection(bEntity.getDt());
			BusDbHelper.addBusHistory(databaseHelper, "218",busEntity);
		} else if (entity instanceof BusStop) {
			BusStop bEntity = (BusStop) entity;
			com.zt.publicmodule.core.model.BusStop busStop = new com.zt.publicmodule.core.model.BusStop();
			// Both coordinates must parse as doubles. A null or non-numeric ln or la throws here,
			// before any history is written.
			busStop.setJingdu(Double.valueOf(bEntity.getLn()));
			busStop.setWeidu(Double.valueOf(bEntity.getLa()));
			busStop.setStopName(bEntity.getSn());
			busStop.setStopId(bEntity.getId());
			BusEntity busEntity=new BusEntity();
			busEntity.setCityCode("218");
			busEntity.setId(bEntity.getId());
			busEntity.setQueryTimes(0);
			busEntity.setType(false);
			busEntity.setName(bEntity.getSn());
			// Longitude and latitude go into the start and end name fields, which toHistoryList
			// maps back to ln and la.
			busEntity.setStartName(bEntity.getLn());
			busEntity.setEndName(bEntity.getLa());
			BusDbHelper.addBusHistory(databaseHelper, "218",busEntity);
			Intent intent = new Intent(this, BusStopDetailActivity.class);
			intent.putExtra("busStop", busStop);
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bus_top_cannel:
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Non-empty search text hides the footer with INVISIBLE, so its space is kept. With empty
	 * text, boolean1 picks the history state. True attaches the header once, because the count
	 * check prevents a duplicate, and enables the footer. False removes the header and disables
	 * the footer.
	 */
	private void dispalyCleanAction(boolean boolean1) {
		if(cleanHistory!=null){
			String text = search.getText().toString().trim();
			if (!text.equals("")){
				footView.setVisibility(View.INVISIBLE);
			}
			else 
			{
				footView.setVisibility(View.VISIBLE);
				if(boolean1){
					if(busListView.getHeaderViewsCount()==0) busListView.addHeaderView(hearderView);
					cleanHistory.setText("清除历史记录");
					footView.setEnabled(true);
				}else{
					busListView.removeHeaderView(hearderView);
					cleanHistory.setText("暂无历史记录");
					footView.setEnabled(false);
				}
			}
			
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.slide_alpha_in, R.anim.slide_alpha_out);
	}
	@Override
	public void onBackPressed() {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		super.onBackPressed();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The keyboard is forced visible on each start; cancel, back and item clicks switch the
		// mode to hidden before leaving.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
