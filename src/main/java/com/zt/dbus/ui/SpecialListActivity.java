/*
 * Fetches the charterable car types from the server through NetApi.queryCarType and shows their
 * names in a plain list, one text row each. The reply is parsed into CarTypeInfo objects, of which
 * only the name is kept. The empty-state panel appears whenever no name results: after an empty
 * answer, a parse error at the first item or a failed request.
 */
package com.zt.dbus.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.zt.dbus.R;
import com.zt.publicmodule.core.model.CarTypeInfo;
import com.zt.publicmodule.core.net.NetApi;
import com.zt.publicmodule.core.net.NetResponseListener;
import com.zt.publicmodule.core.net.NetResponseResult;
import com.zt.publicmodule.core.net.ParseJSON;
import com.zt.publicmodule.core.util.ValidateUtils;
import com.zt.wbus.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 专车列表: the car types that can be chartered, as the server lists them. Needs no login.
 */
public class SpecialListActivity extends BaseActivity {
	private ListView listView;
	private LinearLayout noData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.special_list_layout, true);
		setTitle("专车列表");
		listView = (ListView) findViewById(R.id.special_car_listview);
		noData = (LinearLayout) findViewById(R.id.not_data);
		NetApi.queryCarType(this, new NetResponseListener(this, false) {
			@Override
			protected void onSuccess(NetResponseResult response) {
				List<String> names = new ArrayList<String>();
				try {
					// A JSONException ends the loop, so names parsed before it still appear, while
					// an error at the first item leaves the list empty.
					for (CarTypeInfo info : ParseJSON.parserCarTypeInfo(response.getDataJSONObject())) {
						names.add(info.getName());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				noData.setVisibility(names.isEmpty() ? View.VISIBLE : View.GONE);
				listView.setAdapter(new ArrayAdapter<String>(SpecialListActivity.this,
						R.layout.adapter_special_car_item, R.id.special_car_name, names));
			}

			@Override
			protected void onFailure(Throwable error, String content) {
				noData.setVisibility(View.VISIBLE);
				// The failure text is toasted only when it is non-empty, and the list keeps
				// whatever adapter it already had.
				if (ValidateUtils.isNotEmpty(content)) {
					Toast.makeText(getApplicationContext(), content, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
