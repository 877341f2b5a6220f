/*
 * Shows the detail of one blog, passed in under the "blog" extra, and reports back to the caller
 * what became of it. The blog is re-fetched from the server by id on every onResume into
 * resultBeans, a list that holds at most that one entry at index 0. A broadcast receiver empties
 * the list when a matching delete action arrives, and a returned comment is appended locally. When
 * the user leaves through the back key or the title back button, operatorResult reads the list's
 * state to pick the result: none, deleted, or the updated blog.
 */
package com.android.android_superscholar.z_studycircle.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.android_superscholar.R;
import com.android.android_superscholar.config.ServerConfig;
import com.android.android_superscholar.adpter.PersonBlogAdapter;
import com.android.android_superscholar.base.BaseActivity;
import com.android.android_superscholar.bean.BlogBean;
import com.android.android_superscholar.bean.CommentBean;
import com.android.android_superscholar.config.AppConfig;
import com.android.android_superscholar.resultbean.BlogResultBean;
import com.android.android_superscholar.view.XListView;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * activity, study circle blog center
 */
public class StudyCircleAdd extends BaseActivity implements XListView.IXListViewListener, View.OnClickListener {

    // TAG
    private final String TAG = StudyCircleAdd.class.getSimpleName();
    // special layout center control
    private TextView t_back;
    private TextView t_title;
    private ImageView t_title_share;
    // comp. in layout
    private ListView mListView;
    private TextView criticismTV;

    // -- blog to be display in the layout
    private BlogBean blog;
    // blogs fetched from server searched by webservice
    private List<BlogResultBean> resultBeans;

    // -- adapter to blog data
    private PersonBlogAdapter blogAdapter;

    // receiver to monitor blog delete instruction
    private MonitorReceiver receiver;

    // labels for different activity
    private final int RC_CRITICISM = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_study_circle_add);
        // Only views, the passed blog and the delete receiver are set up here; the blog data
        // itself arrives later from onResume, so the list starts empty with a null source.
        into();
    }

    /**
     * init the layout
     */
    private void into() {

        // -- special var(s)
        t_title_share = (ImageView) findViewById(R.id.t_title_share);
        t_title_share.setOnClickListener(this);
        t_title_share.setImageResource(R.drawable.my_xueba_button_share);
        t_back = (TextView) findViewById(R.id.t_back);
        t_back.setOnClickListener(this);
        t_title = (TextView) findViewById(R.id.t_title);
        t_title.setText("动态详情");


        // -- get comp. in layout
        mListView = (ListView) findViewById(R.id.study_circle_blog_info_xlv);
        criticismTV = (TextView) findViewById(R.id.study_circle_blog_info_criticism_tv);
        // This text view is the only entry point for writing a comment; see the
        // study_circle_blog_info_criticism_tv case in onClick.
        criticismTV.setOnClickListener(this);

        // -- get blog data transfer from previous activity
        blog = (BlogBean) getIntent().getSerializableExtra("blog");

        // -- assemble adapter
        blogAdapter = new PersonBlogAdapter(this, resultBeans);

        // -- assemble listview
        mListView.setAdapter(blogAdapter);

        // -- register blog delete monitor broadcast
        if (receiver == null) {
            receiver = new MonitorReceiver();

            // The receiver only reacts to this action string, so it must match the action used by
            // whoever broadcasts the deletion; onDestroy unregisters the same instance.
            IntentFilter intentFilter = new IntentFilter("super_scholar_delete_blog_action");
            registerReceiver(receiver, intentFilter);
        }


    }

    @Override
    protected void onResume() {
        // Android calls onActivityResult before onResume, so a comment just added locally is soon
        // overwritten by this reload of the server copy.
        super.onResume();
        // -- send request to get newest blog data
        requestData();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    /**
     * request the main data for current blog
     */
    private void requestData() {
        // An id of -1 sends no request, so resultBeans stays null and both back and comment clicks
        // behave as if nothing was loaded.
        if (blog.getId() == -1) return;

        StringRequest request = new StringRequest(Request.Method.POST, ServerConfig.GET_BLOG_BY_ID_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i(TAG, "response cod: " + response);
                // The server answers the plain text "500" on failure; that case leaves the list as
                // it was, and any other body is parsed as one BlogResultBean object.
                if (!"500".equals(response)) {
                    BlogResultBean resultBean = AppConfig.gson.fromJson(response, BlogResultBean.class);
                    // The first success creates the one-element list, and later successes replace
                    // index 0, so repeated resumes never grow it past one entry.
                    if (resultBeans == null) {
                        resultBeans = new ArrayList<BlogResultBean>();
                        resultBeans.add(resultBean);
                    } else {
                        resultBeans.set(0, resultBean);
                    }

                    // -- refresh blog data
                    blogAdapter.updateList(resultBeans);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network failures are only logged, and the previously shown data stays on screen.
                Log.i(TAG, "check your internet or your request");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                Log.i(TAG, "blog id: " + blog.getId());
                // The id goes to the server as the form field "blogId".
                map.put("blogId", String.valueOf(blog.getId()));

                return map;
            }
        };

        // getQueue comes from BaseActivity; Volley delivers onResponse on the main thread, so the
        // adapter can be updated directly.
        getQueue().add(request);
    }

    /**
     * The list here is a plain ListView and this activity is never set as an XListView listener on
     * it, so both callbacks are left empty.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }


    @Override
    public void onBackPressed() {
        // Back follows the same path as the title back button, so the caller gets the outcome the
        // same way either way.
        operatorResult();
    }

    /**
     * set the result before finish current activity
     */
    private void operatorResult() {
        // Before the blog has loaded, or when its request failed, there is nothing to report and
        // the caller keeps its row as it was.
        if (resultBeans == null) {
            finish();
            return;
        }
        Intent backIntent = new Intent();
        // An empty list means the delete broadcast removed the blog, and the caller receives only
        // its id so it can drop its own row.
        if (resultBeans.size() == 0) {// BLOG DELETEED
            Log.i(TAG, "here blog is deleted...");
            backIntent.putExtra("blogId", blog.getId());
            setResult(AppConfig.BLOG_DELETE_RESULT_CODE, backIntent);
        } else {
            Log.i(TAG, "blog: " + resultBeans.get(0).getBlog());
            // Otherwise the freshly fetched BlogBean, for example with a comment count of 4
            // instead of 3, replaces the caller's stale copy.
            backIntent.putExtra("blog", resultBeans.get(0).getBlog());
            setResult(AppConfig.BLOG_DETAIL_RESULT_CODE, backIntent);
        }

        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.t_back:
                operatorResult();
                break;
            case R.id.t_title_share:
                // Sharing is not offered yet; only a notice is shown.
                print("暂未开放，敬请期待");
                break;
            case R.id.study_circle_blog_info_criticism_tv:
                // Nothing is shown before the blog has loaded, so there is nothing to comment on.
                if (resultBeans == null) return;
                // An empty list means the blog was deleted while open, so no comment screen is
                // opened.
                if (resultBeans.size() == 0) {
                    Log.i(TAG, "blog has been deleted.");
                    print("博客已经删除，无法评论");
                    return;
                }
                // then do criticism
                Intent criticismIntent = new Intent(this, CriticismActivity.class);
                criticismIntent.putExtra("blogId", blog.getId());
                // RC_CRITICISM lets onActivityResult recognise the answer from CriticismActivity.
                startActivityForResult(criticismIntent, RC_CRITICISM);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.i(TAG, "requestCode: " + requestCode);
        Log.i(TAG, "resultCode: " + resultCode);
        switch (requestCode) {
            case RC_CRITICISM:
                // CRITICISM HAS BEEN SEND

                if (resultCode == AppConfig.CRITICISM_RESULT_CODE) {
                    // -- get the criticism send on the UI, show criticism immediately
                    CommentBean comment = (CommentBean) data.getSerializableExtra("comment");

                    Log.i(TAG, "COMMENT: " + comment);
                    // The comment goes to the entry whose blog id equals the comment's blogId;
                    // with one entry this is at most one match.
                    for (BlogResultBean resultBean : resultBeans) {
                        if (resultBean.getBlog().getId() == comment.getBlogId()) {
                            // A blog parsed with no comments may have a null list, so one is
                            // created before adding.
                            if (resultBean.getComments() == null) {
                                resultBean.setComments(new ArrayList<CommentBean>());
                            }
                            resultBean.getComments().add(comment);

                            int commentCount = resultBean.getBlog().getCommentCount();
                            // The count is raised by one to mirror the new comment, e.g. 3 becomes
                            // 4, until the next reload brings the server's value.
                            resultBean.getBlog().setCommentCount(commentCount + 1);

                            // -- refresh blog data
                            blogAdapter.updateList(resultBeans);

                            break;
                        }
                    }
                }
                break;
        }
    }

    /**
     * Broadcast Receiver
     * monitor blog delete state
     */
    class MonitorReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if ("super_scholar_delete_blog_action".equals(action)) {
                int tempBlogId = intent.getIntExtra("blogId", -1);
                // A missing "blogId" reads as -1; the size check keeps a second broadcast for the
                // same blog from removing anything, and an emptied list is what operatorResult
                // reports as a deletion.
                if (tempBlogId == blog.getId() && resultBeans != null && resultBeans.size() > 0) {
                    // THE BLOG NEED TO BE DELETED
                    resultBeans.remove(0);

                    blogAdapter.updateList(resultBeans);
                }
            }

        }
    }

}
