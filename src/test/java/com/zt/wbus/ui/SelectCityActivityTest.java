/*
 * Opens the city list and checks that it shows its title and 武汉, and that tapping the current city
 * closes the screen.
 */
package com.zt.wbus.ui;

import android.app.Activity;
import android.content.Intent;

import com.pelbevo.wbus.AppStart;
import com.zt.wbus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SelectCityActivityTest {

	@Test
	public void theCityIsChosenByTappingIt() {
		Activity cities = Robolectric.buildActivity(SelectCityActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SelectCityActivity.class)).setup().get();
		String screen = AppStart.screenText(cities.getWindow().getDecorView());
		assertTrue(screen, screen.contains("选择城市\n") && screen.contains("武汉\n"));
		cities.findViewById(R.id.current_city).performClick();
		// The screen is finishing right after the click, with no settling of the main looper.
		assertTrue(cities.isFinishing());
	}
}
