// Stand-in for the MagicIndicator library (not on Maven Central): gives a CommonNavigator its
// titles and its indicator.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;

public abstract class CommonNavigatorAdapter {

    public abstract int getCount();

    /** A View that implements IPagerTitleView. */
    public abstract IPagerTitleView getTitleView(Context context, int index);

    /** A View that implements IPagerIndicator. */
    public abstract IPagerIndicator getIndicator(Context context);
}
