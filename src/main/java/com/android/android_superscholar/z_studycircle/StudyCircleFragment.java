/*
 * Shows the study-circle feed: blogs from the server in an XListView, under a header row with the
 * signed-in user's avatar and nickname. The first load() call runs queryData(), which POSTs a JSON
 * BlogPageSelector with the stored location and swaps the three loading, failure and success
 * panels by outcome. Pull refresh and load more run queryData() again, and pb_head being visible
 * marks a request in flight, so overlapping requests are skipped. Results from child activities
 * and MonitorReceiver broadcasts edit the shared blogs list and push it to the adapter; the
 * receiver is registered in into() and unregistered in onDestroy().
 */
package com.android.android_superscholar.z_studycircle;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.android_superscholar.R;
import com.android.android_superscholar.config.ServerConfig;
import com.android.android_superscholar.adpter.CircleListViewAdapter;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.android.android_superscholar.base.BaseFragment;
import com.android.android_superscholar.bean.BlogBean;
import com.android.android_superscholar.bean.BlogPageSelector;
import com.android.android_superscholar.comparator.BlogComparator;
import com.android.android_superscholar.config.AppConfig;
import com.android.android_superscholar.util.HttpUtil;
import com.android.android_superscholar.util.ImageUtil;
import com.android.android_superscholar.view.RoundCornerImageView;
import com.android.android_superscholar.view.XListView;
import com.android.android_superscholar.x_leftmain.activity.LeftPersonalDataEditActivity;
import com.android.android_superscholar.x_login.LoginActivity;
import com.android.android_superscholar.z_studycircle.activity.PublishedActivity;
import com.android.android_superscholar.z_studycircle.activity.StudyCircleAdd;
import com.android.android_superscholar.z_studycircle.activity.StudyCirclePerson;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StudyCircleFragment extends BaseFragment implements XListView.IXListViewListener,View.OnClickListener {

    private View view;
    private final String TAG = "studyCircleFragment";
    private XListView mListView;
    private LinearLayout mReplaceBackground;
    private RoundCornerImageView iv_head_img;
    private ProgressBar pb_head;
    private LinearLayout loading,loadFail;
    private RelativeLayout loadSuccess;
    private ImageView loadingAnima;
    private AnimationDrawable anima;
    private Handler mHandler;
    private View addHeaderView;
    private BroadcastReceiver receiver;
    /**
     * The feed shown by the adapter; each successful response replaces it outright rather than
     * merging, and every edit is followed by adapter.updateList so the list and adapter stay in
     * step.
     */
    private List<BlogBean> blogs;
    private CircleListViewAdapter adapter;
    /**
     * Paging state and location sent with every query; its query count also decides whether load
     * more stays enabled.
     */
    private BlogPageSelector selector;
    private TextView nicknameTV;  //显示昵称
    private FloatingActionButton button_jiahao_person;
    private FloatingActionsMenu multiple_actions_down;
    /**
     * Matched in onActivityResult to tell a finished post from other child results.
     */
    private static final int RC_POST_BLOG = 0; //请求码


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_study_circle,null);
        addHeaderView = inflater.inflate(R.layout.head_listview,null);
        // Binds every view and registers the receiver, so it must run before the view is returned
        // and before any lifecycle callback touches those fields.
        into();
        return view;
    }


    /**
     * Runs on every resume so profile edits made on other screens show in the header; when nobody
     * is signed in it changes nothing and keeps the listeners set in into().
     */
    private void initUserUI() {
        if(AppConfig.user!=null) {
            String headImageUrl = AppConfig.user.getUser().getHeadPic();
            Log.i(TAG, "HEAD IMAGE URL: " + headImageUrl);
            // A null or blank avatar URL leaves the current image in place; otherwise the image
            // loads with a fallback drawable for load errors.
            if (headImageUrl != null && !headImageUrl.equals("")) {
                iv_head_img.setErrorImageResId(R.drawable.xueba_img_man);
                iv_head_img.setImageUrl(headImageUrl, ImageUtil.getDoubleCacheLruImageLoader(getContext()));
            }
            // Only a null nickname gets the placeholder; an empty one is shown as blank text.
            if(AppConfig.user.getUser().getNickname()!=null){
                nicknameTV.setText(AppConfig.user.getUser().getNickname());
            }else{
                nicknameTV.setText("暂无昵称，马上编辑");
            }
            iv_head_img.setOnClickListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        initUserUI();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver that into() registered, so it does not outlive the fragment.
        if(receiver!=null){
            getContext().unregisterReceiver(receiver);
        }
    }

    private void into() {
        loading = (LinearLayout) view.findViewById(R.id.loading);
        loadFail = (LinearLayout) view.findViewById(R.id.load_fail);
        loadSuccess = (RelativeLayout) view.findViewById(R.id.load_success);
        loadingAnima = (ImageView) view.findViewById(R.id.loading_anima);
        // The loading image's background must be an AnimationDrawable in the layout, or this cast
        // throws.
        anima = (AnimationDrawable) loadingAnima.getBackground();

        // Tapping the failure panel is the retry path, which matters because a network error turns
        // off both pull gestures.
        loadFail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                queryData();
            }
        });

        //处理按钮与阴影
        multiple_actions_down = (FloatingActionsMenu) view.findViewById(R.id.multiple_actions_down);
        multiple_actions_down.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {
            // Looked up when the listener is built; the initializer block below gives the dimming
            // overlay a click listener that does nothing, so taps on it never reach the list
            // underneath.
            View shadowView = view.findViewById(R.id.spacer);
            // 设置透明度点击整个页面无效
            {
                shadowView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // do nothing
                    }
                });
            }


            @Override
            public void onMenuExpanded() {
                // 显示阴影动画
                shadowView.setVisibility(View.VISIBLE);
                // Fades the overlay in to 0.8 alpha over 90 ms.
                ObjectAnimator.ofFloat(shadowView, "alpha", 0.0f, 0.8f).setDuration(90).start();
                Log.i(TAG + "=", "onMenuExpanded");
                // button_jiahao_person is assigned later in into(), which is fine because the menu
                // can only expand after into() has finished.
                button_jiahao_person.setVisibility(View.VISIBLE);
            }

            @Override
            public void onMenuCollapsed() {
                // 关闭阴影动画
                ObjectAnimator ani = ObjectAnimator.ofFloat(shadowView, "alpha", 0.8f, 0.0f);
                // Hides the overlay only once the fade-out ends; left VISIBLE at alpha 0 it would
                // keep swallowing taps on the page.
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
                ani.setDuration(90).start();
                Log.i(TAG + "=", "onMenuCollapsed");
                button_jiahao_person.setVisibility(View.GONE);
            }
        });

        mHandler = new Handler();
        // 初始化XListView控件
        mListView = (XListView) view.findViewById(R.id.ll_main_listView);
        pb_head = (ProgressBar) view.findViewById(R.id.pb_head);

        mReplaceBackground = (LinearLayout) addHeaderView.findViewById(R.id.rl_click_replace_background);
        iv_head_img = (RoundCornerImageView) addHeaderView.findViewById(R.id.iv_head_img);
        mReplaceBackground.setOnClickListener(StudyCircleFragment.this);
        iv_head_img.setOnClickListener(StudyCircleFragment.this);

        // The header goes in before setAdapter, the order ListView needs on older platforms; it is
        // also one of the rows ahead of the blogs that the item click offset accounts for.
        mListView.addHeaderView(addHeaderView);
        mListView.setXListViewListener(this);
        mlistViewHome();


        // Created after the item listener is attached, which works because the listener reads
        // blogs only when a click happens.
        blogs = new ArrayList<>();
        selector = new BlogPageSelector();
        nicknameTV = (TextView) view.findViewById(R.id.study_circle_nickname_tv);

        // The adapter starts with the empty list; later results reach it through updateList.
        adapter = new CircleListViewAdapter(getContext(),blogs);
        mListView.setAdapter(adapter);

        //广播注册
        if(receiver==null){
            receiver = new MonitorReceiver();
            IntentFilter intentFilter = new IntentFilter("network_available_action");
            intentFilter.addAction("super_scholar_delete_blog_action");
            intentFilter.addAction("super_scholar_post_blog_action");
            intentFilter.addAction("super_scholar_modify_user_info_action");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getContext().registerReceiver(receiver,intentFilter,Context.RECEIVER_NOT_EXPORTED);
            } else {
                getContext().registerReceiver(receiver,intentFilter);
            }
        }

        button_jiahao_person = (FloatingActionButton) view.findViewById(R.id.button_jiahao_person);
        button_jiahao_person.setImageResource(R.drawable.xueba_background_talk);
        button_jiahao_person.setOnClickListener(this);
        // Stays hidden until the menu expands, when the menu listener shows it.
        button_jiahao_person.setVisibility(View.GONE);
        button_jiahao_person.setTitle(getResources().getText(R.string.post_blog).toString());

        //收起悬浮按钮
        multiple_actions_down.collapse();

    }

    /**
     * The three panels are mutually exclusive, and the frame animation runs only while the loading
     * panel is visible.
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
     * Shows pb_head first, so onRefresh and onLoadMore treat a request as running until a response
     * branch hides it again.
     */
    private void queryData() {
        pb_head.setVisibility(View.VISIBLE);
        loading();
        String path = ServerConfig.STUDY_CIRCLE_BLOGS_URL;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, path, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A null body or the literal text 500 counts as a server failure.
                if (response != null && !"500".equals(response)) {
                    Log.i(TAG, "JSON DATA:　" + response);
                    // Gson yields null for a body that is JSON null, which the check below routes
                    // to the failure panel.
                    blogs = AppConfig.gson.fromJson(response, new TypeToken<List<BlogBean>>() {
                    }.getType());
                    Log.i(TAG, "get from server, blogs: " + blogs);
                    if(blogs!=null){
                        // Both gestures are switched back on here because an earlier error may
                        // have turned them off; checkCanLoadMore may then turn load more off
                        // again.
                        mListView.setPullLoadEnable(true);
                        mListView.setPullRefreshEnable(true);
                        adapter.updateList(blogs);
                        checkCanLoadMore();
                        loadSuccess();
                    }else{
                        mListView.setPullLoadEnable(false);
                        loadFail();
                    }
                    pb_head.setVisibility(View.GONE);
                    // Stops the pull-refresh and load-more spinners so the list can accept the
                    // next gesture.
                    onLoad();
                } else {
                    Log.i(TAG, "null value in server...");
                    loadFail();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.i(TAG,"check the internet or something wrong in server...");
                // Pull refresh and pull load are both turned off here, so after a failure only a
                // tap on the failure panel retries; a successful load turns both back on. The list
                // is emptied, not dropped, so later results and broadcasts still find one.
                blogs = new ArrayList<>();
                adapter.updateList(blogs);
                mListView.setPullLoadEnable(false);
                mListView.setPullRefreshEnable(false);
                pb_head.setVisibility(View.GONE);
                loadFail();
            }
        }){
            @Override    //向服务器发送请求时，传递的参数
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> map = new HashMap<String, String>();
                // Read when Volley builds the request body, so the selector is serialized with its
                // paging state at send time; with no stored location, "0,0" is sent.
                String location = getActivity().getSharedPreferences("location", Context.MODE_PRIVATE).getString("location","0,0");
                Log.i(TAG,"location: " + location);
                selector.setLocation(location);
                map.put("selector", AppConfig.gson.toJson(selector));
                Log.i(TAG, "selector is: " + selector);
                return map;
            }
        };
        // Goes into the app-wide queue from HttpUtil, and the listeners run on the main thread.
        RequestQueue requestQueue = HttpUtil.getRequestQueue(getContext());
        requestQueue.add(stringRequest);
    }

    /**
     * Only ever disables load more: with a query count of 10 and 7 blogs returned, no further page
     * exists, so the footer is turned off.
     */
    private void checkCanLoadMore() {
        int size = blogs.size();
        if(size<selector.getQueryCount()){
            mListView.setPullLoadEnable(false);
        }
    }

    /**
     * Dispatches on the id of the clicked view; the header background, the avatar and the post
     * button all use this listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_click_replace_background:
                if(AppConfig.user!=null) {
                    String nickname = AppConfig.user.getUser().getNickname();
                    // With a nickname already set, tapping the header background does nothing;
                    // without one it opens the profile editor.
                    if(nickname!=null&&!nickname.equals("")){

                    }else{
                        Intent intent = new Intent(getContext(), LeftPersonalDataEditActivity.class); //跳到资料修改界面
                        startActivity(intent);
                    }
                }else{
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.iv_head_img:    //点击头像
                if(AppConfig.user==null){
                    startActivity(new Intent(getContext(), LoginActivity.class));
                    break;
                }
                Intent intent = new Intent(getContext(), StudyCirclePerson.class); //进入个人信息
                // Carries only the current user's id, nickname and avatar in a BlogBean, sent
                // under the same "blog" extra that feed items use.
                BlogBean blog = new BlogBean();
                blog.setUserId(AppConfig.user.getUser().getId());
                blog.setNickName(AppConfig.user.getUser().getNickname());
                blog.setHeadPic(AppConfig.user.getUser().getHeadPic());
                intent.putExtra("blog",blog);
                startActivity(intent);
                break;
            case R.id.button_jiahao_person:
                //跳到发表界面,进行发表
                Intent intent2 = new Intent(getContext(), PublishedActivity.class);
                // The new blog comes back through onActivityResult under RC_POST_BLOG.
                startActivityForResult(intent2,RC_POST_BLOG);

                break;
        }
    }

    private void mlistViewHome(){
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Uses the loginState flag, while the header handlers test whether AppConfig.user
                // is null.
                if(!AppConfig.loginState){
                    Log.i("","用户还未登录，跳到登录页面进行登录动作");
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(getContext(), StudyCircleAdd.class);
                    // Subtracts 2 for the rows ahead of the blogs, so position 2 maps to blogs
                    // index 0.
                    intent.putExtra("blog",blogs.get(position-2));
                    startActivityForResult(intent,AppConfig.BLOG_DETAIL_REQUEST_CODE);

                }
            }
        });
    }

    private void onLoad() {
        // 回调来自XListView 数据加载完毕
        mListView.stopRefresh();
        mListView.stopLoadMore();
    }

    @Override
    public void onRefresh() {
        // A visible pb_head means a query is running, so this gesture only closes its spinner; the
        // selector is not reset, so refresh repeats the current paging state.
        if(pb_head.isShown()){
            mListView.stopRefresh();
        }else{
            pb_head.setVisibility(View.VISIBLE);
            queryData();
        }
    }



    @Override
    public void onLoadMore() {
        // Pages only when the last result filled the query count: with a count of 10, a full 10
        // fetches the next page, while 6 means everything is loaded.
        if(pb_head.isShown()){
            mListView.stopLoadMore();
        }else{
            if(blogs!=null){
                if(blogs.size()>=selector.getQueryCount()){
                    pb_head.setVisibility(View.VISIBLE);
                    // Advances the selector before queryData serializes it, so the request asks
                    // for the next page.
                    selector.incrementRefreshTime();  //查询页面增加
                    queryData();
                }else{
                    print("已经全部加载完成！");
                    mListView.stopLoadMore();
                }
            }else{
                mListView.stopLoadMore();
            }
        }
    }

    /**
     * Makes load() fetch only on its first call, so returning to the fragment keeps the current
     * list instead of querying again.
     */
    private boolean once = false;
    @Override
    public void load() {
        if(!once){
            once = true;
            queryData();
        }
    }

    @Override
    public void noLoad() {
        
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG,"come to on activity result...\n" +
                "requestCode is:" + requestCode +
                "\nresultCode: " + resultCode);
        // A finished post is appended and the list re-sorted with BlogComparator; load more is
        // turned back on if the list was empty, as it is after a failed query.
        if(requestCode==RC_POST_BLOG&&resultCode==AppConfig.STUDY_CIRCLE_BLOG_POST_OKAY_RESULT_CODE){  //把新发表的blog加入列表并排序
            Log.i(TAG, "come to check if blogs is null");
            if (blogs == null) {
                blogs = new ArrayList<>();
            }
            Log.i(TAG, "come to check if list size is zero");
            if (blogs.size() == 0) { //发文之后 查列表没数据的时候
                mListView.setPullLoadEnable(true);
            }
            // For these result codes the returned Intent must carry a "blog" extra, since the code
            // reads it without a null check.
            BlogBean blog = (BlogBean) data.getSerializableExtra("blog");
            Log.i(TAG, "come to update blogs: " + blog);
            blogs.add(blog);
            Collections.sort(blogs, new BlogComparator());
            Log.i(TAG, "come to update blogs list..");
            adapter.updateList(blogs);
        }else if(requestCode==AppConfig.BLOG_DETAIL_REQUEST_CODE&&resultCode==AppConfig.BLOG_DETAIL_RESULT_CODE){
            Log.i(TAG, "come to check if blogs is null");
            if (blogs == null) {
                blogs = new ArrayList<>();
            }
            Log.i(TAG, "come to check if list size is zero");
            if (blogs.size() == 0) { //列表没数据的时候
                mListView.setPullLoadEnable(true);
            }
            BlogBean blog = (BlogBean) data.getSerializableExtra("blog");
            int size = blogs.size();
            Log.i(TAG, "come blog: "+blog);
            // Replaces the edited blog by id: removes the old copy and appends the new one, and
            // the sort below restores order; when no id matches, nothing is added.
            for (int i=0;i< size;i++){
                if(blogs.get(i).getId()==blog.getId()){   //找到动态一样的 先删除，再添加
                    Log.i(TAG, "come to conditions.");
                    blogs.remove(i);
                    blogs.add(blog);
                    break;
                }
            }
            Collections.sort(blogs, new BlogComparator());
            adapter.updateList(blogs);

        }else if(resultCode==AppConfig.BLOG_DELETE_RESULT_CODE){
            int blogId = data.getIntExtra("blogId",-1);
            Log.i(TAG, "blogId: " + blogId);
            for(BlogBean blog : blogs){
                if(blog.getId() == blogId){
                    // Returning right after removing ends the for-each loop, so it never advances
                    // on the changed list and throws no ConcurrentModificationException.
                    blogs.remove(blog);
                    adapter.updateList(blogs);
                    return;
                }
            }
        }
    }

    /**
     * Keeps the list current from app-wide broadcasts while the fragment is alive: it refetches on
     * a network action, and removes, inserts or updates blogs for the other three.
     */
    class MonitorReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if("network_available_action".equals(action)){
                // Refetches with the current selector, paging state included.
                queryData();
            }else if("super_scholar_delete_blog_action".equals(action)){
                int blogId = intent.getIntExtra("blogId",-1);
                int size = blogs.size();
                for(int i=0;i<size;i++){
                    BlogBean blog = blogs.get(i);
                    if(blog.getId() == blogId){
                        // Returns right after the removal so the index loop never reads past the
                        // list's new, smaller size.
                        blogs.remove(blog);
                        adapter.updateList(blogs);
                        return;
                    }
                }

            }else if("super_scholar_post_blog_action".equals(action)){
                BlogBean blog = (BlogBean) intent.getSerializableExtra("blog");
                // Inserted at the top with no sort, unlike a post reported through
                // onActivityResult.
                blogs.add(0, blog);
                adapter.updateList(blogs);
            }else if("super_scholar_modify_user_info_action".equals(action)){
                // Copies the current user's avatar, nickname and school onto every blog that user
                // wrote, so their entries show the edited profile.
                int userId = AppConfig.user.getUser().getId();
                String headImg = AppConfig.user.getUser().getHeadPic();
                String nickName = AppConfig.user.getUser().getNickname();
                String school = AppConfig.user.getUser().getSchool();
                for(BlogBean blog : blogs){
                    if(blog.getUserId() == userId){
                        blog.setHeadPic(headImg);
                        blog.setNickName(nickName);
                        blog.setSchool(school);
                    }
                }
                adapter.updateList(blogs);
            }
        }
    }

}
