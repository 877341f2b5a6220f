/*
 * Shows the chat settings for a private conversation with one other user, whose id arrives in the
 * "userId" intent extra. setData switches to the loading panel and POSTs that id to the server.
 * The returned SuperScholar JSON fills the avatar, nickname and education fields and refreshes the
 * RongIM user cache. Meanwhile initCheckStatus reads the do-not-disturb and blacklist states from
 * RongIM into the two check boxes. Toggling a box writes its new state back to RongIM, and the
 * delete entry clears the conversation's messages after a confirm dialog; every RongIM call keys
 * the conversation by userId as a string.
 */
package com.android.android_superscholar.z_news.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.android_superscholar.R;
import com.android.android_superscholar.config.ServerConfig;
import com.android.android_superscholar.base.BaseActivity;
import com.android.android_superscholar.bean.SuperScholar;
import com.android.android_superscholar.bean.User;
import com.android.android_superscholar.config.AppConfig;
import com.android.android_superscholar.util.ImageUtil;
import com.android.android_superscholar.view.RoundCornerImageView;
import com.android.android_superscholar.z_homepage.weakschool.activity.WeakSuperScholarDetailsActivity;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 对方消息设置
 */


public class OtherSideSetingActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private TextView back;
    private TextView title;
    /**
     * Three mutually exclusive panels: loading, loadFail and loadSuccess each make exactly one of
     * them visible and start or stop the spinner animation.
     */
    private LinearLayout loading, loadFail, loadSuccess;
    private ImageView loadingAnima;
    private AnimationDrawable anima;
    private LinearLayout otherSideData;//对方详细资料
    private CheckBox noDisturbing;//免打扰
    private CheckBox shieldMessage;//屏蔽消息
    private TextView delMessageLog;//删除聊天记录
    private RoundCornerImageView headImg;//聊天对象头像
    private TextView name;
    private TextView grade;
    String TAG = "otherSide";
    /**
     * Reread from the intent on every setData call; 0 is the default when the extra is absent and
     * is treated as a load failure, with no request sent.
     */
    private int userId;//聊天对象的userID
    /**
     * Set only after a non-"500" server response, and read only inside that same response handler.
     */
    private User otherUser;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_side_seting);
        init();
    }

    public void init() {
        loading = (LinearLayout) findViewById(R.id.loading);
        loadFail = (LinearLayout) findViewById(R.id.load_fail);
        loadSuccess = (LinearLayout) findViewById(R.id.loading_success);
        loadingAnima = (ImageView) findViewById(R.id.loading_anima);
        // The loading ImageView's background must be an AnimationDrawable in the layout, or this
        // cast fails.
        anima = (AnimationDrawable) loadingAnima.getBackground();
        // Tapping the failure panel retries the whole load, including rereading the intent extra
        // and querying both RongIM switches again.
        loadFail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setData();
            }
        });
        back = (TextView) findViewById(R.id.t_back);
        title = (TextView) findViewById(R.id.t_title);
        title.setText("聊天设置");
        otherSideData = (LinearLayout) findViewById(R.id.oss_other_side_data);
        headImg = (RoundCornerImageView) findViewById(R.id.oss_headimg);
        name = (TextView) findViewById(R.id.oss_name);
        grade = (TextView) findViewById(R.id.oss_grade);
        noDisturbing = (CheckBox) findViewById(R.id.oss_no_disturbing);
        shieldMessage = (CheckBox) findViewById(R.id.oss_shield_message);
        delMessageLog = (TextView) findViewById(R.id.oss_del_message_log);

        back.setOnClickListener(this);
        otherSideData.setOnClickListener(this);
        delMessageLog.setOnClickListener(this);

        noDisturbing.setOnCheckedChangeListener(this);
        shieldMessage.setOnCheckedChangeListener(this);
        // Runs after the check-box listeners are attached, so the setChecked calls made later by
        // initCheckStatus also reach onCheckedChanged.
        setData();

    }

    public void loading() {

        loading.setVisibility(View.VISIBLE);
        loadFail.setVisibility(View.GONE);
        loadSuccess.setVisibility(View.GONE);
        anima.start();

    }

    public void loadFail() {

        loading.setVisibility(View.GONE);
        loadFail.setVisibility(View.VISIBLE);
        loadSuccess.setVisibility(View.GONE);
        anima.stop();
    }

    public void loadSuccess() {

        loading.setVisibility(View.GONE);
        loadFail.setVisibility(View.GONE);
        loadSuccess.setVisibility(View.VISIBLE);
        anima.stop();
    }

    /**
     * Fails at once for a missing id; otherwise it queues the profile request and then asks RongIM
     * for the switch states. Only the Volley callbacks switch the panels; the RongIM callbacks
     * only touch the check boxes.
     */
    public void setData() {
        loading();
        userId = getIntent().getIntExtra("userId", 0);
        if (userId == 0) {
            loadFail();
        } else {
            StringRequest stringRequest = new StringRequest(Request.Method.POST,
                    ServerConfig.GET_USER_BY_ID_URL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // The server signals failure with the literal body "500"; any other
                            // body is parsed as a SuperScholar whose nested User fills the header.
                            if (!"500".equals(response)) {
                                otherUser = AppConfig.gson.fromJson(response, SuperScholar.class).getUser();
                                Log.i(TAG, "otherUser:" + otherUser);

                                // An empty head picture URL leaves the avatar view as the layout
                                // set it instead of loading an image.
                                if (!"".equals(otherUser.getHeadPic())) {
                                    headImg.setImageUrl(otherUser.getHeadPic(), ImageUtil.getDoubleCacheLruImageLoader(OtherSideSetingActivity.this));
                                }
                                name.setText(otherUser.getNickname());
                                grade.setText(otherUser.getEduBg());
                                // 加载成功
                                loadSuccess();
                                // Pushes the fetched id, nickname and picture into RongIM's user
                                // info cache; the + "" concatenations turn each value into a
                                // string.
                                RongIM.getInstance().refreshUserInfoCache(new UserInfo(otherUser.getId()+"",""+otherUser.getNickname(),Uri.parse(otherUser.getHeadPic()+"")));
                            } else {
                                // 加载失败
                                loadFail();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    loadFail();
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> map = new HashMap<>();
                    // The body carries only the target id, read from the field when Volley builds
                    // the request body.
                    map.put("userId", String.valueOf(userId));
                    return map;
                }
            };
            // getQueue is inherited from BaseActivity; the response is handled later, so the
            // header fills asynchronously after setData returns.
            getQueue().add(stringRequest);

            // Called right after queuing, so the switches may update before or after the profile
            // arrives, and they update even if the profile request fails.
            initCheckStatus();

        }
    }

    /*
    *
    * 初始化开关
    * */
    public void initCheckStatus() {
        //初始化免打扰
        RongIM.getInstance().getRongIMClient().getConversationNotificationStatus(Conversation.ConversationType.PRIVATE, userId + "", new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
            @Override
            public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {

                Log.i(TAG, "initstatus:" + conversationNotificationStatus);
                // Only NOTIFY leaves the do-not-disturb box unchecked; any other status checks it.
                // Because the listener is already attached, a change here makes onCheckedChanged
                // send the status just read back to RongIM.
                if (conversationNotificationStatus == Conversation.ConversationNotificationStatus.NOTIFY) {
                    noDisturbing.setChecked(false);
                } else {
                    noDisturbing.setChecked(true);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                // A read failure is only reported through print and leaves the box in its current
                // state.
                print("网络错误");
            }
        });

        //初始化设置黑名单
        RongIM.getInstance().getRongIMClient().getBlacklistStatus(userId + "", new RongIMClient.ResultCallback<RongIMClient.BlacklistStatus>() {
            @Override
            public void onSuccess(RongIMClient.BlacklistStatus blacklistStatus) {
                Log.i(TAG, "blacklistStatus:" + blacklistStatus);
                //状态码   RongIMClient.BlacklistStatus.NOT_IN_BLACK_LIST 不在黑名单
                if (blacklistStatus == RongIMClient.BlacklistStatus.NOT_IN_BLACK_LIST) {
                    // Only NOT_IN_BLACK_LIST leaves the block box unchecked; any other status
                    // checks it, which runs onCheckedChanged and calls addToBlacklist for a user
                    // already listed.
                    shieldMessage.setChecked(false);
                } else {
                    shieldMessage.setChecked(true);
                }

            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                print("网络错误");
            }
        });
    }


    /**
     * Dispatches by comparing the clicked view with the stored fields. Back closes the screen, the
     * profile row opens the detail page with the same userId, and the delete entry asks for
     * confirmation.
     */
    @Override
    public void onClick(View v) {
        if (v == back) {
            finish();
        } else if (v == otherSideData) {
            Intent intent = new Intent(this, WeakSuperScholarDetailsActivity.class);
            intent.putExtra("userId", userId);
            startActivity(intent);
        } else if (v == delMessageLog) {
            delMessage();

        }


    }

    /**
     * Builds a two-button confirm dialog; the cancel handler is empty, so only the confirm button
     * touches the history.
     */
    public void delMessage() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.create();
        builder.setTitle("删除聊天记录");
        builder.setMessage("是否删除聊天记录");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            // Clears the messages of the PRIVATE conversation with userId and reports the outcome
            // through print; the check boxes and header stay as they are.
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //清空单聊的聊天历史
                RongIM.getInstance().getRongIMClient().clearMessages(Conversation.ConversationType.PRIVATE, userId + "", new RongIMClient.ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        print("删除成功");
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        print("请检查网络连接");
                    }
                });
            }
        });
        builder.show();
    }

    /**
     * CheckBox calls this only when its state actually changes, whether from a tap or from
     * setChecked in initCheckStatus. Each branch sends the box's new state to RongIM, and a failed
     * call does not roll the box back.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // 只处理被改变的开关：打开本页时设置免打扰开关不应改动黑名单
        if (buttonView == noDisturbing && noDisturbing.isChecked()) {
            //免打扰
            setIsReceiveStatus(Conversation.ConversationNotificationStatus.DO_NOT_DISTURB);
        } else if (buttonView == noDisturbing) {
            //接受消息
            setIsReceiveStatus(Conversation.ConversationNotificationStatus.NOTIFY);
        }

        // buttonView matches at most one of the two boxes, so each change sends one RongIM request
        // at most.
        if (buttonView == shieldMessage && shieldMessage.isChecked()) {
            //将对方加入黑名单
            RongIM.getInstance().getRongIMClient().addToBlacklist("" + userId, new RongIMClient.OperationCallback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    print("请检查网络连接");
                }
            });

        } else if (buttonView == shieldMessage) {
            //将对方移出黑名单
            RongIM.getInstance().getRongIMClient().removeFromBlacklist("" + userId, new RongIMClient.OperationCallback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    print("请检查网络连接");
                }
            });
        }


    }


    /**
     * 设置会话的消息提醒状态
     *
     * @param status 免打扰或接收提醒
     */
    public void setIsReceiveStatus(Conversation.ConversationNotificationStatus status) {
        // Sets the notification status of the PRIVATE conversation keyed by userId; success is
        // silent and only a failure is reported.
        RongIM.getInstance().getRongIMClient().setConversationNotificationStatus(Conversation.ConversationType.PRIVATE, userId + "", status, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
            @Override
            public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {

            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                print("请检查网络连接");
            }
        });
    }
}
