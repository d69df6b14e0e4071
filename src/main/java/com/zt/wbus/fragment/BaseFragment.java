/*
 * Base class for the app's fragments. It builds each page's root view, optionally with a title
 * bar, and manages shared lifecycle resources. onCreate stores the hosting activity as mContext
 * and obtains a DatabaseHelper. getViews uses mContext, so it must run after onCreate; it wraps a
 * layout in a vertical LinearLayout, and when a title is requested it inflates the title bar,
 * wires its buttons through initTitle and adds a divider. The setTitle variants and titleVisible
 * then act on the views initTitle found. onResume and onPause report page start and end to the
 * Umeng analytics agent, and onDestroy closes the helper.
 */
package com.zt.wbus.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zt.publicmodule.core.Constant.Constant;
import com.zt.publicmodule.core.database.DatabaseHelper;
import com.zt.publicmodule.core.util.Tools;
import com.zt.wbus.R;

public class BaseFragment extends Fragment {
    /**
     * Button codes for handleTitleBarEvent; only RIGHT_BUTTON is dispatched to a hook, because the
     * left button finishes the activity directly.
     */
    public static final int LEFT_BUTTON = 1;
    public static final int RIGHT_BUTTON = 2;

    /**
     * Set only when getViews is called with hasTitle true; titleVisible does nothing while it or
     * the divider is null.
     */
    protected View titleBar;
    private ImageView mImageViewLine;
    private TextView titleView; // 标题文字
    protected ImageView leftButton; // 左按钮
    protected Button rightButton; // 右按钮

    protected DatabaseHelper databaseHelper = null;
    public Context mContext;

    public String titleName = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        databaseHelper = getDatabaseHelper();
    }

    /**
     * Shorthand for the five-argument getViews with no title bar.
     */
    public View getViews(LayoutInflater mInflater, int rid, ViewGroup root, boolean attachToRootd) {
        return getViews(mInflater, rid, root, attachToRootd, false);
    }

    public View getViews(LayoutInflater mInflater, int rid, ViewGroup root, boolean attachToRootd,
            boolean hasTitle) {
        // Callers get this wrapper back, not the inflated layout, so findViewById on the result
        // searches both the title bar and the content.
        LinearLayout part = new LinearLayout(mContext);
        part.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // This same params object, MATCH_PARENT both ways with weight 1, is reused for the content
        // view below, so the content takes the height left under the title bar.
        params.weight = 1;
        part.setLayoutParams(params);
        if (hasTitle) {
            titleBar = mInflater.inflate(R.layout.fragment_titlebar, null);
            android.widget.LinearLayout.LayoutParams linearParams = new android.widget.LinearLayout.LayoutParams(
                    android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                    android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
            // When Constant.isKitkatVersion is true, the title bar is pushed down by the height
            // from Tools.getStatusBarHeight.
            if (Constant.isKitkatVersion()) {
                linearParams.topMargin = Tools.getStatusBarHeight(getActivity());
            }
            part.addView(titleBar, linearParams);

            initTitle(titleBar);
            mImageViewLine = new ImageView(mContext);
            mImageViewLine.setBackgroundResource(R.drawable.title_bar_divider);
            part.addView(mImageViewLine, new LinearLayout.LayoutParams(
                    android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                    android.widget.LinearLayout.LayoutParams.WRAP_CONTENT));
        }

        // Callers in these files pass false, so inflate returns the new layout without adding it
        // to root, and the wrapper becomes its parent.
        View v = mInflater.inflate(rid, root, attachToRootd);
        part.addView(v, params);

        // Returning false means touches are not consumed by the wrapper.
        part.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        return part;
    }

    /**
     * 初始化标题栏
     */
    protected void initTitle(View view) {
        // The title views are looked up only if the bar contains lyTitleBar; otherwise titleView,
        // leftButton and rightButton stay null and the setters below skip them.
        if (view.findViewById(R.id.lyTitleBar) != null) {
            titleView = (TextView) view.findViewById(R.id.titleText);

            leftButton = (ImageView) view.findViewById(R.id.titleBack);
            if (leftButton != null) {
                // Both buttons start INVISIBLE; the setTitle overloads that take a back flag or an
                // image resource make them visible.
                leftButton.setVisibility(View.INVISIBLE);
                leftButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        getActivity().finish();
                    }
                });
            }
            rightButton = (Button) view.findViewById(R.id.titleSave);
            if (rightButton != null) {
                rightButton.setVisibility(View.INVISIBLE);
                rightButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        handleTitleBarEvent(RIGHT_BUTTON);
                    }
                });
            }
        }

    }

    /**
     * 初始化title
     * 
     * @param titleName
     */
    protected void setTitle(String titleName) {
        if (titleView != null) {
            titleView.setText(titleName);
        }
    }

    protected void titleVisible(boolean visibility) {
        if (titleBar != null && mImageViewLine != null) {
            if (visibility) {
                titleBar.setVisibility(View.VISIBLE);
                mImageViewLine.setVisibility(View.VISIBLE);
            } else {
                titleBar.setVisibility(View.GONE);
                mImageViewLine.setVisibility(View.GONE);
            }
        }
    }

    /**
     * When showBack is false the button is set to GONE, so it stops taking space; this differs
     * from its initial INVISIBLE state.
     */
    protected void setTitle(boolean showBack, String titleName) {
        if (leftButton != null) {
            if (showBack) {
                leftButton.setVisibility(View.VISIBLE);
            } else {
                leftButton.setVisibility(View.GONE);
            }
        }
        if (titleView != null) {
            titleView.setText(titleName);
        }
    }

    protected void setTitle(String titleStr, int rightBtnImageResource) {
        if (titleView != null) {
            titleView.setText(titleStr);
            // A value of -1 keeps the right button hidden; any other value is used as its
            // background drawable and shows it. If titleView is null, nothing changes at all.
            if (rightBtnImageResource != (-1)) {
                // 显示右边按钮
                rightButton.setVisibility(View.VISIBLE);
                rightButton.setBackgroundResource(rightBtnImageResource);
            }
        }
    }

    /**
     * Routes title-bar clicks to overridable hooks; subclasses override
     * handleTitleBarRightButtonEvent to react to the right button.
     */
    protected void handleTitleBarEvent(int buttonType) {
        if (buttonType == RIGHT_BUTTON) {
            handleTitleBarRightButtonEvent();
        }
    }

    protected void handleTitleBarRightButtonEvent() {

    }

    protected void handleTitleBarLeftButtonEvent() {

    }

    /**
     * Fetches the helper lazily with DatabaseHelper.getHelper for the hosting activity;
     * synchronized so that two callers cannot both see null and both fetch one.
     */
    public synchronized DatabaseHelper getDatabaseHelper() {
        if (databaseHelper == null) {
            databaseHelper = DatabaseHelper.getHelper(getActivity());
        }
        return databaseHelper;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // do nothing.
    }

    @Override
    public void onResume() {
        super.onResume();
        // Uses the runtime subclass's simple name, paired with onPageEnd in onPause, so each
        // concrete fragment is reported as its own page.
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

    public void onSelected() {

    }

    public void onDestroy() {
        super.onDestroy();
        // Nulling after close lets a later getDatabaseHelper call fetch a new helper instead of
        // returning the closed one.
        if (databaseHelper != null) {
            databaseHelper.close();
            databaseHelper = null;
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
