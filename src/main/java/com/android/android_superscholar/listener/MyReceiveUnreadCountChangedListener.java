package com.android.android_superscholar.listener;

import android.util.Log;

import com.android.android_superscholar.config.AppConfig;

import io.rong.imkit.RongIM;

public class MyReceiveUnreadCountChangedListener implements RongIM.OnReceiveUnreadCountChangedListener {
    @Override
    public void onMessageIncreased(int count) {
        Log.i("aa","未读消息："+count);
        if (AppConfig.tipRadioButton != null) {
            if (count == 0) {
                AppConfig.tipRadioButton.setShowTip(false);
            } else if (count > 0) {
                AppConfig.tipRadioButton.setTipText(String.valueOf(count));
                AppConfig.tipRadioButton.setShowTip(true);
            }
        }
    }
}
