/*
 * Draws a radio button with a small filled circle and short text on top, as a badge placed right
 * of the horizontal center near the top edge. The attribute-taking constructor fills colors,
 * radius, text, text size and visibility from XML over built-in defaults. onDraw paints the normal
 * button first, then the badge. setShowTip and setTipText request a redraw; the other setters only
 * change fields read by the next redraw.
 */
package com.android.android_superscholar.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RadioButton;

import com.android.android_superscholar.R;

public class TipRadioButton extends RadioButton {

	private int mColor;  
	private int mRadius;   
	private String mTipText;  
	private int mTipTextColor;  
	private int mTipTextSize;  
	/**
	 * Gates badge drawing; the XML attribute falls back to false, so a badge stays hidden until
	 * shown.
	 */
	private boolean isShowTip;  
	private final   String TAG = "TipRadioButton";
	private Paint mPaint; 

	public TipRadioButton(Context context, AttributeSet attrs) {
		this(context, attrs,0);
		Log.i(TAG, "COME TO CONSTRUCTOR TipRadioButton(Context context, AttributeSet attrs) ");
	}
	
	public TipRadioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context,attrs);
		Log.i(TAG, "COME TO CONSTRUCTOR TipRadioButton(Context context, AttributeSet attrs, int defStyleAttr) ");
		//默认的圆点背景色
	    mColor = Color.parseColor("#dd0000");
	    //默认圆点的大小
	    mRadius = 9;
	    //默认圆点中的文本
	    mTipText = null;

	    //默认圆点中文本的字体颜色
	    mTipTextColor = Color.WHITE;
	    //默认圆点中文本的字体大小
	    mTipTextSize = 11;

	    // Each read falls back to the default just assigned, except tip_text, which stays null
	    // when absent.
	    TypedArray array = context.obtainStyledAttributes(attrs,  
                R.styleable.TipRadioButton);  
        mColor = array.getColor(R.styleable.TipRadioButton_tip_bgcolor,mColor);
        
        // Read as a plain integer and used directly as pixels when drawing.
        mRadius = array.getInt(R.styleable.TipRadioButton_tip_radius, mRadius);  
        
        mTipText = array.getString(R.styleable.TipRadioButton_tip_text);  
        
        mTipTextColor = array.getColor(R.styleable.TipRadioButton_tip_textcolor, mTipTextColor);  
        
        mTipTextSize = array.getDimensionPixelSize(R.styleable.TipRadioButton_tip_textsize, mTipTextSize);  
        isShowTip = array.getBoolean(R.styleable.TipRadioButton_tip_visible, false);
        
	}
	
	/**
	 * Leaves every badge field at its Java default: no text, hidden, radius zero.
	 */
	public TipRadioButton(Context context) {
		super(context);
		Log.i(TAG, "COME TO CONSTRUCTOR TipRadioButton(Context context) ");
	}
	
	@Override  
	protected void onDraw(Canvas canvas) {  
		super.onDraw(canvas);  
		Log.i("aa", "come to draw method..." + mTipText);
        float width = this.getWidth();  
        float fontheight = this.getTextSize();
        float height = this.getHeight();
        float xLoc = width / 2;
        Log.i(TAG, "width: "+width);
        Log.i(TAG, "height: "+height);
        
        // Created once and reused across redraws.
        if (mPaint == null) {  
            mPaint = new Paint();  
            mPaint.setAntiAlias(true);  
        }
        // Center sits half the text size right of center and radius plus 2 px down, so the circle
        // clears the top by 2 px; width 100, text size 40 and radius 9 give center (70, 11).
        float cX = xLoc + fontheight / 2;
        float cY = mRadius + 2;
                
        // Drawn only when text is non-null, non-empty and shown.
        if (mTipText != null) {
        	if (isShowTip){
        		if (!mTipText.equals("")) {
        			Log.i("aa", "come to draw method..." + mTipText);
            		mPaint.setColor(mColor);
            		canvas.drawCircle(cX, cY, mRadius, mPaint);
            		mPaint.setColor(mTipTextColor);  
                    mPaint.setStrokeWidth(1.5f);  
                    mPaint.setTextSize(mTipTextSize);
                    
                    Rect bounds = new Rect(); 
                    
                    mPaint.getTextBounds(mTipText, 0, mTipText.length(), bounds);  
                    int textWidth = bounds.width();  
                    int textHeight = bounds.height();  
                    
                    // textWidth / 2 is integer division; text 7 wide and 8 high at center (70, 11)
                    // starts at x 66 with its baseline at y 15.
                    float textX = cX - textWidth / 2 - 1;  
                    float textY = cY + textHeight / 2;
                    canvas.drawText(mTipText, textX, textY, mPaint);            		
        		}
        	}
        }
        
	}
    /**
     * Redraws at once so the badge appears or disappears.
     */
    public void setShowTip(boolean isShow){  
    	Log.i("aa", "come to set show tip: "+isShow);
        isShowTip = isShow;  
        invalidate();  
    }  
    
    public void setTipText(String tipText) {
    	Log.i("aa", "come to set tip text: "+tipText);
    	mTipText = tipText;
    	invalidate();  
    }
    
    public boolean isShowTip() {
    	return isShowTip;
    }

    public int getmRadius()
    {
        return mRadius;
    }

    /**
     * No invalidate here, so the new radius shows only on the next redraw.
     */
    public void setmRadius(int mRadius)
    {
        this.mRadius = mRadius;
    }

    public String getmTipText()
    {
        return mTipText;
    }


    public int getTipTextColor()
    {
        return mTipTextColor;
    }

    public void setTipTextColor(int mTipTextColor)
    {
        this.mTipTextColor = mTipTextColor;
    }

    public int getTipTextSize()
    {
        return mTipTextSize;
    }

    public void setTipTextSize(int mTipTextSize)
    {
        this.mTipTextSize = mTipTextSize;
    }
}
