/*
 * Lists booking records in a ListView. Each DateSubject row shows the booker's picture, grade and
 * subject, name, a status label, the amount for bookings that are done or waiting for payment, and
 * the post time. getView reuses rows through a ViewHolder tag and rewrites the picture, amount and
 * date on every bind. setStatus maps the status code to its label, and updateList swaps the list
 * and redraws.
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
import com.android.android_superscholar.config.AppConfig;
import com.android.android_superscholar.util.ImageUtil;
import com.android.android_superscholar.util.StringParseUtil;
import com.android.android_superscholar.view.CircleImageView;

import java.util.List;

public class BillReceiveAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater inflater;
	private List<DateSubject> list;
	public BillReceiveAdapter(Context context, List<DateSubject> list){
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.list = list;
	}
	@Override
	public int getCount() {
		// A null list counts as empty.
		return list == null ? 0 : list.size();
	}

	@Override
	public DateSubject getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The booking's id is used as the row id.
		return list.get(position).getId();
	}
	public void updateList(List<DateSubject> list){
		this.list = list;
		this.notifyDataSetChanged();
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DateSubject dateSubject = getItem(position);
		ViewHolder viewHoler = null;
		if(convertView == null){
			// Uses the same bill row layout as BillSendAdapter. payTV is looked up here but never
			// changed by this adapter, so it keeps the state the layout gives it.
			convertView = inflater.inflate(R.layout.item_left_main_bill_layout, null);
			viewHoler = new ViewHolder();
			viewHoler.headCIV = (CircleImageView) convertView.findViewById(R.id.item_bill_image_head_civ);
			viewHoler.gradeSubjectTV = (TextView) convertView.findViewById(R.id.item_bill_grade_subject_tv);
			viewHoler.nameTV = (TextView) convertView.findViewById(R.id.item_bill_name_tv);
			viewHoler.payAcountTV = (TextView) convertView.findViewById(R.id.item_bill_total_money_tv);
			viewHoler.postTimeTV = (TextView) convertView.findViewById(R.id.item_bill_date_tv);
			viewHoler.statusTV = (TextView) convertView.findViewById(R.id.item_bill_status_tv);
			viewHoler.payTV = (TextView) convertView.findViewById(R.id.item_bill_pay_tv);
			convertView.setTag(viewHoler);
		}else{
			viewHoler = (ViewHolder) convertView.getTag();
		}
		viewHoler.headCIV.setDefaultImageResId(R.drawable.xueba_img_man);
		viewHoler.headCIV.setErrorImageResId(R.drawable.xueba_img_woman);
		// Without a picture the URL is cleared, so the placeholder set just above shows.
		if(dateSubject.getUserHeadPic() != null)viewHoler.headCIV.setImageUrl(dateSubject.getUserHeadPic(), ImageUtil.getDoubleCacheLruImageLoader(context));
		else viewHoler.headCIV.setImageUrl(null, ImageUtil.getDoubleCacheLruImageLoader(context));
		// A null grade or subject prints as the word "null", because string concatenation converts
		// null that way.
		viewHoler.gradeSubjectTV.setText(dateSubject.getGrade() + " " + dateSubject.getSubject());
		viewHoler.nameTV.setText(dateSubject.getName());
		setStatus(dateSubject.getStatus(), viewHoler);
		// The amount is price times classTime; with a double price, 80.0 and 2 give "160.0". It is
		// only shown when the booking is done or waiting for payment. Otherwise the text is
		// cleared, so a recycled row does not keep another booking's amount.
		if(dateSubject.getStatus() == AppConfig.BILL_STATUS_WAIT_TO_PAY || dateSubject.getStatus() == AppConfig.BILL_STATUS_DONE)viewHoler.payAcountTV.setText("实付款：" + dateSubject.getClassPrice() * dateSubject.getClassTime());
		else viewHoler.payAcountTV.setText("");
		// The post time is formatted without seconds by StringParseUtil, and a missing time clears
		// the field.
		if(dateSubject.getPostTime() != null)viewHoler.postTimeTV.setText("订单时间：" + StringParseUtil.toDateStringInChineseWithoutSecond(dateSubject.getPostTime()));
		else viewHoler.postTimeTV.setText("");
		return convertView;
	}
	/**
	 * Switch cases must be compile-time constants, so the AppConfig status codes are constant
	 * ints. The four cancel codes fall through to one shared label, and a code with no case leaves
	 * statusTV untouched.
	 */
	private void setStatus(int status, ViewHolder viewHolder){
		switch (status) {
		case AppConfig.BILL_STATUS_WAITING_SUPER_SCHOLAR:
			viewHolder.statusTV.setText("新订单，待确认");
			break;
		case AppConfig.BILL_STATUS_ACCEPTED:
			viewHolder.statusTV.setText("待授课");
			break;
		case AppConfig.BILL_STATUS_CANCELED_BY_SUPER_SCHOLAR:
		case AppConfig.BILL_STATUS_CANCELED_BY_LEARNER:
		case AppConfig.BILL_STATUS_CANCELED_BY_LEARNER_AFTER_ACCEPTED:
		case AppConfig.BILL_STATUS_CANCELED_BY_SS_AFTER_ACCEPTED:
			viewHolder.statusTV.setText("已取消");
            break;
		case AppConfig.BILL_STATUS_DONE:
			viewHolder.statusTV.setText("已结束");
			break;
		case AppConfig.BILL_STATUS_TIME_OVER:
			viewHolder.statusTV.setText("该课程过期无效");
			break;
		case AppConfig.BILL_STATUS_ON_CLASS:
			viewHolder.statusTV.setText("上课中");
			break;
		case AppConfig.BILL_STATUS_WAIT_TO_PAY:
			viewHolder.statusTV.setText("待收款");
			break;	
		default:
			break;
		}
		

	}
	/**
	 * Caches a row's child views so binding a recycled row needs no findViewById calls.
	 */
	class ViewHolder{
		CircleImageView headCIV;
		TextView gradeSubjectTV;
		TextView nameTV;
		TextView payAcountTV;
		TextView postTimeTV;
		TextView statusTV;
		TextView payTV;
	}
	

}
