package com.android.android_superscholar.z_news.bean;

/**
 * The name and head picture of an IM user or group, keyed by its id.
 */
public class RongYunUserInfo {

	private String id;
	private String name;
	private String icon;

	public RongYunUserInfo() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
}
