/*
 * Shows a header titled 加入学霸说 above a WebView that loads an ad page from the ad server. JavaScript
 * is enabled, and on Android 4.2 and later a JavaScriptInterface is exposed to the page as
 * "android". setContentView must come before into() and weView(), since both find their views in
 * that layout.
 */
package com.android.android_superscholar.z_homepage.superscholar.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.android_superscholar.R;
import com.android.android_superscholar.config.ServerConfig;
import com.android.android_superscholar.base.BaseActivity;
import com.android.android_superscholar.x_guidepage.JavaScriptInterface;

public class FragmentSuperAdOneActivity extends BaseActivity implements View.OnClickListener {


    private TextView t_back;//返回
    private TextView t_title;
    private WebView myWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_left_help_guanli);
        into();
        weView();
    }

    /**
     * Connects the back view to onClick and writes this screen's fixed title.
     */
    private void into() {
        t_back = (TextView) findViewById(R.id.t_back);
        t_back.setOnClickListener(this);
        t_title= (TextView) findViewById(R.id.t_title);
        t_title.setText("加入学霸说");
    }

    @Override
    public void onClick(View v) {
        // Any click other than on t_back is ignored; t_back closes the activity.
        switch (v.getId()) {
            case R.id.t_back:
                finish();
                break;

        }
    }

    /**
     * Settings are applied and the bridge is attached before loadUrl, so the page can use both as
     * soon as it loads.
     */
    private void weView() {
        myWebView = (WebView) findViewById(R.id.myWebView);
        myWebView.getSettings().setJavaScriptEnabled(true);
        // Below 4.2 a page script reaches every public method of the bridge by reflection, so the
        // bridge is added only where @JavascriptInterface limits it to startLogin().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            myWebView.addJavascriptInterface(new JavaScriptInterface(this), "android");
        }
        // Joins the ServerConfig ad base with this screen's page, the "a" variant.
        myWebView.loadUrl(ServerConfig.SERVER_IMAGE_NAME_AD + "xueba_animatoin_index_a.html");
    }
}
