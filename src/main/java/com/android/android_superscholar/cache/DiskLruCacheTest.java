/*
 * Implements Volley's ImageCache on a DiskLruCache stored in a directory chosen by FileUtil for
 * the given name. The constructor creates that directory and opens the cache with a 10 MB limit
 * and one stream per entry. Both lookups and stores turn the URL into a disk key with
 * Data.getHashKeyForDisk, so a put and a later get for the same URL reach the same entry. Images
 * are stored as PNG in stream 0 and decoded back with BitmapFactory.
 */
package com.android.android_superscholar.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.android.android_superscholar.util.ApplicationUtil;
import com.android.android_superscholar.util.Data;
import com.jakewharton.disklrucache.DiskLruCache;
import com.android.android_superscholar.util.FileUtil;
import com.android.volley.toolbox.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 
 * @Description: 一级缓存的磁盘缓存
 */
public class DiskLruCacheTest implements ImageLoader.ImageCache {

	private DiskLruCache diskLruCache;
	private File cacheDir;

	public DiskLruCacheTest(String uniqueName, Context con) {
		cacheDir = FileUtil.getCacheFile(con, uniqueName);
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		try {
			// DiskLruCache drops existing entries when the version argument changes, so an app
			// update starts an empty cache; 10 * 1024 * 1024 is 10,485,760 bytes, and valueCount 1
			// makes index 0 the only stream.
			diskLruCache = DiskLruCache.open(cacheDir,
					ApplicationUtil.getAppVersion(con), 1, 10 * 1024 * 1024);
			Log.i("", "-------------DiskLruCache" + diskLruCache);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	@Override
	public Bitmap getBitmap(String url) {

		Bitmap bmp = null;
		String key = Data.getHashKeyForDisk(url);
		try {
			DiskLruCache.Snapshot snapshot = diskLruCache.get(key);
			Log.i("", "-----------------get snapshot is: " + snapshot
					+ "==key=" + url + "----" + key);
			// A null snapshot is a cache miss, and the method then returns null.
			if (snapshot != null) {
				InputStream is = snapshot.getInputStream(0);
				bmp = BitmapFactory.decodeStream(is);
				// Closing the snapshot releases the input stream that was just decoded.
				snapshot.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		Log.i("", "-----------------get image");
		return bmp;
	}

	@Override
	public void putBitmap(String url, Bitmap value) {

		String key = Data.getHashKeyForDisk(url);
		DiskLruCache.Editor editor = null;
		try {
			editor = diskLruCache.edit(key);
			OutputStream outputStream = editor.newOutputStream(0);
			// PNG is lossless, so the quality argument 0 is ignored. The entry is committed only
			// when compress succeeds, and aborted otherwise.
			boolean saved = value.compress(Bitmap.CompressFormat.PNG, 0, outputStream);
			outputStream.close();
			if (saved) {
				diskLruCache.flush();
				editor.commit();
				Log.i("", "--save image");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (editor != null) {
				// Releases the edit on the key whenever commit was not reached, including the
				// IOException path.
				editor.abortUnlessCommitted();
			}
		}
	}

}
