package com.zt.publicmodule.core.database;

import com.pelbevo.wbus.AppStart;
import com.zt.publicmodule.core.model.Ad;
import com.zt.publicmodule.core.model.AdCatelog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** The ads that MainActivity stores from the server (city 218), chosen by screen, line, stop and area. */
@RunWith(RobolectricTestRunner.class)
public class AdDBTest {

	@Test
	public void adsAreChosenByScreenLineStopAndArea() throws Exception {
		AppStart.launch();
		DatabaseHelper db = DatabaseHelper.getHelper(RuntimeEnvironment.getApplication());
		for (int i = 0; i < 100 && ids(AdDB.queryAd(db, "1", "BusNearbyFragment")).isEmpty(); i++) {
			AppStart.settle(20);
		}
		assertEquals("a1", ids(AdDB.queryAd(db, "1", "BusNearbyFragment")));
		assertEquals("Y", AdDB.queryAd(db, "1", "BusNearbyFragment").getCloseable());
		assertEquals("a5a6", ids(AdDB.queryAd(db, "1", "travel")));
		assertEquals("N", AdDB.queryAd(db, "1", "travel").getCloseable());
		assertEquals("", ids(AdDB.queryAd(db, "1", "NoSuchScreen")));
		// Line numbers "1,5"; stop names "江汉路,江滩".
		assertEquals("a6", ids(AdDB.queryAd(db, "2", "5")));
		assertEquals("", ids(AdDB.queryAd(db, "2", "24")));
		assertEquals("a2a3", ids(AdDB.queryAd(db, "3", "江滩")));
		assertEquals("", ids(AdDB.queryAd(db, "3", "三阳路")));
		// Within 1500 m of 30.5840,114.2950 (1.4 km away), and not (5 km away).
		assertEquals("a2", ids(AdDB.queryLocationAd(db, 114.3055, 30.5928)));
		assertEquals("", ids(AdDB.queryLocationAd(db, 114.3020, 30.5460)));
	}

	private static String ids(AdCatelog catelog) {
		StringBuilder ids = new StringBuilder();
		for (Ad ad : catelog.getAdlist()) {
			ids.append(ad.getAdId());
		}
		return ids.toString();
	}
}
