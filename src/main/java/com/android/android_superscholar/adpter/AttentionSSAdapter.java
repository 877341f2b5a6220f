/*
 * Feeds a ListView with one row per scholar summary bean. The count and items come from the held
 * list, and the row id is the user id. getView fills recycled rows through a ViewHolder kept in
 * the view's tag, and head pictures load through the image loader taken once from ImageUtil in the
 * constructor. updateList swaps in a new list and redraws. Distances are shown in whole metres up
 * to 1000 and in kilometres with one decimal above that.
 */
package com.android.android_superscholar.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.android_superscholar.R;
import com.android.android_superscholar.config.AppConfig;
import com.android.android_superscholar.resultbean.SimpleSSResultBean;
import com.android.android_superscholar.util.ImageUtil;
import com.android.android_superscholar.util.LocationUtil;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.text.NumberFormat;
import java.util.List;

public class AttentionSSAdapter extends BaseAdapter{
	private List<SimpleSSResultBean> list;
	private LayoutInflater inflater;
	private Context context;
	private ImageLoader imageLoader;
	public AttentionSSAdapter(Context context, List<SimpleSSResultBean> list){
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
		imageLoader = ImageUtil.getDoubleCacheLruImageLoader(context);
	}
	@Override
	public int getCount() {
		// A null list counts as empty, so the view shows no rows instead of failing.
		return list == null ? 0 : list.size();
	}

	@Override
	public SimpleSSResultBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the user id, so the same user appearing twice gives two rows with one id.
		return getItem(position).getUserId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SimpleSSResultBean superScholar = getItem(position);
		ViewHolder viewHolder = null;
		// A fresh row is inflated without a parent, and its child views are looked up once and
		// cached in the holder; a recycled row reuses the holder from its tag.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.fragment_left_attention_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.nameTV = (TextView) convertView.findViewById(R.id.fss_name_tv);
			viewHolder.followTV = (TextView) convertView.findViewById(R.id.fss_follows_tv);
			viewHolder.schoolTV = (TextView) convertView.findViewById(R.id.fss_school_tv);
			viewHolder.distanceTV = (TextView) convertView.findViewById(R.id.fss_distancce_tv);
			viewHolder.headIM = (NetworkImageView) convertView.findViewById(R.id.fss_head_image_iv);
			viewHolder.priceRangeTV = (TextView) convertView.findViewById(R.id.fss_price_range_tv);
			viewHolder.priceTV  = (TextView) convertView.findViewById(R.id.fss_price_tv);
			viewHolder.eduBgTV = (TextView) convertView.findViewById(R.id.fss_education_bg_tv);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.nameTV.setText(superScholar.getName());
		viewHolder.followTV.setText(" " + superScholar.getFollow());
		viewHolder.priceRangeTV.setText(superScholar.getAddress());
		String distanceArrivalTip = getDistanceStr(superScholar.getDistance());
		viewHolder.distanceTV.setText(distanceArrivalTip);
		// The default and error images are set again on every bind. A null URL makes the
		// NetworkImageView drop any earlier request and show the default image, so a recycled row
		// does not keep another user's picture.
		viewHolder.headIM.setDefaultImageResId(R.drawable.xueba_img_man);
		viewHolder.headIM.setErrorImageResId(R.drawable.xueba_img_man);;
		if(superScholar.getHeadPic() != null)viewHolder.headIM.setImageUrl(superScholar.getHeadPic(), imageLoader);
		else viewHolder.headIM.setImageUrl(null, imageLoader);
		viewHolder.schoolTV.setText(superScholar.getSchool() + " " + "\u25CF" + " " + superScholar.getName());
		viewHolder.priceTV.setText(superScholar.getSubjectInfo());
		viewHolder.eduBgTV.setText(superScholar.getGrade());
		return convertView;
	}
	/**
	 * Example: 1234.0 becomes 1.234, and NumberFormat fixes it to exactly one decimal, giving
	 * "1.2km". The value 999.9 is cast to int and gives "999m", and exactly 1000 stays in metres.
	 * The number format follows the device locale, so the decimal mark may be a comma.
	 */
	private String getDistanceStr(double distance){
		String distanceStr = "";
		if(distance > 1000){
			distance /= 1000;
			NumberFormat nf = NumberFormat.getNumberInstance();
			nf.setMaximumFractionDigits(1);//控制保留小数点后几位，1：表示保留一位小数
			nf.setMinimumFractionDigits(1);//1：表示最少保留一位小数
			distanceStr = nf.format(distance) + "km";
		}else{
			distanceStr = (int) distance + "m";
		}
		return distanceStr;
	}
	/**
	 * Uses the same formatting, but first computes the distance from a "lat,lng" string to
	 * AppConfig.realTimeLocation. Without a current location, the second point stays at 0,0. A
	 * string with no comma throws ArrayIndexOutOfBoundsException, and a non-numeric part throws
	 * NumberFormatException.
	 */
	private String getDistanceStr(String location){
		String distanceStr = "";
		String[] latLng = location.split(",");
		double latitude = Double.valueOf(latLng[0]);
		double longitude = Double.valueOf(latLng[1]);
		double latitude1 = 0, longitude1 = 0;
		if(AppConfig.realTimeLocation != null){
			latitude1 = AppConfig.realTimeLocation.getLatitude();
			longitude1 = AppConfig.realTimeLocation.getLongitude();
		}
		double distance = LocationUtil.computeDistance(latitude, longitude, latitude1, longitude1);;
		if(distance > 1000){
			distance /= 1000;
			NumberFormat nf = NumberFormat.getNumberInstance();
			nf.setMaximumFractionDigits(1);//控制保留小数点后几位，1：表示保留一位小数
			nf.setMinimumFractionDigits(1);//1：表示最少保留一位小数
			distanceStr = nf.format(distance) + "km";
		}else{
			distanceStr = (int) distance + "m";
		}
		return distanceStr;
	}
	/**
	 * Replaces the list reference and redraws. Like any adapter change, it must run on the UI
	 * thread.
	 */
	public void updateList(List<SimpleSSResultBean> list){
		this.list = list;
		this.notifyDataSetChanged();
	}
	/**
	 * Caches a row's child views so binding a recycled row needs no findViewById calls.
	 */
	class ViewHolder{
		TextView nameTV;
		TextView followTV;
		TextView schoolTV;
		TextView distanceTV;
		NetworkImageView headIM;
		TextView priceRangeTV;
		TextView priceTV;
		TextView eduBgTV;
	}
}
