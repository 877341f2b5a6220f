/*
 * Listens to Rong IM connection status changes. When the account is kicked offline by a login on
 * another device, it broadcasts "force_logout_action", which AppReceiver answers by opening
 * ForceOfflineActivity. All other statuses are ignored.
 */
package com.android.android_superscholar.listener;

import android.content.Context;
import android.content.Intent;

import io.rong.imkit.RongContext;
import io.rong.imlib.RongIMClient;

public class MyConnectionStatusListener implements RongIMClient.ConnectionStatusListener {

    private String TAG = "connectionStatus";

    @Override
    public void onChanged(ConnectionStatus connectionStatus) {
        switch (connectionStatus) {
            case KICKED_OFFLINE_BY_OTHER_CLIENT: // 当前账号在其他设备登录
                sendForceLogoutBroadcast();
                break;
        }
    }

    private void sendForceLogoutBroadcast(){
        // The listener holds no Context of its own, so it uses the RongContext instance to send
        // the broadcast.
        Context context = RongContext.getInstance();
        Intent intent = new Intent("force_logout_action");
        context.sendBroadcast(intent);
    }
}
