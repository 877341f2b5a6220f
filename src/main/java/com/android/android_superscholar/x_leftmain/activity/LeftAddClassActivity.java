/*
 * Collects one education entry (start and end month, school name and education level) and returns
 * it to the calling activity. into wires the title bar, the two date rows and a spinner filled
 * from getEduBgs. Picking a date writes it into the matching TextView, and selecting a spinner
 * item stores its text in eduBg. The views themselves hold the form state until fulfill reads them
 * back, sends result code 1 with period, eduBg and school extras, and finishes.
 */
package com.android.android_superscholar.x_leftmain.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.android_superscholar.R;
import com.android.android_superscholar.base.BaseActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class LeftAddClassActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemSelectedListener {

	private TextView t_back, t_title, t_title_right;
	private LinearLayout leftadd_start, leftadd_stop;
	private TextView leftadd_starttime, leftadd_stoptime;
	private EditText leftadd_school;// 学校
	private Spinner leftadd_eduBg;// 学历
	/**
	 * Last text chosen in the spinner; only onItemSelected sets it, so it is null until the
	 * spinner reports a selection.
	 */
	private String eduBg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_left_add_class);
		this.into();
	}

	private void into() {
		t_back = (TextView) findViewById(R.id.t_back);
		t_back.setOnClickListener(this);
		t_title = (TextView) findViewById(R.id.t_title);
		t_title.setText("添加学校");
		t_title_right = (TextView) findViewById(R.id.t_title_right);
		t_title_right.setOnClickListener(this);
		t_title_right.setText("完成");

		leftadd_start = (LinearLayout) findViewById(R.id.leftadd_start);
		leftadd_start.setOnClickListener(this);
		leftadd_stop = (LinearLayout) findViewById(R.id.leftadd_stop);
		leftadd_stop.setOnClickListener(this);

		leftadd_starttime = (TextView) findViewById(R.id.leftadd_starttime);
		leftadd_stoptime = (TextView) findViewById(R.id.leftadd_stoptime);

		leftadd_school = (EditText) findViewById(R.id.leftadd_school);

		leftadd_eduBg = (Spinner) findViewById(R.id.leftadd_eduBg);

		// The drop-down item layout is used for the spinner's items, which are the three level
		// strings from getEduBgs in the order they are added.
		ArrayAdapter<String> ad = new ArrayAdapter<String>(
				this,
				android.R.layout.simple_spinner_dropdown_item,
				getEduBgs());
		leftadd_eduBg.setAdapter(ad);
		leftadd_eduBg.setOnItemSelectedListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftadd_start:// 开始时间
			settime(leftadd_starttime);
			break;
		case R.id.leftadd_stop:// 结束时间
			settime(leftadd_stoptime);
			break;
		case R.id.t_back:// 返回
			finish();
			break;
		case R.id.t_title_right:// 完成
			fulfill();
			break;
		}

	}

	/**
	 * Builds a new raw list on each call, so a caller may change it without affecting later calls;
	 * add order here is display order in the spinner.
	 */
	public List getEduBgs() {
		List list = new ArrayList();
		list.add("小学");
		list.add("初中");
		list.add("高中");
		return list;
	}

	/**
	 * 完成
	 */
	private void fulfill() {
		// Checks run in the order start, end, school, so only the first empty field is reported.
		// Each value is trimmed, so input made only of spaces counts as empty.
		String starttime = leftadd_starttime.getText().toString().trim();
		String stoptime = leftadd_stoptime.getText().toString().trim();
		String school = leftadd_school.getText().toString().trim();
		if (!starttime.equals("") && starttime != "") {
			if (!stoptime.equals("") && stoptime != "") {
				if (!school.equals("") && school != "") {
					// 返回
					Intent intent = new Intent();
					// The period joins the two picked values with a box-drawing dash, for example
					// 2015-9 ─ 2018-6.
					intent.putExtra("period", starttime + " ─ " + stoptime);
					intent.putExtra("eduBg", eduBg);
					intent.putExtra("school", school);
					// Result code 1 is what the caller checks before reading these extras; leaving
					// through t_back finishes without setting a result.
					setResult(1, intent);
					finish();
				} else {
					print("请输入学校名称");
				}
			} else {
				print("请选择结束时间");
			}
		} else {
			print("请选择开始时间");
		}
	}

	/**
	 * 设置时间
	 */
	private void settime(final TextView tv) {
		// The dialog opens on today's date. The chosen date is written as year-month only, adding
		// 1 because DatePicker months are 0-based: picking 3 March 2016 (month 2) writes 2016-3,
		// and the day is dropped.
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int monthOfYear = calendar.get(Calendar.MONTH);
		int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
		DatePickerDialog dialog = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						tv.setText(year + "-" + (monthOfYear + 1));
					}
				}, year, monthOfYear, dayOfMonth);
		dialog.show();
	}

	/**
	 * Reads the text at the selected index back from the spinner itself. Android normally calls
	 * this once for the initial selection after the adapter is set, which fills eduBg with the
	 * first item.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View v, int index, long id) {
		// 学历
		eduBg = leftadd_eduBg.getItemAtPosition(index).toString();

	}

	/**
	 * Nothing is cleared here, so eduBg keeps its last value.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}
}
