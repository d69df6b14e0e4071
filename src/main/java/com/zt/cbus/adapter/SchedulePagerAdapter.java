/*
 * Backs a view pager with a list of fragments that the caller builds. Page i is fragmentList[i]
 * and the page count is the list's size, so the caller's order is the order of the tabs.
 */
package com.zt.cbus.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 时刻表页卡适配器：每页一个 Fragment，顺序即页卡顺序
 */
public class SchedulePagerAdapter extends FragmentPagerAdapter {

	private ArrayList<Fragment> fragmentList;

	public SchedulePagerAdapter(FragmentManager fm, ArrayList<Fragment> fragmentList) {
		super(fm);
		this.fragmentList = fragmentList;
	}

	@Override
	public Fragment getItem(int position) {
		// The list is held by reference, so the same fragment instance is returned each time a
		// position is asked for.
		return fragmentList.get(position);
	}

	@Override
	public int getCount() {
		return fragmentList.size();
	}
}
