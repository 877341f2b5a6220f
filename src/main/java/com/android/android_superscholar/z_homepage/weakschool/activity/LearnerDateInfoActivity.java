/*
 * Shows a booked DateSubject received as the "dateSubject" extra: the name, grade and subject,
 * plus the scheduled time formatted in Chinese without seconds. The cancel label and the phone
 * icon are hidden, so only the back action is wired. A call branch in onClick dials the teacher's
 * cellphone with ACTION_CALL, but only when the CALL_PHONE permission is granted.
 */
package com.android.android_superscholar.z_homepage.weakschool.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.android_superscholar.R;
import com.android.android_superscholar.base.BaseActivity;
import com.android.android_superscholar.bean.DateSubject;
import com.android.android_superscholar.util.StringParseUtil;

public class LearnerDateInfoActivity extends BaseActivity implements View.OnClickListener {
	private TextView nameTV;
	private TextView gradeTV;
	private TextView subjectTV;
	private TextView datetimeTV;
	private TextView cancelTV;
	private DateSubject dateSubject;

	private TextView t_back;
	private TextView t_title;
	private ImageView t_title_share;

	private final String TAG = "INFO_SHOW";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_date_info_layout);
		initialComponent();
	}

	private void initialComponent() {
		t_back = (TextView) findViewById(R.id.t_back);
		t_title_share = (ImageView) findViewById(R.id.t_title_share);
		nameTV = (TextView) findViewById(R.id.fss_date_info_name_tv);
		gradeTV = (TextView) findViewById(R.id.fss_date_info_grade_tv);
		subjectTV = (TextView) findViewById(R.id.fss_date_info_subject_tv);
		datetimeTV = (TextView) findViewById(R.id.fss_date_info_datetime_tv);
		cancelTV = (TextView) findViewById(R.id.fss_date_info_cancel_tv);
		t_title = (TextView) findViewById(R.id.t_title);
		t_title.setText("订单");
		
		t_title_share.setImageResource(R.drawable.my_xueba_phone);
		// The extra must be present, since its fields are read right away to fill the labels.
		dateSubject = (DateSubject) getIntent().getSerializableExtra("dateSubject");
		nameTV.setText(dateSubject.getName());
		gradeTV.setText(dateSubject.getGrade());
		subjectTV.setText(dateSubject.getSubject());
		datetimeTV.setText(StringParseUtil.toDateStringInChineseWithoutSecond(dateSubject.getWhen()));
		t_back.setOnClickListener(this);
		
		// The phone icon is given its image and then hidden, and no click listener is set on it
		// here.
		cancelTV.setVisibility(View.GONE);
		t_title_share.setVisibility(View.GONE);
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
			case R.id.t_back:
				finish();
				break;
			case R.id.t_title_share:
				Log.i(TAG, "START CALL: " + dateSubject.getSsCellphone());
				Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" +
						dateSubject.getSsCellphone()));
				PackageManager pkm = getPackageManager();
				// PackageManager.checkPermission checks this package's CALL_PHONE grant; if it is
				// not granted, the tap does nothing.
				int result = pkm.checkPermission(Manifest.permission.CALL_PHONE, getPackageName());
				if (result == PackageManager.PERMISSION_GRANTED) {
					Log.i(TAG, "user have the right to call");
					startActivity(callIntent);
				}
				break;
			default:
				break;
		}
	}
}
