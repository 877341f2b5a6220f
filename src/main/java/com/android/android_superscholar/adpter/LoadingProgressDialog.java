package com.android.android_superscholar.adpter;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Spinner dialog with a message, shown while data is being sent.
 */
public class LoadingProgressDialog extends ProgressDialog {

	public LoadingProgressDialog(Context context, String message) {
		super(context);
		setMessage(message);
	}
}
