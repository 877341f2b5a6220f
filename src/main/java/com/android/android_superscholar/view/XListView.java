package com.android.android_superscholar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with a pull-down refresh header and a load-more footer, both built in code.
 * The refresh header is the first header row (position 0), so rows added with addHeaderView and
 * the adapter's items come after it. Refresh starts when the header is pulled past REFRESH_HEIGHT
 * and released; load more starts when the footer is clicked or scrolled into view. The listener is
 * told once per start, until stopRefresh / stopLoadMore.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
	// The header grows by the finger's travel divided by this, so the pull feels damped.
	private static final float OFFSET_RADIO = 1.8f;
	// Height (dp) the header must pass for a release to refresh; also the footer's height.
	private static final int REFRESH_HEIGHT = 60;

	private float mLastY = -1;
	private IXListViewListener mListViewListener;

	private TextView mHeaderTextView;
	private int mRefreshHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	private TextView mFooterTextView;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRefreshHeight = (int) (REFRESH_HEIGHT * context.getResources().getDisplayMetrics().density);

		// The text's height is the visible part of the header; it is 0 until pulled.
		LinearLayout headerView = new LinearLayout(context);
		mHeaderTextView = new TextView(context);
		mHeaderTextView.setGravity(Gravity.CENTER);
		mHeaderTextView.setText("下拉刷新");
		headerView.addView(mHeaderTextView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		// Not selectable, so taps on it give no item click.
		addHeaderView(headerView, null, false);

		// The footer text is hidden (the footer then has no height) while load more is off.
		LinearLayout footerView = new LinearLayout(context);
		mFooterTextView = new TextView(context);
		mFooterTextView.setGravity(Gravity.CENTER);
		mFooterTextView.setText("查看更多");
		mFooterTextView.setVisibility(View.GONE);
		mFooterTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		footerView.addView(mFooterTextView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mRefreshHeight));
		addFooterView(footerView, null, false);

		setOnScrollListener(this);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mPullLoading = false;
		mFooterTextView.setText("查看更多");
		mFooterTextView.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	/**
	 * Ends a refresh and folds the header away.
	 */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderTextView.setText("下拉刷新");
			setHeaderHeight(0);
		}
	}

	/**
	 * Ends a load more, so the footer can start another.
	 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterTextView.setText("查看更多");
		}
	}

	private int getHeaderHeight() {
		return mHeaderTextView.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderTextView.getLayoutParams();
		lp.height = Math.max(0, height);
		mHeaderTextView.setLayoutParams(lp);
	}

	private void startLoadMore() {
		if (mEnablePullLoad && !mPullLoading) {
			mPullLoading = true;
			mFooterTextView.setText("正在加载...");
			if (mListViewListener != null) {
				mListViewListener.onLoadMore();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// The down may have gone to a row, so the first move starts the count.
			if (mLastY == -1) {
				mLastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// At the top of the list a downward pull (or any move while the header shows) resizes
			// the header.
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || deltaY > 0)) {
				setHeaderHeight(getHeaderHeight() + (int) (deltaY / OFFSET_RADIO));
				mHeaderTextView.setText(getHeaderHeight() > mRefreshHeight ? "松开刷新" : "下拉刷新");
				setSelection(0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			if (!mPullRefreshing) {
				if (mEnablePullRefresh && getHeaderHeight() > mRefreshHeight) {
					mPullRefreshing = true;
					mHeaderTextView.setText("正在刷新...");
					setHeaderHeight(mRefreshHeight);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				} else {
					setHeaderHeight(0);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Scrolling the footer into view loads more, as a click on it does.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
