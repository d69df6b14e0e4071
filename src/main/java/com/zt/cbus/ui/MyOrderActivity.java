/*
 * Shows the user's orders as three swipeable tabs: awaiting payment, paid, and refund history.
 * MyPagerAdapter builds the three fragments once in its constructor and serves them by position.
 * PagerSlidingTabStrip is bound to the same ViewPager, so tab taps and swipes stay in step. Both
 * the back button and finish close the screen with a fade-slide transition.
 */
package com.zt.cbus.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.astuetz.PagerSlidingTabStrip;
import com.zt.cbus.R;
import com.zt.publicmodule.core.util.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单 Activity
 */
public class MyOrderActivity extends FragmentActivity {
	
	private PagerSlidingTabStrip tabs;
	private ViewPager mPager;
	
	//返回按钮
	private ImageView backImage;
	
	private int currIndex = 0;
	private int bmpW;
	private int offset;
	private ImageView image;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order);
		//返回键
		backImage = (ImageView) findViewById(R.id.titleBack);
		backImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyOrderActivity.this.finish();
			}
		});
		setTitle("我的订单");
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		mPager = (ViewPager) findViewById(R.id.viewpager);
		mPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
		// With three pages and a limit of 3, every page stays alive whichever tab is showing.
		mPager.setOffscreenPageLimit(3);
		
		tabs.setShouldExpand(true);//标签平分宽度
		tabs.setUnderlineHeight(3);
		tabs.setTextSize((int) (Tools.dp2Px(this, 14)));
		tabs.setTabPaddingLeftRight(5);
		tabs.setIndicatorColor(getResources().getColor(R.color.color_orange));
		tabs.setViewPager(mPager);
	}

	/**
	 * TITLES and mlist must stay in the same order and have the same length, because getCount uses
	 * TITLES while getItem indexes mlist.
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter {
		private final String[] TITLES = { "待支付", "已支付", "退款记录"};
		List<Fragment> mlist=new ArrayList<Fragment>();
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
			mlist.add(WaitPayOrderFragment.newInstance());
			mlist.add(PaidOrderFragment.newInstance());
			mlist.add(RefoundHistoryFragment.newInstance());
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The position comes from the pager and is always below getCount, so it is in range
			// for TITLES.
			return TITLES[position];
		}

		@Override
		public int getCount() {
			return TITLES.length;
		}

		@Override
		public Fragment getItem(int position) {
			
			return mlist.get(position);
		}
	}
				
	/**
	 * The exit animation is set right after super.finish so the closing transition uses these
	 * animations.
	 */
	public void finish() {	
		super.finish();
	    overridePendingTransition(R.anim.slide_alpha_in, R.anim.slide_alpha_out); 
	}
}
