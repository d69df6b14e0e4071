/*
 * Renders message board entries as rows of user name, date, message text and an optional reply
 * block. The entries come by position from the XListAdapter base through getData. Rows are
 * recycled through a ViewHolder kept in the view tag. The reply block appears only when the entry
 * has non-empty reply text.
 */
package com.zt.cbus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zt.cbus.R;
import com.zt.publicmodule.core.model.MessageBoardEntity;
import com.zt.publicmodule.core.util.ValidateUtils;
import com.zt.wbus.adapter.XListAdapter;

public class MessageBoardAdapter extends XListAdapter<MessageBoardEntity>{
	
	/**
	 * Created once from the constructor's context and used for every new row.
	 */
	protected LayoutInflater inflater;
	
	public MessageBoardAdapter(Context context) {
		super(context);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		// The entity is fetched before the view is prepared, so the position must be valid for the
		// base adapter's data.
		MessageBoardEntity messageBoard = getData(position);

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_message_board_item, null);

			holder = new ViewHolder();
			holder.userName = (TextView) convertView.findViewById(R.id.user_name);
			holder.messageDate = (TextView) convertView.findViewById(R.id.message_date);
			holder.messageContent = (TextView) convertView.findViewById(R.id.message_content);
			holder.replyContent = (TextView) convertView.findViewById(R.id.reply_content);
			holder.replyLayout = (LinearLayout) convertView.findViewById(R.id.reply_layout);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.userName.setText(messageBoard.getUserName());
		holder.messageDate.setText(messageBoard.getMessageDate());
		holder.messageContent.setText(messageBoard.getMessageContent());
		// Visibility is reset in both branches, since a recycled row may have shown a reply
		// before.
		if (ValidateUtils.isNotEmpty(messageBoard.getReplyContent())) {// 判断回复内容是否为空进行赋值
			holder.replyLayout.setVisibility(View.VISIBLE);
			holder.replyContent.setText(messageBoard.getReplyContent());
		} else {
			holder.replyLayout.setVisibility(View.GONE);
		}

		return convertView;
	}
	
	class ViewHolder {
		public TextView userName;
		public TextView messageDate;
		public TextView messageContent;
		public TextView replyContent;
		public LinearLayout replyLayout;
	}

}
