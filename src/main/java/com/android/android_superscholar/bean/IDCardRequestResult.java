package com.android.android_superscholar.bean;

/**
 * The verdict part of the ID card check API's answer.
 */
public class IDCardRequestResult {

	private int code;

	public int getCode() {
		return code;
	}
}
