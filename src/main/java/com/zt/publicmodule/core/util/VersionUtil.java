package com.zt.publicmodule.core.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class VersionUtil {

	/** The installed app's versionCode, 0 when it cannot be read. */
	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}
}
