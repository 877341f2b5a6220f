/*
 * Shows the activity_left_main layout as a screen of its own; MainActivity uses the same layout as
 * its sliding menu.
 */
package com.android.android_superscholar.x_frame;

import android.os.Bundle;

import com.android.android_superscholar.R;
import com.android.android_superscholar.base.BaseActivity;

public class LeftMainActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_left_main);
    }
}
