/*
 * Checks that a stop found by search opens a screen listing each line through that stop with its
 * next bus. The server's clock is fixed by the stub.server.time property. The test reuses
 * BusQueryActivityTest's helpers to search and tap, then waits for the line list to fill before
 * reading it.
 */
package com.zt.wbus.ui;

import android.app.Activity;
import android.widget.ListView;

import com.pelbevo.wbus.AppStart;
import com.zt.publicmodule.core.net.NetApi;
import com.zt.wbus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BusStopDetailActivityTest {

	@Test
	public void aStopFoundBySearchListsTheLinesThroughItWithTheirNextBus() throws Exception {
		StubServer.start();
		NetApi.init(RuntimeEnvironment.getApplication());
		// The expected arrivals below hold only at this server time.
		System.setProperty("stub.server.time", "08:05");
		Activity search = BusQueryActivityTest.openSearch();
		assertEquals("中山公园|", BusQueryActivityTest.type(search, "中山"));
		// The intent that tapFirst returns is not started by Robolectric, so it is built into the
		// stop screen here.
		Activity stop = Robolectric.buildActivity(BusStopDetailActivity.class, BusQueryActivityTest.tapFirst(search)).setup().get();
		ListView lines = (ListView) stop.findViewById(R.id.stop_listview);
		// The lines arrive asynchronously, so reading the list earlier would find it empty.
		AppStart.settleUntil(() -> lines.getAdapter().getCount() > 0);

		assertTrue(AppStart.screenText(stop.getWindow().getDecorView()).startsWith("中山公园\n"));
		// line 1: a bus 2 stops off one way, one arriving the other way; line 2: none on its way yet one way
		assertEquals("1路|开往-循礼门|2站|开往-青年路|将至|2路|开往-循礼门|未发车|开往-友谊路|1站|", AppStart.rowsText(lines));
	}
}
