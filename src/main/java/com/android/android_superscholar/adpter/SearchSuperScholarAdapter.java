/*
 * Lists tutors returned by a search, binding name, a star grade under a follow label, address,
 * school, education background, head picture, the first favourite subject with its price, and the
 * distance from the device. getDistanceStr works out the distance from the tutor's comma-separated
 * location string and the current position held in AppConfig.realTimeLocation.
 */
package com.android.android_superscholar.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.android_superscholar.R;
import com.android.android_superscholar.bean.SuperScholar;
import com.android.android_superscholar.config.AppConfig;
import com.android.android_superscholar.util.ImageUtil;
import com.android.android_superscholar.util.LocationUtil;
import com.android.android_superscholar.view.RoundCornerImageView;
import com.android.volley.toolbox.ImageLoader;

import java.text.NumberFormat;
import java.util.List;

public class SearchSuperScholarAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	/**
	 * One image loader is fetched at construction and shared by every row's head picture.
	 */
	private ImageLoader imageLoader;
	private List<SuperScholar> list;

	public SearchSuperScholarAdapter(Context context, List<SuperScholar> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
		imageLoader = ImageUtil.getDoubleCacheLruImageLoader(context);
	}

	@Override
	public int getCount() {
		// Unlike the other adapters, this one has no null check, so the list must never be null.
		return list.size();
	}

	@Override
	public SuperScholar getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are the tutor's user ids.
		return list.get(position).getUser().getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SuperScholar scholar = getItem(position);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.fragment_find_super_scholar_unit_layout, null);
			holder = new ViewHolder();
			holder.nameTV = (TextView) convertView
					.findViewById(R.id.fss_name_tv);
			holder.followTV = (TextView) convertView
					.findViewById(R.id.fss_follows_tv);
			holder.addressTV = (TextView) convertView
					.findViewById(R.id.fss_address_tv);
			holder.distanceTV = (TextView) convertView
					.findViewById(R.id.fss_distancce_tv);
			holder.fss_head_image_iv = (RoundCornerImageView) convertView
					.findViewById(R.id.fss_head_image_iv);
			holder.schoolTV = (TextView) convertView
					.findViewById(R.id.fss_school_tv);
			holder.priceTV = (TextView) convertView
					.findViewById(R.id.fss_price_tv);

			holder.eduBgTV = (TextView) convertView
					.findViewById(R.id.fss_education_bg_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.nameTV.setText(scholar.getUser().getNickname());
		holder.followTV.setText("关注: "+scholar.getTeacher().getStarGrade());
		holder.addressTV.setText(scholar.getUser().getSchAddr());
		String distanceString = getDistanceStr(scholar.getUser().getLocation());

		holder.distanceTV.setText(distanceString);
		holder.fss_head_image_iv.setDefaultImageResId(R.drawable.xueba_img_none);
		holder.fss_head_image_iv.setErrorImageResId(R.drawable.xueba_img_none);
		// A null URL is passed through so a recycled row does not keep the previous tutor's
		// picture request.
		if (scholar.getUser().getHeadPic() != null) {
			holder.fss_head_image_iv.setImageUrl(scholar.getUser()
					.getHeadPic(), imageLoader);
		} else {
			holder.fss_head_image_iv.setImageUrl(null, imageLoader);
		}
		holder.schoolTV.setText(scholar.getUser().getSchool());
		// Shows only the first favourite subject as "subject: price", so every tutor needs at
		// least one favourite subject.
		holder.priceTV.setText(String.valueOf(
				scholar.getFavoritSubjects().get(0).getSubject()+": "+ 
				scholar.getFavoritSubjects().get(0).getPrice()));
		holder.eduBgTV.setText(scholar.getUser().getEduBg());

		return convertView;
	}

	class ViewHolder {
		TextView nameTV;
		TextView followTV;
		TextView addressTV;
		TextView distanceTV;
		RoundCornerImageView fss_head_image_iv;
		TextView priceTV;
		TextView schoolTV;
		TextView eduBgTV;
	}

	/**
	 * 这个SuperScholar距离我到底有多远
	 */
	private String getDistanceStr(String location) {
		// The location must be "latitude,longitude" with two numeric parts; fewer parts or text
		// that is not a number throws.
		String loc[] = location.split(",");
		double lat_1 = Double.valueOf(loc[0]);
		double lon_1 = Double.valueOf(loc[1]);
		// Without a current position, the device side of the calculation stays at 0,0.
		double lat_2 = 0;
		double lon_2 = 0;
		if (AppConfig.realTimeLocation != null) {
			lat_2 = AppConfig.realTimeLocation.getLatitude();
			lon_2 = AppConfig.realTimeLocation.getLongitude();
		}

		double distance = LocationUtil.computeDistance(lat_1, lon_1, lat_2,
				lon_2);
		String distanceStr = "";
		// Beyond 1000 the distance is shown in km with exactly one decimal; for example 2360
		// becomes "2.4km". Otherwise it is truncated to whole metres, so 850.7 shows as "850m" and
		// exactly 1000 shows as "1000m".
		if (distance > 1000) {
			distance = distance / 1000;
			NumberFormat nf = NumberFormat.getNumberInstance();
			nf.setMaximumFractionDigits(1);
			nf.setMinimumFractionDigits(1);
			distanceStr = nf.format(distance) + "km";
		} else {
			distanceStr = (int) distance + "m";
		}
		return distanceStr;
	}

	/**
	 * Replaces the backing list and redraws; the new list must not be null.
	 */
	public void updateList(List<SuperScholar> list) {
		this.list = list;
		notifyDataSetChanged();
	}
}
