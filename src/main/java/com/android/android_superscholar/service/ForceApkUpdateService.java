/*
 * Mandatory-update service. It parses the "version" extra as VersionBean JSON, creates a target
 * file in a "DOWNLOAD" folder, and downloads the APK with downloadInBakground without any
 * notification. The downloadOK callback then opens the package installer. Unlike ApkUpdateService,
 * there is no in-progress flag, so every start, including a redelivered one, begins another
 * download. An existing file of the same name is kept rather than deleted.
 */
package com.android.android_superscholar.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.android.android_superscholar.bean.VersionBean;
import com.android.android_superscholar.version.VersionDownloadAsynTask;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.IOException;

public class ForceApkUpdateService extends Service {
    private final String TAG = "forceService";

    private Gson gson;
    private VersionBean versionBean;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        String version = intent.getStringExtra("version");
        // Date strings in the JSON must follow this exact pattern, with the day field before the
        // month, or Gson rejects them.
        gson = new GsonBuilder().setDateFormat("yyyy-dd-MM HH:mm:ss").create();
        // Both fields are rebuilt on every start. They are kept only until the download call
        // below.
        versionBean = gson.fromJson(version, VersionBean.class);

        //获取文件存贮地址
        File file = createDownLoadFile(versionBean.getApkUrl());

        //直接下载，不要通知
        new VersionDownloadAsynTask(new Handler(), new VersionDownloadAsynTask.CallBack() {
            @Override
            public void downloadOK(File file) {
                //下载完毕后打开APK进行安装
                openApkFile(file);
            }
        }).downloadInBakground(versionBean.getApkUrl(), file);

        // After the process is killed, the same JSON is redelivered and the whole download starts
        // again.
        return START_REDELIVER_INTENT;
    }

    private void openApkFile(File file) {
        Log.i(TAG, "open apk file");
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//从Service启动Activity需要新任务
        intent.setAction("android.intent.action.VIEW");
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        startActivity(intent);
    }

    private  File createDownLoadFile(String apkAddress){
        File file;
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            String fileDir = "DOWNLOAD";
            File sdCardDir = new File(Environment.getExternalStorageDirectory(), fileDir);
            if(!sdCardDir.exists()){
                sdCardDir.mkdirs();
            }

            String fileName = getApkFileName(apkAddress);

            // An existing file is reused. createNewFile runs only when the file is absent.
            file = new File(sdCardDir, fileName);
            if(!file.exists()){
                try{
                    file.createNewFile();
                }catch(IOException exception){
                    Log.e(TAG, "create external new file failed: " + exception);
                }
            }
        }else{
            File dataDir = Environment.getDataDirectory();

            String fileName = getApkFileName(apkAddress);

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
     * Takes the text after the last '/' and returns null when the address has none.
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
