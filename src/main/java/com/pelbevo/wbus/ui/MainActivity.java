package com.pelbevo.wbus.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.pelbevo.wbus.R;
import com.zt.publicmodule.core.net.NetApi;
import com.zt.publicmodule.core.net.NetError;
import com.zt.wbus.fragment.EmptyFragment;

/**
 * The launcher: the app's four tabs (home, travel, ride, me) over one content frame. At start it
 * readies the network queues and their error texts.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {

	private static final int[] TAB_IDS = { R.id.tab_home, R.id.tab_go_out, R.id.tab_ride, R.id.tab_me };

	private final Fragment[] tabs = new Fragment[TAB_IDS.length];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		NetApi.init(getApplicationContext());
		NetError.init(getApplicationContext());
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

	private Fragment newTab(int index) {
		switch (index) {
		default:
			return new EmptyFragment();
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
