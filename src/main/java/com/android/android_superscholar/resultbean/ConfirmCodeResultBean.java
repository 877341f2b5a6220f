package com.android.android_superscholar.resultbean;

/**
 * The SMS API's answer to sending a code.
 */
public class ConfirmCodeResultBean {

	private boolean success;

	public boolean isSuccess() {
		return success;
	}
}
