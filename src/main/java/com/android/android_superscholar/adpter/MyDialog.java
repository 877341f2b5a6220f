/*
 * Builds a title-less, transparent dialog from a caller-supplied layout, sized to the display
 * width, and shows it as soon as it is constructed. windowDeploy sets the window's size, position,
 * animation and tap-outside dismissal.
 */
package com.android.android_superscholar.adpter;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.android.android_superscholar.R;

public class MyDialog extends Dialog{

	private Window window = null;
	
	public MyDialog(Context context,View layout,int y) {
		super(context,R.style.Transparent);
		window = getWindow(); 
		// The no-title feature has to be requested before setContentView adds content, so this
		// call must stay ahead of the next line.
		window.requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(layout);
		int dis_width = getWindow().getWindowManager().getDefaultDisplay().getWidth();
		windowDeploy(dis_width,0,y);
		show();
	}

	/**
	 * 设置窗口显示
	 */
	public void windowDeploy(int dialog_width,int dialog_x,int dialog_y){
		window.setBackgroundDrawableResource(android.R.color.transparent); //设置窗口背景
		WindowManager.LayoutParams wl = window.getAttributes(); 
		
		wl.width = dialog_width;             //设置宽度 
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT; //设置高度
		
		wl.gravity = Gravity.LEFT | Gravity.TOP; //设置重力 
		// With left|top gravity, x is measured from the left edge; for a width of 1080 and
		// dialog_x 0 this gives -540.
		wl.x = dialog_x - dialog_width / 2;      //设置x坐标(相对父Y轴左上角)
		wl.y = dialog_y;                         //设置y坐标
		
		window.setAttributes(wl);
		//设置动画
		window.setWindowAnimations(R.style.dialogWindowAnim); 
		setCanceledOnTouchOutside(true); 
	}
}
