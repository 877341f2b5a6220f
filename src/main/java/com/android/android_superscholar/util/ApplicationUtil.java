/*
 * Reads version data of the running app from its own package info through the PackageManager.
 */
package com.android.android_superscholar.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 应用信息
 */
public class ApplicationUtil {

	/**
	 * 获取当前应用的版本号(versionCode)，取不到时返回1
	 */
	public static int getAppVersion(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// The error is only printed, and the caller gets the fallback value below.
			e.printStackTrace();
		}
		return 1;
	}
}
