/*
 * Shows the custom car service grid and opens a screen for the tapped position. Booking (0) and
 * orders (1) need a stored user with a phone number; otherwise LoginActivity starts for a result,
 * with a flag naming the action. Positions 2, 4 and 5 open the list, passenger notice and bulletin
 * screens, and 3 opens a contact page in MyLifeWebViewActivity. Screens started directly get the
 * slide transition. newInstance is the factory CustomBusFragment's pager uses.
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
import com.zt.dbus.ui.NoticePassengersActivity;
import com.zt.dbus.ui.OrderListActivity;
import com.zt.cbus.ui.ServiceBulletinsActivity;
import com.zt.dbus.ui.SpecialBookActivity;
import com.zt.dbus.ui.SpecialListActivity;
import com.zt.publicmodule.core.database.DatabaseHelper;
import com.zt.publicmodule.core.database.SettingPreference;
import com.zt.publicmodule.core.model.AccessCooperate;
import com.zt.publicmodule.core.model.User;
import com.zt.publicmodule.core.widget.LineGridView;
import com.zt.wbus.ui.LoginActivity;
import com.zt.wbus.ui.MyLifeWebViewActivity;

public class CustomizationCarFragment extends Fragment {

    private SettingPreference settingsPreference;
    private User user;
    private LineGridView mLine;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the DatabaseHelper obtained from getActivity(), so the fragment must be attached to
        // an activity.
        settingsPreference = new SettingPreference(DatabaseHelper.getHelper(getActivity()));
        user = settingsPreference.getUser();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null parent, so layout params on the root view are ignored and nothing
        // is attached here.
        View view = inflater.inflate(R.layout.customization_car, null);
        mLine = (LineGridView) view.findViewById(R.id.specialcar_gridlist);
        mLine.setAdapter(new CustomListAdapter(getActivity(), CustomListAdapter.SPECIAL_CAR));
        mLine.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = null;
                switch (i) {
                    case 0:// 预约包车
                        // The user is re-read on each tap, so a login completed after onCreate
                        // counts.
                        user = settingsPreference.getUser();
                        // No user or an empty phone means not logged in.
                        if (user == null || user.getPhone().equals("")) {
                            Intent intent1 = new Intent(getActivity(), LoginActivity.class);
                            intent1.putExtra("flag", "special_book");
                            // Uses request code 1 with the flag; intent stays null, so no
                            // transition runs.
                            startActivityForResult(intent1, 1);
                        } else {
                            intent = new Intent(getActivity(), SpecialBookActivity.class);
                        }
                        break;

                    case 1:// 包车订单分类
                        user = settingsPreference.getUser();
                        if (user == null || user.getPhone().equals("")) {
                            Intent intent1 = new Intent(getActivity(), LoginActivity.class);
                            intent1.putExtra("flag", "special_order");
                            startActivityForResult(intent1, 1);
                        } else {
                            intent = new Intent(getActivity(), OrderListActivity.class);
                        }
                        break;
                    case 2:// 发布换乘信息
                        intent = new Intent(getActivity(), SpecialListActivity.class);
                        break;
                    case 3:// 联系我们
                        AccessCooperate access = new AccessCooperate();
                        access.setName("联系我们");
                        access.setLink("http://dz.wbus.cn/dzzcjson/contactUsInfo.do?");
                        access.setParam("");
                        intent = new Intent(getActivity(), MyLifeWebViewActivity.class);
                        intent.putExtra("access", access);
                        break;

                    case 4:
                        intent = new Intent(getActivity(), NoticePassengersActivity.class);
                        // Passes type as the int 1 to NoticePassengersActivity.
                        intent.putExtra("type", 1);
                        break;
                    case 5:
                        intent = new Intent(getActivity(), ServiceBulletinsActivity.class);
                        break;
                    default:
                        break;
                }

                // Only screens started directly get the slide animation.
                if (intent != null) {
                    getActivity().startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_alpha_in,
                            R.anim.slide_alpha_out);
                }
            }
        });
        return view;

    }
    public static CustomizationCarFragment newInstance( ){
        // Sets an empty arguments bundle; the fragment reads no arguments.
        Bundle args = new Bundle();
        CustomizationCarFragment fragment = new CustomizationCarFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
