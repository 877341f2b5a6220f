/*
 * Handles two in-app broadcast actions. "force_logout_action" starts ForceOfflineActivity in a new
 * task, and "super_scholar_confirm_location_ation" stops location updates through BDLocationUtil.
 * Any other action is ignored. The dialog-based forceLogout offers either returning through the
 * welcome page or going to the login page, and each choice first calls
 * BaseActivity.closeAllActivity.
 */
package com.android.android_superscholar.receiver;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.WindowManager;

import com.android.android_superscholar.R;
import com.android.android_superscholar.base.BaseActivity;
import com.android.android_superscholar.util.BDLocationUtil;
import com.android.android_superscholar.x_guidepage.SuperscholarWelcomeActivity;
import com.android.android_superscholar.x_login.ForceOfflineActivity;
import com.android.android_superscholar.x_login.LoginActivity;

public class AppReceiver extends BroadcastReceiver {

    private final String TAG = "appReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        // These strings must match the actions sent by MyConnectionStatusListener and
        // MyBDListener.
        if (action.equals("force_logout_action")) {
            forceLogoutWithoutPermission(context);
        } else if (action.equals("super_scholar_confirm_location_ation")) {
            Log.i(TAG, "come to stop locate..");
            BDLocationUtil.stopLocate();
        }

    }

    /**
     * 强制下线：弹出系统级对话框，可选择重新登录或者退出
     */
    private void forceLogout(Context context) {

        Log.i(TAG, "--force logout");
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        Log.i(TAG, "--after create builder...");
        // Because the dialog is non-cancelable, it can only be dismissed through one of its two
        // buttons.
        builder.setTitle("下线提醒")
                .setIcon(R.mipmap.xuebadada)
                .setMessage("您的学霸说已经在其他设备登录")
                .setPositiveButton("重新登录", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        restartApp(context);
                    }
                })
                .setNegativeButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        exitApp(context);
                    }
                })
                .setCancelable(false);
        Log.i(TAG, "--before craete the dialog...");
        AlertDialog dialog = builder.create();
        Log.i(TAG, "--after crate dialog...");
        // A receiver Context has no activity window. The system-alert window type lets the dialog
        // show anyway, but it needs the overlay permission.
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        Log.i(TAG, "--set dialog type: TYPE_SYSTEM_ALTER");
        dialog.show();
    }

    private void exitApp(Context context) {
        // exitApp goes to LoginActivity. restartApp below goes to SuperscholarWelcomeActivity
        // instead.
        BaseActivity.closeAllActivity();
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void restartApp(Context context) {
        BaseActivity.closeAllActivity();
        Intent intent = new Intent(context, SuperscholarWelcomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Starting an activity needs no overlay permission, which the dialog in forceLogout does.
     */
    private void forceLogoutWithoutPermission(Context context) {
        Intent intent = new Intent(context, ForceOfflineActivity.class);
        //非Activity的上下文启动Activity时需要设置NEW_TASK
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
