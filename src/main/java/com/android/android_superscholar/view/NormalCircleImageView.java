/*
 * Turns an ordinary ImageView's drawable into a circle with a colored ring around it. The
 * constructor reads the border color and border width from the CircleImageView styleable; the
 * width defaults to 2dp. Unless useDefaultStyle is set, onDraw renders the drawable, stretched to
 * the view size, into a layer. A cached oval mask is then applied with a DST_IN paint so only the
 * inside of the oval survives, and the ring is stroked on top.
 */
package com.android.android_superscholar.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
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
 * 非圆角图片的圆形处理
 */
public class NormalCircleImageView extends ImageView{

	private final String TAG="CircleImage";
	private Paint paint;// 画笔
	private Bitmap mask;// 作为饼干切割模具的图片-Mask
	private static final Xfermode MASK_XFERMODE;// 切割作用模式-Mode
	private int mBorderWidth=10;//边宽
	private int mBorderColor;//边色
	/**
	 * When true, onDraw falls back to ImageView's own drawing.
	 */
	private boolean useDefaultStyle=false;
	
	static {
		MASK_XFERMODE = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
	}
	
	public NormalCircleImageView(Context context, AttributeSet attrs, int defStyle) { 
		super(context, attrs, defStyle);
		mBorderColor=Color.parseColor("#f2f2f2");	//默认颜色为#f2f2f2
		TypedArray type=context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
		mBorderColor=type.getColor(R.styleable.CircleImageView_bordercolor,mBorderColor);
		int defWidth=(int) (context.getResources().getDisplayMetrics().density * 2 + 0.5);	//默认边宽2dp
		mBorderWidth= type.getDimensionPixelOffset(R.styleable.CircleImageView_border_width, defWidth);
		Log.d(TAG,"come to get attribute set");
	}

	public NormalCircleImageView(Context context) {
		this(context, null);
	}

	public NormalCircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	private void setUserDefaultStyle(boolean use){
		useDefaultStyle=use;
	}

	// 绘制圆形图片
	@Override
	protected void onDraw(Canvas canvas) {
		if(useDefaultStyle){
			super.onDraw(canvas);
		}else{
			// 获取要绘制的图片
			Drawable drawable = getDrawable(); 
			// A missing drawable or a nine-patch leaves the view blank.
			if (drawable == null || drawable instanceof NinePatchDrawable) {
					return;
			}
			Log.d(TAG,"come to draw method, drawable is: "+drawable);
			
			Log.d(TAG,"start to set paint...");
			// 设置画笔
			if (paint == null) {
				paint = new Paint();
				paint.setFilterBitmap(false);// 不对位图进行过滤
				paint.setAntiAlias(true);	// 选择无锯齿放法
				paint.setXfermode(MASK_XFERMODE); 
			} 
			int w = getWidth();// 获得View的宽度
			int h = getHeight();// 获得View的高度
			Log.d(TAG,"width: "+w);
			Log.d(TAG,"height: "+h);
	
			// 将图片当成一个图层进行操作
			canvas.saveLayer(0, 0, w, h, null, Canvas.ALL_SAVE_FLAG);
			// Filling the whole view stretches the drawable regardless of its aspect ratio.
			drawable.setBounds(0, 0, w, h);
			drawable.draw(canvas);// 绘制图形
			Log.d(TAG,"bind drawable okay.");
			
			if (mask == null || mask.isRecycled()) {
				// The mask is built at the size of the first masked draw and reused while it is
				// not recycled.
				mask = createOvalBitmap(w, h);
			} 
			Log.d(TAG,"start to draw bitmap.");
			// The image must be in the layer first, because the mask paint only removes what is
			// already there.
			canvas.drawBitmap(mask, 0, 0, paint);
			
			// 为CircleImage添加一个边框,去锯齿
			drawBorder(canvas, w, h);
			
			Log.d(TAG,"draw circle image okay...");
		}
	}
	
	private void drawBorder(Canvas canvas,int w,int h){
		if(mBorderWidth==0){
			return;
		}
		Paint borderPaint=new Paint();
		//设置画笔为空心描边
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setAntiAlias(true);
		
		borderPaint.setColor(mBorderColor);
		borderPaint.setStrokeWidth(mBorderWidth);
		// The ring is centered on the view, but its radius comes from the width alone. For w=120
		// and a 6 px border the radius is 57 and the stroke covers 54..60.
		canvas.drawCircle(w>>1, h>>1, ((w-mBorderWidth)>>1), borderPaint);//微调整了下半径
	}

	// 使用切割的方式做圆形图，并作为mask
	private Bitmap createOvalBitmap(int w, int h) {
		Log.i(TAG,"come to create bitmap...");
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);// 创建Bitmap
		Canvas canvas = new Canvas(bitmap);// Mask绘制到Bitmap中
		Paint maskPaint = new Paint();
		// With w=h=120 and a 6 px border the oval spans 5..115 with radius 55. That rim lies
		// inside the stroke's band, so it is hidden.
		RectF rectF=new RectF(mBorderWidth-1, mBorderWidth-1, w-(mBorderWidth-1), h-(mBorderWidth-1));//微调下绘制大小，填补黑边
		canvas.drawOval(rectF, maskPaint);// 绘制成一个椭圆,作为mask
		return bitmap;
	}
}
