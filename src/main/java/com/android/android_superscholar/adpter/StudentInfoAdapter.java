/*
 * Shows the liked-students list: each row has name, sex icon, round head image, school and one
 * line joining distance and last-login text. Rows reuse inflated views through a ViewHolder kept
 * in the view tag. updateList swaps the backing list and redraws, and a null list counts as zero
 * rows. Each bind resets every field so recycled rows don't keep old data.
 */
package com.android.android_superscholar.adpter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.android_superscholar.R;
import com.android.android_superscholar.bean.LikeStudent;
import com.android.android_superscholar.util.ImageUtil;
import com.android.android_superscholar.util.UserUtil;
import com.android.android_superscholar.view.RoundCornerImageView;

import java.util.List;

/**
 * 喜欢的同学
 *
 */
public class StudentInfoAdapter extends BaseAdapter {
	
	//资源包
	private Resources resources;
	//上下文
	private Context context;
	
	//加载布局
	private LayoutInflater inflater;
	
	//喜欢同学的集合
	private List<LikeStudent> list;
	

	public StudentInfoAdapter(Context context, List<LikeStudent> list) {
		super();
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.list = list;
		this.resources=context.getResources();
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
	 * Keeps the caller's list by reference and asks the list view to redraw.
	 */
	public void updateList(List<LikeStudent> list) {
		this.list  = list;
		notifyDataSetChanged();
	}
	
	@Override
	public LikeStudent getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
        return 0;
	}

	/**
	 * TargetApi only silences lint about API 17 calls; it adds no runtime version check.
	 */
	@TargetApi(17)
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LikeStudent item = getItem(position);
		ViewHolder viewHolder = null;
		
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_weakhome_student_layouot, null);
			viewHolder = new ViewHolder();
			viewHolder.nameTV = (TextView) convertView.findViewById(R.id.weakhome_student_name_tv);
			viewHolder.sexIV = (ImageView) convertView.findViewById(R.id.fss_detail_name_sex_tv);
			viewHolder.headCIV = (RoundCornerImageView) convertView.findViewById(R.id.weakhome_student_head_civ);
			viewHolder.schoolTV = (TextView) convertView.findViewById(R.id.weakhome_student_school_tv);
			viewHolder.distLoginDateTV = (TextView) convertView.findViewById(R.id.weakhome_student_distance_logindate_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		viewHolder.nameTV.setText(item.getName());
		String sex = item.getSex();

		// A null sex shows the male icon, and any value other than "男" shows the female one.
		if(sex!=null){
			if (sex.equals("男")) {
				viewHolder.sexIV.setImageResource(R.drawable.xueba_sex_man);
			} else {
				viewHolder.sexIV.setImageResource(R.drawable.xueba_sex_woman);
			}
		}else{
			viewHolder.sexIV.setImageResource(R.drawable.xueba_sex_man);
		}
		
		viewHolder.headCIV.setErrorImageResId(R.drawable.xueba_backinfo_person);
		viewHolder.headCIV.setDefaultImageResId(R.drawable.xueba_backinfo_person);
		
		// Null and empty URLs both take the else branch, and passing null there cancels a load
		// left over from a recycled row.
		if (item.getHeadPic()!=null&&!item.getHeadPic().equals("")) {
			// The loader is fetched from ImageUtil on each bind instead of being kept in a field.
			viewHolder.headCIV.setImageUrl(item.getHeadPic(), ImageUtil.getDoubleCacheLruImageLoader(context));
		} else {
			viewHolder.headCIV.setImageUrl(null, ImageUtil.getDoubleCacheLruImageLoader(context));
		}
		
		viewHolder.schoolTV.setText(item.getSchool());
	
		// UserUtil turns the stored login date into the text shown after the separator.
		String logintime = UserUtil.getPostGapTimeText2(item.getLoginDate());

		// The distance is printed exactly as stored, with no unit conversion or rounding, e.g.
		// "3.2 | " followed by the login text.
		viewHolder.distLoginDateTV.setText(item.getDistance()+" | "+logintime);
		
		return convertView;
	}
	
	class ViewHolder {
		TextView nameTV;
		ImageView sexIV;
		TextView schoolTV; 
		/**
		 * Holds both values in one view, joined by " | ".
		 */
		TextView distLoginDateTV; //距离 | 登录时间
		RoundCornerImageView headCIV;
	}

}
