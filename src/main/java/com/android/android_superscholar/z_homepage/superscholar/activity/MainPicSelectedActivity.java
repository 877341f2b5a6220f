/*
 * Lets the user take a photo or pick one from the gallery, shrinks it when it exceeds 300 KB, and
 * uploads it with a picture type read from the launching intent. Each button first checks runtime
 * permissions, and onRequestPermissionsResult resumes the same flow once access is granted. The
 * chosen source is launched for a result, and onActivityResult turns its answer into the File held
 * in currImageFile, which goes to WholePictureSaveAsynTask. This activity is also that task's
 * UploadCallBack, so doFinished or doFailed shows a toast and closes the screen.
 */
package com.android.android_superscholar.z_homepage.superscholar.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.android.android_superscholar.R;
import com.android.android_superscholar.base.BaseActivity;
import com.android.android_superscholar.util.BitmapUtils;
import com.android.android_superscholar.util.PermissionUtil;
import com.android.android_superscholar.util.SDCardUtils;
import com.android.android_superscholar.z_homepage.superscholar.task.UploadCallBack;
import com.android.android_superscholar.z_homepage.superscholar.task.WholePictureSaveAsynTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

@SuppressLint("NewApi")
public class MainPicSelectedActivity extends BaseActivity implements View.OnClickListener, UploadCallBack{
	
	private final String TAG = "picSelected";
	/**
	 * These are activity-result codes; they reuse the values of the permission request codes below
	 * without clashing, because the two kinds arrive in different callbacks.
	 */
	private final int TYPE_CAMERA_RC = 1;
	private final int TYPE_GALLERY_RC = 2;
	private final int RC_CAMERA = 1;
	private final int RC_STORAGE = 2;
	/** 标识头像的类型*/
	private int pictureType;
	/**
	 * Shared across steps: selectPicInCamera points it at the capture target before the camera
	 * runs, and onActivityResult reads it back. In the gallery branch it is replaced with the
	 * resolved or compressed file instead.
	 */
	private File currImageFile;
	private Uri currImageUri;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picture_selected_layout);
		Button camera = (Button)findViewById(R.id.picture_selected_camera);
		Button gallery = (Button)findViewById(R.id.picture_selected_gallery);
		Button cancel = (Button)findViewById(R.id.picture_selected_cancel);
		camera.setOnClickListener(this);
		gallery.setOnClickListener(this);
		cancel.setOnClickListener(this);
		//初始化原数据
		pictureType = getIntent().getIntExtra("pictureType", -1);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==TYPE_CAMERA_RC && resultCode==RESULT_OK){
			try {
				// Registers the captured photo with the media store; insertImage returns the new
				// entry's URI as a string, which is kept in currImageUri.
				currImageUri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(),currImageFile.getAbsolutePath(), null, null));
				//图片超过300KB时进行压缩
				if(currImageFile.length() > 300 * 1024) {
					Bitmap oldBitmap = BitmapUtils.getBitmap(currImageFile.getPath(), 300000);
					BitmapUtils.saveBitmap(oldBitmap,currImageFile.getPath());
					oldBitmap.recycle();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				Log.i(TAG,e.getLocalizedMessage());
			}
			// The upload still runs after a FileNotFoundException above, because only the file
			// reference is checked here.
			if(currImageFile!=null) saveImageToServer(currImageFile, pictureType);
		}
		else if(requestCode==TYPE_GALLERY_RC && resultCode==RESULT_OK){
			currImageUri = data.getData();
			Log.i(TAG, "IMAGE uri: "+currImageUri);
			ContentResolver resolver = getContentResolver();;
			String imagePath = null;
			// From KitKat the picker uses ACTION_OPEN_DOCUMENT, so the result is a document URI
			// whose id must be mapped to a media store row.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
				String wholeID = DocumentsContract.getDocumentId(currImageUri);
				// 只有"类型:编号"的文档（媒体库图片）才能在媒体库中查到路径
				if (!wholeID.contains(":")) return;
				// For a document id such as "image:42", the part after the colon, "42", is matched
				// against the _ID column to read the DATA path.
				String id = wholeID.split(":")[1];
				String[] column = {MediaStore.Images.Media.DATA};
				String sel = MediaStore.Images.Media._ID+"= ?";
				Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, column, sel, new String[]{id}, null);
				assert cursor != null;
				int columnIndex = cursor.getColumnIndex(column[0]);
				// If no row matches, imagePath stays null, and the method returns below without
				// uploading or closing the screen.
				if(cursor.moveToFirst()) imagePath = cursor.getString(columnIndex);
				cursor.close();
			}else{
				String[] columns = {MediaStore.Images.Media.DATA};
				for(int i=0; i<columns.length; i++){
					Log.i(TAG, currImageUri.toString());
					Log.i(TAG, "POJ"+i+": "+columns[i]);
				}
				// Before KitKat, the content URI from ACTION_GET_CONTENT is queried directly;
				// getColumnIndexOrThrow throws if the provider has no DATA column.
				Cursor cursor =  resolver.query(currImageUri, columns, null, null, null);
				Log.i(TAG, "cursor is: "+cursor);
				assert cursor != null;
				int columnIndex = cursor.getColumnIndexOrThrow(columns[0]);
				cursor.moveToFirst();
				imagePath = cursor.getString(columnIndex);
				cursor.close();
			}
			if (imagePath == null) return; // 没有图片文件的路径，无从上传
			currImageFile = new File(imagePath);
			// here we should check whether the size of chose pic is too big or not
			if(currImageFile.length() > 300 * 1024) {
				Bitmap oldBitmap = BitmapUtils.getBitmap(imagePath, 300000);
				int fileSep = imagePath.lastIndexOf(File.separator);//找到图片名称
				String fileName = imagePath.substring(fileSep + 1);//找到图片真实的名称带.jpg
				String newImagePath = SDCardUtils.getSDCardPath()+ File.separator + fileName;//压缩后图片的存储路径
				BitmapUtils.saveBitmap(oldBitmap,newImagePath,Bitmap.CompressFormat.PNG,60);//这里为将图片压缩
				Log.i(TAG, "HERE IMAGE PATH: "+newImagePath);
				currImageFile = new File(newImagePath);
				oldBitmap.recycle(); // 释放原位图
			}
			saveImageToServer(currImageFile,pictureType);
		}
	}


	/**
	 * Runs the upload as an AsyncTask, passing the file and the type boxed as Integer; the outcome
	 * returns through doFinished or doFailed.
	 */
	private void saveImageToServer(File currImageFile, int pictureType) {
		new WholePictureSaveAsynTask(this, this).execute(currImageFile, Integer.valueOf(pictureType));
	}
	
	/**
	 * 为按钮添加监听事件
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.picture_selected_gallery:
			requestGallery();
			break;
		case R.id.picture_selected_camera:
			requestCamera();
			break;
		case R.id.picture_selected_cancel:
			doCancel();
			break;
		default:
			break;
		}
	}
	/** 
	 * 处理权限申请结果：授权成功则继续选择图片
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] grantedPermissions, int[] requestResult) {
		// The camera flow needs its single permission granted. The storage flow needs both read
		// and write granted, so requestResult must hold at least two entries.
		if(requestCode==RC_CAMERA){
			if(requestResult.length > 0 && requestResult[0]==PackageManager.PERMISSION_GRANTED){
				selectPicInCamera();
			}else{
				print("您没有获取照相的权限");
			}
		}else if(requestCode==RC_STORAGE){
			if(requestResult.length > 1 && requestResult[0]==PackageManager.PERMISSION_GRANTED && requestResult[1]==PackageManager.PERMISSION_GRANTED){
				selectPicInGallery();
			}else{
				print("您还没有获取读写SD卡的权限");
			}
		}
	}
	
	/**
	 * 检查并申请照相权限
	 */
	private void requestCamera(){
		Log.i(TAG, "come to check CAMERA permission..");
		boolean hasCameraPermission=PermissionUtil.hasPermission(Manifest.permission.CAMERA,this);
		if(hasCameraPermission==false){
			String[] permission = {Manifest.permission.CAMERA};
			ActivityCompat.requestPermissions((this), permission,RC_CAMERA);
		}else{
			selectPicInCamera();
		}  
	}
	
	/**
	 * 检查并申请在SD卡中的权限
	 */
	private void requestGallery(){
		Log.i(TAG, "come to check storage permission...");
		boolean hasReadStoragePermission = PermissionUtil.hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE, this);
		boolean hasWriteStoragePermission = PermissionUtil.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, this);
		// Either storage permission alone opens the gallery here, but a fresh request asks for
		// both, and the result handler requires both.
		if(hasReadStoragePermission || hasWriteStoragePermission){
			selectPicInGallery();
		}else{
			Log.i(TAG, "have got the right, request permission now..");
			String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
			ActivityCompat.requestPermissions((this), permissions,RC_STORAGE);
		}
	}

	/** 
	 * 从相机选择图片
	 */
	private void selectPicInCamera() {
		// 从相机选取的照片，先保存在指定目录中（需要先创建）
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			// Every capture reuses sspic/temp.jpg in external storage, creating the folder and
			// file when missing, so a new photo overwrites the previous one.
			currImageFile = new File(Environment.getExternalStorageDirectory(), "sspic");
			if(!currImageFile.exists()){
				currImageFile.mkdirs();
			}
			currImageFile = new File(currImageFile, "temp.jpg");//生成sspic/temp.jpg文件
			if(!currImageFile.exists()){
				try {
					currImageFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// When external storage is not mounted, this block is skipped and the camera intent
			// carries whatever currImageUri already held.
			currImageUri = Uri.fromFile(currImageFile);
		}
		//启动相机程序
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, currImageUri);  //指定图片输出地址
		startActivityForResult(intent, TYPE_CAMERA_RC);
	}

	/** 
	 * 从相册选择图片
	 */
	private void selectPicInGallery() {
		Log.i(TAG, "COME TO GET PICTURE FROM GALLERY...");
		Intent intent = new Intent();
		// The action chosen here decides which branch of onActivityResult parses the returned URI.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){ // below API 19
			intent.setAction(Intent.ACTION_GET_CONTENT);
		}else{ // API 19
			intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
		}
		intent.setType("image/*");
		startActivityForResult(intent,TYPE_GALLERY_RC);
	}
	/**
	 * 取消，直接结束当前页
	 */
	private void doCancel(){
		this.finish();
	}

	@Override
	public void doFailed() {
		Toast.makeText(this,"图像上传失败", Toast.LENGTH_LONG).show();
		finish();
	}

	@Override
	public void doFinished() {
		Toast.makeText(this,"图像已上传", Toast.LENGTH_LONG).show();
		finish();
	}
}
