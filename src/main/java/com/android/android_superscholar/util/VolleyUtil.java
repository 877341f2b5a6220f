/*
 * Shows an image from a URL in an ImageView through the shared double-cache ImageLoader,
 * optionally capped in size.
 */
package com.android.android_superscholar.util;

import android.content.Context;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;

/**
 * Loads an image into a plain ImageView through the shared double-cache ImageLoader.
 */
public class VolleyUtil {

	/**
	 * 请求图片（原尺寸）并显示在ImageView上
	 */
	public static void requestHeadImage(String url, ImageView imageView, Context context) {
		requestHeadImage(url, imageView, context, 0);
	}

	/**
	 * 请求图片并显示在ImageView上，maxSize为最大宽高（像素，0为不限）
	 */
	public static void requestHeadImage(String url, ImageView imageView, Context context, int maxSize) {
		// Resource ids of 0 mean that no placeholder is shown while loading and no error image is
		// shown on failure.
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(imageView, 0, 0);
		// The same maxSize is used for both width and height, so the image is bounded by a square.
		ImageUtil.getDoubleCacheLruImageLoader(context).get(url, listener, maxSize, maxSize);
	}
}
