/*
 * Callback that tells the caller whether an image upload finished or failed.
 */
package com.android.android_superscholar.z_homepage.superscholar.task;

/**
 * 图片上传后台任务的接口
 * 
 */
public interface UploadCallBack {

	public void doFinished();

	public void doFailed();
}
