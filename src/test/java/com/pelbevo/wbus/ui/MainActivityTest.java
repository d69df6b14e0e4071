/*
 * Robolectric tests that launch the app through its manifest launcher and check the bottom tab
 * bar. The four tab labels must appear, and leaving a tab for another and coming back must restore
 * the same screen text.
 */
package com.pelbevo.wbus.ui;

import android.app.Activity;

import com.pelbevo.wbus.AppStart;
import com.pelbevo.wbus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void launcherFromTheManifestShowsTheFourTabs() throws Exception {
		Activity activity = AppStart.launch();
		String text = AppStart.screenText(activity.getWindow().getDecorView());
		// Each label is checked on its own, so a failure names the missing label and the whole
		// screen text.
		for (String tab : new String[] { "首页", "出行", "乘车", "我的" }) {
			assertTrue(tab + " in " + text, text.contains(tab));
		}
	}

	@Test
	public void aTabShowsItsPagesAgainAfterAnotherTab() throws Exception {
		Activity activity = AppStart.launch();
		for (int tab : new int[] { R.id.tab_home, R.id.tab_go_out }) {
			activity.findViewById(tab).performClick();
			AppStart.settle(500);
			String first = AppStart.screenText(activity.getWindow().getDecorView());
			// The same detour tab is used for both tabs checked, and each switch settles so that
			// network answers land before the text is compared.
			activity.findViewById(R.id.tab_me).performClick();
			AppStart.settle(500);
			activity.findViewById(tab).performClick();
			AppStart.settle(500);
			assertEquals(first, AppStart.screenText(activity.getWindow().getDecorView()));
		}
	}
}
