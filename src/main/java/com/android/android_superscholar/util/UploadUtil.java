/*
 * Sends one file as a hand-built multipart/form-data POST over HttpURLConnection and returns the
 * response body as text. The body is written in order: each part starts with "--" and a random
 * boundary, then its headers, a blank line and its content, and a closing boundary with a trailing
 * "--" ends it. Any IOException is logged and leaves the result "0", which is also what a non-200
 * response returns.
 */
package com.android.android_superscholar.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

/**
 * 上传文件到服务器（multipart/form-data）
 */
public class UploadUtil {

	private static final String TAG = "uploadUtil";

	/**
	 * Blocking upload, so it must run off the UI thread (WholePictureSaveAsynTask.doInBackground).
	 * The form has a "type" field and a "file" part named fileName.
	 *
	 * @param file     需要上传的文件
	 * @param url      请求的url
	 * @param type     图片类型，见AppConfig.PICTURE_TYPE_*
	 * @param fileName 服务器端保存的文件名
	 * @return 服务器返回的内容；上传失败时返回"0"
	 */
	public static String uploadFile(File file, String url, String type, String fileName) {
		// A random boundary makes it unlikely that the same text occurs inside the file data.
		String BOUNDARY = UUID.randomUUID().toString(); // 边界标识
		String PREFIX = "--", LINE_END = "\r\n";
		String result = "0";
		HttpURLConnection conn = null;
		DataOutputStream dos = null;
		FileInputStream fis = null;
		BufferedReader reader = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Ten seconds each for connecting and for reading the response.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Charset", "UTF-8");
			// The boundary named here must match the delimiters written into the body below.
			conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);

			dos = new DataOutputStream(conn.getOutputStream());
			// 普通字段：type
			dos.writeBytes(PREFIX + BOUNDARY + LINE_END);
			dos.writeBytes("Content-Disposition: form-data; name=\"type\"" + LINE_END);
			// The blank line separates a part's headers from its value.
			dos.writeBytes(LINE_END);
			dos.writeBytes(type + LINE_END);
			// 文件字段
			dos.writeBytes(PREFIX + BOUNDARY + LINE_END);
			// The filename is written as UTF-8 bytes because writeBytes keeps only the low byte of
			// each char, which would garble non-ASCII names.
			dos.write(("Content-Disposition: form-data; name=\"file\"; filename=\"" + fileName + "\"" + LINE_END)
					.getBytes("UTF-8"));
			dos.writeBytes("Content-Type: application/octet-stream" + LINE_END);
			dos.writeBytes(LINE_END);
			fis = new FileInputStream(file);
			byte[] buffer = new byte[1024];
			int count;
			// Copies the file in 1 KB chunks until read returns -1 at the end of the file.
			while ((count = fis.read(buffer)) != -1) {
				dos.write(buffer, 0, count);
			}
			dos.writeBytes(LINE_END);
			// The final delimiter ends with "--", which closes the multipart body.
			dos.writeBytes(PREFIX + BOUNDARY + PREFIX + LINE_END);
			dos.flush();

			// Reading the status sends the request and waits for the server's reply.
			int code = conn.getResponseCode();
			Log.i(TAG, "response code: " + code);
			if (code == HttpURLConnection.HTTP_OK) {
				InputStream is = conn.getInputStream();
				reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
				StringBuilder sb = new StringBuilder();
				String line;
				// readLine drops line breaks, so a multi-line response is joined into one string
				// without separators.
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				result = sb.toString();
			}
		} catch (IOException e) {
			Log.e(TAG, "upload failed: " + e);
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
				if (dos != null) {
					dos.close();
				}
				if (reader != null) {
					reader.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		Log.i(TAG, "upload result: " + result);
		return result;
	}
}
