package com.zt.publicmodule.core.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.zt.publicmodule.R;

/**
 * Small waiting dialog: a spinner and a message ("加载中..." unless one is given). Touches outside
 * do not close it; Back does.
 */
public class DialogWaiting extends Dialog {

    private TextView messageText;

    public DialogWaiting(Context context) {
        super(context, R.style.MyDialog);
        setContentView(R.layout.dialog_waiting);
        messageText = (TextView) findViewById(R.id.waiting_message);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Builds the dialog without showing it.
     */
    public static DialogWaiting build(Context context) {
        return new DialogWaiting(context);
    }

    public static DialogWaiting show(Context context) {
        DialogWaiting dialog = build(context);
        dialog.show();
        return dialog;
    }

    /**
     * Shows the dialog with message in place of the default text.
     */
    public static DialogWaiting show(Context context, String message) {
        DialogWaiting dialog = build(context);
        dialog.messageText.setText(message);
        dialog.show();
        return dialog;
    }

    /**
     * Dismisses only a showing dialog, so it may be called more than once.
     */
    public void dimiss() {
        if (isShowing()) {
            dismiss();
        }
    }
}
