/*
 * Shows a non-cancelable horizontal progress dialog while an update package downloads, then hands
 * the finished file to the system package installer. The version record arrives as a serializable
 * intent extra. initial builds the dialog, a Handler that turns download messages into dialog
 * changes, and a target file, then starts a VersionDownloadAsynTask. The worker thread reports
 * progress through the handler and, on success, calls back so the activity opens the package and
 * finishes. A failure message dismisses the dialog, shows a notice and closes the activity.
 */
package com.android.android_superscholar.version;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.android.android_superscholar.R;
import com.android.android_superscholar.base.BaseActivity;
import com.android.android_superscholar.bean.VersionBean;

import java.io.File;
import java.io.IOException;

/**
 *
 * 版本更新界面的提示
 *
*/
public class UpdateVersionActivity extends BaseActivity {

    /**
     * 下载完成消息
     */
    public static final int APP_DOWNLOAD_FINISHED = 3 ;

    /**
     * 下载中消息
     */
    public static final int APP_DOWNLOADING = 2 ;

    /**
     * 下载失败消息
     */
    public static final int APP_DOWNLOAD_FAILED = 4 ;

    /**
     * 提示下载进度对话框
     */
    private ProgressDialog dialog ;

    /**
     * 日志标签
     */
    private final String TAG ="updateVersion" ;

    /**
     * Receives APP_DOWNLOADING, APP_DOWNLOAD_FINISHED and APP_DOWNLOAD_FAILED from the download
     * thread, so dialog changes run on the thread that created it, which is the main thread
     * because onCreate calls initial.
     */
    private Handler handler ;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initial();
    }

    private void initial(){

        // Expects the caller to have stored a VersionBean under the key "version", which the
        // "现在更新" button in VersionControl does.
        VersionBean versionBean = (VersionBean)getIntent().getSerializableExtra("version") ;
        dialog = new ProgressDialog(this) ;
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setProgress(0);
        dialog.setTitle("学霸说" + versionBean.getVersionName() + "下载");
        dialog.setMessage("开始下载");
        // A maximum of 100 matches the whole-number percentage the download thread puts in arg1.
        dialog.setMax(100);
        dialog.setIcon(R.mipmap.xuebadada);
        dialog.show();
        dialog.setCancelable(false);

        // The no-argument Handler constructor binds to the current thread's Looper, here the main
        // thread, so handleMessage runs there and not on the download thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Log.i(TAG,"MSG: "+msg.what) ;
                switch (msg.what){
                    case APP_DOWNLOADING:  //从网络上进行下载中
                        dialog.setMessage("正在下载中，稍等...");
                        // arg1 is the percentage computed by the task, for example 512000 of
                        // 1024000 bytes gives 50.
                        dialog.setProgress(msg.arg1);
                        break ;
                    case APP_DOWNLOAD_FINISHED:  //下载成功
                        dialog.setMessage("下载完成");
                        dialog.setProgress(100);
                        break ;
                    case APP_DOWNLOAD_FAILED:  //下载失败
                        dialog.setMessage("下载失败");
                        dialog.setProgress(0);
                        dialog.dismiss();
                        print("应用下载失败");
                        finish(); //关闭此界面
                        break ;
                }
            }
        } ;
        Log.i(TAG,"START TO DOWNLOAD") ;

        String url = versionBean.getApkUrl() ;
        // createDownLoadFile returns null only when the URL contains no '/', and in that case the
        // toast below is shown.
        File file = createDownLoadFile(url) ;
        if(file == null ){
            Log.i(TAG,"something wrong with the sd card or storag..") ;
            Toast.makeText(this,"请检查您的存储设备",Toast.LENGTH_LONG).show() ;
        }
        // downloadOK is invoked on the download thread itself, directly before the task posts
        // APP_DOWNLOAD_FINISHED to the handler.
        new VersionDownloadAsynTask(handler, new VersionDownloadAsynTask.CallBack() {
            @Override
            public void downloadOK(File downloadFile) {
                openApkFile(downloadFile) ;
                dialog.dismiss() ;
                finish(); //关闭此界面
            }
        }).download(url,file) ;
    }

    /**
     * Sends ACTION_VIEW with the package-archive MIME type so the system installer opens the file.
     * FLAG_ACTIVITY_NEW_TASK starts it as its own task.
     */
    private void openApkFile(File file){
        Log.i(TAG,"open apk file");
        Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_VIEW);
                Uri uri = Uri.fromFile(file);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                startActivity(intent);
    }

    /**
     * 为应用更新创建下载的文件
     */
    private File createDownLoadFile(String apkAddress){

        // The result is null only when getApkFileName finds no '/'. With external storage mounted,
        // the file goes in an "apk" folder at the storage root, for example "a/b/app.apk" becomes
        // "<external>/apk/app.apk". Otherwise it goes in the device data directory.
        File file = null ;
        String apkFileName = getApkFileName(apkAddress) ;
        if(apkFileName != null) {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                String updatePath = "apk" ;
                File mSDFile = Environment.getExternalStorageDirectory();
                File dir = new File(mSDFile,updatePath) ;
                if(!dir.exists()){
                    dir.mkdirs() ;
                }

                Log.i(TAG,"apk store path:　"+dir.getPath() + "/" + apkFileName) ;
                file = new File(dir, apkFileName);
                // Deleting first means a fresh empty file is created on external storage each
                // time. A createNewFile failure is only logged, and the File object is still
                // returned.
                file.delete() ;
                if (!file.exists()) {
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        Log.e(TAG, "create external new file failed: " + e);
                    }
                }
            } else {
                // In this branch an existing file is kept rather than deleted. The later
                // FileOutputStream opens without append, so it truncates the file anyway.
                File mFileDir =  Environment.getDataDirectory() ;
                file = new File(mFileDir, apkFileName);
                if (!file.exists()) {
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        Log.e(TAG, "create inner new file failed: " + e);
                    }
                }
            }
            Log.i(TAG,"FILE: "+file) ;
        }
        return file ;
    }

    /**
     * 获得APK的下载文件名称
     */
    private String getApkFileName(String apkAddress){
        String fileName = null ;
        // Takes the text after the last '/', so "a/b/app.apk" gives "app.apk". An address ending
        // in '/' gives an empty name, and one with no '/' gives null.
        int index = apkAddress.lastIndexOf('/') ;
        if(index!=-1){
            fileName = apkAddress.substring(index+1);
        }

        return fileName ;
    }

}
