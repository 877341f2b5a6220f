package com.android.android_superscholar.x_guidepage;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.android.android_superscholar.x_login.LoginActivity;

/**
 * Bridge added to the WebViews under the name "android", so a page script can call
 * window.android.startLogin(). The guide page calls it to leave the guide and go to the login
 * page; the help and ad pages only get the same bridge.
 */
public class JavaScriptInterface {
	private final String TAG = "jsInterface";
	private Activity activity;

	public JavaScriptInterface(Activity activity) {
		this.activity = activity;
	}

	//进入登录界面，并关闭当前页面
	@JavascriptInterface
	public void startLogin() {
		Log.i(TAG, "page asks for the login page");
		activity.startActivity(new Intent(activity, LoginActivity.class));
		activity.finish();
	}
}
