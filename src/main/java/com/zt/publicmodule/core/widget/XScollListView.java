package com.zt.publicmodule.core.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * XListView that measures to the height of all its rows, for use inside a scroll view.
 */
public class XScollListView extends XListView {

    public XScollListView(Context context) {
        super(context);
    }

    public XScollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
