/*
 * Lets the user set a date and time for the DateSubject received from FSSDateActivity, validates
 * the typed values, and posts the booking to the server with Volley. The date and time fields
 * start at the current moment; the picker buttons send a Handler message that opens a managed
 * DatePickerDialog or TimePickerDialog, whose listeners write back into the mYear…mMinute fields
 * and refresh the text. On OK, the text is checked in stages: pattern, field count, month, hour
 * and minute, days in month, and not in the past. Only then is it parsed into a Date and
 * submitted. A non-"0" server reply is taken as the new id; the booking is then saved to the local
 * DateSubjectDao and shown in LearnerDateInfoActivity.
 */
package com.android.android_superscholar.z_homepage.weakschool.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.android.android_superscholar.R;
import com.android.android_superscholar.config.ServerConfig;
import com.android.android_superscholar.base.BaseActivity;
import com.android.android_superscholar.bean.DateSubject;
import com.android.android_superscholar.config.AppConfig;
import com.android.android_superscholar.dao.DateSubjectDao;
import com.android.android_superscholar.util.StringParseUtil;
import com.android.android_superscholar.util.UserUtil;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class FSSDateSetActivity extends BaseActivity implements View.OnClickListener {
	private DateSubject dateSubject;
	private final String TAG = "FSSDateSetActivity";

	/**
	 * SHOW_* values are Handler message codes from the buttons; *_DIALOG_ID values are the ids
	 * passed to showDialog, onCreateDialog and onPrepareDialog.
	 */
	private Message msg;
	private static final int SHOW_DATAPICK = 0;
	private static final int DATE_DIALOG_ID = 1;
	private static final int SHOW_TIMEPICK = 2;
	private static final int TIME_DIALOG_ID = 3;

	private EditText showDate = null;
	private Button pickDate = null;

	private EditText showTime = null;
	private Button picktime = null;

	/**
	 * Pickers and Calendar give a 0-based month, but the OK path overwrites these fields with the
	 * values parsed from the text.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	private int mHour;
	private int mMinute;

	/**
	 * Reused on each OK press; it is cleared before building so earlier attempts leave nothing
	 * behind.
	 */
	private StringBuffer dateString;
	private Date date;

	private Button okButton;

	/**
	 * Shown at the start of OK validation and not cancelable, so every branch that stops must
	 * dismiss it, or the screen stays blocked.
	 */
	private ProgressDialog pd;
	private ProgressDialog dialog;

	private TextView t_back;
	private TextView t_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fss_detail_date_set_time_layout);
		dateSubject = (DateSubject)getIntent().getSerializableExtra("dateSubject");
		initializeViews();
		// 获取当前时间，并显示出来
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		mHour = c.get(Calendar.HOUR_OF_DAY);
		mMinute = c.get(Calendar.MINUTE);
		// Both helpers read the clock again and write the text fields, which are the only source
		// the OK path reads.
		setDateTime();
		setTimeOfDay();

	}

	private void initializeViews() {
		t_back = (TextView) findViewById(R.id.t_back);
		t_title = (TextView) findViewById(R.id.t_title);
		t_title.setText("课程预定");
		t_back.setOnClickListener(this);
		
		dateString = new StringBuffer();
		showDate = (EditText) findViewById(R.id.showdate);
		pickDate = (Button) findViewById(R.id.pickdate);
		showTime = (EditText) findViewById(R.id.showtime);
		picktime = (Button) findViewById(R.id.picktime);
		okButton = (Button) findViewById(R.id.fss_date_set_ok_btn);

		pickDate.setOnClickListener(this);
		picktime.setOnClickListener(this);
		okButton.setOnClickListener(this);
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.t_back:
			FSSDateSetActivity.this.finish();
			break;
		case R.id.pickdate:
			// A new Message is built on each tap, because a Message already sent to a Handler
			// cannot be sent again.
			msg = new Message();
			if (pickDate.equals((Button) v)) {
				msg.what = SHOW_DATAPICK;
			}
			dateandtimeHandler.sendMessage(msg);
			break;
		case R.id.picktime:
			msg = new Message();
			if (picktime.equals((Button) v)) {
				msg.what = SHOW_TIMEPICK;
			}
			dateandtimeHandler.sendMessage(msg);
			break;
		case R.id.fss_date_set_ok_btn:
			// Empty title and message; it only blocks input while validation and the network
			// request run.
			pd = ProgressDialog.show(this, "", "");
			pd.setCancelable(false);
			String dateStr = showDate.getText().toString();
			String timeStr = showTime.getText().toString();

			String[] dateItem = dateStr.split("-");
			String[] timeItem = timeStr.split(":");
			// Checks only the shape, such as "2024-3-05"; range checks follow, so Integer.parseInt
			// below always gets digits.
			if (!dateStr.matches("[\\d]{4}-[\\d]{1,2}-[\\d]{1,2}")) {
				pd.dismiss();
				print("日期输入有误,非法字符");
				// 日期数据有误
			} else if (!timeStr.matches("[\\d]{1,2}:[\\d]{1,2}")) {
				pd.dismiss();
				print("时间输入有误，非法字符");
				// 时间数据有误
			} else if (dateItem.length != 3) {
				pd.dismiss();
				print("日期输入有误，格式有误");
				// 日期数据有误
			} else if (timeItem.length != 2) {
				pd.dismiss();
				print("时间输入有误，格式有误");
				// 时间数据有误
			} else if (Integer.parseInt(dateItem[1]) > 12) {
				pd.dismiss();
				print("日期输入有误，月份出错");
				// 日期格式有误
			} else if (Integer.parseInt(timeItem[0]) > 24 || Integer.parseInt(timeItem[1]) > 59) {
				pd.dismiss();
				print("时间输入有误，分钟或小时出错");
				// 时间格式有误
			} else {
				// Parsed month stays 1-based here, which the days-in-month calculation below
				// relies on.
				mYear = Integer.parseInt(dateItem[0]);
				mMonth = Integer.parseInt(dateItem[1]);
				mDay = Integer.parseInt(dateItem[2]);
				
				Log.i(TAG, "come to last...");

				// days of the month: first day of next month minus first day of this month
				Calendar calendar = Calendar.getInstance();
				// Using the 1-based month as Calendar's 0-based index lands on the first of the
				// next month. For "2024-02-30", mMonth is 2, giving March 1 2024; one month back
				// is Feb 1; the difference is 29 days, so day 30 is rejected.
				calendar.set(mYear, mMonth, 1);
				long nextMonthTime = calendar.getTimeInMillis();
				calendar.add(Calendar.MONTH, -1);
				long monthTime = calendar.getTimeInMillis();
				int maxDays = (int) ((nextMonthTime - monthTime) / (24 * 3600 * 1000));
				Log.i(TAG, "DAYS OF MONTH: " + maxDays);
				if (mDay > maxDays) {
					pd.dismiss();
					print("日期输入有误");
					// 日期输入有误
				} else {
					// The stored date is built from the raw text plus ":00" seconds, e.g.
					// "2024-03-05 9:07:00", not from the parsed fields.
					dateString.delete(0, dateString.length());
					dateString.append(showDate.getText().toString());
					dateString.append(" ").append(showTime.getText().toString());
					dateString.append(":00");
					Log.i(TAG, "dateString: " + dateString.toString());
					date = StringParseUtil.getDateFromString(dateString.toString());
					Log.i(TAG, "date: " + date);

					// A moment earlier than now is refused, and the buffer is cleared so the next
					// attempt starts empty.
					if (date.getTime() < System.currentTimeMillis()) {
						// 时间输入错误
						pd.dismiss();
						print("时间错误，重新设定");
						dateString.delete(0, dateString.length());
					} else {
						/** 处理本地信息 */
						if (dateSubject != null) {
							dateSubject.setWhen(date);
							dateSubject.setPostTime(new Date());
							// The progress dialog stays up here; the response and error callbacks
							// of the request dismiss it.
							initialDateSubjectInfo();
						}
					}
				}
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Posts the booking as one Gson JSON form field; the server answers "0" on failure or the new
	 * record id on success.
	 */
	private void initialDateSubjectInfo() {
		Log.i(TAG, "开始提交重要数据，学霸，预约信息：" + dateSubject);
		StringRequest request = new StringRequest(Request.Method.POST,
		        ServerConfig.SUBMIT_DATE_SUBJECT_URL,
		        new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// On success the read status is set to 1 before the local save, so the stored copy
				// and the one passed on carry it.
				if (!"0".equals(response)) {
					dateSubject.setId(Integer.valueOf(response));
					dateSubject.setReadStatus(1);
					Log.i(TAG, "date subject servlet data update okay...date info id: " + dateSubject.getId());

					DateSubjectDao dateSubjectDao = UserUtil.getDateSubjectDao(FSSDateSetActivity.this);
					dateSubjectDao.save(dateSubject);
					Log.i(TAG, "save date subject info to sqlite okay...");

					Intent infoIntent = new Intent(FSSDateSetActivity.this, LearnerDateInfoActivity.class);
					infoIntent.putExtra("dateSubject", dateSubject);
					startActivity(infoIntent);
					print("预定成功");
					FSSDateSetActivity.this.finish();
					pd.dismiss();
				} else {
					pd.dismiss();
					print("请检查网络信号");
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				pd.dismiss();
				print("请检查网络信号");
			}
		}) {
			// Volley builds the form body from this map; post time is set again here, so it
			// reflects when the request body is built.
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<>();
				dateSubject.setPostTime(new Date());
				String json = AppConfig.gson.toJson(dateSubject);
				map.put("dateSubject", json);
				return map;
			}
		};
		getQueue().add(request);
	}
	
	private void setDateTime() {
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		updateDateDisplay();
	}

	/**
	 * Adds 1 to the 0-based month and zero-pads month and day; year 2024, mMonth 2, mDay 5 shows
	 * "2024-03-05".
	 */
	private void updateDateDisplay() {
		showDate.setText(new StringBuilder().append(mYear).append("-")
		        .append((mMonth + 1) < 10 ? ("0" + (mMonth + 1)) : (mMonth + 1)).append("-")
		        .append((mDay < 10) ? ("0" + mDay) : mDay));
	}

	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDateDisplay();
		}
	};

	private void setTimeOfDay() {
		final Calendar c = Calendar.getInstance();
		mHour = c.get(Calendar.HOUR_OF_DAY);
		mMinute = c.get(Calendar.MINUTE);
		updateTimeDisplay();
	}

	/**
	 * Only minutes are zero-padded: 9 h 5 min shows "9:05", which still matches the OK-time
	 * pattern.
	 */
	private void updateTimeDisplay() {
		showTime.setText(new StringBuilder().append(mHour).append(":")
		        .append((mMinute < 10) ? ("0" + mMinute) : mMinute));
	}

	private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			mHour = hourOfDay;
			mMinute = minute;
			updateTimeDisplay();
		}
	};

	/**
	 * Called once per id by showDialog; the time picker uses the 24-hour view (true).
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DATE_DIALOG_ID:
			dialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
			break;
		case TIME_DIALOG_ID:
			dialog = new TimePickerDialog(this, mTimeSetListener, mHour, mMinute, true);
			break;
		default:
			break;
		}

		return dialog;

	}

	/**
	 * Runs before each display of a managed dialog, so a reused picker opens at the current field
	 * values, not those from its first creation.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case DATE_DIALOG_ID:
			((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
			break;
		case TIME_DIALOG_ID:
			((TimePickerDialog) dialog).updateTime(mHour, mMinute);
			break;
		default:
			break;
		}
	}

	/**
	 * Turns button messages into showDialog calls; codes other than SHOW_DATAPICK and
	 * SHOW_TIMEPICK are ignored.
	 */
	Handler dateandtimeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case SHOW_DATAPICK:
				showDialog(DATE_DIALOG_ID);
				break;

			case SHOW_TIMEPICK:
				showDialog(TIME_DIALOG_ID);
				break;
			}
		}
	};
}
