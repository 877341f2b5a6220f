/*
 * Lists bookings with the same row layout and ViewHolder pattern as BillReceiveAdapter. Here
 * setStatus also controls whether the pay button and the amount are visible. For a booking waiting
 * for payment, the pay button shows, and tapping it starts an external app's activity named by
 * explicit component. getView first makes the amount visible and fills it, then binds the picture,
 * subject and name, then calls setStatus, then sets the date. setStatus must run after the amount
 * is made visible so that its hiding takes effect.
 */
package com.android.android_superscholar.adpter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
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

public class BillSendAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater inflater;
	private List<DateSubject> list;
	public BillSendAdapter(Context context, List<DateSubject> list){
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
		// The amount is written and shown before setStatus runs. setStatus then hides it for status 6
		// and for unknown codes.
		viewHoler.payAcountTV.setVisibility(View.VISIBLE);
		// Same amount rule as the received list: price times classTime only when the booking is
		// done or waiting for payment, cleared otherwise.
		if(dateSubject.getStatus() == AppConfig.BILL_STATUS_WAIT_TO_PAY || dateSubject.getStatus() == AppConfig.BILL_STATUS_DONE)viewHoler.payAcountTV.setText("实付款：" + dateSubject.getClassPrice() * dateSubject.getClassTime());
		else viewHoler.payAcountTV.setText("");
		// A null URL drops any earlier image request on this recycled view and shows the default
		// picture.
		if(dateSubject.getUserHeadPic() != null)viewHoler.headCIV.setImageUrl(dateSubject.getUserHeadPic(), ImageUtil.getDoubleCacheLruImageLoader(context));
		else viewHoler.headCIV.setImageUrl(null, ImageUtil.getDoubleCacheLruImageLoader(context));
		viewHoler.gradeSubjectTV.setText(dateSubject.getGrade() + " " + dateSubject.getSubject());
		viewHoler.nameTV.setText(dateSubject.getName());
		setStatus(dateSubject.getStatus(), viewHoler);
		if(dateSubject.getPostTime() != null)viewHoler.postTimeTV.setText("订单时间：" + StringParseUtil.toDateStringInChineseWithoutSecond(dateSubject.getPostTime()));
		else viewHoler.postTimeTV.setText("");
		return convertView;
	}
	/**
	 * Each case sets payTV visibility itself because rows are recycled and a row may have shown
	 * the button before. Only the waiting-for-payment case makes it visible and attaches a click
	 * listener.
	 */
	private void setStatus(int status, ViewHolder viewHolder){
		switch (status) {
		case AppConfig.BILL_STATUS_WAITING_SUPER_SCHOLAR:
			viewHolder.statusTV.setText("等待对方接受订单");
			viewHolder.payTV.setVisibility(View.GONE);
			break;
		case AppConfig.BILL_STATUS_ACCEPTED:
			viewHolder.statusTV.setText("待上课");
			viewHolder.payTV.setVisibility(View.GONE);
			break;
		case AppConfig.BILL_STATUS_CANCELED_BY_SUPER_SCHOLAR:
		case AppConfig.BILL_STATUS_CANCELED_BY_LEARNER:
		case AppConfig.BILL_STATUS_CANCELED_BY_LEARNER_AFTER_ACCEPTED:
		case AppConfig.BILL_STATUS_CANCELED_BY_SS_AFTER_ACCEPTED:
			viewHolder.statusTV.setText("已取消");
			viewHolder.payTV.setVisibility(View.GONE);
            break;
		case AppConfig.BILL_STATUS_DONE:
			viewHolder.statusTV.setText("已结束");
			viewHolder.payTV.setVisibility(View.GONE);
			break;
		case AppConfig.BILL_STATUS_TIME_OVER:
			viewHolder.statusTV.setText("该课程过期无效");
			viewHolder.payTV.setVisibility(View.GONE);
			viewHolder.payAcountTV.setVisibility(View.GONE);
			break;
		case AppConfig.BILL_STATUS_WAIT_TO_PAY:
			viewHolder.statusTV.setText("待付款");
			viewHolder.statusTV.setTextColor(context.getResources().getColor(R.color.orangered));
			viewHolder.payTV.setVisibility(View.VISIBLE);
			// A listener is set on every bind and replaces the previous one. It uses only the
			// adapter's context, not the row's booking.
			viewHolder.payTV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Open the Alipay app for payment
					Intent intent = new Intent();
				    // FLAG_ACTIVITY_NEW_TASK is needed when the context is not an Activity.
				    // RESET_TASK_IF_NEEDED resets the target app's task if it is already running.
				    // startActivity throws ActivityNotFoundException when no installed activity
				    // matches the component.
				    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				    intent.setComponent(new ComponentName("com.eg.android.AlipayGphone",
				        "com.eg.android.AlipayGphone.AlipayLogin"));
				    context.startActivity(intent);
				}
			});
			break;
		case AppConfig.BILL_STATUS_ON_CLASS:
			viewHolder.statusTV.setText("上课中~");
			viewHolder.payTV.setVisibility(View.GONE);
			break;		
		default:
			viewHolder.payAcountTV.setVisibility(View.GONE);
			viewHolder.payTV.setVisibility(View.GONE);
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
