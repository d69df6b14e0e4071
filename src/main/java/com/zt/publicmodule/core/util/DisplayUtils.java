/*
 * Converts dp to pixels and holds the shared toolbar height.
 */
package com.zt.publicmodule.core.util;

import android.content.Context;

public class DisplayUtils {

	/** 标题栏高度（像素），应用启动时设置 */
	public static int sToolbarHeight;

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel, so 3dp at density 1.5 gives 5.
		return (int) (dpValue * scale + 0.5f);
	}
}
