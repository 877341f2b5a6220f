/*
 * Lists share targets by display name. A tap shares an invitation to the matching ShareSDK
 * platform, with the app name as title, a fixed text, and the server base address as the link. The
 * activity is the platform's action listener, and each outcome is shown as a short message on the
 * UI thread.
 */
package com.android.android_superscholar.sharesdk;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.android_superscholar.R;
import com.android.android_superscholar.base.BaseActivity;
import com.android.android_superscholar.config.ServerConfig;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * 邀请朋友：选择一个分享平台，通过ShareSDK分享邀请（ShareSDK.initSDK已在MainActivity中调用）。
 */
public class ShareActivity extends BaseActivity implements PlatformActionListener {

	/** 平台显示名称，与PLATFORMS一一对应 */
	private final String[] NAMES = { "微信好友", "微信朋友圈", "QQ好友", "QQ空间", "新浪微博" };
	/**
	 * The tapped row index picks the platform from this array, so both arrays must keep the same
	 * length and order; for example, row 2 shows QQ好友 and shares to "QQ".
	 */
	private final String[] PLATFORMS = { "Wechat", "WechatMoments", "QQ", "QZone", "SinaWeibo" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		findViewById(R.id.t_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ListView platformLV = (ListView) findViewById(R.id.share_platforms);
		platformLV.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, NAMES));
		platformLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				share(PLATFORMS[position]);
			}
		});
	}

	//分享邀请到指定平台
	private void share(String platformName) {
		Platform platform = ShareSDK.getPlatform(platformName);
		Platform.ShareParams params = new Platform.ShareParams();
		params.setTitle(getString(R.string.app_name));
		params.setText("我正在使用" + getString(R.string.app_name) + "，找学霸、约课程、一起学习，快来加入吧！");
		params.setUrl(ServerConfig.SERVER_BASE);
		// The listener is set before share so that the outcome of this share reaches the callbacks
		// below.
		platform.setPlatformActionListener(this);
		platform.share(params);
	}

	// 分享结果的回调不在主线程，提示放到主线程中
	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
		tip("分享成功");
	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		tip("分享失败");
	}

	@Override
	public void onCancel(Platform platform, int action) {
		tip("分享已取消");
	}

	private void tip(final String text) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				print(text);
			}
		});
	}
}
