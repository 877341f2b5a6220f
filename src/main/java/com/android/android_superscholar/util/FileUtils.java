package com.android.android_superscholar.util;

import android.os.Environment;

/**
 * Paths on the external storage.
 */
public class FileUtils {

	public static String getExternalStoragePath() {
		return Environment.getExternalStorageDirectory().getPath();
	}
}
