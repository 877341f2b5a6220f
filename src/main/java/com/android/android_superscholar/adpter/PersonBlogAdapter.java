/*
 * Feeds a list of blog posts, each bundled with its comments, into a list view, binding author,
 * post time, text, an image grid, a praise count and an inline comment list into recycled rows.
 * getView reads the global login state and user in AppConfig to decide whether the delete icon
 * shows and whether the praise box can be tapped. Deleting a blog or comment, or praising a blog,
 * changes the local list or bean and refreshes at once, while a POST is queued through HttpUtil's
 * request queue. The server reply is only logged, except that a successful blog deletion also
 * sends a broadcast carrying the blog id.
 */
package com.android.android_superscholar.adpter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.android_superscholar.R;
import com.android.android_superscholar.config.ServerConfig;
import com.android.android_superscholar.bean.BlogBean;
import com.android.android_superscholar.bean.CommentBean;
import com.android.android_superscholar.config.AppConfig;
import com.android.android_superscholar.resultbean.BlogResultBean;
import com.android.android_superscholar.util.HttpUtil;
import com.android.android_superscholar.util.ImageUtil;
import com.android.android_superscholar.util.StringParseUtil;
import com.android.android_superscholar.util.UserUtil;
import com.android.android_superscholar.view.CommentListView;
import com.android.android_superscholar.view.GridView;
import com.android.android_superscholar.view.RoundCornerImageView;
import com.android.android_superscholar.x_frame.ShowMutiImageActivity;
import com.android.android_superscholar.x_login.LoginActivity;
import com.android.android_superscholar.z_studycircle.activity.CriticismActivity;
import com.android.android_superscholar.z_studycircle.activity.StudyCirclePerson;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonBlogAdapter extends BaseAdapter {

	/**
	 * Stays null when the one-argument constructor is used; getCount then reports zero rows until
	 * updateList supplies a list.
	 */
	List<BlogResultBean> list;
	private LayoutInflater inflater;
	private static final String TAG = "PersonBlogAdapter";
	private Context context;

	public PersonBlogAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public PersonBlogAdapter(Context context, List<BlogResultBean> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
		this.context = context;
		Log.i(TAG, "LIST: " + list);
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so getView is never asked for a position.
		return list != null ? list.size() : 0;
	}

	@Override
	public BlogResultBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are the server blog ids, so they stay stable while rows are removed or
		// reordered.
		return getItem(position).getBlog().getId();
	}

	/**
	 * The adapter keeps the caller's list object itself rather than a copy, so the list.remove in
	 * the delete dialog also shrinks the caller's list.
	 */
	public void updateList(List<BlogResultBean> list) {
		Log.i(TAG, "update new list:　" + list);
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final BlogResultBean resultBean = getItem(position);
		final BlogBean blog = resultBean.getBlog();
		Log.i(TAG, "position: " + position);
		ViewHolder viewHolder = null;
		// A fresh row is inflated and its child views are cached in a ViewHolder on the tag;
		// recycled rows reuse that holder, so every field below must be reset on each bind.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.personal_blog_item_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.headIV = (RoundCornerImageView) convertView
					.findViewById(R.id.study_circle_person_blog_user_head_civ);
			viewHolder.nicknameTV = (TextView) convertView
					.findViewById(R.id.study_circle_person_blog_user_nickname_tv);
			viewHolder.schoolTV = (TextView) convertView
					.findViewById(R.id.study_circle_person_blog_user_school_tv);
			viewHolder.postTimeTV = (TextView) convertView
					.findViewById(R.id.study_circle_person_blog_posttime_tv);
			viewHolder.deleteIV = (ImageView) convertView
					.findViewById(R.id.study_circle_person_blog_delete_iv);
			viewHolder.contentTV = (TextView) convertView
					.findViewById(R.id.study_circle_person_blog_content_text_tv);
			viewHolder.contentGV = (GridView) convertView
					.findViewById(R.id.study_circle_person_blog_content_images_gv);
			viewHolder.praiseCB = (CheckBox) convertView
					.findViewById(R.id.study_circle_person_blog_praise_cb);
			viewHolder.criticismTV = (TextView) convertView
					.findViewById(R.id.study_circle_person_blog_criticism_tv);
			viewHolder.commentLV = (CommentListView) convertView
					.findViewById(R.id.study_circle_person_blog_criticism_clv);
			viewHolder.line = (LinearLayout) convertView
					.findViewById(R.id.study_line);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The placeholder is used both while the picture loads and when the load fails.
		viewHolder.headIV.setDefaultImageResId(R.drawable.xueba_backinfo_person);
		viewHolder.headIV.setErrorImageResId(R.drawable.xueba_backinfo_person);
		if (blog.getHeadPic() != null && !blog.getHeadPic().equals("")) {
			viewHolder.headIV.setImageUrl(blog.getHeadPic(),
					ImageUtil.getDoubleCacheLruImageLoader(context));
		} else {
			// A recycled row can still hold the previous author's picture, so the URL is reset and
			// the placeholder is set explicitly.
			viewHolder.headIV.setImageUrl(null, ImageUtil.getDoubleCacheLruImageLoader(context));
			viewHolder.headIV.setImageResource(R.drawable.xueba_backinfo_person);
		}

		// Tapping the head opens the person page only when the list holds exactly one blog;
		// otherwise the listener is cleared so a recycled row does not keep an old one.
		if (list != null && list.size() == 1) {
			viewHolder.headIV.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent personBlogIntent = new Intent(context, StudyCirclePerson.class);
					personBlogIntent.putExtra("blog", blog);
					context.startActivity(personBlogIntent);
				}
			});
		} else {
			viewHolder.headIV.setOnClickListener(null);
		}
		
		// The divider line shows only when this item has at least one comment.
		if (list.get(position).getComments() != null && list.get(position).getComments().size() > 0) {
			viewHolder.line.setVisibility(View.VISIBLE);
		} else {
			viewHolder.line.setVisibility(View.GONE);
		}
		
		
		viewHolder.nicknameTV.setText(blog.getNickName());
		viewHolder.schoolTV.setText(blog.getSchool());
		viewHolder.postTimeTV.setText(UserUtil.getPostGapTimeText(blog
				.getPostTime()));
		
		// Only the logged-in author of the blog sees the delete icon, matched by comparing user
		// ids.
		if (AppConfig.user != null
				&& AppConfig.user.getUser().getId() == resultBean.getBlog().getUserId()) {
			viewHolder.deleteIV.setVisibility(View.VISIBLE);
			viewHolder.deleteIV.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					new AlertDialog.Builder(context)
							.setTitle("学霸说 学习圈")
							.setMessage("确认删除此博客？")
							.setNegativeButton("取消", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

								}
							})
							.setPositiveButton("确认", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// The request is queued, and the row is removed and redrawn
									// right away without waiting for the server, so a failed
									// deletion still hides the row locally.
									deleteBlog(resultBean.getBlog().getId());
									list.remove(resultBean);
									notifyDataSetChanged();
								}
							}).create().show();
				}
			});
		} else {
			viewHolder.deleteIV.setVisibility(View.GONE);
		}

		viewHolder.contentTV.setText(blog.getContentText());
		final String imageUrls = blog.getContentImages();
		if (imageUrls != null && !imageUrls.equals("")) {
			final List<String> imageList = StringParseUtil
					.getPictureUrls(imageUrls);
			final ImageGridViewAdapter adapter = new ImageGridViewAdapter(
					context, imageList);
			viewHolder.contentGV.setAdapter(adapter);
			viewHolder.contentGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent imageIntent = new Intent(context, ShowMutiImageActivity.class);
					imageIntent.putExtra("urls", (Serializable) imageList);
					imageIntent.putExtra("index", position);
					context.startActivity(imageIntent);
				}
			});
		} else {
			viewHolder.contentGV.setAdapter(null);
		}
		// Each bind starts non-clickable. setOnClickListener makes a view clickable again, so only
		// the third branch (not the author, not yet praised) ends up tappable.
		viewHolder.praiseCB.setClickable(false);
		if (AppConfig.loginState && AppConfig.user != null
				&& AppConfig.user.getUser().getId() == blog.getUserId()) {
			viewHolder.praiseCB.setChecked(false);
		} else if (UserUtil.getPraiseInfoDao(context).isPraised(blog.getId())) {
			viewHolder.praiseCB.setChecked(true);
			viewHolder.praiseCB.setClickable(false);
		} else {
			viewHolder.praiseCB.setChecked(false);
			viewHolder.praiseCB.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A visitor who is not logged in is sent to the login screen instead of
					// praising.
					if (AppConfig.loginState && AppConfig.user != null) {
						sendPraisedRequest(blog.getId());
						// Saving the praise locally makes the next bind take the already-praised
						// branch, so the same user cannot praise twice from this list.
						UserUtil.getPraiseInfoDao(context).savePraiseRecord(
								blog.getId());
						CheckBox checkBox = (CheckBox) v;
						// The count is bumped on the bean itself, so the new value survives
						// rebinding; for example 4 becomes 5.
						blog.setGoodClicked(blog.getGoodClicked() + 1);
						checkBox.setText(String.valueOf(blog.getGoodClicked()));
						checkBox.setChecked(true);
						checkBox.setClickable(false);
					} else {
						Intent loginIntent = new Intent(context,
								LoginActivity.class);
						context.startActivity(loginIntent);
					}
				}
			});
		}
		// The count is shown after a leading space; a count of 4 shows as " 4".
		viewHolder.praiseCB.setText(" " + String.valueOf(blog.getGoodClicked()));
		viewHolder.criticismTV.setText(" "
				+ String.valueOf(blog.getCommentCount()));
		// The context is cast to Activity to start the comment screen for a result with request
		// code 11, so this adapter must be built with an Activity context.
		viewHolder.criticismTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent crityIntent = new Intent(context, CriticismActivity.class);
				crityIntent.putExtra("blogId", blog.getId());
				((Activity) context).startActivityForResult(crityIntent, 11);
			}
		});
		// Whether the inline comments show depends on the blog's stored comment count, not on the
		// size of the comment list.
		if (blog.getCommentCount() > 0) {
			final StudyCircleCommentAdapter adapter = new StudyCircleCommentAdapter(
					context, resultBean.getComments());
			viewHolder.commentLV.setAdapter(adapter);
			viewHolder.commentLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Tapping a comment opens the comment screen as a reply to that comment's
					// author and id.
					final CommentBean comment = adapter.getItem(position);
					Intent commentIntent = new Intent(context,
							CriticismActivity.class);
					commentIntent.putExtra("blogId", comment.getBlogId());
					commentIntent.putExtra("replyUserId", comment.getUserId());
					commentIntent.putExtra("replyUserNickname",
							comment.getNickName());
					commentIntent.putExtra("replyCriticismId",
							comment.getId());
					context.startActivity(commentIntent);
				}
			});
			viewHolder.commentLV
					.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

						@Override
						public boolean onItemLongClick(AdapterView<?> parent,
								View view, final int position, long id) {
							final CommentBean comment = adapter
									.getItem(position);
							// Only the logged-in author of a comment is offered the delete menu;
							// true is returned in every case, so the long press is always
							// consumed.
							if (AppConfig.user != null
									&& comment.getUserId() == AppConfig.user.getUser()
									.getId()) {
								AlertDialog.Builder builder = new AlertDialog.Builder(
										context);
								builder.setItems(new String[] { "删除" },
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												Log.i(TAG, "which: " + which);
												// Index 0 is the only menu item, the delete entry.
												switch (which) {
												case 0:
													// The server request, the removal from the comment
													// adapter and the count decrement all happen before
													// the refresh. A count of 3 becomes 2; once it
													// reaches 0, the next bind clears the comment
													// adapter.
													deleteComment(comment);
													adapter.delete(position);
													int commentCount = resultBean
															.getBlog()
															.getCommentCount();
													resultBean
															.getBlog()
															.setCommentCount(
																	commentCount - 1);
													notifyDataSetChanged();
													break;
												default:
													break;
												}
											}
										});
								builder.create().show();
							}
							return true;
						}
					});
		} else {
			viewHolder.commentLV.setAdapter(null);
		}
		return convertView;
	}

	/**
	 * Caches the child views of one row so findViewById runs only when a row is first inflated.
	 */
	class ViewHolder {
		RoundCornerImageView headIV;
		TextView nicknameTV;
		TextView schoolTV;
		TextView postTimeTV;
		ImageView deleteIV;
		TextView contentTV;
		GridView contentGV;
		CheckBox praiseCB;
		TextView criticismTV;
		CommentListView commentLV;
		LinearLayout line;
	}

	/**
	 * Posts the blog id as form field blogId; a reply of exactly "1" counts as success and
	 * triggers a broadcast with the id, and anything else is only logged.
	 */
	private void deleteBlog(final int blogId) {
		StringRequest request = new StringRequest(
				Request.Method.POST,
				ServerConfig.DELETE_BLOG_URL,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String result) {
						if ("1".equals(result)) {
							Log.i(TAG, "delete blog okay..");
							Intent deleteBlogIntent = new Intent(
									"super_scholar_delete_blog_action");
							deleteBlogIntent.putExtra("blogId", blogId);
							context.sendBroadcast(deleteBlogIntent);
						} else {
							Log.e(TAG, "check the server..");
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, "check your internet...");
					}
				}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("blogId", String.valueOf(blogId));
				return map;
			}
		};
		HttpUtil.getRequestQueue(context).add(request);
	}

	/**
	 * Sends the whole comment serialized to JSON by AppConfig.gson under the form field comment;
	 * success is a reply of "1", and failures are only logged, so the local removal stays even if
	 * the server does not delete the comment.
	 */
	private void deleteComment(final CommentBean comment) {
		StringRequest request = new StringRequest(
				Request.Method.POST,
				ServerConfig.DELETE_COMMENT_URL,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String result) {
						if ("1".equals(result)) {
							Log.i(TAG, "DELETE COMMENT OK.");
						} else {
							Log.e(TAG,
									"something wrong in deleting comment in server");
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG,
								"something wrong in you internet or request..");
					}
				}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("comment", AppConfig.gson.toJson(comment));
				return map;
			}
		};
		HttpUtil.getRequestQueue(context).add(request);
	}

	/**
	 * Posts blogId to the praise URL. By this time the praise is already recorded locally and
	 * counted, and failures are only logged.
	 */
	private void sendPraisedRequest(final int blogId) {
		StringRequest request = new StringRequest(Request.Method.POST,
				ServerConfig.UPDATE_PRAISE_URL,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String result) {
						if (!"1".equals(result)) {
							Log.i(TAG, "something wrong in server");
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.i(TAG, "check the internet connection");
					}
				}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("blogId", String.valueOf(blogId));
				return map;
			}
		};
		HttpUtil.getRequestQueue(context).add(request);
	}

}
