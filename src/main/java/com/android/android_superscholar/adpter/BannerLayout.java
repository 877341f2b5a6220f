/*
 * Shows a paged carousel of pictures. setViewUrls builds one NetworkImageView per URL, loaded
 * through the shared double-cache image loader, and gives the list to a new PagerAdapter on the
 * inner ViewPager. Pages are built up front and kept in itemViews, so the adapter only attaches
 * and detaches them. A tap on a page reports its index to whichever listener is set at the time of
 * the tap.
 */
package com.android.android_superscholar.adpter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.android_superscholar.util.ImageUtil;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Picture carousel: one page per URL. A tap on a picture tells the listener its position.
 */
public class BannerLayout extends RelativeLayout {
	private ViewPager pager;
	private List<View> itemViews = new ArrayList<View>();
	private OnBannerItemClickListener onBannerItemClickListener;

	public interface OnBannerItemClickListener {
		void onItemClick(int position);
	}

	public BannerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The pager is created in code and fills the whole layout, so the XML needs no child for
		// it.
		pager = new ViewPager(context);
		addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setOnBannerItemClickListener(OnBannerItemClickListener onBannerItemClickListener) {
		this.onBannerItemClickListener = onBannerItemClickListener;
	}

	public void setViewUrls(List<String> urls) {
		ImageLoader imageLoader = ImageUtil.getDoubleCacheLruImageLoader(getContext());
		itemViews = new ArrayList<View>();
		for (int i = 0; i < urls.size(); i++) {
			// Each click listener keeps its own copy of the index; with three URLs, the pages
			// report 0, 1 and 2.
			final int position = i;
			NetworkImageView imageView = new NetworkImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setImageUrl(urls.get(i), imageLoader);
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is read on each tap, so it may be set before or after
					// setViewUrls; with none set, a tap does nothing.
					if (onBannerItemClickListener != null) {
						onBannerItemClickListener.onItemClick(position);
					}
				}
			});
			itemViews.add(imageView);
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
	}
}
