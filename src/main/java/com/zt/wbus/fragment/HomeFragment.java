package com.zt.wbus.fragment;

/**
 * A page of the home tab's two tab rows (BusNearbyFragment.PagerAdapter). The pagers only carry
 * the selected tab, the list below shows its content, so the page is the blank EmptyFragment.
 */
public class HomeFragment extends EmptyFragment {
}
