/*
 * Drives the bus search screen under Robolectric against StubServer. setUp starts the server and
 * points NetApi at it before each test. The static helpers open the screen, type into its search
 * box, read its list rows and tap the first row, and BusStopDetailActivityTest reuses them. They
 * wait with AppStart.settleUntil on a list change or a started activity rather than for a fixed
 * time. The test covers a search, opening a line, and the history that then shows on reopening
 * until it is cleared.
 */
package com.zt.wbus.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.pelbevo.wbus.AppStart;
import com.zt.publicmodule.core.database.BusDbHelper;
import com.zt.publicmodule.core.database.DatabaseHelper;
import com.zt.publicmodule.core.model.BusLine;
import com.zt.publicmodule.core.net.NetApi;
import com.zt.wbus.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The search screen as the home tab's search box opens it, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BusQueryActivityTest {

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		NetApi.init(RuntimeEnvironment.getApplication());
	}

	static Activity openSearch() {
		return Robolectric.buildActivity(BusQueryActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), BusQueryActivity.class)).setup().get();
	}

	static String rows(Activity search) {
		return AppStart.rowsText((ListView) search.findViewById(R.id.bus_listview));
	}

	/** Types the words and returns the rows found, less the history header that stays above them when there was a history. */
	static String type(Activity search, String words) throws Exception {
		// A one-element array lets the anonymous observer set a flag that the lambda below reads.
		// The observer is registered before setText so that the change the search causes is not
		// missed.
		boolean[] found = { false };
		((ListView) search.findViewById(R.id.bus_listview)).getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				found[0] = true;
			}
		});
		((EditText) search.findViewById(R.id.bus_search)).setText(words);
		AppStart.settleUntil(() -> found[0]);
		// The ^ anchor removes the header only when it is the first row, so a 历史记录 row anywhere
		// else is kept.
		return rows(search).replaceFirst("^历史记录\\|", "");
	}

	/** Taps the first row found and returns what it starts once started. */
	static Intent tapFirst(Activity search) throws Exception {
		ListView list = (ListView) search.findViewById(R.id.bus_listview);
		// Item positions count header views too, so getHeaderViewsCount() is the index of the
		// first result row.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		// peek leaves the intent queued, so the getNextStartedActivity call below still returns
		// it.
		AppStart.settleUntil(() -> shadowOf(search).peekNextStartedActivity() != null);
		return shadowOf(search).getNextStartedActivity();
	}

	@Test
	public void wordsFindLinesAndStopsAndTheLineOpenedIsKeptInHistoryUntilCleared() throws Exception {
		Activity search = openSearch();
		String all = type(search, "路");
		// Each row's texts are joined by '|': a line shows its number and then its direction, as
		// in 5|往大东门|, and a stop shows its name alone.
		assertTrue(all, all.contains("5|往大东门|") && all.contains("江汉路|") && all.contains("青年路|"));
		assertEquals("1|往黄浦路|1|往火车站|10|往东湖路|10|往钟家村|15|往洪山广场|15|往武昌站|", type(search, "1 路"));
		Intent detail = tapFirst(search);
		assertEquals(BusLineDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1路", ((BusLine) detail.getParcelableExtra("line")).getLineName());

		// A fresh screen with an empty box lists the history: the header, the line just opened,
		// and a clear row at the end.
		search = openSearch();
		String history = rows(search);
		assertTrue(history, history.startsWith("历史记录|1|往黄浦路|") && history.endsWith("|清除历史记录|"));
		type(search, "路");
		((EditText) search.findViewById(R.id.bus_search)).setText("");
		// Emptying the box after a search must bring back exactly the same history list.
		assertEquals(history, rows(search));
		((View) search.findViewById(R.id.clean_history).getParent()).performClick();
		assertEquals("暂无历史记录|", rows(search));
		// Clearing empties the stored history too, not just the list on screen.
		assertTrue(BusDbHelper.queryBusLineHistory(DatabaseHelper.getHelper(search), "218").isEmpty());
	}
}
