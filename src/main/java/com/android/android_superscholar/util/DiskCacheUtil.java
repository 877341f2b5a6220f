/*
 * Keeps decoded bitmaps in an on-disk LRU cache under a per-app cache directory, keyed by a hash
 * of each image URL. getInstance creates one shared instance, and the cache directory and
 * DiskLruCache handle are static, so every instance sees the same store. putBitmap writes a PNG
 * through a cache editor and commits it only on success, while getBitmap decodes the stored
 * stream. clearCache deletes the files and closes the handle, and the next put or get then reopens
 * the cache by building a new instance.
 */
package com.android.android_superscholar.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

//磁盘缓存
public class DiskCacheUtil {
	/**
	 * Static, so all instances share it and the static clearCache can read it.
	 */
	private static File cacheFile;//所有的缓存图片
	private static DiskLruCache diskLruCache;//缓存的图片容器
	private String uniqueName;//缓存目录的唯一标识
	private Context context;
	private static DiskCacheUtil diskCacheUtil;
	
	private DiskCacheUtil(Context context, String uniqueName) {
		this.context = context;
		this.uniqueName = uniqueName;
		
		cacheFile = FileUtil.getCacheFile(context, uniqueName);
		if (!cacheFile.exists()) {
			cacheFile.mkdirs();
		}
		// The size limit is 10 * 1024 * 1024 * 4 = 41,943,040 bytes (40 MiB), and DiskLruCache
		// discards existing entries when the app version differs. If open throws, diskLruCache
		// stays null and putBitmap and getBitmap try to rebuild it.
		try {
			//第一个参数指定的是数据的缓存地址；第二个参数指定当前应用程序的版本号；
			//第三个参数指定同一个key可以对应多少个缓存文件，基本都是传1；
			//第四个参数指定最多可以缓存多少字节的数据
			diskLruCache = DiskLruCache.open(cacheFile, ApplicationUtil.getAppVersion(context), 1, 10 * 1024 * 1024 *4);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static DiskCacheUtil getInstance(Context context, String uniqueName) {
		// Once an instance exists, later calls return it and ignore their own context and
		// uniqueName.
		if (diskCacheUtil == null) {
			diskCacheUtil = new DiskCacheUtil(context, uniqueName);
		}
		return diskCacheUtil;
	}
	
	/**
	 * 将图片存入本地缓存
	 * @param url
	 * @param bitmap
	 * @return
	 */
	public boolean putBitmap(String url, Bitmap bitmap) {
		// A null handle means opening failed or clearCache ran; building a new instance reopens
		// the static cache, which this instance then uses too.
		if (diskLruCache == null) {
			diskCacheUtil = new DiskCacheUtil(context, uniqueName);
		}
		boolean result = false;
		Log.i("", "-----putBitmap-----url:" + url);
		Log.i("", "-----putBitmap-----bitmap:" + bitmap);
		String key = Data.getHashKeyForDisk(url);
		Log.i("", "-----putBitmap-----key:" + key);
		DiskLruCache.Editor editor = null;
		OutputStream os = null;
		try {
			// edit returns null while another editor holds the same key, so a second write of the
			// same URL in that window returns false.
			editor = diskLruCache == null ? null : diskLruCache.edit(key);
			Log.i("", "-----putBitmap-----editor(key):" + editor);
			if (editor == null) {
				return result;
			}
			os = editor.newOutputStream(0);
			// PNG is lossless, so the quality argument 0 has no effect; result is true only if
			// compress wrote the image.
			result = bitmap.compress(Bitmap.CompressFormat.PNG, 0, os);
			// 进行缓存
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The stream is closed before commit, and a failed write is aborted so no partial
			// entry stays under the key.
			try {
				if (os != null) {
					os.close();
				}
				if (result) {
					editor.commit();
				} else if (editor != null) {
					editor.abort();
				}
			} catch (IOException e) {
				Log.e("", "--putBitmap--" + e);
			}
		}
		return result;
	}
	
	/**
	 * 从本地缓存里获取位图
	 * @param url
	 * @return
	 */
	public Bitmap getBitmap(String url) {
		if (diskLruCache == null) {
			diskCacheUtil = new DiskCacheUtil(context, uniqueName);
		}
		Log.i("", "-----getBitmap-----url:" + url);
		Bitmap bitmap = null;
		String key = Data.getHashKeyForDisk(url);
		Log.i("", "-----getBitmap-----key:" + key);
		Log.i("", "-----getBitmap-----cacheFile:" + cacheFile.getPath());
		try {
			Log.i("", "-----getBitmap-----diskLruCache:" + diskLruCache);
			// get returns null on a miss; the snapshot holds open file streams, so it is closed
			// once the bitmap is decoded.
			DiskLruCache.Snapshot snapshot = diskLruCache == null ? null : diskLruCache.get(key);
			Log.i("", "-----getBitmap-----snapshot:" + snapshot);
			if (snapshot != null) {
				InputStream is = snapshot.getInputStream(0);
				bitmap = BitmapFactory.decodeStream(is);
				snapshot.close();
				return bitmap;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		Log.i("", "-----getBitmap-----bitmap:" + bitmap);
		return bitmap;
	}
	
	public static void clearCache() {
		// Only direct children of the directory are deleted, and a non-empty subdirectory is not
		// removed by File.delete.
		if (cacheFile.exists() && cacheFile.isFile()) {
			cacheFile.delete();
		} else if (cacheFile.isDirectory()) {
			File[] files = cacheFile.listFiles();
			for (File file : files) {
				file.delete();
			}
		}
		if (diskLruCache != null) {
			try {
				diskLruCache.close();
			} catch (IOException e) {
				Log.i("DiskLruCache", "delete cache failed");
			}
			// A null handle makes the next putBitmap or getBitmap reopen the cache through the
			// constructor.
			diskLruCache = null;
		}
	}
}
