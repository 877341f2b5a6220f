/*
 * Builds the study-circle help menu. onCreate inflates the layout that the other help menus also
 * use, and into() finds the back button, the title and seven question rows, sets their labels and
 * makes this activity the click listener for each one. onClick maps the clicked view's id to an
 * answer screen or finishes the activity. The answer classes have the same simple names as those
 * in the other help menus, so the help_friends imports alone decide which screens open.
 */
package com.android.android_superscholar.x_leftmain.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.android_superscholar.R;
import com.android.android_superscholar.base.BaseActivity;
import com.android.android_superscholar.x_leftmain.activity.help_friends.LeftHelpFiveActivity;
import com.android.android_superscholar.x_leftmain.activity.help_friends.LeftHelpFourActivity;
import com.android.android_superscholar.x_leftmain.activity.help_friends.LeftHelpOneActivity;
import com.android.android_superscholar.x_leftmain.activity.help_friends.LeftHelpSeveenActivity;
import com.android.android_superscholar.x_leftmain.activity.help_friends.LeftHelpSixActivity;
import com.android.android_superscholar.x_leftmain.activity.help_friends.LeftHelpThreeActivity;
import com.android.android_superscholar.x_leftmain.activity.help_friends.LeftHelpTwoActivity;

/***********************************************
 *@功能描述: 动态使用帮助
 ************************************************/
public class LeftHelpFriendsActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Title-bar views. t_back gets the back handling in onClick, and t_title gets this menu's
	 * heading.
	 */
	private TextView t_back, t_title;
	/**
	 * The seven question rows come from the shared layout. Their names follow that layout's ids,
	 * not the questions this screen puts in them.
	 */
	private TextView leftset_zhuce, leftset_zige, leftset_shengyuan,
			leftset_kaoqin, leftset_ketang, leftset_kechou, leftset_linshi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_left_help_super);
		// into() has to run after setContentView, because each findViewById call in it searches
		// the layout set on the line above.
		into();
	}

	private void into() {
		t_back = (TextView) findViewById(R.id.t_back);
		t_back.setOnClickListener(this);
		t_title = (TextView) findViewById(R.id.t_title);
		t_title.setText("学习圈使用帮助");
		leftset_zhuce = (TextView) findViewById(R.id.leftset_zhuce);
		leftset_zhuce.setOnClickListener(this);
		leftset_zhuce.setText("怎样删除评论和动态");
		leftset_zige = (TextView) findViewById(R.id.leftset_zige);
		leftset_zige.setOnClickListener(this);
		leftset_zige.setText("如何发布动态？");
		leftset_shengyuan = (TextView) findViewById(R.id.leftset_shengyuan);
		leftset_shengyuan.setOnClickListener(this);
		leftset_shengyuan.setText("发送动态失败怎么办？");
		leftset_kaoqin = (TextView) findViewById(R.id.leftset_kaoqin);
		leftset_kaoqin.setOnClickListener(this);
		leftset_kaoqin.setText("动态无法分享至第三方软件怎么办？");
		leftset_ketang = (TextView) findViewById(R.id.leftset_ketang);
		leftset_ketang.setOnClickListener(this);
		leftset_ketang.setText("发布动态时不能显示距离？");
		leftset_kechou = (TextView) findViewById(R.id.leftset_kechou);
		leftset_kechou.setOnClickListener(this);
		leftset_kechou.setText("我的附近动态展示与他人不一致");
		// This row gets a listener but no text here, so it keeps whatever text and visibility the
		// layout gives it.
		leftset_linshi = (TextView) findViewById(R.id.leftset_linshi);
		leftset_linshi.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// into() registers this listener on exactly eight views, the back button and seven rows,
		// so every id that can arrive here has its own case. The default branch only returns.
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
		// Back does not open another screen; it only finishes this activity.
		case R.id.t_back:
			finish();
			break;
		default:
			break;
		}
	}

}
