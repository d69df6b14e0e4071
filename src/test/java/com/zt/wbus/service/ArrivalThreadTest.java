package com.zt.wbus.service;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.pelbevo.wbus.AppStart;
import com.zt.publicmodule.R;
import com.zt.publicmodule.core.database.DatabaseHelper;
import com.zt.publicmodule.core.model.BusLine;
import com.zt.publicmodule.core.model.BusLineCollected;
import com.zt.publicmodule.core.net.NetApi;
import com.zt.publicmodule.core.util.SharePrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stub.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The arrival check: a bus heading for the stop the set number of stops before the watched one, each car once. */
@RunWith(RobolectricTestRunner.class)
public class ArrivalThreadTest {

	private Application app;
	private NotificationManager notices;

	/** Runs one check; returns the notice it posts, "" if none comes (within a second when none is expected). */
	private String check(ArrivalThread thread, boolean expected) throws Exception {
		notices.cancelAll();
		thread.queryArrival();
		if (expected) {
			AppStart.settleUntil(() -> !shadowOf(notices).getAllNotifications().isEmpty());
		} else {
			AppStart.settle(1000);
		}
		String texts = "";
		for (Notification n : shadowOf(notices).getAllNotifications()) {
			texts += shadowOf(n).getContentTitle() + " " + shadowOf(n).getContentText() + "|";
		}
		return texts;
	}

	/** A reminder on line 1 at the stop of this order. */
	private ArrivalThread watch(int order, String stopName) {
		BusLine line = new BusLine();
		line.setLineId("9011");
		line.setLineName("1路");
		BusLineCollected collect = new BusLineCollected();
		collect.setBusLine(line);
		collect.setLineId("9011");
		collect.setOrder(order);
		collect.setCurrentStopName(stopName);
		return new ArrivalThread(app, collect, DatabaseHelper.getHelper(app), 1);
	}

	@Test
	public void aBusOnItsWayToTheStopAheadNotifiesOncePerCar() throws Exception {
		StubServer.start();
		app = RuntimeEnvironment.getApplication();
		NetApi.init(app);
		notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.ms),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
		// 06:05: the only bus is on its way to 青年路 (order 3)
		System.setProperty("stub.server.time", "06:05");
		ArrivalThread qingnian = watch(3, "青年路");
		assertEquals("1路 青年路站即将到站|", check(qingnian, true));
		assertEquals("", check(qingnian, false));
		ArrivalThread zhongshan = watch(4, "中山公园");
		assertEquals("", check(zhongshan, false));
		SharePrefUtil.setNotifyAhead(1);
		assertEquals("1路 中山公园站即将到站|", check(zhongshan, true));
		// 06:06: it stands at 青年路; a bus already there is not announced
		SharePrefUtil.setNotifyAhead(0);
		System.setProperty("stub.server.time", "06:06");
		assertEquals("", check(watch(3, "青年路"), false));
	}
}
