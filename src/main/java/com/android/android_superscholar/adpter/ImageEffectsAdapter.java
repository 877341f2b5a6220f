/*
 * A custom View that draws one drawable three ways on a white background: a sheared, flattened,
 * semi-transparent copy as a shadow, the plain drawable, and a second copy further down. It then
 * draws a rounded rectangle and the decoded bitmap beside that lower copy.
 */
package com.android.android_superscholar.adpter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.android.android_superscholar.R;

public class ImageEffectsAdapter extends View{
	Paint paint = new Paint();
	public ImageEffectsAdapter(Context c){
		super(c);
		
		paint.setAntiAlias(true);
		paint.setShadowLayer(5, 5, 5, Color.BLACK);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
	}
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int left = 20;
		int top = 50;
		Drawable jiahao = getResources().getDrawable(R.drawable.fab_bg_mini);
		// mutate gives this copy its own state, so the color filter set below does not tint the
		// other two drawables loaded from the same resource.
		Drawable shadowDrawable = getResources().getDrawable(R.drawable.fab_bg_mini).mutate();
		Drawable testdrawable = getResources().getDrawable(R.drawable.fab_bg_mini);
		Bitmap bt = BitmapFactory.decodeResource(getResources(), R.drawable.fab_bg_mini);
		
		int width  = jiahao.getIntrinsicWidth();
		int height = jiahao.getIntrinsicHeight();
		
		testdrawable.setBounds(left, height+100, left+width, (height*2)+100);
		
		jiahao.setBounds(left, top, left + width, top + height);
		shadowDrawable.setBounds(0, 0, width, height);
		
		canvas.drawColor(Color.WHITE);
		canvas.save();
		
		// Semi-transparent skewed copy drawn as a shadow
		shadowDrawable.setColorFilter(0x7f000000, PorterDuff.Mode.SRC_IN);
		
		// For a drawable 40 pixels square, the shadow's origin is 20+18=38 across and 20+50=70
		// down. The skew and scale then shear the shadow sideways and squash it to half height.
		canvas.translate(left + (int)(width *0.9/2), height/2+ top);
		canvas.skew(-0.9f, 0.0f);
		canvas.scale(1.0f,  0.5f);
		shadowDrawable.draw(canvas);
		
		jiahao.clearColorFilter();
		canvas.restore();
		
		canvas.save();
		jiahao.draw(canvas);
		canvas.restore();
		
		canvas.save();
		testdrawable.draw(canvas);
		canvas.restore();
		
		// Starts 3 pixels right of and below the point where the bitmap is drawn, which lies 20
		// pixels to the right of the lower copy's right edge.
		Rect rect = new Rect(width+left+20 + 3, height + 100 + 3, (width*2)+left+ 20-2, (height*2)+100-2);
		RectF f = new RectF(rect);
		canvas.drawRoundRect(f, 10, 10, paint);
		canvas.drawBitmap(bt, left+20+width, 100+height, null);
	}
}
