/*
 * Lets the user pick one of three payment channels for an order passed in by Intent extras, then
 * hands the order to that channel's SDK. initView wires the rows, radio buttons and pay button,
 * and initData reads the order id, description and price. The pay button dispatches on payType to
 * unionPay, aliPay or wxPay. Each of these first asks the server through NetApi for
 * channel-specific parameters, keyed by the order id and the stored user's phone. Outcomes arrive
 * through onActivityResult for the UPPayAssistEx plugin or through mHandler for PayTask; this
 * class handles no result for the WXAPI request. Every handled outcome ends in toAllOrderActivity
 * on success or toPaymentActivity otherwise, and both finish this screen.
 */
package com.zt.cbus.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.zt.cbus.R;
import com.zt.publicmodule.core.Constant.PublicApplication;
import com.zt.publicmodule.core.database.SettingPreference;
import com.zt.publicmodule.core.model.TNEntity;
import com.zt.publicmodule.core.model.User;
import com.zt.publicmodule.core.net.NetApi;
import com.zt.publicmodule.core.net.NetResponseListener;
import com.zt.publicmodule.core.net.NetResponseResult;
import com.zt.publicmodule.core.net.ParseJSON;
import com.zt.publicmodule.core.util.LogBus;
import com.zt.publicmodule.core.util.PayResult;
import com.zt.publicmodule.core.widget.HintDialog;
import com.zt.publicmodule.core.widget.HintSingleDialog;
import com.zt.wbus.ui.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付类型选择界面
 */
public class PaymentSelectActivity extends BaseActivity {
	public static final String PARTNER = "";
	public static final String SELLER = "";
	public static final String RSA_PRIVATE = "";
	public static final String RSA_PUBLIC = "";

	/**
	 * Set in initData and used as the context for every NetApi call and dialog, so initData must
	 * run before any payment starts.
	 */
	private Context mContext = null;
	/**
	 * 1表示银联，2表示支付宝 3表示微信支付
	 */
	private int payType = 1;

	private RadioButton unionpayRadio;
	private RadioButton alipayRadio;
	private RadioButton wxpayRadio;
	private TextView orderInfoText;
	private TextView payMoneyText;
	private LinearLayout unionpayLinear;
	private LinearLayout wxpayLinear;
	private LinearLayout alipayLinear;

	private Button payBtn;

	private String activityType;
	private String orderInfo;
	private String price;
	private String bookId;

	private String R_SUCCESS = "success";
	private String R_FAIL = "fail";
	private String R_CANCEL = "cancel";

	/**
	 * Result dialog for the union plugin flow; orderOverListener dismisses it before navigating.
	 */
	private Dialog orderDialog;
	/**
	 * Shared by the failure paths of all three channels and dismissed through listener, so only
	 * the most recently shown error dialog is referenced.
	 */
	private Dialog errorDialog;
	private Dialog installDialog;

	/**
	 * Written in onActivityResult and read again in orderOverListener, which must pick the same
	 * destination the dialog text reported.
	 */
	private String strResult;

	private PublicApplication app;

	private TNEntity tnEntity = null;

	private IWXAPI WxApi;

	/**
	 * Only the union flow shows this; both of that flow's network callbacks dismiss it before
	 * doing anything else.
	 */
	private ProgressDialog mLoadingDialog = null;

	private SettingPreference settingsPreference;

	private User user;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment_select, true);
		setTitle("订单支付");
		// initView must run first because initData writes the order text and price into views that
		// initView looks up.
		initView();
		initData();
	}

	public void initView() {
		orderInfoText = (TextView) findViewById(R.id.order_info);
		payMoneyText = (TextView) findViewById(R.id.pay_money);

		unionpayLinear = (LinearLayout) findViewById(R.id.unionpay_linear);
		unionpayLinear.setOnClickListener(new MyOnclick());
		wxpayLinear = (LinearLayout) findViewById(R.id.wxpay_linear);
		wxpayLinear.setOnClickListener(new MyOnclick());
		alipayLinear = (LinearLayout) findViewById(R.id.alipay_linear);
		alipayLinear.setOnClickListener(new MyOnclick());

		unionpayRadio = (RadioButton) findViewById(R.id.unionpay_radio);
		// Only the union radio is left clickable here; the rows' MyOnclick handler also keeps
		// payType and all three radios in step, so any selection path leaves exactly one radio
		// checked.
		unionpayRadio.setClickable(true);
		alipayRadio = (RadioButton) findViewById(R.id.alipay_radio);
		alipayRadio.setClickable(false);
		wxpayRadio = (RadioButton) findViewById(R.id.wxpay_radio);
		wxpayRadio.setClickable(false);
		unionpayRadio.setOnClickListener(new MyOnClickListener());
		alipayRadio.setOnClickListener(new MyOnClickListener());
		wxpayRadio.setOnClickListener(new MyOnClickListener());

		payBtn = (Button) findViewById(R.id.pay_btn);
		payBtn.setOnClickListener(new MyOnclick());
	}

	public void initData() {
		mContext = this;
		app = PublicApplication.getInstance();
		// Reads the logged-in user once; every payment request later sends this user's phone.
		settingsPreference = new SettingPreference(databaseHelper);
		user = settingsPreference.getUser();
		Intent it = getIntent();
		if (it != null) {
			activityType = it.getStringExtra(
					"activityType");
			bookId = it.getStringExtra("bookId");
			orderInfo = it.getStringExtra("orderInfo");
			price = it.getStringExtra("price");
			orderInfoText.setText(orderInfo);
			// The price extra is shown as-is with the yuan suffix, e.g. "2.5" becomes "2.5元"; no
			// parsing or rounding happens.
			payMoneyText.setText(price + "元");
		} else {
			Toast.makeText(getApplicationContext(), "数据异常", Toast.LENGTH_SHORT)
					.show();
			finish();
		}
	}

	/**
	 * 银联支付
	 */
	private void unionPay() {
		// The progress dialog cannot be dismissed by touching outside, so it stays until onSuccess
		// or onFailure closes it.
		mLoadingDialog = ProgressDialog.show(mContext, "", "正在与银联建立连接中,请稍候...",
				true);
		mLoadingDialog.setCanceledOnTouchOutside(false);
		String[][] params = { { "orderId", bookId },
				{ "phone", user.getPhone() } };
		NetApi.NTUrl(mContext, params, new NetResponseListener(mContext, true) {
			@Override
			protected void onSuccess(NetResponseResult response) {
				// The dialog is dismissed before parsing, so a parse failure below returns without
				// leaving the spinner up.
				if (mLoadingDialog.isShowing()) {
					mLoadingDialog.dismiss();
				}
				JSONObject json = response.getDataJSONObject();
				try {
					tnEntity = ParseJSON.parseNt(json);
				} catch (JSONException e) {
					e.printStackTrace();
					return;
				}
				String tn = tnEntity.getTn();
				// A null or empty transaction number ends the flow silently: no plugin launch and
				// no dialog.
				if (tn != null && !tn.equals("")) {
					int ret = UPPayAssistEx.startPay(PaymentSelectActivity.this,
							null, null, tn, "00");
					// startPay returns PLUGIN_NEED_UPGRADE or PLUGIN_NOT_INSTALLED when the plugin
					// cannot run; only then is the install prompt shown, otherwise the result
					// comes back through onActivityResult.
					if (ret == PLUGIN_NEED_UPGRADE
							|| ret == PLUGIN_NOT_INSTALLED) {
						installDialog = new HintDialog(
								PaymentSelectActivity.this, R.style.MyDialog,
								installListener, "完成购买需要安装银联支付控件，是否安装？");
						installDialog.show();
					}
				}
			};

			@Override
			protected void onFailure(Throwable error, String content) {
				if (mLoadingDialog.isShowing()) {
					mLoadingDialog.dismiss();
				}
				// A non-empty server message is both toasted and shown in the dialog; an empty or
				// null one is replaced by a default failure text for the dialog only.
				if (content != null && !content.equals("")) {
					Toast.makeText(PaymentSelectActivity.this, content,
							Toast.LENGTH_SHORT).show();
				} else {
					content = "支付失败";
				}
				errorDialog = new HintSingleDialog(PaymentSelectActivity.this,
						R.style.MyDialog, listener, content);
				errorDialog.show();
				super.onFailure(error, content);
			}
		});
	}

	/**
	 * OK on any payment error dialog leaves through toPaymentActivity, which also finishes this
	 * screen.
	 */
	public HintSingleDialog.HintSingleOnClickListener listener = new HintSingleDialog.HintSingleOnClickListener() {
		@Override
		public void OnClick(View v) {
			if (v.getId() == R.id.dialog_button_ok) {
				errorDialog.dismiss();
				toPaymentActivity();
			}
		}
	};

	public HintDialog.HintOnClickListener installListener = new HintDialog.HintOnClickListener() {
		@Override
		public void OnClick(View v) {
			if (v.getId() == R.id.dialog_button_ok) {
				installDialog.dismiss();

				Intent it = new Intent(Intent.ACTION_VIEW,
						Uri.parse("http://mobile.unionpay.com/getclient?platform=android&type=securepayplugin"));
				// A chooser is used so the user picks which installed app opens the plugin
				// download page; this screen stays open after the OK path.
				startActivity(Intent.createChooser(it, "请选择"));
			} else if (v.getId() == R.id.dialog_button_cancel) {
				installDialog.dismiss();
				// Declining the install abandons this payment and leaves the screen.
				toPaymentActivity();
			}
		}
	};

	/****************************
	 * 
	 * 银联支付把所有交易结果全部统一的在此方法中进行处理
	 *****************************/
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null Intent, for example when no extras were returned, shows no dialog at all.
		if (data == null) {
			return;
		}

		Bundle bundle = data.getExtras();
		String msg = "";
		strResult = bundle.getString("pay_result");

		// Matching ignores case, so "SUCCESS" and "success" both produce the success message.
		if (strResult.equalsIgnoreCase(R_SUCCESS)) {
			msg = "支付成功！";
		} else if (strResult.equalsIgnoreCase(R_FAIL)) {
			msg = "支付失败！";
		} else if (strResult.equalsIgnoreCase(R_CANCEL)) {
			msg = "用户取消了支付";
		}

		orderDialog = new HintSingleDialog(PaymentSelectActivity.this,
				R.style.MyDialog, orderOverListener, msg);
		orderDialog.show();
	}

	public HintSingleDialog.HintSingleOnClickListener orderOverListener = new HintSingleDialog.HintSingleOnClickListener() {
		@Override
		public void OnClick(View v) {
			orderDialog.dismiss();
			// Only a success result goes to the order list; fail, cancel and any other value
			// return through toPaymentActivity.
			if (strResult.equalsIgnoreCase(R_SUCCESS)) {
				toAllOrderActivity();
			} else {
				toPaymentActivity();
			}
		}
	};

	private static final String ALIPAY_WAIT = "8000";
	private static final String ALIPAY_SUCCESS = "9000";
	/**
	 * Tags the message posted from the PayTask worker thread so mHandler can tell it apart.
	 */
	private static final int SDK_PAY_FLAG = 1;
	// 银联控件 startPay 的返回值
	private static final int PLUGIN_NEED_UPGRADE = 2;
	private static final int PLUGIN_NOT_INSTALLED = -1;

	/**
	 * Fires for taps on the radio buttons themselves and applies the same state as the matching
	 * rows in MyOnclick.
	 */
	class MyOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.unionpay_radio) {
				payType = 1;
				unionpayRadio.setChecked(true);
				alipayRadio.setChecked(false);
				wxpayRadio.setChecked(false);
			} else if (v.getId() == R.id.alipay_radio) {
				payType = 2;
				unionpayRadio.setChecked(false);
				alipayRadio.setChecked(true);
				wxpayRadio.setChecked(false);
			} else if (v.getId() == R.id.wxpay_radio) {
				payType = 3;
				unionpayRadio.setChecked(false);
				alipayRadio.setChecked(false);
				wxpayRadio.setChecked(true);
			}
		}
	}

	/**
	 * Serves both the pay button and the three rows: the button reads payType, and the rows write
	 * it.
	 */
	private class MyOnclick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.pay_btn) {
				// payType starts at 1, so pressing pay without touching any row starts the union
				// flow.
				if (PaymentSelectActivity.this.payType == 1) {
					unionPay();
				} else if (PaymentSelectActivity.this.payType == 2) {
					aliPay();
				} else if (PaymentSelectActivity.this.payType == 3) {
					wxPay();
				}
			} else if (v.getId() == R.id.unionpay_linear) {
				payType = 1;
				unionpayRadio.setChecked(true);
				alipayRadio.setChecked(false);
				wxpayRadio.setChecked(false);
			} else if (v.getId() == R.id.alipay_linear) {
				payType = 2;
				unionpayRadio.setChecked(false);
				alipayRadio.setChecked(true);
				wxpayRadio.setChecked(false);
			} else if (v.getId() == R.id.wxpay_linear) {
				payType = 3;
				unionpayRadio.setChecked(false);
				alipayRadio.setChecked(false);
				wxpayRadio.setChecked(true);
			}
		}
	}

	private void aliPay() {
		String[][] params = { { "orderId", bookId },
				{ "phone", user.getPhone() } };
		NetApi.AliPayUrl(mContext, params, new NetResponseListener(mContext,
				false) {
			@Override
			protected void onSuccess(NetResponseResult response) {
				final JSONObject json = response.getDataJSONObject();
				// optString yields an empty string rather than throwing when "params" is absent,
				// so PayTask is still started in that case.
				final String aliTn = json.optString("params");
				Runnable payRunnable = new Runnable() {
					@Override
					public void run() {
						// PayTask.pay blocks until the payment UI finishes, so it runs on this new
						// thread, and its result string is posted to mHandler.
						PayTask alipay = new PayTask(PaymentSelectActivity.this);
						String result = alipay.pay(aliTn);
						Message msg = new Message();
						msg.what = SDK_PAY_FLAG;
						msg.obj = result;
						mHandler.sendMessage(msg);
					}
				};
				Thread payThread = new Thread(payRunnable);
				payThread.start();
			}

			@Override
			protected void onFailure(Throwable error, String content) {
				if (content != null && !content.equals("")) {
					Toast.makeText(PaymentSelectActivity.this, content,
							Toast.LENGTH_SHORT).show();
				} else {
					content = "支付失败";
				}
				errorDialog = new HintSingleDialog(PaymentSelectActivity.this,
						R.style.MyDialog, listener, content);
				errorDialog.show();
				super.onFailure(error, content);
			}
		});
	}

	private void wxPay() {
		String[][] params = { { "orderId", bookId },
				{ "phone", user.getPhone() } };
		NetApi.WXPayUrl(mContext, params, new NetResponseListener(mContext,
				false) {
			@Override
			protected void onSuccess(NetResponseResult response) {
				JSONObject json = response.getDataJSONObject();
				try {
					String appid = json.getString("appId");
					// The WXAPI instance is created from the server-supplied appId on each attempt
					// and kept in WxApi so onDestroy can unregister it.
					WxApi = WXAPIFactory.createWXAPI(PaymentSelectActivity.this, appid);
					WxApi.registerApp(appid);
					// Install and API-support checks run before the request is built; either
					// failing only shows a toast and keeps the user on this screen.
					if (!WxApi.isWXAppInstalled()) {
						Toast.makeText(PaymentSelectActivity.this, "没有安装微信", Toast.LENGTH_SHORT).show();
					} else if (!WxApi.isWXAppSupportAPI()) {
						Toast.makeText(PaymentSelectActivity.this, "当前版本不支持支付功能", Toast.LENGTH_SHORT).show();
					} else {
						PayReq req = new PayReq();
						req.appId = appid;
						// Any missing key makes getString throw; the catch below only logs it, so
						// no request is sent and no dialog appears.
						req.partnerId = json.getString("partnerid");
						req.prepayId = json.getString("prepayid");
						req.nonceStr = json.getString("nonceStr");
						req.timeStamp = json.getString("timeStamp");
						req.packageValue = json.getString("packageStr");
						req.sign = json.getString("paySign");
						WxApi.sendReq(req);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			protected void onFailure(Throwable error, String content) {
				if (content != null && !content.equals("")) {
					Toast.makeText(PaymentSelectActivity.this, content,
							Toast.LENGTH_SHORT).show();
				} else {
					content = "支付失败";
				}
				errorDialog = new HintSingleDialog(PaymentSelectActivity.this,
						R.style.MyDialog, listener, content);
				errorDialog.show();
				super.onFailure(error, content);
			}
		});
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				// 支付宝返回此次支付结果及加签
				payResult.getResult();

				String resultStatus = payResult.getResultStatus();

				LogBus.e("  aliResultStatus", "   " + resultStatus);

				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, ALIPAY_SUCCESS)) {
					Toast.makeText(mContext, "支付完成", Toast.LENGTH_SHORT)
							.show();
					toAllOrderActivity();
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					if (TextUtils.equals(resultStatus, ALIPAY_WAIT)) {
						Toast.makeText(mContext, "支付结果确认中", Toast.LENGTH_SHORT)
								.show();
						toPaymentActivity();
					} else {
						Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT)
								.show();
						toPaymentActivity();
					}
				}
				break;
			}
			default:
				break;
			}
		};
	};

	@Override
	protected void handleTitleBarLeftButtonEvent() {
		super.handleTitleBarLeftButtonEvent();
		// The title-bar back button follows the same exit path as the hardware back key.
		toPaymentActivity();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			toPaymentActivity();
			// Back is routed through toPaymentActivity, which finishes the screen itself;
			// super.onKeyDown is skipped for this key.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void toPaymentActivity() {
		// PaymentActivity is reopened and the shared user message data cleared only when the
		// caller identified itself with this activityType; every caller gets finish().
		if (activityType
				.equals("cubs_CommonOrderDetailActivity")) {
			PublicApplication.userMesEtity.clearData();
			Intent intent = new Intent(PaymentSelectActivity.this, PaymentActivity.class);
			startActivity(intent);
		}
		finish();
	}

	/**
	 * Unlike toPaymentActivity, this opens AllOrderActivity for every caller; the activityType
	 * check only decides whether the shared data is cleared.
	 */
	private void toAllOrderActivity(){
		if (activityType
				.equals("cubs_CommonOrderDetailActivity")) {
			PublicApplication.userMesEtity.clearData();
		}
		Intent intent = new Intent(PaymentSelectActivity.this, AllOrderActivity.class);
		startActivity(intent);
		finish();
	}


	@Override
	protected void onDestroy() {
		// WxApi is non-null only if wxPay reached onSuccess and created it, so screens that never
		// used that channel skip this step.
		if (WxApi != null) {
			WxApi.unregisterApp();
		}
		super.onDestroy();
	}

}
