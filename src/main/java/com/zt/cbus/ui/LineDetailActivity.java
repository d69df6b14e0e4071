/*
 * Loads one bus line's details from the server by the "StationId" intent extra, shows them, and
 * copies them into the shared app.userMesEtity object. onCreate binds the views first, then
 * initData sends the request. Its success callback fills the labels, builds the departure-time
 * spinner and writes the line fields into app.userMesEtity, clearing older data when that object
 * holds a different line id. The book button either continues with a stored user who has a phone,
 * or opens LoginActivity for a result that onActivityResult turns into the same goTo path. Leaving
 * by the title-bar button or the back key clears app.userMesEtity.
 */
package com.zt.cbus.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zt.cbus.R;
import com.zt.cbus.adapter.SpinnerAdapter;
import com.zt.publicmodule.core.Constant.Constant;
import com.zt.publicmodule.core.Constant.PublicApplication;
import com.zt.publicmodule.core.database.SettingPreference;
import com.zt.publicmodule.core.model.AccessCooperate;
import com.zt.publicmodule.core.model.CityAreaEntity;
import com.zt.publicmodule.core.model.LineDetailEntity;
import com.zt.publicmodule.core.model.LineSchemeEntity;
import com.zt.publicmodule.core.model.User;
import com.zt.publicmodule.core.net.NetApi;
import com.zt.publicmodule.core.net.NetResponseListener;
import com.zt.publicmodule.core.net.NetResponseResult;
import com.zt.publicmodule.core.net.ParseJSON;
import com.zt.publicmodule.core.util.LogBus;
import com.zt.publicmodule.core.util.ValidateUtils;
import com.zt.wbus.ui.BaseActivity;
import com.zt.wbus.ui.LoginActivity;
import com.zt.wbus.ui.MyLifeWebViewActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 线路详情页面
 */
public class LineDetailActivity extends BaseActivity {
	private static final String TAG = "LineDetailActivity";

	private PublicApplication app;
	private SettingPreference perfer;
	private TextView lineName;
	private TextView singlePrice;
	private TextView lineNum;
	private TextView startDate;
	private TextView sumTime;
	private Spinner goTimeSpinner;
	private ImageButton goTimeImgBtn;
	
	private TextView upStop;
	private TextView downStop;
	private RelativeLayout intoMap;
	private Button orderBtn;
	private RadioButton userType1;
	private RadioButton userType2;
	private LinearLayout workerLinear;

	// 从另一个activity跳转过来的携带的参数
	private String stationLineId;
	/**
	 * Both stay null until the line-detail request succeeds, and the click handlers check
	 * stationLine for null, so buttons do nothing while loading or after a parse failure.
	 */
	private LineSchemeEntity lineScheme;
	private LineDetailEntity stationLine;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_line_detail_layout, true);

		app = PublicApplication.getInstance();
		perfer = new SettingPreference(databaseHelper);
		initView();
		initData();
	}

	public void initView() {
		lineName = (TextView) findViewById(R.id.line_detail_linename);
		singlePrice = (TextView) findViewById(R.id.line_detail_single_price);
		lineNum = (TextView) findViewById(R.id.line_detail_line_num);
		startDate = (TextView) findViewById(R.id.line_detail_start_date);
		sumTime = (TextView) findViewById(R.id.line_detail_departure_f_time);
		goTimeSpinner = (Spinner) findViewById(R.id.line_detail_go_time_spinner);
		goTimeImgBtn = (ImageButton) findViewById(R.id.line_detail_go_time_imgbtn);
		goTimeImgBtn.setOnClickListener(new MyOnClick());
		// Mirrors the spinner's pressed state onto the arrow button so the two look like one
		// control; returning false lets the spinner still handle the touch and open its dropdown.
		goTimeSpinner.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
					goTimeImgBtn.setPressed(false);
				} else if (goTimeSpinner.isPressed()) {
					goTimeImgBtn.setPressed(true);
				}
				return false;
			}
		});
		sumTime = (TextView) findViewById(R.id.line_detail_departure_f_time);
		upStop = (TextView) findViewById(R.id.line_detail_upbus_stop);
		downStop = (TextView) findViewById(R.id.line_detail_downbus_stop);
		orderBtn = (Button) findViewById(R.id.line_detail_book_btn);
		orderBtn.setOnClickListener(new MyOnClick());
		intoMap = (RelativeLayout) findViewById(R.id.line_detail_map_image);
		intoMap.setOnClickListener(new MyOnClick());
		userType1 = (RadioButton) findViewById(R.id.user_type1);
		userType1.setOnCheckedChangeListener(new CheckedChangeListener());
		userType2 = (RadioButton) findViewById(R.id.user_type2);
		userType2.setOnCheckedChangeListener(new CheckedChangeListener());
		workerLinear = (LinearLayout) findViewById(R.id.worker_linear);
	}

	public void initData() {
		stationLineId = getIntent().getStringExtra("StationId");
		setTitle(true, "线路详情");
		LogBus.i(TAG, "params@stationLineId=" + stationLineId);
		// The request is asynchronous, so every field below is filled only inside onSuccess, after
		// onCreate has returned.
		NetApi.getLineDetail(this, stationLineId, new NetResponseListener(LineDetailActivity.this, false) {
			@Override
			protected void onSuccess(NetResponseResult response) {
				try {
					// On a JSON parse error the callback returns before touching views or shared
					// state, leaving the screen empty and stationLine null.
					lineScheme = ParseJSON.detailLineList(response.getDataJSONObject());
				} catch (JSONException e) {
					e.printStackTrace();
					return;
				}

				stationLine = lineScheme.getStationLine();

				// If the shared entity holds another line's id, its earlier selections are dropped
				// so values from two lines never mix.
				if (!app.userMesEtity.getStationLineId().equals(stationLine.getStationLineId())) {
					app.userMesEtity.clearData();
				}

				// A workerType of "1" shows the user-type row and presets userType to "1"; the
				// radio listeners overwrite it once the user checks one.
				if (stationLine.getWorkerType().equals("1")) {
					workerLinear.setVisibility(View.VISIBLE);
					app.userMesEtity.setUserType("1");
				} else {
					workerLinear.setVisibility(View.GONE);
				}

				lineName.setText(stationLine.getStartName() + " --> " + stationLine.getEndName());
				lineNum.setText(stationLine.getLineNum());
				singlePrice.setText(stationLine.getPrice() + "元");
				startDate.setText(lineScheme.getStartDate());
				sumTime.setText("(全程预计" + stationLine.getRoleTime() + ")");

				// Departure times arrive as one comma-separated string, for example "07:30,08:00",
				// which gives two entries with pcode "0" and "1" and the times as names.
				String[] goString = stationLine.getDepartureTime().split(",");
				List<CityAreaEntity> goTimeList = new ArrayList<CityAreaEntity>();
				for (int i = 0; i < goString.length; i++) {
					CityAreaEntity go = new CityAreaEntity();
					go.setPcode(i + "");
					go.setName(goString[i]);
					goTimeList.add(go);
				}

				SpinnerAdapter goAdapter = new SpinnerAdapter(LineDetailActivity.this, goTimeList);
				goTimeSpinner.setAdapter(goAdapter);
				// Spinner reports its initial selection once laid out, so the first departure time
				// is stored even if the user never opens the list.
				goTimeSpinner.setOnItemSelectedListener(new SpinnerOnSelectedListener());
				upStop.setText(stationLine.getOnStation());
				downStop.setText(stationLine.getOffStation());

				// These copies outlive this activity and are what goTo's follow-up screens are
				// started alongside; they are cleared only when this screen is left by back.
				app.userMesEtity.setStationLineId(stationLine.getStationLineId());
				app.userMesEtity.setStartStation(stationLine.getStartName());
				app.userMesEtity.setEndStation(stationLine.getEndName());
				app.userMesEtity.setOnStation(stationLine.getOnStation());
				app.userMesEtity.setOffStation(stationLine.getOffStation());
				app.userMesEtity.setStartDate(lineScheme.getStartDate());
				app.userMesEtity.setEndDate(lineScheme.getEndDate());
				app.userMesEtity.setGoDate(stationLine.getRestList());
				app.userMesEtity.setSinglePrice(stationLine.getPrice());
				app.userMesEtity.setLineNum(stationLine.getLineNum());
				app.userMesEtity.setHasBack(lineScheme.getHasBack());
				app.userMesEtity.setCalendarState("1");//预约状态，写死1；
				app.userMesEtity.setMapImage(stationLine.getMapImage());
				app.userMesEtity.setStreeImage(stationLine.getStreeImage());
				app.userMesEtity.setAndroidDes(stationLine.getAndroidDes());
				app.userMesEtity.setImageUrl(stationLine.getImageUrl());
				app.userMesEtity.setState(stationLine.getState());
			}

			@Override
			protected void onFailure(Throwable error, String content) {
				// Shows the server's message only when it is non-empty, then still runs the base
				// class failure handling.
				if (content != null && !content.equals("")) {
					Toast.makeText(LineDetailActivity.this, content, Toast.LENGTH_SHORT).show();
				}
				super.onFailure(error, content);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the result code is checked, not the request code; the flow continues only when the
		// line has loaded and the stored user now has a phone.
		if (Constant.DZ_LOGIN == resultCode && stationLine != null) {
			User user = perfer.getUser();
			String phone = user.getPhone();
			if (ValidateUtils.isNotEmpty(phone)) {
				goTo(user);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	//如果点击“我要购票”登录成功后，根据stationLine.getState()的值来判断是跳入乘客信息页面还是日期选择界面；
	private void goTo(User user) {
		app.userMesEtity.setPhone(user.getPhone());//登录成功后就将用户的信息保存到app里面；
		app.userMesEtity.setPassword(user.getPassword());
		Intent intent = null;
		// State "0" goes straight to passenger details; state "1" opens the date picker with the
		// line's date range and rest list.
		if (stationLine.getState().equals("0")) {
			intent = new Intent(LineDetailActivity.this, PassengerInfosActivity.class);
		} else if (stationLine.getState().equals("1")) {
			intent = new Intent(LineDetailActivity.this, LineDetailCalendarActivity.class);
			// LineDetailCalendarActivity reads these extras in getActivityIntent; "type" is not
			// sent, so it reads null there.
			intent.putExtra("accessMode", "1");
			intent.putExtra("calendarState", "1");
			intent.putExtra("startDate", lineScheme.getStartDate());
			intent.putExtra("endDate", lineScheme.getEndDate());
			intent.putExtra("goDate", stationLine.getRestList());
		}
		startActivity(intent);
	}

	// 当用户退出线路详情界面时要把保存的信息清空；
	@Override
	protected void handleTitleBarLeftButtonEvent() {
		super.handleTitleBarLeftButtonEvent();
		app.userMesEtity.clearData();
		finish();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Same cleanup as the title-bar button; returning false after finish means the key is not
		// passed on.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			app.userMesEtity.clearData();
			finish();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * One listener class serves the book button, the map area and the spinner arrow, choosing by
	 * view id.
	 */
	public class MyOnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.line_detail_book_btn) {
				// "我要购票"按钮
				if (stationLine != null && orderBtn.isEnabled()) {
					User user = perfer.getUser();
					String phone = user.getPhone();
					if (ValidateUtils.isNotEmpty(phone)) {
						goTo(user);
					} else {
						// Request code 1 and the "dz_login" flag start login; its result returns
						// through onActivityResult, which acts on resultCode Constant.DZ_LOGIN.
						Intent userIntent = new Intent(LineDetailActivity.this, LoginActivity.class);
						userIntent.putExtra("flag", "dz_login");
						startActivityForResult(userIntent, 1);
					}
				}
			} else if (v.getId() == R.id.line_detail_map_image) {
				// 地图
				if (stationLine != null) {
					// An empty image URL only shows a toast; otherwise a web page is opened titled
					// "地点详情" with that URL and an empty parameter.
					if (!stationLine.getImageUrl().equals("")) {
						AccessCooperate access = new AccessCooperate();
						access.setName("地点详情");
						access.setLink(stationLine.getImageUrl());
						access.setParam("");
						Intent intent = new Intent(LineDetailActivity.this, MyLifeWebViewActivity.class);
						intent.putExtra("access", access);
						startActivity(intent);
					} else {
						Toast.makeText(getApplicationContext(), "暂无站点图片", Toast.LENGTH_SHORT).show();
					}
				}
			} else if(v.getId() == R.id.line_detail_go_time_imgbtn){
				//当点击Spinner右边的箭头时，弹出时间选择窗口；
				if(stationLine != null && goTimeSpinner != null){
					// Pressing, clicking and releasing the spinner in code opens its dropdown as
					// if it had been tapped directly.
					goTimeSpinner.setPressed(true);
					goTimeSpinner.performClick();
					goTimeSpinner.setPressed(false);
				}
			}
		}
	}

	/**
	 * The first radio sets userType "0" and the second "1"; uncheck events are ignored, so only
	 * the newly checked button writes a value.
	 */
	private class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (buttonView.getId() == R.id.user_type1) {
				if (isChecked) {
					app.userMesEtity.setUserType("0");
				}
			} else if (buttonView.getId() == R.id.user_type2) {
				if (isChecked) {
					app.userMesEtity.setUserType("1");
				}
			}
		}
	}

	/**
	 * spinner选项的监听事件；
	 */
	class SpinnerOnSelectedListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// Stores the time text (the item's name), not the position, as the chosen departure
			// time.
			app.userMesEtity.setUserSelectedGoTime(((CityAreaEntity) parent.getItemAtPosition(position)).getName());//保存到app里面；
		}
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

}
