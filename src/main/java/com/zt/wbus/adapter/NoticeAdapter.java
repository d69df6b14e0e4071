/*
 * Builds notice rows on top of XListAdapter, which holds the data. getView reads each notice
 * through getData and fills three text fields, keeping their views in a holder in the row's tag.
 */
package com.zt.wbus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zt.publicmodule.core.model.Notice;
import com.zt.wbus.R;

/**
 * Notice rows for NoticeActivity: topic, publish date and the short text of each notice.
 */
public class NoticeAdapter extends XListAdapter<Notice> {

	protected LayoutInflater inflater;

	public NoticeAdapter(Context context) {
		super(context);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The notice is read through XListAdapter's getData before the row is set up.
		Notice notice = getData(position);
		// The row is inflated only when there is no view to reuse. A recycled row brings its
		// holder back through getTag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_notice_item, null);
			holder = new ViewHolder();
			holder.topic = (TextView) convertView.findViewById(R.id.notice_topic);
			holder.publishDate = (TextView) convertView.findViewById(R.id.notice_publish_date);
			holder.simpleText = (TextView) convertView.findViewById(R.id.notice_simple_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// All three fields are set on every call, so a recycled row never keeps text from its
		// earlier notice.
		holder.topic.setText(notice.getTopic());
		holder.publishDate.setText(notice.getPublishDate());
		holder.simpleText.setText(notice.getSimpleText());
		return convertView;
	}

	class ViewHolder {
		TextView topic;
		TextView publishDate;
		TextView simpleText;
	}
}
