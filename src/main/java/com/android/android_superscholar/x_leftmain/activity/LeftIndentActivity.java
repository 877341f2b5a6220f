/*
 * Shows the user's orders under two tabs, received and sent, and swaps a fragment into one
 * container for each. Both tab methods recolour the two labels, flip their selected flags, put a
 * new fragment in frag and call changeFragment, which replaces the container's content with it.
 * into() also asks the DAO returned by UserUtil.getDateSubjectDao to check passed courses before
 * the first tab is shown. The needUpdate flag can be set from outside through setNeedUpdate.
 */
package com.android.android_superscholar.x_leftmain.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.android_superscholar.R;
import com.android.android_superscholar.base.BaseActivity;
import com.android.android_superscholar.util.UserUtil;
import com.android.android_superscholar.x_leftmain.fragment.LeftEmitIndentFragment;
import com.android.android_superscholar.x_leftmain.fragment.LeftReceiveIndentFragment;

/***********************************************
 *@功能描述: 订单
 ************************************************/
public class LeftIndentActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Title-bar views. t_back finishes the activity, and t_title shows the orders heading.
	 */
	private TextView t_back, t_title;
	/**
	 * The two tab labels, received and sent. Each one is a click target and a selected-state
	 * indicator.
	 */
	private TextView leftinden_receive, leftlindent_emit;
	/**
	 * Holds the fragment picked by the most recent tab call. changeFragment reads this field, so a
	 * tab method must assign it before calling changeFragment.
	 */
	private android.support.v4.app.Fragment frag;
	private boolean needUpdate;

	/**
	 * into() must run before showReceiveTab(), because showReceiveTab styles the tab views that
	 * into() looks up. The receive tab is what opens first.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_left_indent);
		into();
		showReceiveTab();
	}

	private void into() {
		t_back = (TextView) findViewById(R.id.t_back);
		t_back.setOnClickListener(this);
		t_title = (TextView) findViewById(R.id.t_title);
		t_title.setText("我的订单");
		leftinden_receive = (TextView) findViewById(R.id.leftinden_receive);
		leftinden_receive.setOnClickListener(this);
		leftlindent_emit = (TextView) findViewById(R.id.leftlindent_emit);
		leftlindent_emit.setOnClickListener(this);
		// These selections are overwritten by showReceiveTab() as soon as onCreate continues.
		leftinden_receive.setSelected(false);
		leftlindent_emit.setSelected(true);
		// 检查已结束的课程
		UserUtil.getDateSubjectDao(LeftIndentActivity.this).checkPassedCourses();
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Tapping the tab that is already active still builds a new fragment and replaces the
		// current one, so the list is created again.
		switch (v.getId()) {
		case R.id.leftinden_receive:
			showReceiveTab();
			break;
		case R.id.leftlindent_emit:
			showEmitTab();
			break;
		case R.id.t_back:
			finish();
			break;
		default:
			break;
		}
	}

	// 收到的订单
	private void showReceiveTab() {
		// The active tab is lightRed and the other is mydimgray. showEmitTab() applies the mirror image.
		leftinden_receive.setTextColor(getResources().getColor(
				R.color.lightRed));
		leftlindent_emit.setTextColor(getResources().getColor(
				R.color.mydimgray));
		leftinden_receive.setSelected(true);
		leftlindent_emit.setSelected(false);
		// Creating a new fragment on every switch means no state is kept through this field
		// between visits to the same tab.
		frag = new LeftReceiveIndentFragment();
		changeFragment();
	}

	// 发出的订单
	private void showEmitTab() {
		leftinden_receive.setTextColor(getResources().getColor(
				R.color.mydimgray));
		leftlindent_emit.setTextColor(getResources().getColor(
				R.color.lightRed));
		leftinden_receive.setSelected(false);
		leftlindent_emit.setSelected(true);
		frag = new LeftEmitIndentFragment();
		changeFragment();
	}

	/**
	 * replace() removes whatever fragment is in leftindent_linearlayout and adds frag, so the two
	 * tabs' fragments never stack. commit() only schedules the change, so it is applied on a later
	 * pass of the main thread, not immediately.
	 */
	private void changeFragment() {
		android.support.v4.app.FragmentManager fm = getSupportFragmentManager();
		android.support.v4.app.FragmentTransaction tran = fm
				.beginTransaction();
		tran.replace(R.id.leftindent_linearlayout, frag);
		tran.commit();
	}
	
	/**
	 * This setter is public so code that holds this activity can change the flag.
	 */
	public void setNeedUpdate(boolean needUpdate) {
		this.needUpdate = needUpdate;
	}

}
