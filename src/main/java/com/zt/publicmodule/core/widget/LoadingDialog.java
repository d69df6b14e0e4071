package com.zt.publicmodule.core.widget;

import android.content.Context;

/**
 * The waiting dialog under the name some screens use; callers show and dismiss it themselves.
 */
public class LoadingDialog extends DialogWaiting {

    public LoadingDialog(Context context) {
        super(context);
    }
}
