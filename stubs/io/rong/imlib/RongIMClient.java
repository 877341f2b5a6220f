// Stand-in for the RongCloud IM client library (io.rong.imlib.RongIMClient). It keeps the
// connected user, the conversations with their messages and unread counts, the notification
// settings and the blacklist in memory on this device, and reaches the IM service through the
// relay of the stand-in server (server.ImRelay, at the app's server address ServerConfig.SERVER_BASE):
// connect opens a session there, sent messages are posted to it, and a background thread polls it
// for the messages sent to this user and for a second connection of the same user, which ends this
// one with KICKED_OFFLINE_BY_OTHER_CLIENT.
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.android_superscholar.config.ServerConfig;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.CommandNotificationMessage;
import io.rong.message.TextMessage;
import io.rong.notification.PushNotificationMessage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RongIMClient {
    private static final String TAG = "RongIMClient";
    private static final RongIMClient instance = new RongIMClient();
    private static ConnectionStatusListener connectionStatusListener;
    private static OnReceiveMessageListener onReceiveMessageListener;
    private static Handler mainHandler;
    private static final String RELAY = ServerConfig.SERVER_SERVLET_NAME;
    private static final long POLL_MILLIS = 200;
    private static final ExecutorService network = Executors.newSingleThreadExecutor();
    private static final Gson gson = new Gson();

    private String currentUserId;
    private String session;
    private int nextMessageId = 1;
    /**
     * Conversations, messages, notification settings and the blacklist live only in these fields,
     * so they are gone when the process ends, unlike the library, which keeps message history in a
     * local database across restarts.
     */
    private final Map<String, Conversation> conversations = new LinkedHashMap<String, Conversation>();
    private final Map<String, Conversation.ConversationNotificationStatus> notificationStatus =
            new HashMap<String, Conversation.ConversationNotificationStatus>();
    private final Set<String> blacklist = new HashSet<String>();
    private final List<Runnable> observers = new ArrayList<Runnable>();

    /**
     * Only NOT_CONNECTED exists here; the library's ErrorCode has many more values, so code that
     * names any other of them won't compile against this stub.
     */
    public enum ErrorCode {
        NOT_CONNECTED
    }

    public enum BlacklistStatus {
        IN_BLACK_LIST, NOT_IN_BLACK_LIST
    }

    public static abstract class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public static abstract class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public static abstract class ConnectCallback {
        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);

        public abstract void onTokenIncorrect();
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    public interface OnReceivePushMessageListener {
        boolean onReceivePushMessage(PushNotificationMessage pushNotificationMessage);
    }

    public interface ConnectionStatusListener {
        /**
         * Three states only; the library also reports states such as connecting and network
         * unavailable.
         */
        enum ConnectionStatus {
            CONNECTED, DISCONNECTED, KICKED_OFFLINE_BY_OTHER_CLIENT
        }

        void onChanged(ConnectionStatus connectionStatus);
    }

    public static RongIMClient getInstance() {
        return instance;
    }

    /**
     * Opens a session on the relay, which resolves the token to its user. A different user than
     * the last one starts with empty conversations. The callback runs on the main thread.
     */
    public static void connect(final String token, final ConnectCallback callback) {
        network.execute(new Runnable() {
            @Override
            public void run() {
                final String reply;
                try {
                    reply = post("ImConnect", "token", token == null ? "" : token);
                } catch (IOException e) {
                    Log.e(TAG, "relay not reached: " + e);
                    runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(ErrorCode.NOT_CONNECTED);
                        }
                    });
                    return;
                }
                if (reply.length() == 0) {
                    runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            callback.onTokenIncorrect();
                        }
                    });
                    return;
                }
                final String userId = reply.split(":", 2)[0];
                synchronized (instance) {
                    // Switching user, like logout, wipes the stored conversations here; the
                    // library keeps each user's history apart and has it again when that user
                    // connects next.
                    if (instance.currentUserId != null && !instance.currentUserId.equals(userId)) {
                        instance.clearAll();
                    }
                    instance.currentUserId = userId;
                    instance.session = reply;
                }
                instance.startPolling(reply);
                Log.i(TAG, "connected as " + userId);
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        instance.setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
                        callback.onSuccess(userId);
                    }
                });
            }
        });
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        connectionStatusListener = listener;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        onReceiveMessageListener = listener;
    }

    public synchronized String getCurrentUserId() {
        return currentUserId;
    }

    /**
     * Disconnects and forgets this user's conversations, and the screens watching them (the app
     * closes them after a logout).
     */
    public void logout() {
        synchronized (this) {
            currentUserId = null;
            session = null;
            clearAll();
        }
        setStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
        changed();
        synchronized (this) {
            observers.clear();
        }
    }

    private void clearAll() {
        conversations.clear();
        notificationStatus.clear();
        blacklist.clear();
    }

    private void setStatus(ConnectionStatusListener.ConnectionStatus status) {
        if (connectionStatusListener != null) {
            connectionStatusListener.onChanged(status);
        }
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type + "/" + targetId;
    }

    private Conversation obtainConversation(Conversation.ConversationType type, String targetId) {
        Conversation conversation = conversations.get(key(type, targetId));
        if (conversation == null) {
            conversation = new Conversation(type, targetId);
            conversations.put(key(type, targetId), conversation);
        }
        return conversation;
    }

    /**
     * Stores a message the current user sends and posts it to the relay.
     */
    public void sendMessage(final Conversation.ConversationType type, final String targetId, final MessageContent content,
                            ResultCallback<Message> callback) {
        Message message;
        final String from;
        synchronized (this) {
            from = session;
            if (currentUserId == null) {
                message = null;
            } else {
                message = new Message(nextMessageId++, type, targetId, currentUserId, content,
                        System.currentTimeMillis());
                obtainConversation(type, targetId).getMessages().add(message);
            }
        }
        if (message == null) {
            callback.onError(ErrorCode.NOT_CONNECTED);
            return;
        }
        network.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    post("ImSend", "session", String.valueOf(from), "type", type.name(), "targetId", targetId,
                            "objectName", content.getObjectName(), "content", gson.toJson(content));
                } catch (IOException e) {
                    Log.e(TAG, "message not relayed: " + e);
                }
            }
        });
        // The callback runs at once on the calling thread and reports success even when the relay
        // post later fails and is only logged; the library reports onError when a message could
        // not be sent.
        changed();
        callback.onSuccess(message);
    }

    /**
     * Polls the relay until this session ends: hands each message to receiveMessage on the main
     * thread and reports KICKED_OFFLINE_BY_OTHER_CLIENT when another connection took over.
     */
    private void startPolling(final String mySession) {
        Thread poller = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    String reply;
                    try {
                        Thread.sleep(POLL_MILLIS);
                        synchronized (RongIMClient.this) {
                            if (!mySession.equals(session)) {
                                return;
                            }
                        }
                        reply = post("ImPoll", "session", mySession);
                    } catch (Exception e) {
                        Log.e(TAG, "relay polling ended: " + e);
                        return;
                    }
                    if (reply.length() == 0) {
                        return;
                    }
                    final boolean kicked = "kicked".equals(reply);
                    final JsonElement answer = kicked ? null : JsonParser.parseString(reply);
                    runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            synchronized (RongIMClient.this) {
                                if (!mySession.equals(session)) {
                                    return;
                                }
                                if (kicked) {
                                    session = null;
                                }
                            }
                            if (kicked) {
                                setStatus(ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
                                return;
                            }
                            for (JsonElement element : answer.getAsJsonArray()) {
                                JsonObject relayed = element.getAsJsonObject();
                                String objectName = relayed.get("objectName").getAsString();
                                MessageContent content = gson.fromJson(relayed.get("content"),
                                        "RC:CmdNtf".equals(objectName) ? CommandNotificationMessage.class : TextMessage.class);
                                receiveMessage(Conversation.ConversationType.valueOf(relayed.get("type").getAsString()),
                                        relayed.get("targetId").getAsString(), relayed.get("senderUserId").getAsString(), content);
                            }
                        }
                    });
                    if (kicked) {
                        return;
                    }
                }
            }
        }, "im-relay");
        poller.setDaemon(true);
        poller.start();
    }

    // form post to a relay servlet; its reply text
    private static String post(String servlet, String... keysAndValues) throws IOException {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=')
                    .append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(RELAY + servlet).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        OutputStream out = connection.getOutputStream();
        out.write(form.toString().getBytes("UTF-8"));
        out.close();
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toString("UTF-8");
    }

    /**
     * Stores a message that arrived for the current user, counts it unread and hands it to the
     * receive listener. Private messages from blacklisted users are dropped; command messages are
     * only handed to the listener.
     */
    private Message receiveMessage(Conversation.ConversationType type, String targetId, String senderUserId,
                                  MessageContent content) {
        Message message;
        boolean stored = !(content instanceof CommandNotificationMessage);
        synchronized (this) {
            if (type == Conversation.ConversationType.PRIVATE && blacklist.contains(senderUserId)) {
                return null;
            }
            message = new Message(nextMessageId++, type, targetId, senderUserId, content,
                    System.currentTimeMillis());
            if (stored) {
                Conversation conversation = obtainConversation(type, targetId);
                conversation.getMessages().add(message);
                conversation.setUnreadMessageCount(conversation.getUnreadMessageCount() + 1);
            }
        }
        if (onReceiveMessageListener != null) {
            // left is always 0 here; the library passes how many messages of the current batch are
            // still to come.
            onReceiveMessageListener.onReceived(message, 0);
        }
        if (stored) {
            changed();
        }
        return message;
    }

    /**
     * Conversations of the given types (all types when none is given), latest message first.
     */
    public synchronized List<Conversation> getConversationList(Conversation.ConversationType... types) {
        List<Conversation> list = new ArrayList<Conversation>();
        for (Conversation conversation : conversations.values()) {
            if (conversation.getLatestMessage() != null && hasType(types, conversation.getConversationType())) {
                list.add(conversation);
            }
        }
        // Ordered by latest message time only; the library also puts conversations set on top
        // first.
        Collections.sort(list, new Comparator<Conversation>() {
            @Override
            public int compare(Conversation a, Conversation b) {
                long ta = a.getLatestMessage().getSentTime();
                long tb = b.getLatestMessage().getSentTime();
                return ta < tb ? 1 : (ta > tb ? -1 : 0);
            }
        });
        return list;
    }

    private static boolean hasType(Conversation.ConversationType[] types, Conversation.ConversationType type) {
        if (types == null || types.length == 0) {
            return true;
        }
        for (Conversation.ConversationType t : types) {
            if (t == type) {
                return true;
            }
        }
        return false;
    }

    /**
     * A copy of the conversation's messages, oldest first.
     */
    public synchronized List<Message> getMessages(Conversation.ConversationType type, String targetId) {
        Conversation conversation = conversations.get(key(type, targetId));
        return conversation == null ? new ArrayList<Message>() : new ArrayList<Message>(conversation.getMessages());
    }

    public synchronized int getTotalUnreadCount(Conversation.ConversationType... types) {
        int count = 0;
        for (Conversation conversation : conversations.values()) {
            if (hasType(types, conversation.getConversationType())) {
                count += conversation.getUnreadMessageCount();
            }
        }
        return count;
    }

    public boolean clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId) {
        boolean had;
        synchronized (this) {
            Conversation conversation = conversations.get(key(type, targetId));
            had = conversation != null && conversation.getUnreadMessageCount() > 0;
            if (had) {
                conversation.setUnreadMessageCount(0);
            }
        }
        if (had) {
            changed();
        }
        return true;
    }

    /**
     * Deletes every message of the conversation; returns whether there were any.
     */
    public boolean clearMessages(Conversation.ConversationType type, String targetId) {
        boolean had;
        synchronized (this) {
            Conversation conversation = conversations.get(key(type, targetId));
            had = conversation != null && !conversation.getMessages().isEmpty();
            if (conversation != null) {
                conversation.getMessages().clear();
                conversation.setUnreadMessageCount(0);
            }
        }
        if (had) {
            changed();
        }
        return had;
    }

    public void clearMessages(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        callback.onSuccess(clearMessages(type, targetId));
    }

    public void deleteMessages(int[] messageIds, ResultCallback<Boolean> callback) {
        boolean deleted = false;
        synchronized (this) {
            for (Conversation conversation : conversations.values()) {
                for (Iterator<Message> it = conversation.getMessages().iterator(); it.hasNext(); ) {
                    Message message = it.next();
                    for (int id : messageIds) {
                        if (message.getMessageId() == id) {
                            it.remove();
                            deleted = true;
                            if (conversation.getUnreadMessageCount() > 0) {
                                conversation.setUnreadMessageCount(conversation.getUnreadMessageCount() - 1);
                            }
                        }
                    }
                }
            }
        }
        if (deleted) {
            changed();
        }
        callback.onSuccess(deleted);
    }

    public void removeConversation(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        boolean removed;
        synchronized (this) {
            removed = conversations.remove(key(type, targetId)) != null;
        }
        if (removed) {
            changed();
        }
        callback.onSuccess(removed);
    }

    public void getConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        Conversation.ConversationNotificationStatus status;
        synchronized (this) {
            status = notificationStatus.get(key(type, targetId));
        }
        callback.onSuccess(status == null ? Conversation.ConversationNotificationStatus.NOTIFY : status);
    }

    public void setConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  Conversation.ConversationNotificationStatus status,
                                                  ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        synchronized (this) {
            // The setting is only stored and read back, since nothing here shows notifications;
            // the library stops notifying for a muted conversation.
            notificationStatus.put(key(type, targetId), status);
        }
        callback.onSuccess(status);
    }

    public void getBlacklistStatus(String userId, ResultCallback<BlacklistStatus> callback) {
        boolean in;
        synchronized (this) {
            in = blacklist.contains(userId);
        }
        callback.onSuccess(in ? BlacklistStatus.IN_BLACK_LIST : BlacklistStatus.NOT_IN_BLACK_LIST);
    }

    public void addToBlacklist(String userId, OperationCallback callback) {
        synchronized (this) {
            // The blacklist is kept on this device only and is cleared at logout or a user switch;
            // the library keeps it on the IM server, which then blocks that user's messages on
            // every device. Here only incoming private messages are filtered, in receiveMessage.
            blacklist.add(userId);
        }
        callback.onSuccess();
    }

    public void removeFromBlacklist(String userId, OperationCallback callback) {
        synchronized (this) {
            blacklist.remove(userId);
        }
        callback.onSuccess();
    }

    /**
     * Observers run on the main thread after every change of the stored conversations.
     */
    public synchronized void addObserver(Runnable observer) {
        observers.add(observer);
    }

    public synchronized void removeObserver(Runnable observer) {
        observers.remove(observer);
    }

    private void changed() {
        final List<Runnable> list;
        synchronized (this) {
            list = new ArrayList<Runnable>(observers);
        }
        for (Runnable observer : list) {
            runOnMain(observer);
        }
    }

    private static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            synchronized (RongIMClient.class) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
            mainHandler.post(runnable);
        }
    }
}
