/*
 * Shows the customized-bus menu as a grid and turns each tapped cell into the launch of a screen.
 * onCreate loads the stored user from the settings database, and the click handler reloads that
 * user before the two entries that need a signed-in user, so a login made after the fragment was
 * created is seen. Positions 0 and 1 go to the login screen for a result when the user, phone or
 * auth token is missing. The other listed positions open their screen directly, and every launch
 * through the shared tail of the handler uses the same slide-and-fade transition.
 */
package com.pelbevo.wbus;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.zt.cbus.adapter.CustomListAdapter;
import com.zt.cbus.ui.CContactUsActivity;
import com.zt.cbus.ui.MessageBoardActivity;
import com.zt.cbus.ui.MyOrderActivity;
import com.zt.cbus.ui.NoticePassengersActivity;
import com.zt.cbus.ui.ScheduleListActivity;
import com.zt.cbus.ui.ServiceBulletinsActivity;
import com.zt.cbus.ui.TravelInvestActivity;
import com.zt.publicmodule.core.database.DatabaseHelper;
import com.zt.publicmodule.core.database.SettingPreference;
import com.zt.publicmodule.core.model.AccessCooperate;
import com.zt.publicmodule.core.model.User;
import com.zt.publicmodule.core.util.WbusPreferences;
import com.zt.publicmodule.core.widget.LineGridView;
import com.zt.wbus.ui.LoginActivity;

/**
 * 定制公交
 */
public class CustomizationTransitFragment extends Fragment {
    /**
     * Grid of menu cells; the click position it reports is what the switch in onCreateView
     * branches on.
     */
    private LineGridView mLine;

    /**
     * Built in onCreate, so the click handler set up in onCreateView relies on onCreate having run
     * first.
     */
    private SettingPreference settingsPreference;
    /**
     * Cached signed-in user, re-read from settingsPreference on each guarded click rather than
     * trusted from onCreate.
     */
    private User user;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settingsPreference = new SettingPreference(DatabaseHelper.getHelper(getActivity()));
        user = settingsPreference.getUser();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.customization_transit, null);
        mLine = (LineGridView) root.findViewById(R.id.custombus_gridlist);
        // The adapter built with CUSTOM fixes the item order. The positions in the switch below must
        // follow that order.
        this.mLine.setAdapter(new CustomListAdapter(getActivity(), CustomListAdapter.CUSTOM));
        mLine.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Stays null for any position the switch does not list, such as 7 or above, so the
                // launch block is skipped and that tap does nothing.
                Intent intent = null;
                switch (position) {
                    case 0: // 可预约班次
                        // Re-read here because the user may have signed in since onCreate, and a
                        // stale cached value would keep sending them to login.
                        user = settingsPreference.getUser();
                        // Login is required when any one of three holds: no stored user, an empty
                        // phone, or an empty auth token. For example, a stored user with a phone
                        // but no token still goes to login.
                        if (user == null || user.getPhone().equals("") || TextUtils.isEmpty(WbusPreferences.getInstance().getAuthtoken())) {
                            intent = new Intent(getActivity(), LoginActivity.class);
                            intent.putExtra("flag", "dz_login");
                            // Started for a result with request code 1 and the flag dz_login; the
                            // return below skips the shared launch and transition at the end of
                            // the handler.
                            startActivityForResult(intent, 1);
                            return;
                        } else {
                            intent = new Intent(getActivity(), ScheduleListActivity.class);
                        }
                        break;
                    case 1: // 我的订单
                        user = settingsPreference.getUser();
                        // Same three-part check as position 0, so the order list also needs a
                        // user, a phone and an auth token.
                        if (user == null || user.getPhone().equals("") || TextUtils.isEmpty(WbusPreferences.getInstance().getAuthtoken())) {
                            intent = new Intent(getActivity(), LoginActivity.class);
                            intent.putExtra("flag", "dz_login");
                            startActivityForResult(intent, 1);
                            return;
                        } else {
                            intent = new Intent(getActivity(), MyOrderActivity.class);
                        }
                        break;
                    case 2:
                        intent = new Intent(getActivity(), TravelInvestActivity.class);
                        break;
                    case 3: // 通告乘客
                        intent = new Intent(getActivity(), NoticePassengersActivity.class);
                        // Passes type 0 to the notice screen, where RiverVisitFragment passes 2 to
                        // its own notice screen.
                        intent.putExtra("type", 0);
                        break;
                    case 4: // 服务公告
                        intent = new Intent(getActivity(), ServiceBulletinsActivity.class);
                        break;
                    case 5:
                        // The contact page is described by an AccessCooperate holding a name, a
                        // fixed web address and an empty parameter, and it reaches the screen as
                        // the access extra.
                        AccessCooperate access = new AccessCooperate();
                        access.setName("联系我们");
                        access.setLink("http://dz.citybus.example/newjson/contactUs.do");
                        access.setParam("");
                        intent = new Intent(getActivity(), CContactUsActivity.class);
                        intent.putExtra("access", access);
                        break;
                    case 6:
                        intent = new Intent(getActivity(), MessageBoardActivity.class);
                        break;
                }
                // Each case that sets an intent ends here, and the transition is applied straight
                // after startActivity so it affects this launch.
                if (intent != null) {
                    getActivity().startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_alpha_in,
                            R.anim.slide_alpha_out);
                }

            }
        });
        return root;
    }


    /**
     * Factory that attaches an empty argument Bundle; the fragment reads no arguments, so it
     * behaves the same as the plain constructor GoOutFragment uses.
     */
    public static CustomizationTransitFragment newInstance() {
        Bundle args = new Bundle();
        CustomizationTransitFragment fragment = new CustomizationTransitFragment();
        fragment.setArguments(args);
        return fragment;
    }

}
