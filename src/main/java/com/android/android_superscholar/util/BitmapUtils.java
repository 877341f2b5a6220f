/*
 * Decodes image files into bitmaps, either at full size or shrunk by a power-of-two sample size,
 * and writes bitmaps back to files. The sample size comes either from a pixel budget or from a
 * target width and height. Both shrinking overloads decode twice: a bounds-only pass reads the
 * dimensions without allocating pixels, then the real decode uses the sample size computed from
 * them.
 */
package com.android.android_superscholar.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 位图的读取（按采样率缩小）和保存。None of these throw checked exceptions: a missing or
 * undecodable file gives null, and a failed save is only logged.
 */
public class BitmapUtils {

	private static final String TAG = "bitmapUtils";

	/**
	 * Throwing here blocks creating an instance even through reflection, since the class has only
	 * static methods.
	 */
	private BitmapUtils() {
		throw new UnsupportedOperationException("cannot be instantiated");
	}

	/**
	 * 读取原图，文件不存在或无法解码时返回null
	 */
	public static Bitmap getBitmap(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * 按最大像素数读取图片：采样率取2的幂，使宽*高不超过maxNumOfPixels，
	 * 例如4000x3000的图片、300000像素时采样率为8（500x375）
	 */
	public static Bitmap getBitmap(String path, int maxNumOfPixels) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		// The long cast keeps the product from overflowing int for very large images.
		while ((long) (options.outWidth / sampleSize) * (options.outHeight / sampleSize) > maxNumOfPixels) {
			sampleSize *= 2;
		}
		// This must be reset, or the second decode would again fill in only the bounds and return
		// no bitmap.
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 按目标宽高读取图片：采样率取2的幂，使缩小后的宽高都不小于width、height
	 */
	public static Bitmap getBitmap(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		// For example, 4000x3000 with a target of 1000x700 stops at 4 and decodes 1000x750,
		// because sample 8 would give a width of 500, below the target.
		while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 以JPEG(质量100)保存图片，覆盖已有文件
	 */
	public static void saveBitmap(Bitmap bitmap, String path) {
		saveBitmap(bitmap, path, Bitmap.CompressFormat.JPEG, 100);
	}

	/**
	 * 以指定格式和质量保存图片，覆盖已有文件
	 */
	public static void saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format, int quality) {
		FileOutputStream fos = null;
		try {
			File file = new File(path);
			fos = new FileOutputStream(file);
			bitmap.compress(format, quality, fos);
			// Errors while opening or writing are logged and swallowed, and the finally block
			// closes the stream whenever it was opened.
			fos.flush();
		} catch (IOException e) {
			Log.e(TAG, "save bitmap failed: " + path, e);
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
