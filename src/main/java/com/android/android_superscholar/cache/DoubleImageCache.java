/*
 * Two-level Volley image cache: an in-memory LruCache limited to 10 MB of bitmap bytes, plus one
 * file per key in a cache directory, named by Data.getHashKeyForDisk of the key. Reads check
 * memory and fall back to decoding the file, but a disk hit is not copied back into memory. Writes
 * store the bitmap in memory and write it to its file through FileUtil.write. The fileName field
 * is overwritten on every get and put.
 */
package com.android.android_superscholar.cache;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.util.LruCache;

import com.android.android_superscholar.util.Data;
import com.android.android_superscholar.util.FileUtil;
import com.android.volley.toolbox.ImageLoader;

import java.io.File;

/**
 * 自定义双级缓存所用方法
 * @Title: DoubleImageCache.java
 */
@SuppressLint("NewApi")
public class DoubleImageCache implements ImageLoader.ImageCache {

	private LruCache<String, Bitmap> mCache;
	/**
	 * 10,485,760 bytes, compared with the sum of sizeOf over cached bitmaps.
	 */
	private int maxSize = 1024 * 1024 * 10;
	private File cacheFile;
	private String fileName;

	public DoubleImageCache(String uniqueName, Context con) {
		Log.i("", "--come to DoubleImageCache class");
		cacheFile = FileUtil.getCacheFile(con, uniqueName);
		mCache = new LruCache<String, Bitmap>(maxSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getRowBytes() * value.getHeight();
			}
		};
	}

	@Override
	public Bitmap getBitmap(String key) {
		Bitmap bmp = mCache.get(key);
		if (bmp != null) {
			Log.i("", "--GET bitmap from CACHE" + key);
		} else {
			// When the directory is absent, no file lookup is attempted and the result is null.
			if (!cacheFile.exists()) {// 文件夹是否存在
				bmp = null;
			} else {
				fileName = Data.getHashKeyForDisk(key);
				Log.i("", "--GET bitmap from INTERNET" + fileName);
				// BitmapFactory.decodeFile returns null when the file is missing or cannot be
				// decoded, so a disk miss also yields null.
				bmp = BitmapFactory.decodeFile(cacheFile.getPath()
						+ File.separator + fileName);
			}
		}
		return bmp;
	}

	@Override
	public void putBitmap(String key, Bitmap bmp) {
		mCache.put(key, bmp);
		if (!cacheFile.exists()) {
			// mkdir creates only the last path segment, so it works only if the parent directory
			// already exists.
			cacheFile.mkdir();
		}
		Log.i("", "----PUT bitmap" + cacheFile.getAbsolutePath());
		fileName = Data.getHashKeyForDisk(key);
		Log.i("", "----PUT bitmap" + key);
		FileUtil.write(bmp, cacheFile.getPath() + File.separator + fileName);

	}
}
