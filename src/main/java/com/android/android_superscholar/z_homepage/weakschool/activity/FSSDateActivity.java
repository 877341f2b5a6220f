/*
 * Lets the current user pick one subject and one grade offered by the teacher passed in as the
 * "ss" extra, and shows the per-minute price for that pair. On confirm it fills a DateSubject with
 * both parties' ids, names, phones and head pictures and hands it to FSSDateSetActivity. Subject
 * choices come from the teacher's space-separated good subjects or, failing that, the distinct
 * subjects in their favorite-subject list. Grades come from AppConfig.grade without its first
 * entry. The dateSubject field is created by whichever of the price listener or doOk runs first,
 * so a price set on selection stays with the booking.
 */
package com.android.android_superscholar.z_homepage.weakschool.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.android.android_superscholar.R;
import com.android.android_superscholar.adpter.CheckBoxAdapter;
import com.android.android_superscholar.base.BaseActivity;
import com.android.android_superscholar.bean.DateSubject;
import com.android.android_superscholar.bean.FavoriteSubject;
import com.android.android_superscholar.bean.SuperScholar;
import com.android.android_superscholar.config.AppConfig;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class FSSDateActivity extends BaseActivity implements View.OnClickListener {
	private View blankView;

	/**
	 * Shared between the check listener, which stores the price, and doOk, which fills in the
	 * rest; stays null until both a subject and a grade are selected.
	 */
	private DateSubject dateSubject;
	private SuperScholar ss;

	private GridView subjectGradeGV;
	private GridView gradeGV;

	private Button okButton;

	private TextView priceTV;
	private TextView fss_date_text_price;

	private String[] subjectList;
	private List<String> gradeList;

	private CheckBoxAdapter subjectAdapter;
	private CheckBoxAdapter gradeAdapter;

	private final String TAG = "FSSDateActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fss_date_layout);
		ss = (SuperScholar) getIntent().getSerializableExtra("ss");
		subjectGradeGV = (GridView) findViewById(R.id.fss_date_subject_grade_gv);
		gradeGV = (GridView) findViewById(R.id.fss_date_teach_type);
		okButton = (Button) findViewById(R.id.fss_date_ok_btn);
		priceTV = (TextView) findViewById(R.id.fss_date_text_price);
		okButton.setOnClickListener(this);
		
		blankView = findViewById(R.id.fss_date_blank_v);
		blankView.setOnClickListener(this);
		
		fss_date_text_price = (TextView) findViewById(R.id.fss_date_text_price);
		fss_date_text_price.setOnClickListener(this);

		// Runs of spaces act as one separator, so "math  physics" gives {"math", "physics"}.
		String subjects = ss.getUser().getGoodSubjects();
		if (subjects != null && !subjects.equals("")) {
			subjectList = subjects.split("[ ]+");
		}
		else {
			List<FavoriteSubject> favoriteSubjects = ss.getFavoritSubjects();
			if (favoriteSubjects != null) {
				// The set drops duplicate subjects that appear once per grade, but its iteration
				// order is what decides the order of the grid.
				HashSet<String> tempSub = new HashSet<>();
				int i;
				for (i = 0; i < favoriteSubjects.size(); i ++) {
					tempSub.add(favoriteSubjects.get(i).getSubject());
				}
				subjectList = new String[tempSub.size()];
				i = 0;
				for (String subject : tempSub) {
					subjectList[i] = subject;
					i ++;
				}
			}
		}

		// Loop starts at index 1, so AppConfig.grade[0] is never offered as a choice.
		gradeList = new ArrayList<String>();
		int tempLen = AppConfig.grade.length;
		for (int i = 1; i < tempLen; i ++) {
			gradeList.add(AppConfig.grade[i]);
		}
		MyCheckLisetner checkLisetner = new MyCheckLisetner();
		// With no subjects from either source, subjectList stays null and no subject adapter is
		// built, so the listener and doOk both see a null subject and do nothing.
		if (subjectList != null) {
			subjectAdapter = new CheckBoxAdapter(this, subjectList);
			subjectAdapter.setMyCheckListener(checkLisetner);
			subjectGradeGV.setAdapter(subjectAdapter);
		}
		gradeAdapter = new CheckBoxAdapter(this, gradeList);
		gradeAdapter.setMyCheckListener(checkLisetner);
		gradeGV.setAdapter(gradeAdapter);
		Log.i(TAG, "start to set on item click listener");

	}

	/**
	 * Called by both adapters on any check change; it acts only once each grid has a current item,
	 * and it re-prices on every later change.
	 */
	class MyCheckLisetner implements CheckBoxAdapter.CheckListener {
		@Override
		public void checkedChanged() {
			String subject = subjectAdapter != null ? subjectAdapter.getCurrItem() : null;
			String grade = gradeAdapter.getCurrItem();
			if (subject != null && grade != null) {
				
				// The price of the first favorite subject matching both subject and grade is used;
				// with no match it stays 0, which is shown as the course not being offered.
				double price = 0;
				List<FavoriteSubject> favoriteSubjects = ss.getFavoritSubjects();
				if (favoriteSubjects != null && favoriteSubjects.size() > 0) {
					for (FavoriteSubject favoriteSubject : favoriteSubjects) {
						if (favoriteSubject.getSubject().equals(subject)
								&& favoriteSubject.getGrade().equals(grade)) {
							price = favoriteSubject.getPrice();
							break;
						}
					}
				}
				if (dateSubject == null) {
					dateSubject = new DateSubject();
				}
				dateSubject.setClassPrice(price);
				if (price != 0) {
					priceTV.setText(price + " 元/分钟");
				}
				else {
					priceTV.setText("此课程没有开");
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fss_date_blank_v:
			FSSDateActivity.this.finish();
			break;
		case R.id.fss_date_ok_btn:
			doOk();
			break;
		default:
			break;
		}
	}

	/**
	 * Proceeds only when both grids have a selection; otherwise the tap is ignored.
	 */
	private void doOk() {
		String subject = subjectAdapter != null ? subjectAdapter.getCurrItem() : null;
		String grade = gradeAdapter.getCurrItem();
		if (subject != null && grade != null) {
			if (dateSubject == null) {
				dateSubject = new DateSubject();
			}
			dateSubject.setUserCId(String.valueOf(AppConfig.user.getUser().getId()));
			dateSubject.setTeacherCId(String.valueOf(ss.getUser().getId()));
			// Display name falls back from real name to nickname to an anonymous placeholder, each
			// skipped when null or empty.
			if (AppConfig.user.getUser().getName() != null
					&& !AppConfig.user.getUser().getName().equals("")) {
				dateSubject.setName(AppConfig.user.getUser().getName());
			}
			else if (AppConfig.user.getUser().getNickname() != null
					&& !AppConfig.user.getUser().getNickname().equals("")) {
				dateSubject.setName(AppConfig.user.getUser().getNickname());
			}
			else {
				dateSubject.setName("（匿名）");
			}
			/** learn cellphone, use when calling */
			dateSubject.setLearnCellphone(AppConfig.user.getUser().getCellphone());
			dateSubject.setSsCellphone(ss.getUser().getCellphone());
			dateSubject.setUserHeadPic(AppConfig.user.getUser().getHeadPic());
			dateSubject.setTeacherHeadPic(ss.getUser().getHeadPic());

			dateSubject.setSubject(subject);
			dateSubject.setGrade(grade);

			// This screen finishes after starting the next one, so Back from the time screen does
			// not return to the subject picker.
			Intent dateSetIntent = new Intent(this, FSSDateSetActivity.class);
			dateSetIntent.putExtra("dateSubject", dateSubject);
			startActivity(dateSetIntent);
			FSSDateActivity.this.finish();
		}
	}
}
