/*
 * Implements a side menu by moving this whole scroll view horizontally. On the first measure, the
 * menu (the first child of the wrapped LinearLayout) is sized to screen width minus 70dp. Touch
 * drags shift translationX. On release, the x property is animated to 0 (menu open) or to minus
 * the menu width (closed), depending on whether the drag passed a third of the screen.
 * slideOutMenu, slideInMenu and switchMenu run the same animation from code, with isSlideOut
 * tracking the last state chosen.
 */
package com.android.android_superscholar.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * 滑动侧边菜单，通过属性动画移动视图实现展开与闭合
 */
public class SlideView extends HorizontalScrollView {

	/**
	 * Width in dp of the content left visible beside the open menu.
	 */
	public static final int RIGHT_PADDING = 70;
	
	private LinearLayout mWapper;//HorizontalScrollView包含的单个子view
	private ViewGroup mMenu;//侧边虚拟菜单
	private ViewGroup mContent;//内容显示
	private int mScreenWidth,mMenuWidth=0;
	private int mMenuRightPadding;//菜单展开时主体可见部分宽度
	private	boolean once = false;
	private float transX,startX,endX,moveX;
	private boolean isSlideOut;
	
	public SlideView(Context context,AttributeSet attrs,int defStyleAttr){
		super(context, attrs,defStyleAttr);
	}
	public SlideView(Context context) {
		super(context);
	}
	
	public SlideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		WindowManager wm=(WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics=new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		mScreenWidth=outMetrics.widthPixels;
		// Only this constructor fills in the screen width and the padding.
		mMenuRightPadding=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, RIGHT_PADDING, context.getResources().getDisplayMetrics());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// The menu width is set once; later measures keep it.
			if(!once){
				mWapper=(LinearLayout)getChildAt(0);
				mMenu=(ViewGroup) mWapper.getChildAt(0);
				
				mMenuWidth=mScreenWidth-mMenuRightPadding;
				mMenu.getLayoutParams().width=mMenuWidth;
				once=true;
			}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean handled=false;
		int action=ev.getAction();
		Log.i("SlideMenu", "come to onTouchEvent...");
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			Log.i("SlideMenu", "ACTION DOWN=>startX:　"+startX);
			startX=ev.getRawX();
			transX=getTranslationX();
			handled=true;
			break;
		case MotionEvent.ACTION_MOVE:
			moveX=ev.getRawX();
			Log.i("SlideMenu", "ACTION DOWN=>moveX:　"+moveX);
			
			// A transX below zero is the closed state, where only rightward drags move the view.
			// At zero (open), only leftward drags move it.
			if(transX<0){
				if(moveX-startX>0)//向右移，让menu打开
					setTranslationX(moveX-startX + transX);
			}else if (transX==0){
				if(moveX-startX<0)//向左移
					setTranslationX(moveX-startX);
			}
			handled=true;
			break;
		case MotionEvent.ACTION_UP:
			endX=ev.getRawX();
			Log.i("SlideMenu", "ACTION DOWN=>endX:　"+endX);
			if (transX<0){	//展开侧滑
				// The menu opens past a third of the screen. With screen 1080 and menu 870, a 400
				// px drag beats 360 and animates from -470 to 0, while a 300 px drag snaps back to
				// -870.
				if(endX-startX>(mScreenWidth/3)){
					slide(endX-startX-mMenuWidth, 0, true);
					transX=0;
				}else
					slide(endX-startX-mMenuWidth, 0-mMenuWidth, false);
			}else if (transX==0){	//闭合侧滑
				// This uses integer division: 1080/3 = 360, so a leftward drag longer than 360 px
				// closes the menu.
				if(endX-startX< (0-mScreenWidth/3)){
					slide(endX-startX, 0-mMenuWidth, false);
					transX=0-mMenuWidth;
				}else
					slide(endX-startX, 0, true);
			}
			handled=true;
			break;
		default:
			handled=super.onTouchEvent(ev);
			break;
		}
		return handled;
	}
	
	public void hide() {
		setTranslationX(0-mMenuWidth);
	}
	
	public void slideOutMenu(){
		Log.i("SlideMenu", "come to slideOutMenu()");
		if(!isSlideOut){
			slide(-mMenuWidth,0,true);	//展开侧滑
		}
	}
	
	public void slideInMenu() {
		Log.i("SlideMenu", "come to slideInMenu()");
		if(isSlideOut){
			slide(0, 0-mMenuWidth, false); //闭合侧滑
		}
	}
	
	private void slide(float from,float to,boolean isSlideOut){
		ObjectAnimator translateAnimation=ObjectAnimator.ofFloat(this, "x", from,to);
		translateAnimation.setDuration(200);
		translateAnimation.start();
		// The state flag is set when the animation starts, not when it ends.
		this.isSlideOut=isSlideOut;
	}
	
	public void switchMenu(){
		Log.i("SlideMenu", "come to switchMenu");
		if(isSlideOut)
			slideInMenu();
		else
			slideOutMenu();
	}
}
