/*
 * Shows a travel screen with three tabs whose titles come from TITLES, each backed by a fragment
 * created in MyPagerAdapter. onCreate loads the stored user first. onCreateView then attaches the
 * ViewPager to its adapter and the PagerSlidingTabStrip to the pager. The private select methods
 * map a grid position to a target screen. Users without a phone number go to LoginActivity with
 * request code 1 and a flag naming the requested action.
 */
package com.pelbevo.wbus;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.astuetz.PagerSlidingTabStrip;
import com.zt.cbus.adapter.CustomListAdapter;
import com.zt.publicmodule.core.database.SettingPreference;
import com.zt.publicmodule.core.model.AccessCooperate;
import com.zt.publicmodule.core.model.User;
import com.zt.publicmodule.core.util.Tools;
import com.zt.wbus.fragment.BaseFragment;
import com.zt.wbus.ui.LoginActivity;
import com.zt.wbus.ui.MyLifeWebViewActivity;

import java.util.ArrayList;
import java.util.List;

public class CustomBusFragment extends BaseFragment {
    private SettingPreference settingsPreference;
    private User user;
    private GridView customList;
    private GridView specialCarList;
    private GridView cruiseCarList;
    private GridView taxiList;
    private CustomListAdapter customAdapter;
    private CustomListAdapter specialCarAdapter;
    private CustomListAdapter cruiseAdapter;
    private CustomListAdapter taxiAdapter;
    private ViewPager pager;
    private MyPagerAdapter adapter;
    private PagerSlidingTabStrip tabs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = getViews(inflater, R.layout.fragment_custombus_demo,container,false,true);
        setTitle("出行");

        tabs = (PagerSlidingTabStrip)view.findViewById(R.id.tabs);
        pager = (ViewPager)view.findViewById(R.id.pager);
        adapter = new MyPagerAdapter(getChildFragmentManager());
        pager.setAdapter(adapter);

        // Converts 4 dp to pixels for the current density, for example 8 px at density 2.0.
        final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                getResources().getDisplayMetrics());
        pager.setPageMargin(pageMargin);
        tabs.setShouldExpand(true);
        tabs.setUnderlineHeight(3);
        tabs.setTextSize((int)Tools.dp2Px(getActivity(),14));
        tabs.setTabPaddingLeftRight(5);
        tabs.setIndicatorColor(getResources().getColor(R.color.color_orange));
        // Must come after pager.setAdapter: the strip builds its tabs from the pager's adapter and
        // throws if there is none.
        tabs.setViewPager(pager);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // databaseHelper comes from BaseFragment. onCreate runs before onCreateView and before any
        // click, so settingsPreference is ready for the select methods.
        settingsPreference = new SettingPreference(databaseHelper);
        user = settingsPreference.getUser();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Re-reads the user on each selection, so a login finished since onCreate is seen. Position 3
     * opens the contact page in MyLifeWebViewActivity with an AccessCooperate extra.
     */
    private void SpecialBussinessSelect(int position) {
        Intent intent = null;
        switch (position) {
            case 0:// 预约包车
                user = settingsPreference.getUser();
                // A null user or an empty phone counts as not logged in; the flag extra names the
                // requested action, and the result comes back with request code 1.
                if (user == null || user.getPhone().equals("")) {
                    Intent intent1 = new Intent(getActivity(), LoginActivity.class);
                    intent1.putExtra("flag", "special_book");
                    startActivityForResult(intent1, 1);
                }
                break;

            case 1:// 包车订单分类
                user = settingsPreference.getUser();
                if (user == null || user.getPhone().equals("")) {
                    Intent intent1 = new Intent(getActivity(), LoginActivity.class);
                    intent1.putExtra("flag", "special_order");
                    startActivityForResult(intent1, 1);
                }
                break;
            case 3:// 联系我们
                AccessCooperate access = new AccessCooperate();
                access.setName("联系我们");
                access.setLink("http://dz.wbus.cn/dzzcjson/contactUsInfo.do?");
                access.setParam("");
                intent = new Intent(getActivity(), MyLifeWebViewActivity.class);
                intent.putExtra("access", access);
                break;

            default:
                break;
        }
        // The transition runs only when an intent was built; the login branch uses
        // startActivityForResult and leaves intent null.
        if (intent != null) {
            getActivity().startActivity(intent);
            getActivity().overridePendingTransition(R.anim.slide_alpha_in,
                    R.anim.slide_alpha_out);
        }
    }

    /**
     * Same pattern for the cruise grid: position 3 needs a login, and position 5 opens its own
     * contact page.
     */
    private void cruiseSelect(int position) {
        Intent intent = null;
        switch (position) {
            case 3:// 乘车登录
                user = settingsPreference.getUser();
                if (user == null || user.getPhone().equals("")) {
                    Intent intent1 = new Intent(getActivity(), LoginActivity.class);
                    intent1.putExtra("flag", "cruise_login");
                    startActivityForResult(intent1, 1);
                }
                break;

            case 5:// 联系我们
                AccessCooperate access2 = new AccessCooperate();
                access2.setName("联系我们");
                access2.setLink("http://dz.wbus.cn/gjdz/jhcz/json/contactUs.do?");
                access2.setParam("");
                intent = new Intent(getActivity(), MyLifeWebViewActivity.class);
                intent.putExtra("access", access2);
                break;
            default:
                break;
        }
        if (intent != null) {
            getActivity().startActivity(intent);
            getActivity().overridePendingTransition(R.anim.slide_alpha_in,
                    R.anim.slide_alpha_out);
        }
    }

    /**
     * Positions 1 and 2 send users without a phone to login, with flags for ordering and for
     * complaints.
     */
    private void taxiBussinessSelect(int position) {
        boolean flag = false;
        Intent intent = null;
        switch (position) {
            case 1:// 约出租车及界面跳转登录
                user = settingsPreference.getUser();
                if (user == null || user.getPhone().equals("")) {
                    Intent intent1 = new Intent(getActivity(), LoginActivity.class);
                    intent1.putExtra("flag", "taxi_login_order");
                    startActivityForResult(intent1, 1);
                }
                break;

            case 2:// 投诉建议及界面跳转登录
                user = settingsPreference.getUser();
                if (user == null || user.getPhone().equals("")) {
                    Intent intent1 = new Intent(getActivity(), LoginActivity.class);
                    intent1.putExtra("flag", "taxi_login_complaint");
                    startActivityForResult(intent1, 1);
                }
                break;
            default:
                break;
        }
        if (flag) {
            getActivity().startActivity(intent);
        }
        getActivity().overridePendingTransition(R.anim.slide_alpha_in,
                R.anim.slide_alpha_out);
    }

    /**
     * All three fragments are created once in the constructor and returned by position;
     * FragmentPagerAdapter attaches them to the child FragmentManager.
     */
    public  class MyPagerAdapter extends FragmentPagerAdapter {

        List<Fragment> mlist = new ArrayList<Fragment>();
        private final String[] TITLES = { "定制公交", "定制专车", "两江游览"};

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
            mlist.add(CustomizationTransitFragment.newInstance());
            mlist.add(CustomizationCarFragment.newInstance());
            mlist.add(RiverVisitFragment.newInstance());

        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        /**
         * The count comes from TITLES, so TITLES and mlist must stay the same length; a longer
         * TITLES would make getItem throw IndexOutOfBoundsException.
         */
        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public Fragment getItem(int position) {
            return mlist.get(position);
        }
    }
}
