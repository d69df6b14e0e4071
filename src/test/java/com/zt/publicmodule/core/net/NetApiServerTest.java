/*
 * Sends NetApi requests to the local server started in setUp and checks the parsed data. listener
 * stores a successful NetResponseResult in a field, and awaitData settles the looper until that
 * field is set. Each test therefore issues one request and then awaits its answer.
 */
package com.zt.publicmodule.core.net;

import android.app.Application;

import com.pelbevo.wbus.AppStart;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** NetApi against the server stand-in, through the app's own request and envelope classes. */
@RunWith(RobolectricTestRunner.class)
public class NetApiServerTest {

	private Application app;
	private NetResponseResult answer;

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		app = RuntimeEnvironment.getApplication();
		NetApi.init(app);
	}

	private NetResponseListener listener() {
		return new NetResponseListener(app, true) {
			@Override
			protected void onSuccess(NetResponseResult response) {
				answer = response;
			}
		};
	}

	private JSONObject awaitData() throws Exception {
		// Polls for up to 250 rounds of settle(20), then fails with a message if no answer came.
		for (int i = 0; i < 250 && answer == null; i++) {
			AppStart.settle(20);
		}
		assertNotNull("no answer from the server", answer);
		return answer.getDataJSONObject();
	}

	@Test
	public void lineSearchReturnsTheLinesWhoseNamesMatch() throws Exception {
		NetApi.queryMistinessStopLine(app, "1", listener());
		JSONArray lines = awaitData().getJSONArray("lines");
		assertTrue(lines.length() > 0);
		for (int i = 0; i < lines.length(); i++) {
			// Every returned line's nm field must contain the searched text "1".
			assertTrue(lines.getJSONObject(i).toString(), lines.getJSONObject(i).getString("nm").contains("1"));
		}
	}

	@Test
	public void liveBusesComeThroughTheEncryptedUrl() throws Exception {
		// The server reads its time of day from this system property, so it runs in the same JVM
		// as the test.
		System.setProperty("stub.server.time", "08:00");
		NetApi.firstQueryBusLive(app, "9011", "", 0, 0, "", listener());
		JSONObject data = awaitData();
		assertEquals("9012", data.getJSONObject("line").getString("id2"));
		assertFalse(data.getJSONArray("stops").length() == 0);
		assertTrue(data.getJSONArray("buses").length() > 0);
	}
}
