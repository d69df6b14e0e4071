package com.pelbevo.wbus.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.pelbevo.wbus.GoOutFragment;
import com.pelbevo.wbus.R;
import com.zt.publicmodule.core.database.DatabaseHelper;
import com.zt.publicmodule.core.database.SettingPreference;
import com.zt.publicmodule.core.net.NetApi;
import com.zt.publicmodule.core.net.NetError;
import com.zt.publicmodule.core.net.NetResponseListener;
import com.zt.publicmodule.core.net.NetResponseResult;
import com.zt.publicmodule.core.net.ParseJSON;
import com.zt.publicmodule.core.util.SharePrefUtil;
import com.zt.wbus.fragment.BusNearbyFragment;
import com.zt.wbus.fragment.RideFragment;
import com.zt.wbus.fragment.UserFragment;
import com.zt.wbus.service.SyncService;

/**
 * The launcher: the app's four tabs (home, travel, ride, me) over one content frame. At start it
 * readies the network queues and their error texts, syncs the local bus data and fetches the ads.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {

	private static final int[] TAB_IDS = { R.id.tab_home, R.id.tab_go_out, R.id.tab_ride, R.id.tab_me };

	private final Fragment[] tabs = new Fragment[TAB_IDS.length];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		NetApi.init(getApplicationContext());
		NetError.init(getApplicationContext());
		final DatabaseHelper db = DatabaseHelper.getHelper(getApplicationContext());
		// The local line and stop tables, then the ads that the screens look up by their names.
		startService(new Intent(this, SyncService.class).putExtra("lastModifyTime",
				new SettingPreference(db).getPrefString("syncTime", "")));
		NetApi.queryAd(new NetResponseListener(this, true) {
			@Override
			protected void onSuccess(NetResponseResult response) {
				ParseJSON.parserAd(db, response);
				SharePrefUtil.setAppAd(response.getDataJSONObject().toString());
			}
		});
		setContentView(R.layout.activity_main);
		for (int id : TAB_IDS) {
			findViewById(id).setOnClickListener(this);
		}
		showTab(0);
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < TAB_IDS.length; i++) {
			if (TAB_IDS[i] == v.getId()) {
				showTab(i);
			}
		}
	}

	/**
	 * Screens that a tab's adapters start with the activity's own startActivityForResult answer
	 * here (a fragment's own requests carry its index in the high bits and reach it through super).
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		for (Fragment tab : (requestCode & 0xffff0000) == 0 ? tabs : new Fragment[0]) {
			if (tab != null && tab.isVisible()) {
				tab.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	private Fragment newTab(int index) {
		switch (index) {
		case 0:
			return new BusNearbyFragment();
		case 1:
			return new GoOutFragment();
		case 2:
			return new RideFragment();
		default:
			return new UserFragment();
		}
	}

	private void showTab(int index) {
		if (tabs[index] == null) {
			tabs[index] = newTab(index);
		}
		getSupportFragmentManager().beginTransaction().replace(R.id.main_content, tabs[index]).commitAllowingStateLoss();
		for (int i = 0; i < TAB_IDS.length; i++) {
			((TextView) findViewById(TAB_IDS[i])).setTextColor(getResources().getColor(
					i == index ? R.color.home_tab_select : R.color.system_black_text));
		}
	}
}
