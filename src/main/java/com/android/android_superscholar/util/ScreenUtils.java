/*
 * Reads the screen width in pixels from the context's display metrics.
 */
package com.android.android_superscholar.util;

import android.content.Context;

/**
 * 屏幕相关
 */
public class ScreenUtils {

	private ScreenUtils() {
		throw new UnsupportedOperationException("cannot be instantiated");
	}

	/**
	 * 获得屏幕宽度（像素）
	 */
	public static int getScreenWidth(Context context) {
		// The value follows the resources' current configuration, so it changes with rotation.
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
