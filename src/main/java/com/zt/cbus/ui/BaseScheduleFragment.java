/*
 * Base fragment for schedule screens that adds a public loadNum counter, starting at 0, and can
 * set the inherited titleName.
 */
package com.zt.cbus.ui;

import android.annotation.SuppressLint;

import com.zt.wbus.fragment.BaseFragment;

@SuppressLint("ValidFragment")
public class BaseScheduleFragment extends BaseFragment {
    public int loadNum = 0;

    public BaseScheduleFragment() {

    }

    public BaseScheduleFragment(String titleName) {
        this.titleName = titleName;
    }

}
