/*
 * Shows the profile of one chat group, named by the "groupId" intent extra, and lets the current
 * user act on it. queryGroupDetail POSTs the group id and user id, then switches among loading,
 * failure and success panels and picks which buttons to show from membership and leadership. The
 * loaded group is kept in the groups field, which the update, join, quit and dismiss actions all
 * read. The checkbox mirrors the RongIM notification status of the group conversation and writes
 * changes back to it. Quitting or dismissing drops the group from the in-memory user lists, the
 * RongIM conversation list and the local group store, then finishes all tracked activities.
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
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.android_superscholar.R;
import com.android.android_superscholar.config.ServerConfig;
import com.android.android_superscholar.adpter.LoadingProgressDialog;
import com.android.android_superscholar.base.BaseActivity;
import com.android.android_superscholar.config.AppConfig;
import com.android.android_superscholar.util.ActivityMangerUtil;
import com.android.android_superscholar.util.ImageUtil;
import com.android.android_superscholar.util.UserUtil;
import com.android.android_superscholar.view.RoundCornerImageView;
import com.android.android_superscholar.x_frame.MainActivity;
import com.android.android_superscholar.z_news.bean.GroupResultBean;
import com.android.android_superscholar.z_news.bean.Groups;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupsDetailActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{
    /**
     * Log tag used by most log calls here.
     */
    String TAG="GroupsDetailActivity";
    private TextView back;
    private TextView title;
    private RoundCornerImageView groupImg;
    private TextView groupName;
    private TextView groupType;
    private TextView groupIntro;
    private TextView groupNum;
    private TextView joinGroup;
    private TextView quitGroup;
    private TextView updateGroup;
    private TextView dismissGroup;
    private RelativeLayout newsNotification;
    private CheckBox isReceive;
    private ImageView delGroupMessage;
    private LinearLayout linearLayout;
    private LoadingProgressDialog pd;
    /**群组id*/
    private int groupId;
    /**
     * Null until queryGroupDetail parses a server reply, so returnLast checks it, and the join,
     * quit and dismiss requests read its id.
     */
    private Groups groups;
    //加载
    private LinearLayout loading;
    //成功
    private ScrollView loadSuccess;
    //失败
    private LinearLayout loadFail;
    //动画
    private ImageView loadingAnima;
    /**
     * Taken from the loading image's background; loading() starts it and both loadFail() and
     * loadSuccess() stop it.
     */
    private AnimationDrawable anima;

    /**
     * init runs before addActivity, and init already sends the detail request when a group id was
     * passed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_groups_detail);
        init();
        addActivity();
    }

    /**
     * Re-reads the notification status on every return to the screen, so the checkbox follows
     * changes made while this activity was hidden.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initCheckStatus();
    }

    /**
     * Request code 1 is what the update-group click uses; result code 1 carries the edited group.
     * Name and intro are always copied. The picture is copied only when it is not empty, so an
     * empty picture keeps the old image. Writing into groups as well keeps returnLast and later
     * requests in step with the edits.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==1&&resultCode==1){
            Groups group = (Groups) data.getSerializableExtra("group");
            if(!"".equals(group.getGroupPic())){
                groupImg.setImageUrl(group.getGroupPic(), ImageUtil.getDoubleCacheLruImageLoader(this));
                groups.setGroupPic(group.getGroupPic());
            }
            groupName.setText(group.getName());
            groupIntro.setText(group.getIntroduce());
            groups.setName(group.getName());
            groups.setIntroduce(group.getIntroduce());
        }
    }

    /**
     * Registers this activity on a background thread so that ActivityMangerUtil.fishAllActivity
     * can finish it later; onDestroy unregisters it.
     */
    public void addActivity(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                ActivityMangerUtil.addActivity(GroupsDetailActivity.this);
            }
        }).start();
    }

    /**
     * Binds views and listeners. A missing "groupId" extra reads as 0, and then no request is
     * sent, so the panels keep their layout defaults. The update and dismiss buttons get their
     * click listener only after a successful load shows the user is the leader.
     */
    public void init(){

        loading=(LinearLayout)findViewById(R.id.loading);
        loadSuccess=(ScrollView)findViewById(R.id.loading_success);
        loadFail=(LinearLayout)findViewById(R.id.load_fail);
        loadingAnima=(ImageView)findViewById(R.id.loading_anima);
        // The cast needs the loading image's background to be an AnimationDrawable.
        anima=(AnimationDrawable) loadingAnima.getBackground();
        // Tapping the failure panel retries the whole query; the loading panel is shown again
        // while it runs.
        loadFail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                queryGroupDetail();
            }
        });

        back=(TextView)findViewById(R.id.t_back);

        title=(TextView)findViewById(R.id.t_title);
        title.setText("群资料");

        groupImg=(RoundCornerImageView)findViewById(R.id.gd_group_img);
        groupName=(TextView)findViewById(R.id.gd_group_name);
        groupType=(TextView)findViewById(R.id.gd_group_type);
        groupIntro=(TextView)findViewById(R.id.gd_group_intro);
        groupNum=(TextView)findViewById(R.id.gd_group_number);
        joinGroup=(TextView)findViewById(R.id.gd_puls_group);
        quitGroup=(TextView)findViewById(R.id.gd_quit_group);
        updateGroup=(TextView)findViewById(R.id.gd_update_group);
        dismissGroup=(TextView)findViewById(R.id.gd_dismiss_group);
        newsNotification=(RelativeLayout)findViewById(R.id.rel_group_newsNotification);
        isReceive=(CheckBox)findViewById(R.id.gd_group_isReceive);
        delGroupMessage=(ImageView)findViewById(R.id.gd_del_group_message_log);
        linearLayout=(LinearLayout)findViewById(R.id.gd_linearlayout);

        back.setOnClickListener(this);

        groupId=getIntent().getIntExtra("groupId",0);
        if(groupId !=0){
            queryGroupDetail();
        }
        newsNotification.setOnClickListener(this);
        isReceive.setOnCheckedChangeListener(this);
        joinGroup.setOnClickListener(this);
        quitGroup.setOnClickListener(this);
        delGroupMessage.setOnClickListener(this);
    }

    /**
     * loading, loadFail and loadSuccess each leave exactly one of the three panels visible and
     * start or stop the animation to match.
     */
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
     * The mapping is inverted: NOTIFY leaves the box unchecked and any other status checks it, so
     * checked means do not disturb. setChecked fires onCheckedChanged when the state really
     * changes, which writes the matching status back to RongIM.
     */
    public void initCheckStatus() {

        // The conversation is keyed by the group id as a decimal string, for example 42 becomes
        // "42"; the clear, remove and set-status calls use the same key.
        RongIM.getInstance().getRongIMClient().getConversationNotificationStatus(Conversation.ConversationType.GROUP,groupId+"", new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
            @Override
            public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                Log.i(TAG,"initstatus:" + conversationNotificationStatus);
                if(conversationNotificationStatus== Conversation.ConversationNotificationStatus.NOTIFY){
                    //新消息通知已开启
                    isReceive.setChecked(false);
                }else{
                    //新消息通知已关闭
                    isReceive.setChecked(true);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Log.i(TAG,"error:"+ errorCode);
            }
        });


    }

    /**查询群组详情*/
    public void queryGroupDetail(){
        // The loading panel is shown first, and each outcome below replaces it with the failure or
        // the success panel.
        loading();
        StringRequest stringRequest=new StringRequest(Request.Method.POST, ServerConfig.QUERY_GROUP_DETAIL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i(TAG,"groups:"+response);
                // An empty body is treated like a network failure: a toast plus the retry panel.
                if(response==null||response.equals("")){
                    print("请检查网络连接");
                    loadFail();
                }else{
                    //群不存在的情况下
                    if("0".equals(response)){
                        // A reply of "0" means the group no longer exists. The dialog cannot be
                        // cancelled, so its only way out is exit(), which removes the group
                        // locally and finishes the tracked activities. The content block is hidden
                        // and the success panel is shown behind the dialog.
                        AlertDialog.Builder builder=new AlertDialog.Builder(GroupsDetailActivity.this);
                        builder.create();
                        builder.setCancelable(false);
                        builder.setMessage("该群已被解散");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                exit();
                            }
                        });
                        builder.show();
                        linearLayout.setVisibility(View.GONE);
                        loadSuccess();
                    }else{
                        // Any other reply is parsed as GroupResultBean JSON, and its group
                        // replaces the groups field.
                        GroupResultBean groupResult = AppConfig.gson.fromJson(response, GroupResultBean.class);
                        Log.i(TAG,"groupResult:"+groupResult);
                        groups=groupResult.getGroup();
                        if(!"".equals(groups.getGroupPic())){
                            groupImg.setImageUrl(groups.getGroupPic(), ImageUtil.getDoubleCacheLruImageLoader(GroupsDetailActivity.this));
                        }
                        groupName.setText(groups.getName());
                        groupType.setText(groups.getType());
                        // The member count is shown against a fixed 500, for example 37 members
                        // displays as "37/500".
                        groupNum.setText(groups.getCount()+"/500");
                        groupIntro.setText(groups.getIntroduce());

                        // Joined and leader shows update and dismiss; joined but not leader shows
                        // quit; not joined shows join. The notification row appears only for
                        // members.
                        if(groupResult.isJoined()){
                            newsNotification.setVisibility(View.VISIBLE);
                            if(AppConfig.user.getUser().getId()==groups.getLeaderId()){
                                updateGroup.setVisibility(View.VISIBLE);
                                dismissGroup.setVisibility(View.VISIBLE);
                                updateGroup.setOnClickListener(GroupsDetailActivity.this);
                                dismissGroup.setOnClickListener(GroupsDetailActivity.this);
                            }else{
                                quitGroup.setVisibility(View.VISIBLE);
                            }
                        }else{
                            joinGroup.setVisibility(View.VISIBLE);
                        }

                        loadSuccess();
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                loadFail();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> mp=new HashMap<>();
                mp.put("groupId",groupId+"");                //群组
                mp.put("userId",AppConfig.user.getUser().getId()+"");
                return mp;
            }
        };
        getQueue().add(stringRequest);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; each action below opens its own confirmation or
        // progress dialog.
        switch (v.getId()){
            case R.id.gd_del_group_message_log:         //删除聊天记录
                delGroupMessageLog();
                break;
            case R.id.gd_puls_group:                    //加入群
                joinGroups();
                break;
            case R.id.gd_quit_group:                    //退出群
                quitGroups();
                break;
            case R.id.gd_update_group:                  //修改群资料
                // Request code 1 matches the check in onActivityResult, which applies the edited
                // group when it comes back.
                Intent intent=new Intent(this,UpdateGroupDetailActivity.class);
                intent.putExtra("group",groups);
                startActivityForResult(intent,1);
                break;
            case R.id.gd_dismiss_group:                 //解散群
                dismissGroups();
                break;
            case R.id.t_back:
                // returnLast sets the result before finish so that the caller receives it.
                returnLast();
                finish();
                break;
        }
    }

    /**
     * The result has to be set before super.onBackPressed finishes the activity.
     */
    @Override
    public void onBackPressed() {
        returnLast();
        super.onBackPressed();
    }

    /**
     * Hands the group name back to the caller with result code 2 so the caller can refresh its
     * title. Nothing is set if the group never loaded.
     */
    public void returnLast() {
        //群资料未加载成功时没有可返回的群名
        if(groups==null){
            return;
        }
        Log.i("aa","-------------"+groups.getName());
        Intent intent=new Intent(this,ConversationActivity.class);
        intent.putExtra("groupName",groups.getName());
        setResult(2,intent);
    }

    /**删除聊天记录*/
    public void delGroupMessageLog(){
        // Nothing is deleted until the positive button is pressed; the negative button only closes
        // the dialog. Only the messages of this group's conversation are cleared.
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.create();
        builder.setTitle("删除聊天记录");
        builder.setMessage("是否删除聊天记录");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //清除会话消息
                RongIM.getInstance().getRongIMClient().clearMessages(Conversation.ConversationType.GROUP, groupId + "", new RongIMClient.ResultCallback<Boolean>() {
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

    /**退出群*/
    public void quitGroups(){
        // The progress dialog is created only after confirmation and cannot be cancelled, so each
        // response path dismisses it. A reply of "1" means the server accepted the quit; any other
        // reply is reported as a network problem.
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.create();
        builder.setTitle("退出群组");
        builder.setMessage("你确定要退出该群组吗？");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                pd=new LoadingProgressDialog(GroupsDetailActivity.this,"正在退出群组");
                pd.setCancelable(false);
                pd.show();
                StringRequest stringRequest=new StringRequest(Request.Method.POST, ServerConfig.QUIT_GROUP_URL, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i(TAG,"s:"+response);
                        if("1".equals(response)){
                            // exit runs before the toast, so the tracked activities are already
                            // being finished when the message shows.
                            exit();
                            print("退出成功");
                        }else{
                            print("请检查网络连接");
                        }
                        pd.dismiss();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        pd.dismiss();
                        print("请检查网络连接");
                    }
                }){
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String,String> mp=new HashMap<>();
                        // Uses groups.getId() rather than the groupId field, so this relies on a
                        // completed load.
                        mp.put("groupId",groups.getId()+"");
                        mp.put("userId",AppConfig.user.getUser().getId()+"");
                        return mp;
                    }
                };
                getQueue().add(stringRequest);
            }
        });
        builder.show();
    }

    //退出群组成功
    public void exit(){
        // Removes the first joined group whose id matches, then breaks, so the index shift caused
        // by remove() never matters. The conversation is removed from RongIM asynchronously with
        // both callbacks ignored. All tracked activities are then finished, and the membership row
        // for this user is removed from the local group store. It also runs when the server
        // reports the group as dissolved.
        List<Groups> list = AppConfig.user.getJoinedGroups();
        for(int i=0;i< list.size();i++){
            Groups group= list.get(i);
            if(group.getId() ==groupId){
                list.remove(i);
                break;
            }
        }
        RongIM.getInstance().getRongIMClient().removeConversation(Conversation.ConversationType.GROUP, String.valueOf(groupId), new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {

            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
        // Finishes every activity registered through ActivityMangerUtil.addActivity, including
        // this one.
        ActivityMangerUtil.fishAllActivity();
        UserUtil.getGroupDao(GroupsDetailActivity.this).exitGroup(AppConfig.user.getUser().getId(),groupId);
    }

    /**解散群组*/
    public void dismissGroups(){

        // Follows the same flow as quitGroups with the dismiss endpoint. On success the group is
        // removed from the user's created list instead of the joined list, and the local store
        // drops the whole group rather than one membership.
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.create();
        builder.setTitle("解散群组");
        builder.setMessage("你确定要解散该群组吗？");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                pd=new LoadingProgressDialog(GroupsDetailActivity.this,"正在解散群组");
                pd.setCancelable(false);
                pd.show();
                StringRequest stringRequest=new StringRequest(Request.Method.POST, ServerConfig.DISMISS_GROUP_URL, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i(TAG,"s:"+response);
                        if("1".equals(response)){
                            // Only the first matching id is removed, and the loop breaks right
                            // after remove(), the same pattern exit() uses.
                            List<Groups> list=AppConfig.user.getCreatedGroups();
                            for(int i=0;i<list.size();i++){
                                Groups group=list.get(i);
                                if(group.getId()==groupId){
                                    list.remove(i);
                                    break;
                                }
                            }
                            RongIM.getInstance().getRongIMClient().removeConversation(Conversation.ConversationType.GROUP, String.valueOf(groupId), new RongIMClient.ResultCallback<Boolean>() {
                                @Override
                                public void onSuccess(Boolean aBoolean) {

                                }

                                @Override
                                public void onError(RongIMClient.ErrorCode errorCode) {

                                }
                            });
                            // Tracked activities are finished before the toast and the local store
                            // update, which both still run in this callback.
                            ActivityMangerUtil.fishAllActivity();
                            print("解散成功");
                            UserUtil.getGroupDao(GroupsDetailActivity.this).dismissGroup(groupId);
                        }else{
                            print("请检查网络连接");
                        }
                        pd.dismiss();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        pd.dismiss();
                        print("请检查网络连接");
                    }
                }){
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String,String> mp=new HashMap<>();
                        mp.put("groupId",groups.getId()+"");
                        mp.put("userId",AppConfig.user.getUser().getId()+"");
                        return mp;
                    }
                };
                getQueue().add(stringRequest);
            }
        });
        builder.show();
    }

    /**
     * Unregisters this activity so that a later fishAllActivity does not touch it.
     */
    @Override
    protected void onDestroy() {
        ActivityMangerUtil.removeActivity(this);
        super.onDestroy();
    }

    /**加入群组*/
    public void joinGroups(){
        // Joining has no confirmation dialog. A reply of "1" adds groups to the joined list, opens
        // MainActivity with a "mark" extra of 2, saves the group locally and registers a group
        // info provider. Any other reply only closes the progress dialog.
        pd=new LoadingProgressDialog(this,"正在加入群组");
        pd.setCancelable(false);
        pd.show();
        StringRequest stringRequest=new StringRequest(Request.Method.POST, ServerConfig.JOIN_GROUP_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if(response.equals("1")){
                    Toast.makeText(GroupsDetailActivity.this,"加入成功",Toast.LENGTH_SHORT).show();
                    AppConfig.user.getJoinedGroups().add(groups);     //将该群加入到群组列表
                    Intent intent=new Intent(GroupsDetailActivity.this, MainActivity.class);
                    intent.putExtra("mark",2);
                    startActivity(intent);
                    UserUtil.getGroupDao(GroupsDetailActivity.this).save(groups);
                    // The provider answers only for this group's id, for example "7" when groups
                    // has id 7, and returns null for any other id.
                    RongIM.setGroupInfoProvider(new RongIM.GroupInfoProvider() {
                        @Override
                        public Group getGroupInfo(String id) {
                            return id.equals(groups.getId()+"") ? new Group(groups.getId()+"",groups.getName()+"",Uri.parse(groups.getGroupPic()+"")) : null;
                        }
                    }, true);
                }
                pd.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                pd.dismiss();
                print("请检查网络连接");
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> mp=new HashMap<>();
                mp.put("groupId",groups.getId()+"");
                // Unlike the quit and dismiss requests, the join request also sends the group
                // name.
                mp.put("groupName",groups.getName());
                mp.put("userId",AppConfig.user.getUser().getId()+"");
                return mp;
            }
        };
        getQueue().add(stringRequest);

    }

    /**
     * Reads the box itself rather than the isChecked argument; both hold the new state. Checked
     * maps to DO_NOT_DISTURB and unchecked maps to NOTIFY, matching initCheckStatus.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(isReceive.isChecked()){
            //关闭新消息通知

            setIsReceiveStatus(Conversation.ConversationNotificationStatus.DO_NOT_DISTURB);
        }else{
            //开启新消息通知

            setIsReceiveStatus(Conversation.ConversationNotificationStatus.NOTIFY);

        }
    }

    /**
     * Sends the status for this group's conversation. Success is ignored and an error only shows a
     * toast, so the checkbox keeps the new state even when the call fails.
     */
    public void setIsReceiveStatus(Conversation.ConversationNotificationStatus status){
        RongIM.getInstance().getRongIMClient().setConversationNotificationStatus(Conversation.ConversationType.GROUP, groupId + "", status, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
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
