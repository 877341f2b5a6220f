/*
 * Shows the static layout activity_date_info_layout_class; onCreate only inflates it, and there is
 * no other logic.
 */
package com.android.android_superscholar.z_homepage.superscholar.activity;

import android.os.Bundle;

import com.android.android_superscholar.R;
import com.android.android_superscholar.base.BaseActivity;

public class OnClassActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_date_info_layout_class);
    }
}
