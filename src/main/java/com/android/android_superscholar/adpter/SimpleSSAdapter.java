/*
 * Backs a list view with one row per SimpleSSResultBean, holding the caller's list by reference
 * until updateList swaps it and triggers a redraw. getView inflates a row only when no recycled
 * view is offered and keeps its child views in a ViewHolder stored as the view's tag. Each bind
 * then refills every field, since a recycled row still shows the previous item. All head images go
 * through the one ImageLoader built in the constructor. Distances arrive in meters and are shown
 * as kilometers by getDistanceStr.
 */
package com.android.android_superscholar.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.android_superscholar.R;
import com.android.android_superscholar.resultbean.SimpleSSResultBean;
import com.android.android_superscholar.util.ImageUtil;
import com.android.android_superscholar.view.RoundCornerImageView;
import com.android.volley.toolbox.ImageLoader;

import java.text.NumberFormat;
import java.util.List;

public class SimpleSSAdapter extends BaseAdapter {
	private List<SimpleSSResultBean> list;
	private Context context;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;

	public SimpleSSAdapter(Context context,
			List<SimpleSSResultBean> searchResultBean) {
		super();
		this.context = context;
		this.list = searchResultBean;
		inflater = LayoutInflater.from(context);
		// Built once here and reused for every row, so all bindings share one image cache.
		imageLoader = ImageUtil.getDoubleCacheLruImageLoader(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view asks for no rows and getItem is never
		// reached.
		if (this.list != null) {
			return list.size();
		} else {
			return 0;
		}

	}

	@Override
	public SimpleSSResultBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the user's id, so two rows for the same user report the same id.
		return getItem(position).getUserId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SimpleSSResultBean ssrb = getItem(position);
		ViewHolder viewHolder = null;
		// Only views inflated here carry a ViewHolder tag, so the cast in the else branch depends
		// on this adapter being the only source of recycled rows.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.fragment_find_super_scholar_unit_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.nameTV = (TextView) convertView
					.findViewById(R.id.fss_name_tv);
			viewHolder.sexIV = (ImageView) convertView
					.findViewById(R.id.fss_detail_name_sex_tv);
			viewHolder.followTV = (TextView) convertView
					.findViewById(R.id.fss_follows_tv);
			viewHolder.schoolTV = (TextView) convertView
					.findViewById(R.id.fss_school_tv);
			viewHolder.distanceTV = (TextView) convertView
					.findViewById(R.id.fss_distancce_tv);
			viewHolder.headIM = (RoundCornerImageView) convertView
					.findViewById(R.id.fss_head_image_iv);
			viewHolder.priceRangeTV = (TextView) convertView
					.findViewById(R.id.fss_price_range_tv);
			viewHolder.priceTV = (TextView) convertView
					.findViewById(R.id.fss_price_tv);
			viewHolder.eduBgTV = (TextView) convertView
					.findViewById(R.id.fss_education_bg_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.nameTV.setText(ssrb.getName());

		String sex = ssrb.getSex();
		// A null sex falls back to the male icon, and any value other than "男", including an empty
		// string, shows the female icon.
		if (sex != null) {
			if (sex.equals("男")) {
				viewHolder.sexIV.setImageResource(R.drawable.xueba_sex_man);
			} else {
				viewHolder.sexIV.setImageResource(R.drawable.xueba_sex_woman);
			}
		} else {
			viewHolder.sexIV.setImageResource(R.drawable.xueba_sex_man);
		}

		viewHolder.followTV.setText(" " + ssrb.getFollow() + "");
		// The view named for a price range actually shows the address.
		viewHolder.priceRangeTV.setText(ssrb.getAddress());

		String distanceStr = getDistanceStr(ssrb.getDistance());
		viewHolder.distanceTV.setText(distanceStr);
		// Default and error images are set on every bind because the holder may come from a
		// recycled row.
		viewHolder.headIM.setDefaultImageResId(R.drawable.xueba_backinfo_person);
		viewHolder.headIM.setErrorImageResId(R.drawable.xueba_backinfo_person);
		if (ssrb.getHeadPic() != null) {
			viewHolder.headIM.setImageUrl(ssrb.getHeadPic(), imageLoader);
		} else {
			// A null URL drops any load still pending from the row's previous item before the
			// fixed drawable is set.
			viewHolder.headIM.setImageUrl(null, imageLoader);
			viewHolder.headIM.setImageResource(R.drawable.xueba_img_man);
		}
		viewHolder.schoolTV.setText(ssrb.getSchool());
		viewHolder.priceTV.setText(ssrb.getSubjectInfo());
		viewHolder.eduBgTV.setText(ssrb.getGrade());
		return convertView;
	}

	class ViewHolder {
		TextView nameTV;
		ImageView sexIV;
		TextView followTV;
		TextView schoolTV;
		TextView distanceTV;
		RoundCornerImageView headIM;
		TextView priceRangeTV;
		TextView priceTV;
		TextView eduBgTV;
	}

	/**
	 * Converts meters to km and formats for the default locale, with two fixed decimals below 100
	 * km and none from 100 up, e.g. 1234 m gives "1.23km" and 150000 m gives "150km".
	 */
	private String getDistanceStr(double distance) {
		// 米转换为千米
		distance = (distance / 1000);

		NumberFormat nf = NumberFormat.getNumberInstance();

		if (distance < 100) {
			nf.setMaximumFractionDigits(2);
			nf.setMinimumFractionDigits(2);
		} else {
			nf.setMaximumFractionDigits(0);
		}

		return nf.format(distance) + "km";
	}

	/**
	 * Replaces the list reference rather than copying it, so later changes to the caller's list
	 * show up on the next redraw.
	 */
	public void updateList(List<SimpleSSResultBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}
}
