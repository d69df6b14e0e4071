package com.zt.publicmodule.core.database;

import android.app.Activity;
import android.view.ViewGroup;

import com.pelbevo.wbus.AppStart;
import com.zt.publicmodule.core.model.Ad;
import com.zt.publicmodule.core.model.AdCatelog;
import com.zt.publicmodule.core.model.AdType;
import com.zt.publicmodule.core.widget.AdView;
import com.zt.publicmodule.core.widget.HeadAdView;
import com.zt.wbus.ui.BusQueryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.zt.cbus.ui.CustomBusBookingTest.find;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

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

	/** A screen's banner (here the search screen's) opens the ad whose picture it shows, though the pictures came out of order. */
	@Test
	public void aTapOnTheBannerOpensTheAdShown() throws Exception {
		Activity main = AppStart.launch();
		// The home header has shown a1's picture, so it comes back at once; a3's comes later.
		AppStart.settleUntil(() -> find(main.getWindow().getDecorView(), HeadAdView.class).isShowing());
		DatabaseHelper db = DatabaseHelper.getHelper(RuntimeEnvironment.getApplication());
		AdType screen = new AdType();
		screen.setCid("c9");
		screen.setIsClose("N");
		screen.setCodeName("BusQueryActivity");
		screen.setType("1");
		AdDB.insertAdType(db, screen);
		for (String id : new String[]{"a3", "a1"}) {
			Ad ad = new Ad();
			ad.setAdId(id);
			ad.setCid("c9");
			ad.setPic("http://api.example/manage/ad/pic/" + id + ".png");
			ad.setLink("http://api.example/manage/ad/page.do?id=" + id);
			AdDB.insertAd(db, ad);
		}
		Activity search = Robolectric.buildActivity(BusQueryActivity.class).setup().get();
		search.onWindowFocusChanged(true);
		AdView banner = find(search.getWindow().getDecorView(), AdView.class);
		AppStart.settleUntil(() -> ((ViewGroup) banner.getChildAt(0)).getChildCount() == 2);
		banner.getChildAt(0).performClick();
		assertEquals("http://api.example/manage/ad/page.do?id=a1", shadowOf(search).getNextStartedActivity().getDataString());
	}

	private static String ids(AdCatelog catelog) {
		StringBuilder ids = new StringBuilder();
		for (Ad ad : catelog.getAdlist()) {
			ids.append(ad.getAdId());
		}
		return ids.toString();
	}
}
