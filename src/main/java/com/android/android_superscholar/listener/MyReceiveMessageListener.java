package com.android.android_superscholar.listener;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.android.android_superscholar.config.ServerConfig;
import com.android.android_superscholar.z_news.bean.Friend;
import com.android.android_superscholar.config.AppConfig;
import com.android.android_superscholar.dao.FriendDao;
import com.android.android_superscholar.util.HttpUtil;
import com.android.android_superscholar.util.StringParseUtil;
import com.android.android_superscholar.util.UserUtil;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import io.rong.imkit.RongContext;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ContactNotificationMessage;
import io.rong.message.TextMessage;

import java.util.HashMap;
import java.util.Map;

public class MyReceiveMessageListener implements RongIMClient.OnReceiveMessageListener {
    private final String TAG = "ReceiveMessage";

    @Override
    public boolean onReceived(Message message, int left) {
        boolean handled = true;
        if (AppConfig.user != null && AppConfig.loginState) {
            Log.i(TAG, "MESSAGE: " + message.getMessageId());
            if (message.getConversationType().equals(Conversation.ConversationType.SYSTEM)) {
                MessageContent messageContent = message.getContent();
                if (messageContent instanceof TextMessage) {
                    Log.i(TAG, "this is text message");
                    TextMessage textMessage = (TextMessage) messageContent;
                    Log.i(TAG, "message content: " + textMessage.getContent());
                    Log.i(TAG, "message extra: " + textMessage.getExtra());
                    ContactNotificationMessage notificationMessage = StringParseUtil.fromJson(AppConfig.gson, textMessage.getExtra(), ContactNotificationMessage.class);
                    if (notificationMessage == null) {
                        // 不是好友通知的系统消息照常显示
                        return false;
                    }
                    String friendId = notificationMessage.getSourceUserId();    //朋友的id，本地保存
                    Log.i(TAG, "friend id: " + friendId);

                    FriendDao friendDao = UserUtil.getFriendDao(RongContext.getInstance());
                    if (notificationMessage.getOperation().equals("Request")) {
                        if (friendDao.isRequested(friendId)) {
                            Log.i(TAG,"old friend...");
                            RongIMClient.getInstance().deleteMessages(new int[]{message.getMessageId()}, new RongIMClient.ResultCallback<Boolean>() {
                                @Override
                                public void onSuccess(Boolean aBoolean) {

                                }

                                @Override
                                public void onError(RongIMClient.ErrorCode errorCode) {

                                }
                            });
                            return handled;
                        } else {
                            Log.i(TAG,"new friend...");
                            Friend friend = new Friend();
                            friend.setUserId(friendId);
                            friendDao.save(friend);
                        }
                    } else if (notificationMessage.getOperation().equals("deleted")) {
                        Log.i(TAG,"delete from local database");
                        friendDao.delete(notificationMessage.getSourceUserId());
                    } else if (notificationMessage.getOperation().equals("AcceptResponse")) {
                        //保存好友到本地数据库，更新联系人界面
                        requestFriend(notificationMessage);
                        Log.i(TAG,"accepted by friend..");
                    }
                }
            }
            handled = false;
        }

        return handled;
    }

    /**
     * 一对一请求好友信息
     */
    private void requestFriend(final ContactNotificationMessage notificationMessage) {
        final Context context = RongContext.getInstance();

        StringRequest getRequest = new StringRequest(Request.Method.POST,
                ServerConfig.GET_FRIIEND_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i(TAG, "response: " + response);
                        if (response != null && !"500".equals(response)) {
                            Friend friend = AppConfig.gson.fromJson(response, Friend.class);
                            UserUtil.getFriendDao(context).save(friend);
                            Intent updateIntent = new Intent("contact_list_update_action");
                            context.sendBroadcast(updateIntent);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Log.e(TAG, "check your internet or your request..." + volleyError);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("userId", notificationMessage.getTargetUserId());
                map.put("friendId", notificationMessage.getSourceUserId());
                Log.i(TAG, "map: " + map);
                return map;
            }
        };
        HttpUtil.getRequestQueue(context).add(getRequest);
    }
}
