package com.android.android_superscholar.resultbean;

/**
 * The SMS API's answer to sending a code.
 */
public class ConfirmCodeResultBean {

	private boolean success;

	public ConfirmCodeResultBean() {
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}
}
