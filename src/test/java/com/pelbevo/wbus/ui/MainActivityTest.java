package com.pelbevo.wbus.ui;

import android.app.Activity;

import com.pelbevo.wbus.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void launcherFromTheManifestShowsTheFourTabs() throws Exception {
		Activity activity = AppStart.launch();
		String text = AppStart.screenText(activity.getWindow().getDecorView());
		for (String tab : new String[] { "首页", "出行", "乘车", "我的" }) {
			assertTrue(tab + " in " + text, text.contains(tab));
		}
	}
}
