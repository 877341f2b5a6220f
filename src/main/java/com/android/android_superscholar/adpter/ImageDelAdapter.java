/*
 * Shows picture URLs in a grid where each cell has a delete control. Deleting removes the URL from
 * the list, rebuilds the logged-in teacher's score picture info from the remaining URLs and
 * rebinds the grid. Rows are reused through a holder stored as the view's tag.
 */
package com.android.android_superscholar.adpter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.android_superscholar.R;
import com.android.android_superscholar.config.AppConfig;
import com.android.android_superscholar.util.ImageUtil;
import com.android.android_superscholar.util.StringParseUtil;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;
import java.util.List;

public class ImageDelAdapter   extends BaseAdapter{
	private final String TAG = "ImageDelAdapter";
	private List<String> list;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	class ViewHolder{
		NetworkImageView pictureNIV;
		TextView deleteTV;
		
	}
	/**
	 * Keeps the caller's list itself rather than a copy, so deletions also change that list.
	 */
	public ImageDelAdapter(Context context,List<String> list){
		inflater = LayoutInflater.from(context);
		this.list = list;
		imageLoader = ImageUtil.getDoubleCacheLruImageLoader(context);
	}
	/**
	 * Copies the array into a new list, so deletions leave the array unchanged.
	 */
	public ImageDelAdapter(Context context,String[] pictureUrls){
		inflater = LayoutInflater.from(context);
		this.list = new ArrayList<String>(pictureUrls.length); 
		for (String url : pictureUrls) {
			list.add(url);
		}
		imageLoader = ImageUtil.getDoubleCacheLruImageLoader(context);
	}
	public void updateList(List<String> list){
		this.list = list;
		this.notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return list.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		String pathUrl = getItem(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_image_can_del_layout, null);
			holder.pictureNIV = (NetworkImageView) convertView.findViewById(R.id.item_image_niv);
			holder.deleteTV = (TextView) convertView.findViewById(R.id.item_image_delete_tv);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Placeholder and error images are set on every bind, and a null or empty URL starts no
		// load.
		holder.pictureNIV.setDefaultImageResId(R.drawable.xueba_img_none);
		holder.pictureNIV.setErrorImageResId(R.drawable.xueba_img_none);
		if (pathUrl != null && !pathUrl.equals("")) {
			holder.pictureNIV.setImageUrl(pathUrl, imageLoader);
		}
		// A new listener is set on each bind, replacing the one that captured the recycled row's
		// earlier position.
		holder.deleteTV.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				list.remove(position);
				// The teacher's score info is rewritten from the remaining URLs on every deletion,
				// so it stays in step with the grid.
				AppConfig.user.getTeacher().setScoreInfo(StringParseUtil.getPicInfo(list));
				Log.i(TAG, "list: "+list);
				ImageDelAdapter.this.notifyDataSetChanged();
			}
		});
		return convertView;
	}

}
