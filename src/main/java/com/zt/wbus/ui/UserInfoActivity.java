/*
 * Shows the signed-in user's nickname, phone, real name and head icon, all read from the JSON user
 * record kept in WbusPreferences. Edits go to UserModifyActivity with a "flag" extra that names
 * the field. When that screen returns, onActivityResult uses the result code to pick which label
 * to refresh, and hands other results to the PhotoListener. Once a photo is chosen, the listener
 * uploads it and writes the returned icon back into the stored JSON. onResume reads the stored
 * record again so the labels follow changes, and logout is refused while ArrivalService reports
 * open reminders.
 */
package com.zt.wbus.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.RequestParams;
import com.zt.publicmodule.core.Constant.Constant;
import com.zt.publicmodule.core.cache.ImageCacheManager;
import com.zt.publicmodule.core.database.BusLineCollectedDB;
import com.zt.publicmodule.core.database.SettingPreference;
import com.zt.publicmodule.core.model.UpdateUserHeadiconBean;
import com.zt.publicmodule.core.model.User;
import com.zt.publicmodule.core.model.UserInfoBean;
import com.zt.publicmodule.core.net.NetApi;
import com.zt.publicmodule.core.util.ToastUtils;
import com.zt.publicmodule.core.util.WbusPreferences;
import com.zt.publicmodule.core.widget.flashview.ImageLoaderTools;
import com.zt.wbus.R;
import com.zt.wbus.listener.PhotoListener;
import com.zt.wbus.service.ArrivalService;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

/**
 * 个人中心页面
 */
public class UserInfoActivity extends BaseActivity {
    /**
     * Filled from the stored head icon only when one exists; tapping it starts the photo flow
     * through photoListener.
     */
    private NetworkImageView headImage;// 用户头像
    private TextView nickName;// 用户昵称
    /**
     * Set up in initView; it also receives every activity result that the real-name branch of
     * onActivityResult does not handle.
     */
    private PhotoListener photoListener;// 修改头像监听器
    private ImageCacheManager imageCacheManager;// 图片缓存管理器
    private TextView userPhone, realName;
    /**
     * Rebuilt from the stored JSON in initView and onResume; logout blanks its fields and saves it
     * through SettingPreference.
     */
    private User user;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo, false);
        setTitle("个人信息");
        initView();
    }

    /**
     * The click handlers are attached before nickName and realName are looked up; this works
     * because those fields are read only when a click happens, after initView has returned.
     */
    public void initView() {
        imageCacheManager = ImageCacheManager.getInstance();

        headImage = (NetworkImageView) findViewById(R.id.user_head_image);
        findViewById(R.id.userinfo_user_name_layout).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        Intent intent = new Intent(UserInfoActivity.this,
                                UserModifyActivity.class);
                        // The current nickname is sent as "name" so the editor can prefill it; the
                        // result code, not the request code, later tells which field changed.
                        intent.putExtra("flag", "nickName");
                        intent.putExtra("name", nickName.getText().toString());
                        startActivityForResult(intent, 2012);
                    }
                });

        findViewById(R.id.userinfo_user_addr_layout).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        Intent intent = new Intent(UserInfoActivity.this,
                                UserModifyActivity.class);
                        intent.putExtra("flag", "realName");
                        intent.putExtra("name", realName.getText());
                        startActivityForResult(intent, 2019);
                    }
                });
        findViewById(R.id.userinfo_modify_pwd_layout).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        Intent intent = new Intent(UserInfoActivity.this,
                                UserModifyActivity.class);
                        intent.putExtra("flag", "pwd");
                        // Password changes share request code 2012 with nickname edits and send no
                        // "name" extra.
                        startActivityForResult(intent, 2012);
                    }
                });
        findViewById(R.id.userinfo_exit).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // Logout is blocked while any arrival reminder is counted as open; nothing
                        // is cleared in that case.
                        if (ArrivalService.currentCounts > 0) {
                            Toast.makeText(UserInfoActivity.this,
                                    "请关闭所有已开的提醒!", Toast.LENGTH_SHORT).show();
                        } else {
                            // 清空字段信息
                            WbusPreferences.getInstance().setAuthToken("");
                            // These are cleared only after the reminder check has passed.
                            WbusPreferences.getInstance().setRefreshToken("");
                            WbusPreferences.getInstance().setUserInfo("");
                            // Collected lines stored under this phone and the code "218" are
                            // deleted before the phone is blanked below, because the delete needs
                            // the phone value.
                            BusLineCollectedDB.deleteCollected(databaseHelper,
                                    user.getPhone(), "218");
                            user.setPhone("");
                            user.setPassword("");
                            user.setScore(0);
                            user.setAddress("");
                            user.setUserName("");
                            user.setUserId("");
                            user.setHeadImagePath("");
                            user.setHeadIcon("");
                            user.setScore(0);
                            user.setSignDate("");
                            // The blanked User is saved, so later readers of SettingPreference no
                            // longer see the old account.
                            new SettingPreference(databaseHelper).setUser(user);

                            WbusPreferences.getInstance().setUserInfo("");
                            // The login state is set to false only after the stored record has
                            // been emptied; then the screen closes.
                            WbusPreferences.getInstance().setLoginState(false);

                            finish();
                        }
                    }
                });
        nickName = (TextView) findViewById(R.id.userinfo_user_name);
        userPhone = (TextView) findViewById(R.id.userinfo_user_phone);
        realName = (TextView) findViewById(R.id.userinfo_user_realname);
        // getUser_2 returns a new User even when nothing is stored, so the labels get whatever
        // that empty User holds.
        user = getUser_2();
        nickName.setText(user.getNikeName());
        userPhone.setText(user.getPhone());
        realName.setText(user.getRealName());

        // The chosen photo is saved under the user id with a ".png" suffix.
        photoListener = new PhotoListener(this, user.getUserId() + ".png") {
            @SuppressLint("NewApi")
            @Override
            public void onPhotoInit(Drawable drawable, File imageFile) {
                final SettingPreference preference = new SettingPreference(
                        databaseHelper);
                RequestParams params = new RequestParams();
                params.setForceMultipartEntityContentType(true);
                params.put("access_token", WbusPreferences.getInstance().getAuthtoken());
                // The user id is taken from SettingPreference's stored user, not from this
                // activity's user field.
                params.put("userId", preference.getUser().getUserId());
                try {
                    params.put("image", imageFile, "image/png", "image.png");
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                // The upload call takes the token and user id as a plain string map, sent with the
                // image file.
                Map<String, String> params2 = new HashMap<String, String>();
                params2.put("access_token", WbusPreferences.getInstance().getAuthtoken());
                params2.put("userId", preference.getUser().getUserId());
                try {
                    NetApi.uploadFile(UserInfoActivity.this,
                            "http://account.example/uc/uploadHeadIcon.do", imageFile, params2,
                            new NetApi.UpdateProgressListener() {
                                @Override
                                public void onProgressUpload(int progress) {
                                }

                                @Override
                                public void onUploadSuccess(String responseStr) {
                                    // Empty responses, unparsable-to-null beans and result codes
                                    // other than "1" leave the stored data unchanged and show
                                    // nothing.
                                    if (!TextUtils.isEmpty(responseStr)) {
                                        UpdateUserHeadiconBean bean = new GsonBuilder()
                                                .create()
                                                .fromJson(
                                                        responseStr,
                                                        UpdateUserHeadiconBean.class);
                                        if (bean != null) {
                                            if ("1".equals(bean.getResultCode())) {
                                                // The stored JSON is parsed again, its head icon is
                                                // replaced with the returned data, and it is written
                                                // back, so the next getUser_2 call shows the new
                                                // icon.
                                                String user_json = WbusPreferences
                                                        .getInstance().getUserInfo();
                                                User user = new GsonBuilder()
                                                        .create().fromJson(
                                                                user_json,
                                                                User.class);
                                                user.setHeadIcon(bean.getData());
                                                WbusPreferences.getInstance()
                                                        .setUserInfo(
                                                                new GsonBuilder()
                                                                        .create()
                                                                        .toJson(user));
                                                ToastUtils.show("修改头像成功");
                                                finish();
                                            }
                                        }
                                    }
                                }
                            });
                } catch (Exception e) {
                    // Only exceptions thrown while starting the upload reach this handler;
                    // responses arrive through the listener above.
                    e.printStackTrace();
                    ToastUtils.show("修改头像失败");
                }

            }
        };
        // An empty head icon skips image loading, so the layout's default image stays in place.
        if (!TextUtils.isEmpty(user.getHeadIcon())) {
            ImageLoaderTools.getInstance(UserInfoActivity.this).displayImage(
                    user.getHeadIcon(), headImage);
        }
        headImage.setOnClickListener(photoListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // UserModifyActivity returns the edited text in the "flag" extra, and its result code says
        // which field it is.
        if (resultCode == Constant.MODIFY_USERNAME) {// 昵称传回
            nickName.setText(data.getStringExtra("flag"));
        }
        if (resultCode == Constant.MODIFY_REALNAME) {// 真实姓名传回
            realName.setText(data.getStringExtra("flag"));
        } else {
            // 交给头像监听器处理
            photoListener.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        // Reloads from the stored JSON, which UserModifyActivity rewrites after a successful name
        // change.
        user = getUser_2();
        nickName.setText(user.getNikeName());
        userPhone.setText(user.getPhone());
        realName.setText(user.getRealName());
        super.onResume();
    }

    /**
     * 获取用户信息
     */
    User getUser_2() {
        User user = new User();
        String user_json = WbusPreferences.getInstance().getUserInfo();
        if (!TextUtils.isEmpty(user_json)) {
            UserInfoBean userInfoBean = new GsonBuilder().create().fromJson(
                    user_json, UserInfoBean.class);
            if (!TextUtils.isEmpty(userInfoBean.getHeadIcon())) {
                user.setHeadIcon(userInfoBean.getHeadIcon());
            }
            user.setLoginName(userInfoBean.getLoginName());
            user.setNikeName(userInfoBean.getNikeName());
            user.setPhone(userInfoBean.getPhone());
            user.setRealName(userInfoBean.getRealName());
            user.setUserId(userInfoBean.getUserId());
        }
        return user;
    }
}
