/*
 * Drives the home tab's nearby list, favourites, map, banner, notices and search entry through
 * Robolectric. AppStart.launch opens the main screen and AppStart.settle lets network answers
 * arrive. setUp starts each test signed out, with no favourites for city 218 and the server clock
 * fixed. newProcess runs both before and after each test to reset static state that would
 * otherwise carry over. favourite, logIn and serverFavourites put data in the local database or
 * fetch the server's copy. follow, find, click and tap walk started intents and shown views the
 * way a user's taps would.
 */
package com.zt.wbus.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.android.volley.RequestQueue;
import com.amap.api.maps.model.Marker;
import com.pelbevo.wbus.AppStart;
import com.zt.publicmodule.core.cache.ImageCacheManager;
import com.zt.publicmodule.core.database.BusDbHelper;
import com.zt.publicmodule.core.database.BusLineCollectedDB;
import com.zt.publicmodule.core.database.DatabaseHelper;
import com.zt.publicmodule.core.database.SettingPreference;
import com.zt.publicmodule.core.model.BusLine;
import com.zt.publicmodule.core.model.BusLineCollected;
import com.zt.publicmodule.core.model.BusStop;
import com.zt.publicmodule.core.model.Nearby;
import com.zt.publicmodule.core.model.User;
import com.zt.publicmodule.core.net.NetApi;
import com.zt.publicmodule.core.net.NetResponseListener;
import com.zt.publicmodule.core.net.NetResponseResult;
import com.zt.wbus.R;
import com.zt.wbus.adapter.NearByAdapter;
import com.zt.wbus.service.ArrivalService;
import com.zt.wbus.service.CollectedUpateService;
import com.zt.wbus.service.LoadService;
import com.zt.wbus.ui.BusLineDetailActivity;
import com.zt.wbus.ui.BusQueryActivity;
import com.zt.wbus.ui.BusStopDetailActivity;
import com.zt.wbus.ui.LoginActivity;
import com.zt.wbus.ui.NearbyStopActivity;
import com.zt.wbus.ui.NoticeActivity;
import com.zt.wbus.ui.NoticeDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab at 30.5928,114.3055 (the location stand-in), at 08:00 on the server. */
@RunWith(RobolectricTestRunner.class)
public class BusNearbyFragmentTest {

	private static final String PHONE = "13800000000";
	private Activity main;
	private DatabaseHelper db;

	/** DatabaseHelper keeps its database from test to test: start signed out, with no favourites. */
	@Before
	public void setUp() throws Exception {
		// Run first as well, so state left by other test classes is reset before this one.
		newProcess();
		System.setProperty("stub.server.time", "08:00");
		db = DatabaseHelper.getHelper(RuntimeEnvironment.getApplication());
		User nobody = new User();
		nobody.setPhone("");
		// Saving a user with an empty phone leaves the app signed out.
		new SettingPreference(db).setUser(nobody);
		// Favourites are kept per owner: "0" when signed out, and the phone number for the
		// signed-in user.
		BusLineCollectedDB.deleteCollected(db, "0", "218");
		BusLineCollectedDB.deleteCollected(db, PHONE, "218");
	}

	/**
	 * What a new process starts without, kept in static fields while all tests run in one: the
	 * network queues (an answer that a test ended before taking holds back every later request of
	 * its kind), the image cache bound to them, and ArrivalService's count (a favourite deleted by
	 * long press starts ArrivalService, which counts it as a reminder and then refuses a log out);
	 * and the server's clock.
	 */
	@After
	public void newProcess() throws Exception {
		// Each queue is stopped before its field is set to null, so its threads deliver nothing
		// into the next test.
		for (String name : new String[] { "mRequestQueue", "mSubmitQueue", "mAdsRequestQueue" }) {
			Field queue = NetApi.class.getDeclaredField(name);
			queue.setAccessible(true);
			if (queue.get(null) != null) {
				((RequestQueue) queue.get(null)).stop();
			}
			queue.set(null, null);
		}
		Field images = ImageCacheManager.class.getDeclaredField("instance");
		images.setAccessible(true);
		images.set(null, null);
		ArrivalService.currentCounts = 0;
		System.clearProperty("stub.server.time");
	}

	@Test
	public void nearbyStopsComeNearestFirstWithTheirLinesReloadOnPullAndOpen() throws Exception {
		main = AppStart.launch();
		String text = AppStart.screenText(list());
		// After the three header texts comes the nearest stop, 三阳路 at 1370 m, followed by its
		// first line's rows.
		assertTrue(text, text.startsWith("附近站点\n路线规划\n收藏路线\n三阳路\n1370m\n1路\n黄浦路\n2站\n大智路\n1站\n"));

		favourite("9011", "1009", "三阳路", 30.6020, 114.2960, "0");
		// The drag runs from y 10 to 500 to pull the list into a reload. After the reload, with
		// the favourite saved, the row reads 开往-黄浦路.
		int[][] pull = { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 200 },
				{ MotionEvent.ACTION_MOVE, 500 }, { MotionEvent.ACTION_UP, 500 } };
		for (int[] touch : pull) {
			list().onTouchEvent(MotionEvent.obtain(0, 0, touch[0], 100, touch[1], 0));
		}
		AppStart.settle(1000);
		assertTrue(AppStart.screenText(list()).contains("三阳路\n1370m\n1路\n开往-黄浦路\n"));

		// Position 3 is expected to be 三阳路's row, which opens its stop detail.
		list().performItemClick(null, 3, 0);
		assertTrue(AppStart.screenText(follow(main, BusStopDetailActivity.class).getWindow().getDecorView()).contains("三阳路"));
	}

	/** ParseJSON.parserNearby: more favourites first, then nearest first. */
	@Test
	public void stopsWithMoreFavouritesComeFirstThenTheNearest() throws Exception {
		// Two favourites at 江汉路 and one at 江滩 make those two stops lead, in that order, ahead of
		// the nearest-first rest.
		favourite("9011", "1006", "江汉路", 30.5880, 114.2880, "0");
		favourite("9051", "1006", "江汉路", 30.5880, 114.2880, "0");
		favourite("9241", "1007", "江滩", 30.5840, 114.2950, "0");
		main = AppStart.launch();
		List<String> stops = new ArrayList<>();
		for (Nearby row : ((NearByAdapter) ((HeaderViewListAdapter) list().getAdapter()).getWrappedAdapter()).getDataList()) {
			// Rows of type "1" are the stop rows; other row types are skipped.
			if ("1".equals(row.getType())) {
				stops.add(row.getStopName());
			}
		}
		assertEquals(Arrays.asList("江汉路", "江滩", "三阳路", "大智路", "黄浦路"), stops);
	}

	@Test
	public void favouritesShowTheirNextBusAndALongPressDeletesOne() throws Exception {
		main = AppStart.launch();
		favourite("9011", "1009", "三阳路", 30.6020, 114.2960, "0");
		// Switches the list from nearby stops to favourites.
		click(main.getWindow().getDecorView(), "收藏路线");
		AppStart.settle(1000);
		String text = AppStart.screenText(list());
		assertTrue(text, text.contains("1路\n黄浦路\n三阳路\n2站\n"));

		// A long press on position 2 asks for confirmation; after 确定 both the row and the database
		// entry are gone.
		list().getOnItemLongClickListener().onItemLongClick(list(), null, 2, 0);
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
		AppStart.settle(500);
		assertFalse(AppStart.screenText(list()).contains("三阳路"));
		assertTrue(BusDbHelper.queryaAllCollected(db, "218", "0").isEmpty());
	}

	@Test
	public void aSignedInUsersFavouriteGoesToTheServerAndComesBackAtTheNextLogin() throws Exception {
		main = AppStart.launch();
		logIn();
		// The first shown line row is tapped, and its started intent is built into a
		// BusLineDetailActivity directly.
		find(list(), R.id.nearby_item_on_relative).performClick();
		AppStart.settle(1000);
		ActivityController<BusLineDetailActivity> line = Robolectric.buildActivity(BusLineDetailActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		line.get().findViewById(R.id.line_detail_collected_layout).performClick();
		// The screen is fully closed before the server is asked for the saved favourite.
		line.pause().stop().destroy();
		AppStart.settle(1000);
		assertTrue(serverFavourites().contains("\"lineId\":\"9011\",\"stopId\":\"1009\""));

		BusLineCollectedDB.deleteCollected(db, PHONE, "218"); // as logging out does
		// The second login fetches the server's favourites back into the local database, with stop
		// name, line name and upload flag 1.
		logIn();
		BusLineCollected back = BusDbHelper.querySingleCollect(db, "9011", "1009", "218", PHONE);
		assertEquals("三阳路", back.getCurrentStopName());
		assertEquals("1路", back.getBusLine().getLineName());
		assertEquals(1, back.getUpload());
	}

	/** CollectedUpateService counts a use on the server; LoadService passes deletions on. */
	@Test
	public void usesAndDeletionsOfASignedInUsersFavouritesReachTheServer() throws Exception {
		main = AppStart.launch();
		logIn();
		favourite("9241", "1007", "江滩", 30.5840, 114.2950, PHONE);
		favourite("9241", "1009", "三阳路", 30.6020, 114.2960, PHONE);
		main.startService(new Intent(main, LoadService.class));
		AppStart.settle(1000);
		BusLine line = new BusLine();
		line.setLineId("9241");
		main.startService(new Intent(main, CollectedUpateService.class).putExtra("line", line).putExtra("stopName", "江滩"));
		AppStart.settle(1000);
		// The use raises 江滩's count from 1 to 2, both locally and on the server. The regex looks
		// for queryTimes 2 inside the 1007 object, and \D keeps it from matching 20.
		assertEquals(2, BusDbHelper.querySingleCollect(db, "9241", "1007", "218", PHONE).getQueryTimes());
		assertTrue(serverFavourites().matches("(?s).*\"stopId\":\"1007\"[^}]*\"queryTimes\":2\\D.*"));

		favourite("9241", "1008", "黄浦路", 30.6100, 114.3000, PHONE);
		for (String stop : new String[] { "1007", "1008" }) {
			BusDbHelper.deleteSingleCollected(db, BusDbHelper.querySingleCollect(db, "9241", stop, "218", PHONE));
		}
		main.startService(new Intent(main, LoadService.class));
		AppStart.settle(1000);
		String kept = serverFavourites();
		assertFalse(kept, kept.contains("\"stopId\":\"1007\""));
		assertTrue(kept, kept.contains("\"stopId\":\"1009\""));
		assertTrue(BusLineCollectedDB.queryDeletedAndUploaded(db, PHONE, "218").isEmpty());
		assertTrue(BusLineCollectedDB.queryNotUploadAndDeleted(db, PHONE, "218").isEmpty());
	}

	@Test
	public void theMapMarksTheNearbyStopsAndAStopOpensItsDetail() throws Exception {
		main = AppStart.launch();
		main.findViewById(R.id.bus_nearby_loc).performClick();
		NearbyStopActivity map = follow(main, NearbyStopActivity.class);
		AppStart.settle(1000);
		List<Marker> markers = ((MapView) map.findViewById(R.id.near_stop_mapView)).getMap().getMapScreenMarkers();
		// The map's first marker is expected to be the nearest stop, 三阳路.
		assertEquals("三阳路", markers.get(0).getTitle());
		// Nobody taps the stand-in map: its info window's listener is called as a tap would.
		map.onInfoWindowClick(markers.get(0));
		assertTrue(AppStart.screenText(follow(map, BusStopDetailActivity.class).getWindow().getDecorView()).contains("三阳路"));
	}

	@Test
	public void theBannerShowsTheServersAdForThisAreaAndOpensItsLink() throws Exception {
		main = AppStart.launch();
		// The ads arrive after the home list was first built: it reads them when built again.
		main.findViewById(R.id.tab_me).performClick();
		AppStart.settle(100);
		main.findViewById(R.id.tab_home).performClick();
		AppStart.settle(100);
		View banner = main.findViewById(R.id.adView);
		// Polls for up to 100 rounds of settle(50) until the banner shows.
		for (int i = 0; i < 100 && !banner.isShown(); i++) {
			AppStart.settle(50);
		}
		assertTrue(banner.isShown());
		((ViewGroup) banner).getChildAt(0).performClick();
		// The opened link is a2's page, with further parameters after the id.
		assertTrue(shadowOf(main).getNextStartedActivity().getDataString().startsWith("http://api.example/manage/ad/page.do?id=a2&"));
	}

	@Test
	public void noticesComeNewestFirstTenAPageAndOpenTheirPage() throws Exception {
		main = AppStart.launch();
		main.findViewById(R.id.tab_me).performClick();
		AppStart.settle(200);
		main.findViewById(R.id.toMessage).performClick();
		NoticeActivity notices = follow(main, NoticeActivity.class);
		AppStart.settle(1000);
		ListView list = (ListView) notices.findViewById(R.id.xListView);
		// The first page holds 10 notices; the footer loads the remaining 2, making 12.
		assertEquals(10, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
		notices.findViewById(R.id.xlistview_footer_content).performClick();
		AppStart.settle(1000);
		assertEquals(12, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());

		// Position 1 is the first notice after the list header, the newest one, N012.
		list.performItemClick(null, 1, 0);
		NoticeDetailActivity detail = follow(notices, NoticeDetailActivity.class);
		assertEquals("http://api.example/manage/notice/page/N012.html", shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void theSearchBoxOpensTheLineAndStopSearch() throws Exception {
		main = AppStart.launch();
		main.findViewById(R.id.title_search_relative).performClick();
		follow(main, BusQueryActivity.class);
	}

	private ListView list() {
		return (ListView) main.findViewById(R.id.xListView);
	}

	/** Saves a favourite as the line screen's 收藏 does. */
	private void favourite(String lineId, String stopId, String name, double lat, double lng, String phone) {
		BusLine line = new BusLine();
		line.setLineId(lineId);
		BusStop stop = new BusStop();
		stop.setStopId(stopId);
		stop.setStopName(name);
		stop.setWeidu(lat);
		stop.setJingdu(lng);
		// Asserting 1 makes a call that toggles off an existing favourite fail the test.
		assertEquals(1, BusDbHelper.troggleBusLineCollected(RuntimeEnvironment.getApplication(), db, "218", line, stop, phone));
	}

	private void logIn() throws Exception {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_phone)).setText(PHONE);
		((EditText) login.findViewById(R.id.login_pwd)).setText("123456");
		login.findViewById(R.id.login_button).performClick();
		AppStart.settle(1000);
		// A finishing LoginActivity shows that the login succeeded.
		assertTrue(login.isFinishing());
	}

	/** The user's favourites that the server keeps, as the app asks for them after login. */
	private String serverFavourites() throws Exception {
		final String[] answer = new String[1];
		// Keeps the raw JSON text of the answer, then polls for up to 100 rounds of settle(20).
		NetApi.queryCollect(main, PHONE, "218", new NetResponseListener(main, true) {
			@Override
			protected void onSuccess(NetResponseResult response) {
				answer[0] = response.getJsonStr();
			}
		});
		for (int i = 0; i < 100 && answer[0] == null; i++) {
			AppStart.settle(20);
		}
		assertNotNull(answer[0]);
		return answer[0];
	}

	private static <T extends Activity> T follow(Activity from, Class<T> to) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Checks that the next started intent targets the expected class, then builds that
		// activity from the intent so it gets the extras.
		assertEquals(to.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(to, intent).setup().get();
	}

	private static View find(View view, int id) {
		// Searches depth first and returns the first shown match, so hidden views with the same id
		// are passed over.
		if (view.getId() == id && view.isShown()) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Taps the first shown text: the tap goes to it or to the nearest parent that listens. */
	private static void click(View root, String text) {
		assertTrue(text + " in " + AppStart.screenText(root), tap(root, text));
	}

	private static boolean tap(View view, String text) {
		if (view.isShown() && view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			// Climbs from the matched text to the nearest ancestor with a click listener. If none
			// has one, performClick on the root returns false.
			while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
				view = (View) view.getParent();
			}
			return view.performClick();
		}
		// Hidden subtrees are skipped, as a user cannot tap what is not shown.
		for (int i = 0; view.isShown() && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (tap(((ViewGroup) view).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}
}
