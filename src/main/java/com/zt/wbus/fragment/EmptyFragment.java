/*
 * A fragment with no view or behavior of its own beyond what BaseFragment provides.
 */
package com.zt.wbus.fragment;

import android.os.Bundle;

/**
 * 空白页的Fragment
 */
public class EmptyFragment extends BaseFragment {

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

}
