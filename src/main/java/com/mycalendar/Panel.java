package com.mycalendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

/**
 * 可展开/收起的面板（日历所在的抽屉）。A LinearLayout (vertical in the layout): its last child is
 * the content that opens and closes; when it has two or more children, the first child is the
 * handle, and tapping the handle toggles the panel. The content slides in from and out to the top.
 */
public class Panel extends LinearLayout {

	private static final int DURATION = 300;

	private boolean open = true;

	public Panel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (getChildCount() > 1) {
			getChildAt(0).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setOpen(!open, true);
				}
			});
		}
	}

	/**
	 * 展开或收起面板
	 *
	 * @param open    true为展开
	 * @param animate 是否使用滑动动画
	 */
	public void setOpen(boolean open, boolean animate) {
		this.open = open;
		final View content = getChildAt(getChildCount() - 1);
		if (content == null) {
			return;
		}
		content.clearAnimation();
		if (!animate || content.getHeight() == 0) {
			content.setVisibility(open ? VISIBLE : GONE);
			return;
		}
		int height = content.getHeight();
		if (open) {
			content.setVisibility(VISIBLE);
			Animation animation = new TranslateAnimation(0, 0, -height, 0);
			animation.setDuration(DURATION);
			content.startAnimation(animation);
		} else {
			Animation animation = new TranslateAnimation(0, 0, 0, -height);
			animation.setDuration(DURATION);
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					content.setVisibility(GONE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});
			content.startAnimation(animation);
		}
	}
}
