/*
 * Lists the blogs of the user who wrote the blog passed in under the "blog" extra. Avatar and
 * nickname sit in an inflated header view: they come from that blog, or from the logged-in user's
 * own profile when the two users are the same. Each onResume or footer pull posts the paging
 * selector as JSON and replaces the whole list with the server's reply, turning load-more on or
 * off by comparing the reply's size with the selector's query count. A floating action menu fades
 * a shadow in and out and reveals a button that opens the publishing screen. Back sets a result
 * code only when the viewed blogs are the user's own.
 */
package com.android.android_superscholar.z_studycircle.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.android_superscholar.R;
import com.android.android_superscholar.config.ServerConfig;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.android.android_superscholar.adpter.PersonBlogAdapter;
import com.android.android_superscholar.base.BaseActivity;
import com.android.android_superscholar.bean.BlogBean;
import com.android.android_superscholar.bean.BlogPageSelector;
import com.android.android_superscholar.config.AppConfig;
import com.android.android_superscholar.resultbean.BlogResultBean;
import com.android.android_superscholar.util.ImageUtil;
import com.android.android_superscholar.view.RoundCornerImageView;
import com.android.android_superscholar.view.XListView;
import com.android.android_superscholar.x_leftmain.activity.LeftPersonalDataActivity;
import com.android.android_superscholar.x_login.LoginActivity;
import com.android.android_superscholar.z_homepage.weakschool.activity.WeakSuperScholarDetailsActivity;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * activity, display all blogs by a user
 */
public class StudyCirclePerson extends BaseActivity implements XListView.IXListViewListener, View.OnClickListener {
    private static final String TAG = StudyCirclePerson.class.getSimpleName();

    /**
     * Null until the first successful reply, and each later reply replaces it wholesale rather
     * than appending to it.
     */
    private List<BlogResultBean> blogs;     // BlogResultBean[] from server
    /**
     * Paging state sent as JSON with every request; onLoadMore advances it, and its getQueryCount
     * is the page size checked against each reply.
     */
    private BlogPageSelector selector;
    /**
     * Inflated in onCreate before initialComp runs, because initialComp looks up the avatar and
     * nickname views inside it.
     */
    private View addHeaderView;         // head view for XLV  --> personalHead
    private FloatingActionButton button_jiahao_person;
    private LinearLayout mReplaceBackground;// 头布局
    // ---- UI components ----
    //ListView
    private XListView contentLV;        // specified, listview in this activity
    //TextView
    private TextView nicknameTV;
    private TextView tipTV;
    //ImageView
    private RoundCornerImageView iv_head_img; // 头像view
    private ProgressBar refreshPB;
    // ...other ui component...
    private TextView t_back;            // 返回按钮 text view
    private TextView t_title;            // 标题 text view
    private ImageView t_title_share;
    /**
     * Only its author fields are read here (userId, headPic, nickName); the userId decides whose
     * blogs are listed and which profile screen the avatar opens.
     */
    private BlogBean blog;              // blog transfer from personal

    private PersonBlogAdapter adapter;
    private LayoutInflater inflater;
    private FloatingActionsMenu multiple_actions_down;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_blog_layout);
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent; it becomes the list header at the end of initialComp.
        addHeaderView = inflater.inflate(R.layout.head_listview, null);
        initialComp();  // load UI components
    }

    /**
     * find view in current layout
     */
    private void initialComp() {
        t_title_share = (ImageView) findViewById(R.id.t_title_share);
        t_title_share.setOnClickListener(this);
        t_title_share.setImageResource(R.drawable.my_xueba_button_share);
        t_back = (TextView) findViewById(R.id.t_back);
        t_back.setOnClickListener(this);
        t_title = (TextView) findViewById(R.id.t_title);
        t_title.setText("个人动态");

        contentLV = (XListView) findViewById(R.id.study_circle_blog_content_xlv);
        // 加载 head listview 中的内容
        iv_head_img = (RoundCornerImageView) addHeaderView.findViewById(R.id.iv_head_img);
        nicknameTV = (TextView) addHeaderView.findViewById(R.id.study_circle_nickname_tv);
        // This tip lives in the activity layout rather than in the header, and it becomes visible
        // only when the server answers "500".
        tipTV = (TextView) findViewById(R.id.study_circle_person_blog_tip_tv);
        t_back = (TextView) findViewById(R.id.t_back);
        multiple_actions_down = (FloatingActionsMenu) findViewById(R.id.multiple_actions_down);
        multiple_actions_down.setOnClickListener(this);


        // The callbacks fire only when the user toggles the menu, and by then button_jiahao_person
        // has been assigned below.
        multiple_actions_down.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {
            // Looked up once when the listener is created, and shared by both callbacks.
            View shadowView = findViewById(R.id.mirror_v);

            @Override
            public void onMenuExpanded() {
                // --  fade in the shadow while the menu is expanded
                shadowView.setVisibility(View.VISIBLE);
                // The shadow is made visible before the fade so it can be seen going from
                // transparent to 0.8 alpha over 100 ms.
                ObjectAnimator.ofFloat(shadowView, "alpha", 0f, 0.8f).setDuration(100).start();

                Log.i("studyCircleFragment=", "onMenuExpanded");
                button_jiahao_person.setVisibility(View.VISIBLE);

            }

            @Override
            public void onMenuCollapsed() {
                // --  fade out the shadow and hide it after the menu collapsed
                ObjectAnimator ani = ObjectAnimator.ofFloat(shadowView, "alpha", 0.8f, 0f);
                // Visibility is switched to GONE only when the fade-out ends, so the 100 ms fade
                // stays visible before the shadow leaves the layout.
                ani.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        shadowView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });


                ani.setDuration(100).start();


                Log.i("studyCircleFragment=", "onMenuCollapsed");
                // The post button is visible only while the menu is expanded.
                button_jiahao_person.setVisibility(View.GONE);

            }
        });
        button_jiahao_person = (FloatingActionButton) findViewById(R.id.button_jiahao_person);
        button_jiahao_person.setImageResource(R.drawable.xueba_background_talk);
        button_jiahao_person.setOnClickListener(this);
        // Starts hidden to match the collapsed menu.
        button_jiahao_person.setVisibility(View.GONE);
        iv_head_img.setOnClickListener(this);

        selector = new BlogPageSelector();

        // The adapter starts with a null list and is filled through updateList once the first
        // reply arrives.
        adapter = new PersonBlogAdapter(StudyCirclePerson.this, blogs);

        t_back.setOnClickListener(this);

        blog = (BlogBean) getIntent().getSerializableExtra("blog");
        contentLV.setAdapter(adapter);
        // Registering this activity makes a footer pull call onLoadMore.
        contentLV.setXListViewListener(this);

        // The header's background area is wired to onClick, but onClick has no case for this id,
        // so tapping it does nothing.
        mReplaceBackground = (LinearLayout) addHeaderView.findViewById(R.id.rl_click_replace_background);
        iv_head_img = (RoundCornerImageView) addHeaderView.findViewById(R.id.iv_head_img);
        // -- 加载 来自blog传过来的headerview ---
        if (blog.getHeadPic() != null && !blog.getHeadPic().equals(""))
            iv_head_img.setImageUrl(blog.getHeadPic(), ImageUtil.getDoubleCacheLruImageLoader(this));
        // A missing nickname falls back to empty text, and a missing or empty headPic skips the
        // network load, leaving the layout's default avatar.
        if (blog.getNickName() != null)
            nicknameTV.setText(blog.getNickName());
        else
            nicknameTV.setText("");
        mReplaceBackground.setOnClickListener(this);
        // The header is attached last, after its avatar and nickname are filled in.
        contentLV.addHeaderView(addHeaderView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // For the logged-in author, the locally held head bitmap and nickname override the values
        // carried by blog, so profile edits show when returning here.
        if (AppConfig.user != null && AppConfig.user.getUser().getId() == blog.getUserId()) {
            iv_head_img.setImageBitmap(AppConfig.headBitmap);
            String nickname = AppConfig.user.getUser().getNickname();
            if (nickname != null)
                nicknameTV.setText(nickname);
            else
                nicknameTV.setText("");
        }

        // The list is fetched again every time the activity comes to the foreground.
        requestData();
    }

    private void requestData() {
        // A userId of -1 sends no request, and the list stays empty.
        if (blog.getUserId() == -1) return;

        StringRequest request = new StringRequest(Request.Method.POST, ServerConfig.GET_MY_BLOGS_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i(TAG, "response code: " + response);
                // On the "500" failure body, load-more is turned off and the tip shown, while any
                // list already shown is kept.
                if ("500".equals(response)) {
                    Log.i(TAG, "response code: " + response);
                    contentLV.setPullLoadEnable(false);
                    tipTV.setVisibility(View.VISIBLE);
                    Log.i(TAG, "SOMETHING WROGN IN SERVER");
                } else {
                    // A TypeToken is needed because Gson cannot get a generic List element type
                    // from a plain class.
                    blogs = AppConfig.gson.fromJson(response, new TypeToken<List<BlogResultBean>>() {
                    }.getType());

                    // MANAGE XLIT MLSVIEW FOOTER
                    if (blogs.size() < selector.getQueryCount()) {
                        // For example, if getQueryCount() returns 10, a reply of 7 blogs disables
                        // the footer as the last page, while exactly 10 keeps it enabled.
                        contentLV.setPullLoadEnable(false);
                    } else {
                        contentLV.setPullLoadEnable(true);
                    }

                    tipTV.setVisibility(View.GONE);

                    // The adapter receives the whole new list, so earlier rows not in the reply
                    // disappear.
                    adapter.updateList(blogs);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Failures are only logged; the footer state and the tip stay as they were.
                Log.i(TAG, "check device internet state or something wrong in your request");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                // The user id is written into the selector's lastItemId just before serialising,
                // so each request body carries the current paging state together with the user.
                selector.setLastItemId(blog.getUserId());
                String requestJson = AppConfig.gson.toJson(selector);

                map.put("selector", requestJson);

                Log.i(TAG, "request parameters: " + map);

                return map;
            }
        };

        getQueue().add(request);
    }

    /**
     * Pull-down refresh does nothing; new data comes only from onResume and load-more.
     */
    @Override
    public void onRefresh() {
    }

    /**
     * The selector is advanced first so that the next request body carries the new paging state;
     * the reply still replaces the list.
     */
    @Override
    public void onLoadMore() {
        // add has read blog count
        selector.incrementRefreshTime();
        if (refreshPB != null) {
            refreshPB.setVisibility(View.VISIBLE);
        }
        requestData();
    }

    @Override
    public void onBackPressed() {
        // The result code is set only for the user's own blogs, so the caller knows it may need to
        // refresh; otherwise Android returns RESULT_CANCELED.
        if (AppConfig.user != null && blog.getUserId() == AppConfig.user.getUser().getId()) {
            setResult(AppConfig.PERSON_BLOG_OPERATE_RESULT_CODE);
        }

        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.t_back:
                // Mirrors onBackPressed so both ways out report the same result.
                if (AppConfig.user != null && blog.getUserId() == AppConfig.user.getUser().getId()) {
                    setResult(AppConfig.PERSON_BLOG_OPERATE_RESULT_CODE);
                }
                finish();
                break;
            case R.id.t_title_share:
                print("暂未开放，敬请期待");
                break;
            case R.id.iv_head_img:
                Intent infoIntent = new Intent();
                // The avatar leads to one of three screens: the user's own data when they are the
                // author, the other user's details otherwise, and login when no one is logged in.
                if (AppConfig.user != null) {
                    // --  if user has logined
                    if (AppConfig.user.getUser().getId() == blog.getUserId()) { // 判断是自己还是他人
                        // -- to my interface
                        infoIntent.setClass(this, LeftPersonalDataActivity.class);
                    } else {
                        // -- to other interface
                        infoIntent.putExtra("userId", blog.getUserId());
                        // The other user's id travels as the "userId" extra.
                        infoIntent.setClass(this, WeakSuperScholarDetailsActivity.class);
                    }
                } else {
                    // --  user has not loggined
                    infoIntent.setClass(this, LoginActivity.class);
                }
                startActivity(infoIntent);
                break;
            case R.id.button_jiahao_person:
                // This case is reachable only while the menu is expanded, because the button is
                // hidden otherwise.
                Intent postBlogIntent = new Intent(this, PublishedActivity.class);
                postBlogIntent.putExtra("from", 1);
                startActivity(postBlogIntent);
                break;
        }
    }
}
