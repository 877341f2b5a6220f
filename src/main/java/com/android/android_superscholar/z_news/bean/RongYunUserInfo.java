package com.android.android_superscholar.z_news.bean;

/**
 * The name and head picture of an IM user or group, keyed by its id.
 */
public class RongYunUserInfo {

	private String id;
	private String name;
	private String icon;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}
}
