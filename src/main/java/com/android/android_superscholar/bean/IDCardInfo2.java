package com.android.android_superscholar.bean;

/**
 * The card holder part of the ID card lookup API's answer; sex is "男" or "女".
 */
public class IDCardInfo2 {

	private String sex;

	public String getSex() {
		return sex;
	}
}
