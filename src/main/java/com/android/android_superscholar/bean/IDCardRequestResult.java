package com.android.android_superscholar.bean;

/**
 * The verdict part of the ID card check API's answer.
 */
public class IDCardRequestResult {

	private int code;

	public IDCardRequestResult() {
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}
}
