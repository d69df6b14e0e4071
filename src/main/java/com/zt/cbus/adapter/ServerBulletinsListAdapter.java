/*
 * Lists service notices, with each row showing the notice's name as the title, its creation date
 * and its Android content text. getView inflates a row or reuses one through the ViewHolder in its
 * tag, then copies the three strings from the NoticeData at that position.
 */
package com.zt.cbus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zt.cbus.R;
import com.zt.publicmodule.core.model.NoticeData;

import java.util.List;

/**
 * 服务公告列表adapter
 */
public class ServerBulletinsListAdapter extends BaseAdapter {

	private Context mContext;
	private List<NoticeData> data;

	public ServerBulletinsListAdapter(Context context, List<NoticeData> data) {
		this.mContext = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Items and ids here are real: getItem returns the NoticeData itself and getItemId returns
		// its position.
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.adapter_serverbull_item, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView
					.findViewById(R.id.notice_title);
			holder.createTime = (TextView) convertView
					.findViewById(R.id.notice_date);
			holder.content = (TextView) convertView
					.findViewById(R.id.notice_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String title = data.get(position).getName();
		String createTime = data.get(position).getCreateDate();
		String content = data.get(position).getAndroidContent();
		// A null field skips setText, so a recycled row keeps the text it showed for its earlier
		// notice.
		if (title != null) {
			holder.title.setText(title);
		}
		if (createTime != null) {
			holder.createTime.setText(createTime);
		}
		if (content != null) {
			holder.content.setText(content);
		}

		return convertView;
	}

	class ViewHolder {
		public TextView title;
		public TextView createTime;
		public TextView content;
	}
}
