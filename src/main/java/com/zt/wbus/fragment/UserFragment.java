/*
 * Shows the user's profile screen: display name, avatar, a daily sign-in button and rows that open
 * other activities. The user field is rebuilt by getUser from JSON in WbusPreferences, merged with
 * score, sign date and password from SettingPreference. This happens in onCreate, again in every
 * onResume and after each activity result, and the click handlers read that field. Signing in with
 * an empty phone opens LoginActivity for a result; otherwise NetApi.signUp is sent, and on success
 * the added score floats up in a short animation and is written back to SettingPreference.
 * onActivityResult reloads the avatar and, for the attendance result code, sends the same sign-in
 * request.
 */
package com.zt.wbus.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zt.publicmodule.core.Constant.Constant;
import com.zt.publicmodule.core.cache.ImageCacheManager;
import com.zt.publicmodule.core.database.SettingPreference;
import com.zt.publicmodule.core.model.User;
import com.zt.publicmodule.core.model.UserInfoBean;
import com.zt.publicmodule.core.net.NetApi;
import com.zt.publicmodule.core.net.NetResponseListener;
import com.zt.publicmodule.core.net.NetResponseResult;
import com.zt.publicmodule.core.util.ImageUtil;
import com.zt.publicmodule.core.util.LogBus;
import com.zt.publicmodule.core.util.PubFun;
import com.zt.publicmodule.core.util.WbusPreferences;
import com.zt.publicmodule.core.widget.flashview.ImageLoaderTools;
import com.zt.wbus.R;
import com.zt.wbus.ui.AboutWbusActivity;
import com.zt.wbus.ui.BusCardActivity;
import com.zt.wbus.ui.LoginActivity;
import com.zt.wbus.ui.MyLifeActivity;
import com.zt.wbus.ui.NoticeActivity;
import com.zt.wbus.ui.ScoreInfosActivity;
import com.zt.wbus.ui.SelectCityActivity;
import com.zt.wbus.ui.SettingSoftActivity;
import com.zt.wbus.ui.UserInfoActivity;

import java.io.File;

/**
 * 用户页面Fragment
 */
public class UserFragment extends BaseFragment {

    private static final String TAG = "UserFragment";
    private NetworkImageView userHeadImage;
    private TextView userName;
    private TextView userScore;
    private TextView userScoreAnimation;
    private Button attendBtn;
    private ImageView noteNewMsg;
    private RelativeLayout userLayout;
    /**
     * Result of isUserAttend, recomputed on each onResume and used there only to set the sign-in
     * button state.
     */
    private boolean isUserAttrend = false;
    private SettingPreference settingsPreference;
    /**
     * Current profile, replaced by getUser in onCreate, onResume and onActivityResult; the click
     * handlers and sign-in callbacks read it and change its score and sign date in place.
     */
    private User user;
    private ImageCacheManager imageCacheManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = getViews(inflater, R.layout.fragment_user_layout, container, false, true);
        setTitle("我");
        userHeadImage = (NetworkImageView) view.findViewById(R.id.user_image);
        userName = (TextView) view.findViewById(R.id.user_name);
        userScore = (TextView) view.findViewById(R.id.user_score);
        userScoreAnimation = (TextView) view.findViewById(R.id.user_score_animation);
        attendBtn = (Button) view.findViewById(R.id.attend_button);
        // The button only delegates, so handleAttend holds all sign-in logic.
        attendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleAttend();
            }
        });
        noteNewMsg = (ImageView) view.findViewById(R.id.remind_new);
        userLayout = (RelativeLayout) view.findViewById(R.id.user_layout);
        userLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only an empty phone string counts as logged out. The login screen then opens
                // with flag "userInfo" and request code 1 so that onActivityResult re-reads the
                // user; otherwise the profile details screen opens.
                if ("".equals(user.getPhone())) {
                    Intent userIntent = new Intent(getActivity(), LoginActivity.class);
                    userIntent.putExtra("flag", "userInfo");
                    startActivityForResult(userIntent, 1);
                } else {
                    Intent intent = new Intent(getActivity(), UserInfoActivity.class);
                    getActivity().startActivity(intent);
                }

            }

        });
        // Shared cache instance, used later as the backing store of the avatar cache built in
        // onActivityResult.
        imageCacheManager = ImageCacheManager.getInstance();
        view.findViewById(R.id.toScore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent scoreIntent = new Intent(getActivity(),
                        ScoreInfosActivity.class);
                getActivity().startActivity(scoreIntent);
            }
        });
        view.findViewById(R.id.toSelectCity).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent cityIntent = new Intent(getActivity(), SelectCityActivity.class);
                getActivity().startActivity(cityIntent);
            }
        });
        view.findViewById(R.id.toMessage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent msgIntent = new Intent(getActivity(), NoticeActivity.class);
                getActivity().startActivity(msgIntent);
            }
        });
        view.findViewById(R.id.toCard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // NfcAdapter.getDefaultAdapter returns null on hardware without NFC; any exception
                // is swallowed so it also leaves null, and both cases show the unsupported-device
                // toast instead of opening BusCardActivity.
                NfcAdapter mNfcAdapter = null;
                try {
                    mNfcAdapter = NfcAdapter.getDefaultAdapter(mContext);
                } catch (Exception e) {
                }
                if (mNfcAdapter == null) {
                    Toast.makeText(getActivity(), "设备不支持NFC！", Toast.LENGTH_SHORT).show();
                } else {
                    Intent cardIntent = new Intent(getActivity(), BusCardActivity.class);
                    getActivity().startActivity(cardIntent);
                }
            }
        });
        view.findViewById(R.id.toSet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent setIntent = new Intent(getActivity(), SettingSoftActivity.class);
                getActivity().startActivity(setIntent);
            }
        });
        view.findViewById(R.id.aboutOurs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent OursIntent = new Intent(getActivity(), AboutWbusActivity.class);
                getActivity().startActivity(OursIntent);
            }
        });
        view.findViewById(R.id.mylife).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent lifeIntent = new Intent(getActivity(), MyLifeActivity.class);
                getActivity().startActivity(lifeIntent);
            }
        });

        // The new-message marker starts hidden; nothing else in this class shows it.
        isHaveNewMsg(false);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must exist before getUser runs, since getUser reads the saved user from it whenever JSON
        // user info is stored.
        settingsPreference = new SettingPreference(databaseHelper);
        user = getUser();
        LogBus.i(TAG, "local user data = " + user.toString());
    }

    /**
     * True makes the new-message marker visible; false sets it GONE so it takes no layout space.
     */
    private void isHaveNewMsg(boolean isHaveNewMsg) {
        if (isHaveNewMsg) {
            noteNewMsg.setVisibility(View.VISIBLE);
        } else {
            noteNewMsg.setVisibility(View.GONE);
        }
    }

    /**
     * True only for a user with a non-empty phone whose stored sign date equals
     * PubFun.getCurrentDate(), meaning the sign-in already happened today.
     */
    private boolean isUserAttend() {
        return user != null && !"".equals(user.getPhone()) && user.getSignDate().equals(PubFun.getCurrentDate());
    }

    /**
     * Entry point of the sign-in button. With an empty phone it opens the login screen with flag
     * "qiandao" and request code 1, and any follow-up sign-in depends on the result code handled
     * in onActivityResult. Otherwise it sends NetApi.signUp with the stored phone and password and
     * the argument "2".
     */
    public void handleAttend() {
        if ("".equals(user.getPhone())) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            intent.putExtra("flag", "qiandao");
            startActivityForResult(intent, 1);
        } else {
            //请求网络签到
            NetApi.signUp(getActivity(), user.getPhone(), user.getPassword(), "2", new NetResponseListener(getActivity(), false) {
                @Override
                protected void onSuccess(NetResponseResult result) {
                    //网络请求成功，返回签到积分
                    attendBtn.setEnabled(false);
                    int addScore = result.getDataJSONObject().optInt("addScore");
                    int score = user.getScore();
                    // optInt gives 0 when addScore is absent. Example: stored score 120 and
                    // addScore 5 give totalScore 125, the label "+5" and the text "积分：125".
                    int totalScore = score + addScore;

                    userScoreAnimation.setText("+" + addScore);
                    // The animation listener shows the label when the run starts and hides it at
                    // the end, so "+5" is visible only during the 1.5 s flight.
                    userScoreAnimation.setAnimation(getMsgLayoutOutAnimation());

                    user.setScore(totalScore);
                    user.setSignDate(PubFun.getCurrentDate());
                    // Score and sign date go into the user that LoginActivity saved, which keeps its
                    // name and password; getUser reads them back from it.
                    User saved = settingsPreference.getUser();
                    saved.setScore(totalScore);
                    saved.setSignDate(user.getSignDate());
                    settingsPreference.setUser(saved);

                    userScore.setText("积分：" + totalScore);
                    // The sign-in date is also recorded on its own through setAttrendDate; this
                    // class only writes it.
                    settingsPreference.setAttrendDate(PubFun.getCurrentDate());
                }

                @Override
                protected void onFailure(Throwable error, String content) {
                    // An empty server message falls back to the generic failure toast; otherwise
                    // the server's text is shown, and the base handler still runs afterwards.
                    if (TextUtils.isEmpty(content)) {
                        Toast.makeText(getActivity(), "签到失败", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), content, Toast.LENGTH_SHORT).show();
                    }
                    super.onFailure(error, content);
                }
            });
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onResume() {
        // Re-read on every resume so changes made in the login or profile screens appear here.
        user = getUser();

        isUserAttrend = isUserAttend();

        // Enabled only while today's sign-in has not happened yet.
        if (isUserAttrend) {
            attendBtn.setEnabled(false);
        } else {
            attendBtn.setEnabled(true);
        }
        String name = user.getLoginName();
        String nickName = user.getNikeName();
        String phone = user.getPhone();

        // The display name falls back from nickname to login name to phone, then to "未登录".
        // Example: an empty nickname and login name "abc" show "abc".
        if (!TextUtils.isEmpty(nickName)) {
            userName.setText(nickName);
        } else if (!TextUtils.isEmpty(name)) {
            userName.setText(name);
        } else if (!TextUtils.isEmpty(phone)) {
            userName.setText(phone);
        } else {
            userName.setText("未登录");
        }

        // The score line is hidden on every resume; the sign-in callbacks change its text but not
        // its visibility.
        userScore.setVisibility(View.GONE);

        // The avatar loads from the head icon URL, with the portrait drawable as both placeholder
        // and error image.
        ImageLoaderTools.getInstance(getActivity()).displayImage(user.getHeadIcon(), userHeadImage, R.drawable.portrait, R.drawable.portrait);

        super.onResume();
    }

    /**
     * Builds a new animation on each call. Absolute offsets move the view 60 px right and 60 px up
     * over 1500 ms. The listener toggles userScoreAnimation's visibility around the run, so the
     * animation is meant only for that label.
     */
    public Animation getMsgLayoutOutAnimation() {
        TranslateAnimation animation = new TranslateAnimation(0, 60, 0, -60);
        animation.setDuration(1500);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                userScoreAnimation.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                userScoreAnimation.setVisibility(View.GONE);
            }
        });
        return animation;
    }

    /**
     * Handles returns for any request code and branches on the result code alone. The user is
     * re-read first so the branches below use the new phone, password and head image path.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        user = getUser();
        // Both result codes reload the avatar, but only when the head image path is not an empty
        // string.
        if (Constant.USERINFO == resultCode || Constant.ATTENDANCE == resultCode) {
            String imageUrl = user.getHeadImagePath();
            if (!"".equals(imageUrl)) {
                // Wraps ImageCacheManager. Whenever a non-null bitmap passes through, on put or on
                // a cache hit, it is also written via ImageUtil to a file named after the user id
                // plus ".png".
                ImageLoader.ImageCache imageCache = new ImageLoader.ImageCache() {

                    @Override
                    public void putBitmap(String key, Bitmap value) {
                        if (value != null) {
                            Drawable drawable = new BitmapDrawable(value);
                            File tmpFile = ImageUtil.createFile(user.getUserId() + ".png");
                            ImageUtil.writeToSDCard(drawable, tmpFile);
                        }
                        imageCacheManager.putBitmap(key, value);
                    }

                    @Override
                    public Bitmap getBitmap(String key) {
                        Bitmap img = imageCacheManager.getBitmap(key);
                        if (img != null) {
                            Drawable drawable = new BitmapDrawable(img);
                            File tmpFile = ImageUtil.createFile(user.getUserId() + ".png");
                            ImageUtil.writeToSDCard(drawable, tmpFile);
                        }
                        return img;
                    }
                };

                // A new ImageLoader is built for each result on the queue from
                // NetApi.getAdRequestQueue. The listener puts the portrait drawable on
                // userHeadImage as default and error image while the URL loads.
                ImageLoader imageLoader = new ImageLoader(NetApi.getAdRequestQueue(), imageCache);
                ImageLoader.ImageListener listener = ImageLoader.getImageListener(userHeadImage, R.drawable.portrait, R.drawable.portrait);
                imageLoader.get(imageUrl, listener);
            }
        }
        // The attendance result sends the sign-in right after login, with the same score
        // arithmetic and SettingPreference write-back as handleAttend; here the attend date is
        // stored before the score.
        if (Constant.ATTENDANCE == resultCode) {
            NetApi.signUp(getActivity(), user.getPhone(), user.getPassword(), "2", new NetResponseListener(getActivity(), true) {
                @Override
                protected void onSuccess(NetResponseResult result) {
                    attendBtn.setEnabled(false);
                    settingsPreference.setAttrendDate(PubFun.getCurrentDate());
                    int addScore = result.getDataJSONObject().optInt("addScore");
                    int score = user.getScore();
                    int totalScore = score + addScore;
                    userScoreAnimation.setText("+" + addScore);
                    userScoreAnimation.setAnimation(getMsgLayoutOutAnimation());
                    user.setScore(totalScore);
                    user.setSignDate(PubFun.getCurrentDate());
                    User saved = settingsPreference.getUser();
                    saved.setScore(totalScore);
                    saved.setSignDate(user.getSignDate());
                    settingsPreference.setUser(saved);
                    userScore.setText("积分：" + totalScore);
                }

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // Network errors show a fixed toast, and other failures show the server text;
                    // both then fall through to the base handlers.
                    Toast.makeText(getActivity(), "网络出错！", Toast.LENGTH_SHORT).show();
                    super.onErrorResponse(volleyError);
                }

                @Override
                protected void onFailure(Throwable error, String content) {
                    Toast.makeText(getActivity(), content, Toast.LENGTH_SHORT).show();
                    super.onFailure(error, content);
                }
            });
        }


        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds a new User on each call from the JSON in WbusPreferences and never returns null. If
     * nothing is stored, the bare User is returned. Head icon, names, phone and user id are
     * copied; score, sign date and password come from the user saved in SettingPreference.
     */
    User getUser() {
        User user = new User();
        String jsonUser = WbusPreferences.getInstance().getUserInfo();
        // With no stored JSON the bare User is returned and SettingPreference is not read.
        if (!TextUtils.isEmpty(jsonUser)) {
            Gson gson = new GsonBuilder().create();
            UserInfoBean userInfoBean = gson.fromJson(jsonUser, UserInfoBean.class);
            // An empty head icon leaves the new User's head icon unset rather than storing the
            // empty value.
            if (!TextUtils.isEmpty(userInfoBean.getHeadIcon())) {
                user.setHeadIcon(userInfoBean.getHeadIcon());
            }
            user.setLoginName(userInfoBean.getLoginName());
            user.setNikeName(userInfoBean.getNikeName());
            user.setPhone(userInfoBean.getPhone());
            user.setRealName(userInfoBean.getRealName());
            user.setUserId(userInfoBean.getUserId());
            User saved = settingsPreference.getUser();
            user.setScore(saved.getScore());
            user.setSignDate(saved.getSignDate());
            user.setPassword(saved.getPassword());
        }
        return user;
    }
}
