/*
 * Hosts the three schedule tabs in a ViewPager and slides a cursor image under the tab row to
 * follow the selected page. onCreate fills fragmentList first, because InitImage uses its size for
 * the cursor offset and InitTextView builds one label per fragment. The page-change listener must
 * be created after InitImage, since it captures offset and bmpW when it is constructed. Tapping a
 * label or swiping selects a page, and onPageSelected animates the cursor from the old page's slot
 * to the new one.
 */
package com.zt.cbus.ui;

import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zt.cbus.R;
import com.zt.cbus.adapter.SchedulePagerAdapter;
import com.zt.wbus.fragment.BaseFragment;

import java.util.ArrayList;

/**
 *
 * 时刻表首页
 * @ClassName: ScheduleListActivity
 *
 */
public class ScheduleListActivity extends FragmentActivity{
	//ViewPager
	private ViewPager mPager;
	/**
	 * Page order here fixes the tab order and the index that each label and cursor slot maps to.
	 */
	private ArrayList<Fragment> fragmentList;
	//动画图片
	private ImageView image;
	//返回按钮
	private ImageView backImage;
	//动画图片偏移量
	private int offset = 0;
	//当前页卡编号
	private int currIndex = 0;
	//位图宽度
	private int bmpW;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schedule_content_box);

		//初始化Fragment表单
		fragmentList = new ArrayList<Fragment>();
		fragmentList.add(new ScheduleListFragment("已开线路"));
		fragmentList.add(new FutureLineListFragment("新线招募"));
		fragmentList.add(new WorkerLineListFragment("职工专线"));

		//初始化组件
		InitImage();
		InitTextView();
		mPager = (ViewPager)findViewById(R.id.viewpager);
		mPager.setAdapter(new SchedulePagerAdapter(getSupportFragmentManager(), fragmentList));
		mPager.setCurrentItem(0);
		//页卡切换监听
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	public void InitTextView(){
		LinearLayout tabBox = (LinearLayout)findViewById(R.id.tab_box);

		for(int i = 0;i<fragmentList.size();i++){
			LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParam.weight = 1.0f;
			TextView textView = new TextView(this);
			//设置Tab体字体大小
			textView.setTextSize(18);
			// Each entry must be a BaseFragment, or this cast throws; its titleName becomes the
			// label text.
			BaseFragment fragment = (BaseFragment)fragmentList.get(i);
			String tabName = fragment.titleName;
			textView.setText(tabName);
			textView.setGravity(Gravity.CENTER);
			textView.setTextColor(getResources().getColor(R.color.system_black_text));
			// Label i switches the pager to page i, so labels and pages stay aligned by position.
			textView.setOnClickListener(new txListener(i));
			textView.setLayoutParams(layoutParam);
			tabBox.addView(textView);
		}
	}

	/**
	 * 初始化动画，这个就是页卡滑动时，下面的横线也滑动的效果，在这里需要计算一些数据
	 */
	public void InitImage() {
		backImage = (ImageView)findViewById(R.id.titleBack);
		backImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		image = (ImageView) findViewById(R.id.cursor);
		bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.cusor_schedule).getWidth();// 获取图片宽度
		DisplayMetrics dm = new DisplayMetrics();
		//获取分辨率宽度
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;

		//计算平均偏移量
		int tabNum = fragmentList.size();
		if(tabNum > 0){
			// Centres the cursor in the first tab's slot: with screenW 1080, three tabs and bmpW
			// 60, offset is (360 - 60) / 2 = 150. With no tabs, offset stays 0.
			offset = (screenW/tabNum - bmpW)/2;
		}

		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		// 设置动画初始位置
		image.setImageMatrix(matrix);
	}

	/**
	 * 头标点击监听
	 */
	public class txListener implements View.OnClickListener {
		private int index = 0;

		public txListener(int i) {
			index = i;
		}

		/**
		 * 切换
		 */
		@Override
		public void onClick(View v) {
			mPager.setCurrentItem(index);
		}
	}

	/**
	 * 页卡切换监听
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Distance between the cursor positions of neighbouring tabs, one slot width: with the
		 * numbers above, 150 * 2 + 60 = 360. It is read once at construction, so InitImage must
		 * have run first.
		 */
		private int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// Moves from the slot of currIndex to the new page's slot; page 0 to page 2 slides
			// from 0 to 720 px. currIndex is updated right after, so the next animation starts
			// where this one ends.
			Animation animation = new TranslateAnimation(one * currIndex, one*arg0, 0, 0);
			currIndex = arg0;
			// Keeps the cursor drawn at its end position once the animation finishes.
			animation.setFillAfter(true);
			animation.setDuration(200);
			image.startAnimation(animation);
		}

	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.slide_alpha_in,R.anim.slide_alpha_out);
	}
}
