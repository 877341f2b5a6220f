/*
 * Holds one Baidu LocationClient for the whole app in a static field. requestLocation builds it on
 * first use, with GPS, address and bd09ll coordinates, and then starts it. stopLocate stops it.
 */
package com.android.android_superscholar.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.android_superscholar.listener.MyBDListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 百度定位：启动定位，收到坐标后由MyBDListener保存/上传，并广播
 * super_scholar_confirm_location_ation，AppReceiver收到后调用stopLocate停止定位。
 */
public class BDLocationUtil {

	private static final String TAG = "bdLocationUtil";

	private static LocationClient locationClient;

	/**
	 * 开始定位。The client is created once on the application context and started again on
	 * later calls.
	 */
	public static void requestLocation(Activity activity) {
		// Only the first call builds the client, so the options and the single MyBDListener are
		// set once and later activities reuse them.
		if (locationClient == null) {
			Context context = activity.getApplicationContext();
			locationClient = new LocationClient(context);
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);
			option.setIsNeedAddress(true); // MyBDListener读取城市
			option.setCoorType("bd09ll");
			locationClient.setLocOption(option);
			locationClient.registerLocationListener(new MyBDListener(context));
		}
		Log.i(TAG, "start to locate..");
		// start runs the client, and requestLocation then asks it for a fix.
		locationClient.start();
		locationClient.requestLocation();
	}

	/**
	 * 停止定位
	 */
	public static void stopLocate() {
		if (locationClient != null) {
			// Stopping a client that was never built does nothing; a later requestLocation starts
			// the same client again.
			locationClient.stop();
		}
	}
}
