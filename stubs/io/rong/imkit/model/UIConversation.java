// Stand-in for the RongCloud IM kit's io.rong.imkit.model.UIConversation: a row of the
// conversation list, giving its type and its latest message's content.
package io.rong.imkit.model;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

public class UIConversation {
    private Conversation conversation;

    public UIConversation(Conversation conversation) {
        this.conversation = conversation;
    }

    public Conversation.ConversationType getConversationType() {
        return conversation.getConversationType();
    }

    public MessageContent getMessageContent() {
        Message latest = conversation.getLatestMessage();
        return latest == null ? null : latest.getContent();
    }
}
