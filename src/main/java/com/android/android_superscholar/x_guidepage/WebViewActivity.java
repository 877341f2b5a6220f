package com.android.android_superscholar.x_guidepage;

import android.os.Bundle;
import android.webkit.WebView;

import com.android.android_superscholar.base.BaseActivity;

/**
 * 引导页：首次运行时显示一次（欢迎页已把skipState写为1）。
 * The guide page is a bundled asset page; its button calls window.android.startLogin(), which opens
 * the login page and closes this one.
 */
public class WebViewActivity extends BaseActivity {

	private WebView myWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myWebView = new WebView(this);
		setContentView(myWebView);
		myWebView.getSettings().setJavaScriptEnabled(true);
		//把JavaScriptInterface的一个实例添加到js的全局对象window中，这样就可以使用window.android来调用它的方法
		myWebView.addJavascriptInterface(new JavaScriptInterface(this), "android");
		// 载入本地引导页
		myWebView.loadUrl("file:///android_asset/guide_index.html");
	}
}
