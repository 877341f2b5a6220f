/*
 * Builds the help menu for learners looking for a scholar, on the same shared layout as the other
 * help menus. into() writes a learner-side question into each of the seven rows and registers this
 * activity as the listener for them and for the back button. onClick maps the first six rows' ids
 * to the six answer classes imported from help_xueruo, in order, and back finishes the activity.
 */
package com.android.android_superscholar.x_leftmain.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.android_superscholar.R;
import com.android.android_superscholar.base.BaseActivity;
import com.android.android_superscholar.x_leftmain.activity.help_xueruo.LeftHelpFiveActivity;
import com.android.android_superscholar.x_leftmain.activity.help_xueruo.LeftHelpFourActivity;
import com.android.android_superscholar.x_leftmain.activity.help_xueruo.LeftHelpOneActivity;
import com.android.android_superscholar.x_leftmain.activity.help_xueruo.LeftHelpSixActivity;
import com.android.android_superscholar.x_leftmain.activity.help_xueruo.LeftHelpThreeActivity;
import com.android.android_superscholar.x_leftmain.activity.help_xueruo.LeftHelpTwoActivity;

/***********************************************
 *@功能描述: 求学者使用帮助
 ************************************************/
public class LeftHelpWeakActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * The title bar is shared with the other menus. Only t_title's text differs between them.
	 */
	private TextView t_back, t_title;
	/**
	 * These row fields match the shared layout's ids, so the other help menus look up views with
	 * the same names.
	 */
	private TextView leftset_zhuce, leftset_zige, leftset_shengyuan,
			leftset_kaoqin, leftset_ketang, leftset_kechou, leftset_linshi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_left_help_super);
		// into() depends on this layout already being set, since all of its lookups run against
		// it.
		into();
	}

	private void into() {
		t_back = (TextView) findViewById(R.id.t_back);
		t_back.setOnClickListener(this);
		t_title = (TextView) findViewById(R.id.t_title);
		t_title.setText("找学霸使用帮助");
		leftset_zhuce = (TextView) findViewById(R.id.leftset_zhuce);
		leftset_zhuce.setOnClickListener(this);
		leftset_zhuce.setText("如何下订单？如何支付？");
		leftset_zige = (TextView) findViewById(R.id.leftset_zige);
		leftset_zige.setOnClickListener(this);
		leftset_zige.setText("临时有事需要调课或请假怎么办？");
		leftset_shengyuan = (TextView) findViewById(R.id.leftset_shengyuan);
		leftset_shengyuan.setOnClickListener(this);
		leftset_shengyuan.setText("孩子的安全如何保障？");
		leftset_kaoqin = (TextView) findViewById(R.id.leftset_kaoqin);
		leftset_kaoqin.setOnClickListener(this);
		leftset_kaoqin.setText("如何找到最适合的学霸？");
		leftset_ketang = (TextView) findViewById(R.id.leftset_ketang);
		leftset_ketang.setOnClickListener(this);
		leftset_ketang.setText("学霸的资质怎么样？");
		leftset_kechou = (TextView) findViewById(R.id.leftset_kechou);
		leftset_kechou.setOnClickListener(this);
		leftset_kechou.setText("学霸助教是什么？");
		leftset_linshi = (TextView) findViewById(R.id.leftset_linshi);
		leftset_linshi.setOnClickListener(this);
		// The seventh row reuses the course-renewal question label that the scholar-side menu also
		// shows.
		leftset_linshi.setText("续课是怎么操作的？");
	}

	@Override
	public void onClick(View v) {
		// Only six answer classes are imported from help_xueruo, so there are six answer cases
		// here plus back.
		switch (v.getId()) {
		case R.id.leftset_zhuce:
			toActivity(LeftHelpOneActivity.class);
			break;
		case R.id.leftset_zige:
			toActivity(LeftHelpTwoActivity.class);
			break;
		case R.id.leftset_shengyuan:
			toActivity(LeftHelpThreeActivity.class);
			break;
		case R.id.leftset_kaoqin:
			toActivity(LeftHelpFourActivity.class);
			break;
		case R.id.leftset_ketang:
			toActivity(LeftHelpFiveActivity.class);
			break;
		case R.id.leftset_kechou:
			toActivity(LeftHelpSixActivity.class);
			break;
		// Back finishes this activity without opening another one.
		case R.id.t_back:
			finish();
			break;
		default:
			break;
		}
	}

}
