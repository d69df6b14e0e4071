/*
 * Edits one of three things chosen by the "flag" extra: the nickname, the real name or the
 * password. onCreate shows either the name layout or the password layout, and loads a captcha
 * image keyed by a random UUID. The verification-code button uses that same key when it sends a
 * request. The title-bar save button either resets the password with the SMS code, or posts both
 * names to the server, taking the field that was not edited from the stored user. After a
 * successful name change, the new text is saved to SettingPreference and to the JSON in
 * WbusPreferences. It is then returned to the caller with a result code that names the field.
 */
package com.zt.wbus.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.GsonBuilder;
import com.zt.publicmodule.core.Constant.Constant;
import com.zt.publicmodule.core.model.ResultBean;
import com.zt.publicmodule.core.model.User;
import com.zt.publicmodule.core.model.UserInfoBean;
import com.zt.publicmodule.core.net.HttpBusClient;
import com.zt.publicmodule.core.net.NetApi;
import com.zt.publicmodule.core.net.NetResponseListener;
import com.zt.publicmodule.core.net.NetResponseResult;
import com.zt.publicmodule.core.util.ToastUtils;
import com.zt.publicmodule.core.util.ValidateUtils;
import com.zt.publicmodule.core.util.WbusPreferences;
import com.zt.publicmodule.core.widget.ValidateCodeButton;
import com.zt.wbus.R;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 用户信息修改页面
 *
 */
public class UserModifyActivity extends BaseActivity {
	/**
	 * Replaced in onCreate by the "flag" extra, which must be present: the later flag.equals calls
	 * throw NullPointerException if it is missing.
	 */
	private String flag = "";
	private RelativeLayout userNameLayout;
	private LinearLayout userPwdLayout;
	private EditText modifyName;
	private ValidateCodeButton validateBtn;
	private EditText modifyPwd, registerValidate, yzm;
	private View clearView;
    /**
     * Loaded once in onCreate; its phone goes to the code button and to the password reset.
     */
    private User user;
    /**
     * Pairs the captcha image with the code request; a new one is made each time the image is
     * tapped.
     */
    private String uuvalidateCode;
    private ImageView validateImage;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify,true);
		userNameLayout = (RelativeLayout) findViewById(R.id.modify_username_layout);
		userPwdLayout = (LinearLayout) findViewById(R.id.user_modify_pwd_layout);
		modifyName = (EditText) findViewById(R.id.user_modify_name_edit);
		validateBtn = (ValidateCodeButton) findViewById(R.id.user_modify_yz_btn);
		
		yzm = (EditText) findViewById(R.id.user_modify_yz);
		
		validateBtn.setBackgroundResource(R.drawable.yz_btn_bg);
		validateBtn.setNomalImageBg(R.drawable.yz_btn_bg);
		validateBtn.setPressedImageBg(R.drawable.yz_btn_bg);
		
		
		
		user = preference.getUser();
		validateBtn.setPhone(user.getPhone());
		registerValidate = (EditText) findViewById(R.id.register_validate);
		validateBtn.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				// On ACTION_DOWN with no captcha text, returning true consumes the touch, so the
				// button's own handling never runs. Otherwise the captcha text and the current
				// UUID are handed over, and returning false lets the button go on.
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					if(TextUtils.isEmpty(registerValidate.getText().toString())){
						Toast.makeText(UserModifyActivity.this, "请输入图形验证码", 0).show(); 
						return true;
					}else{
						
						validateBtn.setLocalValidateStr(registerValidate.getText().toString());
						
						validateBtn.setUuid(uuvalidateCode);
						
					}
				}
				return false;
			}
		});
		modifyPwd = (EditText) findViewById(R.id.register_pwd);
		clearView = findViewById(R.id.user_clear_image);
		clearView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				modifyName.setText("");
			}
		});
		validateImage = (ImageView)findViewById(R.id.validateImage);
		validateImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A fresh UUID on each refresh asks the server for a new image under a new key.
				uuvalidateCode = UUID.randomUUID().toString();
				NetApi.getImage(validateImage, uuvalidateCode);
				
			}
		});
		
		
		// Loads the first captcha as soon as the screen opens, so the user never starts without
		// one.
		uuvalidateCode = UUID.randomUUID().toString();
		NetApi.getImage(validateImage, uuvalidateCode);
		
		flag = getIntent().getStringExtra("flag");
		String name = getIntent().getStringExtra("name");
		// The "name" extra must be non-null here. Its text is prefilled with the cursor at the
		// end; an empty name shows the hint instead.
		if (flag.equals("nickName")) {
			if (!name.equals("")) {
				modifyName.setText(getIntent().getStringExtra("name"));
				modifyName.setSelection(name.length());
			} else {
				modifyName.setHint("请输入昵称");
			}
			
			setTitle("昵称", "保存");
			userNameLayout.setVisibility(View.VISIBLE);
			userPwdLayout.setVisibility(View.GONE);
		}
		if (flag.equals("realName")) {
			
			setTitle("真实姓名", "保存");
			// A name equal to the placeholder text "我的地址" is treated as empty and shows the hint.
			if (!name.equals("我的地址")) {
				modifyName.setText(getIntent().getStringExtra("name"));
				modifyName.setSelection(name.length());
			} else {
				modifyName.setHint("请输入真实姓名");
			}
			userNameLayout.setVisibility(View.VISIBLE);
			userPwdLayout.setVisibility(View.GONE);
		}
		if (flag.equals("pwd")) {
			
			setTitle("修改密码", "保存");
			userNameLayout.setVisibility(View.GONE);
			userPwdLayout.setVisibility(View.VISIBLE);
		}
		// The clear button is shown only while the name field has text.
		modifyName.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (TextUtils.isEmpty(modifyName.getText().toString())) {
					clearView.setVisibility(View.GONE);
				} else {
					clearView.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@Override
	protected void handleTitleBarRightButtonEvent() {
		
		
		
		String phone = user.getPhone();
		String pwd = user.getPassword();
		String param = "";
		// Empty name input stops the save with a toast before any request is built.
		if (flag.equals("nickName")) {
			if(ValidateUtils.isEmpty(modifyName.getText().toString())){
				Toast.makeText(this, "输入不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			param = "userName";
		} else if (flag.equals("realName")) {//真实姓名reset
			if(ValidateUtils.isEmpty(modifyName.getText().toString())){
				Toast.makeText(this, "输入不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			param = "address";
		}
		if (flag.equals("pwd")) {
			modifyPwd.setHint("新密码");
			// An empty new-password field stops here; otherwise forgetPwd sends the phone, the new
			// password and the SMS code typed in yzm.
			if(modifyPwd.getText().toString().equals("")){
				Toast.makeText(this, "请输入验证码", 0).show();
				return;
			}
			
			NetApi.forgetPwd(UserModifyActivity.this, user.getPhone(), modifyPwd
					.getText().toString(), yzm.getText().toString(),new NetResponseListener(this,
							false) {
						@Override
						protected void onSuccess(NetResponseResult response) {
							// On success the stored password is replaced with the response's data
							// string, and the saved user is updated before closing.
							user.setPassword(response.getDataString());
							preference.setUser(user);
							finish();
						}
						
						@Override
						protected void onFailure(Throwable error, String content) {
							// The server's message is shown only when it is non-empty, and the
							// default failure handling still runs.
							if(!TextUtils.isEmpty(content)) {
								Toast.makeText(UserModifyActivity.this, content, Toast.LENGTH_SHORT).show();
							}
							super.onFailure(error, content);
						}
					});
			
		}else if(flag.equals("realName")|| flag.equals("nickName")){//昵称或真实姓名修改
			// The update takes both names, so the field not being edited is copied from the user
			// loaded in onCreate.
			Map<String, String> params = new HashMap<String, String>();
			params.put("access_token", WbusPreferences.getInstance().getAuthtoken());
			params.put("userId", user.getUserId());
			if (flag.equals("nickName")) {
				params.put("nikeName", modifyName.getText().toString());
				params.put("realName", user.getRealName());
			}else{
				params.put("nikeName", user.getNikeName());
				params.put("realName",modifyName.getText().toString());
			}
			HttpBusClient httpBusClient = new HttpBusClient(this);
			httpBusClient.setUrl("http://account.example/uc/update.do");
			httpBusClient.setRequestStringParams(params);
			httpBusClient.post(new HttpBusClient.HttpResponseInterface() {
				
				@Override
				public void onHttpResponseSuccess(String responseString) {
					if(!TextUtils.isEmpty(responseString)) {
						ResultBean bean = new GsonBuilder().create().fromJson(responseString, ResultBean.class);
						if(bean != null) {
							// Only result code "1" saves anything and closes the screen; other
							// replies and failures leave the screen open.
							if("1".equals(bean.getResultCode())) {
								ToastUtils.show("姓名修改成功");
								Intent intent = new Intent(UserModifyActivity.this, UserInfoActivity.class);
								// The edited text goes back in the "flag" extra, which
								// UserInfoActivity puts straight into its label.
								intent.putExtra("flag", modifyName.getText().toString());
								//更改SharedPreference中名称
								User user = preference.getUser();
						        // The preference user is refreshed from the stored JSON first, so
						        // that only the edited field differs from the server's view.
						        String user_json = WbusPreferences.getInstance().getUserInfo();
						        if(!TextUtils.isEmpty(user_json)) {
						        	UserInfoBean userInfoBean = new GsonBuilder().create().fromJson(user_json, UserInfoBean.class);
						        	if(!TextUtils.isEmpty(userInfoBean.getHeadIcon())) {
						        		user.setHeadIcon(userInfoBean.getHeadIcon());
						        	}
						        	user.setLoginName(userInfoBean.getLoginName());
						        	user.setNikeName(userInfoBean.getNikeName());
						        	user.setPhone(userInfoBean.getPhone());
						        	user.setRealName(userInfoBean.getRealName());
						        	user.setUserId(userInfoBean.getUserId());
						        }
								//修改昵称则修改user类中nikeName字段，否则修改真实姓名
								if (flag.equals("nickName")) {
									user.setNikeName(modifyName.getText().toString());
									user.setUserName(user.getNikeName());
									preference.setUser(user);
									setResult(Constant.MODIFY_USERNAME, intent);
								} else{
									user.setRealName(modifyName.getText().toString());
									preference.setUser(user);
									setResult(Constant.MODIFY_REALNAME, intent);
								}
								// The JSON is rewritten from this User, so getUser_2 in
								// UserInfoActivity shows the change on resume.
								WbusPreferences.getInstance().setUserInfo(new GsonBuilder().create().toJson(user));
								UserModifyActivity.this.finish();
							}
						}
					}
				}
				
				@Override
				public void onHttpResponseFailure(String responseString) {
					
				}
				
				@Override
				public void onHttpRefreshedToken(String responseString) {
					
				}
			});
		}else{
			Map<String, String> params = new HashMap<String, String>();
			params.put("phone", phone);
			params.put("password", pwd);
			params.put(param, modifyName.getText().toString());
		}
		
		
		// Runs once the request has been started, not when it completes; the early validation
		// returns above skip it.
		super.handleTitleBarRightButtonEvent();
	}
	@Override
	protected void onPause() {
		validateBtn.setCurrentTime();
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Brings the clear button back in line with the field's text when the screen returns.
		if (TextUtils.isEmpty(modifyName.getText().toString())) {
			clearView.setVisibility(View.GONE);
		} else {
			clearView.setVisibility(View.VISIBLE);
		}
	}

}
