package com.zt.publicmodule.core.widget.viewpagerindicator;

/**
 * A pager adapter that gives an icon for each page, for IconPageIndicator.
 */
public interface IconPagerAdapter {

    int getIconResId(int index);

    int getCount();
}
