/*
 * Downloads a URL over HttpURLConnection on a new thread and writes the bytes to a given File.
 * download posts an APP_DOWNLOADING message to a Handler for roughly every 1% received. On success
 * it calls CallBack.downloadOK and posts APP_DOWNLOAD_FINISHED, and on an exception or a short
 * read it posts APP_DOWNLOAD_FAILED. downloadInBakground streams without progress messages and
 * calls back only when the byte count matches Content-Length or no length was given, posting
 * failures to the handler only on exceptions. Both methods close the stream, the file and the
 * connection in finally.
 */
package com.android.android_superscholar.version;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 *
 * 版本更新的异步下载task，在新线程中进行网络的下载
 */
public class VersionDownloadAsynTask {
    /**
     * Target for progress and result messages, whose codes are UpdateVersionActivity constants.
     * Both methods post to it on exceptions, so it must not be null.
     */
    private Handler handler ;
    /**
     * Invoked on the worker thread, not on the handler's thread.
     */
    private CallBack callBack;

    private final String TAG = "downloadtask" ;
    public VersionDownloadAsynTask(Handler handler, CallBack callBack){
        this.handler = handler ;
        this.callBack = callBack ;
    }

    /**
     * 带提示更新的下载
     */
    public void download(final String url, final File file){

        final Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                URL fileURL = null;
                HttpURLConnection httpURLConnection = null ;
                BufferedInputStream inputStream = null ;
                FileOutputStream fileOutputStream = null ;

                try {
                    fileURL = new URL(url);
                    Log.i(TAG,"url: "+fileURL) ;
                    if(fileURL==null ||fileURL.equals("")){
                        throw new MalformedURLException("url is null") ;
                    }
                    httpURLConnection = (HttpURLConnection) fileURL.openConnection();
                    httpURLConnection.setDoInput(true);
                    // Allows 5 seconds to connect. An expired connect surfaces as an IOException
                    // and becomes an APP_DOWNLOAD_FAILED message.
                    httpURLConnection.setConnectTimeout(5000);
                    httpURLConnection.setUseCaches(true);
                    httpURLConnection.setRequestProperty("Connection", "Keep-Alive");


                    // getContentLength gives -1 when the length header is absent or does not fit
                    // an int. The loop and the checks after it treat that as an unknown length.
                    long fileContentLength = httpURLConnection.getContentLength();
                    inputStream = new BufferedInputStream(httpURLConnection.getInputStream(),50000); // 构建输入流
                    fileOutputStream = new FileOutputStream(file);  //建立文件写入流

                    byte [] buffer = new byte[4096] ;
                    int length =0 ;
                    long currentContentLength = 0 ;
                    long preContentLength = 0 ;
                    // One percent of the total, for example 2000000 bytes gives 20000. A progress
                    // message goes out each time more than that has arrived since the last one. An
                    // unknown length of -1 gives 0 here, but the fileContentLength>0 guard below
                    // stops any messages.
                    long unitLength = (long)(fileContentLength*0.01) ;
                    Message message ;

                    Log.i(TAG, "START TO DOWNLOAD..");
                    while (-1!=(length=inputStream.read(buffer))){
                        fileOutputStream.write(buffer,0,length);
                        currentContentLength+=length ;

                        // When the exact total is reached, the callback runs first and the
                        // FINISHED message is posted afterwards.
                        if(currentContentLength==fileContentLength){
                            message = new Message() ;
                            message.what = UpdateVersionActivity.APP_DOWNLOAD_FINISHED ;
                            callBack.downloadOK(file);
                            handler.sendMessage(message) ;
                        }else if(fileContentLength>0 && (currentContentLength-preContentLength)>unitLength){  //每下载1%就进行更新
                            preContentLength = currentContentLength ;
                            message = new Message() ;
                            message.what = UpdateVersionActivity.APP_DOWNLOADING ;
                            // Multiplies before dividing so the whole-number percentage keeps its
                            // precision, for example 750000*100/2000000 = 37. Long arithmetic
                            // keeps current*100 from overflowing.
                            message.arg1 = (int)((currentContentLength*100)/fileContentLength) ;

                            handler.sendMessage(message);
                            Log.i(TAG, "OBJ: "+message.arg1);
                        }
                    }
                    // With an unknown length, completion is only known when the stream ends. So
                    // success is reported here after the loop, and no progress messages were sent
                    // along the way.
                    if(fileContentLength<0){  //没有文件长度，读完即下载完毕
                        callBack.downloadOK(file);
                        handler.sendEmptyMessage(UpdateVersionActivity.APP_DOWNLOAD_FINISHED);
                    }else if(currentContentLength!=fileContentLength){  //连接提前断开，文件不完整
                        handler.sendEmptyMessage(UpdateVersionActivity.APP_DOWNLOAD_FAILED);
                    }
                    Log.i(TAG, "FILE DOWNLOAD COMPLETED");

                } catch (MalformedURLException urlException) {
                    Log.e(TAG,"DOWOLOAD FAILED. url address error: "+urlException) ;
                    handler.sendEmptyMessage(UpdateVersionActivity.APP_DOWNLOAD_FAILED);
                } catch (IOException connectException) {
                    Log.e(TAG,"connect failed: "+connectException) ;
                    handler.sendEmptyMessage(UpdateVersionActivity.APP_DOWNLOAD_FAILED);
                }finally {

                    // Each close has its own try block, so a failure closing one resource does not
                    // skip the others. This runs whether the download succeeded or failed.
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            Log.e(TAG, "reader close failed: " + e);
                        }
                    }
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException e) {
                            Log.e(TAG, "writr close failed: " + e);
                        }
                    }

                    if(httpURLConnection!=null){
                        // Disconnects only after both streams are closed.
                        httpURLConnection.disconnect();
                    }
                }
            }
        });
        thread.start();
    }


    /**
     * 后台更新
     */
    public void downloadInBakground(final String url, final File file){

        // Background variant: no progress messages, and a smaller buffer and read size than
        // download.
        final Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                URL fileURL = null;
                HttpURLConnection httpURLConnection = null ;
                BufferedInputStream inputStream = null ;
                FileOutputStream fileOutputStream = null ;

                try {
                    fileURL = new URL(url);
                    httpURLConnection = (HttpURLConnection) fileURL.openConnection();
                    httpURLConnection.setDoInput(true);
                    httpURLConnection.setConnectTimeout(5000);
                    httpURLConnection.setUseCaches(true);

                    long fileContentLength = httpURLConnection.getContentLength();
                    inputStream = new BufferedInputStream(httpURLConnection.getInputStream(),10000); // 构建输入流
                    fileOutputStream = new FileOutputStream(file);  //建立文件写入流

                    byte [] buffer = new byte[1024] ;
                    int length =0 ;
                    // An int counter, compared against the int-range value from getContentLength.
                    int currentContentLength = 0 ;

                    Log.i(TAG, "STATO TO DOWNLOAD..");
                    while (-1!=(length=inputStream.read(buffer))){
                        fileOutputStream.write(buffer,0,length);
                        currentContentLength+=length ;
                    }
                    // Calls back only on a complete read or an unknown length. A short read ends
                    // with neither a callback nor a handler message.
                    if(currentContentLength==fileContentLength || fileContentLength<0){  //没有文件长度时读完即下载完毕
                        callBack.downloadOK(file);
                    }
                    Log.i(TAG, "FILE DOWNLOAD COMPLETED");

                } catch (MalformedURLException urlException) {
                    // Failures here still go to the handler, so a non-null handler is needed even
                    // for background use.
                    Log.e(TAG,"DOWOLOAD FAILED. url address error: "+urlException) ;
                    handler.sendEmptyMessage(UpdateVersionActivity.APP_DOWNLOAD_FAILED);
                } catch (IOException connectException) {
                    Log.e(TAG,"connect failed: "+connectException) ;
                    handler.sendEmptyMessage(UpdateVersionActivity.APP_DOWNLOAD_FAILED);
                }finally {

                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            Log.e(TAG, "reader close failed: " + e);
                        }
                    }
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException e) {
                            Log.e(TAG, "writr close failed: " + e);
                        }
                    }

                    if(httpURLConnection!=null){
                        httpURLConnection.disconnect();
                    }
                }
            }
        });

        thread.start();
    }


    /**
     * Single-method callback that receives the same File object that was passed to download or
     * downloadInBakground.
     */
    public interface CallBack{
        /**
         * 表示下载完毕，执行回调
         */
        public void downloadOK(File file) ;
    }

}
