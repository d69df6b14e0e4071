/*
 * Keeps user-facing network error messages as static strings loaded from string resources, and
 * maps error keys to messages.
 */
package com.zt.publicmodule.core.net;

import android.content.Context;

import com.zt.publicmodule.R;

import java.util.HashMap;
import java.util.Map;

public class NetError {
    public static String JSON_ERROR;

    public static String NET_DISABLED;

    public static String NET_ERROR;

    public static String NOT_CONN_SERVICE;

    public static String NET_TIMEOUT;

    /**
     * Loads all five messages on the first call. The JSON_ERROR null check makes later calls do
     * nothing, so the texts keep the locale of the first context's resources. Until this runs, all
     * five are null.
     */
    public static void init(Context context) {
        if (JSON_ERROR == null) {
            JSON_ERROR = context.getResources().getString(R.string.json_exception);
            NET_DISABLED = context.getResources().getString(R.string.net_disabled);
            NOT_CONN_SERVICE = context.getResources().getString(R.string.not_conn_service);
            NET_TIMEOUT = context.getResources().getString(R.string.net_timeout);
            NET_ERROR = context.getResources().getString(R.string.net_error);
        }
    }

    public static Map<String, String> map = new HashMap<String, String>() {

    };

    /**
     * Returns the message for key, or a fixed unknown-error text when the key is absent. The map
     * starts empty, so the fallback is returned until something puts entries in it.
     */
    public static String getError(String key) {
        if (map.containsKey(key)) {
            return map.get(key);
        } else {
            return "未知错误！";
        }
    }
}
