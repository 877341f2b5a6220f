/*
 * Base for the app's activities. It forces portrait orientation and keeps every live instance in a
 * static list so closeAllActivity can finish them together. Resume and pause are reported to
 * MobclickAgent, and it offers Intent and toast helpers. One lazily created Volley RequestQueue is
 * shared by all subclasses. onStart either asks for a translucent status bar or, on older systems,
 * hides the layout's status-bar placeholder.
 */
package com.android.android_superscholar.base;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.android_superscholar.R;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BaseActivity extends AppCompatActivity {
	/**
	 * Filled in onCreate and emptied in onDestroy; it is static, so it lives as long as the
	 * process.
	 */
	public static List<Activity> activityList = new ArrayList<Activity>();
	private final String TAG = "baseActivity";
	private boolean once;
	/**
	 * Static, so the first activity to call getQueue creates it and every later caller gets the
	 * same queue.
	 */
	private static RequestQueue queue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		activityList.add(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		activityList.remove(this);
	}

    @Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	/**
	 * Finishes every listed activity not already finishing, then clears the list, so later
	 * onDestroy removals find nothing left.
	 */
	public static void closeAllActivity() {
		if (activityList != null) {
			for (Activity activity : activityList) {
				if (!activity.isFinishing()) {
					activity.finish();
				}
			}
			activityList.clear();
		}
	}

	public void toActivity(Class toclass) {
		Intent intent = new Intent(this, toclass);
		startActivity(intent);
	}

	public void toActivity2(Class toclass, String state) {
		Intent intent = new Intent(this, toclass);
		intent.putExtra("state", state);
		startActivity(intent);
	}

	public void toActivity2(Class toclass, Map mp) {
		Intent intent = new Intent(this, toclass);
		startActivity(intent);
	}

	/**
	 * The result comes back to onActivityResult tagged with this requestCode.
	 */
	public void toActivity3(Class toclass, int requestCode) {
		Intent intent = new Intent(this, toclass);
		startActivityForResult(intent, requestCode);
	}

	public void print(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}
	
	protected  RequestQueue getQueue(){
		if(queue==null){
			queue = Volley.newRequestQueue(this);
		}
		return queue;
	}
	

	@Override
	protected void onStart() {
		super.onStart();
		// Translucent status bars need API 19, so on newer systems the window flag is set and the
		// placeholder stays visible to reserve room under the bar.
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		} else {
			// 不支持透明状态栏时隐藏占位视图
			View view = getWindow().getDecorView();
			View rootView = view.getRootView();
			// Hides the view with id status_bar_v if the current layout has one; layouts without
			// it are left as they are.
			if (rootView != null) {
				Log.i(TAG, "the root view is not null");
				View statusBarView = rootView.findViewById(R.id.status_bar_v);
				if (statusBarView != null) {
					statusBarView.setVisibility(View.GONE);
				}
			}
		}



	}

}
