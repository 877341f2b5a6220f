// Stand-in for the RongCloud IM kit's conversation screen (io.rong.imkit.fragment.ConversationFragment):
// a support Fragment built in code with the conversation's messages in a ListView and a text box
// with a send button. The conversation comes from setUri, else from the host activity's intent
// data: rong://<package>/conversation/<private|group|system>?targetId=<id>.
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.Locale;

public class ConversationFragment extends Fragment {
    private Uri uri;
    private Conversation.ConversationType type;
    private String targetId;
    private ArrayAdapter<String> adapter;
    private ListView listView;
    private EditText input;

    private final Runnable refresher = new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    };

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Uri data = uri != null ? uri : getActivity().getIntent().getData();
        if (data != null && data.getLastPathSegment() != null) {
            type = Conversation.ConversationType.valueOf(data.getLastPathSegment().toUpperCase(Locale.US));
            targetId = data.getQueryParameter("targetId");
        }

        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        listView = new ListView(getActivity());
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        // The screen has only a plain text box and a send button; the library's conversation
        // screen also offers voice, emoji and the extensions set through
        // RongIM.resetInputExtensionProvider, none of which appear here.
        LinearLayout bar = new LinearLayout(getActivity());
        bar.setOrientation(LinearLayout.HORIZONTAL);
        input = new EditText(getActivity());
        bar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(getActivity());
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        bar.addView(send, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    private void send() {
        String text = input.getText().toString();
        if (type == null || targetId == null || text.trim().length() == 0) {
            return;
        }
        TextMessage message = TextMessage.obtain(text);
        if (RongIM.getInstance().getMessageAttachedUserInfo()) {
            message.setUserInfo(RongIM.getInstance().getCurrentUserInfo());
        }
        RongIMClient.getInstance().sendMessage(type, targetId, message, new RongIMClient.ResultCallback<Message>() {
            @Override
            public void onSuccess(Message message) {
                input.setText("");
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Toast.makeText(getActivity(), "发送失败：" + errorCode, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows the messages as "sender: text" and marks them read while the screen is open.
     */
    private void refresh() {
        if (type == null || targetId == null) {
            return;
        }
        RongIMClient.getInstance().clearMessagesUnreadStatus(type, targetId);
        adapter.clear();
        for (Message message : RongIMClient.getInstance().getMessages(type, targetId)) {
            UserInfo sender = RongIM.getInstance().getUserInfo(message.getSenderUserId());
            String name = sender != null && sender.getName() != null ? sender.getName() : message.getSenderUserId();
            String text = message.getContent() instanceof TextMessage
                    ? ((TextMessage) message.getContent()).getContent() : message.getObjectName();
            adapter.add(name + ": " + text);
        }
        adapter.notifyDataSetChanged();
        listView.setSelection(adapter.getCount() - 1);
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
