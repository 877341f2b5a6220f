/*
 * Builds the help menu for users who teach as a scholar. It uses the same help layout, title bar
 * and seven-row pattern as the other help menus. into() labels all seven rows, and it is the only
 * one of these menus shown here that explicitly makes the seventh row visible. onClick maps the
 * rows in order to answer screens in the help package, chosen by the imports, and back finishes
 * the activity.
 */
package com.android.android_superscholar.x_leftmain.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.android_superscholar.R;
import com.android.android_superscholar.base.BaseActivity;
import com.android.android_superscholar.x_leftmain.activity.help.LeftHelpFiveActivity;
import com.android.android_superscholar.x_leftmain.activity.help.LeftHelpFourActivity;
import com.android.android_superscholar.x_leftmain.activity.help.LeftHelpOneActivity;
import com.android.android_superscholar.x_leftmain.activity.help.LeftHelpSeveenActivity;
import com.android.android_superscholar.x_leftmain.activity.help.LeftHelpSixActivity;
import com.android.android_superscholar.x_leftmain.activity.help.LeftHelpThreeActivity;
import com.android.android_superscholar.x_leftmain.activity.help.LeftHelpTwoActivity;

/***********************************************
 *@功能描述: 学霸使用帮助
 ************************************************/
public class LeftHelpSuperActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Title-bar views. The title text is set once in into() and does not change later.
	 */
	private TextView t_back, t_title;
	/**
	 * Seven question rows shared by name with the other help menus, since they all inflate the
	 * same layout.
	 */
	private TextView leftset_zhuce, leftset_zige, leftset_shengyuan,
			leftset_kaoqin, leftset_ketang, leftset_kechou, leftset_linshi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_left_help_super);
		// Labels and listeners are set in into(), after the layout exists, because every
		// findViewById depends on it.
		into();
	}

	private void into() {
		t_back = (TextView) findViewById(R.id.t_back);
		t_back.setOnClickListener(this);
		t_title = (TextView) findViewById(R.id.t_title);
		t_title.setText("当学霸使用帮助");
		leftset_zhuce = (TextView) findViewById(R.id.leftset_zhuce);
		leftset_zhuce.setOnClickListener(this);
		leftset_zhuce.setText("帐号注册与开课");
		leftset_zige = (TextView) findViewById(R.id.leftset_zige);
		leftset_zige.setOnClickListener(this);
		leftset_zige.setText("关于学霸资格认证");
		leftset_shengyuan = (TextView) findViewById(R.id.leftset_shengyuan);
		leftset_shengyuan.setOnClickListener(this);
		leftset_shengyuan.setText("关于求学者获取");
		leftset_kaoqin = (TextView) findViewById(R.id.leftset_kaoqin);
		leftset_kaoqin.setOnClickListener(this);
		leftset_kaoqin.setText("关于课堂发馈");
		leftset_ketang = (TextView) findViewById(R.id.leftset_ketang);
		leftset_ketang.setOnClickListener(this);
		leftset_ketang.setText("临时有事怎么办");
		leftset_kechou = (TextView) findViewById(R.id.leftset_kechou);
		leftset_kechou.setOnClickListener(this);
		leftset_kechou.setText("如何收取课酬？");
		leftset_linshi = (TextView) findViewById(R.id.leftset_linshi);
		leftset_linshi.setOnClickListener(this);
		// Visibility is set here before the label. The other help screens that use this layout
		// leave this row's visibility as the layout defines it.
		leftset_linshi.setVisibility(View.VISIBLE);
		leftset_linshi.setText("续课是怎么操作的？");
	}

	@Override
	public void onClick(View v) {
		// Each case passes a class from the help package to toActivity, which comes from
		// BaseActivity. Row order matches class order: the first row goes to One and the seventh
		// to Seveen.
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
		// The seventh row, labelled here with the course-renewal question, goes to the seventh
		// answer class.
		case R.id.leftset_linshi:
			toActivity(LeftHelpSeveenActivity.class);
			break;
		case R.id.t_back:
			finish();
			break;
		default:
			break;
		}
	}

}
