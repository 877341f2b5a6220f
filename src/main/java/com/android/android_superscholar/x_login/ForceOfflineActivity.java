/*
 * Shown when the user has been forced offline; it offers two choices, each of which calls
 * closeAllActivity, starts another screen in a new task and then finishes itself. Exit leads to
 * LoginActivity and re-login to SuperscholarWelcomeActivity.
 */
package com.android.android_superscholar.x_login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.android.android_superscholar.R;
import com.android.android_superscholar.base.BaseActivity;
import com.android.android_superscholar.x_guidepage.SuperscholarWelcomeActivity;

/**
 * 类名称：ForceOfflineActivity
 * 类描述： 强制下线
 */

public class ForceOfflineActivity extends BaseActivity implements View.OnClickListener{

    private final String TAG = "forceOffline";

    private TextView exitTV;
    private TextView reLoginTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.force_offline_layout);
        exitTV = (TextView)findViewById(R.id.force_offline_exit_tv);
        reLoginTV = (TextView)findViewById(R.id.force_offline_relogin_tv);
        // Both views share this activity as their listener; onClick tells them apart by view id.
        exitTV.setOnClickListener(this);
        reLoginTV.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.force_offline_exit_tv:
                //关闭所有Activity
                closeAllActivity();
                Intent intent = new Intent(this,LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                // finish() also removes this screen, so only the newly started one remains.
                finish();
                break;
            case R.id.force_offline_relogin_tv:
                //关闭所有Activity
                closeAllActivity();
                Intent welcomeIntent = new Intent(this,SuperscholarWelcomeActivity.class);
                welcomeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(welcomeIntent);
                finish();
                break;
        }
    }
}
