/*
 * Binds each CommentInfo to a comment row showing the member's phone, a star rating, the text and
 * the creation time.
 */
package com.zt.jhcz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zt.jhcz.R;
import com.zt.publicmodule.core.model.CommentInfo;
import com.zt.wbus.adapter.XListAdapter;

/**
 * 航线点评列表: who, how many stars, what and when.
 */
public class CruiseCommentListAdapter extends XListAdapter<CommentInfo> {

	protected LayoutInflater inflater;

	public CruiseCommentListAdapter(Context context) {
		super(context);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused with every field rewritten, so nothing from another comment
		// remains; the views are looked up again on each bind.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_cruise_comment_item, null);
		}
		CommentInfo info = getData(position);
		((TextView) convertView.findViewById(R.id.comment_phone)).setText(info.getMemberPhone());
		((RatingBar) convertView.findViewById(R.id.comment_star)).setRating((float) info.getStar());
		((TextView) convertView.findViewById(R.id.comment_des)).setText(info.getDes());
		((TextView) convertView.findViewById(R.id.comment_time)).setText(info.getCreateTimes());
		return convertView;
	}
}
