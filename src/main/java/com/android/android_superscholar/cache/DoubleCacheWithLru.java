/*
 * Two-level Volley image cache: an in-memory LruCache sized in bitmap bytes, backed by the
 * DiskCacheUtil instance for the given name. Reads try memory first, then disk, and copy disk hits
 * into memory. Writes always go to both levels.
 */
package com.android.android_superscholar.cache;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.util.LruCache;

import com.android.android_superscholar.config.AppConfig;
import com.android.android_superscholar.util.DiskCacheUtil;
import com.android.volley.toolbox.ImageLoader;

/**
 * 双级缓存
 */
@SuppressLint("NewApi")
public class DoubleCacheWithLru implements ImageLoader.ImageCache {
	private final String TAG = "cacheDisk";
	private LruCache<String, Bitmap> runCache;
	private DiskCacheUtil diskCacheUtil;
	private Context context;
	private String uniqueName;

	public DoubleCacheWithLru(Context con, String unique) {
		this.context = con;
		this.uniqueName = unique;
		//不同手机内存分配不同，会有out of MEM问题
		runCache = new LruCache<String, Bitmap>(AppConfig.RUN_CACHE_MAX_SIZE) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Makes the cache limit count bytes: a 100x100 ARGB_8888 bitmap has 400 row bytes
				// times 100 rows, or 40,000 bytes, so about 52 fit in the 2,097,152-byte limit.
				return value.getRowBytes() * value.getHeight();
			}
		};
		diskCacheUtil = DiskCacheUtil.getInstance(context, uniqueName);
	}

	@Override
	public Bitmap getBitmap(String key) {
		Bitmap bmp = runCache.get(key);
		if (bmp != null) {
			Log.i(TAG, "GET BITMAP FROM CACHE.." + key);
		} else {
			Log.i(TAG, "get bitmap from cacheFile: " + key);
			bmp = diskCacheUtil.getBitmap(key);
			if (bmp != null) {
				Log.i(TAG, "put bitmap to cache: " + key);
				// Promoting the disk hit means the next lookup for this key is served from memory.
				runCache.put(key, bmp);
			} else {
				Log.i(TAG, "get bitmap from cache file okay..");
			}
		}
		return bmp;
	}

	@Override
	public void putBitmap(String key, Bitmap bmp) {
		Log.i(TAG, "put bitmap to cache: " + key);
		runCache.put(key, bmp);
		Log.i(TAG, "put bitmap to cahche file: " + key);
		diskCacheUtil.putBitmap(key, bmp);
	}
}
