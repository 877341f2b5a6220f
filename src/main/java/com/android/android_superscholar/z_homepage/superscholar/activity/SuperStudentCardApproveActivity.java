/*
 * Lets a scholar supply a student card picture from the camera or the gallery and upload it. The
 * upload text shows a picker panel; the camera and gallery buttons check permissions first, and
 * onRequestPermissionsResult either continues to the picker or shows a denial dialog.
 * onActivityResult turns the chosen picture into currImageFile, saving the camera thumbnail as a
 * PNG or resolving the gallery path through MediaStore and recompressing large files, and it
 * displays the image. Submit starts PictureServerSaveAsynTask and sets the result intent. idNum
 * and picUrl come from the intent's "id" and "student_id_url" extras.
 */
package com.android.android_superscholar.z_homepage.superscholar.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.android_superscholar.R;
import com.android.android_superscholar.config.ServerConfig;
import com.android.android_superscholar.base.BaseActivity;
import com.android.android_superscholar.util.BitmapUtils;
import com.android.android_superscholar.util.PermissionUtil;
import com.android.android_superscholar.util.SDCardUtils;
import com.android.android_superscholar.util.StringParseUtil;
import com.android.android_superscholar.util.VolleyUtil;
import com.android.android_superscholar.z_homepage.superscholar.task.PictureServerSaveAsynTask;
import com.android.android_superscholar.z_homepage.superscholar.task.UploadCallBack;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class SuperStudentCardApproveActivity extends BaseActivity implements View.OnClickListener, UploadCallBack {
    private TextView superstudentcard_submit, superstudentcard_uploadimg, t_back, t_title;

    private LinearLayout pictureSelectedLL;

    private ImageView studentCardIV;
    private Button galleryButton, cameraButton, cancelButton;

    private String TAG = "StudentIdentify";

    /**
     * The file to upload. It is null until a picture is chosen and is replaced by each later
     * choice; submit checks it.
     */
    private File currImageFile;
    private Uri photoUri;

    private String picUrl;
    /**
     * Used both in the saved camera file name and in the result URL.
     */
    private String idNum;

    /**
     * RC_CAMERA is the request code for the camera permission. RC_GALLERY is the request code for
     * the storage permissions and also for the camera capture activity. Gallery picks use 9.
     */
    private final int RC_CAMERA = 1, RC_GALLERY = 2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_super_student_card_approve);
        //getting bundle's data
        Intent intent = getIntent();
        idNum = intent.getStringExtra("id");
        picUrl = intent.getStringExtra("student_id_url");
        into();
    }

    private void into() {
        t_back = (TextView) findViewById(R.id.t_back);
        t_back.setOnClickListener(this);
        t_title = (TextView) findViewById(R.id.t_title);
        t_title.setText("学生认证");

        superstudentcard_uploadimg = (TextView) findViewById(R.id.superstudentcard_uploadimg);
        superstudentcard_uploadimg.setOnClickListener(this);
        studentCardIV = (ImageView) findViewById(R.id.superapprovefra1_student_card_iv);
        // The earlier card image is loaded only when the caller passed a non-empty URL.
        if (picUrl != null && !picUrl.equals("")) {
            VolleyUtil.requestHeadImage(picUrl, studentCardIV, this, 400);
        }
        superstudentcard_submit = (TextView) findViewById(R.id.superapprovefra1_submit);
        superstudentcard_submit.setOnClickListener(this);

        // The panel holding the gallery, camera and cancel buttons; each of them hides it again.
        pictureSelectedLL = (LinearLayout) findViewById(R.id.superapprovefra1_picture_selected_ll);
        galleryButton = (Button) findViewById(R.id.picture_selected_gallery);
        cameraButton = (Button) findViewById(R.id.picture_selected_camera);
        cancelButton = (Button) findViewById(R.id.picture_selected_cancel);

        //设置监听器
        galleryButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    /**
     * 在相机中选择图片
     */
    private void selectPicInCamera() {
        pictureSelectedLL.setVisibility(View.GONE);
        // No output Uri is given, so the camera app returns only a small bitmap in the "data"
        // extra, which onActivityResult reads.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The capture result comes back under RC_GALLERY, which onActivityResult handles as the
        // camera branch.
        startActivityForResult(intent, RC_GALLERY);
    }

    /**
     * 在相册中选择图片
     */
    private void selectPicInGallery() {
        pictureSelectedLL.setVisibility(View.GONE);
        Intent intent = new Intent();
        // Below KitKat, ACTION_GET_CONTENT gives a content Uri that is queried directly. From
        // KitKat, ACTION_OPEN_DOCUMENT gives a document Uri that onActivityResult decodes with
        // DocumentsContract. The two branches there match these two actions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent.setAction(Intent.ACTION_GET_CONTENT);
        } else {
            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
        }
        intent.setType("image/*");
        // 9 is the request code that onActivityResult checks for gallery results.
        startActivityForResult(intent, 9);
    }

    /**
     * 使用照相机
     */
    private void requestCamera() {
        // The permission is checked on every tap; when it is missing, the answer arrives in
        // onRequestPermissionsResult under RC_CAMERA.
        if (!PermissionUtil.hasPermission(Manifest.permission.CAMERA, SuperStudentCardApproveActivity.this)) {
            //没有权限，申请权限
            ActivityCompat.requestPermissions(SuperStudentCardApproveActivity.this,
                    new String[]{Manifest.permission.CAMERA}, RC_CAMERA);
        } else {
            selectPicInCamera();
        }
    }

    /**
     * 使用相册
     */
    private void requestGallery() {
        // Only the write permission is checked here, but read and write are both requested, and
        // onRequestPermissionsResult looks only at grantResults[0], the answer for
        // READ_EXTERNAL_STORAGE.
        if (!PermissionUtil.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, SuperStudentCardApproveActivity.this)) {
            ActivityCompat.requestPermissions(SuperStudentCardApproveActivity.this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    RC_GALLERY);
        } else {
            selectPicInGallery();
        }
    }

    /**
     * 显示被拒绝权限的对话框
     */
    private void showPermissionDialog(String tip) {
        AlertDialog.Builder builder = new AlertDialog.Builder(SuperStudentCardApproveActivity.this);
        builder.setMessage(tip)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create().show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == RC_CAMERA) {
            // An empty grantResults, which comes back when the request is interrupted, is treated
            // as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                selectPicInCamera();
            } else {
                showPermissionDialog("没有次权限，你无法打开系统照相机");
            }
        } else if (requestCode == RC_GALLERY) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                selectPicInGallery();
            } else {
                showPermissionDialog("没有此权限，你无法打开相册");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.t_back:
                finish();
                break;
            case R.id.superstudentcard_uploadimg:
                // Only shows the picker panel; the chosen button then starts the permission check
                // and the picker.
                pictureSelectedLL.setVisibility(View.VISIBLE);
                break;
            case R.id.picture_selected_cancel:
                pictureSelectedLL.setVisibility(View.GONE);
                break;
            case R.id.picture_selected_camera:
                requestCamera();
                break;
            case R.id.picture_selected_gallery:
                requestGallery();
                break;
            case R.id.superapprovefra1_submit:
                // The result is set when the upload starts; doFailed turns it into CANCELED. The URL
                // is idNum followed by "_sc" and the suffix from getSuffixFromFile. CANCELED is
                // returned when no image was chosen.
                if (currImageFile != null) {
                    new PictureServerSaveAsynTask(SuperStudentCardApproveActivity.this, this).
                            execute(currImageFile, idNum, "student");

                    Intent dataIntent = new Intent();
                    dataIntent.putExtra("student_id_url", ServerConfig.SERVER_IMAGE_NAME + idNum + "_sc" +
                            StringParseUtil.getSuffixFromFile(currImageFile));
                    setResult(Activity.RESULT_OK, dataIntent);
                } else {
                    // With no picture no upload starts, so neither callback runs and the screen
                    // stays open after setting CANCELED.
                    setResult(Activity.RESULT_CANCELED);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera capture result. Each capture's thumbnail is shown and saved as idNum + "_sc.png"
        // at the external storage root, replacing an earlier capture or gallery pick.
        if (requestCode == RC_GALLERY) {
            if (resultCode == RESULT_OK) {
                print("currImageFile" + currImageFile + "==photoUri: " + photoUri);
                // The thumbnail that ACTION_IMAGE_CAPTURE puts in the "data" extra; it is
                // displayed before any check on storage.
                Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                studentCardIV.setImageBitmap(bitmap);
                // Without mounted storage no file is kept, and submit has nothing to upload.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    String cardName = idNum + "_sc";
                    //把拍照图片保存到的路径
                    currImageFile = new File(Environment.getExternalStorageDirectory(), cardName + ".png");
                    if (bitmap != null) {
                        try {
                            FileOutputStream fos = new FileOutputStream(currImageFile);
                            // For PNG the quality value is ignored, since the format is lossless.
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            // nothing was written, so there is no file to upload
                            currImageFile = null;
                        }
                    }
                }
            }
        } else if (requestCode == 9) {//相册回掉
            if (resultCode == RESULT_OK) {
                // Kept in a field only for the log line in the camera branch; the path below is
                // what is used.
                photoUri = data.getData();
                ContentResolver resolver = getContentResolver();
                String imagePath = null;
                //获取绝对路径
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { //4.4以上版本
                    Log.i(TAG, "VERSION IS UPPER 4.4");
                    // From API 19 the document id has the form "type:id", e.g. "image:42". The
                    // part after the colon is the MediaStore _ID used to find the file path. An id
                    // without a colon (downloads, cloud documents) names no MediaStore image.
                    String wholeID = DocumentsContract.getDocumentId(photoUri);
                    Log.i(TAG, "whoId is: " + wholeID);
                    if (!wholeID.contains(":")) return;

                    String id = wholeID.split(":")[1];
                    Log.i(TAG, "id is: " + id);

                    String[] column = {MediaStore.Images.Media.DATA};
                    // The id is bound as a selection argument rather than joined into the SQL
                    // text.
                    String sel = MediaStore.Images.Media._ID + "= ?";
                    Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            column, sel, new String[]{id}, null);
                    Log.i(TAG, "cursor is " + cursor);
                    // If no row has this _ID, moveToFirst fails, imagePath stays null, and the
                    // null check below returns without changing currImageFile.
                    int columnIndex = cursor.getColumnIndex(column[0]);
                    if (cursor.moveToFirst()) {
                        imagePath = cursor.getString(columnIndex);
                    }
                    cursor.close();
                } else { //4.4以下版本
                    Log.i(TAG, "VERSION IS BELOW 4.4");
                    String[] projection = {MediaStore.Images.Media.DATA};
                    // The content Uri from ACTION_GET_CONTENT is queried directly for its DATA
                    // column.
                    Cursor cursor = resolver.query(photoUri, projection, null, null, null);
                    Log.i(TAG, "cursor is: " + cursor);
                    // Throws IllegalArgumentException if the provider's cursor has no DATA column.
                    int index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    if (cursor.moveToFirst()) {
                        imagePath = cursor.getString(index);
                    }
                    cursor.close();
                }
                Log.i(TAG, "imagepath is: " + imagePath);
                // no file path for the picked image: nothing to show or upload
                if (imagePath == null) return;
                // The decoded bitmap is shown at once and reused below when the file needs
                // recompressing.
                Bitmap currBitmap = BitmapUtils.getBitmap(imagePath, 300000);
                studentCardIV.setImageBitmap(currBitmap);
                currImageFile = new File(imagePath);
                // 300 * 1024 = 307200 bytes. For example, a 500 KB file is rewritten, while a 200
                // KB file is uploaded as it is.
                if (currImageFile.length() > 300 * 1024) {//300K以上的图片需要压缩
                    // Keeps only the name after the last slash, for example "/storage/DCIM/a.jpg"
                    // gives "a.jpg", and writes the copy under the SD card root with that name.
                    String fileName = imagePath.substring(imagePath.lastIndexOf("/") + 1);
                    String finalPath = SDCardUtils.getSDCardPath() + File.separator + fileName;
                    BitmapUtils.saveBitmap(currBitmap, finalPath, Bitmap.CompressFormat.PNG, 60);
                    Log.i(TAG, "HERE IMAGE PATH: " + finalPath);
                    // From here on the upload uses the recompressed copy, not the picked original.
                    currImageFile = new File(finalPath);
                }
                Log.i(TAG, "currImageFile is: " + currImageFile);
            }
        }
    }

    /**
     * Both upload callbacks close the screen. After a failed upload the caller gets CANCELED
     * instead of the result set in onClick.
     */
    @Override
    public void doFinished() {
        finish();
    }

    @Override
    public void doFailed() {
        // Overrides the RESULT_OK and URL that onClick set, so the caller does not record an image
        // that failed to upload.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }
}
