/*
 * Collects passenger rows for a custom booking, one TableOneRelat per passenger and at most five,
 * and carries them through app.userMesEtity. onCreate either shows one empty row or rebuilds rows
 * from arrays saved earlier in userMesEtity. getData copies the rows into the names, codes, phones
 * and upStops arrays. The next button validates those arrays and opens CommonOrderDetailActivity,
 * while both back paths store them in userMesEtity before finishing, so a later visit can restore
 * them. Whether names or codes are used depends on whether getUserType() equals "1", and row views
 * post messages to handler that handleMessage turns into numbering and long-click changes.
 */
package com.zt.cbus.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zt.cbus.R;
import com.zt.cbus.view.TableOneRelat;
import com.zt.publicmodule.core.Constant.PublicApplication;
import com.zt.publicmodule.core.model.User;
import com.zt.publicmodule.core.util.CommonHandler;
import com.zt.publicmodule.core.util.Tools;
import com.zt.publicmodule.core.util.ValidateUtils;
import com.zt.wbus.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 定制 — 乘客信息界面
 */
public class CustomPassengerInfosActivity extends BaseActivity implements
        View.OnClickListener, CommonHandler.MessageHandler {

	private LinearLayout tableLayout;
	/**
	 * Rows in display order; a row's index is its position plus one, and the add button is
	 * disabled once this list holds five.
	 */
	private List<TableOneRelat> tables = new ArrayList<TableOneRelat>();
	private PublicApplication app;
	private TextView lineNameText;
	/**
	 * Parallel arrays with one entry per row, filled by getData or read back from userMesEtity in
	 * initTableView; per user type only one of names or codes gets values, the other keeps null
	 * entries.
	 */
	private String[] names = null;
	private String[] phones = null;
	private String[] upStops = null;
	private String[] codes = null;

	public Button addBtn, displayBtn;
	private Button nextBtn;

	/**
	 * Removes a row unless it is the last one, then renumbers the rest from 1 so indexes stay
	 * contiguous: deleting row 2 of 3 gives the old row 3 index 2. The count has just dropped, so
	 * the add button is re-enabled.
	 */
	private TableOneRelat.OnDeleteLister onDeleteLister = new TableOneRelat.OnDeleteLister() {

		@Override
		public void onDelete(TableOneRelat table) {
			if (tables.size() != 1) {
				tableLayout.removeView(table);
				tables.remove(table);
				int length = tables.size();
				for (int i = 0; i < length; i++) {
					tables.get(i).setIndex(i + 1);
				}
				if (tables.size() < 5) {
					addBtn.setEnabled(true);
				}

			}
		}
	};

	/**
	 * CommonHandler dispatches messages to handleMessage of this activity.
	 */
	Handler handler = new CommonHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_passengerinfo_layout);
		setTitle("乘客信息");
		app = PublicApplication.getInstance();
		initView();
		initData();
		// A null up-station array means nothing was saved yet, so a single fresh row is shown
		// instead of restoring.
		if (app.userMesEtity.getUpStationNames() == null) {
			insertTableView();
		} else {
			initTableView();
		}

	}

	/**
	 * Appends one row numbered after the existing ones; only row 1 is pre-filled with the
	 * logged-in user's phone and real name.
	 */
	public void insertTableView() {
		final TableOneRelat table = new TableOneRelat(
		        CustomPassengerInfosActivity.this,
		        app.userMesEtity.getOnStation(), handler);
		table.setIndex(tables.size() + 1);
		table.setLeftText(tables.size() + 1);
		table.setOnDeleteLister(onDeleteLister);

		User user = PublicApplication.getGloUser();
		int rIndex = table.getIndex();
		if (user != null) {
			if (rIndex < 2) {
				table.setPhone(user.getPhone());
				table.setPerson(user.getRealName());
			}
		}
		// If any existing row is in its long-press state, long-click listeners are removed from
		// every row after the add, the new row included.
		boolean flag = false;
		for (int i = 0; i < tables.size(); i++) {
			if (tables.get(i).hadOnLongEvent()) {
				flag = true;
			}
		}
		tableLayout.addView(table);
		tables.add(table);
		if (flag) {
			for (int i = 0; i < tables.size(); i++) {
				tables.get(i).setOnLongClickListener(null);
			}
		}

		table.setFocusable(true);
		table.setFocusableInTouchMode(true);
		table.requestFocus();
		// Keeps the five-row cap: adding the fifth row disables the add button.
		if (tables.size() >= 5) {
			addBtn.setEnabled(false);
		} else {
			addBtn.setEnabled(true);
		}
	}

	/**
	 * Rebuilds one row per saved up-station name, filling a code or a name by user type plus the
	 * phone, and selecting the up stop by its position in the comma-separated on-station list.
	 */
	public void initTableView() {

		names = app.userMesEtity.getNames();
		codes = app.userMesEtity.getCodes();
		phones = app.userMesEtity.getPhones();
		upStops = app.userMesEtity.getUpStationNames();
		String[] onStations = app.userMesEtity.getOnStation().split("\\,");

		// The first passenger is reset to the logged-in user, when there is one, overriding what
		// was saved.
		if(names!=null&&names.length>0){
			User user = PublicApplication.getGloUser();
			if(user!=null){
				names[0]=user.getRealName();
				phones[0]=user.getPhone();
			}
		}
		int length = app.userMesEtity.getUpStationNames().length;
		for (int i = 0; i < length; i++) {
			final TableOneRelat table = new TableOneRelat(
			        CustomPassengerInfosActivity.this,
			        app.userMesEtity.getOnStation(), handler);
			table.setIndex(i + 1);
			table.setLeftText(i + 1);
			table.setOnDeleteLister(onDeleteLister);
			tableLayout.addView(table);
			tables.add(table);

			table.setFocusable(true);
			table.setFocusableInTouchMode(true);
			table.requestFocus();
			if (tables.size() >= 5) {
				addBtn.setEnabled(false);
			} else {
				addBtn.setEnabled(true);
			}
			if (app.userMesEtity.getUserType().equals("1")) {

				table.setCode(codes[i]);
			} else {
				table.setPerson(names[i]);
			}
			table.setPhone(phones[i]);
			int upStop = 0;
			// The last matching station position wins, and with no match the row gets position 0:
			// on-station "A,B,C" with saved "B" gives upStop 1.
			for (int j = 0; j < onStations.length; j++) {
				if (upStops[i].equals(onStations[j])) {
					upStop = j;
				}
			}
			table.setUpStop(upStop);
		}
	}

	/**
	 * Reallocates all four arrays to the current row count, so any arrays from an earlier call are
	 * replaced rather than reused.
	 */
	public void getData() {
		int size = tables.size();
		names = new String[size];
		codes = new String[size];
		phones = new String[size];
		upStops = new String[size];
		for (int i = 0; i < size; i++) {
			if (app.userMesEtity.getUserType().equals("1")) {
				codes[i] = tables.get(i).getCode();
			} else {
				names[i] = tables.get(i).getPerson();
			}

			phones[i] = tables.get(i).getPhone();
			upStops[i] = tables.get(i).getUpStop();
		}

	}

	public void initView() {
		tableLayout = (LinearLayout) findViewById(R.id.order_flash_view);
		addBtn = (Button) findViewById(R.id.add_btn);
		addBtn.setOnClickListener(this);
		nextBtn = (Button) findViewById(R.id.order_sub_btn);
		nextBtn.setOnClickListener(this);
		
		lineNameText = (TextView) findViewById(R.id.passenger_linename);
	}

	private void initData() {
		lineNameText.setText(app.userMesEtity.getLineName());

	}

	/**
	 * Message 4963 restores each row's number and background and, with more than one row, turns on
	 * its long-click. Message 5012 turns long-click off on every row. Message 4948 carries a
	 * one-based row index in obj; if that row is in long-press state, it clears that state and
	 * renumbers all rows with long-click on.
	 */
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 4963:
				if (tables.size() == 1) {
					tables.get(0).setLeftBackground(R.drawable.line_number_bg);
					tables.get(0).setLeftText(1);
				} else {
					for (int i = 0; i < tables.size(); i++) {
						tables.get(i).setLeftText(i + 1);
						tables.get(i).setLeftBackground(R.drawable.line_number_bg);
						tables.get(i).setOnLongClickListener(tables.get(i));
						tables.get(i).setClickable(true);
					}
				}
				break;
			case 5012:

				for (int i = 0; i < tables.size(); i++) {
					tables.get(i).setOnLongClickListener(null);
				}
				break;
			case 4948:
				int index = (int) msg.obj;
				if (tables.get(index - 1).hadOnLongEvent()) {
					tables.get(index - 1).setOnLongEvent(false);
					for (int i = 0; i < tables.size(); i++) {
						tables.get(i).setLeftText(i + 1);
						tables.get(i).setOnLongClickListener(tables.get(i));
					}
				}
				break;

		}

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.add_btn) {
			insertTableView();
		} else if (id == R.id.order_sub_btn) {
			// The arrays are rebuilt from the rows before validating, so the checks see the
			// current input.
			getData();

			if (app.userMesEtity.getUserType().equals("1")) {
				if (verifyDataNotIsNull(codes)
				        && verifyDataNotIsNull(phones)) {
					dataHandler();
				} else {
					Toast.makeText(getApplicationContext(),
					        "职工编号或号码存在空", Toast.LENGTH_SHORT).show();
				}
			} else {
				if (verifyDataNotIsNull(names)
				        && verifyDataNotIsNull(phones)) {
					dataHandler();
				} else {
					Toast.makeText(getApplicationContext(),
					        "姓名或号码存在空", Toast.LENGTH_SHORT).show();
				}
			}
		}

	}

	/**
	 * Continues only when every phone passes ValidateUtils.isMobile and Tools.arrayIsEqual returns
	 * false for the array. It then saves the arrays into userMesEtity and passes them as extras to
	 * the order detail screen.
	 */
	private void dataHandler() {
		if (verifyDataisPhone(phones)) {
			if (!Tools.arrayIsEqual(phones)) {

				app.userMesEtity.setNames(names);
				app.userMesEtity.setCodes(codes);
				app.userMesEtity.setPhones(phones);
				app.userMesEtity.setUpStationNames(upStops);
				Intent intent = new Intent(CustomPassengerInfosActivity.this,
				        CommonOrderDetailActivity.class);
				if (app.userMesEtity.getUserType().equals("1")) {
					intent.putExtra("codes", codes);
				} else {
					intent.putExtra("names", names);
				}

				intent.putExtra("phones", phones);
				intent.putExtra("upStops", upStops);
				startActivity(intent);
			} else {
				Toast.makeText(getApplicationContext(), "不能存在相同的手机号码",
				        Toast.LENGTH_SHORT).show();
			}

		} else {
			Toast.makeText(getApplicationContext(), "存在错误的手机号码",
			        Toast.LENGTH_SHORT).show();

		}
	}

	/**
	 * Returns false on the first entry that is blank after trimming; an empty array passes.
	 */
	private boolean verifyDataNotIsNull(String[] data) {
		for (int i = 0; i < data.length; i++) {
			if (data[i].trim().equals("")) {
				return false;

			}
		}
		return true;
	}

	private boolean verifyDataisPhone(String[] data) {
		for (int i = 0; i < data.length; i++) {
			if (!ValidateUtils.isMobile(data[i])) {
				return false;

			}
		}
		return true;
	}

	/**
	 * Saves the current rows into userMesEtity before finishing, so reopening the screen restores
	 * them through initTableView.
	 */
	@Override
	protected void handleTitleBarLeftButtonEvent() {
		super.handleTitleBarLeftButtonEvent();

		getData();
		app.userMesEtity.setNames(names);
		app.userMesEtity.setCodes(codes);
		app.userMesEtity.setPhones(phones);
		app.userMesEtity.setUpStationNames(upStops);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed: rows are saved as with the title-bar button and false is returned,
		// while other keys go to the superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {

			getData();
			app.userMesEtity.setNames(names);
			app.userMesEtity.setCodes(codes);
			app.userMesEtity.setPhones(phones);
			app.userMesEtity.setUpStationNames(upStops);
			finish();
		} else {
			return super.onKeyDown(keyCode, event);
		}

		return false;
	}

}
