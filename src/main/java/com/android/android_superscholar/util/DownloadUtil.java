/*
 * Offers two ways to save a URL into a folder under external storage. One hands the work to the
 * DownloadFile task, and the other copies the stream on the calling thread and returns a boolean.
 * The blocking variant returns true only after the whole body was written, and false when storage
 * is not mounted, the file already exists, or a URL or I/O error occurs.
 */
package com.android.android_superscholar.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadUtil {
	/**
	 * 下载文件（异步方式）
	 * @param urlString 文件资源地址
	 * @param filePath 要下载到sdcard指定路径
	 * @param fileName 文件名字（注意加上扩展名）
	 * @param context 上下文
	 */
	public static void download(String urlString, String filePath, String fileName, Context context) {
		// Returns at once; the outcome is shown by the task's dialogs, not returned to the caller.
		DownloadFile downloadFile = new DownloadFile(context);
		downloadFile.execute(urlString, filePath, fileName);
	}
	
	/**
	 * 下载文件（同步方式）
	 * @param urlString 下载的URL
	 * @param dir 下载的文件将要放的路径
	 * @param fileName 下载的文件名字
	 * @return
	 */
	public static boolean download(String urlString, String dir, String fileName) {
		// Network I/O runs on the caller's thread, so this must not be called from the Android
		// main thread.
		HttpURLConnection urlCon = null;
		BufferedInputStream in = null;
		BufferedOutputStream out = null;
		File file = null;
		Log.i("", "--start to download files: " + fileName);
		try {
			if (Environment.MEDIA_MOUNTED.equals(Environment
					.getExternalStorageState())) {
				// 获取外部存储（SDcard）的目录。
				File externAl = Environment.getExternalStorageDirectory();
				
				File dirPath = new File(externAl.getAbsoluteFile(), dir);
				Log.i("", "--start to download dir is: " + dirPath.getPath());
				if (!dirPath.exists()) {
					dirPath.mkdirs();
				}
				file = new File(dirPath, fileName);
				Log.i("", "--start to download file path is: " + file.getPath());
				// 文件存在
				if (file.exists()) {
					// Unlike the async task, an existing file is reported as false and left
					// untouched.
					Log.i("", "--the file[" + fileName + "] is existed");
					return false;
				}

				// 使用连接
				URL url = new URL(urlString);
				urlCon = (HttpURLConnection) url.openConnection();

				// 3. 连接
				in = new BufferedInputStream(urlCon.getInputStream());
				// 4. 输出流写数据
				out = new BufferedOutputStream(new FileOutputStream(file));
				// Copies in 5 KB chunks until read returns -1 at the end of the stream.
				byte[] buf = new byte[5 * 1024];
				int len;
				while (-1 != (len = in.read(buf))) {
					out.write(buf, 0, len);
				}
				out.flush();
				
				return true;
			}
		} catch (MalformedURLException e) {// URL无效
			e.printStackTrace();
		} catch (IOException e) {// 打开资源流异常
			e.printStackTrace();
			// out is non-null only once the file was opened, so the partial file is removed only
			// if this call created it.
			if (out != null) {// 下载中断，删除不完整的文件
				file.delete();
			}
		} finally {// 关闭流

			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (urlCon != null) {
				urlCon.disconnect();
			}
		}
		// Reached when storage is not mounted and after any caught exception.
		return false;
	}
}
