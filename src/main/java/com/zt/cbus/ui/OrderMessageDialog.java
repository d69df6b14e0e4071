/*
 * A dialog-styled Activity that starts payment of a booked order through the UPPayAssistEx plugin.
 * Tapping go requests a transaction number for the bookId extra and the logged-in phone, then
 * hands that number to the plugin. If the plugin reports that it needs installing or upgrading, a
 * dialog offers a download. The plugin's result comes back in onActivityResult and is kept in
 * strResult. The follow-up dialog's OK button then routes to the order list on success, or back to
 * the payment screen otherwise. Each path that finishes this screen clears
 * PublicApplication.userMesEtity first.
 */
package com.zt.cbus.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.unionpay.UPPayAssistEx;
import com.zt.cbus.R;
import com.zt.publicmodule.core.Constant.PublicApplication;
import com.zt.publicmodule.core.model.TNEntity;
import com.zt.publicmodule.core.net.NetApi;
import com.zt.publicmodule.core.net.NetResponseListener;
import com.zt.publicmodule.core.net.NetResponseResult;
import com.zt.publicmodule.core.net.ParseJSON;
import com.zt.publicmodule.core.util.LogBus;
import com.zt.publicmodule.core.util.Tools;
import com.zt.publicmodule.core.widget.HintDialog;
import com.zt.publicmodule.core.widget.HintSingleDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderMessageDialog extends Activity {
	private static final String TAG = "OrderMessageDialog";
	private Button goBtn;
	private Button cancelBtn;

	// 银联支付需要
	private String bookId = null;
	/**
	 * Together with PLUGIN_NOT_INSTALLED, these are the startPay return codes that lead to the
	 * install prompt.
	 */
	private static final int PLUGIN_NEED_UPGRADE = 2;
	/**
	 * pay_result values, compared ignoring case in onActivityResult and orderOverListener.
	 */
	private String R_SUCCESS = "success";
	private String R_FAIL = "fail";
	private String R_CANCEL = "cancel";
	private Context mContext = null;
	private TNEntity tnEntity = null;
	private static final int PLUGIN_NOT_INSTALLED = -1;
	private ProgressDialog mLoadingDialog = null;
	private Dialog errorDialog;
	private Dialog installDialog;
	private Dialog orderDialog;
	/**
	 * Set only in onActivityResult and read by orderOverListener, whose dialog is created right
	 * after the value is set.
	 */
	private String strResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_inputmessage_layout);
		initView();
		initData();
	}

	public void initData() {
		mContext = this;
		Intent it = getIntent();
		if (it != null) {
			bookId = it.getStringExtra("bookId");
		}
	}

	public void initView() {
		goBtn = (Button) findViewById(R.id.order_go);
		goBtn.setOnClickListener(new GOBtnOnClick());
		cancelBtn = (Button) findViewById(R.id.order_last);
		cancelBtn.setOnClickListener(new GOBtnOnClick());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consuming an ACTION_DOWN outside the window keeps Activity.onTouchEvent from running its
		// close-on-outside-touch handling, so the screen stays open until a button is used.
		if (event.getAction() == MotionEvent.ACTION_DOWN && isOutOfBounds(this, event)) {
			return true;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Touch coordinates are relative to the window. A point counts as outside only beyond the
	 * decor view's edges plus the window touch slop. For example, with a view 600 pixels wide and
	 * a slop of 16, x = 620 is outside (620 > 616), while x = 610 is not.
	 */
	private boolean isOutOfBounds(Activity context, MotionEvent event) {
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
		final View decorView = context.getWindow().getDecorView();
		return x < -slop || y < -slop || x > (decorView.getWidth() + slop) || y > (decorView.getHeight() + slop);
	}

	/**
	 * One listener serves both buttons; the clicked view's id selects the action.
	 */
	class GOBtnOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.order_go) {
				// The progress dialog cannot be dismissed by an outside touch, and both network
				// callbacks dismiss it first.
				mLoadingDialog = ProgressDialog.show(mContext, "", "正在与银联建立连接中,请稍候...", true);
				mLoadingDialog.setCanceledOnTouchOutside(false);
				
				String[][] params = {{"orderId", bookId}, {"phone", PublicApplication.userMesEtity.getPhone()}};
				LogBus.i(TAG, "NTUrl" + "@params = " + Tools.arrayToString(params));
				NetApi.NTUrl(OrderMessageDialog.this, params, new NetResponseListener(OrderMessageDialog.this, true) {
					@Override
					protected void onSuccess(NetResponseResult response) {
						if (mLoadingDialog.isShowing()) {
							mLoadingDialog.dismiss();
						}
						JSONObject json = response.getDataJSONObject();
						try {
							// A parse failure leaves tnEntity as it was. Without a non-empty
							// transaction number nothing further happens and the screen stays
							// open.
							tnEntity = ParseJSON.parseNt(json);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						String tn = tnEntity != null ? tnEntity.getTn() : null;
						if (tn != null && !tn.equals("")) {
							// ret only tells whether the plugin could start. The payment outcome
							// arrives later through onActivityResult.
							int ret = UPPayAssistEx.startPay(OrderMessageDialog.this, null, null, tn, "00");
							if (ret == PLUGIN_NEED_UPGRADE || ret == PLUGIN_NOT_INSTALLED) {
								installDialog = new HintDialog(OrderMessageDialog.this, R.style.MyDialog, installListener, "完成购买需要安装银联支付控件，是否安装？");
								installDialog.show();
							}
						}
					}

					@Override
					protected void onFailure(Throwable error, String content) {
						if (mLoadingDialog.isShowing()) {
							mLoadingDialog.dismiss();
						}			
						LogBus.i(TAG, "failure content=" + content);
						if (content != null && !content.equals("")) {
							Toast.makeText(OrderMessageDialog.this, content, Toast.LENGTH_SHORT).show();
						} else {
							// An empty server message falls back to a default text, so the error
							// dialog always has something to show.
							content = "支付失败";
						}
						errorDialog = new HintSingleDialog(OrderMessageDialog.this, R.style.MyDialog, listener, content);
						errorDialog.show();
						super.onFailure(error, content);
					}
				});
			} else if (v.getId() == R.id.order_last) {
				// Backing out clears the shared order data and returns to the payment screen.
				PublicApplication.userMesEtity.clearData();
				Intent intent = new Intent(OrderMessageDialog.this, PaymentActivity.class);
				OrderMessageDialog.this.startActivity(intent);
				OrderMessageDialog.this.finish();
			}
		}

	}

	public HintSingleDialog.HintSingleOnClickListener listener = new HintSingleDialog.HintSingleOnClickListener() {
		@Override
		public void OnClick(View view) {
			if (view.getId() == R.id.dialog_button_ok) {
				errorDialog.dismiss();
				PublicApplication.userMesEtity.clearData();
				Intent intent = new Intent(OrderMessageDialog.this, PaymentActivity.class);
				OrderMessageDialog.this.startActivity(intent);
				OrderMessageDialog.this.finish();
			}
		}
	};

	public HintDialog.HintOnClickListener installListener = new HintDialog.HintOnClickListener() {
		@Override
		public void OnClick(View view) {
			if (view.getId() == R.id.dialog_button_ok) {
				installDialog.dismiss();
				Intent it = new Intent(Intent.ACTION_VIEW);
				it.setData(Uri.parse("http://mobile.unionpay.com/getclient?platform=android&type=securepayplugin"));
				it = Intent.createChooser(it, "请选择");
				startActivity(it);
			} else if (view.getId() == R.id.dialog_button_cancel) {
				installDialog.dismiss();
				PublicApplication.userMesEtity.clearData();
				Intent intent = new Intent(OrderMessageDialog.this, PaymentActivity.class);
				OrderMessageDialog.this.startActivity(intent);
				OrderMessageDialog.this.finish();
			}

		}

	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key press is reported as unhandled and super is not called, so the Activity's
		// default key handling does not run here.
		return false;
	}

	public HintSingleDialog.HintSingleOnClickListener orderOverListener = new HintSingleDialog.HintSingleOnClickListener() {
		@Override
		public void OnClick(View view) {
			if (view.getId() == R.id.dialog_button_ok) {
				orderDialog.dismiss();
				// Only a success result goes to the order list. Fail, cancel or any other value
				// returns to the payment screen.
				if (strResult.equalsIgnoreCase(R_SUCCESS)) {
					Intent intent = new Intent(OrderMessageDialog.this, AllOrderActivity.class);
					OrderMessageDialog.this.startActivity(intent);
					PublicApplication.userMesEtity.clearData();
					OrderMessageDialog.this.finish();
				} else {
					Intent intent = new Intent(OrderMessageDialog.this, PaymentActivity.class);
					OrderMessageDialog.this.startActivity(intent);
					PublicApplication.userMesEtity.clearData();
					OrderMessageDialog.this.finish();
				}
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// 处理银联手机支付控件返回的支付结果
		String msg = "";

		// Without a result Intent no dialog is shown and the screen stays open.
		if (data == null) {
			return;
		}
		strResult = data.getExtras().getString("pay_result");
		if (strResult.equalsIgnoreCase(R_SUCCESS)) {
			msg = "支付成功！";
		} else if (strResult.equalsIgnoreCase(R_FAIL)) {
			msg = "支付失败！";
		} else if (strResult.equalsIgnoreCase(R_CANCEL)) {
			msg = "用户取消了支付";
		}

		// An unrecognised pay_result leaves msg empty, but the dialog is still shown.
		orderDialog = new HintSingleDialog(this, R.style.MyDialog, orderOverListener, msg);
		orderDialog.show();
	}

}
