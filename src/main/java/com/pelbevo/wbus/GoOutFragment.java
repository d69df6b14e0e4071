/*
 * Builds the travel tab: a ViewPager holding CustomizationTransitFragment,
 * CustomizationCarFragment and RiverVisitFragment as pages, a MagicIndicator strip above it and an
 * ad banner. onCreateView inflates the layout through BaseFragment.getViews, then initTab wires
 * the pager adapter, the header and the banner in that order. The header and the pager stay in
 * step through ViewPagerHelper.bind, and tapping a header title moves the pager to the matching
 * page.
 */
package com.pelbevo.wbus;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zt.publicmodule.core.widget.AdBannerManager;
import com.zt.wbus.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 *  Des:出行
 */
@SuppressLint("ValidFragment")
public class GoOutFragment extends BaseFragment {


    /**
     * These values equal the positions at which PagerAdapter adds its three fragments: 0, 1 and 2.
     */
    public final static int TYPE_CBUS = 0;
    public final static int TYPE_CCAR = 1;
    public final static int TYPE_RIVER = 2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = getViews(inflater, R.layout.fragment_go_out, container, false);
        initTab(view);
        return view;
    }

    private void initTab(View view) {
        MagicIndicator magicIndicator = (MagicIndicator) view.findViewById(R.id.go_out_indicator);
        ViewPager viewpager = (ViewPager) view.findViewById(R.id.go_out_pager);
        // The child fragment manager is used because the pages are nested inside this fragment,
        // which ties their lifecycle to it rather than to the activity.
        PagerAdapter adapter = new PagerAdapter(getChildFragmentManager());
        viewpager.setAdapter(adapter);
        // The header draws its tabs from its own title array, and that array's length, not the
        // adapter's count, sets how many tabs appear; both are three here.
        initMagicHeader(magicIndicator, viewpager);

        //广告管理器
        AdBannerManager adBannerManager = new AdBannerManager(getActivity(),view, "1");
        adBannerManager.startAd();
    }


    /**
     * Holds one instance of each page; FragmentPagerAdapter calls getItem only when a page's
     * fragment is not already in the manager, so these instances are the ones first attached.
     */
    public class PagerAdapter extends FragmentPagerAdapter{
        List<Fragment> mlist = new ArrayList<Fragment>();
        {
            mlist.add(new CustomizationTransitFragment());
            mlist.add(new CustomizationCarFragment());
            mlist.add(new RiverVisitFragment());
        }
        /**
         * Returned by getPageTitle only; the MagicIndicator header shows the strings from
         * initMagicHeader, not these.
         */
        private final String[] TITLES = new String[]{"附近站点", "路线规划", "收藏路线"};

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Position must be 0 to 2; a larger value throws ArrayIndexOutOfBoundsException.
            return TITLES[position];
        }

        @Override
        public int getCount() {
            return mlist.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mlist.get(position);
        }
    }

    /**
     * Builds the tab strip with one title view per entry in TITLES and a line indicator under the
     * selected title, then binds it to the pager.
     */
    void initMagicHeader(MagicIndicator magicIndicator, final ViewPager viewPager) {
        // Declared final so the anonymous adapter can read it; its length is the tab count.
        final String[] TITLES = new String[]{"定制公交", "定制专车", "两江浏览"};
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return TITLES.length;
            }


            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                // The title blends between the grey normal color and the orange selected color as
                // the pager scrolls, driven by the binding at the end of this method.
                colorTransitionPagerTitleView.setNormalColor(Color.parseColor("#999999"));
                colorTransitionPagerTitleView.setSelectedColor(Color.parseColor("#FE6129"));
                colorTransitionPagerTitleView.setText(TITLES[index]);
                colorTransitionPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is final, so each listener keeps the tab position it was built
                        // for.
                        viewPager.setCurrentItem(index);
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // Wrap-content mode sizes the line to the title's text width rather than the whole
                // tab.
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setColors(Color.parseColor("#FF871D"));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // The binding forwards pager scroll and selection events to the indicator, so swiping also
        // moves the header.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

}
