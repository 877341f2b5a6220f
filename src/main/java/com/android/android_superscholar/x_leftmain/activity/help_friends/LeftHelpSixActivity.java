package com.android.android_superscholar.x_leftmain.activity.help_friends;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.android_superscholar.R;
import com.android.android_superscholar.base.BaseActivity;
import com.android.android_superscholar.x_guidepage.JavaScriptInterface;

/**
 * Help page that shows one bundled HTML answer in a WebView. The sibling help activities share
 * this layout and differ only in the asset file they load.
 */
public class LeftHelpSixActivity extends BaseActivity implements View.OnClickListener {
    private TextView t_back;
    private TextView t_title;
    private WebView myWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_left_help_guanli);
        into();
        weView();
    }

    private void into() {
        t_back = (TextView) findViewById(R.id.t_back);
        t_back.setOnClickListener(this);
        t_title = (TextView) findViewById(R.id.t_title);
        t_title.setText("问题解答");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.t_back:
                this.finish();
                break;
            default:
                break;
        }
    }

    private void weView() {
        myWebView = (WebView) findViewById(R.id.myWebView);
        myWebView.getSettings().setJavaScriptEnabled(true);
        myWebView.addJavascriptInterface(new JavaScriptInterface(LeftHelpSixActivity.this), "android");
        // 载入本地文件
        myWebView.loadUrl("file:///android_asset/help_friends_index_six.html");
    }
}
