/*
 * Downloads one HTTP resource to a file under the external storage directory on a background
 * thread, with a horizontal progress dialog showing the percentage. execute takes three strings in
 * order: the URL, a folder relative to external storage, and the file name. doInBackground reports
 * pairs of percent and status code through publishProgress, and onProgressUpdate turns each pair
 * into dialog updates or alerts on the UI thread. onPostExecute dismisses the dialog after any
 * outcome, and a file that already exists counts as success without being rewritten.
 */
package com.android.android_superscholar.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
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

//异步任务-文件下载器
public class DownloadFile extends AsyncTask<String, Integer, Boolean> {
	private Context context;
	private ProgressDialog progressDialog;//进度条
	private String resourceURL;//资源URL
	private String pathName;//文件路径名字
	private String fileName;//文件名
	/**
	 * Status codes sent as the second publishProgress value and matched in onProgressUpdate.
	 */
	private final int DOWNLOADING = 0;//当前文件正在下载
	private final int BEEN_DOWNLOAD = 1;//文件在本地已存在
	private final int DOWNLOADED = 2;//文件本次已下载
	private final int UNABLE_SDCARD = 3;//sdcard不可用
	private final int REQUEST_ERROR = 4;//连接服务器错误
	
	public DownloadFile(Context context) {
		this.context = context;
	};
	
	@Override
	protected void onPreExecute() {//任务启动，可以在这里显示一个对话框
		Log.i("", "---\ufffd\ufffd\u02bc\ufffd\ufffd\u02bc\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03e2\ufffd\ufffd\ufffd\ufffd" + Thread.currentThread().getName());
		// The dialog is built here but only shown on the first DOWNLOADING update, so the
		// existing-file and error paths never display it.
		progressDialog = new ProgressDialog(context);
		progressDialog.setCancelable(false);
		progressDialog.setMessage("");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	};
	
	@Override
	//后台执行具体的下载逻辑
	protected Boolean doInBackground(String ... params) {
		HttpURLConnection connection = null;
		BufferedInputStream inputStream = null;
		BufferedOutputStream outputStream = null;
		File outputFile = null;
		// At least three parameters are required; fewer throws ArrayIndexOutOfBoundsException.
		resourceURL = params[0];
		pathName = params[1];
		fileName = params[2];
		try {
			URL url = new URL(resourceURL);
			connection = (HttpURLConnection) url.openConnection();
			// The server is contacted and checked before the local file is looked at, so an
			// existing file still costs one request.
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {									
				inputStream = new BufferedInputStream(connection.getInputStream());
				// getContentLength returns -1 when the server sends no length.
				int totalSize = connection.getContentLength();//总大小
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					outputFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + pathName, fileName);
					if (outputFile.exists()) {//文件在本地已存在
						publishProgress(0, BEEN_DOWNLOAD);
						return true;
					} else {
						// Creates any missing folders before FileOutputStream opens the file.
						outputFile.getParentFile().mkdirs();
						outputStream = new BufferedOutputStream(new FileOutputStream(outputFile), 5 * 1024);
					}
				} 
				else {//sdcard不存在
					publishProgress(0, UNABLE_SDCARD);
					return false;
				}
				byte[] data = new byte[1024];
				int len = 0;//加载一次所读取的字节大小
				int size = 0;//当前已加载大小
				while((len = inputStream.read(data)) != -1) {
					Log.i("", "---\ufffd\ufffd\u0328\ufffd\ufffd\ufffd\u0421\ufffd\ufffd\ufffd\ufffd\ufffddownloading..." + Thread.currentThread().getName());
					outputStream.write(data, 0, len);
					size += len;
					// Percent of bytes so far: 512 of 2048 bytes gives 0.25 * 100 = 25, and one
					// update is posted per read of up to 1024 bytes.
					publishProgress((int)(size/(double)totalSize * 100), DOWNLOADING);
				}
				publishProgress(100, DOWNLOADED);
				outputStream.flush();
				return true;
			} else {//服务器响应失败
				publishProgress(0, REQUEST_ERROR);
				return false;
			}
		} catch (MalformedURLException e) {//URL无效
			e.printStackTrace();
			return false;
		} catch (IOException e) {//打开连接或获取资源流异常
			e.printStackTrace();
			// A non-null output stream means this call created the file, so only that partial file
			// is deleted.
			if (outputStream != null) {//下载中断，删除不完整的文件
				outputFile.delete();
			}
			return false;
		} finally {//关闭流
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
	
	@Override
	//更新进度条
	protected void onProgressUpdate(Integer ... values) {
		// values[0] is the percent and values[1] the status code from doInBackground.
		progressDialog.setProgress(values[0]);
		Log.i("", "---onProgressUpdate()---" + Thread.currentThread().getName());
		//文件正在下载
		if (values[1] == DOWNLOADING) {
			progressDialog.show();
			progressDialog.setMessage(fileName + "");
		} 
		//文件在本地已存在
		else if (values[1] == BEEN_DOWNLOAD) {
			// The dialog may never have been shown on this path, and dismissing it then does
			// nothing.
			progressDialog.dismiss();						
			new AlertDialog.Builder(context).setMessage(fileName + "").setPositiveButton("", null).create().show();
		} 
		//文件本次已下载
		else if (values[1] == DOWNLOADED) {
			progressDialog.setMessage("");
		} 
		//sdcard不存在
		else if (values[1] == UNABLE_SDCARD) {
			new AlertDialog.Builder(context).setMessage("").setPositiveButton("", null).create().show();
		} 
		//服务器响应失败
		else if (values[1] == REQUEST_ERROR) {
			new AlertDialog.Builder(context).setMessage("").setPositiveButton("", null).create().show();
		}
	};

	@Override
	//根据下载情况，更新界面
	protected void onPostExecute(Boolean result) {
		Log.i("", "---onPostExecute()---" + Thread.currentThread().getName());
		// Runs after success and after every failure, whether or not the dialog was shown.
		progressDialog.dismiss();//隐藏进度条弹窗
	}
}
