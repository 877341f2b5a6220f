/*
 * Asks the server for the latest version record with a Volley string request, parses it with the
 * shared Gson instance, and compares its version code with the installed package's versionCode.
 * checkVersionAndCompareFromServer stays silent when nothing is newer and chooses the action from
 * the record's control type. Type 1 shows the update prompt. Type 2 starts ForceApkUpdateService
 * and asks the host through CallBack to close the app. checkVersion always shows the prompt when a
 * newer version exists and otherwise shows a toast. The parsed record stays in versionBean so
 * dialog buttons and the service intent can use it afterwards.
 */
package com.android.android_superscholar.version;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.Toast;

import com.android.android_superscholar.R;
import com.android.android_superscholar.config.ServerConfig;
import com.android.android_superscholar.bean.VersionBean;
import com.android.android_superscholar.config.AppConfig;
import com.android.android_superscholar.service.ForceApkUpdateService;
import com.android.android_superscholar.util.HttpUtil;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

/**
 *
 * 版本控制类，用于判断版本型号等
 */
public class VersionControl   {

    private static final String TAG = "VERSION";

    /**
     * 提示升级
     */
    private final int VERSION_CONTROL_TIP = 1 ;

    /**
     * 强制升级
     */
    private final int VERSION_CONTROL_FORCE= 2 ;
    /**
     * 提醒询问升级
     */
    private final int VERSION_CONTROL_ASK = 3 ;

    protected Context context ;

    /**
     * Assigned only when a response other than "500" is parsed. The do* methods read it and are
     * reached only after that assignment.
     */
    protected VersionBean versionBean ;

    /**
     * Invoked by doForceUpdateVersion right after the update service is started, so the host can
     * shut the app down.
     */
    protected CallBack callBack ;

    /**
     * 构造器
     * @param context
     */
    public VersionControl(Context context, CallBack callBack){

        this.callBack = callBack ;
        this.context = context ;
    }

    /**
     * 真实执行升级操作，根据版本控制号进行不同的操作
     * 1.提示升级：弹出对话框提示客户升级
     * 2.强制升级：启动后台服务进行更新
     */
    private void doUpdateVersion(){
        Log.i(TAG,"control type: "+versionBean.getControlType()) ;
        // Control types other than 1 and 2, including 3, match no case and nothing happens.
        switch (versionBean.getControlType()){
            case VERSION_CONTROL_TIP :
                doTipdateVersion();
                break;
            case VERSION_CONTROL_FORCE:
                doForceUpdateVersion();
                break ;
        }
    }


    /**
     *  执行从服务器上进行获取版本相关信息，不提示用户错误信息
     * 1.联网获取服务器上最新版本号。
     * 2.对比手机上本app的版本号。
     * 3.如果有最新版本，则根据版本控制字段判断如何更新app
     */
    public void checkVersionAndCompareFromServer(){

        StringRequest stringRequest = new StringRequest(ServerConfig.GET_VERSION_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i(TAG,"response: "+response) ;
                // A body of exactly "500" is treated as a server failure and ignored. Any other
                // body is parsed as VersionBean JSON.
                if(!"500".equals(response)){
                    versionBean = AppConfig.gson.fromJson(response,VersionBean.class) ;
                    // checkLocalVersion returns -1 if the package lookup fails, so any server code
                    // of 0 or more then counts as newer. For example, server 5 against local 4
                    // triggers an update.
                    if(versionBean.getVersionCode()>checkLocalVersion()){
                        doUpdateVersion();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                    // Network errors are only logged, and the user sees nothing.
                    Log.i(TAG,"check  your internet....") ;
            }
        }) ;

        HttpUtil.getRequestQueue(context).add(stringRequest) ;
    }


    /**
     * 开始检测版本号，根据情况对比分析，执行操作。
     */
    public void checkVersion(){
        StringRequest stringRequest = new StringRequest(ServerConfig.GET_VERSION_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if(!"500".equals(response)){
                    versionBean = AppConfig.gson.fromJson(response,VersionBean.class) ;
                    if(versionBean.getVersionCode()>checkLocalVersion()){
                        // Unlike the silent check, this path always uses the prompt whatever the
                        // control type, and it tells the user when the app is already current.
                        doTipdateVersion();
                    }else{
                        Toast.makeText(context,"你当前已经是最新版本", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG,"check  your internet....") ;
            }
        }) ;

        HttpUtil.getRequestQueue(context).add(stringRequest) ;
    }

    private int checkLocalVersion(){
        // Stays -1 when the lookup throws, which makes any non-negative server code compare as
        // newer.
        int versionCode = -1 ;
        PackageManager packageManager = context.getPackageManager() ;

        try {
            // Flags of 0 request only the basic package info, which is enough to read versionCode.
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(),0) ;
            Log.i(TAG,"package version code: "+packageInfo.versionCode) ;
            versionCode = packageInfo.versionCode ;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Log.i(TAG,"VERSION GET ERROR: "+e) ;
        }
        return versionCode ;
    }

    /**
     * 　１.弹出对话框提示客户升级
     */
    private  void doTipdateVersion(){
        Log.i(TAG,"come to tip update Version") ;
        AlertDialog.Builder builder = new AlertDialog.Builder(context) ;

        builder.setMessage("学霸说有新版本，是否更新?")
               .setPositiveButton("现在更新", new DialogInterface.OnClickListener() {
                   @Override
                   public void onClick(DialogInterface dialog, int which) {
                       // Opens UpdateVersionActivity with the parsed record under "version", the
                       // key that activity reads.
                       Intent intent = new Intent(context, UpdateVersionActivity.class) ;
                       Log.i(TAG, "come to start service....version url is:　" + versionBean.getApkUrl());
                       intent.putExtra("version",versionBean) ;
                       context.startActivity(intent);
                   }
               }).setIcon(R.mipmap.xuebadada)
              .setTitle("版本更新")
              .setNegativeButton("下次再说", new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                      // Only clears the shared AppConfig.isCheckVersion flag, and nothing is
                      // written to storage.
                      AppConfig.isCheckVersion = false ;
                  }
              })
              .setNeutralButton("不再提醒", new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                      // Stores "noTip" as true in the private "versionConfig" preferences, and
                      // commit writes synchronously. This class never reads the value itself.
                      SharedPreferences sharedPreferences = context.getSharedPreferences("versionConfig",Context.MODE_PRIVATE) ;
                      SharedPreferences.Editor editor = sharedPreferences.edit() ;
                      editor.putBoolean("noTip",true) ;
                      editor.commit() ;
                  }
              }) ;

        AlertDialog dialog = builder.create() ;
        // Non-cancelable, so the back key cannot dismiss it and the user must pick one of the
        // three buttons.
        dialog.setCancelable(false);
        Log.i(TAG,"dialog: "+dialog) ;
        dialog.show();

    }

    private void doForceUpdateVersion(){
        Log.i(TAG,"force update app..");
        Intent intent = new Intent(context,ForceApkUpdateService.class) ;
        // The service receives the record as a JSON string, whereas UpdateVersionActivity receives
        // the serializable object.
        intent.putExtra("version", AppConfig.gson.toJson(versionBean)) ;
        context.startService(intent) ;

        Toast.makeText(context, "学霸说应用后台更新，应用即将退出", Toast.LENGTH_LONG).show() ;

        // Called right after startService, so the host closes while the service keeps running. The
        // toast above tells the user about this.
        callBack.closeApp();
    }


    /**
     *
     * 回调函数，为了确保能够关闭强制更新的应用
     */
    public  interface  CallBack{
        public void closeApp() ;
    }
}
