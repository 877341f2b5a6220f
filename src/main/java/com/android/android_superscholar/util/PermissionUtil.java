/*
 * Checks whether a BaseActivity holds one permission. On API 22 and lower it returns true without
 * asking, because checkSelfPermission exists on activities only from API 23.
 */
package com.android.android_superscholar.util;

import android.content.pm.PackageManager;
import android.os.Build;

import com.android.android_superscholar.base.BaseActivity;

public class PermissionUtil {

    public static boolean hasPermission(String permission, BaseActivity activity) {
        //如果版本号小于23，默认通过，不检查权限。
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            return true;
        }
        //检查权限
        int result = activity.checkSelfPermission(permission);
        return result == PackageManager.PERMISSION_GRANTED;
    }
}
