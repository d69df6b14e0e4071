package com.zt.publicmodule.core.util;

import android.content.Context;
import android.widget.Toast;

public class CardUilt {

	/** A short toast, left to the caller to show. */
	public static Toast toast(Context context, String text) {
		return Toast.makeText(context, text, Toast.LENGTH_SHORT);
	}
}
