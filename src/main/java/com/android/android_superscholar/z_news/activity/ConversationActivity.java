/*
 * Reads the conversation type and target id from the data Uri of the opening intent, shows the
 * title, and adds the IM kit's ConversationFragment into R.id.conversation. The settings action
 * routes by type. A group opens its detail screen for a result that can rename the title; any
 * other type opens the other side's settings. The activity registers itself with
 * ActivityMangerUtil on a background thread when created, and removes itself in onDestroy.
 */
package com.android.android_superscholar.z_news.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.android_superscholar.R;
import com.android.android_superscholar.base.BaseActivity;
import com.android.android_superscholar.util.ActivityMangerUtil;

import java.util.Locale;

import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.model.Conversation;

/**
 * 会话界面：融云的会话页面（ConversationFragment）的宿主。The IM kit opens it by intent with the
 * data rong://<package>/conversation/<private|group|system>?targetId=<id>&title=<title>; the
 * fragment reads the same data. "设置" opens the group detail (result 2 brings the new group name)
 * or the private-chat settings.
 */
public class ConversationActivity extends BaseActivity implements View.OnClickListener {
    private TextView back, title, setting;
    private Conversation.ConversationType type;
    private String targetId;
    private final int RC_GROUP_DETAIL = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getData();
        // Locale.US makes the upper-casing independent of the device language, so "private" always
        // becomes PRIVATE. If the segment names no ConversationType, valueOf throws
        // IllegalArgumentException.
        type = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.US));
        targetId = uri.getQueryParameter("targetId");

        setContentView(R.layout.activity_conversation);
        back = (TextView) findViewById(R.id.t_back);
        title = (TextView) findViewById(R.id.t_title);
        title.setText(uri.getQueryParameter("title"));
        setting = (TextView) findViewById(R.id.t_title_right);

        back.setOnClickListener(this);
        // 系统消息没有设置页
        if (type == Conversation.ConversationType.SYSTEM) {
            setting.setVisibility(View.GONE);
        } else {
            setting.setOnClickListener(this);
        }
        // After recreation the fragment manager restores the earlier fragment, so adding one only
        // on a fresh start avoids two stacked conversation fragments.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.conversation, new ConversationFragment()).commit();
        }
        addActivity();
    }

    public void addActivity(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                ActivityMangerUtil.addActivity(ConversationActivity.this);
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        if (v == back) {
            finish();
        } else if (v == setting) {
            if (type == Conversation.ConversationType.GROUP) {
                Intent intent = new Intent(this, GroupsDetailActivity.class);
                // targetId must be a decimal integer here; a non-numeric id throws
                // NumberFormatException.
                intent.putExtra("groupId", Integer.parseInt(targetId));
                startActivityForResult(intent, RC_GROUP_DETAIL);
            } else {
                // Reached for every type except group, since a system conversation never gets a
                // click listener on this view.
                Intent intent = new Intent(this, OtherSideSetingActivity.class);
                intent.putExtra("userId", Integer.parseInt(targetId));
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 群资料页返回时带回（可能已修改的）群名
        if (requestCode == RC_GROUP_DETAIL && resultCode == 2 && data != null) {
            // Runs only when the result code is 2 and data is present; any other result leaves the
            // title unchanged.
            title.setText(data.getStringExtra("groupName"));
        }
    }

    @Override
    protected void onDestroy() {
        ActivityMangerUtil.removeActivity(this);
        super.onDestroy();
    }
}
