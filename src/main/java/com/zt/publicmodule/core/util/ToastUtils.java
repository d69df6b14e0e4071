/*
 * Shows a long toast from either text or a string resource id, using the application context so
 * callers need no Context.
 */
package com.zt.publicmodule.core.util;

import android.widget.Toast;

import com.zt.publicmodule.core.Constant.PublicApplication;

public class ToastUtils {

	public static void show(String msg) {
		Toast.makeText(PublicApplication.getApplication(), msg, Toast.LENGTH_LONG).show();
	}

	public static void show(int msgId) {
		Toast.makeText(PublicApplication.getApplication(), msgId, Toast.LENGTH_LONG).show();
	}
}
