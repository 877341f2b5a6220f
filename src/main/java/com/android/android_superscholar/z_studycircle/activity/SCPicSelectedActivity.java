/*
 * Lets the user pick a picture from the camera or the gallery, shrinks large files, and uploads
 * the result through WholePictureSaveAsynTask. The launching Intent supplies pictureType and
 * picIndex, which go to the upload together with the logged-in user's id. Each source first passes
 * a runtime permission check. The same codes, RC_CAMERA and RC_STORAGE, serve both for the
 * permission request and for the activity started afterwards, and onRequestPermissionsResult and
 * onActivityResult branch on them. The activity passes itself to the upload task; as the
 * UploadCallBack, both doFinished and doFailed close it, and so does the cancel button.
 */
package com.android.android_superscholar.z_studycircle.activity;

import android.Manifest;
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

import com.android.android_superscholar.R;
import com.android.android_superscholar.base.BaseActivity;
import com.android.android_superscholar.config.AppConfig;
import com.android.android_superscholar.util.BitmapUtils;
import com.android.android_superscholar.util.PermissionUtil;
import com.android.android_superscholar.util.SDCardUtils;
import com.android.android_superscholar.z_homepage.superscholar.task.UploadCallBack;
import com.android.android_superscholar.z_homepage.superscholar.task.WholePictureSaveAsynTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/****
 * 选择图片分配方式的窗体
 */
public class SCPicSelectedActivity extends BaseActivity implements View.OnClickListener, UploadCallBack{

    private final String TAG = "picSelected";

    /** 类型为用相机 */
    private final int TYPE_CAMERA_RC = 1;

    /** 类型为用图库 */
    private final int TYPE_GALLERY_RC = 2;

    /** 用相机请求码 */
    private final int RC_CAMERA = 1;

    /** 写入SD卡的请求码 */
    private final int RC_STORAGE = 2;

    /** 用相机 */
    private Button cameraButton;

    /** 用图库 */
    private Button galleryButton;

    /** 取消 */
    private Button cancelButton;

    /** 图片类型 */
    private int pictureType;

    /** 图片的位置 */
    private int picIndex;

    /*** 当前的使用的临时头像图片文件 */
    private File currImageFile;

    /** 当前图片Uri */
    private Uri currImageUri;

    /** 当前用于处理的Bitmap, 用于处理过大的图片且压缩质量 */
    private Bitmap currBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_selected_layout);

        // 初始化布局组件
        cameraButton = (Button) findViewById(R.id.picture_selected_camera);
        galleryButton = (Button) findViewById(R.id.picture_selected_gallery);
        cancelButton = (Button) findViewById(R.id.picture_selected_cancel);

        // 绑定监听事件
        cameraButton.setOnClickListener(this);
        galleryButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // 接收数据
        Intent intent = getIntent();
        pictureType = intent.getIntExtra("pictureType", -1);
        // picIndex defaults to -1 when the launcher omits it, and is forwarded unchanged to the
        // upload task.
        picIndex = intent.getIntExtra("picIndex", -1);
        // The camera app may be in front while this activity is killed and recreated; the file it
        // writes to comes back from the saved state.
        if (savedInstanceState != null) {
            currImageFile = (File) savedInstanceState.getSerializable("currImageFile");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the camera target file so onCreate can restore it; File is Serializable, so it
        // fits in the Bundle.
        outState.putSerializable("currImageFile", currImageFile);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera wrote the photo into currImageFile through EXTRA_OUTPUT, so the result
        // Intent's data is not read on this branch.
        if (requestCode == RC_CAMERA && resultCode == RESULT_OK) {
            try {
                Log.i(TAG, "come to MainPicselectedAcitity onActivity result: action is camera. file name:"
                        + currImageFile.getPath());
                // insertImage adds the file to the media store and returns its content Uri as a
                // string. The file itself stays the upload source.
                String urlStr = MediaStore.Images.Media.insertImage(getContentResolver(),
                        currImageFile.getAbsolutePath(),
                        null, null);
                currImageUri = Uri.parse(urlStr);
                // 358400 bytes is 350 × 1024, i.e. 350 KB. For example, a 2 MB photo is reloaded
                // with 700, 700 as the size arguments and written back over temp.jpg, while a 300
                // KB photo is uploaded as it is.
                if (currImageFile.length() > 358400L) { // 大于350k要进行压缩
                    currBitmap = BitmapUtils.getBitmap(currImageFile.getPath(), 700, 700);
                    BitmapUtils.saveBitmap(currBitmap, currImageFile.getPath());
                    currBitmap.recycle(); // 释放内存
                    currBitmap = null;
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Log.i(TAG, e.getLocalizedMessage());
            }

            if (currImageFile != null) {
                // 使用AsyncTask保存图片
                saveImageToServer(currImageFile, pictureType);
            }
        } else if (requestCode == RC_STORAGE  && resultCode == RESULT_OK){
            // 判断手机系统版本
            currImageUri = data.getData();
            final ContentResolver resolver = getContentResolver();
            String imagePath = null;
            // From KitKat on, the picker returns a document Uri whose id has the form "type:id".
            // The part after the colon is the MediaStore _ID. An id without a colon (another
            // provider's, e.g. a numeric downloads id) names no media row, so it is not taken.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // 4.4以上的版本
                String wholeID = DocumentsContract.getDocumentId(currImageUri);
                if (!wholeID.contains(":")) return;
                // For example, the document id "image:42" splits into "image" and "42", and 42 is
                // looked up as the media row _ID.
                String id = wholeID.split(":")[1];;
                String[] column = {MediaStore.Images.Media.DATA};
                String sel = MediaStore.Images.Media._ID + "= ?";
                Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        column, sel, new String[]{ id }, null);
                // If no row matches, moveToFirst returns false and imagePath stays null, which
                // ends the handling further down.
                int columnIndex = cursor.getColumnIndex(column[0]);
                if (cursor.moveToFirst()) {
                    imagePath = cursor.getString(columnIndex);
                }
                cursor.close();
            } else {
                // 4.4以下的版本
                String[] projection = {MediaStore.Images.Media.DATA};
                // Before KitKat the picked Uri is itself a media-store Uri, so its DATA column is
                // read directly.
                Cursor cursor = resolver.query(currImageUri, projection, null, null, null);
                Log.i(TAG, "cursor is: "  + cursor);
                int index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                imagePath = cursor.getString(index);
                cursor.close();
            }

            // A document with no file path in the media store (e.g. from downloads or cloud
            // storage) is not taken; the picker stays open for another choice.
            if (imagePath == null) return;
            // 图像的路径
            currImageFile = new File(imagePath);
            Log.i(TAG, "image size:　" + currImageFile.length() / 1024);
            if (currImageFile.length() > 358400L) { // 大于350k要进行压缩
                currBitmap = BitmapUtils.getBitmap(imagePath, 700, 700);
                // The shrunk copy goes to the SDCardUtils path under the original file name, which
                // leaves the gallery file untouched. For example, ".../DCIM/a.jpg" becomes that
                // path followed by "/a.jpg".
                int fileSep = imagePath.lastIndexOf("/");
                String fileName = imagePath.substring(fileSep + 1);
                String finalPath = SDCardUtils.getSDCardPath() + File.separator + fileName;
                // Saved in PNG format with 40 as the quality argument, whatever extension the
                // source file had.
                BitmapUtils.saveBitmap(currBitmap, finalPath, Bitmap.CompressFormat.PNG, 40);
                Log.i(TAG, "HERE IMAGE PATH: " + finalPath);
                currImageFile = new File(finalPath);
                currBitmap.recycle(); // 释放内存
                currBitmap = null;
            }
            if (currImageFile != null) {
                // 使用AsyncTask保存图片
               saveImageToServer(currImageFile, pictureType);
            }
        }
    }

    /****
     * 将图片保存到服务器中
     * @param imageFile 图片的文件
     */
    private void saveImageToServer(File imageFile, int pictureType) {
        Log.i(TAG, "imageFile: "  + imageFile.getPath());
        Log.i(TAG, "user: "  + AppConfig.user.getUser());
        // 使用AsyncTask保存图片
        new WholePictureSaveAsynTask(this, this).execute(imageFile, pictureType,
                AppConfig.user.getUser().getId(), picIndex);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.picture_selected_gallery: // 从相册获取
                requestGallery();
                break;
            case R.id.picture_selected_camera: // 启动相机获取
                requestCamera();
                break;
            case R.id.picture_selected_cancel: // 取消操作
                doCancel();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The request code tells which permission dialog answered. The camera asks for one
        // permission and storage for two, in read-then-write order, so grantResults is indexed to
        // match.
        if (requestCode == RC_CAMERA) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) { // 准许
                selectPicInCamera(); // 用相机获取图片
            } else {
                print("您没有获取照相的权限");
            }
        } else if (requestCode == RC_STORAGE) { // SD卡读写权限
            // Here both read and write must be granted, whereas requestGallery goes ahead when
            // either one is already held.
            if (grantResults[0] ==  PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) { // 允许读写SD卡
                selectPicInGallery();
            } else {
                print("您还没有获取读写SD卡的权限");
            }
        }
    }

    /*****
     * 请求相机
     */
    private void requestCamera() {
        Log.i(TAG, "come to check CAMERA permission..");
        if (!PermissionUtil.hasPermission(Manifest.permission.CAMERA, this)) {
            String[] permission = { Manifest.permission.CAMERA  };
            ActivityCompat.requestPermissions(this, permission, RC_CAMERA);
        } else {
            selectPicInCamera(); // 用相机获取图片
        }
    }

    /*****
     * 请求读取SD卡的权限
     */
    private void requestGallery() {
        Log.i(TAG, "come to check storage permission...");
        boolean hasReadPermission = PermissionUtil.hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE, this);
        boolean hasWritePermission = PermissionUtil.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, this);
        // Holding either permission is enough to open the picker; only when neither is held are
        // both requested together.
        if (hasReadPermission || hasWritePermission) { // 有权限
            selectPicInGallery();
        } else {
            Log.i(TAG, "have got the right, request permission now..");
            String[] permissions = { Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE };
            ActivityCompat.requestPermissions(this, permissions, RC_STORAGE);
        }
    }

    /****
     * 在相机中选择图片的方式
     */
    private void selectPicInCamera() {
        // When storage is mounted, the photo target is sspic/temp.jpg under external storage.
        // Every capture reuses that file, so each one overwrites the last.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            currImageFile = new File(Environment.getExternalStorageDirectory(), "sspic");
            if (!currImageFile.exists()) {
                currImageFile.mkdirs();
            }
            currImageFile = new File(currImageFile, "temp.jpg");
            if (!currImageFile.exists()) {
                try {
                    currImageFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // This file Uri is handed to the camera app so it writes the full-size photo into
            // temp.jpg.
            currImageUri = Uri.fromFile(currImageFile);
        }
        Log.i(TAG, "currImageFile: "  + currImageFile.getPath());
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, currImageUri);

        startActivityForResult(cameraIntent, RC_CAMERA);
    }

    /****
     * 在图库中选择图片的方式
     */
    private void selectPicInGallery() {
        Intent galleryIntent = new Intent();
        // From KitKat on, ACTION_OPEN_DOCUMENT returns a document Uri; that is why
        // onActivityResult decodes a document id on those versions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // 4.4以下
            galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
        } else { // 4.4以上
            galleryIntent.setAction(Intent.ACTION_OPEN_DOCUMENT);
        }
        galleryIntent.setType("image/*");
        startActivityForResult(galleryIntent, RC_STORAGE);
    }

    /*****
     * 取消选择图片
     */
    private void doCancel() {
        this.finish();
    }

    @Override
    public void doFinished() {
        // Finishing returns to the launching screen. In PublishedActivity, onResume then re-reads
        // the shared picture buffer.
        this.finish();
    }

    @Override
    public void doFailed() {
        // A failed upload also just closes the screen, with no message and no result set.
        this.finish();
    }
}
