package com.android.android_superscholar.z_news.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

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
        type = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.US));
        targetId = uri.getQueryParameter("targetId");

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setFitsSystemWindows(true);
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        bar.setPadding(padding, padding, padding, padding);
        back = new TextView(this);
        back.setText("返回");
        title = new TextView(this);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(18);
        title.setText(uri.getQueryParameter("title"));
        setting = new TextView(this);
        setting.setText("设置");
        bar.addView(back);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(setting);
        root.addView(bar);
        FrameLayout container = new FrameLayout(this);
        container.setId(View.generateViewId());
        root.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        back.setOnClickListener(this);
        // 系统消息没有设置页
        if (type == Conversation.ConversationType.SYSTEM) {
            setting.setVisibility(View.GONE);
        } else {
            setting.setOnClickListener(this);
        }
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(container.getId(), new ConversationFragment()).commit();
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
                intent.putExtra("groupId", Integer.parseInt(targetId));
                startActivityForResult(intent, RC_GROUP_DETAIL);
            } else {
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
            title.setText(data.getStringExtra("groupName"));
        }
    }

    @Override
    protected void onDestroy() {
        ActivityMangerUtil.removeActivity(this);
        super.onDestroy();
    }
}
