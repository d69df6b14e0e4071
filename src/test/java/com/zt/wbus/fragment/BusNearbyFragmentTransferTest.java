/*
 * Drives the home screen's route-planning tab through Robolectric: choosing start and end places
 * on SearchPoiActivity, opening a listed plan in TransPlanActivity, and reopening and clearing the
 * plan history. All helpers read views from the shared `main` activity, which routeTab launches on
 * first use, so routeTab must run before any other helper. open records the started request in
 * `asked`, and answer delivers the search screen's result against it, so each open must be
 * followed by its own answer before the next open. find walks the view tree depth-first for
 * visible text and clicks the nearest ancestor that has a click listener.
 */
package com.zt.wbus.fragment;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pelbevo.wbus.AppStart;
import com.zt.publicmodule.core.database.DatabaseHelper;
import com.zt.publicmodule.core.database.TransferDB;
import com.zt.wbus.R;
import com.zt.wbus.ui.SearchPoiActivity;
import com.zt.wbus.ui.TransPlanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Transfer planning from the home tab's "路线规划" list: places, plans, and the history of plans. */
@RunWith(RobolectricTestRunner.class)
public class BusNearbyFragmentTransferTest {

	/**
	 * Launched once per test instance by routeTab and kept across the tab switches within a test.
	 */
	private Activity main;
	/**
	 * Only the latest request is kept, so a second open before answer would make answer deliver
	 * against the wrong request.
	 */
	private ShadowActivity.IntentForResult asked;

	@Test
	public void startAndEndAreChosenPlacesAndThePlaceHistoryClears() throws Exception {
		routeTab();
		choose(R.id.upline_stopName_tv, "黄鹤");
		Activity search = open(R.id.downline_stopName_tv);
		// The start place chosen a moment ago is listed on the end field's search screen, which
		// shows the place history kept by the first choice.
		assertTrue(AppStart.screenText(search.getWindow().getDecorView()).contains("黄鹤楼"));
		search.findViewById(R.id.my_location_layout).performClick();
		answer(search);
		assertEquals("黄鹤楼", text(R.id.upline_stopName_tv));
		assertEquals("我的位置", text(R.id.downline_stopName_tv));

		// Clearing on one search screen is checked by opening a fresh one for the start field;
		// neither screen is answered, so the route fields stay as set.
		click(open(R.id.upline_stopName_tv).getWindow().getDecorView(), "清除历史记录");
		assertFalse(AppStart.screenText(open(R.id.upline_stopName_tv).getWindow().getDecorView()).contains("黄鹤楼"));
	}

	@Test
	public void plansBetweenTheTwoPlacesOpenWithTheirStepsPaged() throws Exception {
		ListView list = routeTab();
		choose(R.id.upline_stopName_tv, "黄鹤");
		choose(R.id.downline_stopName_tv, "光谷");
		// Splitting on the fare label gives one more piece than it occurs, so length - 1 counts
		// the plans; for example "a票价b票价c" splits into 3 pieces, which counts 2 plans.
		assertEquals(2, AppStart.screenText(list).split("票价").length - 1);

		// List positions count header views, so headers + 1 is the second plan row, not the second
		// row overall.
		clickRow(list, list.getHeaderViewsCount() + 1);
		Activity plan = Robolectric.buildActivity(TransPlanActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		ViewPager pager = (ViewPager) plan.findViewById(R.id.view_pager);
		// The pager opens on the page of the tapped plan, index 1.
		assertEquals(1, pager.getCurrentItem());
		click(pager, "详情");
		AppStart.settle(200);
		View steps = plan.findViewById(R.id.trans_listview);
		// The steps list follows the pager page: the second plan has two rides, and after going
		// back to page 0 the first plan has one.
		assertEquals(2, AppStart.screenText(steps).split("乘坐").length - 1);
		pager.setCurrentItem(0);
		AppStart.settle(200);
		assertEquals(1, AppStart.screenText(steps).split("乘坐").length - 1);
	}

	@Test
	public void aPastPlanReopensFromTheHistoryWhichClears() throws Exception {
		ListView list = routeTab();
		choose(R.id.upline_stopName_tv, "黄鹤");
		choose(R.id.downline_stopName_tv, "光谷");
		// Leaving for the nearby tab and coming back clears the end field but keeps the last plan
		// as a history row.
		click(main.getWindow().getDecorView(), "附近站点");
		routeTab();
		assertEquals("光谷广场", text(R.id.histroy_end));
		assertEquals("", text(R.id.downline_stopName_tv));

		// The first row after the headers is the history row; tapping it refills the fields and
		// lists that plan's fares again.
		clickRow(list, list.getHeaderViewsCount());
		AppStart.settle(300);
		assertEquals("光谷广场", text(R.id.downline_stopName_tv));
		assertTrue(AppStart.screenText(list).contains("票价"));

		click(main.getWindow().getDecorView(), "附近站点");
		routeTab();
		click(list, "清除历史记录");
		AppStart.settle(200);
		assertFalse(AppStart.screenText(list).contains("光谷广场"));
		// Clearing the history also empties the stored transfers, not just the list on screen.
		assertTrue(TransferDB.queryAllTransfer(DatabaseHelper.getHelper(main)).isEmpty());
	}

	private ListView routeTab() throws Exception {
		if (main == null) {
			main = AppStart.launch();
		}
		AppStart.settle(100);
		// Waiting before and after the tab click lets the tab's views and its list load before the
		// list is returned.
		click(main.getWindow().getDecorView(), "路线规划");
		AppStart.settle(300);
		return (ListView) main.findViewById(R.id.xListView);
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	/** Taps a start or end field of the route list: SearchPoiActivity opens for the answer. */
	private Activity open(int field) throws Exception {
		// The click starts SearchPoiActivity for a result; getNextStartedActivityForResult takes
		// that recorded start off the queue.
		main.findViewById(field).performClick();
		asked = shadowOf(main).getNextStartedActivityForResult();
		// The search screen is built from the same intent, so it sees whatever extras the route
		// tab put on it.
		Activity search = Robolectric.buildActivity(SearchPoiActivity.class, asked.intent).setup().get();
		AppStart.settle(100);
		return search;
	}

	/** Types the words on SearchPoiActivity and takes the first place found. */
	private void choose(int field, String words) throws Exception {
		Activity search = open(field);
		((TextView) search.findViewById(R.id.search_key)).setText(words);
		AppStart.settle(300);
		// Row 0 is the first place found once the typed words have had time to produce results.
		clickRow((ListView) search.findViewById(R.id.search_poi_listview), 0);
		answer(search);
	}

	private void answer(Activity search) throws Exception {
		// The search screen finishes itself after a choice, which is what sets the result
		// delivered next.
		assertTrue(search.isFinishing());
		// receiveResult routes the result into main's onActivityResult, as the system would on
		// return.
		shadowOf(main).receiveResult(asked.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
		AppStart.settle(300);
	}

	private static void clickRow(ListView list, int position) {
		// getChildAt takes an index among the rows on screen, so the first visible position is
		// subtracted; for example position 3 with first visible 1 is child 2.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
	}

	/** Taps the first shown text: the click goes to it or to the nearest parent that listens. */
	private static void click(View root, String text) {
		assertTrue(text + " in " + AppStart.screenText(root), find(root, text));
	}

	private static boolean find(View view, String text) {
		// Invisible views and everything under them are skipped, so hidden text is never clicked.
		if (view.getVisibility() != View.VISIBLE) {
			return false;
		}
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			// The climb stops at the root if no ancestor listens; performClick then returns false
			// and the assert in click fails with the screen text.
			while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
				view = (View) view.getParent();
			}
			return view.performClick();
		}
		// Children are searched in order and the search stops at the first match, so the first
		// matching text in tree order wins.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (find(((ViewGroup) view).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}
}
