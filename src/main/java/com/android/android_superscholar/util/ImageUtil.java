package com.android.android_superscholar.util;

import android.content.Context;

import com.android.android_superscholar.cache.DiskLruCacheTest;
import com.android.android_superscholar.cache.DoubleCacheWithLru;
import com.android.android_superscholar.cache.DoubleImageCache;
import com.android.volley.toolbox.ImageLoader;

/**
 * Volley ImageLoaders over the shared request queue of HttpUtil, one per cache kind. Each loader is
 * created on first request and then shared, so adapters may call the getters in every getView.
 */
public class ImageUtil {

	private static ImageLoader imageLoader;
	private static ImageLoader diskLruImageLoader;
	private static ImageLoader doubleCacheLruImageLoader;

	/**
	 * 内存LRU + 文件缓存(DoubleImageCache)
	 */
	public static ImageLoader getImageLoader(Context context) {
		if (imageLoader == null) {
			Context app = context.getApplicationContext();
			imageLoader = new ImageLoader(HttpUtil.getRequestQueue(app),
					new DoubleImageCache("imageCache", app));
		}
		return imageLoader;
	}

	/**
	 * 只用磁盘缓存(DiskLruCacheTest)
	 */
	public static ImageLoader getDiskLruImageLoader(Context context) {
		if (diskLruImageLoader == null) {
			Context app = context.getApplicationContext();
			diskLruImageLoader = new ImageLoader(HttpUtil.getRequestQueue(app),
					new DiskLruCacheTest("diskLruCache", app));
		}
		return diskLruImageLoader;
	}

	/**
	 * 内存LRU + DiskLruCache双级缓存(DoubleCacheWithLru)
	 */
	public static ImageLoader getDoubleCacheLruImageLoader(Context context) {
		if (doubleCacheLruImageLoader == null) {
			Context app = context.getApplicationContext();
			doubleCacheLruImageLoader = new ImageLoader(HttpUtil.getRequestQueue(app),
					new DoubleCacheWithLru(app, "doubleCache"));
		}
		return doubleCacheLruImageLoader;
	}
}
