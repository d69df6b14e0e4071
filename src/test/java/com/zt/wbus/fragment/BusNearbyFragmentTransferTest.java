package com.zt.wbus.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pelbevo.wbus.AppStart;
import com.zt.wbus.R;
import com.zt.wbus.ui.SearchPoiActivity;
import com.zt.wbus.ui.TransPlanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BusNearbyFragmentTransferTest {

	@Test
	public void explore() throws Exception {
		Activity main = AppStart.launch();
		click(main.getWindow().getDecorView(), "路线规划");
		AppStart.settle(300);
		System.out.println("== route tab ==\n" + AppStart.screenText(main.getWindow().getDecorView()));
		choose(main, R.id.upline_stopName_tv, "黄鹤");
		choose(main, R.id.downline_stopName_tv, "光谷");
		System.out.println("== plans ==\n" + AppStart.screenText(main.getWindow().getDecorView()));
		ListView list = (ListView) main.findViewById(R.id.xListView);
		clickRow(list, list.getHeaderViewsCount() + 1);
		Intent plan = shadowOf(main).getNextStartedActivity();
		System.out.println(plan + " " + plan.getExtras());
		Activity planScreen = Robolectric.buildActivity(TransPlanActivity.class, plan).setup().get();
		AppStart.settle(300);
		System.out.println("== plan ==\n" + AppStart.screenText(planScreen.getWindow().getDecorView()));
		click(planScreen.getWindow().getDecorView(), "详情");
		AppStart.settle(600);
		System.out.println("== detail ==\n" + AppStart.screenText(planScreen.getWindow().getDecorView()));
	}

	/** Taps a start or end field of the route tab, searches words on SearchPoiActivity, takes the first place found. */
	private static void choose(Activity main, int field, String words) throws Exception {
		main.findViewById(field).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
		Activity search = Robolectric.buildActivity(SearchPoiActivity.class, asked.intent).setup().get();
		((TextView) search.findViewById(R.id.search_key)).setText(words);
		AppStart.settle(300);
		System.out.println("== search ==\n" + AppStart.screenText(search.getWindow().getDecorView()));
		clickRow((ListView) search.findViewById(R.id.search_poi_listview), 0);
		assertTrue(search.isFinishing());
		shadowOf(main).receiveResult(asked.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
		AppStart.settle(300);
	}

	private static void clickRow(ListView list, int position) {
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
	}

	/** Clicks the first shown view whose text is the text. */
	private static boolean click(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return false;
		}
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view.performClick();
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (click(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
