/*
 * Uploads one image file to the server as a hand-built multipart POST on a background thread, with
 * a progress dialog the user cannot cancel. doInBackground builds the stored name from the ID
 * number, a tag picked by the type string and the file's suffix, then passes the file to
 * uploadFile. uploadFile returns the response body, or null after any exception. onPostExecute
 * dismisses the dialog and calls doFailed for null and doFinished otherwise. The dialog is created
 * in onPreExecute, so onPostExecute depends on it having run first.
 */
package com.android.android_superscholar.z_homepage.superscholar.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.android.android_superscholar.config.ServerConfig;
import com.android.android_superscholar.util.StringParseUtil;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 后台异步任务线程，对图片进行上传
 */
public class PictureServerSaveAsynTask extends AsyncTask<Object, Void, String> {
	
	/*
	 * 代表上下文
	 */
	private Context context;
	
	/*
	 *  用于显示后台任务状态
	 */
	private ProgressDialog dialog;
	
	/**
	 * 回调接口
	 */
	private UploadCallBack callBack;
	
	private static final String TAG = "PictureServerSave";

	/**
	 * Keeps the context for building the dialog in onPreExecute and the callback that receives the
	 * outcome in onPostExecute.
	 */
	public PictureServerSaveAsynTask(Context context, UploadCallBack callBack) {
		this.context = context;
		this.callBack = callBack;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		dialog = new ProgressDialog(context);
		dialog.setMessage("请稍等……上传文件中");
		dialog.setCancelable(false);
		dialog.show();
	}

	@Override
	protected String doInBackground(Object... params) {
		// The params are ordered as [0] the File, [1] the ID number, which may be null and then
		// gives an empty prefix, and [2] the type string, which must be non-null because equals is
		// called on it.
		String TYPE = (String)params[2];
		String idNumber = (String)params[1];
		StringBuffer fileName = new StringBuffer(idNumber == null ? "" : idNumber);
		String suffix = StringParseUtil.getSuffixFromFile((File)params[0]);
		
		// For example, ID "123" with type "id_positive" and a suffix of ".jpg" gives
		// "123_ic_positive.jpg". An unmatched type adds no tag, which leaves just ID plus suffix.
		if (TYPE.equals("head")) {
			fileName.append("_head");
		} else if (TYPE.equals("id_positive")) {
			fileName.append("_ic_positive");
		} else if (TYPE.equals("id_negative")) {
			fileName.append("_ic_negative");
		} else if (TYPE.equals("student")) {
			fileName.append("_sc");
		} else if (TYPE.equals("id_alive")) {
			fileName.append("_ic_alive");
		}
		
		fileName.append(suffix);
		Log.i(TAG, "TYPE IS: " + TYPE);
		Log.i(TAG, "idNumber IS: " + idNumber);
		Log.i(TAG, "fileName IS: " + fileName.toString());
		
		// Every type goes to the same URL, so only the file name tells the server what kind of
		// image it is.
		return uploadFile((File)params[0], ServerConfig.SAVE_STUDENT_CARD_URL, fileName
				.toString());
	}

	@Override
	protected void onProgressUpdate(Void... values) {
		super.onProgressUpdate(values);
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		Log.i(TAG, "the server result is:　" + result);
		dialog.dismiss();
		// Null only comes from a caught exception in uploadFile, so an empty server reply still
		// counts as finished.
		if (result == null) {
			callBack.doFailed();
		} else {
			callBack.doFinished();
		}
	}

	/**
	 * 上传文件
	 * 
	 * @param url
	 * @param file
	 * @return
	 */
	private String uploadImageFile(File file, String url) {
		// Sends the file's raw bytes as the whole POST body, with no multipart framing. It then
		// joins the UTF-8 response lines and returns them, or returns null on a URL or I/O error.
		dialog.setMessage("image: " + file.getPath());
		HttpURLConnection connection = null;
		try {
			URL URL = new URL(url);
			Log.i(TAG, "start connect to " + url);
			connection = (HttpURLConnection) URL.openConnection();
			connection.setDoInput(true);// 允许输入流
			connection.setDoOutput(true);// 允许输出流
			connection.setRequestMethod("POST"); // 请求方式
			Log.i(TAG, "conection successful.. start to read and send image file");
			OutputStream fos = connection.getOutputStream();
			FileInputStream fis = new FileInputStream(file);
			byte[] buf = new byte[1024];
			int len = 0;
			while ((len = fis.read(buf)) != -1) {
				fos.write(buf, 0, len);
			}
			fis.close();
			fos.close();
			Log.i(TAG, "start to load message from server");
			StringBuffer sb = new StringBuffer();
			InputStream is = connection.getInputStream();
			BufferedReader br = new BufferedReader(new InputStreamReader(is,
					"utf-8"));
			String str = null;
			// readLine drops line breaks, so a multi-line reply comes back joined into one string.
			while ((str = br.readLine()) != null) {
				sb.append(str);
			}
			Log.i(TAG, "finish the job now");
			br.close();
			is.close();
			return sb.toString();

		} catch (MalformedURLException e) {
			e.printStackTrace();
			Log.e(TAG, "failuer to connect to server");
		} catch (IOException e1) {
			e1.printStackTrace();
			Log.e(TAG, "fail to get URL");
		} finally {
			connection.disconnect();
		}
		return null;
	}

	/**
	 * android上传文件到服务器
	 * 
	 * @param file需要上传的文件
	 * @param RequestURL请求的rul
	 * @return 返回响应的内容；上传失败时返回null
	 */
	private String uploadFile(File file, String RequestURL, String fileName) {
		// Writes a single-part multipart body by hand: the boundary line, a header naming part
		// "file1" with the given fileName, a blank line, the file bytes and a CRLF, then the
		// closing boundary.
		String result = null;
		String BOUNDARY = "*****"; // 边界标识
		String PREFIX = "--", LINE_END = "\r\n";
		String CONTENT_TYPE = "multipart/form-data"; // 内容类型

		HttpURLConnection conn = null;
		DataOutputStream dos = null;
		InputStream inStream = null;
		FileInputStream fis = null;
		try {
			URL url = new URL(RequestURL);
			conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type", CONTENT_TYPE
					+ ";boundary=" + BOUNDARY);

			// create the header area
			dos = new DataOutputStream(conn.getOutputStream());
			// The boundary written here must match the one declared in the Content-Type header, or
			// the server cannot find the part.
			dos.writeBytes(PREFIX + BOUNDARY + LINE_END);
			dos.writeBytes("Content-Disposition:form-data; name=\"file1\";filename=\""
					+ fileName + "\"" + LINE_END);
			dos.writeBytes(LINE_END);

			Log.i(TAG, "DS write head OK");
			// start writing the image data
			fis = new FileInputStream(file);
			byte[] buffer = new byte[1024];
			int count = 0;
			while ((count = fis.read(buffer)) != -1) {
				dos.write(buffer, 0, count);
			}
			dos.writeBytes(LINE_END);

			// finish writing
			dos.writeBytes(PREFIX + BOUNDARY + PREFIX + LINE_END);
			fis.close();
			// The whole body is flushed before getInputStream, which sends the request and waits
			// for the reply.
			dos.flush();

			// start to get server's response
			StringBuffer response = new StringBuffer();
			inStream = conn.getInputStream();
			int ch;
			
			// Each byte read becomes one char, so the response is decoded one byte per character.
			while ((ch = inStream.read()) != -1) {
				response.append((char) ch);
			}
			dos.close();
			result = response.toString();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "android 端上传失败: " + e);
		} finally {
			// The null checks cover failures that happen before a given stream was opened.
			try {
				if (dos != null) {
					dos.close();
				}
				if (fis != null) {
					fis.close();
				}
				if (inStream != null) {
					inStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

}
