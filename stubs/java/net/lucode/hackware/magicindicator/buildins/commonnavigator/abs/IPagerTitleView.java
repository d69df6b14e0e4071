// Stand-in for the MagicIndicator library (not on Maven Central): a tab title, told when its page
// is selected or left.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {
    void onSelected();

    void onDeselected();
}
