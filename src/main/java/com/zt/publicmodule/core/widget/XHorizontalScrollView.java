package com.zt.publicmodule.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * Horizontal scroller of the line detail screens, holding the one-row grid of stops; callers use
 * the plain HorizontalScrollView members.
 */
public class XHorizontalScrollView extends HorizontalScrollView {

    public XHorizontalScrollView(Context context) {
        super(context);
    }

    public XHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
