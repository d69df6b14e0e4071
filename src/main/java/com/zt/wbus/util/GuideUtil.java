/*
 * Shows a full-screen guide image over a page the first time that page is visited, and records
 * that it was seen. showGuideIfFirstVisit gets the Activity from a Fragment or an Activity, reads
 * a flag for that page class from Preferences, and, if the flag is unset, adds an inflated overlay
 * through WindowManager. Tapping the overlay saves the flag and removes the overlay. If the
 * activity is destroyed first, a lifecycle callback removes the overlay and closes the database
 * helper instead. The overlay view is kept in a static field shared across calls.
 */
package com.zt.wbus.util;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zt.publicmodule.R;
import com.zt.publicmodule.core.database.DatabaseHelper;
import com.zt.publicmodule.core.database.Preferences;
import com.zt.publicmodule.core.util.DeviceParams;
import com.zt.wbus.fragment.BusNearbyFragment;

public class GuideUtil {

    /**
     * Holds the overlay from the latest call; the destroy callback keeps its own reference and
     * clears this field only if the field still points to that view.
     */
    private static LinearLayout floatWindowView;
    private static WindowManager.LayoutParams floatWindowParams;

    // 页面引导显示
    public static void showGuideIfFirstVisit(final ComponentCallbacks pageView) {
        Context cxt = null;
        // A Fragment that is not attached returns a null activity, and any other page type leaves
        // cxt null, so in both cases nothing is shown.
        if (pageView instanceof Fragment) {
            cxt = ((Fragment) pageView).getActivity();
        } else if (pageView instanceof Activity) {
            cxt = (Activity) pageView;
        }
        if (cxt != null) {
            // Pages without a guide image, which get resource 0, return before any database work
            // starts.
            int imageResId = getGuideImageResource(pageView);
            if (imageResId == 0) {
                return;
            }
            final Context context = cxt;

            final DatabaseHelper databaseHelper = DatabaseHelper.getHelper(context);
            final Preferences pre = new Preferences(databaseHelper);
            // The key is the page's simple class name followed by "_guide", for example
            // BusNearbyFragment_guide, so the guide is shown once per page class.
            final String key = pageView.getClass().getSimpleName() + "_guide";

            // databaseHelper is closed here when the guide was already seen; otherwise it is
            // closed in the click handler after the flag is saved, or when the activity is destroyed.
            boolean isGuide = pre.getPrefBoolean(key, false);
            if (isGuide) {
                databaseHelper.close();
                return;
            }

            final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

            // 设置布局参数
            int screenWidth = DeviceParams.screenWidth(context);
            int screenHeight = DeviceParams.screenHeight(context);


            floatWindowView = new LinearLayout(context);
            floatWindowParams = new WindowManager.LayoutParams();// 获取WindowManager.LayoutParams对象
            // 布局
            LayoutInflater.from(context).inflate(R.layout.layout_float_window, floatWindowView);//填充布局初始化
            final LinearLayout guideView = floatWindowView;
            // Both branches above produce an Activity, which is why this cast holds.
            final Application application = ((Activity) context).getApplication();
            final Application.ActivityLifecycleCallbacks destroyCallbacks = new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityDestroyed(Activity activity) {
                    // The application calls this for every activity, so only the activity that
                    // showed the guide is handled.
                    if (activity != context) {
                        return;
                    }
                    application.unregisterActivityLifecycleCallbacks(this);
                    databaseHelper.close();
                    // The overlay is removed only if it is still attached to a window.
                    if (guideView.getParent() != null) {
                        windowManager.removeViewImmediate(guideView);
                    }
                    if (floatWindowView == guideView) {
                        floatWindowView = null;
                    }
                }

                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }
            };

            // All other layout params keep the defaults of the no-argument constructor.
            floatWindowParams.width = screenWidth;
            floatWindowParams.height = screenHeight - DeviceParams.getStatusBarHeight(context);//高度减去了状态栏高度
            floatWindowView.findViewById(R.id.small_window_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is saved before the helper it depends on is closed, and the destroy
                    // callback is unregistered so that it does not close the helper a second time.
                    pre.setPrefBoolean(key, true);
                    application.unregisterActivityLifecycleCallbacks(destroyCallbacks);
                    databaseHelper.close();
                    if (floatWindowView != null) {
                        windowManager.removeView(floatWindowView);
                        floatWindowView = null;
                    }
                }
            });

            ImageView image = (ImageView) floatWindowView.findViewById(R.id.guide_image);
            image.setImageResource(imageResId);
            // The overlay is added and the destroy callback registered only on this first-visit
            // path.
            windowManager.addView(floatWindowView, floatWindowParams);
            application.registerActivityLifecycleCallbacks(destroyCallbacks);

        }
    }

    private static int getGuideImageResource(ComponentCallbacks page) {
        // BusNearbyFragment is the only page with a guide image; every other page gets 0 and no
        // guide.
        if (page instanceof BusNearbyFragment) {
            return R.drawable.guide_nearby;
        }
        else {
            return 0;
        }
    }
}
