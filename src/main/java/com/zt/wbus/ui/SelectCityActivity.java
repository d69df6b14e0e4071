/*
 * Shows the city selection screen under its title; tapping the current city closes it without
 * setting a result.
 */
package com.zt.wbus.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zt.wbus.R;

public class SelectCityActivity extends BaseActivity {

	private TextView currentCity;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_city, false);
		setTitle("选择城市");
		currentCity = (TextView) findViewById(R.id.current_city);
		currentCity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
