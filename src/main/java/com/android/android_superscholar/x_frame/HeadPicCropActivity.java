/*
 * Lets the user take a photo or pick one from the gallery, then crops its centre square and scales
 * it to CROP_SIZE. The result is saved as a JPEG in the cache folder and uploaded by
 * WholePictureSaveAsynTask, which reports back through doFinished or doFailed. The camera path
 * first asks for the camera permission and continues in onRequestPermissionsResult. cropBitmap
 * holds the latest crop between onActivityResult and those callbacks, which update shared
 * AppConfig fields and then close the screen.
 */
package com.android.android_superscholar.x_frame;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.android.android_superscholar.R;
import com.android.android_superscholar.base.BaseActivity;
import com.android.android_superscholar.config.AppConfig;
import com.android.android_superscholar.util.BitmapUtils;
import com.android.android_superscholar.util.PermissionUtil;
import com.android.android_superscholar.z_homepage.superscholar.task.UploadCallBack;
import com.android.android_superscholar.z_homepage.superscholar.task.WholePictureSaveAsynTask;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 头像/群组图片选择：从相机或相册取一张图片，裁成正方形并缩放，然后上传。
 * Extra "pictureType": 1 head picture, 3 group picture, 4 registration head picture.
 * WholePictureSaveAsynTask sets the resulting URL (user headPic, AppConfig.tempGroupUrl or
 * AppConfig.tempHeadUrl); for head pictures AppConfig.headBitmap is set as well. The callers read
 * these in onResume, so the screen simply finishes when the upload is over.
 */
public class HeadPicCropActivity extends BaseActivity implements View.OnClickListener, UploadCallBack {

	private final String TAG = "headPicCrop";
	/**
	 * RC_CAMERA serves both as the permission request code and as the camera's activity request
	 * code.
	 */
	private final int RC_CAMERA = 1;
	private final int RC_GALLERY = 2;
	/** 裁剪后图片的边长（像素） */
	private final int CROP_SIZE = 300;
	/** 标识图片的类型 */
	private int pictureType;
	/**
	 * Set in onActivityResult and read by doFinished, so it is the bitmap that was uploaded.
	 */
	private Bitmap cropBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picture_selected_layout);
		Button camera = (Button) findViewById(R.id.picture_selected_camera);
		Button gallery = (Button) findViewById(R.id.picture_selected_gallery);
		Button cancel = (Button) findViewById(R.id.picture_selected_cancel);
		camera.setOnClickListener(this);
		gallery.setOnClickListener(this);
		cancel.setOnClickListener(this);
		// Gives -1 when the extra is missing.
		pictureType = getIntent().getIntExtra("pictureType", -1);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.picture_selected_camera:
			if (PermissionUtil.hasPermission(Manifest.permission.CAMERA, this)) {
				selectPicInCamera();
			} else {
				// The answer arrives in onRequestPermissionsResult under RC_CAMERA.
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, RC_CAMERA);
			}
			break;
		case R.id.picture_selected_gallery:
			selectPicInGallery();
			break;
		case R.id.picture_selected_cancel:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == RC_CAMERA) {
			// An empty result array comes back when the request is interrupted, and it is treated
			// like a denial.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				selectPicInCamera();
			} else {
				print("您没有获取照相的权限");
			}
		}
	}

	//从相机拍照，返回的缩略图在data的"data"中
	private void selectPicInCamera() {
		startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), RC_CAMERA);
	}

	//从相册选择图片
	private void selectPicInGallery() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, RC_GALLERY);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick returns here and leaves the screen open, so the user can choose again.
		if (resultCode != RESULT_OK || data == null) return;
		Bitmap picked = null;
		if (requestCode == RC_CAMERA) {
			picked = (Bitmap) data.getExtras().get("data");
		} else if (requestCode == RC_GALLERY) {
			try {
				picked = decodeUri(data.getData());
			} catch (IOException e) {
				Log.e(TAG, "can not read picture: " + e.getLocalizedMessage());
			}
		}
		if (picked == null) {
			print("无法读取图片");
			return;
		}
		cropBitmap = crop(picked);
		// The name depends only on the picture type, so each new pick of the same type overwrites
		// the previous cache file.
		File imageFile = new File(getCacheDir(), "crop_" + pictureType + ".jpg");
		BitmapUtils.saveBitmap(cropBitmap, imageFile.getPath(), Bitmap.CompressFormat.JPEG, 90);
		// The task receives the file and the type as its parameters and calls back doFinished or
		// doFailed on this activity.
		new WholePictureSaveAsynTask(this, this).execute(imageFile, Integer.valueOf(pictureType));
	}

	//按裁剪尺寸抽样读取图片，避免大图占满内存
	private Bitmap decodeUri(Uri uri) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		InputStream in = getContentResolver().openInputStream(uri);
		// With inJustDecodeBounds set, this pass only fills in the size and consumes the stream,
		// so the stream is opened again for the real decode.
		BitmapFactory.decodeStream(in, null, options);
		in.close();
		int sample = 1;
		// For example, 3000x2000 gives sample 4 and decodes 750x500, because sample 8 would make
		// the shorter side 250, below CROP_SIZE, so the crop only ever shrinks.
		while (Math.min(options.outWidth, options.outHeight) / (sample * 2) >= CROP_SIZE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		in = getContentResolver().openInputStream(uri);
		Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
		in.close();
		return bitmap;
	}

	//取中间的正方形，并缩放到CROP_SIZE
	private Bitmap crop(Bitmap src) {
		int side = Math.min(src.getWidth(), src.getHeight());
		// For example, 750x500 gives a side of 500 taken from offset (125, 0).
		Bitmap square = Bitmap.createBitmap(src, (src.getWidth() - side) / 2, (src.getHeight() - side) / 2, side, side);
		// The filter flag smooths the scaling to 300x300.
		return Bitmap.createScaledBitmap(square, CROP_SIZE, CROP_SIZE, true);
	}

	@Override
	public void doFinished() {
		// Both head picture types also publish the bitmap in AppConfig.headBitmap for screens that
		// show it.
		if (pictureType == AppConfig.PICTURE_TYPE_HEAD_IMAGE || pictureType == AppConfig.PICTURE_TYPE_REGIST_HEAD) {
			AppConfig.headBitmap = cropBitmap;
		}
		// 保存头像到本地，登录时读取
		if (pictureType == AppConfig.PICTURE_TYPE_HEAD_IMAGE) {
			// The file name is the current user's id, so each user has one saved head picture.
			BitmapUtils.saveBitmap(cropBitmap, AppConfig.HEAD_FILE_PATH + AppConfig.user.getUser().getId(), Bitmap.CompressFormat.JPEG, 90);
		}
		Toast.makeText(this, "图像已上传", Toast.LENGTH_LONG).show();
		finish();
	}

	@Override
	public void doFailed() {
		// 上传失败时不保留任务预先写入的地址
		if (pictureType == AppConfig.PICIURE_TYPE_GROUPIMAGE) {
			// The group URL is reset to an empty string, while the registration head URL is reset
			// to null.
			AppConfig.tempGroupUrl = "";
		} else if (pictureType == AppConfig.PICTURE_TYPE_REGIST_HEAD) {
			AppConfig.tempHeadUrl = null;
		}
		Toast.makeText(this, "图像上传失败", Toast.LENGTH_LONG).show();
		// The screen closes on failure too, so the caller sees the cleared value in onResume.
		finish();
	}
}
