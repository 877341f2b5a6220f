/*
 * Wraps XListView's listener so that callers hear only pull-to-refresh. setOnRefreshListener
 * forwards onRefresh to toRefresh and drops onLoadMore. onRefreshFinished closes the refresh
 * header once the caller's data has arrived.
 */
package com.android.android_superscholar.adpter;

import android.content.Context;
import android.util.AttributeSet;

import com.android.android_superscholar.view.XListView;

/**
 * Pull-to-refresh list: XListView's refresh header (one header row, position 0) with load more
 * left off.
 */
public class MyCusListView extends XListView {

	public interface OnRefreshListener {
		void toRefresh();
	}

	public MyCusListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnRefreshListener(final OnRefreshListener listener) {
		setXListViewListener(new IXListViewListener() {
			@Override
			public void onRefresh() {
				listener.toRefresh();
			}

			@Override
			public void onLoadMore() {
			}
		});
	}

	public void onRefreshFinished() {
		stopRefresh();
	}
}
