/*
 * Shows the river-visit menu as a grid and opens one screen per tapped cell. The flow mirrors
 * CustomizationTransitFragment: onCreate loads the stored user, and the click handler builds one
 * intent per position, sending the order entry to login when no signed-in user is found. Unlike
 * the bus menu, the login check here tests only the user and the phone, not an auth token, and the
 * login flag is cruise_login.
 */
package com.pelbevo.wbus;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.zt.cbus.adapter.CustomListAdapter;
import com.zt.jhcz.ui.CruiseOrderListActivity;
import com.zt.jhcz.ui.PassengersNoticeActivity;
import com.zt.jhcz.ui.ShipDetailActivity;
import com.zt.jhcz.ui.ShipLineActivity;
import com.zt.jhcz.ui.ShipServiceActivity;
import com.zt.publicmodule.core.database.DatabaseHelper;
import com.zt.publicmodule.core.database.SettingPreference;
import com.zt.publicmodule.core.model.AccessCooperate;
import com.zt.publicmodule.core.model.User;
import com.zt.publicmodule.core.widget.LineGridView;
import com.zt.wbus.ui.LoginActivity;
import com.zt.wbus.ui.MyLifeWebViewActivity;

public class RiverVisitFragment extends Fragment {
    private LineGridView mLine;

    /**
     * Created in onCreate; the click handler reads it, so onCreate must run before any tap.
     */
    private SettingPreference settingsPreference;
    /**
     * Cached user, refreshed from settingsPreference when the order entry is tapped.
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
        View root = inflater.inflate(R.layout.river_visit, null);
        mLine = (LineGridView) root.findViewById(R.id.cruise_gridlist);
        // The adapter built with CRUISE fixes the item order. The positions in the switch below must
        // follow it.
        this.mLine.setAdapter(new CustomListAdapter(getActivity(), CustomListAdapter.CRUISE));
        mLine.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Stays null for positions the switch does not handle, such as 6 or above, so such
                // a tap opens nothing.
                Intent intent = null;
                switch (position) {
                    case 0: // 航线
                        intent = new Intent(getActivity(), ShipLineActivity.class);
                        break;
                    case 1:
                        intent = new Intent(getActivity(), ShipServiceActivity.class);
                        break;
                    case 2:
                        intent = new Intent(getActivity(), ShipDetailActivity.class);
                        break;
                    case 3: // 我的订单
                        // Reloaded on each tap so that a login finished since onCreate counts.
                        user = settingsPreference.getUser();
                        // For example, a stored user with a non-empty phone opens the order list
                        // even with no auth token, since only the user and the phone are checked.
                        if (user == null || user.getPhone().equals("")) {
                            intent = new Intent(getActivity(), LoginActivity.class);
                            intent.putExtra("flag", "cruise_login");
                            // Request code 1; the return skips the shared launch and transition at
                            // the end of the handler.
                            startActivityForResult(intent, 1);
                            return;
                        } else {
                            intent = new Intent(getActivity(), CruiseOrderListActivity.class);
                        }
                        break;
                    case 4: // 通告乘客
                        intent = new Intent(getActivity(), PassengersNoticeActivity.class);
                        // Passes type 2 here, where the bus menu passes 0 to its own notice
                        // screen.
                        intent.putExtra("type", 2);
                        break;
                    case 5:
                        // The contact entry is an AccessCooperate holding a name, a fixed address
                        // and an empty parameter, passed as the access extra to a web view
                        // activity, where the bus menu uses a dedicated contact screen.
                        AccessCooperate access = new AccessCooperate();
                        access.setName("联系我们");
                        access.setLink("http://dz.citybus.example/gjdz/jhcz/json/contactUs.do?");
                        access.setParam("");
                        intent = new Intent(getActivity(), MyLifeWebViewActivity.class);
                        intent.putExtra("access", access);
                        break;
                }
                if (intent != null) {
                    // overridePendingTransition must follow startActivity directly for the
                    // slide-and-fade to apply to this launch.
                    getActivity().startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_alpha_in,
                            R.anim.slide_alpha_out);
                }
            }
        });
        return root;
    }


    /**
     * Factory that attaches an empty argument Bundle; GoOutFragment constructs this class directly
     * instead.
     */
    public static RiverVisitFragment newInstance() {
        Bundle args = new Bundle();
        RiverVisitFragment fragment = new RiverVisitFragment();
        fragment.setArguments(args);
        return fragment;
    }

}
