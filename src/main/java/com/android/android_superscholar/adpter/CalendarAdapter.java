/*
 * Feeds a list of DateInfo day cells to the calendar grid. The first time a cell is drawn, getView
 * builds it in code: a 46dp-high vertical layout holding a 32dp day number and a 5dp dot. The two
 * child views are kept in a ViewHolder tag so recycled cells can reuse them. The selected index is
 * set from outside and is only read when cells are drawn, and udpateData swaps the list and
 * redraws the grid.
 */
package com.android.android_superscholar.adpter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.android_superscholar.bean.DateInfo;

import java.util.List;

/**
 * 课程表日历（GridView，7列）的适配器。Each cell shows the day of month, grey outside the shown
 * month; the selected day has a filled circle, and a day with lessons has a dot below its number.
 * The cell views are built in code.
 */
public class CalendarAdapter extends BaseAdapter {

	private static final int COLOR_THIS_MONTH = 0xff333333;
	private static final int COLOR_OTHER_MONTH = 0xffbbbbbb;
	private static final int COLOR_MARK = 0xffff4500; // orangered

	private Context context;
	/**
	 * May be null; getCount then reports no cells.
	 */
	private List<DateInfo> list;
	/**
	 * 选中的格子位置，-1为不选中
	 */
	private int selectedPosition = -1;

	public CalendarAdapter(Fragment fragment, List<DateInfo> list) {
		// Only the fragment's activity is kept, as the context for building views and reading
		// display density, so the fragment must be attached when the adapter is made.
		this.context = fragment.getActivity();
		this.list = list;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public DateInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled cell keeps its layout and holder; only the text, colours, background and dot
		// below are set again for each position.
		if (convertView == null) {
			holder = new ViewHolder();
			LinearLayout cell = new LinearLayout(context);
			cell.setOrientation(LinearLayout.VERTICAL);
			cell.setGravity(Gravity.CENTER);
			cell.setLayoutParams(new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, dp(46)));

			holder.dayTV = new TextView(context);
			holder.dayTV.setGravity(Gravity.CENTER);
			holder.dayTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			cell.addView(holder.dayTV, new LinearLayout.LayoutParams(dp(32), dp(32)));

			holder.classMark = new View(context);
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			dot.setColor(COLOR_MARK);
			holder.classMark.setBackground(dot);
			LinearLayout.LayoutParams markParams = new LinearLayout.LayoutParams(dp(5), dp(5));
			markParams.topMargin = dp(2);
			cell.addView(holder.classMark, markParams);

			convertView = cell;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		DateInfo dateInfo = getItem(position);
		holder.dayTV.setText(String.valueOf(dateInfo.getDate()));
		// Both branches set the background and text colour, because a recycled cell may have been
		// the selected one.
		if (position == selectedPosition) {
			GradientDrawable circle = new GradientDrawable();
			circle.setShape(GradientDrawable.OVAL);
			circle.setColor(COLOR_MARK);
			holder.dayTV.setBackground(circle);
			holder.dayTV.setTextColor(Color.WHITE);
		} else {
			holder.dayTV.setBackground(null);
			holder.dayTV.setTextColor(dateInfo.isThisMonth() ? COLOR_THIS_MONTH : COLOR_OTHER_MONTH);
		}
		// 有课的日子显示小圆点
		holder.classMark.setVisibility(dateInfo.isHasClass() ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}

	private int dp(int value) {
		// Converts dp to pixels for this screen; at density 2.0, dp(46) gives 92 and dp(5) gives
		// 10, and the cast drops any fraction.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				context.getResources().getDisplayMetrics());
	}

	public void setSelectedPosition(int position) {
		// Only stores the index; the grid shows the new selection when it next redraws, as after
		// udpateData or notifyDataSetChanged.
		this.selectedPosition = position;
	}

	/**
	 * 更新日历数据并刷新
	 */
	public void udpateData(List<DateInfo> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public List<DateInfo> getList() {
		return list;
	}

	class ViewHolder {
		TextView dayTV;
		View classMark;
	}
}
