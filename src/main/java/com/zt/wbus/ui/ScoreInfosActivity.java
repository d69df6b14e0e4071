/*
 * Shows the points centre: the user's name, score and avatar at the top and a list of point
 * actions fetched from the server below. onCreate starts NetApi.getActions, whose onSuccess parses
 * the JSON array into actionList and hands it to the adapter; item taps index into that same list
 * to open ActionDetailActivity. The user comes from SettingPreference and counts as logged out
 * when the phone is empty; tapping the header then opens LoginActivity for a result.
 * onActivityResult reloads the user and fetches the avatar through a Volley ImageLoader that also
 * writes it to a local PNG.
 */
package com.zt.wbus.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.zt.publicmodule.core.Constant.Constant;
import com.zt.publicmodule.core.cache.ImageCacheManager;
import com.zt.publicmodule.core.database.SettingPreference;
import com.zt.publicmodule.core.model.ScoreAction;
import com.zt.publicmodule.core.model.User;
import com.zt.publicmodule.core.net.NetApi;
import com.zt.publicmodule.core.net.NetResponseListener;
import com.zt.publicmodule.core.net.NetResponseResult;
import com.zt.publicmodule.core.util.ImageUtil;
import com.zt.wbus.R;
import com.zt.wbus.adapter.ScoreActionsAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScoreInfosActivity extends BaseActivity {
	private LinearLayout userLayout;
	private ImageView userImage;
	private TextView userName;
	private TextView userScore;
	private User user;
	private ListView listView;
	/**
	 * Filled only by the getActions callback and passed to the adapter, so row positions and list
	 * indexes match for item clicks.
	 */
	private List<ScoreAction> actionList = new ArrayList<ScoreAction>();
	private ScoreActionsAdapter adapter;
	/**
	 * Memory cache that the ImageLoader wrapper in onActivityResult reads from and writes to.
	 */
	private ImageCacheManager imageCacheManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_score_infos, true);
		imageCacheManager = ImageCacheManager.getInstance();
		setTitle("积分中心","积分规则");
		userLayout = (LinearLayout) findViewById(R.id.score_infos_userinfo);
		userLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only a logged-out user (empty phone) is sent to login, with request code 1 and
				// the flag extra; a logged-in tap does nothing. The user field is assigned later
				// in onCreate, before any tap can arrive.
				if ("".equals(user.getPhone())) {
					Intent userIntent = new Intent(ScoreInfosActivity.this,
							LoginActivity.class);
					userIntent.putExtra("flag", "scoreAction");// 表示从积分中心跳转的。
					startActivityForResult(userIntent, 1);
				}
			}
		});
		userImage = (ImageView) findViewById(R.id.score_infos_image);
		userName = (TextView) findViewById(R.id.score_infos_name);
		userScore = (TextView) findViewById(R.id.score_infos_score);

		listView = (ListView) findViewById(R.id.score_action_listview);
		adapter = new ScoreActionsAdapter(ScoreInfosActivity.this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ScoreInfosActivity.this, ActionDetailActivity.class);
				intent.putExtra("titleName", actionList.get(position).getName());
				intent.putExtra("actionUrl", actionList.get(position).getUrl());
				startActivity(intent);
			}
		});
		// The request runs asynchronously; loading the user below does not wait for it.
		NetApi.getActions(this, new NetResponseListener(this, false) {

			@Override
			protected void onSuccess(NetResponseResult response) {
				JSONArray array = response.getDataJSONArray();
				// optInt and optString give 0 and an empty string for missing keys, so only a
				// non-object element raises JSONException, and only that element is skipped.
				for (int i = 0; i < array.length(); i++) {
					try {
						JSONObject json = array.getJSONObject(i);
						ScoreAction action = new ScoreAction();
						action.setId(json.optInt("Id"));
						action.setCreateTime(json.optString("CreateTime"));
						action.setIco(json.optString("Ico"));
						action.setImagePath(json.optString("ImagePath"));
						action.setName(json.optString("Name"));
						action.setSort(json.optInt("Sort"));
						action.setType(json.optInt("Type"));
						action.setTypeName(json.optString("TypeName"));
						action.setUrl(json.optString("Url"));
						actionList.add(action);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
				// Parsed rows are appended to actionList, and the adapter receives that same
				// accumulated list.
				adapter.setData(actionList);
                adapter.notifyDataSetChanged();
			}

			@Override
			protected void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Toast.makeText(ScoreInfosActivity.this, content,Toast.LENGTH_SHORT).show();
			}
		});

		// Loaded after the request is issued; an empty phone selects the logged-out header,
		// otherwise the name, score and any locally saved avatar are shown.
		user = new SettingPreference(databaseHelper).getUser();
		if ("".equals(user.getPhone())) {
			userName.setText("点击登录");
			userScore.setText("登录后可兑换积分");
			userImage.setBackgroundResource(R.drawable.head_notlogin);
		} else {
			String name = user.getUserName();
			userName.setText("".equals(name) ? "还没有昵称" : name);
			userScore.setText("积分：" + user.getScore());
			// The avatar is read from a local file named after the user id, such as 42.png, which
			// onActivityResult writes; if it is missing, the layout's image stays.
			Bitmap bitmap = ImageUtil.getBitmap(user.getUserId() + ".png");
			if (null != bitmap) {
				userImage.setImageBitmap(bitmap);
			}
		}
	}

	@Override
	protected void handleTitleBarRightButtonEvent() {
		Intent intent = new Intent(this, ScoreInstructActivity.class);
		startActivity(intent);
		super.handleTitleBarRightButtonEvent();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the USER_ACTION result code refreshes the header; any other result leaves it
		// unchanged.
		if (Constant.USER_ACTION == resultCode) {
			user = new SettingPreference(databaseHelper).getUser();
			String imageUrl = user.getHeadImagePath();
			// An empty avatar URL skips the download and leaves the current image.
			if (!"".equals(imageUrl)) {
				// Wraps the shared cache so every stored bitmap, and every cache hit, is also
				// written to <userId>.png, the file onCreate reads on the next visit.
				ImageLoader.ImageCache imageCache = new ImageLoader.ImageCache() {

					@Override
					public void putBitmap(String key, Bitmap value) {
						if (null != value) {
							Drawable drawable = new BitmapDrawable(value);
							File tmpFile = ImageUtil.createFile(user.getUserId() + ".png");
							ImageUtil.writeToSDCard(drawable, tmpFile);
						}
						imageCacheManager.putBitmap(key, value);

					}

					@Override
					public Bitmap getBitmap(String key) {
						Bitmap img = imageCacheManager.getBitmap(key);
						if (null != img) {
							Drawable drawable = new BitmapDrawable(img);
							File tmpFile = ImageUtil.createFile(user.getUserId() + ".png");
							ImageUtil.writeToSDCard(drawable, tmpFile);
						}
						return img;
					}
				};
				ImageLoader imageLoader = new ImageLoader(NetApi.getAdRequestQueue(), imageCache);
				@SuppressWarnings("deprecation")
				ImageLoader.ImageListener listener = ImageLoader.getImageListener(userImage, R.drawable.portrait, R.drawable.portrait);
				imageLoader.get(imageUrl, listener);
			}
			// Name and score are updated whether or not an avatar URL was present.
			String name = user.getUserName();
			userName.setText("".equals(name) ? "还没有昵称" : name);
			userScore.setText("积分：" + user.getScore());
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
