package com.zt.publicmodule.core.widget.wheelpicker;

import android.app.Dialog;
import android.content.Context;

/**
 * The dialog that holds the slide-up wheel pickers; the pickers place and fill it.
 */
public class PickerDialog extends Dialog {

    public PickerDialog(Context context, int theme) {
        super(context, theme);
    }
}
