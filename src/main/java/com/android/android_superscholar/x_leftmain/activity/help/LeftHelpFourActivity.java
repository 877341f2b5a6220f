/*
 * Shows a help page: a back button that finishes the activity, the title "问题解答", and a WebView
 * showing the packaged asset help_xueba_guanyu_ketang_index.html. The page's scripts are enabled
 * and can call a JavaScriptInterface named "android". The layout is inflated before into() and
 * weView() run, since both find their views in it.
 */
package com.android.android_superscholar.x_leftmain.activity.help;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.android_superscholar.R;
import com.android.android_superscholar.base.BaseActivity;
import com.android.android_superscholar.x_guidepage.JavaScriptInterface;

public class LeftHelpFourActivity extends BaseActivity implements View.OnClickListener {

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
        // Only t_back is given this listener, so onClick only ever sees that view.
        t_back.setOnClickListener(this);
        t_title = (TextView) findViewById(R.id.t_title);
        t_title.setText("问题解答");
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

    //加载页面
    private void weView() {
        myWebView = (WebView) findViewById(R.id.myWebView);
        // Scripts are turned on so the page can use the bridge registered below.
        myWebView.getSettings().setJavaScriptEnabled(true);
        //把JavaScriptInterface的一个实例添加到js的全局对象window中，这样就可以使用window.android来调用它的方法
        myWebView.addJavascriptInterface(new JavaScriptInterface(this), "android");
        myWebView.loadUrl("file:///android_asset/help_xueba_guanyu_ketang_index.html");
    }

}
