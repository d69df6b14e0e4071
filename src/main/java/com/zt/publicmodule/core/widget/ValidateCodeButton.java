/*
 * Requests a verification code for the phone number set on the button, then counts down 60 seconds
 * before it can ask again. The countdown state lives in the private "validateCode" preferences:
 * "isClicked" marks a running countdown, and "time" holds a timestamp written by setCurrentTime
 * and when the timer finishes. The constructor reads both to resume a countdown that is still
 * running. onTouchEvent sends the request through NetApi and starts a ButtonCount when the result
 * code is "1". ButtonCount updates the label each second and clears the flag at the end.
 */
package com.zt.publicmodule.core.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.zt.publicmodule.core.net.NetApi;
import com.zt.publicmodule.core.net.NetResponseListener;
import com.zt.publicmodule.core.net.NetResponseResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证码按钮
 */
public class ValidateCodeButton extends Button {

	/** 按钮能够重新被点击的时间 */
	private static long MAX_TIME = 1 * 60 * 1000;
	
	/**
	 * Static and reassigned by every constructor, so all instances read and write the same
	 * preferences file; a countdown started in one button makes touches on any other do nothing
	 * until it ends.
	 */
	private static SharedPreferences sharePrefer;
	
	private String localValidateStr;
	private String uuid;
	
	private String phone;
	
	
	/** 背景图，默认 */
	private int nomalImageBg = 0;
	
	/** 按下时显示的背景图 */
	private int pressedImageBg = 0;
	
	/** 上下文对象 */
	private Context context;

	public ValidateCodeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		
		sharePrefer = context.getSharedPreferences("validateCode", Context.MODE_PRIVATE);
		boolean isClicked = sharePrefer.getBoolean("isClicked", false);
		if(isClicked){
			// getLeftTime returns the time elapsed since "time". A stamp written 20 s ago gives
			// 20000, so the countdown resumes with 60000 - 20000 = 40000 ms left.
			long leftTime = getLeftTime();
			if(leftTime < MAX_TIME){
				if(pressedImageBg != 0){
					setBackgroundResource(pressedImageBg);
				}
				ButtonCount buttonCount = new ButtonCount(MAX_TIME - leftTime, 1000);
				buttonCount.start();
			}else{
				// The countdown has already run out, so the stale flag is cleared and the idle
				// label shown.
				Editor edit = sharePrefer.edit();
				edit.putBoolean("isClicked", false);
				edit.commit();
				setText("获取验证码");
				if(nomalImageBg != 0){
					setBackgroundResource(nomalImageBg);
				}
			}
		}else{
			setText("获取验证码");
			if(nomalImageBg != 0){
				setBackgroundResource(nomalImageBg);
			}
		}
		
	
	}

	
	public String getLocalValidateStr() {
		return localValidateStr;
	}


	public void setLocalValidateStr(String localValidateStr) {
		this.localValidateStr = localValidateStr;
	}


	public String getUuid() {
		return uuid;
	}


	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		// While a countdown runs the flag is true, and every touch falls through to return false
		// without sending anything.
		boolean isClicked = sharePrefer.getBoolean("isClicked", false);
		
		if(! isClicked){
			// Only ACTION_DOWN sends a request. Because the method returns false after sending,
			// the later events of that gesture are not delivered to this view.
			if(event.getAction()!= MotionEvent.ACTION_DOWN){
				return false;
			}
			// setPhone must have been called first, since the value is compared with equals here.
			if(getPhone().equals("")){
				Toast.makeText(context, "请输入手机号码", Toast.LENGTH_SHORT).show();
				return true;
			}
			NetResponseListener responseListener = new NetResponseListener(context, true) {
				
				@Override
				protected void onSuccess(NetResponseResult result) {
				}
				
				@Override
				public void onErrorResponse(VolleyError error) {
					Toast.makeText(context, "网络错误！", Toast.LENGTH_SHORT).show();
					super.onErrorResponse(error);
				}
				
				@Override
				public void onResponse(NetResponseResult result) {
					
					String jsonStr = result.getJsonStr();
					if(!TextUtils.isEmpty(jsonStr)){
						try {
							JSONObject jsonObject = new JSONObject(jsonStr);
							String resultDes = jsonObject.getString("resultDes");
							// Both keys are read with getString, so a reply lacking either one
							// goes to the JSONException catch and changes no state.
							String resultCode = jsonObject.getString("resultCode");
							if(!TextUtils.isEmpty(resultDes)){
								Toast.makeText(context, resultDes, Toast.LENGTH_SHORT ).show();
							}
							//如果发送验证码成功
							if(resultCode.equals("1")) {
								
								Editor edit = sharePrefer.edit();
								edit.putBoolean("isClicked", true);
								edit.commit();
								
								if(pressedImageBg != 0){
									setBackgroundResource(pressedImageBg);
								}
								ButtonCount buttonCount = new ButtonCount(MAX_TIME, 1000);
								buttonCount.start();
							}else{
								Editor edit = sharePrefer.edit();
								edit.putBoolean("isClicked", false);
								edit.commit();
								
								setText("点击获取验证码");
								if(nomalImageBg != 0){
									setBackgroundResource(nomalImageBg);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					super.onResponse(result);
				}
			};
			// 发送验证码接口
			NetApi.getValidateCode(context, getPhone(), getLocalValidateStr(), getUuid(), responseListener);
			
		}
		return false;
	}

	/**
	 * 设置当前时间
	 */
	public void setCurrentTime(){
		Editor edit = sharePrefer.edit();
		edit.putLong("time", System.currentTimeMillis());
		edit.putBoolean("isClicked", sharePrefer.getBoolean("isClicked", false));
		edit.commit();
	}
	
	/**
	 * 得到距上次记录时间已经过去的时长
	 */
	public long getLeftTime(){
		long setTime = sharePrefer.getLong("time", 0);
		return System.currentTimeMillis() - setTime;
	}
	

	/**
	 * 显示倒计时的类
	 */
	public class ButtonCount extends CountDownTimer {

		public ButtonCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			setText("点击获取验证码");
			if(nomalImageBg != 0){
				setBackgroundResource(nomalImageBg);
			}
			// Writing the flag back to false lets the next touch, or a later constructor, treat
			// the button as idle.
			Editor edit = sharePrefer.edit();
			edit.putLong("time", System.currentTimeMillis());
			edit.putBoolean("isClicked", false);
			edit.commit();
			// Keeps the static value at 60 s.
			MAX_TIME = 1 * 60 * 1000;
			cancel();
		}

		@Override
		public void onTick(long millisUntilFinished) {

			// Integer division drops the fraction: 59500 ms left shows "59秒后重试".
			ValidateCodeButton.this.setText(millisUntilFinished / 1000 + "秒后重试");
		}

	}


	public int getNomalImageBg() {
		return nomalImageBg;
	}


	public void setNomalImageBg(int nomalImageBg) {
		this.nomalImageBg = nomalImageBg;
	}


	public int getPressedImageBg() {
		return pressedImageBg;
	}


	public void setPressedImageBg(int pressedImageBg) {
		this.pressedImageBg = pressedImageBg;
	}


	public String getPhone() {
		return phone;
	}
	
	public void setPhone(String phone){
		this.phone = phone;
	}
}
