/*
 * One screen serves both password recovery and registration, chosen by the "flag" extra. Its
 * value, "forget_pwd" or "register", sets the title, the button text and whether the user
 * agreement row shows, and later picks which request the submit button sends. A random UUID links
 * the image captcha to the SMS code button: it loads the captcha picture and is handed to the
 * button, and tapping the picture replaces both. The code button only proceeds once a captcha
 * answer and a valid mobile number are present. Submit checks the phone, SMS code and password
 * before calling NetApi.
 */
package com.zt.wbus.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zt.publicmodule.core.model.ResultBean;
import com.zt.publicmodule.core.net.NetApi;
import com.zt.publicmodule.core.net.NetResponseListener;
import com.zt.publicmodule.core.net.NetResponseResult;
import com.zt.publicmodule.core.util.MD5;
import com.zt.publicmodule.core.util.ToastUtils;
import com.zt.publicmodule.core.util.ValidateUtils;
import com.zt.publicmodule.core.widget.NoticeDialog;
import com.zt.publicmodule.core.widget.ValidateCodeButton;
import com.zt.wbus.R;

import java.util.UUID;

public class ForgetPwdActivity extends BaseActivity {

    private EditText phone;
    private EditText pwd;
    private Button submitBtn;
    private EditText yz;
    private EditText registerValidate;
    private ValidateCodeButton validateBtn;
    private String flag;
    private String flagBack;
    /**
     * Package-private captcha picture; the UUID it was last loaded with must be the one held by
     * validateBtn.
     */
    ImageView validateImage;
    String uuvalidateCode;
    private RelativeLayout userProtoLyaout;
    private CheckBox checkBox;
    private TextView userProtoText;
    /**
     * Mirrors the agreement checkbox and starts false, so registering needs an explicit tick.
     */
    private boolean isChecked;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd, false);
        Intent intent = getIntent();
        flag = intent.getStringExtra("flag");
        flagBack = intent.getStringExtra("back");
        phone = (EditText) findViewById(R.id.register_phone);
        pwd = (EditText) findViewById(R.id.register_pwd);
        yz = (EditText) findViewById(R.id.register_yz);

        validateImage = (ImageView) findViewById(R.id.validateImage);
        registerValidate = (EditText) findViewById(R.id.register_validate);
        validateBtn = (ValidateCodeButton) findViewById(R.id.register_yz_btn);

        validateImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // A fresh UUID goes to both the button and the image request, so the next SMS
                // request refers to the picture now on screen.
                uuvalidateCode = UUID.randomUUID().toString();
                validateBtn.setUuid(uuvalidateCode);
                NetApi.getImage(validateImage, uuvalidateCode);
            }
        });

        // Loads the first captcha when the screen opens.
        uuvalidateCode = UUID.randomUUID().toString();
        validateBtn.setUuid(uuvalidateCode);
        NetApi.getImage(validateImage, uuvalidateCode);

        validateBtn.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The checks run on ACTION_DOWN, before the button handles the press. Returning
                // true consumes the touch, so the button does nothing. Returning false, after
                // passing on the phone number and captcha answer, lets the button's own handling
                // continue.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (TextUtils.isEmpty(registerValidate.getText().toString())) {
                        Toast.makeText(ForgetPwdActivity.this,
                                "请输入图形验证码", Toast.LENGTH_SHORT).show();

                        return true;
                    }

                    if (!ValidateUtils.isMobile(phone.getText().toString())) {
                        Toast.makeText(ForgetPwdActivity.this,
                                "请输入正确手机号码", Toast.LENGTH_SHORT).show();

                        return true;
                    }

                    validateBtn.setPhone(phone.getText().toString());
                    validateBtn.setLocalValidateStr(registerValidate.getText().toString());
                }

                return false;
            }
        });

        submitBtn = (Button) findViewById(R.id.register_button);
        submitBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // All four checks must pass; otherwise one combined toast is shown and nothing is
                // sent.
                if (ValidateUtils.isEmpty(phone.getText().toString())
                        || !ValidateUtils.isMobile(phone.getText().toString())
                        || ValidateUtils.isEmpty(yz.getText().toString())
                        || ValidateUtils.isEmpty(pwd.getText().toString())) {
                    Toast.makeText(ForgetPwdActivity.this, "填写信息不完整或手机号码不正确", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    // Recovery sends the new password as typed and then returns, so the agreement
                    // check below applies only to registration.
                    if (flag.equals("forget_pwd")) {
                        NetApi.forgetPwd(ForgetPwdActivity.this, phone.getText().toString(), pwd.getText().toString(),
                                yz.getText().toString(), new NetResponseListener(ForgetPwdActivity.this, false) {
                                    @Override
                                    protected void onSuccess(NetResponseResult response) {
                                        // On success a notice dialog is shown and the screen
                                        // finishes.
                                        NoticeDialog.show(ForgetPwdActivity.this, "操作成功！", false);
                                        ForgetPwdActivity.this.finish();
                                    }

                                    @Override
                                    protected void onFailure(Throwable error, String content) {
                                        // A non-empty failure message is shown as a toast before
                                        // the base listener's own failure handling runs.
                                        if (!TextUtils.isEmpty(content)) {
                                            Toast.makeText(ForgetPwdActivity.this, content, Toast.LENGTH_SHORT).show();
                                        }
                                        super.onFailure(error, content);
                                    }
                                });
                        return;
                    }
                    if(!isChecked) {
                        Toast.makeText(ForgetPwdActivity.this, "您还没有接受智能公交用户协议！", Toast.LENGTH_SHORT).show();
                    } else {
                        // Registration sends the MD5 of the password and also passes the phone
                        // number for three further parameters.
                        NetApi.userRegister(ForgetPwdActivity.this, yz.getText().toString(),
                                phone.getText().toString(), MD5.getMD5(pwd.getText().toString()),
                                phone.getText().toString(), phone.getText().toString(),
                                phone.getText().toString(), new NetResponseListener(ForgetPwdActivity.this, false) {
                                    @Override
                                    protected void onSuccess(NetResponseResult response) {
                                        if (response != null && !TextUtils.isEmpty(response.getJsonStr())) {
                                            Gson gson = new GsonBuilder().create();
                                            ResultBean bean = gson.fromJson(response.getJsonStr(), ResultBean.class);
                                            // Only result code "1" counts as success; any other
                                            // code, or an empty response, leaves the screen open
                                            // with no message.
                                            if ("1".equals(bean.getResultCode())) {
                                                ToastUtils.show("恭喜您注册成功");
                                                ForgetPwdActivity.this.finish();
                                            }
                                        }
                                    }

                                    @Override
                                    protected void onFailure(Throwable error, String content) {
                                        if (!TextUtils.isEmpty(content)) {
                                            Toast.makeText(ForgetPwdActivity.this, content, Toast.LENGTH_SHORT).show();
                                        }
                                        super.onFailure(error, content);
                                    }
                                });
                    }
                }
            }
        });

        userProtoLyaout = (RelativeLayout) findViewById(R.id.user_protocol_layout);
        checkBox = (CheckBox) findViewById(R.id.register_checkbox);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if(checked) {
                    isChecked = true;
                } else {
                    isChecked = false;
                }
            }
        });


        userProtoText = (TextView) findViewById(R.id.user_protocol);
        userProtoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ForgetPwdActivity.this, UserProtocolActivity.class);
                startActivity(intent);
            }
        });
        // flag is compared with each value separately; when it matches neither, the layout's own
        // title, text and row visibility stay in place.
        if (flag.equals("forget_pwd")) {
            setTitle("找回密码");
            submitBtn.setText("找回密码");
            submitBtn.setTextColor(Color.parseColor("#ffffff"));
            submitBtn.setBackgroundResource(R.drawable.bg_login);
            userProtoLyaout.setVisibility(View.GONE);
        }

        if (flag.equals("register")) {
            setTitle("注册");
            submitBtn.setText("注册");
            userProtoLyaout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPause() {
        // setCurrentTime is called on the code button each time the screen pauses, before the
        // superclass pause runs.
        validateBtn.setCurrentTime();
        super.onPause();
    }
}
