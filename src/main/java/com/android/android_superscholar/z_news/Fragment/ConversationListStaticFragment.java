package com.android.android_superscholar.z_news.Fragment;

import android.content.Context;
import android.net.Uri;

import io.rong.imkit.fragment.ConversationListFragment;

/**
 * 对话列表：MessageFragment的第一页，即融云的会话列表，显示单聊、群聊和系统消息（好友请求）。
 * The list is not aggregated ("false"); a tap is handled by the IM kit and
 * MyConversationListBehaviorListener.
 */
public class ConversationListStaticFragment extends ConversationListFragment {

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        setUri(Uri.parse("rong://" + context.getPackageName()).buildUpon()
                .appendPath("conversationlist")
                .appendQueryParameter("private", "false")
                .appendQueryParameter("group", "false")
                .appendQueryParameter("system", "false")
                .build());
    }
}
