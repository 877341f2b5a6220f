package com.android.android_superscholar.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * GridView that measures all its rows, so it shows at full height inside a list row or a
 * ScrollView instead of scrolling on its own.
 */
public class GridView extends android.widget.GridView {

	public GridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with the largest size a spec can carry makes GridView add up every row's height.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
