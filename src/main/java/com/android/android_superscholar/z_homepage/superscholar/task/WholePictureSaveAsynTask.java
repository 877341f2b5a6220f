/*
 * Uploads an image through UploadUtil to the shared picture URL, naming it by the integer type in
 * params. After a reply other than "0", it records the new address in shared AppConfig state. A
 * head image (type 1) updates the in-memory user and the local DAO, then posts the address with
 * Volley. An achievement image (type 2) extends the teacher's score info, and a blog image (type
 * 8) extends AppConfig.currBlogPic. Types 3 and 4 set their temporary URL before the upload,
 * whatever its result.
 */
package com.android.android_superscholar.z_homepage.superscholar.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.android.android_superscholar.config.AppConfig;
import com.android.android_superscholar.config.ServerConfig;
import com.android.android_superscholar.util.UploadUtil;
import com.android.android_superscholar.util.UserUtil;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 后台异步任务线程，对图片进行上传
 * 
 */
public class WholePictureSaveAsynTask extends AsyncTask<Object, Void, String> {
	/**
	 * 上下文
	 */
	private Context context;
	
	/**
	 * 在上传过程中显示用户
	 */
	private ProgressDialog dialog;
	
	/**
	 * 回调函数接口
	 */
	private UploadCallBack callBack;
	
	/**
	 * Keeps the context for the dialog, the DAO and the Volley queue, and keeps the callback told
	 * of the result.
	 */
	public WholePictureSaveAsynTask(Context context, UploadCallBack callBack) {
		this.context = context;
		this.callBack = callBack;
	}

	private static final String TAG = "PictureServerSave";

	@Override
	protected void onPreExecute() {
		// The dialog keeps the default cancelable setting, unlike the other upload task.
		dialog = new ProgressDialog(context);
		dialog.setMessage("正在上传图像");
		dialog.show();
	}

	/**
	 * 0是图片文件，1为图片类型，由TotalPictureSaveServlet来存储相应信息 其中1为头像， 2为archieve，3为群组图片,4为注册 8为blog图片类型
	 */
	@Override
	protected String doInBackground(Object... params) {
		// The params are [0] the File and [1] the Integer type. For type 8 only, [2] is the user
		// id and [3] the picture index.
		File imageFile = (File) params[0];
		Integer type = (Integer) params[1]; 
		StringBuffer fileName = new StringBuffer();
		String tempName = imageFile.getName();
		Log.i(TAG, "tempFile is: " + tempName);
		// The suffix keeps the dot, so "photo.png" gives ".png".
		String suffix = tempName.substring(tempName.lastIndexOf("."));
		String uploadResult = null;
		// Any other type leaves the name empty but still uploads.
		switch (type) {
		case 1: // 头像
			fileName.append(UUID.randomUUID().toString());
			fileName.append("_head");
			fileName.append(suffix);
			break;
		case 2: // archieve
			Log.i("superScholar", "come to initial image name...");
			// For example, cellphone "100" and time 1234 give "100a1234.png".
			fileName.append(AppConfig.user.getUser().getCellphone());
			fileName.append("a");
			fileName.append(System.currentTimeMillis());
			fileName.append(suffix);
			break;
		case 3: // 群组图片
			fileName.append(UUID.randomUUID().toString());
			fileName.append("_group");
			fileName.append(suffix);
			// The group URL is stored before the upload, so it is set even if the upload fails.
			AppConfig.tempGroupUrl = ServerConfig.SERVER_IMAGE_NAME+fileName.toString();
			break;
		case 4: // 注册
			fileName.append(UUID.randomUUID().toString());
			fileName.append("_head");
			fileName.append(suffix);
			AppConfig.tempHeadUrl = ServerConfig.SERVER_IMAGE_NAME+fileName.toString();
			break;
		case 8: // blog图片
			int userId = (Integer) params[2];
			int picIndex = (Integer) params[3];
			fileName.append(UserUtil.initialBlogImageName(userId, picIndex));
			fileName.append(suffix);
			Log.i(TAG, "BLOG IMAGES NAME: " + fileName.toString());
			break;
		default:
			break;
		}
		
		// The type is sent as a string so the server can store the image to match.
		uploadResult = UploadUtil.uploadFile(imageFile, ServerConfig.TOTAL_PICTURE_SAVE_URL, String.valueOf(type), fileName.toString());
		// 头像、成就和blog图片的地址在文件上传成功后才记下（上传失败时为"0"）
		if (!"0".equals(uploadResult)) {
			if (type == 1) {
				String imageUrl = ServerConfig.SERVER_IMAGE_NAME+fileName.toString();
				AppConfig.user.getUser().setHeadPic(imageUrl);
				UserUtil.getUserDao(context).updateHeadPic(AppConfig.user.getUser().getHeadPic());
				saveHeadImageUrlRequest();
			} else if (type == 2) {
				String achieveUrls = AppConfig.user.getTeacher().getScoreInfo();
				// The first achievement starts the list as the image prefix plus "?name", and each
				// later one appends "&name", as in "prefix?a.png&b.png".
				if (achieveUrls == null || achieveUrls.equals("")) {
					AppConfig.user.getTeacher().setScoreInfo(ServerConfig.SERVER_IMAGE_NAME+"?" + fileName.toString());
				} else {
					AppConfig.user
							.getTeacher()
							.setScoreInfo(
									achieveUrls + "&"
											+ fileName.toString());
				}
				Log.i(TAG, "SCORE INFO: " + AppConfig.user.getTeacher().getScoreInfo());
			} else if (type == 8) {
				// currBlogPic is expected to end in "?" before the first picture. That one is
				// appended directly, and later ones follow an "&".
				if(AppConfig.currBlogPic.toString().endsWith("?")){
					AppConfig.currBlogPic.append(fileName.toString());
				} else {
					AppConfig.currBlogPic.append("&");
					AppConfig.currBlogPic.append(fileName.toString());
				}
			}
		}
		return uploadResult;		

	}

	/**
	 * 利用volley进行更新头像
	 */
	private void saveHeadImageUrlRequest() {
		// Runs asynchronously on its own Volley queue. A "1" reply means the server saved it, and
		// the outcome is only logged, never passed to the task's result.
		StringRequest stringRequest = new StringRequest(Request.Method.POST, ServerConfig.UPDATE_HEAD_IMAGE_URL, 
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						if ("1".equals(response)) {
							Log.i("superScholar", "update head image url okay....");
						} else {
							Log.i("superScholar", "update head image url error in server");
						}
					}
					
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Log.i("superScholar", "error in client internet...");
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<>();
				// getParams runs when the request is sent, so it reads the head picture set just
				// above.
				map.put("userId", String.valueOf(AppConfig.user.getUser().getId()));
				map.put("headPic", AppConfig.user.getUser().getHeadPic());
				return map;
			}
		};
		
		//将请求提交给请求队列即可
		Volley.newRequestQueue(context).add(stringRequest);
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// UploadUtil's "0" means failure, and any other reply counts as finished. The callback
		// runs before the dialog is dismissed.
		if(result.equals("0"))callBack.doFailed();
		else callBack.doFinished();
		dialog.dismiss();
	}

}
