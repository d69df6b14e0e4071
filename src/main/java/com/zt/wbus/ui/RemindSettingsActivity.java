/*
 * Lets the user pick how many stops ahead to be alerted and which ring to play, and saves each
 * choice through SharePrefUtil as soon as it is made. onCreate calls initView, which wires the
 * stop-count row to a WheelView inside a PopupWindow and the sound row to a ring ListView.
 * initView then calls initDefult to show the stored values. One MediaPlayer previews rings:
 * stopPlayer halts it before another sound or the popup takes over, onPause stops it and onDestroy
 * releases it. stopIndex and displayStopCount convert between the labels and the stored integer,
 * in opposite directions.
 */
package com.zt.wbus.ui;

import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zt.publicmodule.core.database.SettingPreference;
import com.zt.publicmodule.core.model.RingEneity;
import com.zt.publicmodule.core.util.DeviceParams;
import com.zt.publicmodule.core.util.GetRingStore;
import com.zt.publicmodule.core.util.SharePrefUtil;
import com.zt.publicmodule.core.widget.WheelView;
import com.zt.wbus.R;
import com.zt.wbus.adapter.RingstoreAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 提醒设置
 */
public class RemindSettingsActivity extends BaseActivity {

	private View mMenuView;// 弹出框的view
	/**
	 * Created once in initView around mMenuView; the stop-count row shows it and the cancel button
	 * inside it dismisses it.
	 */
	private PopupWindow mMenuPopupWindow;
	/**
	 * Anchor view that the popup drops from, with an upward offset.
	 */
	private View bottomFlag;

	private WheelView wheelView;

	private ListView soundListView;
	/**
	 * Single player reused for every preview; it is reset before each new source and released in
	 * onDestroy.
	 */
	private MediaPlayer mediaPlayer;
	private SettingPreference perfer;

	private TextView soundName;
	private RingstoreAdapter adapter;
	/**
	 * Tap target that restores the default ring; it is visible only while the list is open and a
	 * non-default ring is named.
	 */
	private TextView defultSoundName;
	private TextView earilyCount;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remind_set, false);
		setTitle("候车设置", "确定");

		perfer = new SettingPreference(databaseHelper);
		initView();
	}

	public void initView() {
		// Opening the wheel silences any preview and collapses the sound list, then refills the
		// wheel with the four options and selects the first, so the wheel does not start at the
		// stored value.
		findViewById(R.id.set_earliy_count_layout).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				stopPlayer();
				soundListView.setVisibility(View.GONE);
				defultSoundName.setVisibility(View.GONE);

				wheelView.setData(handleStopOrder());
				wheelView.setSelected(0);
				// The cast truncates density before the multiply, so a density of 2.75 gives 2 *
				// -240 = -480 pixels, which lifts the popup above the anchor.
				mMenuPopupWindow.showAsDropDown(bottomFlag, 0, (int) DeviceParams.density(RemindSettingsActivity.this) * -240);
			}
		});
		earilyCount = (TextView) findViewById(R.id.set_earliy_count);

		findViewById(R.id.set_sound_layout).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles the ring list; the two checks below show the default-ring link only when
				// the list is open and the label names a non-default ring, and hide it otherwise.
				soundListView.setVisibility((soundListView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
				if (soundListView.getVisibility() == View.GONE || (soundListView.getVisibility() == View.VISIBLE && "默认提示音".equals(soundName.getText()))) {
					defultSoundName.setVisibility(View.GONE);
				}
				if (soundListView.getVisibility() == View.VISIBLE && !"默认提示音".equals(soundName.getText())) {
					defultSoundName.setVisibility(View.VISIBLE);
				}
			}
		});
		soundName = (TextView) findViewById(R.id.set_sound_name);
		defultSoundName = (TextView) findViewById(R.id.defult_ringname);
		defultSoundName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The label returns to the default and the ring stored through SharePrefUtil is
				// cleared.
				soundName.setText("默认提示音");
				SharePrefUtil.setRing("");
				defultSoundName.setVisibility(View.GONE);
				stopPlayer();
			}
		});

		soundListView = (ListView) findViewById(R.id.sound_listview);
		adapter = new RingstoreAdapter(this);
		soundListView.setAdapter(adapter);
		// The list is filled once from GetRingStore and starts hidden; the sound row toggles it.
		List<RingEneity> ringList = GetRingStore.getAllData(this);
		adapter.setData(ringList);
		adapter.notifyDataSetChanged();

		soundListView.setVisibility(View.GONE);
		mediaPlayer = new MediaPlayer();
		soundListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Picking a ring names it on the label, marks it in the adapter and previews it.
				defultSoundName.setVisibility(View.VISIBLE);
				RingEneity entity = adapter.getItem(position);
				adapter.selectRecord(position);
				soundName.setText(entity.getTitle());

				// Stopping and then resetting returns the player to its idle state, where
				// setDataSource is accepted even if a previous ring was loaded.
				stopPlayer();
				mediaPlayer.reset();
				try {
					String path = entity.getData();
					if (path != null) {
						mediaPlayer.setDataSource(path);
					}
					// The ring is saved as title,path before prepare, so the choice is kept even
					// when preparing or starting the preview throws; the catch only prints the
					// error. For example, title Bell with path /x/bell.ogg is stored as
					// Bell,/x/bell.ogg.
					SharePrefUtil.setRing(entity.getTitle() + "," + path);
					mediaPlayer.prepare();
					mediaPlayer.start();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		bottomFlag = findViewById(R.id.bottom_flag);

		mMenuView = LayoutInflater.from(this).inflate(R.layout.dialog_wheel_layout, null);
		wheelView = (WheelView) mMenuView.findViewById(R.id.wheelview);

		// 取消按钮
		mMenuView.findViewById(R.id.selected_dialog).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The check makes the cancel button do nothing when the popup is already closed.
				if (mMenuPopupWindow.isShowing()) {

					mMenuPopupWindow.dismiss();
				}

			}
		});

		wheelView.setOnSelectListener(new WheelView.onSelectListener() {

			@Override
			public void onSelect(String text) {
				// Each selection is saved at once: the label is shown and then mapped to its stop
				// count, so 提前二站 is stored as 2.
				earilyCount.setText(text);
				SharePrefUtil.setNotifyAhead(stopIndex(text));
			}
		});

		// Width comes from the display metrics, so the popup spans the whole screen; the last
		// constructor argument makes it focusable.
		if (mMenuPopupWindow == null) {
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int width = dm.widthPixels;

			// mPopuWindow尺寸设定
			mMenuPopupWindow = new PopupWindow(mMenuView, width, LayoutParams.WRAP_CONTENT, true);
			mMenuPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			// 动画效果
			mMenuPopupWindow.setAnimationStyle(R.style.wheel_style);
		}

		// Runs last, after every view field is assigned, because it writes into earilyCount and
		// soundName.
		initDefult();
	}

	private void initDefult() {
		// 候车站系
		if (SharePrefUtil.getNotifyAhead() != 0) {
			earilyCount.setText(displayStopCount(SharePrefUtil.getNotifyAhead()));
		} else {
			earilyCount.setText("不提前");
		}
		// 响铃
		if (!TextUtils.isEmpty(SharePrefUtil.getRing())) {
			String[] content = SharePrefUtil.getRing().split(",");
			soundName.setText(content[0]);
		}
	}

	/**
	 * Options offered on the wheel, in order; stopIndex turns them into the stop counts 0–3.
	 */
	public List<String> handleStopOrder() {
		List<String> list = new ArrayList<String>();
		list.add("不提前");
		list.add("提前一站");
		list.add("提前二站");
		list.add("提前三站");
		return list;
	}

	@Override
	protected void onPause() {
		// Stops the preview when the screen leaves the foreground.
		stopPlayer();
		super.onPause();
	}

	private void stopPlayer() {
		// The try keeps a player in an unexpected state from crashing the screen; failures are
		// only printed.
		try {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		super.onDestroy();
	}

	@Override
	protected void handleTitleBarRightButtonEvent() {
		// Choices are already saved when they are made, so the confirm button only closes the
		// screen.
		finish();
		super.handleTitleBarRightButtonEvent();
	}

	/**
	 * Maps a wheel label to the stored count; any unmatched text, including the no-advance label
	 * or null, gives 0. Labels for 4 and 5 are also recognised.
	 */
	public int stopIndex(String text) {
		if ("提前一站".equals(text)) {
			return 1;
		} else if ("提前二站".equals(text)) {
			return 2;
		} else if ("提前三站".equals(text)) {
			return 3;
		} else if ("提前四站".equals(text)) {
			return 4;
		} else if ("提前五站".equals(text)) {
			return 5;
		} else {
			return 0;
		}
	}

	/**
	 * Inverse of stopIndex: 0–5 map to their labels, so 3 gives 提前三站, and any other value falls
	 * back to the no-advance label.
	 */
	public String displayStopCount(int order) {
		String content = "不提前";
		switch (order) {
		case 0:
			content = "不提前";
			break;
		case 1:
			content = "提前一站";
			break;
		case 2:
			content = "提前二站";
			break;
		case 3:
			content = "提前三站";
			break;
		case 4:
			content = "提前四站";
			break;
		case 5:
			content = "提前五站";
			break;
		default:
			content = "不提前";
			break;
		}
		return content;
	}

}
