package com.android.android_superscholar.z_news.listener;

import android.util.Log;
import android.view.View;

import com.android.android_superscholar.config.AppConfig;
import com.android.android_superscholar.z_news.Fragment.MessageFragment;

import io.rong.imkit.RongIM;

/**
 * 自定义未读消息监听器
 *
 */
public class MyReceiveUnreadCountChangedListener implements
		RongIM.OnReceiveUnreadCountChangedListener {
	
	@Override
    public void onMessageIncreased(int count) {
		Log.i("aa","未读消息："+count);
		if(AppConfig.tipRadioButton==null){
			Log.i("aa","tip  空----------------：");
		} else if (MessageFragment.smallCircle==null){
			Log.i("aa","small  空----------------：");
		}else if (count > 0) {
			// 首页消息个数
			Log.i("aa","消息1：");
			AppConfig.tipRadioButton.setShowTip(true);
			AppConfig.tipRadioButton.setTipText(String.valueOf(count));
			MessageFragment.smallCircle.setVisibility(View.VISIBLE);
		} else {
			AppConfig.tipRadioButton.setShowTip(false);
			MessageFragment.smallCircle.setVisibility(View.GONE);
		}
    }
}
