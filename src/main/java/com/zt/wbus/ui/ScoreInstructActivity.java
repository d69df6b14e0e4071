/*
 * Shows the static points-rules layout with its title; ScoreInfosActivity opens it from the title
 * bar.
 */
package com.zt.wbus.ui;

import android.os.Bundle;

import com.zt.wbus.R;

public class ScoreInstructActivity extends BaseActivity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_score, true);
		setTitle("积分规则");
	}
}
