/*
 * Shows the terms of service in a WebView loaded from a page bundled with the app. The title bar
 * is set up first, then the WebView has JavaScript turned on, gets a bridge object from
 * JavaScriptInterface and loads the local page.
 */
package com.android.android_superscholar.x_leftmain.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.android_superscholar.R;
import com.android.android_superscholar.base.BaseActivity;
import com.android.android_superscholar.x_guidepage.JavaScriptInterface;

/***********************************************
 *@功能描述: 服务条款
 ************************************************/
public class LeftLawClauseActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView t_back, t_title;
	private WebView myWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_left_law_clause);
		into();
		// weView() runs after the title bar is set up, and both calls depend on the layout set on
		// the line above.
		weView();
	}

	private void into() {
		t_back = (TextView) findViewById(R.id.t_back);
		t_back.setOnClickListener(this);
		t_title = (TextView) findViewById(R.id.t_title);
		t_title.setText("服务条款");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.t_back:
			finish();
			break;
		default:
			break;
		}
	}

	private void weView() {
		myWebView = (WebView) findViewById(R.id.myWebView);
		WebSettings webSettings = myWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);// 允许js代码
		// The bridge is registered before loadUrl, so scripts on the page can use the android
		// object from the first load onward.
		myWebView.addJavascriptInterface(new JavaScriptInterface(this),
				"android");// 供页面调用的js接口
		myWebView.loadUrl("file:///android_asset/service_index.html");
	}

}
