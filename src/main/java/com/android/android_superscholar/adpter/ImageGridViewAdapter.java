package com.android.android_superscholar.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.android_superscholar.R;
import com.android.android_superscholar.util.ImageUtil;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.List;

/**
 * Grid of pictures loaded from their URLs. A null list counts as zero pictures.
 */
public class ImageGridViewAdapter extends BaseAdapter {
	private Context context;
	private List<String> list;
	private ImageLoader imageLoader;
	private int imageHeight;

	public ImageGridViewAdapter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
		imageLoader = ImageUtil.getDoubleCacheLruImageLoader(context);
		// Each picture is 80dp high, the column width the picture grids use.
		imageHeight = (int) (80 * context.getResources().getDisplayMetrics().density);
	}

	public void updateList(List<String> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public String getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NetworkImageView imageView;
		if (convertView == null) {
			imageView = new NetworkImageView(context);
			imageView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, imageHeight));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setDefaultImageResId(R.drawable.xueba_img_none);
			imageView.setErrorImageResId(R.drawable.xueba_img_none);
		} else {
			imageView = (NetworkImageView) convertView;
		}
		// A recycled cell gets this position's URL, which replaces its earlier picture.
		imageView.setImageUrl(getItem(position), imageLoader);
		return imageView;
	}
}
