package com.android.android_superscholar.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.android.volley.toolbox.NetworkImageView;

/**
 * NetworkImageView with pinch zoom. Each new picture is fitted whole and centred; it can then be
 * zoomed between that fit and MAX_ZOOM times it and, when larger than the view, dragged up to its
 * edges.
 */
public class ZoomImageView2 extends NetworkImageView {
	private static final float MAX_ZOOM = 4f;

	private Matrix matrix;
	private ScaleGestureDetector scaleDetector;
	private float minScale = 1f;
	private float lastX;
	private float lastY;

	public ZoomImageView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		matrix = new Matrix();
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scale = getScale();
				float factor = detector.getScaleFactor();
				if (scale * factor < minScale) {
					factor = minScale / scale;
				} else if (scale * factor > minScale * MAX_ZOOM) {
					factor = minScale * MAX_ZOOM / scale;
				}
				matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				checkBounds();
				return true;
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	/**
	 * Scales the picture to fit whole in the view and centres it. Waits for both the picture and
	 * the view size (and for the constructor, which ImageView may call this before).
	 */
	private void fitImage() {
		Drawable d = getDrawable();
		if (matrix == null || d == null || getWidth() == 0 || getHeight() == 0
				|| d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		int dw = d.getIntrinsicWidth();
		int dh = d.getIntrinsicHeight();
		minScale = Math.min((float) getWidth() / dw, (float) getHeight() / dh);
		matrix.reset();
		matrix.postScale(minScale, minScale);
		matrix.postTranslate((getWidth() - dw * minScale) / 2, (getHeight() - dh * minScale) / 2);
		setImageMatrix(matrix);
	}

	private float getScale() {
		float[] values = new float[9];
		matrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	/**
	 * Centres the picture on each axis where it is smaller than the view, and otherwise moves it
	 * back so no gap shows at an edge; then applies the matrix.
	 */
	private void checkBounds() {
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		matrix.mapRect(rect);
		float dx = 0;
		float dy = 0;
		if (rect.width() <= getWidth()) {
			dx = (getWidth() - rect.width()) / 2 - rect.left;
		} else if (rect.left > 0) {
			dx = -rect.left;
		} else if (rect.right < getWidth()) {
			dx = getWidth() - rect.right;
		}
		if (rect.height() <= getHeight()) {
			dy = (getHeight() - rect.height()) / 2 - rect.top;
		} else if (rect.top > 0) {
			dy = -rect.top;
		} else if (rect.bottom < getHeight()) {
			dy = getHeight() - rect.bottom;
		}
		matrix.postTranslate(dx, dy);
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Only a one-finger move drags; two fingers are the pinch.
			if (!scaleDetector.isInProgress() && event.getPointerCount() == 1 && getDrawable() != null) {
				matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
				checkBounds();
			}
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// The finger left on the screen continues the drag from where it is.
			int index = event.getActionIndex() == 0 ? 1 : 0;
			lastX = event.getX(index);
			lastY = event.getY(index);
			break;
		}
		return true;
	}
}
