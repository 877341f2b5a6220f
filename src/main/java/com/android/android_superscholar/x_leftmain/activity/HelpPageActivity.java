package com.android.android_superscholar.x_leftmain.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.android_superscholar.R;
import com.android.android_superscholar.base.BaseActivity;
import com.android.android_superscholar.x_guidepage.JavaScriptInterface;

/**
 * Help page that shows one bundled HTML answer in a WebView, as the pages of help/ and
 * help_xueruo/ do; the pages of help_friends/ and help_group/ only name their asset file.
 */
public abstract class HelpPageActivity extends BaseActivity implements View.OnClickListener {

	/** The asset page's file name, such as "help_friends_index_one.html". */
	protected abstract String page();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_left_help_guanli);
		TextView t_back = (TextView) findViewById(R.id.t_back);
		t_back.setOnClickListener(this);
		((TextView) findViewById(R.id.t_title)).setText("问题解答");
		WebView myWebView = (WebView) findViewById(R.id.myWebView);
		myWebView.getSettings().setJavaScriptEnabled(true);
		myWebView.addJavascriptInterface(new JavaScriptInterface(this), "android");
		// 载入本地文件
		myWebView.loadUrl("file:///android_asset/" + page());
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.t_back) {
			this.finish();
		}
	}
}
