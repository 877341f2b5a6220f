package com.android.android_superscholar.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Cache folders and bitmap files.
 */
public class FileUtil {

	private static final String TAG = "fileUtil";

	/**
	 * The folder uniqueName in the external cache when the card is mounted, else in the app's own
	 * cache; it is created when missing.
	 */
	public static File getCacheFile(Context context, String uniqueName) {
		File cacheDir = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			cacheDir = context.getExternalCacheDir();
		}
		if (cacheDir == null) {
			cacheDir = context.getCacheDir();
		}
		File file = new File(cacheDir, uniqueName);
		if (!file.exists()) {
			file.mkdirs();
		}
		return file;
	}

	public static void write(Bitmap bitmap, String path) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(path);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			Log.e(TAG, "write bitmap failed: " + path, e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					Log.e(TAG, "close failed", e);
				}
			}
		}
	}
}
