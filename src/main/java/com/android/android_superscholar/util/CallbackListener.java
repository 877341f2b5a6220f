/*
 * Receives a request's response text on success, or its exception on failure.
 */
package com.android.android_superscholar.util;

/**
 * 网络请求回调接口（HttpUtil.doRequest）
 */
public interface CallbackListener {

	void onFinish(String response);

	void onError(Exception e);
}
