/*
 * Shows the logged-in user's refund records in a list, with a no-data panel when there are none.
 * The records are fetched once, from onCreate. Unlike the order list, this screen does not reload
 * when the user comes back to it. Parsing reads the reply's raw JSON string rather than its data
 * object.
 */
package com.zt.cbus.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.zt.cbus.R;
import com.zt.cbus.adapter.AllRefundListAdapter;
import com.zt.publicmodule.core.model.RefundItemEntity;
import com.zt.publicmodule.core.model.User;
import com.zt.publicmodule.core.net.NetApi;
import com.zt.publicmodule.core.net.NetResponseListener;
import com.zt.publicmodule.core.net.NetResponseResult;
import com.zt.publicmodule.core.net.ParseJSON;
import com.zt.wbus.ui.BaseActivity;

import java.util.List;

import org.json.JSONException;

/**
 * 退款订单：用户的退款记录，最新的在前。
 */
public class AllRefundActivity extends BaseActivity {
	private ListView listView;
	private LinearLayout noData;
	private User user;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_refund_layout, true);
		setTitle(true, "退款订单");
		user = preference.getUser();
		noData = (LinearLayout) findViewById(R.id.not_data);
		listView = (ListView) findViewById(R.id.all_refund_listview);
		// Called once here, so a refund asked for elsewhere appears only when the screen is opened
		// again.
		initData();
	}

	private void initData() {
		String[][] params = { { "phone", user.getPhone() }, { "password", user.getPassword() } };
		NetApi.refundList(this, params, new NetResponseListener(this, false) {
			@Override
			protected void onSuccess(NetResponseResult response) {
				try {
					// Parses the whole reply string, not getDataJSONObject, so the parser gets the
					// full response body.
					List<RefundItemEntity> list = ParseJSON.refundList(response.getJsonStr()).getOrderBackArray();
					noData.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
					listView.setAdapter(new AllRefundListAdapter(AllRefundActivity.this, list));
				} catch (JSONException e) {
					// On a parse error only a toast shows, and the list and the no-data panel stay
					// as they were.
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "服务器异常", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			protected void onFailure(Throwable error, String content) {
				if (content != null && !content.equals("")) {
					Toast.makeText(getApplicationContext(), content, Toast.LENGTH_SHORT).show();
				}
				// The panel is shown on any failure, even when no message was given.
				noData.setVisibility(View.VISIBLE);
				super.onFailure(error, content);
			}
		});
	}
}
