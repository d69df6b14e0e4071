/*
 * Logs the user in with a phone number and password. login checks the input, hashes the password
 * and calls NetApi.getUserInfo. On success, saveUser stores the returned user and token,
 * GetDataService is started with the flag "login", and the activity finishes with the result code
 * chosen by getResultCode from the caller's flag. The register and forgotten-password links both
 * open ForgetPwdActivity, passing "register" or "forget_pwd" as its flag.
 */
package com.zt.wbus.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.GsonBuilder;
import com.zt.publicmodule.core.Constant.Constant;
import com.zt.publicmodule.core.model.User;
import com.zt.publicmodule.core.net.NetApi;
import com.zt.publicmodule.core.net.NetResponseListener;
import com.zt.publicmodule.core.net.NetResponseResult;
import com.zt.publicmodule.core.util.MD5;
import com.zt.publicmodule.core.util.ValidateUtils;
import com.zt.publicmodule.core.util.WbusPreferences;
import com.zt.wbus.R;
import com.zt.wbus.service.GetDataService;

import org.json.JSONObject;

/**
 * 登录页面. The caller's "flag" extra names where it goes on after the login, and the result code
 * tells it: "userInfo" USERINFO, "qiandao" ATTENDANCE, "scoreAction" USER_ACTION, "dz_login"
 * DZ_LOGIN, "cruise_login" CRUISE_LOGIN, any other flag or none RESULT_OK. The password travels as
 * its MD5, as registration stored it.
 */
public class LoginActivity extends BaseActivity {

    private EditText phone;
    private EditText pwd;
    private String flag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login, false);
        setTitle("登录");
        // Read once here; getResultCode maps it to the result when the login succeeds.
        flag = getIntent().getStringExtra("flag");
        phone = (EditText) findViewById(R.id.login_phone);
        pwd = (EditText) findViewById(R.id.login_pwd);
        findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        findViewById(R.id.login_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toForgetPwd("register");
            }
        });
        findViewById(R.id.login_forget_pwd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toForgetPwd("forget_pwd");
            }
        });
    }

    private void toForgetPwd(String forgetFlag) {
        Intent intent = new Intent(this, ForgetPwdActivity.class);
        intent.putExtra("flag", forgetFlag);
        startActivity(intent);
    }

    private void login() {
        // The phone number is trimmed before it is checked, but the password is used exactly as
        // typed, spaces included.
        String phoneStr = phone.getText().toString().trim();
        String pwdStr = pwd.getText().toString();
        // A bad number stops here before the password is checked, so only one message shows per
        // tap.
        if (!ValidateUtils.isMobile(phoneStr)) {
            Toast.makeText(this, "请输入正确手机号码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (ValidateUtils.isEmpty(pwdStr)) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
            return;
        }
        // Only this hash is sent and stored; the plain password stays in the text field.
        final String md5Pwd = MD5.getMD5(pwdStr);
        NetApi.getUserInfo(this, phoneStr, md5Pwd, "", "", "", Constant.CITY_CODE,
                new NetResponseListener(this, false) {
                    @Override
                    protected void onSuccess(NetResponseResult response) {
                        // The user, token and login state are saved before the service starts and
                        // before the result goes back, so later readers of the preferences find
                        // the user logged in.
                        saveUser(response.getDataJSONObject(), md5Pwd);
                        // 登录后取回该用户的收藏
                        Intent service = new Intent(LoginActivity.this, GetDataService.class);
                        service.putExtra("flag", "login");
                        startService(service);
                        // setResult must come before finish for the caller to receive the code.
                        setResult(getResultCode());
                        finish();
                    }

                    @Override
                    protected void onFailure(Throwable error, String content) {
                        // The server's message is shown only when there is one; the base listener
                        // then does its own failure handling.
                        if (!TextUtils.isEmpty(content)) {
                            Toast.makeText(LoginActivity.this, content, Toast.LENGTH_SHORT).show();
                        }
                        super.onFailure(error, content);
                    }
                });
    }

    /**
     * The answer's data is the user: kept as the user info JSON (read as UserInfoBean), with its
     * access_token as the token, and as the User in SettingPreference with the MD5 password.
     */
    private void saveUser(JSONObject data, String md5Pwd) {
        // Stores the raw user JSON, its access_token (empty when the field is missing) and the
        // login flag in WbusPreferences.
        WbusPreferences.getInstance().setUserInfo(data.toString());
        WbusPreferences.getInstance().setAuthToken(data.optString("access_token"));
        WbusPreferences.getInstance().setLoginState(true);
        // The same JSON is parsed by Gson into User. The nickname is also copied into userName
        // before the user is stored in the activity's preference.
        User user = new GsonBuilder().create().fromJson(data.toString(), User.class);
        user.setPassword(md5Pwd);
        user.setUserName(user.getNikeName());
        preference.setUser(user);
    }

    private int getResultCode() {
        // Flags are compared with equals on the constant string, so a null flag falls through to
        // RESULT_OK. For example, "qiandao" returns Constant.ATTENDANCE.
        if ("userInfo".equals(flag)) {
            return Constant.USERINFO;
        } else if ("qiandao".equals(flag)) {
            return Constant.ATTENDANCE;
        } else if ("scoreAction".equals(flag)) {
            return Constant.USER_ACTION;
        } else if ("dz_login".equals(flag)) {
            return Constant.DZ_LOGIN;
        } else if ("cruise_login".equals(flag)) {
            return Constant.CRUISE_LOGIN;
        }
        return RESULT_OK;
    }
}
