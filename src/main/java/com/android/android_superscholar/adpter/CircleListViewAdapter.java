/*
 * Binds blog posts to list rows that show the author, post time, text, an image grid, distance,
 * and praise and comment counts. getView fills a cached holder for each row and uses the global
 * login state, the author id and a local praise record to decide whether the praise box can be
 * clicked. A click on it posts the praise to the server through the shared Volley queue, stores a
 * local record and raises the shown count without waiting for the reply. Clicking a grid image
 * opens a full image viewer at that index.
 */
package com.android.android_superscholar.adpter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.android_superscholar.R;
import com.android.android_superscholar.config.ServerConfig;
import com.android.android_superscholar.bean.BlogBean;
import com.android.android_superscholar.config.AppConfig;
import com.android.android_superscholar.util.HttpUtil;
import com.android.android_superscholar.util.ImageUtil;
import com.android.android_superscholar.util.StringParseUtil;
import com.android.android_superscholar.util.UserUtil;
import com.android.android_superscholar.view.GridView;
import com.android.android_superscholar.view.RoundCornerImageView;
import com.android.android_superscholar.x_frame.ShowMutiImageActivity;
import com.android.android_superscholar.x_login.LoginActivity;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CircleListViewAdapter extends BaseAdapter{
	private static final String TAG = "CircleListViewAdapter";
	private Context context;
	private LayoutInflater inflater;
	/**
	 * May be null, in which case getCount reports zero rows; updateList replaces it as a whole.
	 */
	List<BlogBean> list ;
	
	public class ViewHolder{
		private RoundCornerImageView headIV;
		private TextView nicknameTV,schoolTV,postTimeTV;
		private TextView contentTV;
		private GridView contentGV;
		private TextView distanceTV;
		private CheckBox praiseCB;
		private TextView criticismTV;
		
	}
	
	public CircleListViewAdapter(Context context){
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}
	
	public CircleListViewAdapter(Context context,List<BlogBean> list){
		this.list = list;
		inflater = LayoutInflater.from(context);
		this.context = context;
		Log.i(TAG, "LIST: "+list);
	}
	@Override
	public int getCount() {
		return list!=null?list.size():0;
	}

	@Override
	public BlogBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the blog's own id rather than the row position.
		return getItem(position).getId();
	}
	/**
	 * Swaps the backing list reference and asks the list view to rebind every visible row.
	 */
	public void updateList(List<BlogBean> list){
		this.list = list;
		notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		final BlogBean blog = getItem(position);
		Log.i(TAG, "POSITION: "+position);
		Log.i(TAG, "BLOG: "+blog);
		Log.i(TAG, "START TO CREATE CONVERT VIEW");
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listview_main_item, null);
			viewHolder = new ViewHolder();
			viewHolder.headIV = (RoundCornerImageView) convertView.findViewById(R.id.study_circle_blog_user_head_civ);
			viewHolder.nicknameTV = (TextView) convertView.findViewById(R.id.study_circle_blog_user_nickname_tv);
			viewHolder.schoolTV = (TextView) convertView.findViewById(R.id.study_circle_blog_user_school_tv);
			viewHolder.postTimeTV = (TextView) convertView.findViewById(R.id.study_circle_blog_posttime_tv);
			viewHolder.contentTV = (TextView) convertView.findViewById(R.id.study_circle_blog_content_text_tv);
			viewHolder.contentGV = (GridView) convertView.findViewById(R.id.study_circle_blog_content_images_gv);
			viewHolder.distanceTV = (TextView) convertView.findViewById(R.id.study_circle_blog_user_distancce_tv);
			viewHolder.praiseCB = (CheckBox) convertView.findViewById(R.id.xueba_button_praise);
			viewHolder.criticismTV = (TextView) convertView.findViewById(R.id.xueba_button_speak);
			// Placeholder and error images are set only when the row is created, because they are
			// the same for every blog.
			viewHolder.headIV.setDefaultImageResId(R.drawable.xueba_backinfo_person);
			viewHolder.headIV.setErrorImageResId(R.drawable.xueba_backinfo_person);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Log.i(TAG, "finish to create convertview: "+convertView);
		String imagePath = blog.getHeadPic();
		// Passing a null URL to the NetworkImageView drops any URL left over from a recycled row
		// before the placeholder is shown, so the previous author's picture does not load into
		// this row.
		if (imagePath == null || imagePath.equals("")) {
			viewHolder.headIV.setImageUrl(null, ImageUtil.getDoubleCacheLruImageLoader(context));
			viewHolder.headIV.setImageResource(R.drawable.xueba_backinfo_person);
			viewHolder.headIV.invalidate();
		}else {
			viewHolder.headIV.setImageUrl(blog.getHeadPic(), ImageUtil.getDoubleCacheLruImageLoader(context));
		}
		viewHolder.nicknameTV.setText(blog.getNickName());
		viewHolder.schoolTV.setText(blog.getSchool());
		viewHolder.postTimeTV.setText(UserUtil.getPostGapTimeText(blog.getPostTime()));
		viewHolder.contentTV.setText(blog.getContentText());
		final String images = blog.getContentImages();
		if (images == null || images.equals("")) {
			// Clearing the adapter empties the grid, which would otherwise keep showing the
			// previous row's pictures.
			viewHolder.contentGV.setAdapter(null);
		}else {
			// A new grid adapter is built on each bind from the parsed URL list, and the same list
			// goes to the viewer so the clicked index matches a picture.
			final List<String> imageList = StringParseUtil.getPictureUrls(images);
			
			ImageGridViewAdapter adapter = new ImageGridViewAdapter(context, imageList);
			viewHolder.contentGV.setAdapter(adapter);
			viewHolder.contentGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent(context,ShowMutiImageActivity.class);
					intent.putExtra("urls",(Serializable)imageList);
					intent.putExtra("index", position);
					context.startActivity(intent);
				}
			});
		}
		viewHolder.distanceTV.setText(UserUtil.getDistanceStr(blog.getLocation()));
		// Reset first because a recycled row keeps the checked state of the blog it showed last.
		viewHolder.praiseCB.setChecked(false);
		// Three outcomes follow. When logged out, the box cannot be clicked. On the user's own
		// blog, it cannot be clicked either. On someone else's blog, it is checked and locked if
		// already praised locally, and otherwise it can be clicked once.
		if (AppConfig.loginState && AppConfig.user != null) {			
			if (AppConfig.loginState && AppConfig.user != null && AppConfig.user.getUser().getId() == blog.getUserId()) {
				viewHolder.praiseCB.setClickable(false);
			}else {
				if (UserUtil.getPraiseInfoDao(context).isPraised(blog.getId())) {
					viewHolder.praiseCB.setChecked(true);
					viewHolder.praiseCB.setClickable(false);
				}else {
					viewHolder.praiseCB.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Login is checked again at click time; when logged out, the login
							// screen opens instead.
							if (AppConfig.loginState && AppConfig.user != null) {
								sendPraisedRequest(blog.getId());
								UserUtil.getPraiseInfoDao(context).savePraiseRecord(blog.getId());
								CheckBox praiseCB = (CheckBox) v;
								// The local count goes up by one at once, so 4 becomes 5, and the
								// box is locked so a second click cannot praise again.
								blog.setGoodClicked(blog.getGoodClicked()+1);
								praiseCB.setText(String.valueOf(blog.getGoodClicked()));
								praiseCB.setChecked(true);
								praiseCB.setClickable(false);
							}else {
								Intent intent = new Intent(context, LoginActivity.class);
								context.startActivity(intent);
							}
						}
					});
				}
			}
		}else {
			viewHolder.praiseCB.setClickable(false);
		}
		// Set after all the branches, so the count also shows on boxes that cannot be clicked.
		viewHolder.praiseCB.setText(" "+blog.getGoodClicked());
		viewHolder.criticismTV.setText(" "+String.valueOf(blog.getCommentCount()));
		Log.i(TAG, "INITIAL CONVERT VIEW VALUES OKAY..");
		return convertView;
	}
	
	/**
	 * Sends a form POST with a single blogId field. A reply other than "1", or a network error, is
	 * only logged; the local record and the raised count stay as they are.
	 */
	private void sendPraisedRequest(final int blogId) {
		StringRequest req = new StringRequest(Request.Method.POST,
				ServerConfig.UPDATE_PRAISE_URL,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						if (!"1".equals(response)) {
							Log.i(TAG, "something wrong in server");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.i(TAG, "check the internet connection");
					}
				}){
					@Override
					protected Map<String, String> getParams() throws AuthFailureError {
						Map<String, String> map = new HashMap<String, String>();
						map.put("blogId", String.valueOf(blogId));
						return map;
					}
					
				};
		HttpUtil.getRequestQueue(context).add(req);
	}
}
