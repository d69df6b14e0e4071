package com.zt.wbus.ui;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelbevo.wbus.AppStart;
import com.zt.publicmodule.core.database.BusDbHelper;
import com.zt.publicmodule.core.database.DatabaseHelper;
import com.zt.publicmodule.core.database.SettingPreference;
import com.zt.publicmodule.core.model.BusLine;
import com.zt.publicmodule.core.model.BusStop;
import com.zt.publicmodule.core.net.NetApi;
import com.zt.wbus.R;
import com.zt.wbus.service.ArrivalService;
import com.zt.wbus.util.BusUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import stub.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Line 1 (火车站 to 黄浦路, a bus every 8 minutes from 06:00, 3 minutes a stop) on the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BusLineDetailActivityTest {

	@Before
	public void setUp() throws Exception {
		// Runs before each test, since every open queries the line over the network.
		StubServer.start();
		NetApi.init(RuntimeEnvironment.getApplication());
	}

	/** Opens line 1 at the stop as a line of the home tab's nearby list does, the server's clock at time. */
	private static Activity open(String time, String stopName) throws Exception {
		// Read by the server when it answers, so it must be set before the query.
		System.setProperty("stub.server.time", time);
		Activity home = Robolectric.buildActivity(Activity.class).setup().get();
		BusLine line = new BusLine();
		line.setDirection(0);
		line.setLineId("9011");
		line.setLineName("1路");
		BusUtil.query(home, line, stopName, 0, 0, DatabaseHelper.getHelper(home));
		// query answers asynchronously, so this waits until it has started the detail activity.
		AppStart.settleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
		Activity detail = Robolectric.buildActivity(BusLineDetailActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		// Lets the detail screen load the line's stops and buses before it is returned.
		AppStart.settle(500);
		return detail;
	}

	private static GridView grid(Activity detail) {
		return (GridView) detail.findViewById(R.id.line_detail_gridview);
	}

	/** The stops as the grid shows them. */
	private static String stops(Activity detail) {
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < grid(detail).getChildCount(); i++) {
			// The name view's tag holds its BusStop, so the name comes from the model, not from
			// the text on screen.
			names.append(((BusStop) grid(detail).getChildAt(i).findViewById(R.id.bus_stop_name).getTag()).getStopName()).append(' ');
		}
		return names.toString();
	}

	private static String shown(Activity activity) {
		// Newlines become '|' so one contains or startsWith can match fields in screen order.
		return AppStart.screenText(activity.getWindow().getDecorView()).replace('\n', '|');
	}

	@Test
	public void stopsInOrderBusesOnTheWayRefreshAndTheOtherDirection() throws Exception {
		new SettingPreference(DatabaseHelper.getHelper(RuntimeEnvironment.getApplication())).autoSetting(0); // refreshed by hand only
		// 06:05: the 06:00 bus is heading for 青年路, 3 stops before 江汉路
		Activity detail = open("06:05", "江汉路");
		assertEquals("火车站 建设大道 青年路 中山公园 循礼门 江汉路 大智路 三阳路 黄浦路 ", stops(detail));
		String screen = shown(detail);
		// 江汉路 is the sixth stop (index 5) and the bus heads for 青年路 (index 2), so it is 5 - 2 = 3
		// stops away; the next bus leaves at 06:08, so the second car has no data yet.
		assertTrue(screen, screen.startsWith("1路|地图|火车站|→|黄浦路|06:00-22:30|票价-2元|") && screen.contains("|3|站后|第二辆车|无数据|"));

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		System.setProperty("stub.server.time", "06:07");
		detail.findViewById(R.id.line_detail_refresh_layout).performClick();
		// At 06:07 the 06:00 bus has passed 青年路 (06:06) and heads for 中山公园 (index 3), so 5 - 3 = 2
		// stops.
		assertTrue(shown(detail), AppStart.settleUntil(() -> shown(detail).contains("|2|站后|")));

		detail.findViewById(R.id.line_detail_direction_layout).performClick();
		AppStart.settleUntil(() -> stops(detail).startsWith("黄浦路"));
		// The other direction lists the same nine stops reversed.
		assertEquals("黄浦路 三阳路 大智路 江汉路 循礼门 中山公园 青年路 建设大道 火车站 ", stops(detail));
		assertTrue(shown(detail), shown(detail).contains("|第一辆车|将至|") && shown(detail).startsWith("1路|地图|黄浦路|→|火车站|"));
		detail.findViewById(R.id.line_detail_collected_layout).performClick(); // 江汉路, on this direction
		assertNotNull(BusDbHelper.querySingleCollect(DatabaseHelper.getHelper(detail), "9012", "1006", "218", "0"));
		detail.findViewById(R.id.line_detail_direction_layout).performClick();
		// Switching back restores both the header and the stop order.
		assertTrue(shown(detail), AppStart.settleUntil(() -> shown(detail).startsWith("1路|地图|火车站|→|黄浦路|") && stops(detail).startsWith("火车站")));
	}

	/** The chosen stop: the one whose name the strip draws in orange. */
	private static String chosen(Activity detail) {
		// Only drawn cells are checked; null comes back when no name is drawn in orange.
		for (int i = 0; i < grid(detail).getChildCount(); i++) {
			TextView name = (TextView) grid(detail).getChildAt(i).findViewById(R.id.bus_stop_name);
			if (name.getCurrentTextColor() == 0xFFFF871D) {
				return ((BusStop) name.getTag()).getStopName();
			}
		}
		return null;
	}

	@Test
	public void withNoStopGivenTheStopNearestToTheUserIsChosenAndLocateChoosesAgain() throws Exception {
		// No stop name is passed, so the screen must pick a stop from the user's location.
		Activity far = open("08:05", null); // the location stand-in's default: no stop of line 1 within 500 m
		assertNull(chosen(far));
		far.findViewById(R.id.line_detail_direction_layout).performClick();
		// The direction switch works even when no stop is chosen.
		assertTrue(stops(far), AppStart.settleUntil(() -> stops(far).startsWith("黄浦路")));
		try {
			System.setProperty("wbus.lat", "30.5991"); // by 中山公园
			System.setProperty("wbus.lng", "114.2751");
			Activity detail = open("08:05", null);
			assertEquals("中山公园", chosen(detail));
			System.setProperty("wbus.lat", "30.6021"); // by 三阳路
			System.setProperty("wbus.lng", "114.2961");
			// The locate button reads the location again and chooses the nearest stop from it.
			detail.findViewById(R.id.line_detail_location_layout).performClick();
			AppStart.settle(100);
			assertEquals("三阳路", chosen(detail));
		} finally {
			// Cleared in finally so later tests get the default location even if an assert fails.
			System.clearProperty("wbus.lat");
			System.clearProperty("wbus.lng");
		}
	}

	@Test
	public void aChosenStopIsFavouredAndTakenBack() throws Exception {
		Activity detail = open("08:05", "江汉路");
		// Cell 4 is the fifth stop, 循礼门, in the order asserted in the first test.
		grid(detail).getChildAt(4).findViewById(R.id.bus_stop_name).performClick();
		AppStart.settle(100);
		DatabaseHelper db = DatabaseHelper.getHelper(detail);
		detail.findViewById(R.id.line_detail_collected_layout).performClick();
		assertEquals("已收藏", ShadowToast.getTextOfLatestToast());
		// The favourite carries the chosen stop's id, 1005, not the 1006 of 江汉路 the line was
		// opened at.
		assertEquals("循礼门", BusDbHelper.querySingleCollect(db, "9011", "1005", "218", "0").getCurrentStopName());
		// A second click on the same button takes the favourite back.
		detail.findViewById(R.id.line_detail_collected_layout).performClick();
		assertEquals("收藏取消", ShadowToast.getTextOfLatestToast());
		assertNull(BusDbHelper.querySingleCollect(db, "9011", "1005", "218", "0"));
	}

	/** The phone's ringtones as MediaStore lists them: one. */
	public static class Rings extends ContentProvider {
		static final String PATH = "/system/media/audio/ringtones/dawn.ogg";

		public boolean onCreate() { return true; }
		/**
		 * Every query gets one row of two values in whatever columns were asked for;
		 * MatrixCursor.addRow throws if the caller asks for a different number of columns.
		 */
		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			MatrixCursor rings = new MatrixCursor(columns);
			rings.addRow(new Object[] { "晨曦", PATH });
			return rings;
		}
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Test
	public void reminderSettingsAreKeptAndTheServiceNotifiesWhenABusNearsTheStop() throws Exception {
		// Registered under the "media" authority, so the settings screen's ringtone query reaches
		// this provider.
		Robolectric.setupContentProvider(Rings.class, "media");
		// Gives the ringtone path a one-second length so the shadow player can prepare and play
		// it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Rings.PATH), new ShadowMediaPlayer.MediaInfo(1000, 0));
		Activity settings = Robolectric.buildActivity(RemindSettingsActivity.class).setup().get();
		settings.findViewById(R.id.set_sound_layout).performClick();
		ListView sounds = (ListView) settings.findViewById(R.id.sound_listview);
		// Row 0 is the only ringtone, 晨曦.
		sounds.performItemClick(sounds.getChildAt(0), 0, 0);
		settings.findViewById(R.id.set_earliy_count_layout).performClick();
		// Lets the wheel popup appear before it is looked up.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		View wheel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.wheelview);
		// Each row is action, event time in ms and y: a drag from the bottom edge to the top over
		// 500 ms, then still until 990 ms, so the release carries almost no fling.
		int[][] drag = { { MotionEvent.ACTION_DOWN, 0, wheel.getHeight() - 1 }, { MotionEvent.ACTION_MOVE, 500, 0 }, // all the way up,
				{ MotionEvent.ACTION_MOVE, 990, 0 }, { MotionEvent.ACTION_UP, 1000, 0 } }; // then held still and let go
		for (int[] touch : drag) {
			wheel.dispatchTouchEvent(MotionEvent.obtain(0, touch[1], touch[0], 50, touch[2], 0));
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		wheel.computeScroll(); // the frame drawn once the wheel has come to rest
		// The drag lands the wheel on three stops ahead.
		assertTrue(shown(settings), shown(settings).contains("提前提醒|提前三站|提示音|晨曦|"));
		settings.finish();
		settings = Robolectric.buildActivity(RemindSettingsActivity.class).setup().get();
		// A freshly built settings screen shows the same values, so both were stored and not just
		// shown.
		assertTrue(shown(settings), shown(settings).contains("提前提醒|提前三站|提示音|晨曦|"));

		// 06:05: the 06:00 bus is heading for 青年路, three stops before 江汉路
		Activity detail = open("06:05", "江汉路");
		// Turning the reminder on starts ArrivalService, which is then built from the started
		// intent with start id 1.
		detail.findViewById(R.id.line_detail_clock_layout).performClick();
		assertEquals("候车提醒开启", ShadowToast.getTextOfLatestToast());
		ServiceController<ArrivalService> service = Robolectric.buildService(ArrivalService.class, shadowOf(detail).getNextStartedService()).create().startCommand(0, 1);
		NotificationManager notices = (NotificationManager) detail.getSystemService(Context.NOTIFICATION_SERVICE);
		String[] texts = { "" };
		// Rebuilds the notice text on each poll until an arrival notice appears.
		AppStart.settleUntil(() -> {
			texts[0] = "";
			for (Notification n : shadowOf(notices).getAllNotifications()) {
				texts[0] += shadowOf(n).getContentTitle() + " " + shadowOf(n).getContentText() + "|";
			}
			return texts[0].contains("即将到站");
		});
		// The bus heading for 青年路 is three stops before 江汉路, which matches the three-stops-ahead
		// setting.
		assertTrue(texts[0], texts[0].contains("1路 江汉路站即将到站|"));

		detail.findViewById(R.id.line_detail_clock_layout).performClick();
		// The dialog's second button confirms turning the reminder off.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn02).performClick();
		assertEquals("候车提醒已关闭", ShadowToast.getTextOfLatestToast());
		// The stop request goes to the same service with start id 2, after which no reminders are
		// counted and the favourite's service flag is off.
		service.withIntent(shadowOf(detail).getNextStartedService()).startCommand(0, 2);
		assertEquals(0, ArrivalService.currentCounts);
		assertFalse(BusDbHelper.querySingleCollect(DatabaseHelper.getHelper(detail), "9011", "1006", "218", "0").isOpenService());
		service.destroy();
	}
}
