/*
 * Shows another user's profile, chosen by the "userId" intent extra, and offers follow,
 * add-friend, chat, album and date actions. onCreate must run init before bindComponent, because
 * bindComponent uses t_title_share, which init looks up. getSSFromId comes last because it needs
 * dateButton. queryData posts the id to the server, parses the reply as a SuperScholar, fills the
 * views in initComponent, and switches among the loading, failure and success layouts. Friend
 * state comes from a local DAO and is re-read when a "contact_list_update_action" broadcast
 * arrives. The receiver is registered in bindComponent and unregistered in onDestroy. The follow
 * label text doubles as the follow state that onClick tests.
 */
package com.android.android_superscholar.z_homepage.weakschool.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.android_superscholar.R;
import com.android.android_superscholar.config.ServerConfig;
import com.android.android_superscholar.adpter.ImageGridViewAdapter;
import com.android.android_superscholar.base.BaseActivity;
import com.android.android_superscholar.bean.Education;
import com.android.android_superscholar.bean.SuperScholar;
import com.android.android_superscholar.bean.User;
import com.android.android_superscholar.config.AppConfig;
import com.android.android_superscholar.util.ImageUtil;
import com.android.android_superscholar.util.NetUtils;
import com.android.android_superscholar.util.UserUtil;
import com.android.android_superscholar.view.CircleImageView;
import com.android.android_superscholar.x_login.LoginActivity;
import com.android.android_superscholar.z_news.activity.ToAddFriendActivity;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeakSuperScholarDetailsActivity extends BaseActivity implements View.OnClickListener {

    private final String TAG = "SSDetail";

    private CircleImageView headIV;
    private TextView gradeTV;
    private TextView nameTV;
    private TextView followTV;   //  关注操作
    private TextView addFriend; // 加好友
    private TextView t_back;       //  返回界面
    private ImageView t_title_share;    // 分享好友

    private ImageView fss_detail_name_sex_tv;

    private TextView favoriteSubjectTV;        //  擅长科目
    private TextView aboutMeTV;            //  关于我
    private TextView eduBgTV;             //  教育背景
    private TextView achieveTV;         //  获奖证书(相册)
    /**
     * Full picture URLs built by initAchievePics. The list stays null until a scoreInfo string
     * contains pictures; once created, later calls append to the same list.
     */
    private List<String> achievePics;

    private GridView achieveGV;       //  相册


    private Button seekButton;         //  哪里不会点哪里
    private Button dateButton;          //  约见超级学霸

    /**
     * The intent that started this screen. It carries the "userId" and "type" extras.
     */
    private Intent launchIntent;
    
    /**
     * Primary key of the displayed user, or -1 when the extra is missing. With -1, no query is
     * made.
     */
    private int userId;
    /**
     * Launch mode from the caller. Values 1 and 4 hide the date button at start, and 1 keeps it
     * hidden after loading.
     */
    private int type;
    /**
     * Taken from ss.getUser() after a successful query; null until then.
     */
    private User otherUser;     //  本activity展示的其他用户
    /**
     * Whole profile parsed from the server reply. Follow, chat, friend and date actions all read
     * the target id from it.
     */
    private SuperScholar ss;

    private View topView; // 顶部视图
    private LinearLayout loading; // 耗时布局
    private LinearLayout loadFail; // 加载失败布局

    private ImageView loadingAnima;
    private AnimationDrawable anima;

    private View bottomView;    // 尾部视图



    private ImageGridViewAdapter adapter;

    /**
     * Image loader with two caches, created in initComponent and used for the head picture.
     */
    ImageLoader imageLoader;


    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weak_super_scholar_details);

        init();
        bindComponent();
        getSSFromId();
    }

    /**
     * 根据照片的数量动态设置GridView的大小
     */
    private void setGridView() {
        // Lays all pictures out in one horizontal row, one column per picture.
        int size = achievePics.size();
        int length = 80;            // 列的宽度，即可看见的区域宽度
        DisplayMetrics dm = new DisplayMetrics();   // 获取屏幕密度信息
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        // Example: 3 pictures at density 2.0 give columnWidth 160 px and gridWidth 3*84*2 = 504
        // px. Each column gets 4 dp more than its width, and 3 columns are set.
        int columnWidth = (int)(length * density);
        int gridWidth = (int)(size * 84 * density); // 设置网格的宽度
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        achieveGV.setLayoutParams(params);
        achieveGV.setColumnWidth(columnWidth);
        achieveGV.setNumColumns(size);
    }

    private void init() {

        topView = findViewById(R.id.leftperson_top_load_success);
        bottomView = findViewById(R.id.leftperson_bottom_load_success);

        loading = (LinearLayout) findViewById(R.id.loading);
        loadFail = (LinearLayout) findViewById(R.id.load_fail);

        loadingAnima = (ImageView) findViewById(R.id.loading_anima);
        // The ImageView's background must be an AnimationDrawable, otherwise this cast throws
        // ClassCastException.
        anima = (AnimationDrawable) loadingAnima.getBackground();

        loadFail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the failure layout retries the same request.
                queryData();
            }
        });

        t_back = (TextView)findViewById(R.id.t_back);
        t_title_share = (ImageView)findViewById(R.id.t_title_share);

        t_back.setOnClickListener(this);
        t_title_share.setOnClickListener(this);
    }

    public void loading(){
        // Shows the spinner and hides both the failure layout and the profile parts until the
        // request ends.
        loading.setVisibility(View.VISIBLE);
        loadFail.setVisibility(View.GONE);

        topView.setVisibility(View.GONE);
        bottomView.setVisibility(View.GONE);

        anima.start();
    }

    public void loadFail(){
        // Shows the failure layout and stops the spinner. The profile parts stay hidden.
        loading.setVisibility(View.GONE);
        loadFail.setVisibility(View.VISIBLE);

        topView.setVisibility(View.GONE);
        bottomView.setVisibility(View.GONE);

        anima.stop();
    }

    public void loadSuccess(){
        // Shows the top and bottom profile views. The spinner and failure layouts are hidden.
        loading.setVisibility(View.GONE);
        loadFail.setVisibility(View.GONE);

        topView.setVisibility(View.VISIBLE);
        bottomView.setVisibility(View.VISIBLE);

        anima.stop();
    }



    private addFriendAfterNotify notify;
    /**
     * 关联控件
     */
    private void bindComponent() {
        headIV = (CircleImageView)findViewById(R.id.fss_detail_head_civ);
        nameTV = (TextView)findViewById(R.id.fss_detail_name_tv);
        gradeTV = (TextView)findViewById(R.id.fss_detail_grade_tv);
        followTV = (TextView)findViewById(R.id.fss_detail_follow_tv);
        addFriend = (TextView)findViewById(R.id.weak_super_addfriend);
        addFriend.setOnClickListener(this);

        // Depends on init having already assigned t_title_share.
        t_title_share.setImageResource(R.drawable.my_xueba_button_share);

        favoriteSubjectTV = (TextView)findViewById(R.id.fss_detail_favorite_subject_tv);
        aboutMeTV = (TextView)findViewById(R.id.fss_detail_about_me_tv);
        eduBgTV = (TextView)findViewById(R.id.fss_detail_education_tv);
        achieveTV = (TextView)findViewById(R.id.fss_detail_achieve_tv);
        achieveTV.setOnClickListener(this);
        achieveGV = (GridView)findViewById(R.id.fss_detail_achieve_gv);

        // 点击相册中任意照片跳转到图片浏览界面
        achieveGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the picture viewer at the tapped picture: the full list goes under
                // "images" and its index under "urlid".
                Intent picIntent = new Intent(WeakSuperScholarDetailsActivity.this, WeakSuperScholarPhoneDaActivity.class);
                picIntent.putExtra("images", (Serializable)achievePics);
                picIntent.putExtra("urlid", position);
                startActivity(picIntent);
            }
        });

        
        seekButton = (Button)findViewById(R.id.fss_detail_seek_btn);
        dateButton = (Button)findViewById(R.id.fss_detail_date_btn);

        headIV.setFocusable(true );
        headIV.setFocusableInTouchMode(true);
        // Gives the head image the initial focus instead of another focusable view on the page.
        headIV.requestFocus();

        seekButton.setOnClickListener(this);
        dateButton.setOnClickListener(this);




        notify = new addFriendAfterNotify();
        IntentFilter intentFilter = new IntentFilter("contact_list_update_action");
        // Paired with unregisterReceiver in onDestroy. The receiver refreshes the add-friend label
        // when contacts change.
        registerReceiver(notify, intentFilter);

        fss_detail_name_sex_tv = (ImageView)findViewById(R.id.fss_detail_name_sex_tv);



    }

    /*
    *  getSSFromId()  获取该用户的SS对象的通过ss的user主键值传送来id参数
    */
    private void getSSFromId() {
        launchIntent = getIntent();
        // Both extras default to -1 when the caller did not supply them.
        userId = launchIntent.getIntExtra("userId", -1);
        type = launchIntent.getIntExtra("type",-1);
        Log.i("aa", "here get the id is: " + userId);

        // Hides the date button before data arrives. initComponent later decides its final
        // visibility.
        if(type == 4){
            dateButton.setVisibility(View.GONE);
        }
        else if(type == 1){
            dateButton.setVisibility(View.GONE);
        }

        if(userId != -1){
            queryData();
        }
    }



    /*
    *   按着id向服务器端请求该用户的ss全部信息
    */
    public void queryData() {

        // Switches to the loading layout before the request is queued, so a retry from the failure
        // layout shows the spinner again.
        loading();

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                ServerConfig.GET_USER_BY_ID_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i(TAG, "s:" + response);
                // The body "500" marks a server-side failure. Any other body is parsed as
                // SuperScholar JSON.
                if(!"500".equals(response)){

                    ss = AppConfig.gson.fromJson(response, SuperScholar.class);
                    otherUser = ss.getUser();
                    Log.i(TAG, "ss:" + ss);
                    Log.i(TAG, "otheruser::" + otherUser);

                    // Views are filled before the success layout is made visible.
                    initComponent();
                    loadSuccess();
                } else {
                    loadFail();
                    Log.i(TAG, "get user info by id failed, something wrong in server");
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
                Map<String, String> params = new HashMap<String, String>();
                // The id is sent as the form field "userId" of the POST body.
                params.put("userId", String.valueOf(userId));
                return params;
            }
        };
        getQueue().add(stringRequest);
    }


    private void initComponent() {

        if(otherUser != null){
            // Type 1 always hides the date button. Other types show it only when the user has
            // posted subjects.
            if(type != 1 && otherUser.isSubjectPosted()){
                dateButton.setVisibility(View.VISIBLE);
            } else {
                dateButton.setVisibility(View.GONE);
            }

            // The default picture stays when the head URL is null or empty.
            headIV.setDefaultImageResId(R.drawable.xueba_img_man);

            imageLoader = ImageUtil.getDoubleCacheLruImageLoader(this);

            if(otherUser.getHeadPic() != null && !otherUser.getHeadPic().equals("")){
                headIV.setImageUrl(otherUser.getHeadPic(), imageLoader);
            }

            nameTV.setText(otherUser.getNickname());

            // The icon is chosen from the sex value: "男" gives the man icon, any other non-null
            // value gives the woman icon, and null falls back to the man icon.
            String sex = otherUser.getSex();
            if(sex != null){
                if(sex.equals("男")){
                    fss_detail_name_sex_tv.setImageResource(R.drawable.xueba_sex_man);
                } else {
                    fss_detail_name_sex_tv.setImageResource(R.drawable.xueba_sex_woman);
                }
            } else {
                fss_detail_name_sex_tv.setImageResource(R.drawable.xueba_sex_man);
            }

            String eduBg = otherUser.getEduBg();
            // Example: school "A" with eduBg "B" shows "A ● B". An empty eduBg shows only "A".
            if(eduBg != null && !eduBg.equals("")){
                gradeTV.setText(otherUser.getSchool() + " ● " + otherUser.getEduBg());
            } else {
                gradeTV.setText(otherUser.getSchool());
            }

            followTV.setOnClickListener(this);

            // Friend state is read from the local DAO, while follow state is fetched from the
            // server.
            isFriend();

            checkIsFollowed();

            favoriteSubjectTV.setText(otherUser.getGoodSubjects());
            aboutMeTV.setText(ss.getTeacher().getAboutMe());

            List<Education> educations = ss.getEducations();
            StringBuffer eduStr = new StringBuffer();
            // Each education entry becomes one line "period school" followed by a newline.
            for(Education education : educations){
                eduStr.append(education.getPeriod() + " " + education.getSchool());
                eduStr.append("\n");
            }
            eduBgTV.setText(eduStr.toString());

            achieveTV.setText(ss.getUser().getNickname() +"的相册");
            // The teacher's scoreInfo holds the album string that initAchievePics splits into
            // picture URLs.
            String achieveUrl = ss.getTeacher().getScoreInfo();
            Log.i(TAG, "SCORE INFO: " + achieveUrl);
            if(achieveUrl != null && !achieveUrl.equals("")){
                initAchievePics(achieveUrl);
                // 地址中没有照片时不设置相册
                if(achievePics != null){
                    setGridView();

                    adapter = new ImageGridViewAdapter(this, achievePics);
                    achieveGV.setAdapter(adapter);
                }
            }

            seekButton.setOnClickListener(this);
            dateButton.setOnClickListener(this);
        }
    }

    private void isFriend(){
        // 判断是否是好友
        if(UserUtil.getFriendDao(this).isFriend(String.valueOf(userId))){
            addFriend.setText("已是好友");
            addFriend.setClickable(false);
        } else {
            addFriend.setText("加好友");
            addFriend.setClickable(true);
        }
    }



    /**
     * 从achieveUrl中提取出图片
     * 字符串的格式如下
     * http://localhost:8+8/LearnTop/images/hr/8/?111.jpg&222.jpg&333.jpg
     * 第一步 按着?进行匹配(split)
     * 当然前提是存在?
     */
    private void initAchievePics(String achieveUrl) {
        // The part before the first '?' is the base, and the part after it is a list of names
        // split on '&'. Example: "base/?a.jpg&b.jpg" gives "base/a.jpg" and "base/b.jpg". "base/?"
        // yields a one-element array, because split drops trailing empty strings, so it counts as
        // no pictures.
        String[] mainUrl = achieveUrl.split("\\?");
        if(mainUrl.length < 2){
            Log.i(TAG, "没有照片");
        }
        else {
            String[] pictures = mainUrl[1].split("&");
            if(achievePics == null){
                achievePics = new ArrayList<String>();
            }
            for(String url: pictures){
                achievePics.add(mainUrl[0] + url);
            }
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fss_detail_achieve_tv:
                checkAchievePic();
                break;
            case R.id.fss_detail_follow_tv:		//	关注/取消关注
                // A label containing "+" means the user is not followed yet ("+关注"), so tapping
                // follows. Any other label unfollows.
                String followStr = followTV.getText().toString();
                if(!NetUtils.isConnected(this)){
                    print("请检查网络信号");
                }else {
                    if(followStr.contains("+")){
                        doFollow();
                    }else{
                        doUnfollow();
                    }
                }
                break;
            case R.id.weak_super_addfriend:

                if(!NetUtils.isConnected(this)){
                    print("请检查网络信号");
                } else {
                    toAddFriend();
                }
                break;
            case R.id.t_back:
                finish();       //  返回（后退）界面
                break;
            case R.id.t_title_share:
                print("暂未开放，敬请期待");
                break;
            case R.id.fss_detail_seek_btn:
                if(!NetUtils.isConnected(this)){
                    print("请检查网络信号");
                }else {
                    // When RongIM has no instance, the tap does nothing.
                    if(RongIM.getInstance() != null){
                        // Concatenating with "" turns a null nickname or head picture into the
                        // text "null" instead of passing null.
                        String id = "" + ss.getUser().getId();
                        String name = "" + ss.getUser().getNickname();
                        String headImg = "" + ss.getUser().getHeadPic();

                        final UserInfo user = new UserInfo(id, name, Uri.parse(headImg));

                        // Returns the displayed user's info whatever id RongIM asks about.
                        final RongIM.UserInfoProvider userInfoProvider = new RongIM.UserInfoProvider() {
                            @Override
                            public UserInfo getUserInfo(String userId) {
                                return user;
                            }
                        };

                        RongIM.setUserInfoProvider(userInfoProvider, true);
                        RongIM.getInstance().startPrivateChat(this, id, name);
                    }
                }

                break;

            case R.id.fss_detail_date_btn:

                dateButton.setBackgroundResource(R.drawable.fss_button_bottom_border);
                dateButton.setBackgroundResource(R.drawable.xueba_button_hong);
                doDate();
                break;
        }
    }



    /**
     * 关注某个用户
     * 1. 传送当前用户的id作为关注者值
     * 2. 发送被关注者的id
     */
    private void doFollow() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                ServerConfig.FOLLOW_ADD_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Only "1" changes the label, and that switches onClick to the unfollow branch.
                // "400" and "500" are just logged, and other bodies are ignored.
                if("1".equals(response)){
                    followTV.setText("取消关注");
                }else if("400".equals(response)){
                    Log.i(TAG,"添加关注请求错误");
                }else if("500".equals(response)){
                    Log.i(TAG,"添加关注服务端错误");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.i(TAG, String.valueOf(volleyError.getLocalizedMessage()));
                print("关注失败");
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // The logged-in user is the follower and the displayed user is the one followed.
                params.put("userid", String.valueOf(AppConfig.user.getUser().getId()));
                params.put("followedid", String.valueOf(ss.getUser().getId()));
                return params;
            }
        };
        getQueue().add(stringRequest);
    }

    /**
     * 取消关注该用户
     * 1. 传递当前user的id值
     * 2. 传递被关注用户id值
     */
    private void doUnfollow() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                ServerConfig.FOLLOW_CANCEL_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if("1".equals(response)){
                    // Restores the "+" label that onClick tests to choose following.
                    followTV.setText("+关注");
                }else if("400".equals(response)){
                    Log.i(TAG,"取消关注请求错误");
                }else if("500".equals(response)){
                    Log.i(TAG,"取消关注服务端错误");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.i(TAG, String.valueOf(volleyError.getLocalizedMessage()));
                print("取消关注失败");
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("userid", String.valueOf(AppConfig.user.getUser().getId()));
                params.put("followedid", String.valueOf(ss.getUser().getId()));
                return params;
            }
        };
        getQueue().add(stringRequest);
    }

    private void toAddFriend() {
        Intent intent = new Intent(this, ToAddFriendActivity.class);
        // The receiving screen gets the whole parsed profile under "ss".
        intent.putExtra("ss",ss);
        startActivity(intent);
        
    }


    /**
     * 此处需要传递值到下一个activity中
     */
    private void checkAchievePic() {
        Intent picIntent = new Intent(this, WeakSuperScholarPhoneDaActivity.class);
        // Opens the viewer with every picture and no start index.
        picIntent.putExtra("images", (Serializable)achievePics);
        startActivity(picIntent);
    }

    private void doDate() {
        // 跳转到FSSDateActivity时，需要传递本类的ss变量
        Intent dateIntent = new Intent(this, FSSDateActivity.class);
        // FSSDateActivity reads the displayed profile from the "ss" extra.
        dateIntent.putExtra("ss",ss);
        startActivity(dateIntent);
    }



    //  检查是否已经关注该用户
    private void checkIsFollowed() {
        // When no one is logged in, the login screen opens and no request is sent, so the follow
        // label keeps its layout text.
        if(!AppConfig.loginState){
            Intent loginIntent = new Intent(this, LoginActivity.class);
            startActivity(loginIntent);
        }else {
            StringRequest stringRequest = new StringRequest(Request.Method.POST,
                    ServerConfig.CHECK_IS_FOLLOWED_URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // "1" means already followed and switches the label to unfollow. Any other
                    // reply leaves the label as it is.
                    if(response.equals("1")){
                        followTV.setText("取消关注");
                    }else if(response.equals("400")){
                        Log.i(TAG, "参数请求错误");
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    Log.i(TAG, String.valueOf(volleyError.getLocalizedMessage()));
                    print("确认是否关注网络请求失败");
                }
            }){
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("userid", String.valueOf(AppConfig.user.getUser().getId()));
                    params.put("followedid", String.valueOf(ss.getUser().getId()));
                    return params;
                }
            };
            getQueue().add(stringRequest);
        }
    }


    class addFriendAfterNotify extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // Re-reads the local friend list, so the label updates after a friend is added
            // elsewhere.
            isFriend();
        }
    }

    @Override
    protected void onDestroy() {
        if(notify != null){
            // Unregistering here stops the receiver from outliving the activity. Android reports a
            // leaked receiver if it is left registered.
            unregisterReceiver(notify);
        }
        super.onDestroy();
    }
}
