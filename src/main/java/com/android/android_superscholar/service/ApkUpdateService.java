/*
 * A started service that downloads an APK update with a progress notification and then opens the
 * package installer. The "isDownloading" flag in the "versionDownload" preferences stops
 * overlapping downloads. onCreate clears the flag, onStartCommand sets it, and the handler clears
 * it again when a download finishes or fails. VersionDownloadAsynTask reports through the handler,
 * which uses codes 2, 3 and 4 to drive the DiyNotify. The CallBack's downloadOK hands the finished
 * file to openApkFile.
 */
package com.android.android_superscholar.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.Toast;

import com.android.android_superscholar.R;
import com.android.android_superscholar.version.VersionDownloadAsynTask;
import com.android.android_superscholar.view.DiyNotify;

import java.io.File;
import java.io.IOException;

public class ApkUpdateService extends Service {

    private static final String TAG = "TipService";
    public static final int APP_DOWNLOADING = 2;
    public static final int APP_DOWNLOAD_FINISHED = 3;
    public static final int APP_DOWNLOAD_FAILED = 4;

    private boolean once = false;

    /**
     * Static and assigned in onStartCommand before the download task is started, so the handler
     * finds it set.
     */
    private static DiyNotify notify = null;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.i(TAG, "MSG: " + msg.what);
            switch (msg.what) {
                case APP_DOWNLOADING:
                    // arg1 carries the progress value, which is forwarded as is. The finished and
                    // failed cases pass -2 and -1 instead.
                    notify.updateProgress(msg.arg1);
                    break;
                case APP_DOWNLOAD_FINISHED:
                    notify.updateProgress(-2);
                    // The flag is cleared before stopSelf so that a later start can download
                    // again.
                    remarkDownload(false);
                    stopSelf();
                    break;
                case APP_DOWNLOAD_FAILED:
                    notify.updateProgress(-1);
                    remarkDownload(false);
                    stopSelf();
                    break;
            }
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        Log.i(TAG, "come to oncrete method..");
        super.onCreate();
        remarkDownload(false); //新的服务实例没有正在进行的下载（进程可能在下载中被杀）
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "START TO CREATE NOTIFICATION");
        // Here the "version" extra is the download URL itself. ForceApkUpdateService reads the
        // same extra as VersionBean JSON.
        String url = intent.getStringExtra("version");
        // A start that arrives while a download is flagged does nothing, but still returns the
        // redeliver mode.
        if (!isDownloading()) {
            // The flag is set before any work so that an overlapping start already sees it.
            remarkDownload(true);
            Log.i(TAG, "create notification....");
            File file = createDownLoadFile(url);
            // The file is null when the URL contains no '/'. In that case the user only sees the
            // storage toast.
            if (file == null) {
                Log.i(TAG, "something wrong with the sd card or storag..");
                Toast.makeText(this, "请检查您的存储设备", Toast.LENGTH_LONG).show();
            }

            //创建并且发送通知
            notify = new DiyNotify(this, null, 2);
            notify.initNotify("学霸说版本更新下载", "开始下载", R.layout.notify_download_version_control_layout);
            //开始一个异步任务
            new VersionDownloadAsynTask(handler, new VersionDownloadAsynTask.CallBack() {
                @Override
                public void downloadOK(File file) {
                    openApkFile(file);
                }
            }).download(url, file);
        }
        // If the process is killed, the system restarts the service with this same intent.
        // onCreate then clears the stale flag, so the redelivered start downloads again.
        return START_REDELIVER_INTENT;
    }

    private void remarkDownload(boolean isDownloading) {
        // The flag lives in preferences and survives process death. That is why onCreate resets
        // it.
        SharedPreferences sp = getSharedPreferences("versionDownload", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("isDownloading", isDownloading);
        editor.commit();
    }

    private boolean isDownloading() {
        SharedPreferences sp = getSharedPreferences("versionDownload", MODE_PRIVATE);
        return sp.getBoolean("isDownloading", false);
    }

    private void openApkFile(File file) {
        Log.i(TAG, "open apk file");
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//从Service启动Activity需要新任务
        intent.setAction("android.intent.action.VIEW");
        // The APK MIME type makes the VIEW intent open the package installer.
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        startActivity(intent);
    }

    /**
     * Names the file after the URL's last path segment. Under mounted external storage it goes
     * into an "apk" folder, so an address ending in "/files/app.apk" gives "apk/app.apk".
     */
    private  File createDownLoadFile(String apkAddress){

        File file;
        String fileName = getApkFileName(apkAddress);
        if(fileName == null){
            return null;
        }
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            String fileDir = "apk";
            File sdCardDir = new File(Environment.getExternalStorageDirectory(), fileDir);
            if(!sdCardDir.exists()){
                sdCardDir.mkdirs();
            }
            Log.i(TAG, "apk store path:　" + sdCardDir.getPath() + "/" + fileName);
            file = new File(sdCardDir, fileName);
            // Any earlier file with the same name is deleted, so creation below always starts from
            // a new empty file.
            file.delete();
            if(!file.exists()){
                try{
                    file.createNewFile();
                }catch(IOException exception){
                    Log.e(TAG, "create external new file failed: " + exception);
                }
            }
        }else{
            // When external storage is not mounted, the file is placed in the data directory root.
            // A creation failure is only logged and the File is still returned.
            File dataDir = Environment.getDataDirectory();
            file = new File(dataDir, fileName);
            if(!file.exists()){
                try{
                    file.createNewFile();
                }catch(IOException exception){
                    Log.e(TAG, "create inner new file failed: " + exception);
                }
            }
        }
        Log.i(TAG, "FILE: " + file);
        return file;
    }

    /**
     * Returns the text after the last '/', "" when the address ends in '/', and null when there is
     * no '/'.
     */
    private String getApkFileName(String apkAddress){
        String apkName = null;
        int index = apkAddress.lastIndexOf('/');
        if(index != -1){
            apkName = apkAddress.substring(index + 1);
        }
        return apkName;
    }

}
