/*
 * Connects the Rong Cloud IM client for the user held in AppConfig.user. After a successful
 * connection it configures the SDK in this order: image and camera input extensions for private
 * chats, message and conversation listeners, the current user's info, and a group info provider
 * built from the user's created and joined groups. rongYunInfo separately fetches contact details
 * from the server and installs them as the user info provider. All of these methods are static and
 * read the user from AppConfig, so a user must be loaded before connect is called. init keeps one
 * instance holding a Context, which these static methods do not read.
 */
package com.android.android_superscholar.util;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.android.android_superscholar.config.ServerConfig;
import com.android.android_superscholar.z_news.bean.RongYunUserInfo;
import com.android.android_superscholar.config.AppConfig;
import com.android.android_superscholar.listener.MyConversationListBehaviorListener;
import com.android.android_superscholar.listener.MyReceiveMessageListener;
import com.android.android_superscholar.listener.MyReceiveUnreadCountChangedListener;
import com.android.android_superscholar.z_news.bean.Groups;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.reflect.TypeToken;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.CameraInputProvider;
import io.rong.imkit.widget.provider.ImageInputProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;
import io.rong.notification.PushNotificationMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description of this class:
 * 自定义融云的一些必要设置，及监听器
 *
 * 1、融云连接
 * RongIM.connect() 的onSuccess()方法中，完成以下操作：
 * 在该方法中设置单聊的扩展功能，相册和拍照，需要传入的参数是InputProvider类，该类为融云SDK中提供
 * 设置融云消息等监听器
 * 提供用户信息
 * 提供群组信息，需要在设置好用户信息之后调用……
 *
 */

public class RongCloudEventUtil {

    private Context context;
    /**
     * Set once by init. Later init calls with another Context keep the first instance.
     */
    private static RongCloudEventUtil rongCloudEventUtil;
    private static final String TAG = "RongUtil";
    //初始化该工具类
    public static void init(Context context){
        if (rongCloudEventUtil == null){
            // The second null check inside the lock stops two threads that both passed the first
            // check from each creating an instance.
            synchronized (RongCloudEventUtil.class){
                if (rongCloudEventUtil == null){
                    rongCloudEventUtil = new RongCloudEventUtil(context);
                }
            }
        }
    }

    public RongCloudEventUtil(Context context){
        this.context = context;
    }

    //连接融云，token 为空时不连接
    public static void connect(){
        Log.i(TAG, "start to regist ListBehaviorListener....");
        String rongyun = AppConfig.user.getUser().getRongYunToken();
        Log.i("aa", "token present: " + (rongyun != null && !"".equals(rongyun)));
        // With a null or empty token no connection is attempted, and none of the setup done in
        // onSuccess runs.
        if (rongyun != null && !"".equals(rongyun)){
            //连接融云
            RongIM.connect(AppConfig.user.getUser().getRongYunToken(), new RongIMClient.ConnectCallback() {
                @Override
                public void onSuccess(String userid){
                    // The setup steps run only when the SDK instance exists.
                    if (RongIM.getInstance()!=null){
                        setConnectedListener();
                        initListener();
                        provider();
                    }
                    Log.d("aa", "userid:"+userid);
                }
                @Override
                public void onError(RongIMClient.ErrorCode errorCode){
                    Log.d("aa", "连接失败:"+errorCode);
                }
                @Override
                public void onTokenIncorrect(){
                    Log.d("aa", "连接错误码:");
                }
            });
        }
    }

    /**
     * 完成对融云的扩展功能的设置；
     * 这里只设置了一个拍照和相册会话框
     */
    public static void setConnectedListener() {
        InputProvider.ExtendProvider[] singleProvider = {
                new ImageInputProvider(RongContext.getInstance()),//自带的图片
                new CameraInputProvider(RongContext.getInstance()),//自带的相机
        };
        // Replaces the default extensions for private conversations, so only the image and camera
        // providers appear there. Other conversation types are not changed.
        RongIM.resetInputExtensionProvider(Conversation.ConversationType.PRIVATE, singleProvider);
    }

    /**
     * 各种回话会话的在融云中的监听器
     */
    public static void initListener(){
        // Unread-count changes are reported only for private and system conversations.
        Conversation.ConversationType[] conversationTypes = { Conversation.ConversationType.PRIVATE,
                                                                Conversation.ConversationType.SYSTEM };
        RongIM.getInstance().setOnReceiveUnreadCountChangedListener(new MyReceiveUnreadCountChangedListener(),
                conversationTypes);
        RongIM.setOnReceivePushMessageListener(new RongIMClient.OnReceivePushMessageListener() {
            /**
             * 收到融云推送的 Push 消息后，回调该方法
             *
             * @param pushNotificationMessage PushNotificationMessage.
             * @return 是否处理消息，如果返回 true 则不会走融云 push 逻辑，返回 false, 则走融云 push 通知逻辑（通知栏上弹出通知）。
             */
            @Override
            public boolean onReceivePushMessage(PushNotificationMessage pushNotificationMessage) {
                // Returning true consumes every push message, so the SDK shows no notification-bar
                // entry for them.
                return true;
            }
        });
        RongIM.setConversationListBehaviorListener(new MyConversationListBehaviorListener());
        RongIM.setOnReceiveMessageListener(new MyReceiveMessageListener());
    }

    /**
     * 标记当前用户信息及群组信息
     */
    public static void provider(){
        // The "" + prefix turns the id into a string. A null nickname or head picture becomes the
        // text "null" rather than null.
        final UserInfo myInfo = new UserInfo("" + AppConfig.user.getUser().getId(),
                                                "" + AppConfig.user.getUser().getNickname(),
                                                Uri.parse("" + AppConfig.user.getUser().getHeadPic()));
        RongIM.getInstance().setCurrentUserInfo(myInfo);
        // Outgoing messages carry the current user's info, so receivers can show the sender's name
        // and picture.
        RongIM.getInstance().setMessageAttachedUserInfo(true);
        final Map<String, Group> mp = new HashMap<>();
        // Keyed by the group id as a string. Joined groups are added second, so a group id present
        // in both lists keeps the joined-list entry.
        for (Groups group: AppConfig.user.getCreatedGroups()){
            mp.put("" + group.getId(), new Group("" + group.getId(),
                    group.getName(),
                    Uri.parse("" + group.getGroupPic())));
        }
        for (Groups group: AppConfig.user.getJoinedGroups()){
            mp.put("" + group.getId(), new Group("" + group.getId(),
                    group.getName(),
                    Uri.parse("" + group.getGroupPic())));
        }
        Log.i(TAG, "MP:" + mp.size());
        // Lookups are answered from the map built in this call, so groups created or joined later
        // are missing until provider runs again. Unknown ids return null. The true flag asks the
        // SDK to cache the returned group info.
        RongIM.setGroupInfoProvider(new RongIM.GroupInfoProvider() {
            @Override
            public Group getGroupInfo(String groupId) {
                return mp.get(groupId);
            }
        },  true);
    }

    /**
     * 好友及陌生人的信息，在融云中进行存储
     * @param context
     */
    public static void rongYunInfo(Context context){
        StringRequest request = new StringRequest(Request.Method.POST, ServerConfig.QUERY_RONG_USERINFO_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The body "500" marks a server failure and leaves the provider as it was. Any
                // other body is parsed as a JSON list of RongYunUserInfo.
                if (!response.equals("500")) {
                    List<RongYunUserInfo> list = AppConfig.gson.fromJson(response, new TypeToken<List<RongYunUserInfo>>() {
                    }.getType());
                    final Map<String,UserInfo> mp = new HashMap<>();
                    for (RongYunUserInfo info : list) {
                        // Each contact is keyed by its id string, for example id 42 is stored
                        // under "42", matching the ids the SDK asks for.
                        mp.put("" + info.getId(), new UserInfo("" + info.getId(), info.getName(), Uri.parse("" + info.getIcon())));
                    }
                    // Replaces any earlier user info provider. Ids missing from the response
                    // return null.
                    RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
                        @Override
                        public UserInfo getUserInfo(String userId) {
                            return mp.get(userId);
                        }
                    }, true);
                }
            }
        }, new Response.ErrorListener() {
            // Network errors are ignored, so no user info provider is set by this call.
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                // The server receives the current user's id in the form field "userId".
                map.put("userId", "" + AppConfig.user.getUser().getId());
                return map;
            }
        };
        RequestQueue queue = Volley.newRequestQueue(context);
        queue.add(request);
    }

}
