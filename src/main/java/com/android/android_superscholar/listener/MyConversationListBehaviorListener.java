package com.android.android_superscholar.listener;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.android.android_superscholar.config.ServerConfig;
import com.android.android_superscholar.z_news.bean.Friend;
import com.android.android_superscholar.config.AppConfig;
import com.android.android_superscholar.util.HttpUtil;
import com.android.android_superscholar.util.StringParseUtil;
import com.android.android_superscholar.util.UserUtil;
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

public class MyConversationListBehaviorListener implements RongIM.ConversationListBehaviorListener {
    private final String TAG = "conversationListener";

    private Context context;

    @Override
    public boolean onConversationPortraitClick(Context context, Conversation.ConversationType conversationType, String targetId) {

        return true;
    }

    @Override
    public boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType conversationType, String targetId) {
        return false;
    }

    @Override
    public boolean onConversationLongClick(Context context, View view, UIConversation uiConversation) {
        return false;
    }

    @Override
    public boolean onConversationClick(Context context, final View view, UIConversation conversation) {
        boolean handled = false;
        if (conversation.getConversationType() == Conversation.ConversationType.SYSTEM) {
            Log.i(TAG, "COME TO DEAL SYSTEM by own method....");

            TextMessage content = (TextMessage) conversation.getMessageContent();
            Log.i(TAG, "message: " + content.getContent());
            Log.i(TAG, "extra: " + content.getExtra());
            Log.i(TAG, "name: " + (content.getUserInfo() == null ? null : content.getUserInfo().getName()));

            ContactNotificationMessage notificationMessage =
                    StringParseUtil.fromJson(AppConfig.gson, content.getExtra(), ContactNotificationMessage.class);
            if (notificationMessage == null) {
                // 不是好友通知的系统消息照常打开
                return false;
            }

            this.context = context;

            final String requestOpr = notificationMessage.getOperation();
            if (requestOpr.equals("Request")) {
                //聊天窗口中的会话用户点击会显示好友请求消息...
                showAddRequestDialog(context, notificationMessage);
            } else if (requestOpr.equals("AcceptResponse")) {
                showAcceptDialog(context, notificationMessage);
            } else if (requestOpr.equals("RejectResponse")) {
                showRejectDialog(context);
            } else if (requestOpr.equals("deleted")) {
                showDeletedDialog(context, notificationMessage);
            }

            RongIM.getInstance().getRongIMClient().clearMessagesUnreadStatus(Conversation.ConversationType.SYSTEM,
                    notificationMessage.getSourceUserId());

            handled = true;
        }

        return handled;
    }


    private void showAcceptDialog(Context context, ContactNotificationMessage notificationMessage) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(notificationMessage.getMessage() + "，您可以在联系人中找到好友信息")
                .setPositiveButton("确定", null)
                .create()
                .show();
    }

    private void showRejectDialog(Context context) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage("对方拒绝了你的好友请求")
                .setPositiveButton("确定", null)
                .create();
        dialog.show();
    }

    private void showDeletedDialog(Context context, ContactNotificationMessage notificationMessage) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(notificationMessage.getMessage())
                .setPositiveButton("确定", null)
                .create()
                .show();

        Intent updateIntent = new Intent("contact_list_update_action");
        context.sendBroadcast(updateIntent);
    }


    /**
     * 显示请求好友消息
     */
    private void showAddRequestDialog(Context context, final ContactNotificationMessage notificationMessage) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (UserUtil.getFriendDao(context).isFriend(notificationMessage.getSourceUserId())) {
            builder.setMessage("你们已经是好友")
                    .setPositiveButton("确定", null)
                    .create()
                    .show();
        } else {
            builder.setTitle("请求添加好友")
                    .setMessage("验证信息：" + notificationMessage.getMessage())
                    .setPositiveButton("确认添加", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            //保存好友
                            saveFriend(notificationMessage);
                        }
                    })
                    .setNegativeButton("拒绝请求", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            //拒绝了好友请求，删除本地请求数据和会话
                            rejectFriend(notificationMessage);
                        }
                    })
                    .create()
                    .show();
        }
    }

    /**
     * 拒绝了好友的请求，通知对方被拒，同时删除本地好友请求记录
     */
    private void rejectFriend(ContactNotificationMessage notificationMessage) {
        final TextMessage textMessage = TextMessage.obtain("对方拒绝您的好友请求");

        notificationMessage.setOperation("RejectResponse");
        notificationMessage.setTargetUserId(notificationMessage.getSourceUserId());
        notificationMessage.setSourceUserId(String.valueOf(AppConfig.user.getUser().getId()));
        notificationMessage.setMessage("对方拒绝了您的好友请求");
        textMessage.setExtra(AppConfig.gson.toJson(notificationMessage));

        StringRequest userRequest = new StringRequest(Request.Method.POST,
                ServerConfig.SAVE_RELATIONSHIP_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i(TAG, "response: " + response);
                        if ("1".equals(response)) {
                            Log.i(TAG, "reject friend okay..");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Log.e(TAG, "check your internet or something else in your request");
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("operation", AppConfig.gson.toJson(textMessage));
                map.put("id", "" + AppConfig.user.getUser().getId());
                String name = AppConfig.user.getUser().getName();
                if (name == null || name.equals("")) {
                    name = AppConfig.user.getUser().getNickname();
                    if (name == null || name.equals("")) {
                        name = AppConfig.user.getUser().getCellphone();
                    }
                }
                map.put("name", name);
                map.put("icon", AppConfig.user.getUser().getHeadPic() == null ? "" : AppConfig.user.getUser().getHeadPic());
                Log.i(TAG, "MAP: " + map);
                return map;
            }
        };
        HttpUtil.getRequestQueue(context).add(userRequest);


        UserUtil.getFriendDao(context).delete(notificationMessage.getTargetUserId());
        RongIMClient.getInstance().clearMessages(Conversation.ConversationType.SYSTEM,
                notificationMessage.getTargetUserId());
    }

    /**
     * 保存好友到联系人
     */
    private void saveFriend(ContactNotificationMessage notificationMessage) {
        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.show();

        final TextMessage textMessage = TextMessage.obtain("对方同意您的好友请求");

        notificationMessage.setOperation("AcceptResponse");
        notificationMessage.setTargetUserId(notificationMessage.getSourceUserId());
        notificationMessage.setSourceUserId(String.valueOf(AppConfig.user.getUser().getId()));
        notificationMessage.setMessage("对方同意您的好友请求，现在可以聊天了");
        textMessage.setExtra(AppConfig.gson.toJson(notificationMessage));

        StringRequest userRequest = new StringRequest(Request.Method.POST,
                ServerConfig.SAVE_RELATIONSHIP_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i(TAG, "response: " + response);
                        // 出错码或非JSON的回复不是好友信息
                        Friend friend = StringParseUtil.fromJson(AppConfig.gson, response, Friend.class);
                        if (friend != null) {
                            UserUtil.getFriendDao(context).save(friend);
                            Intent updateIntent = new Intent("contact_list_update_action");
                            context.sendBroadcast(updateIntent);
                            dialog.setMessage("添加好友成功");
                        }
                        dialog.dismiss();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Log.e(TAG, "check your internet or something else in your request");
                        dialog.dismiss();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("operation", AppConfig.gson.toJson(textMessage));
                map.put("id", "" + AppConfig.user.getUser().getId());
                String name = AppConfig.user.getUser().getName();
                if (name == null || name.equals("")) {
                    name = AppConfig.user.getUser().getNickname();
                    if (name == null || name.equals("")) {
                        name = AppConfig.user.getUser().getCellphone();
                    }
                }
                map.put("name", name);
                map.put("icon", AppConfig.user.getUser().getHeadPic() == null ? "" : AppConfig.user.getUser().getHeadPic());
                Log.i(TAG, "MAP: " + map);
                return map;
            }
        };
        HttpUtil.getRequestQueue(context).add(userRequest);
    }
}
