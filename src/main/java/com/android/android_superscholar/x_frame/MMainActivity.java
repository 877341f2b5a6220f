/*
 * Lets the user pick one of two home-page variants before reaching the main screen. A click stores
 * the choice as skipState (2 or 3) in the private login_info preferences and opens MainActivity,
 * which reads that value to decide which home fragment to build. It then finishes this screen. The
 * back key needs two presses within two seconds to exit.
 */
package com.android.android_superscholar.x_frame;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.android_superscholar.R;
import com.android.android_superscholar.base.BaseActivity;

public class MMainActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = "MMainActivity";
    private TextView mmain_SuperScholar;
    private TextView mmain_WeakSchool;
    /**
     * Time of the last back press that showed the exit hint; it starts at zero, so the first press
     * is always treated as stale.
     */
    private long mExitTime;                    //点击两次返回键计时参数
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mmain);
        init();
    }

    public void init() {
        mmain_SuperScholar = (TextView) findViewById(R.id.mmain_SuperScholar);
        mmain_SuperScholar.setOnClickListener(this);
        mmain_WeakSchool = (TextView) findViewById(R.id.mmain_WeakSchool);
        mmain_WeakSchool.setOnClickListener(this);
        // Same preference file MainActivity reads skipState from; the editor is kept for both
        // click cases.
        sharedPreferences = getSharedPreferences("login_info", MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    @Override
    public void onClick(View v) {
        Log.i(TAG, "COME TO CLICK, START TO SWITCH view id");
        Intent intent = null;
        switch (v.getId()) {
            case R.id.mmain_SuperScholar:
                // commit writes synchronously, so skipState is stored before MainActivity reads it
                // during setup; finish drops this chooser from the back stack.
                editor.putInt("skipState", 2);
                editor.commit();
                intent = new Intent(MMainActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.mmain_WeakSchool:
                editor.putInt("skipState", 3);
                editor.commit();
                intent = new Intent(MMainActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: a press at 10000 ms with mExitTime 0 shows the hint and records 10000; a
            // press at 11500 ms is 1500 ms later and finishes, while one at 12500 ms would show
            // the hint again.
            if (System.currentTimeMillis() - mExitTime > 2000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }
}
