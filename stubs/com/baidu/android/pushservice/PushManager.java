// Stand-in for the Baidu push SDK's com.baidu.android.pushservice.PushManager: starts the push
// service for the app. No push service runs on this device: startWork binds at once with this
// device's channel id (made on the first start and kept in the preferences "pushservice") and
// hands it to the app's push receiver as the broadcast PushMessageReceiver.ACTION_RECEIVE.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Random;

public class PushManager {

    public static void startWork(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("pushservice", Context.MODE_PRIVATE);
        String channelId = prefs.getString("channel_id", null);
        if (channelId == null) {
            channelId = String.valueOf(Math.abs(new Random().nextLong()));
            prefs.edit().putString("channel_id", channelId).apply();
        }
        Intent bind = new Intent(PushMessageReceiver.ACTION_RECEIVE);
        bind.setPackage(context.getPackageName());
        bind.putExtra("channel_id", channelId);
        context.sendBroadcast(bind);
    }
}
