package com.android.android_superscholar;

import android.app.Application;

import com.android.android_superscholar.config.AppConfig;
import com.android.android_superscholar.z_news.util.RongCloudEventUtil;

import io.rong.imkit.RongIM;

/**
 * 程序入口：在任何界面之前运行。AppConfig.context is the application context (BaseFragment.print uses
 * it), and the IM kit is initialised here because the welcome and login pages call
 * RongCloudEventUtil.connect() before any other screen.
 */
public class SuperScholarApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		AppConfig.context = getApplicationContext();
		// 融云初始化，须在connect之前
		RongIM.init(this);
		RongCloudEventUtil.init(this);
	}
}
