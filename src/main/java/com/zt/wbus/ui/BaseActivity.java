/*
 * Base screen for the app. onCreate sets up a database helper, a settings object bound to it and a
 * layout inflater, starts the push agent and registers the activity with AppManager. The
 * setContentView overloads wrap the page view in a vertical LinearLayout: an optional title bar,
 * an optional divider, the page view stretched by weight, and an ad view. initTitle then finds the
 * title bar widgets, hides both buttons and routes their clicks to overridable hooks. The setTitle
 * overloads change the widgets only after that lookup. Ads load when the window gains focus,
 * analytics follow onResume/onPause, and both finish and onDestroy close the database helper.
 */
package com.zt.wbus.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.zt.publicmodule.core.Constant.Constant;
import com.zt.publicmodule.core.database.DatabaseHelper;
import com.zt.publicmodule.core.database.SettingPreference;
import com.zt.publicmodule.core.util.SharePrefUtil;
import com.zt.publicmodule.core.util.Tools;
import com.zt.publicmodule.core.widget.AdView;
import com.zt.wbus.R;
import com.zt.wbus.application.AppManager;

/**
 * 所有Activity的基类，完成统计，布局，广告等<p>
 * 如果使用{@link #setContentView(int)} 或{@link #setContentView(View)}
 * 则为大多数页面的布局: titleBar---listView---ad<p>
 * 如果要把整个Activity的内容全部个性化定制,建议用{@link #setContentViewNoTitle(int)}
 * 或 {@link #setContentViewNoTitle(View)} 这个标题不作特殊处理,
 * 关于标题栏其它更多信息,请参考 setTitle 的各个重载方法
 * 
 */
public class BaseActivity extends Activity {	
	protected static final int RESULT_SELECTED = 100;
	/** 需要主动刷新数据 */
	protected static final int DATA_REFRESHED = 101;
	/**
	 * Created only by the setContentView(View, ...) overloads, and only while still null, so a
	 * second such call builds a layout without an ad row.
	 */
	protected AdView adView = null;
	/** 广告的类别 **/
	protected String adType = null;
	/** 数据库的辅助类 **/
	protected DatabaseHelper databaseHelper = null;
	/** 获取偏好设置的操作类 **/
	protected SettingPreference preference = null;
	/**
	 * Assigned in onCreate; the resource-id setContentView overloads inflate with it, so they must
	 * run after super.onCreate.
	 */
	protected LayoutInflater inflater;
	/**
	 * Non-null only after a setContentView call with containsTitle true; initTitle does nothing
	 * while it is null.
	 */
	protected RelativeLayout titleBar;
	/** 左侧按钮 */
	protected ImageView leftButton;
	/** 右侧按钮 */
	protected Button rightButton;
	/** 右侧的TextView */
	protected TextView rightText;
	/** 标题 */
	protected TextView titleView;
	/** 标题字符串 */
	protected String title;
	/** 用于保存标题资源名称 */
	public static final String LAST_TITLE = "lasttitle";
	//当前标题的类型：1-左侧按钮
	public static final int LEFT_BUTTON =1;
	//当前标题的类型：2-右侧
	public static final int RIGHT_BUTTON =2;
	/**右侧的TextView点击事件*/
	TitleClickListener titleClickListener;

	/**
	 * Set only by the four-argument setContentView(View, ...) before it calls initTitle, which
	 * makes rightText visible when this is true.
	 */
	private boolean hasRightText = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Constant.releseOutBar(this);
		super.onCreate(savedInstanceState);
		// Reuses an existing helper or fetches a new one; the preference object is built on top of
		// it.
		databaseHelper = getDatabaseHelper();
		preference = new SettingPreference(databaseHelper);
		inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		//初始化友盟消息推送服务
        PushAgent.getInstance(this).onAppStart();
        AppManager.getAppManager().addActivity(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		// Titled layout with no divider below the title bar.
		setContentView(layoutResID, false);
	}
	
	@Override
	public void setContentView(View view) {
		// The View form also gets a title bar and no divider.
		setContentView(view, false,true);
	}
	
	public void setContentView(int layoutResID, boolean hasList) {
		View layoutView = inflater.inflate(layoutResID, null);
		setContentView(layoutView, hasList,true);
	}
	
	public void setContentView(int layoutResID, boolean hasList, boolean containsTitle) {
		View layoutView = inflater.inflate(layoutResID, null);
		setContentView(layoutView, hasList,containsTitle);
	}

	public void setContentView(int layoutResID, boolean hasList, boolean containsTitle, boolean hasRightText) {
		View layoutView = inflater.inflate(layoutResID, null);
		setContentView(layoutView, hasList,containsTitle, hasRightText);
	}
	
	public void setContentView(View view, boolean hasList,boolean containsTitle) {
		// "1" is the only value this class assigns; onWindowFocusChanged loads ads only for that
		// value.
		adType = "1";
		LinearLayout layLayout = new LinearLayout(this);
		layLayout.setOrientation(LinearLayout.VERTICAL);
		if (containsTitle) {
			titleBar = (RelativeLayout) inflater.inflate(R.layout.titlebar, null);
			LinearLayout.LayoutParams titleParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// When this check passes, the title bar's top margin is set to the status bar height,
			// so the bar sits below the status bar.
			if(Constant.isKitkatVersion()){
				titleParams.topMargin=Tools.getStatusBarHeight(this);
			}
			layLayout.addView(titleBar, titleParams);
		}
		if (hasList) {
			ImageView divider = new ImageView(this);
			divider.setBackgroundResource(R.drawable.title_bar_divider);
			layLayout.addView(divider, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		
		LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 
				LinearLayout.LayoutParams.MATCH_PARENT);
		// MATCH_PARENT height with weight 1 gives the page view whatever space the title, divider
		// and ad rows leave, which keeps the ad at the bottom.
		viewParams.weight = 1.0f;
		view.setLayoutParams(viewParams);
		layLayout.addView(view);
		if (adView == null) {
			adView = new AdView(this);
			layLayout.addView(adView, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}

		// Must come before initTitle, which finds the title widgets with findViewById on the
		// installed layout.
		super.setContentView(layLayout);
		initTitle();
	}

	/**
	 * Same layout as the three-argument form, but it also records whether the right-hand TextView
	 * should be shown.
	 */
	public void setContentView(View view, boolean hasList,boolean containsTitle, boolean hasRightText) {
		adType = "1";
		LinearLayout layLayout = new LinearLayout(this);
		layLayout.setOrientation(LinearLayout.VERTICAL);
		if (containsTitle) {
			titleBar = (RelativeLayout) inflater.inflate(R.layout.titlebar, null);
			LinearLayout.LayoutParams titleParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			if(Constant.isKitkatVersion()){
				titleParams.topMargin=Tools.getStatusBarHeight(this);
			}
			layLayout.addView(titleBar, titleParams);
		}
		if (hasList) {
			ImageView divider = new ImageView(this);
			divider.setBackgroundResource(R.drawable.title_bar_divider);
			layLayout.addView(divider, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}

		LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		viewParams.weight = 1.0f;
		view.setLayoutParams(viewParams);
		layLayout.addView(view);
		if (adView == null) {
			adView = new AdView(this);
			layLayout.addView(adView, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}

		super.setContentView(layLayout);
		// Must be stored before initTitle, which reads it.
		this.hasRightText = hasRightText;
		initTitle();
	}

	/**
	 * 左侧button的背景设置
	 * @param imgRes 资源id
	 */
	public void setLeftImage(int imgRes){
		// leftButton stays null until initTitle runs on a titled layout, so calling this earlier
		// throws a NullPointerException.
		leftButton.setBackgroundResource(imgRes);
	}
	
	@Override  
    public void onWindowFocusChanged(boolean hasFocus) {  
        // In this class adView is only created after adType is set to "1", so adType is not null
        // by the time the equals call runs.
        if (hasFocus && adView != null) {
        	// finish() may already have closed and cleared the helper, so a fresh one is fetched
        	// before the ad uses it.
        	if (databaseHelper == null) {
        		databaseHelper = DatabaseHelper.getHelper(this);
        	}
        	if(adType.equals("1")){
        		// Passes the runtime subclass name, so each screen asks for its own ads. This runs
        		// again every time the window regains focus.
        		adView.initAd(databaseHelper, "1", getClass().getSimpleName());
        	}
        }
        super.onWindowFocusChanged(hasFocus);
    }  
	
	protected void setContentViewNoTitle(int layoutResID) {
		// No title bar is built here, so initTitle only finds widgets if titleBar was set by an
		// earlier titled call.
		super.setContentView(layoutResID);
		initTitle();
	}
	
	protected void setContentViewNoTitle(View view) {
		super.setContentView(view);
		initTitle();
	}
	
	protected void initTitle() {
		if (titleBar != null) {
			leftButton = (ImageView) findViewById(R.id.titleBack);
			rightButton = (Button) findViewById(R.id.titleSave);
			titleView = (TextView) findViewById(R.id.titleText);
			rightText=(TextView)findViewById(R.id.titleRightText);
			if(titleView!=null){
				titleView.setBackgroundDrawable(null);
			}
			if (leftButton != null) {
				// Hidden until one of the setTitle overloads makes it visible.
				leftButton.setVisibility(View.INVISIBLE);
				leftButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The subclass hook runs first, then the activity always finishes; a hook
						// cannot stop the screen closing.
						handleLeftEvent(LEFT_BUTTON);
						finish();
					}
				});
			}
			
			if (rightButton != null) {
				rightButton.setVisibility(View.INVISIBLE);
				rightButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						handleTitleBarEvent(RIGHT_BUTTON);
					}
				});
			}

			// rightText is used without a null check, so any titled layout must contain
			// titleRightText.
			rightText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(titleClickListener != null){
						titleClickListener.rightTextClick();
					}
				}
			});

			if (hasRightText) {
				rightText.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The page name is the runtime subclass's simple name, paired with onPageEnd in onPause,
		// so each screen's time is tracked separately.
		MobclickAgent.onPageStart(getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// finish() also closes and nulls the helper, so this branch only acts when the activity is
		// destroyed without finish().
		if (databaseHelper != null) {
			databaseHelper.close();
			databaseHelper = null;
		}
		super.onDestroy();
	}
	
	protected void setTitle(String rightStr) {
		// The argument becomes the title text despite its name; the left button is shown and no
		// right button.
		setTitle(true, rightStr,null);
	}
	
	protected void setTitle(boolean hasLeftButton,String rightStr ) {
		setTitle(hasLeftButton,rightStr, null);
	}
	
	protected void setTitle(int leftImgRes, String title) {
		setTitle(leftImgRes, title,null);
	}
	
	protected void setTitle(String title, String rightStr) {
		setTitle(true, title, rightStr);
	}
	
	protected void setTitle(String title, int rightImgRes) {
		setTitle(true, title, rightImgRes);
	}
	
	/**
	 * The title is stored even when titleView is null, so getTitle2 still returns it. The right
	 * button is shown only for a non-null rightStr.
	 */
	private void setTitle(boolean hasLeftButton,String title ,String rightStr) {
		this.title = title;
		if (titleView != null) {
			titleView.setText(title);
			if (rightStr != null) {
				rightButton.setVisibility(View.VISIBLE);
				rightButton.setText(rightStr);
			}
			if(hasLeftButton){
				leftButton.setVisibility(View.VISIBLE);
			}
		}
	}
	
	protected void setTitle(boolean hasLeftButton,String title,int imgRes) {
		this.title = title;
		if (titleView != null) {
			titleView.setText(title);
			// -1 means no right image; any other value shows the right button with that
			// background.
			if (imgRes!=-1) {
				rightButton.setVisibility(View.VISIBLE);
				rightButton.setBackgroundResource(imgRes);
			}
			if(hasLeftButton){
				leftButton.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * The left button is always shown here, with imgRes as its background.
	 */
	protected void setTitle(int imgRes, String title,String rightStr) {
		this.title = title;
		if (titleView != null) {
			titleView.setText(title);
			if (rightStr != null) {
				rightButton.setVisibility(View.VISIBLE);
				rightButton.setText(rightStr);
			}
			leftButton.setVisibility(View.VISIBLE);
			leftButton.setBackgroundResource(imgRes);
		}
	}
	
	/**
	 * imgRes is the left button's background and ImgRes the right one's. Both buttons are always
	 * shown.
	 */
	protected void setTitle(int imgRes, String title, int ImgRes) {
		this.title = title;
		if (titleView != null) {
			titleView.setText(title);
			rightButton.setVisibility(View.VISIBLE);
			rightButton.setBackgroundResource(ImgRes);
			leftButton.setVisibility(View.VISIBLE);
			leftButton.setBackgroundResource(imgRes);
		}
	}
	
	/**
	 * 设置右侧TextView的显示 内容
	 * @param content TextView的内容
	 */
	protected void setRightText(String content){
		rightText.setText(content);
	}
	
	/**
	 * Returns the last string passed to any setTitle overload. Activity.getTitle() is final and
	 * returns a CharSequence, so this needs a different name.
	 */
	protected String getTitle2() {
		return title;
	}

	/**
	 * Only RIGHT_BUTTON is dispatched; any other type is ignored.
	 */
	protected void handleTitleBarEvent(int type) {
		if(type == RIGHT_BUTTON){
			handleTitleBarRightButtonEvent();
		}
	}
	/** 标题栏左侧按钮事件 **/
	protected void handleLeftEvent(int type){
		if(type == LEFT_BUTTON){
			handleTitleBarLeftButtonEvent();
		}
	}
	
	protected String getCurrentUserId() {
		return SharePrefUtil.getAppUser().getUserId();
	}
	
	/**
	 * Empty hooks for subclasses to override. The left hook runs just before the activity
	 * finishes.
	 */
	protected void handleTitleBarRightButtonEvent() {
	}
	protected void handleTitleBarLeftButtonEvent() {
	}

	/**
	 * Lazily fetches the helper; also called from onCreate, so subclasses can rely on it
	 * afterwards.
	 */
	public synchronized DatabaseHelper getDatabaseHelper() {
		if (databaseHelper == null) {
			databaseHelper = DatabaseHelper.getHelper(this);
		}
		return databaseHelper;
	}
	
	@Override
	public void finish() {
		super.finish();
		// Closing here means a later getDatabaseHelper call, or the ad load in
		// onWindowFocusChanged, fetches a new helper.
		if (databaseHelper != null) {
			databaseHelper.close();
			databaseHelper = null;
		}
	}

	/**
	 * 添加右侧TextView点击事件
	 * */
	public void setTitleClickListener(TitleClickListener clickListener) {
		this.titleClickListener = clickListener;
	}
	/**
	 * 设置右侧button的图片，并设置其显示
	 * @param imgRes 图片资源
	 */
	public void setRightButtonImage(int imgRes){
		// Clears any text set by setTitle, so only the image shows.
		rightButton.setText("");
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setBackgroundResource(imgRes);
	}

	/**
	 * 右侧TextView点击监听器
	 * */
	public interface TitleClickListener {
		void rightTextClick();
	}
}
