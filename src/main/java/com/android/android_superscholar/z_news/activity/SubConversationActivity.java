/*
 * Shows the group conversation list screen under the title "我的群组" and registers it with
 * ActivityMangerUtil from creation until destruction.
 */
package com.android.android_superscholar.z_news.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.android_superscholar.R;
import com.android.android_superscholar.base.BaseActivity;
import com.android.android_superscholar.util.ActivityMangerUtil;

/**
 * 子会话列表页
 */

public class SubConversationActivity extends BaseActivity implements View.OnClickListener {
    private TextView back, title;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_conversation);
        back = (TextView) findViewById(R.id.t_back);
        title = (TextView) findViewById(R.id.t_title);
        title.setText("我的群组");
        back.setOnClickListener(this);
        addActivity();
    }

    /**
     * Registration runs on a new background thread, so it may finish after onCreate returns, while
     * onDestroy removes the activity on the main thread.
     */
    public void addActivity(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                ActivityMangerUtil.addActivity(SubConversationActivity.this);
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        if (v == back) {
            finish();
        }

    }

    @Override
    protected void onDestroy() {
        // Removed before calling super.onDestroy, mirroring the registration done in addActivity.
        ActivityMangerUtil.removeActivity(this);
        super.onDestroy();
    }
}
