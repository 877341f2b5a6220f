/*
 * Shows scheduled lessons in a list, each row holding the lesson time in Chinese wording, a
 * grade/subject/name line and an optional place.
 */
package com.android.android_superscholar.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.android_superscholar.R;
import com.android.android_superscholar.bean.DateSubject;
import com.android.android_superscholar.util.StringParseUtil;

import java.util.List;

public class ScheduleSubjectAdapter extends BaseAdapter {

	private List<DateSubject> list;
	private LayoutInflater inflater;
	public ScheduleSubjectAdapter() {
		
	}
	public ScheduleSubjectAdapter(Context content, List<DateSubject> list) {
		inflater = LayoutInflater.from(content);
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows.
		return list != null ? list.size() : 0;
	}

	@Override
	public DateSubject getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return getItem(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DateSubject dateSubject = getItem(position);
		ViewHolder viewHolder = null;
		// Rows are inflated once and their three text views cached in a ViewHolder on the tag for
		// reuse.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.schedule_item_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.timeTV = (TextView) convertView.findViewById(R.id.course_time_tv);
			viewHolder.subjectTV = (TextView)convertView.findViewById(R.id.course_grade_subject_name_tv);
			viewHolder.addressTV = (TextView)convertView.findViewById(R.id.course_address_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.timeTV.setText("时间："+StringParseUtil.toTimeStringInChinese(dateSubject.getWhen()));
		// Grade, subject and name are joined by single spaces after the label.
		viewHolder.subjectTV.setText("年级/科目/姓名："+dateSubject.getGrade()+" " +dateSubject.getSubject()+" "+dateSubject.getName());
		String address = dateSubject.getAddress();
		// An empty or null address clears the text, so a recycled row does not keep the previous
		// lesson's place.
		if (address != null && !address.equals("")) {
			viewHolder.addressTV.setText("地点："+address);
		} else {
			viewHolder.addressTV.setText("");
		}
		return convertView;
	}
	
	class ViewHolder {
		TextView timeTV;
		TextView subjectTV;
		TextView addressTV;
	}
	
	/**
	 * Replaces the backing list and redraws all rows.
	 */
	public void updateData(List<DateSubject> list) {
		this.list = list;
		notifyDataSetChanged();
	}

}
