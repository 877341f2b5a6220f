/*
 * Shows a list of Education records, one row per record, with each row filled from the record's
 * period, education background and school. getView inflates school2_xml on every call and reads
 * the record at the row's position once for each text it sets.
 */
package com.android.android_superscholar.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.android_superscholar.R;
import com.android.android_superscholar.bean.Education;

import java.util.List;

public class MyListview3Adapter extends BaseAdapter {
	private List<Education> mlist;
	private Context mcontext;
	private LayoutInflater mInflater;

	public MyListview3Adapter(Context context, List<Education> list) {
		mcontext = context;
		mlist = list;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as its id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Replaces the inflater built in the constructor with a new one from the stored context
		// each time a row is drawn.
		mInflater = LayoutInflater.from(mcontext);
		// A new row view is inflated on every call, and convertView is not reused.
		View view = mInflater.inflate(R.layout.school2_xml, null);
		if (view != null) {
			TextView mperiod = (TextView) view.findViewById(R.id.school2_period);
			TextView meduBg = (TextView) view.findViewById(R.id.school2_eduBg);
			TextView mschool = (TextView) view.findViewById(R.id.school2_school);
			mperiod.setText(mlist.get(position).getPeriod());
			meduBg.setText(mlist.get(position).getEduBg());
			mschool.setText(mlist.get(position).getSchool());

		}

		return view;
	}

}
