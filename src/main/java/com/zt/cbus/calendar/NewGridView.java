package com.zt.cbus.calendar;

import android.content.Context;

import com.zt.publicmodule.core.widget.LineGridView;

/**
 * The calendar grid: it shows all its weeks, leaving the scrolling to the screen's ScrollView.
 */
public class NewGridView extends LineGridView {

    public NewGridView(Context context) {
        super(context);
    }
}
