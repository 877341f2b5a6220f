/*
 * A settings screen whose rows open the about and legal pages, run a version check or sign the
 * user out, all through one click handler. Sign-out asks for confirmation first. It then clears
 * the stored login flag, the in-memory user and avatar, the analytics profile and the chat
 * connection, and finally closes the open activities and opens the login screen.
 */
package com.android.android_superscholar.x_leftmain.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.android_superscholar.R;
import com.android.android_superscholar.base.BaseActivity;
import com.android.android_superscholar.config.AppConfig;
import com.android.android_superscholar.version.VersionControl;
import com.android.android_superscholar.x_login.LoginActivity;
import com.umeng.analytics.MobclickAgent;

import io.rong.imlib.RongIMClient;

public class LeftSetActivity extends BaseActivity implements View.OnClickListener{
    private TextView t_back;
    private TextView t_title;
    private TextView leftset_AboutUs;
    private TextView leftset_versionupgrade;
    private TextView leftset_lawclause;
    private TextView leftset_exit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_left_set);
        into();


    }
    private void into(){
        t_back=(TextView)findViewById(R.id.t_back);
        t_back.setOnClickListener(LeftSetActivity.this);
        t_title=(TextView)findViewById(R.id.t_title);
        t_title.setText("设置");
        leftset_AboutUs=(TextView)findViewById(R.id.leftset_AboutUs);
        leftset_AboutUs.setOnClickListener(LeftSetActivity.this);
        leftset_versionupgrade=(TextView)findViewById(R.id.leftset_versionupgrade);
        leftset_versionupgrade.setOnClickListener(LeftSetActivity.this);
        leftset_lawclause=(TextView)findViewById(R.id.leftset_lawclause);
        leftset_lawclause.setOnClickListener(LeftSetActivity.this);
        leftset_exit=(TextView)findViewById(R.id.leftset_exit);
        leftset_exit.setOnClickListener(LeftSetActivity.this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.leftset_AboutUs:
                toActivity(LeftAboutUsActivity.class);
                break;
            case R.id.leftset_versionupgrade:
                // VersionControl does the check; the callback here only shows a downloading
                // message and does not close anything.
                new VersionControl(this, new VersionControl.CallBack() {
                    @Override
                    public void closeApp() {
                        print("正在下载更新");
                    }
                }).checkVersion();
                break;
            case R.id.leftset_lawclause:
                toActivity(LeftLawClauseActivity.class);
                break;
            case R.id.leftset_exit:
                exitLogin();
                break;
            case R.id.t_back:
                finish();
                break;
        }
    }

    /**
     * Only the confirm button acts; the cancel listener is empty, so cancelling just dismisses the
     * dialog.
     */
    public void exitLogin() {
        // 创建退出对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.create();
        builder.setTitle("退出当前账号");
        builder.setMessage("是否退出当前账号？");

        builder.setNegativeButton("取消",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 设置登录状态
                SharedPreferences sharedPreferences = getSharedPreferences("login_info",MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("isLogin", false);

                editor.putInt("skipState", 1);
                editor.commit();
                // 清空本地用户和头像
                AppConfig.user = null;
                AppConfig.loginState = false;
                if(AppConfig.headBitmap != null){
                    AppConfig.headBitmap = null;
                }
                AppConfig.headBitmap = null;
                //友盟统计，退出登录
                MobclickAgent.onProfileSignOff();
                //断开融云连接
                RongIMClient.getInstance().logout();
                // 关闭所有Activity
                closeAllActivity();
                // 跳转至登录界面
                toActivity(LoginActivity.class);
            }
        });
        builder.show();
    }
}
