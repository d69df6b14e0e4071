/*
 * Exercises BusDbHelper on the app's shared DatabaseHelper: search entries saved per city code and
 * read back as history, and favourite stops toggled, looked up and updated. setUp fetches the
 * helper before each test, but its rows persist across tests. The history test therefore clears
 * history first, and the favourite test ends with one more toggle, which by its earlier steps
 * removes the favourite again.
 */
package com.zt.publicmodule.core.database;

import android.app.Application;

import com.zt.publicmodule.core.model.BusEntity;
import com.zt.publicmodule.core.model.BusLine;
import com.zt.publicmodule.core.model.BusLineCollected;
import com.zt.publicmodule.core.model.BusStop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** What the bus screens keep: the search history and the favourite stops of lines. */
@RunWith(RobolectricTestRunner.class)
public class BusDbHelperTest {

	private Application app;
	private DatabaseHelper db;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		db = DatabaseHelper.getHelper(app);
	}

	/**
	 * The type flag marks a line when true and a stop when false.
	 */
	private void search(String cityCode, boolean line, String id, String name) {
		BusEntity entity = new BusEntity();
		entity.setType(line);
		entity.setId(id);
		entity.setName(name);
		BusDbHelper.addBusHistory(db, cityCode, entity);
	}

	private String history(String cityCode) {
		String names = "";
		for (BusEntity entity : BusDbHelper.queryBusLineHistory(db, cityCode)) {
			// Lines get a "(line)" suffix so the expected text tells lines from stops.
			names += entity.getName() + (entity.type() ? "(line) " : " ");
		}
		return names;
	}

	@Test
	public void historyListsTheCitysLatestSearchesFirstEachOnceUntilCleared() {
		BusDbHelper.deleteHistory(db);
		search("218", true, "9011", "1");
		search("218", false, "1004", "中山公园");
		search("218", true, "9101", "10");
		search("218", true, "9011", "1");
		search("218", false, "9101", "a stop with a line's id");
		search("100", true, "9011", "elsewhere");
		assertEquals("a stop with a line's id 1(line) 10(line) 中山公园 ", history("218"));
		assertTrue(BusDbHelper.deleteHistory(db));
		// Clearing covers every city, so both 218 and 100 come back empty.
		assertEquals("", history("218") + history("100"));
	}

	@Test
	public void aFavouriteIsToggledButKeptWhileItsReminderIsOn() {
		BusLine line = new BusLine();
		line.setLineId("9021");
		line.setDirection(0);
		BusStop stop = new BusStop();
		stop.setStopId("1004");
		stop.setStopName("中山公园");
		stop.setOrder(2);
		// A toggle that adds returns 1. Favourites are kept per owner value, so the one saved
		// under "0" is not found under a phone number.
		assertEquals(1, BusDbHelper.troggleBusLineCollected(app, db, "218", line, stop, "0"));
		assertTrue(BusDbHelper.isExistCollect(db, "9021", "中山公园", "218", "0"));
		// queryLineCollencts lists the stop ids saved for that line.
		assertEquals("[1004]", BusDbHelper.queryLineCollencts(db, "218", "9021", "0").toString());
		assertFalse(BusDbHelper.isExistCollect(db, "9021", "中山公园", "218", "13800000000"));

		BusLineCollected favourite = BusDbHelper.querySingleCollect(db, "9021", "1004", "218", "0");
		favourite.setOpenService(true);
		BusDbHelper.updateCollect(db, favourite);
		assertTrue(BusDbHelper.isExistRemind(db, "9021", "中山公园", "218", "0"));
		// With its reminder on, the toggle keeps the favourite and returns 2.
		assertEquals(2, BusDbHelper.troggleBusLineCollected(app, db, "218", line, stop, "0"));
		favourite.setOpenService(false);
		BusDbHelper.updateCollect(db, favourite);

		// With the reminder off, the toggle removes it and returns 3.
		assertEquals(3, BusDbHelper.troggleBusLineCollected(app, db, "218", line, stop, "0"));
		assertNull(BusDbHelper.querySingleCollect(db, "9021", "1004", "218", "0"));
		assertEquals("[]", BusDbHelper.queryLineCollencts(db, "218", "9021", "0").toString());
		assertEquals(1, BusDbHelper.troggleBusLineCollected(app, db, "218", line, stop, "0"));
		// Re-adding stores the BusStop's order, 2.
		assertEquals(2, BusDbHelper.querySingleCollect(db, "9021", "1004", "218", "0").getOrder());
		// By the steps above, this toggle removes the favourite again, so the shared database is
		// left without it.
		BusDbHelper.troggleBusLineCollected(app, db, "218", line, stop, "0");
	}
}
