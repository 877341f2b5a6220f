/*
 * On each connectivity broadcast it checks the active network and records the result in
 * AppConfig.networkState. When a network is available it also broadcasts
 * "network_available_action". Because the rebroadcast is sent on every "available" result,
 * listeners can receive it several times while the device stays online.
 */
package com.android.android_superscholar.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.android.android_superscholar.config.AppConfig;

public class CheckNetReceiver extends BroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // This is null when there is no default network, which the check below treats as offline.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        if(activeNetworkInfo != null && activeNetworkInfo.isAvailable()){
            Log.i("superScholar", "当前网络激活");

            //广播上线
            context.sendBroadcast(new Intent("network_available_action"));

            AppConfig.networkState = true;
        }else {
            Log.i("superScholar", "当前网络断开或者不可用");
            AppConfig.networkState = false;
        }
    }
}
