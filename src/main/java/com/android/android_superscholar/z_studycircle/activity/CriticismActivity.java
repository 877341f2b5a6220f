/*
 * Lets the user write a comment on a blog post, either as a plain comment or as a reply to another
 * comment, and sends it to the server. initComponent reads the post and reply ids from the
 * launching Intent, where -1 stands for an absent extra. onClick either closes the screen or hands
 * off to doPostCriticism. That method builds a CommentBean from the typed text and the logged-in
 * user in AppConfig and posts it as JSON through the queue from getQueue. On a reply other than
 * "-1" it stores the returned id and passes the comment back to the caller with
 * CRITICISM_RESULT_CODE.
 */
package com.android.android_superscholar.z_studycircle.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.android_superscholar.R;
import com.android.android_superscholar.config.ServerConfig;
import com.android.android_superscholar.base.BaseActivity;
import com.android.android_superscholar.bean.CommentBean;
import com.android.android_superscholar.config.AppConfig;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/****
 * 评论窗体
 */
public class CriticismActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "CriticismActivity";
    /** 提交评论 */
    private TextView postTV;

    /** 空白布局 */
    private View blankView;

    /** 评论文本内容 */
    private EditText contentET;

    /** 所属贴子id */
    private int blogId;

    /** 回复的用户id */
    private int replyUserId;

    /** 回复的用户昵称 */
    private String replyUserNickname;

    /** 回复的评论id */
    private int replyCriticismId;

    /** 评论 */
    private CommentBean comment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_criticism_layout);
        // 初始化布局组件
        initComponent();
    }


    /****
     * 初始化布局组件
     */
    private void initComponent() {
        contentET = (EditText) findViewById(R.id.post_criticism_content_et);
        postTV = (TextView) findViewById(R.id.post_criticism_post_action_tv);
        blankView = findViewById(R.id.post_criticism_blank_v);

        // 点击事件
        postTV.setOnClickListener(this);
        blankView.setOnClickListener(this);

        // 数据
        Intent valueIntent = getIntent();
        blogId = valueIntent.getIntExtra("blogId", -1);
        replyUserId = valueIntent.getIntExtra("replyUserId", -1);
        replyUserNickname = valueIntent.getStringExtra("replyUserNickname");
        replyCriticismId = valueIntent.getIntExtra("replyCriticismId", -1);

        // The @ hint depends only on replyUserId, while the reply fields on the comment depend on
        // replyCriticismId. A caller that sends a user id without a comment id therefore shows the
        // hint but posts a plain comment.
        if (replyUserId != -1) {
            contentET.setHint("@" + replyUserNickname);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the blank view closes the screen without calling setResult, so the caller
            // gets no comment data back.
            case R.id.post_criticism_blank_v:
                finish();
                break;
            case R.id.post_criticism_post_action_tv:
                // 发布或点击评论
                if (contentET.getText().toString().equals("") || blogId == -1) { // 发布
                    postTV.setBackgroundResource(R.drawable.fss_button_bottom_hong);
                    postTV.setTextColor(getResources().getColor(R.color.mywhite));
                    postTV.setEnabled(true);
                } else { // 点击提交评论
                    // The button is greyed and disabled only when doPostCriticism sends a request;
                    // it stays usable when the text is empty or there is no blog id.
                    postTV.setBackgroundResource(R.drawable.fss_button_bottom_border);
                    postTV.setTextColor(getResources().getColor(R.color.halfTransparent));
                    postTV.setEnabled(false);
                }
                // Called on every tap of the post button. doPostCriticism itself shows a prompt
                // for empty text and does nothing when blogId is -1.
                doPostCriticism(); // 提交评论
                break;
            default:
                break;
        }
    }

    /****
     * 执行提交评论的操作
     */
    private void doPostCriticism() {
        String content = contentET.getText().toString();
        if (content.equals("")) {
            print("评论内容不为空");
        } else {
            if (blogId != -1) { // 创建评论对话框
                final ProgressDialog dialog = new ProgressDialog(this);
                // Non-cancelable, so the back key cannot close the dialog while the request runs;
                // only the two Volley callbacks dismiss it.
                dialog.setCancelable(false);
                dialog.show();

                // 评论对象
                comment = new CommentBean();
                comment.setBlogId(blogId);
                comment.setContentText(content);
                comment.setUserId(AppConfig.user.getUser().getId());
                comment.setNickName(AppConfig.user.getUser().getNickname());
                comment.setHeadPic(AppConfig.user.getUser().getHeadPic());
                // The post time is the device clock at the moment of sending.
                comment.setPostTime(new Date());

                // The three reply fields are set only when the screen was opened for a specific
                // comment; for a plain comment they are left unset.
                if (replyCriticismId != -1) {
                    comment.setReplyUserId(replyUserId);
                    comment.setReplyUserNickname(replyUserNickname);
                    comment.setReplyCriticismId(replyCriticismId);
                }

                // 创建请求
                StringRequest request = new StringRequest(Request.Method.POST,
                        ServerConfig.SAVE_COMMENT_URL,
                        new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i(TAG, "response code: " + response);
                        // The server answers with the new comment id as text, or "-1" on failure.
                        // For example, a body of "57" gives the returned comment id 57.
                        if (!"-1".equals(response)) { // 保存成功
                            comment.setId(Integer.parseInt(response));
                            Intent commentIntent = new Intent();
                            commentIntent.putExtra("comment", comment);
                            Log.i(TAG, "come to set result...");
                            // The comment goes back under the "comment" extra with
                            // CRITICISM_RESULT_CODE, not RESULT_OK, so the caller has to match on
                            // that code.
                            setResult(AppConfig.CRITICISM_RESULT_CODE, commentIntent);
                            dialog.dismiss();
                            finish();
                        }
                        // Reached on both paths. On failure the dialog closes but the activity
                        // stays open with the text kept, and the button can send it again.
                        dialog.dismiss();
                        postTV.setBackgroundResource(R.drawable.fss_button_bottom_hong);
                        postTV.setTextColor(getResources().getColor(R.color.mywhite));
                        postTV.setEnabled(true);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // A network or server error only closes the dialog and restores the
                        // button; the text stays in place so the user can send again.
                        Log.i(TAG, "check the internet or your request");
                        dialog.dismiss(); // 关闭对话框
                        postTV.setBackgroundResource(R.drawable.fss_button_bottom_hong);
                        postTV.setTextColor(getResources().getColor(R.color.mywhite));
                        postTV.setEnabled(true);
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> map = new HashMap<>();
                        map.put("comment", AppConfig.gson.toJson(comment));
                        return map;
                    }
                };
                // Volley delivers both callbacks on the main thread, which is why they can change
                // views directly.
                getQueue().add(request);
            }
        }
    }
}
