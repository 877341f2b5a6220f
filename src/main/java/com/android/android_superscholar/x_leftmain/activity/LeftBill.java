/*
 * Shows the user's orders under two tabs, pending receipt and pending payment, swapping a fragment
 * into one container. Both the incoming state extra and the tab clicks go through showGatheringTab
 * or showPaymentTab. These recolour the two tab labels and hand a new fragment to changeFragment
 * through the frag field, which exists only to carry that fragment between the two calls.
 */
package com.android.android_superscholar.x_leftmain.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.android.android_superscholar.R;
import com.android.android_superscholar.base.BaseActivity;
import com.android.android_superscholar.x_leftmain.fragment.LeftGatheringFragment;
import com.android.android_superscholar.x_leftmain.fragment.LeftPaymentFragment;

public class LeftBill extends BaseActivity implements View.OnClickListener {
	private TextView leftallinden_gathering;// 待收款
	private TextView leftallindent_payment;// 待付款
	private TextView t_back, t_title;
	private Fragment frag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_left_bill);
		into();
		// The caller must pass a state extra: without it getStringExtra returns null and trim
		// throws. A value of 3 opens the receipt tab and 4 opens the payment tab; any other value
		// leaves the container empty until a tab is tapped.
		String state=getIntent().getStringExtra("state").trim();
		if(state.equals("3")){
			showGatheringTab();
		}else if(state.equals("4")){
			showPaymentTab();
		}
	}

	private void into() {
		t_back = (TextView) findViewById(R.id.t_back);
		t_back.setOnClickListener(this);
		t_title = (TextView) findViewById(R.id.t_title);
		t_title.setText("我的订单");
		
		leftallinden_gathering = (TextView) findViewById(R.id.leftallinden_gathering);
		leftallinden_gathering.setOnClickListener(this);
		leftallindent_payment = (TextView) findViewById(R.id.leftallindent_payment);
		leftallindent_payment.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftallinden_gathering:// 待收款
			showGatheringTab();
			break;
		case R.id.leftallindent_payment:// 待付款
			showPaymentTab();
			break;
		case R.id.t_back:
			finish();
			break;
		}
	}

	/**
	 * 待收款
	 */
	private void showGatheringTab() {
		leftallinden_gathering.setTextColor(getResources().getColor(
				R.color.lightRed));
		leftallindent_payment.setTextColor(getResources().getColor(
				R.color.black));
		
		// A new fragment instance is built on every switch, so returning to a tab recreates it
		// instead of reusing the earlier one.
		frag = new LeftGatheringFragment();
		changeFragment();
	}

	/**
	 * 待付款
	 */
	private void showPaymentTab() {
		leftallinden_gathering.setTextColor(getResources().getColor(
				R.color.black));
		leftallindent_payment.setTextColor(getResources().getColor(
				R.color.lightRed));
		
		frag = new LeftPaymentFragment();
		changeFragment();
	}

	private void changeFragment() {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction tran = fm.beginTransaction();
		// replace removes whatever fragment the container holds, so one tab's fragment is attached
		// at a time. No back stack entry is added, so Back leaves the activity rather than
		// returning to the previous tab.
		tran.replace(R.id.leftbill_linearlayout, frag);
		tran.commit();
	}

}
