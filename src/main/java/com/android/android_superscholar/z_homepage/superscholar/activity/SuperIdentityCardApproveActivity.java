/*
 * Lets the user supply three identity-card photos (front, back and one held in hand) from the
 * camera or the gallery. Each photo is uploaded as soon as it is picked, and the resulting server
 * URLs go back to the calling screen. onCreate reads the id and any existing URLs from the
 * launching intent, and into() wires the views. Tapping an upload row shows the picker panel and
 * records photoType, which then picks the request code for the camera or gallery activity.
 * onActivityResult maps that code back to one side, gets a local file, starts a
 * PictureServerSaveAsynTask with this activity as its UploadCallBack and sets that side's flag,
 * which the submit button checks.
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

/**
 * Serves as the single click listener for every tappable view here and as the callback handed to
 * each upload task.
 */
public class SuperIdentityCardApproveActivity extends BaseActivity implements View.OnClickListener,UploadCallBack {

    /** LOG TAG */
    private final String TAG = "IDCARDPIC";

    /** 标题的控件 */
    //返回
    private TextView t_back;
    // 标题
    private TextView t_title;

    /** 从上一个界面传递过来的，用于上传照片至服务器 */
    private String idNum;

    /** 身份证照片的网络URL */
    private String positiveUrl,negativeUrl,aliveCardUrl;


    /** 控件 */
    private TextView superidentitycard_uploadimg1, superidentitycard_uploadimg2,superidentitycard_uploadimg3;

    /**
     * Submit button; it returns URLs only when both the front and back flags are set.
     */
    private TextView superidentitycard_submit;

    /** 得到的身份证的正反面 */
    private Uri photoUri,negPhotoUri,aliveCardUri;
    /**
     * Last camera thumbnail, shared by the three camera branches and overwritten by each of them.
     */
    private Bitmap bitmap;
    /**
     * Local file last uploaded for each side. Submit takes the URL suffix from these files, and
     * every branch assigns the file before it sets the matching flag.
     */
    private File positiveImageFile,negativeImageFile,aliveCardImageFile;
    /** 是否上传了身份证的反正面 boolean:isPositiveupload */
    private boolean isPositiveUpload = false,isNegativeUpload = false ,isAliveCardUpload = false;

    /** 上传照片的时候的一些Fields */
    private final int TYPE_POSITIVE = 1,TYPE_NEGATIVE = 2, TYPE_ALIVE_CARD = 3;
    /**
     * Set only by the three upload rows, to 1, 2 or 3. While it is 0, the camera and gallery
     * methods match no branch and keep request code -1.
     */
    private int photoType;
    /**
     * Activity result codes for the in-hand photo. The front uses the literals 5 (camera) and 6
     * (gallery), and the back uses 7 and 8.
     */
    private final int RC_ALIVE_CARD_CAMERA = 12 , RC_ALIVE_CARD_GALLERY = 13;
    /**
     * Permission request codes, read only in onRequestPermissionsResult and not in
     * onActivityResult.
     */
    private final int RC_CAMERA = 1 ,RC_GALLERY = 2;
    private ImageView positiveCardIV,negativeCardIV,aliveCardIV;
    /**
     * Panel holding the gallery, camera and cancel buttons. An upload row shows it, and choosing a
     * source or cancelling hides it.
     */
    private LinearLayout pictureSelectedLL;
    private Button galleryButton,cameraButton,cancelButton;

    //重写的回调函数
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_super_identity_card_approve);

        // The id is used to name the local files and the returned URLs. The three URLs are photos
        // already on the server and may be null or empty.
        Intent intent = getIntent();
        idNum = intent.getStringExtra("id");
        positiveUrl = intent.getStringExtra("positive_id_face_url");
        negativeUrl = intent.getStringExtra("negative_id_face_url");
        aliveCardUrl = intent.getStringExtra("alive_card_url");

        // Must run after the URL fields are read, because into() decides from positiveUrl whether
        // to load the previews.
        into();
    }

    @Override
    protected void onStart() {
        // Each lifecycle override from here to onDestroy only adds a log line under TAG after the
        // superclass call.
        super.onStart();
        Log.i(TAG,"=====================onStart()======================");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG,"=====================onResume()======================");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i(TAG,"=====================onPause()======================");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i(TAG,"=====================onStop()======================");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.i(TAG,"=====================onRestart()======================");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(TAG,"=====================onDestroy()======================");
    }

    /** 加载控件 */
    private void into(){

        t_back = (TextView) findViewById(R.id.t_back);
        t_back.setOnClickListener(this);
        t_title = (TextView) findViewById(R.id.t_title);
        t_title.setText("身份证认证");

        superidentitycard_uploadimg1 = (TextView) findViewById(R.id.superidentitycard_uploadimg1);
        superidentitycard_uploadimg1.setOnClickListener(this);
        superidentitycard_uploadimg2 = (TextView) findViewById(R.id.superidentitycard_uploadimg2);
        superidentitycard_uploadimg2.setOnClickListener(this);
        superidentitycard_uploadimg3 = (TextView) findViewById(R.id.superidentitycard_uploadimg3);
        superidentitycard_uploadimg3.setOnClickListener(this);

        superidentitycard_submit = (TextView) findViewById(R.id.superidentitycard_submit);
        superidentitycard_submit.setOnClickListener(this);

        positiveCardIV = (ImageView) findViewById(R.id.superapprove_idcard_positive_iv);
        negativeCardIV = (ImageView) findViewById(R.id.superapprove_idcard_negative_iv);
        aliveCardIV = (ImageView) findViewById(R.id.superapprove_idcard_alive_card_iv);

        // Only the front URL is tested. When it is non-empty, all three previews are requested at
        // size 400, including the back and in-hand URLs as received.
        if (positiveUrl != null && !positiveUrl.equals("")){
            VolleyUtil.requestHeadImage(positiveUrl,positiveCardIV,this,400);
            VolleyUtil.requestHeadImage(negativeUrl,negativeCardIV,this,400);
            VolleyUtil.requestHeadImage(aliveCardUrl,aliveCardIV,this,400);
        }

        //照相 相册 取消
        pictureSelectedLL = (LinearLayout) findViewById(R.id.superapprove_pic_select_ll);

        galleryButton = (Button) findViewById(R.id.picture_selected_gallery);
        cameraButton = (Button) findViewById(R.id.picture_selected_camera);
        cancelButton = (Button) findViewById(R.id.picture_selected_cancel);

        galleryButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

    }

    /**
     * 由照相机进行获取照片
     */
    private void selectPicInCamera(){
        // The panel is hidden before leaving, so the screen comes back with it closed whatever the
        // camera returns.
        pictureSelectedLL.setVisibility(View.GONE);
        //打开照相机
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        //根据照片类型确定请求码
        int requestCode = -1;
        // Maps the side to its camera code: front gives 5, back 7 and in-hand 12. These must match
        // the branches in onActivityResult. If photoType is 0, the code stays -1, and a negative
        // request code makes Android deliver no result at all.
        if (photoType == TYPE_POSITIVE){
            requestCode = 5;
        }else if (photoType == TYPE_NEGATIVE){
            requestCode = 7;
        }else if (photoType == TYPE_ALIVE_CARD){
            requestCode = RC_ALIVE_CARD_CAMERA;
        }
        // Without an output URI, ACTION_IMAGE_CAPTURE returns only a small thumbnail in the "data"
        // extra, which is what the camera branches read.
        startActivityForResult(cameraIntent, requestCode);
    }

    /**
     * 由图库进行获取照片
     */
    private void selectPicInGallery(){
        pictureSelectedLL.setVisibility(View.GONE);
        //打开相册
        Intent intent = new Intent();
        // This must match the KITKAT check in onActivityResult, which reads a document id only
        // from ACTION_OPEN_DOCUMENT results.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent.setAction(Intent.ACTION_GET_CONTENT);
        } else {
            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
        }
        // Limits the picker to image MIME types.
        intent.setType("image/*");//选择图片

        int requestCode = -1;
        // Gallery codes: front gives 6, back 8 and in-hand 13, each matched by a gallery branch
        // below.
        if (photoType == TYPE_POSITIVE){
            requestCode = 6;
        }else if (photoType == TYPE_NEGATIVE){
            requestCode = 8;
        }else if (photoType == TYPE_ALIVE_CARD){
            requestCode = RC_ALIVE_CARD_GALLERY;
        }
        //获取选择照片的数据视图
        startActivityForResult(intent, requestCode);
    }

    /**
     * 请求照相机的权限
     */
    private void requestCamera(){
        // With CAMERA already granted the camera opens at once. Otherwise the camera is opened
        // later from onRequestPermissionsResult, and only if the grant succeeds.
        if (!PermissionUtil.hasPermission(Manifest.permission.CAMERA,this)){
            //请求权限
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.CAMERA},RC_CAMERA);
        }else{
            selectPicInCamera();
        }
    }

    /**
     * 请求相册的权限
     */
    private void requestGallery(){
        // Only the write permission is checked here, but both read and write are requested. The
        // grant handler then looks only at grantResults[0], the read result.
        if (!PermissionUtil.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,this)){
            //请求权限
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},RC_GALLERY);
        }else{
            selectPicInGallery();
        }
    }

    /**
     * 请求权限,信息提示
     */
    private void showPermissionDialog(String tip){
        // A message dialog whose single button just closes it. The pick that was asked for is not
        // retried.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(tip).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //不需要做什么
            }
        }).create().show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // grantResults can be empty when the request is interrupted, so each branch checks its
        // length before index 0. Any code other than the two below shows the gallery message.
        if (requestCode == RC_CAMERA){
            //获取相机权限
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                selectPicInCamera();
            }else{//获取失败
                showPermissionDialog("没有次权限，你无法打开系统照相机");
            }
        }else if (requestCode == RC_GALLERY){
            //获取相册权限
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                selectPicInGallery();
            }else{//获取失败
                showPermissionDialog("没有此权限，你无法打开相册");
            }
        }else{//获取失败
            showPermissionDialog("没有此权限，你无法打开相册");
        }
    }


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
                // Cancel only hides the panel and leaves photoType and the flags as they were.
                pictureSelectedLL.setVisibility(View.GONE);
                break;
            // A row tap only shows the panel and records the side. The actual pick starts from the
            // next camera or gallery tap, which reads photoType.
            case R.id.superidentitycard_uploadimg1://上传身份证照片正面
                pictureSelectedLL.setVisibility(View.VISIBLE);
                photoType = TYPE_POSITIVE;
                break;
            case R.id.superidentitycard_uploadimg2://上传身份证照片反面
                pictureSelectedLL.setVisibility(View.VISIBLE);
                photoType = TYPE_NEGATIVE;
                break;
            case R.id.superidentitycard_uploadimg3://上传手持身份证照
                pictureSelectedLL.setVisibility(View.VISIBLE);
                photoType = TYPE_ALIVE_CARD;
                break;
            case R.id.superidentitycard_submit://提交

                // The in-hand photo is not required to submit. Without one uploaded here, the URL
                // the caller sent is handed back.
                if (isPositiveUpload && isNegativeUpload){
                    Intent intent = new Intent();
                    //网络URL
                    String currPositiveUrl = ServerConfig.SERVER_IMAGE_NAME + idNum +"_ic_positive"+ StringParseUtil.getSuffixFromFile(positiveImageFile);
                    String currNegativeUrl = ServerConfig.SERVER_IMAGE_NAME + idNum +"_ic_negative"+ StringParseUtil.getSuffixFromFile(negativeImageFile);
                    String currAliveCardUrl = isAliveCardUpload ? ServerConfig.SERVER_IMAGE_NAME + idNum +"_ic_alive"+ StringParseUtil.getSuffixFromFile(aliveCardImageFile) : aliveCardUrl;
                    intent.putExtra("positive_id_face_url",currPositiveUrl);
                    intent.putExtra("negative_id_face_url",currNegativeUrl);
                    intent.putExtra("alive_card_url",currAliveCardUrl);
                    Log.i(TAG,"here is come to set the result code and it is: " + Activity.RESULT_OK );
                    // The URLs are only built here. The upload dialog blocks the screen until each
                    // upload ends, and doFailed clears the flag of a failed one.
                    setResult(Activity.RESULT_OK,intent);
                    finish();
                }else{
                    // Shown when either the front or the back flag is unset, and the activity
                    // stays open.
                    print("请确认正反面都提交");
                }

                break;
            case R.id.t_back:
                // Finishing without setResult hands the caller RESULT_CANCELED and no URLs.
                finish();
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Front camera result (5): the thumbnail becomes the preview and is written as a PNG named
        // id + "_ic_positive.png" in getFilesDir(), then uploaded. The write and the upload sit
        // behind the external-storage check, so if storage is not mounted only the preview changes
        // and the flag keeps its value.
        if (requestCode == 5){
            if (resultCode == Activity.RESULT_OK) { //拍照返回
                Bundle extras = intent.getExtras();
                //保存
                bitmap = (Bitmap) extras.get("data");
                positiveCardIV.setImageBitmap(bitmap);
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    String name = idNum + "_ic_positive.png";
                    positiveImageFile = new File(getFilesDir(), name);
                    // With a null bitmap the write is skipped, while the upload below still runs
                    // with this File.
                    if (null != bitmap) {
                        try {
                            FileOutputStream out = new java.io.FileOutputStream(positiveImageFile);
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }

                    }
                    // The upload gets the file, the id and a side tag, with this activity passed
                    // both as the context and as the callback that doFailed answers.
                    new PictureServerSaveAsynTask(this,this).execute(positiveImageFile,idNum,"id_positive");
                    // Marks that an upload was started; doFailed clears it again if the upload
                    // fails.
                    isPositiveUpload = true;
                }
            }
        }else if (requestCode == 7){
            if (resultCode == Activity.RESULT_OK) { //拍照返回
                Bundle extras = intent.getExtras();
                //保存
                bitmap = (Bitmap) extras.get("data");
                negativeCardIV.setImageBitmap(bitmap);
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    String name = idNum + "_ic_negative.png";
                    negativeImageFile = new File(getFilesDir(), name);
                    if (null != bitmap) {
                        try {
                            FileOutputStream out = new java.io.FileOutputStream(negativeImageFile);
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }

                    }
                    new PictureServerSaveAsynTask(this,this).execute(negativeImageFile,idNum,"id_negative");
                    isNegativeUpload = true;
                }
            }
        }else if (requestCode == RC_ALIVE_CARD_CAMERA){
            if (resultCode == Activity.RESULT_OK) { //拍照返回
                Bundle extras = intent.getExtras();
                //保存
                bitmap = (Bitmap) extras.get("data");
                aliveCardIV.setImageBitmap(bitmap);
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    String name = idNum + "_ic_alive.png";
                    aliveCardImageFile = new File(getFilesDir(), name);
                    if (null != bitmap) {
                        try {
                            FileOutputStream out = new java.io.FileOutputStream(aliveCardImageFile);
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }

                    }
                    new PictureServerSaveAsynTask(this,this).execute(aliveCardImageFile,idNum,"id_alive");
                    isAliveCardUpload = true;
                }
            }
        }else if (requestCode == 6) {//图库返回

            if (resultCode == RESULT_OK){

                photoUri = intent.getData();
                //get absolute url:
                ContentResolver resolver = getContentResolver();
                String imagePath = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // 如果是4.4及以上版本
                    Log.i(TAG, "VERSION IS UPPER 4.4");
                    // This expects a document id of the form "prefix:number". The part after the
                    // colon is used as the MediaStore _ID. An id without a colon (downloads, cloud
                    // documents) names no MediaStore image.
                    String wholeID = DocumentsContract.getDocumentId(photoUri);
                    Log.i(TAG, "whoId is: " + wholeID);
                    if (!wholeID.contains(":")) return;

                    // For a document id such as "image:1234", the text after the colon, here
                    // "1234", is the row id looked up in the external images table.
                    String id = wholeID.split(":")[1];
                    Log.i(TAG, "id is: " + id);

                    String[] column = {MediaStore.Images.Media.DATA};

                    // where id=
                    String sel = MediaStore.Images.Media._ID + "= ?";

                    // Asks MediaStore for the DATA column (the file path) of the row whose _ID
                    // equals that id.
                    Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, column, sel, new String[]{id}, null);

                    Log.i(TAG, "cursor is " + cursor);
                    int columnIndex = cursor.getColumnIndex(column[0]);
                    // If no row matches, imagePath stays null and the check below returns without
                    // uploading.
                    if (cursor.moveToFirst()) {
                        imagePath = cursor.getString(columnIndex);
                    }
                    cursor.close();
                } else {
                    // 4.4以下系统处理图片的方法
                    Log.i(TAG, "VERSION IS BELOW 4.4");
                    String[] projection = {MediaStore.Images.Media.DATA};

                    // Before KitKat the picked content URI is queried directly for its DATA
                    // column, and the first row gives the path.
                    Cursor actualimagecursor = resolver.query(photoUri, projection, null, null, null);
                    Log.i(TAG, "cursor is: " + actualimagecursor);

                    int actual_image_column_index = actualimagecursor
                            .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    actualimagecursor.moveToFirst();

                    imagePath = actualimagecursor
                            .getString(actual_image_column_index);
                    actualimagecursor.close();
                }
                Log.i(TAG, "imagepath is: " + imagePath);
                // no file path for the picked image: nothing to show or upload
                if (imagePath == null) return;
                // The decoded bitmap serves both as the preview and as the source of the
                // re-encoded copy when the file is large.
                Bitmap currBitmap = BitmapUtils.getBitmap(imagePath, 300000);
                positiveCardIV.setImageBitmap(currBitmap);
                positiveImageFile = new File(imagePath);
                // 1024*300 is 307200 bytes. A bigger file, such as a 2 MB photo, is replaced by a
                // PNG re-encoding of the decoded bitmap stored in getFilesDir(). Smaller files are
                // uploaded from their original path.
                if (positiveImageFile.length() > 1024*300){
                    // Keeps everything after the last '/'. For example, "/sdcard/DCIM/a.jpg" gives
                    // "a.jpg", so the copy keeps the picked file's name.
                    String fileName = imagePath.substring(imagePath.lastIndexOf("/") + 1);
                    //保存的位置更改一下
                    String finalPath = getFilesDir().getAbsolutePath() + File.separator + fileName;
                    BitmapUtils.saveBitmap(currBitmap,finalPath, Bitmap.CompressFormat.PNG, 60);
                    Log.i(TAG,"HERE IMAGE PATH: " + finalPath);
                    positiveImageFile = new File(finalPath);

                }
                // The flag is set right after the upload starts. If the upload fails, doFailed
                // clears it for the side in photoType.
                new PictureServerSaveAsynTask(this,this).execute(positiveImageFile,idNum,"id_positive");
                Log.i(TAG,"currImageFile is: " + positiveImageFile);
                isPositiveUpload = true;
            }
        }else if (requestCode == 8){

            if (resultCode == RESULT_OK){

                negPhotoUri = intent.getData();
                //get absolute url:
                ContentResolver resolver = getContentResolver();
                String imagePath = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // 如果是4.4及以上版本
                    Log.i(TAG, "VERSION IS UPPER 4.4");
                    String wholeID = DocumentsContract.getDocumentId(negPhotoUri);
                    Log.i(TAG, "whoId is: " + wholeID);
                    // A document id without a colon ends the method here, so the preview, file and
                    // flag for the back keep their earlier values.
                    if (!wholeID.contains(":")) return;

                    String id = wholeID.split(":")[1];
                    Log.i(TAG, "id is: " + id);

                    String[] column = {MediaStore.Images.Media.DATA};
                    // where id=
                    String sel = MediaStore.Images.Media._ID + "= ?";

                    Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, column, sel, new String[]{id}, null);

                    Log.i(TAG, "cursor is " + cursor);
                    int columnIndex = cursor.getColumnIndex(column[0]);
                    if (cursor.moveToFirst()) {
                        imagePath = cursor.getString(columnIndex);
                    }
                    cursor.close();
                } else {
                    // 4.4以下系统处理图片的方法
                    Log.i(TAG, "VERSION IS BELOW 4.4");
                    String[] projection = {MediaStore.Images.Media.DATA};

                    Cursor actualimagecursor = resolver.query(negPhotoUri, projection, null, null, null);
                    Log.i(TAG, "cursor is: " + actualimagecursor);

                    int actual_image_column_index = actualimagecursor
                            .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    actualimagecursor.moveToFirst();

                    imagePath = actualimagecursor
                            .getString(actual_image_column_index);
                    actualimagecursor.close();
                }
                Log.i(TAG, "imagepath is: " + imagePath);
                if (imagePath == null) return;
                Bitmap currBitmap = BitmapUtils.getBitmap(imagePath, 300000);
                negativeCardIV.setImageBitmap(currBitmap);

                negativeImageFile = new File(imagePath);

                if (negativeImageFile.length() > 1024*300){
                    String fileName = imagePath.substring(imagePath.lastIndexOf("/") + 1);
                    //保存的位置更改一下
                    String finalPath =getFilesDir().getAbsolutePath() + File.separator + fileName;

                    BitmapUtils.saveBitmap(currBitmap, finalPath, Bitmap.CompressFormat.PNG, 60);
                    Log.i(TAG,"HERE IMAGE PATH: " + finalPath);
                    negativeImageFile = new File(finalPath);
                }

                Log.i(TAG,"currImageFile is: " + negativeImageFile);
                new PictureServerSaveAsynTask(this,this).execute(negativeImageFile,idNum,"id_negative");
                isNegativeUpload = true;
            }
        }else if (requestCode == RC_ALIVE_CARD_GALLERY){
            if (resultCode == RESULT_OK){

                aliveCardUri = intent.getData();
                //get absolute url:
                ContentResolver resolver = getContentResolver();
                String imagePath = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // 如果是4.4及以上版本
                    Log.i(TAG, "VERSION IS UPPER 4.4");
                    String wholeID = DocumentsContract.getDocumentId(aliveCardUri);
                    Log.i(TAG, "whoId is: " + wholeID);
                    if (!wholeID.contains(":")) return;

                    String id = wholeID.split(":")[1];
                    Log.i(TAG, "id is: " + id);

                    String[] column = {MediaStore.Images.Media.DATA};

                    // where id=
                    String sel = MediaStore.Images.Media._ID + "= ?";

                    Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, column, sel, new String[]{id}, null);

                    Log.i(TAG, "cursor is " + cursor);
                    int columnIndex = cursor.getColumnIndex(column[0]);
                    if (cursor.moveToFirst()) {
                        imagePath = cursor.getString(columnIndex);
                    }
                    cursor.close();
                } else {
                    // 4.4以下系统处理图片的方法
                    Log.i(TAG, "VERSION IS BELOW 4.4");
                    String[] projection = {MediaStore.Images.Media.DATA};

                    Cursor actualimagecursor = resolver.query(aliveCardUri, projection, null, null, null);
                    Log.i(TAG, "cursor is: " + actualimagecursor);

                    int actual_image_column_index = actualimagecursor
                            .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    actualimagecursor.moveToFirst();

                    imagePath = actualimagecursor
                            .getString(actual_image_column_index);
                    actualimagecursor.close();
                }
                Log.i(TAG, "imagepath is: " + imagePath);
                if (imagePath == null) return;
                Bitmap currBitmap = BitmapUtils.getBitmap(imagePath, 300000);
                aliveCardIV.setImageBitmap(currBitmap);
                aliveCardImageFile = new File(imagePath);
                // Same 307200-byte limit as the front and back: a larger in-hand file is
                // re-encoded into getFilesDir() before upload.
                if (aliveCardImageFile.length() > 1024*300){
                    String fileName = imagePath.substring(imagePath.lastIndexOf("/") + 1);
                    String finalPath = getFilesDir().getAbsolutePath() + File.separator + fileName;
                    BitmapUtils.saveBitmap(currBitmap, finalPath, Bitmap.CompressFormat.PNG, 60);
                    Log.i(TAG,"HERE IMAGE PATH: " + finalPath);
                    aliveCardImageFile = new File(finalPath);

                }
                Log.i(TAG,"currImageFile is: " + aliveCardImageFile);
                new PictureServerSaveAsynTask(this,this).execute(aliveCardImageFile,idNum,"id_alive");
                isAliveCardUpload = true;
            }
        }

        // Logged after every result, except when a gallery branch returned early.
        Log.i(TAG, "=====================onActivityResult()======================");
    }

    /**
     * Upload outcome callbacks. The upload dialog keeps the rows from being tapped while an upload
     * runs, so photoType is still the side being uploaded; a failed upload no longer counts as
     * submitted. The preview is left as it is.
     */
    @Override
    public void doFinished() {

    }

    @Override
    public void doFailed() {
        // For example, if a front upload fails, photoType is still 1, so isPositiveUpload goes
        // back to false and submit asks again for both sides.
        if (photoType == TYPE_POSITIVE) {
            isPositiveUpload = false;
        } else if (photoType == TYPE_NEGATIVE) {
            isNegativeUpload = false;
        } else if (photoType == TYPE_ALIVE_CARD) {
            isAliveCardUpload = false;
        }
    }
}
