package com.zt.jhcz.adapter;

import android.content.Context;

import com.zt.publicmodule.core.model.PassengerDetailEntity;

import java.util.List;

/**
 * 游船乘客须知列表适配器: the same rows as the custom bus notice list.
 */
public class PassengersAdapter extends com.zt.cbus.adapter.PassengersAdapter {

	public PassengersAdapter(Context context, List<PassengerDetailEntity> data) {
		super(context, data);
	}
}
