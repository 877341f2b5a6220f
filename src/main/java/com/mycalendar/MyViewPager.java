/*
 * While noScroll is set, both touch hooks return false without reaching ViewPager, so drags never
 * page; noScroll starts as false.
 */
package com.mycalendar;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 日历的翻页控件：setNoScroll(true)时禁止手指滑动翻页，只能通过setCurrentItem切换月份。
 */
public class MyViewPager extends ViewPager {

	private boolean noScroll = false;

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setNoScroll(boolean noScroll) {
		// Takes effect from the next touch event onward.
		this.noScroll = noScroll;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (noScroll) {
			// Not consuming the event means the pager ignores the drag entirely.
			return false;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Not intercepting lets the page's GridView receive the taps on days.
		if (noScroll) {
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
