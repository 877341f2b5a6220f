/*
 * Shows the seek layout with no behavior of its own beyond what BaseActivity provides.
 */
package com.android.android_superscholar.z_homepage.weakschool.activity;

import android.os.Bundle;

import com.android.android_superscholar.R;
import com.android.android_superscholar.base.BaseActivity;

public class FSSSeekActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fss_seek_layout);
	}
}
