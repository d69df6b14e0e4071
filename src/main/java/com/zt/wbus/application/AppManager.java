/*
 * Holds one shared stack that activities are pushed on with addActivity.
 */
package com.zt.wbus.application;

import android.app.Activity;

import java.util.Stack;

/**
 * 应用中打开过的页面栈
 */
public class AppManager {

	private static AppManager instance;

	private final Stack<Activity> activityStack = new Stack<Activity>();

	private AppManager() {
	}

	public static AppManager getAppManager() {
		// The single instance is created on the first call and returned on every later one.
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}
}
