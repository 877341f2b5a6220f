package com.android.android_superscholar.z_news.listener;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.android.android_superscholar.bean.DateSubject;
import com.android.android_superscholar.config.ServerConfig;
import com.android.android_superscholar.config.AppConfig;
import com.android.android_superscholar.dao.DateSubjectDao;
import com.android.android_superscholar.dao.FriendDao;
import com.android.android_superscholar.dao.impl.DateSubjectDaoImpl;
import com.android.android_superscholar.util.HttpUtil;
import com.android.android_superscholar.util.StringParseUtil;
import com.android.android_superscholar.util.UserUtil;
import com.android.android_superscholar.z_news.bean.Friend;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.rong.imkit.RongContext;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.CommandNotificationMessage;
import io.rong.message.ContactNotificationMessage;
import io.rong.message.TextMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * 自定义收到消息监听器
 *
 */
public class MyReceiveMessageListener implements
		RongIMClient.OnReceiveMessageListener {

	private final String TAG = "ReceiveMessage11";

	@Override
	public boolean onReceived(Message message, int left) {
		boolean hasPacket = true;
		if (AppConfig.user != null && AppConfig.loginState) {
			Log.i(TAG, "MESSAGE: " + message.getMessageId());

			if (message.getConversationType().equals(
					Conversation.ConversationType.SYSTEM)) {
				MessageContent messageContent = message.getContent();
				String objectName = message.getObjectName();
				Log.i(TAG, "content type: " + message.getObjectName());
				if ("RC:TxtMsg".equals(objectName)) {
					Log.i(TAG, "this is text message");

					TextMessage textMessage = (TextMessage) messageContent;
					Log.i(TAG, "message content: " + textMessage.getContent());
					Log.i(TAG, "message extra: " + textMessage.getExtra());
					ContactNotificationMessage contactNotificationMessage = StringParseUtil
							.fromJson(AppConfig.gson, textMessage.getExtra(),
									ContactNotificationMessage.class);
					if (contactNotificationMessage == null) {
						// 不是好友通知的系统消息照常显示
						return false;
					}

					String friendId = contactNotificationMessage
							.getSourceUserId();
					Log.i(TAG, "friend id: " + friendId);
					FriendDao friendDao=UserUtil.getFriendDao(RongContext.getInstance());
					if (contactNotificationMessage.getOperation().equals(
							"Request")) {
						if (friendDao.isRequested(friendId)) {
							//消息已经存在，从消息中删除
							Log.i(TAG, "old friend...");
							RongIMClient.getInstance().deleteMessages(
									new int[] { message.getMessageId() },
									new RongIMClient.ResultCallback<Boolean>() {

										@Override
										public void onSuccess(Boolean aBoolean) {

										}

										@Override
										public void onError(RongIMClient.ErrorCode errorCode) {

										}
									});
							return true;
						} else {
							Log.i(TAG, "new friend...");
							// 获取朋友信息保存到本地
							Friend friend = new Friend();
							friend.setUserId(friendId);
							friendDao.save(friend);
						}
					} else if (contactNotificationMessage.getOperation()
							.equals("deleted")) {
						Log.i(TAG, "delete from local database");
						friendDao.delete(contactNotificationMessage.getSourceUserId());
					} else if (contactNotificationMessage.getOperation()
							.equals("AcceptResponse")) {
						// 同意添加好友
						requestFriend(contactNotificationMessage);
						Log.i(TAG, "accepted by friend..");
					}
				} else if("RC:CmdNtf".equals(objectName)) {
		             Log.i(TAG, "here come to deal with command message.");
		             billMessageDeal(message.getContent());
		             return true;
				}
			}
			hasPacket = false;
		}

		return hasPacket;
	}
	
	private void billMessageDeal(MessageContent msg) {
     Log.i("xueba_house_a", "有通知" + msg);
    Context context = RongContext.getInstance();
    DateSubjectDao dateSubjectDao = UserUtil.getDateSubjectDao(context);
    
    CommandNotificationMessage systemMessage = (CommandNotificationMessage) msg;
    
    Log.i(TAG, "name: " + systemMessage.getName() + "\tdata:" + systemMessage.getData());
    
    
    Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
    if(systemMessage != null){
    	String mark=systemMessage.getName();
    	 String data = systemMessage.getData();
        if(mark.equals("date")) {
           Log.i(TAG, "COME TO DATE MESSAGE..." + data);
           
           /**
            * get the date object
            */
           DateSubject dateSubject = gson.fromJson(data, DateSubject.class);
           Log.i(TAG, "get date object: " + dateSubject);
           
           if (AppConfig.loginState) {
	           if(dateSubject != null) {
	               Intent notifyIntent = new Intent();
	               notifyIntent.setAction("notify_ss_date_subject_new");
	               context.sendBroadcast(notifyIntent);
	           } else {
	             Log.i("DATE SUBJECT", "dateSubject is null...");
	           }
           }
           
           Log.i("DATE SUBJECT","get date subject info, start to save to sqlite");
           
           if(dateSubjectDao == null) {
             dateSubjectDao = new DateSubjectDaoImpl(context);
           }
           
           dateSubjectDao.save(dateSubject);
        }else if(mark.equals("dateChanged")){
        	 Log.i(TAG, "COME TO DATE CHANGED MESSAGE..." + data);
             
             /**
              * get the date object
              */
             DateSubject dateSubject = gson.fromJson(data, DateSubject.class);
             Log.i(TAG, "get date object: " + dateSubject);
             
             if (AppConfig.loginState) {
	             if(dateSubject != null) {
	                 Intent notifyIntent = new Intent();
	                 notifyIntent.setAction("date_status_changed");
	                 context.sendBroadcast(notifyIntent);
	             } else {
	               Log.i("DATE SUBJECT", "dateSubject is null...");
	             }
             }
             
             Log.i("DATE SUBJECT","get date subject info, start to change status to sqlite");
             
             if(dateSubjectDao == null) {
               dateSubjectDao = new DateSubjectDaoImpl(context);
             }
             
             dateSubjectDao.addClassTime(dateSubject);
        }
      }
    }
	
	/**
	 * 请求好友信息
	 * 
	 * @param contactNotificationMessage
	 */
	private void requestFriend(final ContactNotificationMessage contactNotificationMessage) {
		final Context context = RongContext.getInstance();
		/**
		 * 向服务器获取好友信息
		 */
		StringRequest stringRequest = new StringRequest(Request.Method.POST, ServerConfig.GET_FRIIEND_URL,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						
						Log.i(TAG, "response: " + response);
						// 得到好友信息
						if (response != null && !"500".equals(response)) {
							Friend f = AppConfig.gson.fromJson(response,
									Friend.class);
							UserUtil.getFriendDao(context).save(f);
							Intent contactIntent=new Intent("contact_list_update_action");
						    context.sendBroadcast(contactIntent);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG,
										"check your internet or your request..."
												+ error);
					}

				}) {
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();

				map.put("userId", (contactNotificationMessage.getTargetUserId()));
				map.put("friendId", (contactNotificationMessage.getSourceUserId()));
				Log.i(TAG, "map: " + map);

				return map;
			}

		};
		HttpUtil.getRequestQueue(context).add(stringRequest);

	}

}
