/*
 * Lists the comments of a study-circle post, each row showing the commenter's head image and
 * nickname, an "@ target" part for replies, and the comment text. The backing list is held by
 * reference: updateList replaces it and delete removes one entry in place, and both then notify
 * the list view. Rows reuse inflated views through a ViewHolder in the view tag, and each bind
 * resets the images and the visibility of the reply part.
 */
package com.android.android_superscholar.adpter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.android_superscholar.R;
import com.android.android_superscholar.bean.CommentBean;
import com.android.android_superscholar.util.ImageUtil;
import com.android.android_superscholar.view.RoundCornerImageView;

import java.util.List;

public class StudyCircleCommentAdapter extends BaseAdapter {
	private Context context;
	private List<CommentBean> list;
	private LayoutInflater inflater;

	public StudyCircleCommentAdapter(Context context,
			List<CommentBean> listComment) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.list = listComment;
	}

	@Override
	public int getCount() {
		if (list == null) {
			return 0;
		} else {
			return list.size();
		}

	}

	/**
	 * Removes from the same list object the caller supplied, so the caller's list shrinks too; the
	 * position must be in range.
	 */
	public void delete(int position) {
		this.list.remove(position);
		notifyDataSetChanged();
	}

	@Override
	public CommentBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the comment's own id, so ids stay stable after delete shifts positions.
		return getItem(position).getId();
	}

	public void updateList(List<CommentBean> list) {
		// Logs the whole list through its toString.
		Log.i("xxxxxxxx", "come to update list: " + list);
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		CommentBean item = getItem(position);
		ViewHolder viewHolder = null;

		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.item_comment_listview_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.headCIV = (RoundCornerImageView) convertView
					.findViewById(R.id.comment_item_head_civ);
			viewHolder.fromCriticismTV = (TextView) convertView
					.findViewById(R.id.comment_item_criticism_tv);
			viewHolder.atTV = (TextView) convertView
					.findViewById(R.id.comment_item_at_tv);
			viewHolder.toCriticismTV = (TextView) convertView
					.findViewById(R.id.comment_item_pre_criticism_tv);
			viewHolder.contentTV = (TextView) convertView
					.findViewById(R.id.comment_item_content_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Reset on every bind because a recycled row keeps its previous settings.
		viewHolder.headCIV
				.setDefaultImageResId(R.drawable.xueba_backinfo_person);
		viewHolder.headCIV
				.setErrorImageResId(R.drawable.xueba_backinfo_person);

		// A null or empty URL clears any pending load and then shows the fixed head drawable.
		if (item.getHeadPic() != null && !item.getHeadPic().equals("")) {
			viewHolder.headCIV.setImageUrl(item.getHeadPic(),
					ImageUtil.getDoubleCacheLruImageLoader(context));
		} else {
			viewHolder.headCIV.setImageUrl(null,
					ImageUtil.getDoubleCacheLruImageLoader(context));
			viewHolder.headCIV
					.setImageResource(R.drawable.xueba_backinfo_person);
		}

		viewHolder.fromCriticismTV.setText(item.getNickName());

		// A reply user id of 0 marks a plain comment; both the "@" and target views are set
		// explicitly in each branch because a recycled row may carry the other state.
		if (item.getReplyUserId() != 0) {
			viewHolder.atTV.setVisibility(View.VISIBLE);
			viewHolder.toCriticismTV.setVisibility(View.VISIBLE);
			viewHolder.toCriticismTV.setText(item.getReplyUserNickname());
		} else {
			// GONE rather than INVISIBLE so the hidden part takes no room in the row.
			viewHolder.atTV.setVisibility(View.GONE);
			viewHolder.toCriticismTV.setVisibility(View.GONE);
		}
		viewHolder.contentTV.setText(item.getContentText());
		return convertView;
	}

	class ViewHolder {
		private RoundCornerImageView headCIV;
		private TextView fromCriticismTV; // 评论者昵称
		private TextView atTV; // @
		private TextView toCriticismTV; // 被@的人昵称
		private TextView contentTV; // 评论内容
	}
}
