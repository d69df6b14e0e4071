// Stand-in for the MagicIndicator library (not on Maven Central): the mark drawn under the title
// of the selected page.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

public interface IPagerIndicator {
    void onPageSelected(View titleView);
}
