/*
 * Builds the help menu for groups, with the same structure as the other help menus. It inflates
 * the shared help layout, puts the group headings on six of its seven question rows and registers
 * this activity as the listener for all of them. A click is sent through the view id to an answer
 * class from the help_group package, which the imports select even though the class names match
 * the other menus.
 */
package com.android.android_superscholar.x_leftmain.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.android_superscholar.R;
import com.android.android_superscholar.base.BaseActivity;
import com.android.android_superscholar.x_leftmain.activity.help_group.LeftHelpFiveActivity;
import com.android.android_superscholar.x_leftmain.activity.help_group.LeftHelpFourActivity;
import com.android.android_superscholar.x_leftmain.activity.help_group.LeftHelpOneActivity;
import com.android.android_superscholar.x_leftmain.activity.help_group.LeftHelpSeveenActivity;
import com.android.android_superscholar.x_leftmain.activity.help_group.LeftHelpSixActivity;
import com.android.android_superscholar.x_leftmain.activity.help_group.LeftHelpThreeActivity;
import com.android.android_superscholar.x_leftmain.activity.help_group.LeftHelpTwoActivity;

/***********************************************
 *@功能描述: 群组使用帮助
 ************************************************/
public class LeftHelpGroupActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * t_title is the only title-bar view whose text changes. t_back only gets a listener.
	 */
	private TextView t_back, t_title;
	/**
	 * These rows are reused from the shared layout. Their id-based names do not describe the group
	 * questions shown in them.
	 */
	private TextView leftset_zhuce, leftset_zige, leftset_shengyuan,
			leftset_kaoqin, leftset_ketang, leftset_kechou, leftset_linshi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_left_help_super);
		// into() runs after setContentView because its lookups need the inflated layout. Run
		// earlier, each findViewById would return null and the next setOnClickListener would
		// throw.
		into();
	}

	private void into() {
		t_back = (TextView) findViewById(R.id.t_back);
		t_back.setOnClickListener(this);
		t_title = (TextView) findViewById(R.id.t_title);
		t_title.setText("群组使用帮助");
		leftset_zhuce = (TextView) findViewById(R.id.leftset_zhuce);
		leftset_zhuce.setOnClickListener(this);
		leftset_zhuce.setText("如何创建群？");
		leftset_zige = (TextView) findViewById(R.id.leftset_zige);
		leftset_zige.setOnClickListener(this);
		leftset_zige.setText("如何加入群？");
		leftset_shengyuan = (TextView) findViewById(R.id.leftset_shengyuan);
		leftset_shengyuan.setOnClickListener(this);
		leftset_shengyuan.setText("如何解散、退出群？");
		leftset_kaoqin = (TextView) findViewById(R.id.leftset_kaoqin);
		leftset_kaoqin.setOnClickListener(this);
		leftset_kaoqin.setText("修改群资料呢？");
		leftset_ketang = (TextView) findViewById(R.id.leftset_ketang);
		leftset_ketang.setOnClickListener(this);
		leftset_ketang.setText("如何关闭消息提醒？");
		leftset_kechou = (TextView) findViewById(R.id.leftset_kechou);
		leftset_kechou.setOnClickListener(this);
		leftset_kechou.setText("无法创建群和加入群组？");
		leftset_linshi = (TextView) findViewById(R.id.leftset_linshi);
		// The seventh row is clickable, but this screen gives it no label and leaves its
		// visibility to the layout.
		leftset_linshi.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each row id leads to the answer class with the same position in the help_group package.
		// For example, the second row, leftset_zige, opens LeftHelpTwoActivity.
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
		case R.id.leftset_linshi:
			toActivity(LeftHelpSeveenActivity.class);
			break;
		// Finishing pops this menu; nothing else is cleaned up.
		case R.id.t_back:
			finish();
			break;
		default:
			break;
		}
	}

}
