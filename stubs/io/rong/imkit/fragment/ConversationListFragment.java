// Stand-in for the RongCloud IM kit's conversation list (io.rong.imkit.fragment.ConversationListFragment):
// a support Fragment built in code listing the stored conversations, latest first, as
// "name (unread): last message". A tap goes to RongIM's ConversationListBehaviorListener and,
// unless it handles it, opens the conversation screen. setUri may limit the list to the types
// named as query parameters of rong://<package>/conversationlist?private=..&group=..&system=..
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ConversationListFragment extends Fragment {
    private Conversation.ConversationType[] types = new Conversation.ConversationType[0];
    private final List<Conversation> conversations = new ArrayList<Conversation>();
    private ArrayAdapter<String> adapter;

    private final Runnable refresher = new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    };

    public void setUri(Uri uri) {
        List<Conversation.ConversationType> list = new ArrayList<Conversation.ConversationType>();
        for (Conversation.ConversationType type : Conversation.ConversationType.values()) {
            // Only the presence of a type's parameter counts and its value is ignored, so
            // conversations of a type given as true are still listed one by one, unlike the
            // library, where true folds that type into one aggregated row.
            if (uri.getQueryParameter(type.name().toLowerCase(Locale.US)) != null) {
                list.add(type);
            }
        }
        types = list.toArray(new Conversation.ConversationType[list.size()]);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Conversation conversation = conversations.get(position);
                RongIM.ConversationListBehaviorListener listener = RongIM.getConversationListBehaviorListener();
                if (listener == null || !listener.onConversationClick(getActivity(), view, new UIConversation(conversation))) {
                    RongIM.getInstance().startConversation(getActivity(), conversation.getConversationType(),
                            conversation.getTargetId(), titleOf(conversation));
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                RongIM.ConversationListBehaviorListener listener = RongIM.getConversationListBehaviorListener();
                // Without a listener that handles it, a long press does nothing here, while the
                // library then offers its own menu for the conversation.
                return listener != null
                        && listener.onConversationLongClick(getActivity(), view, new UIConversation(conversations.get(position)));
            }
        });
        return listView;
    }

    private String titleOf(Conversation conversation) {
        String id = conversation.getTargetId();
        if (conversation.getConversationType() == Conversation.ConversationType.GROUP) {
            Group group = RongIM.getInstance().getGroupInfo(id);
            return group != null && group.getName() != null ? group.getName() : id;
        }
        if (conversation.getConversationType() == Conversation.ConversationType.SYSTEM) {
            return "系统消息";
        }
        UserInfo user = RongIM.getInstance().getUserInfo(id);
        return user != null && user.getName() != null ? user.getName() : id;
    }

    private void refresh() {
        conversations.clear();
        conversations.addAll(RongIMClient.getInstance().getConversationList(types));
        adapter.clear();
        for (Conversation conversation : conversations) {
            Message latest = conversation.getLatestMessage();
            String text = latest.getContent() instanceof TextMessage
                    ? ((TextMessage) latest.getContent()).getContent() : latest.getObjectName();
            int unread = conversation.getUnreadMessageCount();
            adapter.add(titleOf(conversation) + (unread > 0 ? " (" + unread + ")" : "") + ": " + text);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        RongIMClient.getInstance().addObserver(refresher);
        refresh();
    }

    @Override
    public void onPause() {
        RongIMClient.getInstance().removeObserver(refresher);
        super.onPause();
    }
}
