// Stand-in for the RongCloud IM kit (io.rong.imkit.RongIM): connects through RongIMClient, keeps
// the user and group info providers and caches (also with the user info received messages carry),
// the current user, the listeners and the unread-count listener, and opens the conversation screen by intent
// (ACTION_VIEW on rong://<package>/conversation/<type>?targetId=<id>&title=<title>).
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class RongIM {
    private static final RongIM instance = new RongIM();
    private static final RongIMClientWrapper clientWrapper = new RongIMClientWrapper();
    private static UserInfoProvider userInfoProvider;
    private static boolean cacheUserInfo;
    private static GroupInfoProvider groupInfoProvider;
    private static boolean cacheGroupInfo;
    private static ConversationListBehaviorListener conversationListBehaviorListener;
    private static RongIMClient.OnReceivePushMessageListener onReceivePushMessageListener;
    private static final Map<Conversation.ConversationType, InputProvider.ExtendProvider[]> extendProviders =
            new HashMap<Conversation.ConversationType, InputProvider.ExtendProvider[]>();

    private final Map<String, UserInfo> userCache = new HashMap<String, UserInfo>();
    private final Map<String, Group> groupCache = new HashMap<String, Group>();
    private UserInfo currentUserInfo;
    private boolean messageAttachedUserInfo;
    private Runnable unreadObserver;

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public interface GroupInfoProvider {
        Group getGroupInfo(String groupId);
    }

    public interface OnReceiveUnreadCountChangedListener {
        void onMessageIncreased(int count);
    }

    public interface ConversationListBehaviorListener {
        boolean onConversationPortraitClick(Context context, Conversation.ConversationType conversationType, String targetId);

        boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType conversationType, String targetId);

        boolean onConversationLongClick(Context context, View view, UIConversation uiConversation);

        boolean onConversationClick(Context context, View view, UIConversation uiConversation);
    }

    /**
     * Keeps the application context (RongContext). Call once at start-up, before connect.
     */
    public static void init(Context context) {
        RongContext.init(context);
    }

    public static RongIM getInstance() {
        return instance;
    }

    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        RongIMClient.connect(token, callback);
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        userInfoProvider = provider;
        cacheUserInfo = isCacheUserInfo;
    }

    public static void setGroupInfoProvider(GroupInfoProvider provider, boolean isCacheGroupInfo) {
        groupInfoProvider = provider;
        cacheGroupInfo = isCacheGroupInfo;
    }

    public static void resetInputExtensionProvider(Conversation.ConversationType type,
                                                   InputProvider.ExtendProvider[] providers) {
        // The providers are only kept in this map and no conversation screen reads them, so no
        // input bar ever shows these extensions, unlike the library, which adds them to the input
        // bar of that conversation type.
        extendProviders.put(type, providers);
    }

    public static void setOnReceivePushMessageListener(RongIMClient.OnReceivePushMessageListener listener) {
        // Only stored: nothing here ever calls this listener, whereas the library invokes it when
        // a push notification arrives.
        onReceivePushMessageListener = listener;
    }

    public static void setConversationListBehaviorListener(ConversationListBehaviorListener listener) {
        conversationListBehaviorListener = listener;
    }

    public static ConversationListBehaviorListener getConversationListBehaviorListener() {
        return conversationListBehaviorListener;
    }

    /**
     * The kit first keeps the user info a received message carries, then hands the message on.
     */
    public static void setOnReceiveMessageListener(final RongIMClient.OnReceiveMessageListener listener) {
        RongIMClient.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
            @Override
            public boolean onReceived(Message message, int left) {
                if (message.getContent() != null && message.getContent().getUserInfo() != null) {
                    instance.refreshUserInfoCache(message.getContent().getUserInfo());
                }
                return listener.onReceived(message, left);
            }
        });
    }

    public RongIMClientWrapper getRongIMClient() {
        return clientWrapper;
    }

    public synchronized void refreshUserInfoCache(UserInfo userInfo) {
        userCache.put(userInfo.getUserId(), userInfo);
    }

    public synchronized void refreshGroupInfoCache(Group group) {
        groupCache.put(group.getId(), group);
    }

    /**
     * From the cache, else from the provider (cached when the provider was set with caching on).
     */
    public UserInfo getUserInfo(String userId) {
        synchronized (this) {
            if (userCache.containsKey(userId)) {
                return userCache.get(userId);
            }
        }
        UserInfo info = userInfoProvider == null ? null : userInfoProvider.getUserInfo(userId);
        if (info != null && cacheUserInfo) {
            refreshUserInfoCache(info);
        }
        return info;
    }

    public Group getGroupInfo(String groupId) {
        synchronized (this) {
            if (groupCache.containsKey(groupId)) {
                return groupCache.get(groupId);
            }
        }
        Group group = groupInfoProvider == null ? null : groupInfoProvider.getGroupInfo(groupId);
        if (group != null && cacheGroupInfo) {
            refreshGroupInfoCache(group);
        }
        return group;
    }

    public synchronized void setCurrentUserInfo(UserInfo userInfo) {
        currentUserInfo = userInfo;
        userCache.put(userInfo.getUserId(), userInfo);
    }

    public synchronized UserInfo getCurrentUserInfo() {
        return currentUserInfo;
    }

    public void setMessageAttachedUserInfo(boolean attached) {
        messageAttachedUserInfo = attached;
    }

    public boolean getMessageAttachedUserInfo() {
        return messageAttachedUserInfo;
    }

    /**
     * Reports the unread total of the given types now and again on every change.
     */
    public void setOnReceiveUnreadCountChangedListener(final OnReceiveUnreadCountChangedListener listener,
                                                       final Conversation.ConversationType... types) {
        final RongIMClient client = RongIMClient.getInstance();
        if (unreadObserver != null) {
            client.removeObserver(unreadObserver);
        }
        unreadObserver = new Runnable() {
            private int last = -1;

            @Override
            public void run() {
                int count = client.getTotalUnreadCount(types);
                if (count != last) {
                    last = count;
                    listener.onMessageIncreased(count);
                }
            }
        };
        client.addObserver(unreadObserver);
        unreadObserver.run();
    }

    public void startPrivateChat(Context context, String targetUserId, String title) {
        startConversation(context, Conversation.ConversationType.PRIVATE, targetUserId, title);
    }

    public void startGroupChat(Context context, String targetGroupId, String title) {
        startConversation(context, Conversation.ConversationType.GROUP, targetGroupId, title);
    }

    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        Uri uri = new Uri.Builder().scheme("rong").authority(context.getPackageName())
                .appendPath("conversation").appendPath(type.name().toLowerCase(Locale.US))
                .appendQueryParameter("targetId", targetId)
                .appendQueryParameter("title", title == null ? "" : title)
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
