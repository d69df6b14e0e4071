/*
 * Presents a search menu that slides up from the bottom, with a header ad and entries for transfer
 * planning, line search and a metro map. onCreate reads the display height, sets adType and builds
 * the views before the ad view loads its content. The overridden finish adds a custom transition
 * to every exit path.
 */
package com.zt.wbus.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.zt.publicmodule.core.model.AccessCooperate;
import com.zt.publicmodule.core.widget.HeadAdView;
import com.zt.wbus.R;

public class SearchCategoryActivity extends BaseActivity{
	
	private HeadAdView headAdView;
	private int height;
	private LinearLayout categoryLinear;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_category, false, false);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Display height in pixels, used as the starting Y offset of the slide-in, so the menu
        // starts one full screen below its place.
        height = wm.getDefaultDisplay().getHeight();
		// Set on the inherited field before loadAd runs.
		adType = "2";
		initView();
		headAdView.loadAd(databaseHelper, "SearchCategoryActivity");
	}
	
	private void initView(){
		headAdView = (HeadAdView) findViewById(R.id.ad_view);
		categoryLinear = (LinearLayout) findViewById(R.id.category_linear);
		// getBottomInAnimation reads height, which onCreate assigns before it calls initView.
		categoryLinear.setAnimation(getBottomInAnimation());
		findViewById(R.id.search_exit).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.category_transfer).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent transferIntent = new Intent(SearchCategoryActivity.this, BusTransferActivity.class);
				startActivity(transferIntent);
			}
		});
		findViewById(R.id.category_search).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Unlike the transfer entry, the search entry closes this menu after opening the
				// query screen.
				Intent queryIntent = new Intent(SearchCategoryActivity.this, BusQueryActivity.class);
				startActivity(queryIntent);
				finish();
			}
		});
		findViewById(R.id.category_metro).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The metro entry opens a web view with an AccessCooperate that carries a name, a
				// fixed link and an empty parameter, passed under the access extra.
				AccessCooperate access = new AccessCooperate();
				access.setName("地铁线路图");
				access.setLink("http://transit-portal.example/manage/metro.do");
				access.setParam("");
				Intent intent = new Intent(SearchCategoryActivity.this, MyLifeWebViewActivity.class);
				intent.putExtra("access", access);
				startActivity(intent);
			}
		});
	}
	
	@Override
	public void finish() {
		super.finish();
		// Runs after super.finish, so the custom animations replace the default on every close,
		// including the exit button and the search entry.
		overridePendingTransition(R.anim.slide_alpha_in, R.anim.slide_alpha_out);
	}
	
	public Animation getBottomInAnimation() {
		// Moves from height pixels below to the layout position over 500 ms; on a 1920-pixel-tall
		// display it starts 1920 px lower.
		TranslateAnimation inAnimation = new TranslateAnimation(0, 0, height, 0);
		inAnimation.setDuration(500);
		return inAnimation;
	}
}
