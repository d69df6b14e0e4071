/*
 * Lets the user pick a bus stop and hands it back to the calling screen as a result. Typing in the
 * search box runs the adapter's filter. Item clicks pass the chosen entry to showDetail, which
 * looks its stop up in BusStopDB for code "218" and returns it with setResult before finishing.
 * The keyboard is forced visible on start and hidden on scroll, cancel, back or selection.
 */
package com.zt.wbus.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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

import com.zt.publicmodule.core.Constant.Constant;
import com.zt.publicmodule.core.database.BusStopDB;
import com.zt.publicmodule.core.database.DatabaseHelper;
import com.zt.publicmodule.core.model.BusEntity;
import com.zt.publicmodule.core.model.BusStop;
import com.zt.publicmodule.core.util.Tools;
import com.zt.wbus.R;
import com.zt.wbus.adapter.BusStationSearchAutoCompleteAdapter;

import java.util.List;

@SuppressWarnings("deprecation")
public class BusQueryDestinationActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Sent with a chosen stop. It differs from the RESULT_CANCELED (0) that a cancel or back press
	 * produces, so the caller can tell the two apart.
	 */
	static final int RESULT_CODE = 2;
	private EditText search;

	private TextView cancel ;
	private TextView cleanHistory;

	private ListView busListView;

	private InputMethodManager imm;

	protected BusStationSearchAutoCompleteAdapter searchAdapter;

	private DatabaseHelper databaseHelper;

	private Drawable imgInable;
	
	private View footView;
	
	private RelativeLayout searchLayout;

	List<BusEntity> list = null;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_busstop_query_layout,false,false);
		//初始化数据
		databaseHelper = DatabaseHelper.getHelper(this);
		if(Constant.isKitkatVersion()){
			searchLayout = (RelativeLayout) findViewById(R.id.searchLayout);
			setTopPadding(searchLayout);
		}
		//初始化数据结束
		
		search = (EditText) findViewById(R.id.bus_search);
		cancel = (TextView) findViewById(R.id.bus_top_cannel);
		cancel.setOnClickListener(this);
		busListView = (ListView) findViewById(R.id.bus_listview);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		searchAdapter = new BusStationSearchAutoCompleteAdapter(this, databaseHelper);
		imgInable =  getResources().getDrawable(R.drawable.clean_imput);
		busListView.setAdapter(searchAdapter);
		// Uses the same clear-icon hit test as the line search. An ACTION_UP in the rightmost 50
		// pixels empties the field, which runs the filter again through the watcher.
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
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every change, including an empty string, goes to the adapter's Filter, which
				// updates the rows asynchronously.
				searchAdapter.getFilter().filter(s);
			}
		});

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
				// No header or footer is attached here, so the click position indexes the adapter
				// directly.
				if (!searchAdapter.isEmpty()) {
					BusEntity entity = searchAdapter.getItem(position);
					if (entity != null) {
						getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
						showDetail(searchAdapter.getItem(position));
					}	
				}
			}
		});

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
	 * 方法的作用：查询所选站点，并作为结果返回
	 */
	protected void showDetail(BusEntity entity) {
		// The stop is reloaded from the database by the row's id rather than built from the row
		// itself. The Parcelable is nested in a Bundle under "bundleResult", and that Bundle is
		// stored as extra "bundle2", so the receiver must unwrap both levels.
		BusStopDB busStopDB = new BusStopDB("218");
		BusStop busStop =  busStopDB.queryBusStopByStopId(databaseHelper, entity.getId());
		Intent intent = new Intent(this, BusStopDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putParcelable("bundleResult", busStop);
		intent.putExtra("bundle2", bundle);
		// The result is set before finish so that it is delivered to the caller.
		setResult(RESULT_CODE, intent);
		finish();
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
		// The keyboard is forced visible on each start; scrolling, cancel, back and selection hide
		// it again.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
}
