/*
 * Builds a chartered-car request from a form and sends it. In onCreate the form is set up, the car
 * types fill the spinner and the service notices fill the text above it. The use dates come from a
 * main date field plus any rows added with DateTextLayout; each row reports its pick through
 * dateHandler into moreDates, keyed by the row's index. On submit, the dates are gathered, check
 * validates the form in order, and saveSpecial sends the fields. When it succeeds, this screen
 * opens the new request's detail and closes itself.
 */
package com.zt.dbus.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zt.dbus.R;
import com.zt.publicmodule.core.model.CarTypeInfo;
import com.zt.publicmodule.core.model.NoticeData;
import com.zt.publicmodule.core.model.NoticeEntity;
import com.zt.publicmodule.core.model.User;
import com.zt.publicmodule.core.net.NetApi;
import com.zt.publicmodule.core.net.NetResponseListener;
import com.zt.publicmodule.core.net.NetResponseResult;
import com.zt.publicmodule.core.net.ParseJSON;
import com.zt.publicmodule.core.util.ValidateUtils;
import com.zt.publicmodule.core.widget.CustomInputDialog;
import com.zt.publicmodule.core.widget.DatePickertDailog;
import com.zt.publicmodule.core.widget.DateTextLayout;
import com.zt.wbus.ui.BaseActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONException;

/**
 * 专车预订: car type (from the server), one or more use dates, departure time, from, to, number of
 * passengers and the contact person. Saved as a request of the logged-in user; its detail opens next.
 */
public class SpecialBookActivity extends BaseActivity {
	private TextView noticeText;
	private Spinner carTypeSpinner;
	private TextView useCarDate;
	private LinearLayout dateList;
	private TextView useCarTime;
	private EditText startAddress;
	private EditText endAddress;
	private EditText passengerNum;
	private TextView linkText;

	private User user;
	/**
	 * Starts out empty, so check blocks a submit until the types have loaded. The spinner's
	 * adapter is built from this list in order, so a spinner position is also an index into it.
	 */
	private List<CarTypeInfo> carTypes = new ArrayList<CarTypeInfo>();
	/** Dates picked in the added rows (DateTextLayout), by row index. */
	private SparseArray<String> moreDates = new SparseArray<String>();
	/**
	 * Only ever goes up, so each added row keeps a key of its own even after other rows are
	 * deleted. The main date field is held apart and never has a key in moreDates.
	 */
	private int nextIndex = 1;
	private String linkMan;
	private String linkPhone;

	/**
	 * Each row's message carries its index and date in the Bundle. put replaces that row's earlier
	 * pick, so a row counts once whatever the number of times it is changed. Because it runs on
	 * the main looper, moreDates is only touched on the UI thread.
	 */
	private Handler dateHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			moreDates.put(msg.getData().getInt("index"), msg.getData().getString("date"));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.special_book_layout, true);
		setTitle("专车预订");
		user = preference.getUser();
		initView();
		loadCarType();
		loadNotice();
	}

	private void initView() {
		noticeText = (TextView) findViewById(R.id.special_notice_text);
		carTypeSpinner = (Spinner) findViewById(R.id.car_type_spinner);
		useCarDate = (TextView) findViewById(R.id.use_car_date);
		dateList = (LinearLayout) findViewById(R.id.use_car_date_list);
		useCarTime = (TextView) findViewById(R.id.use_car_time);
		startAddress = (EditText) findViewById(R.id.start_address);
		endAddress = (EditText) findViewById(R.id.end_address);
		passengerNum = (EditText) findViewById(R.id.passenger_num);
		linkText = (TextView) findViewById(R.id.link_man);

		// The contact defaults to the real name when it is set and to the user name otherwise. The
		// phone defaults to the account's phone.
		linkMan = ValidateUtils.isNotEmpty(user.getRealName()) ? user.getRealName() : user.getUserName();
		linkPhone = user.getPhone();
		showLink();

		useCarDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pick(useCarDate, "date");
			}
		});
		useCarTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pick(useCarTime, "time");
			}
		});
		findViewById(R.id.add_use_car_date).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DateTextLayout row = new DateTextLayout(SpecialBookActivity.this, dateHandler);
				row.setIndex(nextIndex++);
				row.setOnDeleteLister(new DateTextLayout.OnDeleteLister() {
					@Override
					public void onDelete(DateTextLayout userDate) {
						// The date is removed from the map as well as the view. Otherwise a
						// deleted row's date would still be sent.
						moreDates.remove(userDate.getIndex());
						dateList.removeView(userDate);
					}
				});
				dateList.addView(row);
			}
		});
		linkText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new CustomInputDialog(SpecialBookActivity.this, R.style.MyDialog, new CustomInputDialog.DialogListenerImpl() {
					@Override
					public void confirm(String name, String phone) {
						linkMan = name;
						linkPhone = phone;
						// The edited contact replaces the defaults, and check validates these
						// values, not the account's.
						showLink();
					}

					@Override
					public void cancel() {
					}
				}, linkMan, linkPhone).show();
			}
		});
		findViewById(R.id.special_book_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	private void showLink() {
		// Null parts show as empty, so a missing phone leaves just the name.
		linkText.setText((linkMan == null ? "" : linkMan) + "  " + (linkPhone == null ? "" : linkPhone));
	}

	/** type "date": the earliest day is tomorrow (after 17:00 the day after); otherwise HH:mm. */
	private void pick(final TextView target, String type) {
		new DatePickertDailog(new ContextThemeWrapper(this, R.style.pickerdialog), new DatePickertDailog.OnDateTimeListener() {
			@Override
			public void onDateSet(String dateStr) {
				target.setText(dateStr);
			}
		}, 0, System.currentTimeMillis(), type).show();
	}

	private void loadCarType() {
		NetApi.queryCarType(this, new NetResponseListener(this, false) {
			@Override
			protected void onSuccess(NetResponseResult response) {
				try {
					// If parsing fails, carTypes keeps its earlier value, which is empty at first.
					// The spinner is then filled from that list, and check refuses the submit.
					carTypes = ParseJSON.parserCarTypeInfo(response.getDataJSONObject());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				List<String> names = new ArrayList<String>();
				for (CarTypeInfo info : carTypes) {
					names.add(info.getName());
				}
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(SpecialBookActivity.this,
						android.R.layout.simple_spinner_item, names);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				carTypeSpinner.setAdapter(adapter);
			}

			@Override
			protected void onFailure(Throwable error, String content) {
				if (ValidateUtils.isNotEmpty(content)) {
					Toast.makeText(getApplicationContext(), content, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/** 客服提示: the chartered-car notices shown above the form. */
	private void loadNotice() {
		// The notice texts are joined with newlines, and trim drops the last trailing newline.
		NetApi.getServiceNotice(this, null, new NetResponseListener(this, true) {
			@Override
			protected void onSuccess(NetResponseResult response) {
				try {
					NoticeEntity entity = ParseJSON.noticeList(response.getJsonStr());
					StringBuilder text = new StringBuilder();
					for (NoticeData data : entity.data) {
						text.append(data.getAndroidContent()).append("\n");
					}
					noticeText.setText(text.toString().trim());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * The form's checks, in the order of the form.
	 *
	 * @return the message to show, or null when the form can be sent
	 */
	private String check(List<String> dates) {
		if (carTypes.isEmpty()) {
			return "请选择车型";
		}
		if (dates.isEmpty()) {
			return "请选择用车日期";
		}
		// A set drops repeats, so two rows that hold the same day make the set smaller than the
		// list, and the form is refused.
		if (new HashSet<String>(dates).size() < dates.size()) {
			return "用车日期不能重复";
		}
		if (ValidateUtils.isEmpty(useCarTime.getText().toString())) {
			return "请选择出发时间";
		}
		if (ValidateUtils.isEmpty(startAddress.getText().toString().trim())) {
			return "请输入出发地";
		}
		if (ValidateUtils.isEmpty(endAddress.getText().toString().trim())) {
			return "请输入目的地";
		}
		// Empty or non-numeric input falls back to 0. For example, "abc" and "0" both give 0, and
		// "-2" gives -2, and each of these is refused by the check that needs at least 1.
		int passengers = 0;
		try {
			passengers = Integer.parseInt(passengerNum.getText().toString().trim());
		} catch (NumberFormatException e) {
			passengers = 0;
		}
		if (passengers < 1) {
			return "请输入乘车人数";
		}
		if (ValidateUtils.isEmpty(linkMan)) {
			return "请填写联系人";
		}
		if (!ValidateUtils.isMobile(linkPhone)) {
			return "请输入正确的联系电话";
		}
		return null;
	}

	private void submit() {
		List<String> dates = new ArrayList<String>();
		// The main date counts only when one has been picked. Added rows count only if dateHandler
		// has stored a pick for them.
		if (ValidateUtils.isNotEmpty(useCarDate.getText().toString())) {
			dates.add(useCarDate.getText().toString());
		}
		// SparseArray keeps its keys in order, so the added dates follow the order in which their
		// rows were added.
		for (int i = 0; i < moreDates.size(); i++) {
			dates.add(moreDates.valueAt(i));
		}
		String error = check(dates);
		if (error != null) {
			Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
			return;
		}
		// check has already made sure carTypes is non-empty, and the spinner's positions match the
		// list's order.
		CarTypeInfo carType = carTypes.get(carTypeSpinner.getSelectedItemPosition());
		// The dates are joined with commas, so three dates are sent as "a,b,c". The passengers are
		// sent as the trimmed text, so " 03 " is sent as "03" and not as the parsed 3.
		String[][] params = {{"phone", user.getPhone()}, {"password", user.getPassword()},
				{"carType", carType.getCarType()}, {"departDate", TextUtils.join(",", dates)},
				{"departTime", useCarTime.getText().toString()},
				{"departPlace", startAddress.getText().toString().trim()},
				{"arrivePlace", endAddress.getText().toString().trim()},
				{"departPassenger", passengerNum.getText().toString().trim()},
				{"linkMan", linkMan}, {"linkPhone", linkPhone}};
		NetApi.saveSpecial(this, params, new NetResponseListener(this, false) {
			@Override
			protected void onSuccess(NetResponseResult response) {
				Toast.makeText(getApplicationContext(), "提交成功", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(SpecialBookActivity.this, SpecialOrderDetailActivity.class);
				// optString gives an empty string when the reply has no requireId, and the detail
				// screen is opened either way.
				intent.putExtra("orderId", response.getDataJSONObject().optString("requireId"));
				startActivity(intent);
				// The form is closed, so going back from the detail screen skips it.
				finish();
			}

			@Override
			protected void onFailure(Throwable error, String content) {
				if (ValidateUtils.isNotEmpty(content)) {
					Toast.makeText(getApplicationContext(), content, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
