/*
 * Base for the app's fragments. setUserVisibleHint calls load when the fragment becomes visible
 * and noLoad when it is hidden, so subclasses can run work only while their page is shown. It
 * repeats BaseActivity's intent and toast helpers, keeps its own static Volley queue separate from
 * BaseActivity's, and hides the status-bar placeholder below API 19.
 */
package com.android.android_superscholar.base;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import com.android.android_superscholar.R;
import com.android.android_superscholar.config.AppConfig;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.util.Map;

@SuppressLint("NewApi")
public abstract class BaseFragment extends Fragment {
	boolean frist = false;
	/**
	 * Separate from BaseActivity's queue; it is created from getActivity, so the first call needs
	 * the fragment attached.
	 */
	private static RequestQueue queue;

	@SuppressLint("NewApi")
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The hint can arrive before the fragment's view is created, so load and noLoad
		// implementations must not assume their views exist.
		if (isVisibleToUser) {
			load();
		} else {
			noLoad();
		}

	}
	@SuppressLint("NewApi")
	public void print(String message) {
		// Uses AppConfig.context instead of the fragment's activity, so the toast does not depend
		// on getActivity.
		Toast.makeText(AppConfig.context, message, Toast.LENGTH_SHORT).show();
	}

	public abstract void load();
	
	public abstract void noLoad();
	
	public void toActivity(Class toclass) {
		Intent intent = new Intent(getActivity(), toclass);
		startActivity(intent);
	}

	public void toActivity2(Class toclass, String state) {
		Intent intent = new Intent(getActivity(), toclass);
		intent.putExtra("state", state);
		startActivity(intent);
	}

	public void toActivity2(Class toclass, Map mp) {
		Intent intent = new Intent(getActivity(), toclass);
		startActivity(intent);
	}

	public void toActivity3(Class toclass, int requestCode) {
		Intent intent = new Intent(getActivity(), toclass);
		startActivityForResult(intent, requestCode);
	}
	
	protected  RequestQueue getQueue(){
		if(queue==null){
			queue = Volley.newRequestQueue(getActivity());
		}
		return queue;
	}
	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Nothing is done on API 19 and up; only older systems need the placeholder hidden.
		if (Build.VERSION.SDK_INT >= 19) {
		} else {
			// 不支持透明状态栏时隐藏占位视图
			View rootView = getView();
			if (rootView != null) {
				View statusBarView = rootView.findViewById(R.id.status_bar_v);
				if (statusBarView == null) {
				} else {
					statusBarView.setVisibility(View.GONE);
				}
			}

		}
	}
}
