/*
 * Gives the absolute root path of the primary external storage.
 */
package com.android.android_superscholar.util;

import android.os.Environment;

/**
 * SD卡相关
 */
public class SDCardUtils {

	private SDCardUtils() {
		throw new UnsupportedOperationException("cannot be instantiated");
	}

	/**
	 * 获取SD卡根目录路径（不带结尾的分隔符）
	 */
	public static String getSDCardPath() {
		// The storage state is not checked here.
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
}
