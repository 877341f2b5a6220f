package com.android.android_superscholar.adpter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.android_superscholar.util.ImageUtil;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Picture carousel: one page per URL, a row of dots at the bottom marking the current page, and a
 * move to the next page every INTERVAL ms (wrapping to the first). A tap on a picture tells the
 * listener its position.
 */
public class BannerLayout extends RelativeLayout {
	private static final int INTERVAL = 3000;

	private ViewPager pager;
	private LinearLayout indicatorLayout;
	private List<View> itemViews = new ArrayList<View>();
	private OnBannerItemClickListener onBannerItemClickListener;

	public interface OnBannerItemClickListener {
		void onItemClick(int position);
	}

	// Posted on the view, so it waits while the view is detached.
	private Runnable autoPlay = new Runnable() {
		@Override
		public void run() {
			pager.setCurrentItem((pager.getCurrentItem() + 1) % itemViews.size());
			postDelayed(this, INTERVAL);
		}
	};

	public BannerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		pager = new ViewPager(context);
		addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		indicatorLayout = new LinearLayout(context);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(ALIGN_PARENT_BOTTOM);
		lp.addRule(CENTER_HORIZONTAL);
		lp.bottomMargin = dp(8);
		addView(indicatorLayout, lp);

		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateIndicator(position);
			}
		});
	}

	public void setOnBannerItemClickListener(OnBannerItemClickListener onBannerItemClickListener) {
		this.onBannerItemClickListener = onBannerItemClickListener;
	}

	public void setViewUrls(List<String> urls) {
		ImageLoader imageLoader = ImageUtil.getDoubleCacheLruImageLoader(getContext());
		itemViews = new ArrayList<View>();
		indicatorLayout.removeAllViews();
		for (int i = 0; i < urls.size(); i++) {
			final int position = i;
			NetworkImageView imageView = new NetworkImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setImageUrl(urls.get(i), imageLoader);
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onBannerItemClickListener != null) {
						onBannerItemClickListener.onItemClick(position);
					}
				}
			});
			itemViews.add(imageView);

			View dot = new View(getContext());
			LinearLayout.LayoutParams dotLp = new LinearLayout.LayoutParams(dp(6), dp(6));
			dotLp.leftMargin = dp(3);
			dotLp.rightMargin = dp(3);
			indicatorLayout.addView(dot, dotLp);
		}
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return itemViews.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View view = itemViews.get(position);
				container.addView(view);
				return view;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		updateIndicator(0);

		removeCallbacks(autoPlay);
		if (itemViews.size() > 1) {
			postDelayed(autoPlay, INTERVAL);
		}
	}

	/**
	 * The current page's dot is white, the others grey.
	 */
	private void updateIndicator(int position) {
		for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			dot.setColor(i == position ? Color.WHITE : Color.GRAY);
			indicatorLayout.getChildAt(i).setBackground(dot);
		}
	}

	private int dp(int value) {
		return (int) (value * getResources().getDisplayMetrics().density);
	}
}
