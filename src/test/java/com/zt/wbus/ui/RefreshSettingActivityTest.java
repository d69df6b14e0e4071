/*
 * Checks that the auto-refresh interval picked on the settings screen is stored. When the screen
 * is opened again, that choice's tick image is the only one shown.
 */
package com.zt.wbus.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zt.wbus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RefreshSettingActivityTest {

	private static Activity open() {
		return Robolectric.buildActivity(RefreshSettingActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), RefreshSettingActivity.class)).setup().get();
	}

	@Test
	public void theChosenIntervalIsTickedAgainOnReopening() {
		Activity settings = open();
		settings.findViewById(R.id.set_auto_15).performClick();
		// Finishing this screen and building a new one means the tick can come only from what was
		// stored.
		settings.finish();
		settings = open();
		// The 15 tick is visible while the 10 and manual ticks are GONE, not merely INVISIBLE.
		assertEquals(View.VISIBLE, settings.findViewById(R.id.set_auto_15_image).getVisibility());
		assertEquals(View.GONE, settings.findViewById(R.id.set_auto_10_image).getVisibility());
		assertEquals(View.GONE, settings.findViewById(R.id.set_manual_image).getVisibility());
	}
}
