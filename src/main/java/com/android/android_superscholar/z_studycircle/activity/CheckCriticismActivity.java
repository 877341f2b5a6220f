/*
 * An activity that runs BaseActivity's onCreate and sets no layout or views of its own.
 */
package com.android.android_superscholar.z_studycircle.activity;

import android.os.Bundle;

import com.android.android_superscholar.base.BaseActivity;

public class CheckCriticismActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
