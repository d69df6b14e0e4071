package com.zt.publicmodule.core.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

/**
 * Notices for the user. show and systemShow are toasts, so they outlive a screen that finishes
 * right after; alert is a dialog that waits for the confirm button.
 */
public class NoticeDialog {

    public static void show(Context context, String message) {
        show(context, message, true);
    }

    /**
     * longTime picks the long toast duration, else the short one.
     */
    public static void show(Context context, String message, boolean longTime) {
        Toast.makeText(context, message, longTime ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    /**
     * A short status notice. state (0 success, -1 failure) is already said by the message, so it
     * does not change the toast.
     */
    public static void systemShow(Context context, String message, int state) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static AlertDialog alert(Context context, String message) {
        return alert(context, message, null);
    }

    /**
     * listener runs on confirm; with a null listener the button only closes the dialog.
     */
    public static AlertDialog alert(Context context, String message, DialogInterface.OnClickListener listener) {
        return new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage(message)
                .setPositiveButton("确定", listener)
                .show();
    }
}
