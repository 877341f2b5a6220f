/*
 * Shows a menu of help topics, four category rows and five question rows, each opening its own
 * help activity. into makes this activity the click listener for every row and sets the five
 * question captions in code, while the category captions come from the layout. onClick maps each
 * view id to a target class and opens it through the base class's toActivity; the back button
 * finishes.
 */
package com.android.android_superscholar.x_leftmain.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.android_superscholar.R;
import com.android.android_superscholar.base.BaseActivity;
import com.android.android_superscholar.x_leftmain.activity.help.LeftHelpOneActivity;
import com.android.android_superscholar.x_leftmain.activity.help.LeftHelpTwoActivity;
import com.android.android_superscholar.x_leftmain.activity.help_xueruo.LeftHelpFourActivity;
import com.android.android_superscholar.x_leftmain.activity.help_xueruo.LeftHelpThreeActivity;

/**
 * 使用帮助
 */
public class LeftHelpActivity extends BaseActivity implements View.OnClickListener {
	private TextView t_back, t_title;// 返回，标题
	private TextView leftset_xueba_super;// 超牛学霸
	private TextView leftset_xueba_weake;// 基础学霸
	private TextView leftset_xueba_group;// 组队学习
	private TextView leftset_xueba_study;// 学伴
	private TextView leftset_help_one, leftset_help_two, leftset_help_there,leftset_help_four,
			leftset_help_five;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_left_help);
		this.into();
	}

	private void into() {
		t_back = (TextView) findViewById(R.id.t_back);
		t_back.setOnClickListener(this);
		t_title = (TextView) findViewById(R.id.t_title);
		t_title.setText("使用帮助");

		leftset_xueba_super = (TextView) findViewById(R.id.leftset_xueba_super);
		leftset_xueba_super.setOnClickListener(this);
		leftset_xueba_weake = (TextView) findViewById(R.id.leftset_xueba_weake);
		leftset_xueba_weake.setOnClickListener(this);
		leftset_xueba_group = (TextView) findViewById(R.id.leftset_xueba_group);
		leftset_xueba_group.setOnClickListener(this);
		leftset_xueba_study = (TextView) findViewById(R.id.leftset_xueba_study);
		leftset_xueba_study.setOnClickListener(this);

		// Question captions are set here rather than in the layout, so changing their wording
		// means editing these strings.
		leftset_help_one = (TextView) findViewById(R.id.leftset_help_one);
		leftset_help_one.setOnClickListener(this);
		leftset_help_one.setText("帐号注册与开课");
		leftset_help_two = (TextView) findViewById(R.id.leftset_help_two);
		leftset_help_two.setOnClickListener(this);
		leftset_help_two.setText("关于学霸资格认证");
		leftset_help_there = (TextView) findViewById(R.id.leftset_help_there);
		leftset_help_there.setOnClickListener(this);
		leftset_help_there.setText("如何找到最适合的学霸？");
		leftset_help_four = (TextView) findViewById(R.id.leftset_help_four);
		leftset_help_four.setOnClickListener(this);
		leftset_help_four.setText("如何下订单？如何支付？");
		leftset_help_five = (TextView) findViewById(R.id.leftset_help_five);
		leftset_help_five.setOnClickListener(this);
		leftset_help_five.setText("孩子的安全如何保障？");
	}

	@Override
	public void onClick(View v) {
		// Ids not listed fall through with no action, since there is no default branch.
		switch (v.getId()) {
		case R.id.leftset_xueba_super:// 超牛学霸
			toActivity(LeftHelpSuperActivity.class);
			break;
		case R.id.leftset_xueba_weake:// 基础学霸
			toActivity(LeftHelpWeakActivity.class);
			break;
		case R.id.leftset_xueba_group:// 组队学习
			toActivity(LeftHelpGroupActivity.class);
			break;
		case R.id.leftset_xueba_study:// 学伴
			toActivity(LeftHelpFriendsActivity.class);
			break;
		// The question rows open classes from two packages, help and help_xueruo, and both
		// packages hold a class named LeftHelpOneActivity. The fourth row therefore names the
		// help_xueruo one by its full package, to tell it apart from the imported help one.
		case R.id.leftset_help_one:
			toActivity(LeftHelpOneActivity.class);
			break;
		case R.id.leftset_help_two:
			toActivity(LeftHelpTwoActivity.class);
			break;
		// Row numbers and class numbers differ here: the third row opens
		// help_xueruo.LeftHelpFourActivity and the fifth opens help_xueruo.LeftHelpThreeActivity.
		case R.id.leftset_help_there:
			toActivity(LeftHelpFourActivity.class);
			break;
		case R.id.leftset_help_four:
			toActivity(com.android.android_superscholar.x_leftmain.activity.help_xueruo.LeftHelpOneActivity.class);
			break;
		case R.id.leftset_help_five:
			toActivity(LeftHelpThreeActivity.class);
			break;
		case R.id.t_back:
			finish();
			break;
		}
	}

}
