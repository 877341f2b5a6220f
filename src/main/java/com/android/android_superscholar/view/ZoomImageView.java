package com.android.android_superscholar.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * ZoomImageView2 for a picture given directly with setImageBitmap rather than by URL.
 */
public class ZoomImageView extends ZoomImageView2 {

	public ZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * NetworkImageView loads its URL on layout and, with no URL set, clears the picture; skipping
	 * that keeps the bitmap that was set.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
	}
}
