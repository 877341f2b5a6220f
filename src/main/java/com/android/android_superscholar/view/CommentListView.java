package com.android.android_superscholar.view;

import android.content.Context;
import android.util.AttributeSet;

import com.android.android_superscholar.adpter.ListViewForScrollView;

/**
 * Full-height comment list inside a blog row; the same view as ListViewForScrollView under the
 * name the blog row uses.
 */
public class CommentListView extends ListViewForScrollView {

	public CommentListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
