/*
 * Shows the orders fetched with status "1" for the user stored in SettingPreference, and lets a
 * chosen order start a UnionPay payment. onStart calls initData, which queries the order list with
 * the user's phone and password, then shows either the list through UserOrderTimeAdapter or a
 * placeholder image. The adapter is given mHandler, whose callback is handleMessage. handleMessage
 * starts the payment plugin with the tn from a TNEntity, or offers to install the plugin. The
 * plugin's result comes back through onActivityResult and is shown in a dialog, and a success
 * reloads the list once that dialog is dismissed.
 */
package com.zt.cbus.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.unionpay.UPPayAssistEx;
import com.zt.cbus.R;
import com.zt.cbus.adapter.UserOrderTimeAdapter;
import com.zt.publicmodule.core.database.SettingPreference;
import com.zt.publicmodule.core.model.OrderArrayListEntity;
import com.zt.publicmodule.core.model.OrderListEntity;
import com.zt.publicmodule.core.model.TNEntity;
import com.zt.publicmodule.core.model.User;
import com.zt.publicmodule.core.net.NetApi;
import com.zt.publicmodule.core.net.NetResponseListener;
import com.zt.publicmodule.core.net.NetResponseResult;
import com.zt.publicmodule.core.net.ParseJSON;
import com.zt.publicmodule.core.util.LogBus;
import com.zt.publicmodule.core.util.Tools;
import com.zt.publicmodule.core.widget.HintDialog;
import com.zt.publicmodule.core.widget.HintSingleDialog;
import com.zt.wbus.ui.BaseActivity;

import java.util.List;

import org.json.JSONException;

/**
 * 
 * 未付款订单
 * 
 */
public class PaymentActivity extends BaseActivity implements Handler.Callback {
	private static final String TAG = "PaymentActivity";
	private UserOrderTimeAdapter adapter;
	private ListView listView = null;
	private ImageView imageView;
	private SettingPreference settingsPreference;
	private User user;

	private List<OrderArrayListEntity> list = null;

	private LinearLayout noData;
	/**
	 * Passed into each NetResponseListener when initData builds it. onStart clears it and
	 * onActivityResult sets it, so a reload started from the result dialog runs with it set to
	 * true.
	 */
	private boolean isQuiltly;
	/**
	 * The last pay_result from onActivityResult, which orderOverListener reads again to decide
	 * whether to reload.
	 */
	private String strResult;

	private Dialog errorDialog;
	private Dialog installDialog;
	private Dialog singleDialog;

	/**
	 * Compared case-insensitively against pay_result. Any other value leaves the result dialog's
	 * text empty.
	 */
	private String R_SUCCESS = "success", R_FAIL = "fail", R_CANCEL = "cancel";
	/**
	 * Created in initData before the adapter is given it, with this activity as its callback.
	 */
	private Handler mHandler = null;
	private ProgressDialog mLoadingDialog = null; // 掉用接口的时候显示的

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_layout, true);
		setTitle(true, "待支付订单");

		settingsPreference = new SettingPreference(databaseHelper);
		user = settingsPreference.getUser();
		noData = (LinearLayout) findViewById(R.id.not_data);
		initView();
	}

	/**
	 * 加载控件
	 */
	public void initView() {
		listView = (ListView) findViewById(R.id.user_oder_list);
		imageView = (ImageView) findViewById(R.id.pay_defult_image);

	}

	/*
	 * 加载订单数据
	 */
	public void initData() {
		// A new Handler is made on every load, and only the adapter built in this call receives
		// it.
		mHandler = new Handler(this);

		String[][] params = { { "phone", user.getPhone() }, { "password", user.getPassword() },
				{ "status", "1" } };
		// 日志中不输出密码
		LogBus.i(TAG, "orderList@params = " + Tools.arrayToString(new String[][] { params[0], params[2] }));
		NetApi.orderList(PaymentActivity.this, params,
				new NetResponseListener(this, isQuiltly) {
					@Override
					protected void onSuccess(NetResponseResult response) {
						OrderListEntity entity = null;

						try {
							entity = ParseJSON.orderList(response.getDataJSONObject());
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
						// A parse failure leaves entity null and is treated like an empty result,
						// showing the placeholder image.
						if (entity != null) {
							// 获取数据成功
							list = entity.getOrderArray();
							if (list == null || list.size() == 0) {
								imageView.setVisibility(View.VISIBLE);
								listView.setVisibility(View.GONE);
							} else {
								imageView.setVisibility(View.GONE);
								listView.setVisibility(View.VISIBLE);
								adapter = new UserOrderTimeAdapter(getContext(), user, list, mLoadingDialog, mHandler);
								listView.setAdapter(adapter);
							}
						} else {
							imageView.setVisibility(View.VISIBLE);
							listView.setVisibility(View.GONE);
						}
					}

					@Override
					protected void onFailure(Throwable error, String content) {
						// Failure text containing 没有订单 is handled as an empty list: old rows are
						// cleared and the adapter is notified before the image replaces the list.
						// Any other failure shows the noData view, with a toast when there is
						// text.
						if (null != content && !content.equals("")) {
							if (content.contains("没有订单")) {
								if (list != null) {
									list.clear();
									if (adapter != null) {
										adapter.notifyDataSetChanged();
									}
								}
								imageView.setVisibility(View.VISIBLE);
								listView.setVisibility(View.GONE);
							} else {
								Toast.makeText(getContext(), content, Toast.LENGTH_SHORT).show();
								noData.setVisibility(View.VISIBLE);
							}
						} else {
							noData.setVisibility(View.VISIBLE);
						}

						// The base listener's handling runs last, after this screen's views have
						// been updated.
						super.onFailure(error, content);
					}
				});
	}

	public HintSingleDialog.HintSingleOnClickListener listener = new HintSingleDialog.HintSingleOnClickListener() {
		public void OnClick(View v) {
			switch (v.getId()) {
			case R.id.dialog_button_ok:
				errorDialog.dismiss();
				break;
			}
		}
	};

	public HintDialog.HintOnClickListener installListener = new HintDialog.HintOnClickListener() {
		public void OnClick(View v) {
			switch (v.getId()) {
			case R.id.dialog_button_ok:
				installDialog.dismiss();
				String str = "http://mobile.unionpay.com/getclient?platform=android&type=securepayplugin";
				// Opens the plugin download page through a chooser. If no app can handle it, the
				// exception is only logged.
				Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(str));
				it = Intent.createChooser(it, "请选择");
				try {
					PaymentActivity.this.startActivity(it);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
				break;
			case R.id.dialog_button_cancel:
				installDialog.dismiss();
				break;
			}
		}
	};

	public HintSingleDialog.HintSingleOnClickListener orderOverListener = new HintSingleDialog.HintSingleOnClickListener() {
		public void OnClick(View v) {
			switch (v.getId()) {
			case R.id.dialog_button_ok:
				singleDialog.dismiss();
				// Only a success result reloads the list; fail or cancel just closes the dialog.
				if (strResult.equalsIgnoreCase(R_SUCCESS)) {
					// 支付成功
					initData();
				}
				break;
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 银联支付控件返回的结果
		if (data != null) {
			Bundle extras = data.getExtras();
			// 支付结果有success，fail，cancel。
			strResult = extras.getString("pay_result");

			String str = "";

			if (strResult.equalsIgnoreCase(R_SUCCESS)) {
				str = "支付成功！";
			} else if (strResult.equalsIgnoreCase(R_FAIL)) {
				str = "支付失败！";
			} else if (strResult.equalsIgnoreCase(R_CANCEL)) {
				str = "用户取消了支付";
			}
			// Set before the dialog is shown, so the reload started from orderOverListener passes
			// true into its listener.
			isQuiltly = true;
			singleDialog = new HintSingleDialog(PaymentActivity.this, R.style.MyDialog, orderOverListener, str);
			singleDialog.show();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Each start reloads the orders with isQuiltly cleared.
		isQuiltly = false;
		initData();
	}

	@Override
	public boolean handleMessage(Message msg) {

		// Any open loading dialog is closed first, whatever the message holds.
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}

		try {
			// A msg.obj that is not a TNEntity throws here and is reported by the catch as 服务器异常.
			TNEntity entity = (TNEntity) msg.obj;

			if (null != entity) {
				String tn = entity.getTn();

				// A null or empty tn does nothing. Otherwise startPay opens the plugin, whose
				// result arrives in onActivityResult.
				if (tn != null && !tn.equals("")) {
					int ret = UPPayAssistEx.startPay(PaymentActivity.this, null, null, tn, "00");
					// Only these two return codes bring up the install prompt; other codes are
					// left alone.
					if (ret == PLUGIN_NEED_UPGRADE || ret == PLUGIN_NOT_INSTALLED) {

						installDialog = new HintDialog(PaymentActivity.this, R.style.MyDialog, installListener,
								"完成购买需要安装银联支付控件，是否安装？");
						installDialog.show();
					}

				}
			} else {
				errorDialog = new HintSingleDialog(PaymentActivity.this, R.style.MyDialog, listener, "数据异常");
				errorDialog.show();
			}
		} catch (Exception e) {
			Toast.makeText(PaymentActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
		// Returning false lets the Handler's own handleMessage run as well.
		return false;
	}

	@Override
	protected void handleTitleBarLeftButtonEvent() {
		super.handleTitleBarLeftButtonEvent();
		// The title-bar back button opens UserInfoActivity explicitly and closes this screen.
		Intent intent = new Intent(PaymentActivity.this, UserInfoActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key does the same as the title-bar button, and other keys go to the base
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(PaymentActivity.this, UserInfoActivity.class);
			startActivity(intent);
			finish();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Applied on every finish, including both back paths, so they share the same exit
		// animation.
		overridePendingTransition(R.anim.slide_alpha_in, R.anim.slide_alpha_out);
	}

	// 银联支付控件未安装或需要升级时 startPay 的返回值
	private static final int PLUGIN_NOT_INSTALLED = -1;
	private static final int PLUGIN_NEED_UPGRADE = 2;
}
