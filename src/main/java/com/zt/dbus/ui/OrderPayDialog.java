/*
 * A dialog-styled activity that, on confirm, asks the server for a transaction number for the
 * order and hands it to UPPayAssistEx.startPay. The pay plugin's outcome comes back through
 * onActivityResult and is shown in a HintSingleDialog. Confirming that dialog sets result 1002 on
 * success and closes the activity. The order id, phone and password come from the launching Intent
 * and are sent with the pay request. Touches outside the window are consumed so that only the
 * buttons and dialogs close it.
 */
package com.zt.dbus.ui;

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
import com.zt.dbus.R;
import com.zt.publicmodule.core.model.TNEntity;
import com.zt.publicmodule.core.net.NetApi;
import com.zt.publicmodule.core.net.NetResponseListener;
import com.zt.publicmodule.core.net.NetResponseResult;
import com.zt.publicmodule.core.net.ParseJSON;
import com.zt.publicmodule.core.util.LogBus;
import com.zt.publicmodule.core.widget.HintDialog;
import com.zt.publicmodule.core.widget.HintSingleDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:订单支付页面
 */
public class OrderPayDialog extends Activity {
	private Button goBtn; //去支付
	private Button cancelBtn;//取消支付
	
	private Dialog errorDialog;
	private Dialog orderDialog;
	private Dialog installDialog;
	
	private String orderId = null; //从订单详情过来传入订单id
	private String strResult;
	/**
	 * These values are compared case-insensitively with the "pay_result" extra the plugin returns.
	 */
	private String R_SUCCESS = "success"; //返回成功
	private String R_FAIL = "fail"; //返回失败
	private String R_CANCEL = "cancel";	//取消支付
	private Context mContext = null;
	
	private String phone;
	private String password;
	
	private TNEntity tnEntity = null;// 从后台获取 NT 对象
	private ProgressDialog mLoadingDialog = null;
	/**
	 * startPay return values that lead to the install prompt instead of a payment.
	 */
	private final static int PLUGIN_NOT_INSTALLED = -1;
	private final static int PLUGIN_NEED_UPGRADE = 2;
	private static final String TAG = "OrderMessageDialog";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_inputmessage_layout);
		initView();
		initData();
	}
	
	/**
	 * 初始化数据
	 */
	public void initData() {
		mContext = this;
		Intent it = getIntent();
		if(it!=null){
			orderId = it.getStringExtra("orderId");
			phone = it.getStringExtra("phone");
			password = it.getStringExtra("password");
		}
	}
	/**
	 * 初始化控件
	 */
	public void initView(){
		
		goBtn	= (Button) findViewById(R.id.order_go);//去支付
		goBtn.setOnClickListener(new GOBtnOnClick());
		
		cancelBtn = (Button) findViewById(R.id.order_last);//关闭
		cancelBtn.setOnClickListener(new GOBtnOnClick());
	}
	
	/**
	 * 触摸事件——让界面不被点击外部关闭
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consumes a press outside the window bounds so the activity does not react to it.
		if (event.getAction() == MotionEvent.ACTION_DOWN && isOutOfBounds(this, event))
			return true;
		return super.onTouchEvent(event);
	}
	private boolean isOutOfBounds(Activity context, MotionEvent event) {
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
		final View decorView = context.getWindow().getDecorView();
		// The slop widens the bounds: with a decor width of 600 and a slop of 16, x = 616 counts
		// as inside and x = 617 as outside.
		return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop))
				|| (y > (decorView.getHeight() + slop));
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
			// A result without data is ignored, and no dialog appears.
			if (data == null)
				return;
			String msg = "";
			// A value other than the three known ones leaves msg empty, but the dialog is still
			// shown.
			strResult = data.getExtras().getString("pay_result");
			
			if (strResult.equalsIgnoreCase(R_SUCCESS)){
				msg = "支付成功！";
			}else if(strResult.equalsIgnoreCase(R_FAIL)){
				msg = "支付失败！";
			}else if(strResult.equalsIgnoreCase(R_CANCEL)){
				msg = "用户取消了支付";
			}
			orderDialog = new HintSingleDialog(this, R.style.MyDialog, orderOverListener, msg);
			orderDialog.show();
	}
	//错误提示确认后关闭页面
	public HintSingleDialog.HintSingleOnClickListener listener = new HintSingleDialog.HintSingleOnClickListener(){

		@Override
		public void OnClick(View v) {
			if (R.id.dialog_button_ok == v.getId()) { // 确定
				errorDialog.dismiss();
				finish();
			}
		}
	};
	
	public HintDialog.HintOnClickListener installListener = new HintDialog.HintOnClickListener(){
		@Override
		public void OnClick(View v) {
			if (v.getId() == R.id.dialog_button_ok) { // 确定
				installDialog.dismiss();
				// Opens a chooser to fetch the plugin. The activity stays open, so the user can
				// come back and press pay again.
				Intent it = new Intent (Intent.ACTION_VIEW,Uri.parse("http://mobile.unionpay.com/getclient?platform=android&type=securepayplugin"));
				it = Intent.createChooser (it,"请选择");
				startActivity (it);
			}else if(v.getId() == R.id.dialog_button_cancel){//取消安装
				installDialog.dismiss();
				finish();
			}
		}
	};
	public HintSingleDialog.HintSingleOnClickListener orderOverListener = new  HintSingleDialog.HintSingleOnClickListener() {

		@Override
		public void OnClick(View v) {
			if (v.getId() == R.id.dialog_button_ok) {
				orderDialog.dismiss();
				
				// Only success sets 1002. Fail and cancel finish without setting a result.
				if(strResult.equalsIgnoreCase(R_SUCCESS)){
					OrderPayDialog.this.setResult(1002);
				}
				finish();
			}
		}
	};
	class GOBtnOnClick implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			if(v.getId() == R.id.order_go){//继续支付，返回id
				// The loading dialog stays up until either callback dismisses it.
				mLoadingDialog = ProgressDialog.show(mContext, "", "正在与银联建立连接中,请稍候...", true);
				mLoadingDialog.setCanceledOnTouchOutside(false);
				String[][] params = {{"requireId",orderId},{"phone", phone}, {"password", password}};
				LogBus.e("OrderMessageDialog", "NTUrl@requireId = " + orderId);
				NetApi.specialOrderPay(OrderPayDialog.this, params, new NetResponseListener(OrderPayDialog.this, true){
					@Override
					protected void onSuccess(NetResponseResult response) {
						if(mLoadingDialog.isShowing()){
							mLoadingDialog.dismiss();
						}
						JSONObject json = response.getDataJSONObject();
						try {//获取数据，转成实体对象
							tnEntity = ParseJSON.parseNt(json);
						} catch (JSONException e) {
							e.printStackTrace();
							return;
						}
						// A null or empty transaction number stops here with no message, after the
						// loading dialog has already closed.
						String tn = tnEntity.getTn();
						if (tn != null && !tn.equals("")) {
							// ret reports only whether the plugin could start. The payment outcome
							// arrives later in onActivityResult.
							int ret = UPPayAssistEx.startPay(OrderPayDialog.this, null, null, tn, "00"); // 直接传入TN
							if(ret == PLUGIN_NEED_UPGRADE || ret == PLUGIN_NOT_INSTALLED) {
								installDialog = new HintDialog(OrderPayDialog.this, R.style.MyDialog, installListener, "完成购买需要安装银联支付控件，是否安装？");
								installDialog.show();
							}
						}
					}
					
					@Override
					protected void onFailure(Throwable error, String content) {
						if(mLoadingDialog.isShowing()){
							mLoadingDialog.dismiss();
						}
						LogBus.i(TAG, "failure content="+content);
						if(content!=null&& !content.equals("")){
							Toast.makeText(OrderPayDialog.this, content, Toast.LENGTH_SHORT).show();
						}else{
							// The fallback text is used only in the error dialog. The toast
							// appears only for server text.
							content = "支付失败";
						}
						errorDialog = new HintSingleDialog(OrderPayDialog.this, R.style.MyDialog, listener, content);
						errorDialog.show();
						super.onFailure(error, content);
					}
				});
			}else if(v.getId() == R.id.order_last){//暂不支付，关闭页面
				// Closing here sets no result, so the calling screen does not reload.
				finish();
			}
		}
	}
}
