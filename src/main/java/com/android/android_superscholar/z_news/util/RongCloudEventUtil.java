/*
 * Connects the app to the RongCloud chat service with the logged-in user's token and, once
 * connected, sets up chat input options, event listeners and the current user's profile. connect
 * reads the token from AppConfig.user and makes no attempt when it is null or empty. On success,
 * the callback runs setConnectedListener, initListener and setCurrentUserInfo in that order, and
 * only when RongIM.getInstance() is non-null. initListener and setCurrentUserInfo call methods on
 * RongIM.getInstance() without their own null check, so they depend on that check in onSuccess.
 * init keeps one shared instance and stores the context in a static field.
 */
package com.android.android_superscholar.z_news.util;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.android.android_superscholar.config.AppConfig;
import com.android.android_superscholar.listener.MyConnectionStatusListener;
import com.android.android_superscholar.z_news.listener.MyConversationListBehaviorListener;
import com.android.android_superscholar.z_news.listener.MyReceiveMessageListener;
import com.android.android_superscholar.z_news.listener.MyReceiveUnreadCountChangedListener;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.RongIMClientWrapper;
import io.rong.imkit.widget.provider.CameraInputProvider;
import io.rong.imkit.widget.provider.ImageInputProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;
import io.rong.notification.PushNotificationMessage;

public class RongCloudEventUtil {
    private static final String TAG = "RongUtil";
    private static RongCloudEventUtil rongCloudEventUtil;
    private static Context context;
    /**
     * Creates the instance at most once. The first null test avoids locking after the first call.
     * The second test, inside the lock, stops two threads that both passed the first test from
     * each creating an instance. Only the first call's context is kept.
     */
    public static void init(Context context) {
        if (rongCloudEventUtil == null) {
            synchronized (RongCloudEventUtil.class) {
                if (rongCloudEventUtil == null)
                    rongCloudEventUtil = new RongCloudEventUtil(context);
            }
        }
    }
    /**
     * The constructor is public and writes the shared static context, so building an instance
     * directly also replaces the context that init stored.
     */
    public RongCloudEventUtil(Context context){
        RongCloudEventUtil.context = context;
    }
    /**
     * 只有在连接以后才能做一些设置操作
     */
    public static void connect(){
        // AppConfig.user must already hold a user. With no usable token, no callback runs, so none
        // of the listeners below are installed.
        String token = AppConfig.user.getUser().getRongYunToken();
        Log.i("aa","token:"+token);
        if(token!=null&&!"".equals(token)) {  //是否进行连接融云
            RongIM.connect(AppConfig.user.getUser().getRongYunToken(), new RongIMClient.ConnectCallback() {
                @Override
                public void onTokenIncorrect() {
                    Log.d("aa","连接错误码:");
                }
                @Override
                public void onSuccess(String userid) {
                    // Order of setup: input extensions and the connection status listener first,
                    // then message and count listeners, then the user info attached to messages.
                    if (RongIM.getInstance() != null) {
                        setConnectedListener();     //设置链接的监听器
                        initListener();             //添加各种监听器
                        setCurrentUserInfo();       //设置当前用户的信息
                    }
                    Log.d("aa", "userid:" + userid);
                }
                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    Log.d("aa","连接失败:"+errorCode);
                }
            });
        }
    }
  // 在连接之后在这里设置连接状态的监听器
    public static void setConnectedListener(){
        // Private conversations get only the image and camera extensions, and resetting replaces
        // whatever extension list they had before.
        InputProvider.ExtendProvider[] singleProvider= {
                new ImageInputProvider(RongContext.getInstance()),        //图片
                new CameraInputProvider(RongContext.getInstance()),       //相机
        };
        RongIM.resetInputExtensionProvider(Conversation.ConversationType.PRIVATE,singleProvider);
        Log.i(TAG, "set connection status listener....");
        RongIM.getInstance().getRongIMClient();
        RongIMClientWrapper.setConnectionStatusListener(new MyConnectionStatusListener());

    }

    //添加各种监听器  比如数量监听器、消息监听器等
    public static void initListener(){
        //监听未读消息
        Conversation.ConversationType[] conversationTypes ={
                Conversation.ConversationType.PRIVATE,
                Conversation.ConversationType.GROUP,
                Conversation.ConversationType.SYSTEM
        };
        // The unread-count listener is registered for only the private, group and system
        // conversation types in the array above.
        RongIM.getInstance().setOnReceiveUnreadCountChangedListener(new MyReceiveUnreadCountChangedListener(),conversationTypes);
        //设置推送消息的监听器
        RongIM.setOnReceivePushMessageListener(new RongIMClient.OnReceivePushMessageListener() {
            @Override
            public boolean onReceivePushMessage(PushNotificationMessage pushNotificationMessage) {
                // Returns true for every push message without looking at its content.
                return true;
            }
        });
        //会话列表监听器
        RongIM.setConversationListBehaviorListener(new MyConversationListBehaviorListener());
        //最后  接收消息的监听器
        RongIM.setOnReceiveMessageListener(new MyReceiveMessageListener());
    }
    //设置当前用户的信息
    public static void setCurrentUserInfo(){
        // Concatenating with an empty string turns the numeric id and the nickname into strings.
        // The head picture path is passed through Uri.parse.
        UserInfo user = new UserInfo(""+ AppConfig.user.getUser().getId(),
                ""+AppConfig.user.getUser().getNickname(),
                Uri.parse(AppConfig.user.getUser().getHeadPic()));
        RongIM.getInstance().setCurrentUserInfo(user);
        // With this on, the user info set just above is attached to outgoing messages.
        RongIM.getInstance().setMessageAttachedUserInfo(true);
    }
}
