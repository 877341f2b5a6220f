package com.android.android_superscholar.bean;

/**
 * The card holder part of the ID card check API's answer; sex is "M" or "F".
 */
public class IDCardInfo {

	private String sex;

	public String getSex() {
		return sex;
	}
}
