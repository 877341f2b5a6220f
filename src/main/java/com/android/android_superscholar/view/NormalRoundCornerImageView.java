/*
 * Draws an ImageView's drawable with rounded corners by masking. The corner radius is read as a
 * plain integer from the RoundCornerImageView styleable. When the radius is nonzero and default
 * style is off, onDraw paints the drawable stretched to the view into a layer. It then draws a
 * cached rounded-rectangle mask through a DST_IN paint, which leaves the corners transparent.
 */
package com.android.android_superscholar.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.android.android_superscholar.R;

/**
 * 非圆角图片的圆角处理
 */
public class NormalRoundCornerImageView extends ImageView {

	private final String TAG = "RoundView";
	private Paint paint;// 画笔
	private Bitmap mask;// 作为饼干切割模具的图片-Mask
	private static final Xfermode MASK_XFERMODE;// 切割作用模式-Mode
	private int mRadius;// 圆角半径-自定义属性
	private boolean useDefaultStyle = false;

	static {
		MASK_XFERMODE = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
	}

	/**
	 * 构造方法 - 从attr.xml里获取自定义属性配置
	 * 
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public NormalRoundCornerImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// 获取自定义属性
		TypedArray type = context.obtainStyledAttributes(attrs,	R.styleable.RoundCornerImageView);
		// getInt reads a bare integer, so no dp scaling happens and the value is used directly as
		// pixels. The default of 0 disables masking.
		mRadius = type.getInt(R.styleable.RoundCornerImageView_radius, 0);
		Log.i(TAG, "come to constructors.... radius:" + mRadius);
	}

	public NormalRoundCornerImageView(Context context) {
		this(context, null);
	}

	public NormalRoundCornerImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void setUserDefaultStyle(boolean use) {
		useDefaultStyle = use;
	}

	/**
	 * 绘制圆角图片的关键方法，用mask切割出抗锯齿的圆角
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		Log.i(TAG, "come to on draw method....radius:" + mRadius);
		// A zero radius would produce no rounding, so the plain ImageView drawing is used instead.
		if (useDefaultStyle || mRadius==0) {
			super.onDraw(canvas);
		} else {
			Log.i(TAG, "not use default style");
			// 获取要绘制的图片
			Drawable drawable = getDrawable();
			if (drawable == null || drawable instanceof NinePatchDrawable) {
				return;
			}
			if (paint == null) {
				Log.i(TAG, "start to set paint...");
				// 设置画笔
				paint = new Paint();
				paint.setFilterBitmap(false);// 不对位图进行过滤
				paint.setAntiAlias(true);// 选择无锯齿放法
				paint.setXfermode(MASK_XFERMODE);
			}
			
			int w = getWidth();// 获得View的宽度
			int h = getHeight();// 获得View的高度
		
			// 将图片当成一个图层进行操作
			canvas.saveLayer(0,0 , w, h, null, Canvas.ALL_SAVE_FLAG);
			// The drawable goes into the layer opened above, so the DST_IN pass clears only this
			// image and not what lies under the view. These bounds stretch it to the whole view.
			drawable.setBounds(0, 0, w, h);
			Log.i(TAG, "start to bind drawale....");
			drawable.draw(canvas);// 绘制图形
			
			// The mask is built for the size at its first draw and kept until it is recycled.
			if (mask == null || mask.isRecycled()) {
				mask = createOvalBitmap(w, h);
			}
			Log.i(TAG, "start to draw bitmap....");
			// 将生成的Bitmap作为Mask绘制到图层中
			canvas.drawBitmap(mask, 0, 0, paint);
		}
	}

	/**
	 * 使用切割的方式做圆角图，并作为mask
	 * 
	 * @param w
	 *            图片宽
	 * @param h
	 *            图片高
	 * @return 圆角mask图片
	 */
	private Bitmap createOvalBitmap(int w, int h) {
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);// 创建Bitmap
		Canvas canvas = new Canvas(bitmap);// Mask绘制到Bitmap中
		Paint maskPaint = new Paint();
		RectF rectF = new RectF(0, 0, w, h);
		// For a 200x100 view with radius 20, each corner is cut by a 20 px quarter circle. The
		// rest of the mask is opaque, so DST_IN keeps the image there.
		canvas.drawRoundRect(rectF, mRadius, mRadius, maskPaint);// 绘制成一个圆角,作为mask
		return bitmap;
	}
}
