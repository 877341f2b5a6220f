/*
 * Serializable description of one app release: numeric and text version, package name, control and
 * status codes, a post time and an APK URL. The seven-argument constructor is the eight-argument
 * one without id, which stays 0; getters and setters read and write fields directly, and toString
 * prints all eight.
 */
package com.android.android_superscholar.bean;

import java.io.Serializable;
import java.util.Date;

public class VersionBean implements Serializable {
	
	private static final long serialVersionUID = -4407108140627626724L;
	private int id;
	/**
	 * An int, so releases compare numerically: 12 is above 9, while the versionName strings "12"
	 * and "9" compare the other way under String.compareTo.
	 */
	private int versionCode;//版本号
	private String versionName;//版本名称
	private String packageName;//apk包名
	/**
	 * controlType and versionStatus are raw ints; no codes for them are defined or checked in this
	 * class.
	 */
	private int controlType;//控制类型
	private int versionStatus;//版本的当前状态
	/**
	 * postTime is stored and returned by reference, not copied.
	 */
	private Date postTime;
	private String apkUrl;
	
	public VersionBean() {
	}

	public VersionBean(int id, int versionCode, String versionName,
			String packageName, int controlType, int versionStatus,
			Date postTime, String apkUrl) {
		this.id = id;
		this.versionCode = versionCode;
		this.versionName = versionName;
		this.packageName = packageName;
		this.controlType = controlType;
		this.versionStatus = versionStatus;
		this.postTime = postTime;
		this.apkUrl = apkUrl;
	}

	/**
	 * versionName and packageName are adjacent Strings, so passing them in swapped order compiles
	 * either way.
	 */
	public VersionBean(int versionCode, String versionName, String packageName,
			int controlType, int versionStatus, Date postTime, String apkUrl) {
		this.versionCode = versionCode;
		this.versionName = versionName;
		this.packageName = packageName;
		this.controlType = controlType;
		this.versionStatus = versionStatus;
		this.postTime = postTime;
		this.apkUrl = apkUrl;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public int getControlType() {
		return controlType;
	}

	public void setControlType(int controlType) {
		this.controlType = controlType;
	}

	public int getVersionStatus() {
		return versionStatus;
	}

	public void setVersionStatus(int versionStatus) {
		this.versionStatus = versionStatus;
	}

	public Date getPostTime() {
		return postTime;
	}

	public void setPostTime(Date postTime) {
		this.postTime = postTime;
	}

	public String getApkUrl() {
		return apkUrl;
	}

	public void setApkUrl(String apkUrl) {
		this.apkUrl = apkUrl;
	}

	@Override
	public String toString() {
		return "VersionBean [id=" + id + ", versionCode=" + versionCode
				+ ", versionName=" + versionName + ", packageName="
				+ packageName + ", controlType=" + controlType
				+ ", versionStatus=" + versionStatus + ", postTime=" + postTime
				+ ", apkUrl=" + apkUrl + "]";
	}
	
	
}
