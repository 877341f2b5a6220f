package com.android.android_superscholar.z_news.listener;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.android.android_superscholar.config.AppConfig;
import com.android.android_superscholar.config.ServerConfig;
import com.android.android_superscholar.util.HttpUtil;
import com.android.android_superscholar.util.StringParseUtil;
import com.android.android_superscholar.util.UserUtil;
import com.android.android_superscholar.z_news.bean.Friend;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.ContactNotificationMessage;
import io.rong.message.TextMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * 自定义会话列表监听器
 *
 */
public class MyConversationListBehaviorListener implements RongIM.ConversationListBehaviorListener {
	
	private final String TAG = "conversationListener";
	private Context context;

	@Override
	public boolean onConversationPortraitClick(Context context,
			Conversation.ConversationType conversationType, String targetId) {
		
		return true;
	}

	@Override
	public boolean onConversationPortraitLongClick(Context context,
			Conversation.ConversationType conversationType, String targetId) {
		
		return false;
	}

	@Override
	public boolean onConversationLongClick(Context context, View view,
			UIConversation uiConversation) {
		
		return false;
	}
	
	/**
	 * 当点击会话时 
	 * 如果是系统会话,则弹窗
	 */
	@Override
	public boolean onConversationClick(Context context, View view,
			UIConversation uiConversation) {
		if (uiConversation.getConversationType() == Conversation.ConversationType.SYSTEM) {
			Log.i(TAG, "COME TO DEAL SYSTEM by own method....");
			TextMessage textMessage = (TextMessage) uiConversation
					.getMessageContent();
			Log.i(TAG, "message: " + textMessage.getContent());
			Log.i(TAG, "extra: " + textMessage.getExtra());
			Log.i(TAG, "name: " + (textMessage.getUserInfo() == null ? null : textMessage.getUserInfo().getName()));

			ContactNotificationMessage contactNotificationMessage = StringParseUtil
					.fromJson(AppConfig.gson, textMessage.getExtra(),
							ContactNotificationMessage.class);
			if (contactNotificationMessage == null) {
				// 不是好友通知的系统消息照常打开
				return false;
			}
			this.context = context;

			String requestOpr = contactNotificationMessage.getOperation();
			if (requestOpr.equals("Request")) {
				// 好友请求
				showAddRequestDialog(context, contactNotificationMessage);
			} else if (requestOpr.equals("AcceptResponse")) {
				// 接受好友请求
				showAcceptDialog(context, contactNotificationMessage);
			} else if (requestOpr.equals("RejectResponse")) {
				// 拒绝好友请求
				showRejectDialog(context);
			} else if (requestOpr.equals("deleted")) {
				// 删除好友，通知
				showDeletedDialog(context, contactNotificationMessage);
			}
			// 清除未读状态
			RongIM.getInstance()
					.getRongIMClient()
					.clearMessagesUnreadStatus(
							io.rong.imlib.model.Conversation.ConversationType.SYSTEM,
							contactNotificationMessage.getSourceUserId());
			return true;
		}
		return false;
	}

	/**
	 *  显示对方同意添加好友的通知
	 * @param context
	 * @param contactNotificationMessage
	 */
	private void showAcceptDialog(Context context,
			ContactNotificationMessage contactNotificationMessage) {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(
						contactNotificationMessage.getMessage()
								+ "，您可以在联系人中找到好友信息")
				.setPositiveButton("确定", null).create().show();
	}

	/**
	 *  显示拒绝添加通知
	 * @param context
	 */
	private void showRejectDialog(Context context) {
		new AlertDialog.Builder(context)
				.setMessage("对方拒绝了你的好友请求").setPositiveButton("确定", null)
				.create().show();
	}

	/**
	 *  显示删除好友通知
	 * @param context
	 * @param contactNotificationMessage
	 */
	private void showDeletedDialog(Context context,
			ContactNotificationMessage contactNotificationMessage) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(contactNotificationMessage.getMessage()).setPositiveButton(
                "确定", null).create()
        		.show();

		Intent contactIntent=new Intent("contact_list_update_action");
	    context.sendBroadcast(contactIntent);
	}

	/**
	 *  显示添加好友的对话框
	 * @param context
	 * @param contactNotificationMessage
	 */
	private void showAddRequestDialog(Context context,
			final ContactNotificationMessage contactNotificationMessage) {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		/**
		 * 判断是否为朋友
		 */
		if(UserUtil.getFriendDao(context).isFriend(contactNotificationMessage.getSourceUserId())){
			builder.setMessage("你们已经是好友")
					.setPositiveButton("确定", null)
					.create()
					.show();
		} else {
			builder.setTitle("请求添加好友")
					.setMessage("验证信息：" + contactNotificationMessage.getMessage())
					.setPositiveButton("确认添加", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							saveFriend(contactNotificationMessage);
						}
					})
					.setNegativeButton("拒绝请求", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							rejectFriend(contactNotificationMessage);							
						}
					})
					.create()
					.show();
		}
	}

	/**
	 *  移除会话
	 * @param target 会话者ID
	 */
	public void removeConversation(String target) {
		RongIM .getInstance() .getRongIMClient() .removeConversation(
						Conversation.ConversationType.PRIVATE, target, 
						new RongIMClient.ResultCallback<Boolean>() {

							@Override
							public void onSuccess(Boolean aBoolean) {
							}

							@Override
							public void onError(RongIMClient.ErrorCode errorCode) {
							}
						});
	}
	
	/**
	 *  拒绝朋友请求
	 * @param contactNotificationMessage
	 */
	private void rejectFriend(final ContactNotificationMessage contactNotificationMessage) {
		// 发给对方的拒绝消息
		final TextMessage textMessage = TextMessage.obtain("对方拒绝您的好友请求");
		
		contactNotificationMessage.setOperation("RejectResponse");
		contactNotificationMessage.setTargetUserId(contactNotificationMessage.getSourceUserId());
		contactNotificationMessage.setSourceUserId(String.valueOf(AppConfig.user.getUser().getId()));
		contactNotificationMessage.setMessage("对方拒绝了您的好友请求");
		
		textMessage.setExtra(AppConfig.gson.toJson(contactNotificationMessage));
		
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				ServerConfig.SAVE_RELATIONSHIP_URL,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.i(TAG, "response: " + response);
						if ("1".equals(response)) {
							Log.i(TAG, "reject friend okay..");
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG,
										"check your internet or something else in your request");
					}

				}) {
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				// 发给对方的消息
				map.put("operation", AppConfig.gson.toJson(textMessage));
				/**
				 * Own information
				 */
				map.put("id", "" + (AppConfig.user.getUser().getId()));
				String name = AppConfig.user.getUser().getName();
				if (name == null || name.equals("")) {
					name = AppConfig.user.getUser().getNickname();
					if (name == null || name.equals("")) {
						name = AppConfig.user.getUser().getCellphone();
					}
				}
				map.put("name", name);
				map.put("icon",
						AppConfig.user.getUser().getHeadPic() == null ? ""
								: AppConfig.user.getUser().getHeadPic());
				Log.i(TAG, "MAP: " + map);
				return map;
			}

		};
		HttpUtil.getRequestQueue(context).add(stringRequest);

		// 直接删除local
		UserUtil.getFriendDao(context).delete(contactNotificationMessage.getTargetUserId()); 
		// 删除系统消息记录
		RongIMClient.getInstance().clearMessages(Conversation.ConversationType.SYSTEM, contactNotificationMessage.getTargetUserId() );
	}

	/**
	 *  保存朋友并同意添加
	 * @param contactNotificationMessage
	 */
	private void saveFriend(final ContactNotificationMessage contactNotificationMessage) {
		final ProgressDialog dialog = new ProgressDialog(context);
		dialog.show();
		final TextMessage textMessage = TextMessage.obtain("对方同意您的好友请求");
		contactNotificationMessage.setOperation("AcceptResponse");
		contactNotificationMessage.setTargetUserId(contactNotificationMessage.getSourceUserId());
		contactNotificationMessage.setSourceUserId(String.valueOf(AppConfig.user.getUser().getId()));
		contactNotificationMessage.setMessage("对方同意您的好友请求，现在可以聊天了");
		textMessage.setExtra(AppConfig.gson.toJson(contactNotificationMessage));

		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				ServerConfig.SAVE_RELATIONSHIP_URL,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.i(TAG, "response: " + response);
						// 出错码或非JSON的回复不是好友信息
						Friend f = StringParseUtil.fromJson(AppConfig.gson, response,
								Friend.class);
						if (f != null) {
							// 成功 保存好友信息
							UserUtil.getFriendDao(context).save(f);
							
							Intent intent = new Intent("contact_list_update_action");
						    context.sendBroadcast(intent);
						
							dialog.setMessage("添加好友成功");

						}
						dialog.dismiss();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG,
										"check your internet or something else in your request");
						dialog.dismiss();
					}

				}) {
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("operation", AppConfig.gson.toJson(textMessage));
				/**
				 * Own information
				 */
				map.put("id", "" + (AppConfig.user.getUser().getId()));
				String name = AppConfig.user.getUser().getName();
				if (name == null || name.equals("")) {
					name = AppConfig.user.getUser().getNickname();
					if (name == null || name.equals("")) {
						name = AppConfig.user.getUser().getCellphone();
					}
				}
				map.put("name", name);
				map.put("icon",
						AppConfig.user.getUser().getHeadPic() == null ? ""
								: AppConfig.user.getUser().getHeadPic());
				Log.i(TAG, "MAP: " + map);
				return map;
			}

		};
		HttpUtil.getRequestQueue(context).add(stringRequest);

	}

}
