/*
 * Tests the route history in TransferDB and the chosen places in BusDbHelper on the app's shared
 * DatabaseHelper. trip builds one query row with a count of 1. names renders rows as start>end and
 * count, so a whole list can be compared in one assertion.
 */
package com.zt.publicmodule.core.database;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.amap.api.services.core.PoiItem;
import com.zt.publicmodule.core.model.PoiInfo;
import com.zt.publicmodule.core.model.Transfer;
import com.zt.wbus.R;
import com.zt.wbus.ui.SearchPoiActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The rules under the transfer histories: plans by start and end, and the places chosen. */
@RunWith(RobolectricTestRunner.class)
public class TransferDBTest {

	// The app's one helper outlives a test, so each test starts by emptying its table.
	private final DatabaseHelper db = DatabaseHelper.getHelper(RuntimeEnvironment.getApplication());

	@Test
	public void oneRowPerStartAndEndCountedLatestFirstUntilCleared() {
		TransferDB.deleteAll(db);
		TransferDB.addTransfer(db, trip("黄鹤楼", "光谷广场", 30.1, "2024-05-01 08:00:00"));
		TransferDB.addTransfer(db, trip("黄鹤楼", "户部巷", 30.2, "2024-05-01 09:00:00"));
		TransferDB.addTransfer(db, trip("户部巷", "光谷广场", 30.3, "2024-05-01 09:30:00"));
		TransferDB.addTransfer(db, trip("黄鹤楼", "光谷广场", 30.4, "2024-05-01 10:00:00"));
		List<Transfer> rows = TransferDB.queryAllTransfer(db);
		// Adding the same start and end again merges into one row: 黄鹤楼>光谷广场 counts 2 and its
		// latest time puts it first. The other two follow latest first.
		assertEquals("[黄鹤楼>光谷广场 2, 户部巷>光谷广场 1, 黄鹤楼>户部巷 1]", names(rows));
		// The merged row takes the latest add's latitude, 30.4, not the first add's 30.1.
		assertEquals(30.4, rows.get(0).getStartLat(), 0);

		// Updating the third row raises its count to 2 and moves it to the top.
		TransferDB.updateTransTime(db, rows.get(2));
		assertEquals("[黄鹤楼>户部巷 2, 黄鹤楼>光谷广场 2, 户部巷>光谷广场 1]", names(TransferDB.queryAllTransfer(db)));
		TransferDB.deleteAll(db);
		assertTrue(TransferDB.queryAllTransfer(db).isEmpty());
	}

	@Test
	public void placesChosenMostComeFirstThenTheLatest() {
		BusDbHelper.deletePoiAll(db);
		for (String name : new String[] { "黄鹤楼", "黄鹤楼", "户部巷", "光谷广场" }) {
			PoiInfo place = new PoiInfo();
			place.setId(name);
			place.setName(name);
			BusDbHelper.addSearchPoi(db, place);
		}
		// The repeated 黄鹤楼 is stored once, so four adds leave three places.
		assertEquals(3, BusDbHelper.queryPoiAll(db).size());

		Activity search = Robolectric.buildActivity(SearchPoiActivity.class,
				new Intent().putExtra("titleFlag", "0")).setup().get();
		ListView list = (ListView) search.findViewById(R.id.search_poi_listview);
		String shown = "";
		for (int i = 0; i < 3; i++) {
			shown += ((PoiItem) list.getItemAtPosition(i)).getTitle() + " ";
		}
		// The twice-chosen 黄鹤楼 leads; the others follow latest first, so 光谷广场 comes before 户部巷.
		assertEquals("黄鹤楼 光谷广场 户部巷 ", shown);
	}

	private static Transfer trip(String start, String end, double lat, String time) {
		Transfer trip = new Transfer();
		trip.setStartPosition(start);
		trip.setEndPosition(end);
		trip.setStartLat(lat);
		trip.setLastQueryTime(time);
		// Each trip counts as one query; merging adds the counts, 1 + 1 = 2.
		trip.setQueryTimes(1);
		return trip;
	}

	private static String names(List<Transfer> rows) {
		String text = "";
		for (Transfer row : rows) {
			text += ", " + row.getStartPosition() + ">" + row.getEndPosition() + " " + row.getQueryTimes();
		}
		// At least one row is needed, since substring(2) of an empty string throws.
		return "[" + text.substring(2) + "]";
	}
}
