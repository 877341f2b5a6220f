/*
 * Hosts the main screen: four tab pages in a non-swipeable ViewPager driven by bottom radio
 * buttons, plus a left sliding menu of account features. onCreate requests permissions, starts
 * location, sharing and push services, and builds the pages, whose first page depends on the
 * skipState saved by MMainActivity. It then attaches the menu, checks for updates and loads chat
 * user info into RongIM. Each onResume refreshes the menu header from AppConfig.user and
 * loginState and, when logged in, shows the new-bill badge and registers a receiver that keeps it
 * current.
 */
package com.android.android_superscholar.x_frame;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.android.android_superscholar.R;
import com.android.android_superscholar.config.ServerConfig;
import com.android.android_superscholar.adpter.MyFragmentAdpter;
import com.android.android_superscholar.base.BaseActivity;
import com.android.android_superscholar.config.AppConfig;
import com.android.android_superscholar.dao.DateSubjectDao;
import com.android.android_superscholar.sharesdk.ShareActivity;
import com.android.android_superscholar.util.BDLocationUtil;
import com.android.android_superscholar.util.PermissionUtil;
import com.android.android_superscholar.util.ScreenUtils;
import com.android.android_superscholar.util.UserUtil;
import com.android.android_superscholar.util.VolleyUtil;
import com.android.android_superscholar.version.VersionControl;
import com.android.android_superscholar.view.NoScrollViewPager;
import com.android.android_superscholar.view.NormalCircleImageView;
import com.android.android_superscholar.view.TipRadioButton;
import com.android.android_superscholar.x_leftmain.activity.LeftAttentionActivity;
import com.android.android_superscholar.x_leftmain.activity.LeftFeedbackActivity;
import com.android.android_superscholar.x_leftmain.activity.LeftHelpActivity;
import com.android.android_superscholar.x_leftmain.activity.LeftIndentActivity;
import com.android.android_superscholar.x_leftmain.activity.LeftPersonalDataActivity;
import com.android.android_superscholar.x_leftmain.activity.LeftSetActivity;
import com.android.android_superscholar.x_login.LoginActivity;
import com.android.android_superscholar.z_homepage.superscholar.fragment.SuperHomePageFragment;
import com.android.android_superscholar.z_homepage.weakschool.fragment.WeakHomePageFragment;
import com.android.android_superscholar.z_news.Fragment.MessageFragment;
import com.android.android_superscholar.z_news.bean.RongYunUserInfo;
import com.android.android_superscholar.z_schedule.ScheduleFragment;
import com.android.android_superscholar.z_studycircle.StudyCircleFragment;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.baidu.android.pushservice.PushManager;
import com.google.gson.reflect.TypeToken;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private String TAG = "Mainactivity";
    private RadioButton radioButtonHomePage;            //底部导航[首页]
    private RadioButton radioButtonStudyCircle;        //底部导航[学友圈]
    private RadioButton radioButtonSchedule;            //底部导航[日程表]
    private NoScrollViewPager viewPager;                //viewpager
    private MyFragmentAdpter myFragmentAdpter;                //fragment适配器
    /**
     * Page order is fixed: home, study circle, messages, schedule; index i matches radio button
     * radio{i} in onClick and onPageSelected.
     */
    private List<Fragment> list;                        //fragment集合
    private FragmentManager fragmentManager;            //fragment管理器
    private SlidingMenu menu;                        //侧滑栏

    private LinearLayout leftmain_personaldata;            //兼容LinearLayout的头像控件
    private NormalCircleImageView headCIV;                        //侧滑栏头像
    private TextView leftmain_bill;                     //侧滑栏账单
    private TextView leftmain_attention;                //侧滑栏我的关注
    private TextView leftmain_feedback;                 //侧滑栏意见反馈
    private TextView leftmain_help;                     //侧滑栏使用帮助
    private TextView leftmain_set;                      //侧滑栏设置
    private TextView leftmain_versionchange;            //侧滑栏版本切换
    private TextView leftmain_invitefriends;            //侧滑栏邀请朋友

    private long mExitTime;                    //点击两次返回键计时参数

    private StudyCircleFragment studyCircleFragment;    //存储学友圈Fragment,缓存
    private MessageFragment messageFragment;
    private ScheduleFragment scheduleFragment;
    private SharedPreferences sharedPreferences;
    /**
     * Home variant chosen in MMainActivity: 2 builds SuperHomePageFragment, 3 builds
     * WeakHomePageFragment.
     */
    private int skipState;

    private Fragment homePageFragment;
    private SharedPreferences.Editor editor;
    private TextView name;
    private TextView grade;
    private TextView newBillTV;                         //新订单提示
    /**
     * Created lazily in initBill and registered once; onDestroy unregisters it only if it exists.
     */
    private NewsMessageNotifyReceiver newMessageReceiver;
    /**
     * Overlay over the main content, shown only while the sliding menu is open and faded by
     * setFadeListener.
     */
    private View mian_view_gone;

    private final String TAG_PERMISSION = "permissionMain";
    private final int RC_WRITE_SETTINGS = 1;
    /**
     * Request code for the location permission request; onRequestPermissionsResult matches on it.
     */
    private final int RC_LOCATION = 2;

    @SuppressLint("InlinedApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The permission request runs before the location request that follows, but it is
        // asynchronous, so the location call does not wait for the user's answer.
        requestLocationPermission();
        BDLocationUtil.requestLocation(this);
        ShareSDK.initSDK(this);
        PushManager.startWork(this);    //启动推送，绑定后由SSPushReceiver.onBind保存channelId
        setContentView(R.layout.activity_main);
        Log.i("aa" , "main");
        // Order matters: into looks up side-menu views that exist only after initialSlideBar has
        // set the menu layout, so it must run after initialSlideBar.
        initPages();
        initialSlideBar();
        into();
        versionControl();
        requestStorage();
        // Runs last, after the tabs exist; the request body reads AppConfig.user, so a user must
        // already be set when Volley builds it.
        refreshUserInfo();      //更新用户信息，同时设置用户信息提供者
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so the menu header and bill badge follow login or
        // logout done in other activities.
        isLogin();
    }

    //更新用户信息，同时设置用户信息提供者
    public void refreshUserInfo() {
        // Posts the current user id and expects either the literal "500" for failure or a JSON
        // list of RongYunUserInfo. Each entry is pushed into RongIM's cache and also stored in a
        // map keyed by the id string. A provider backed by that map is then installed; ids missing
        // from the list return null, because HashMap.get does.
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                ServerConfig.QUERY_RONG_USERINFO_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i(TAG, "s:" + response);
                        if (!response.equals("500")) {
                            List<RongYunUserInfo> rongYunUserInfoList = AppConfig.gson.fromJson(response,
                                    new TypeToken<List<RongYunUserInfo>>() {
                                    }.getType());

                            final Map<String, UserInfo> map = new HashMap<>();
                            for (RongYunUserInfo info : rongYunUserInfoList) {
                                RongIM.getInstance().refreshUserInfoCache(new UserInfo(info.getId() + "", info.getName(),
                                        Uri.parse(info.getIcon()+"")));
                                map.put(info.getId() + "", new UserInfo(info.getId() + "", info.getName(),
                                        Uri.parse(info.getIcon()+"")));
                            }

                            Log.i(TAG, "mp:" + map);
                            // The map is final and captured, so the provider always answers from
                            // the list of the latest successful response.
                            RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
                                @Override
                                public UserInfo getUserInfo(String userId) {
                                    Log.i("aa", "更新融云-----");
                                    return map.get(userId);
                                }
                            }, true);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("userId", AppConfig.user.getUser().getId() + "");
                return map;
            }
        };
        // getQueue comes from BaseActivity; the listeners above run only after the response
        // arrives.
        MainActivity.this.getQueue().add(stringRequest);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A missing extra reads as 0 and does nothing; only mark 2 switches to the messages tab
        // and then its group list.
        int mark = intent.getIntExtra("mark" , 0);
        if (mark == 2) {
            AppConfig.tipRadioButton.setChecked(true);
            // setChecked only marks the button; callOnClick also runs onClick, which moves the
            // ViewPager to page 2.
            AppConfig.tipRadioButton.callOnClick();
            MessageFragment.groupList.setChecked(true);
            MessageFragment.groupList.callOnClick();
        }
    }

    /**
     * 设置遮罩的渐变监听
     */
    private void setFadeListener(){
        // Sets mask alpha from how far the content has slid: alpha = left edge on screen / screen
        // width. Example: on a 1080-pixel screen with the view's left edge at 810, alpha is 810 /
        // 1080 = 0.75; at 0 it is fully transparent.
        final int width = ScreenUtils.getScreenWidth(this);
        Log.i(TAG , "width: " + width);
        ViewTreeObserver observer = mian_view_gone.getViewTreeObserver();
        // Reused for every scroll callback to avoid allocating a new array each time.
        final int[] loc = new int[2];
        observer.addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                Log.i(TAG ,"come to scroll changed listener..");
                mian_view_gone.getLocationOnScreen(loc);
                float offsetLeft = loc[0];
                Log.i(TAG , "left offset: " + offsetLeft);
                float alpha = offsetLeft / width;
                Log.i(TAG , "alpha: " + alpha);
                mian_view_gone.setAlpha(alpha);
            }
        });
    }

    /**
     * 检查存储权限
     */
    private void requestStorage(){
        Log.i(TAG , "come to check storage permission...");
        boolean hasPermission = PermissionUtil.hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE, this);
        if(!hasPermission){
            Log.i(TAG , "have got the right, request permission now..");
            String[] rights = new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
            // Uses request code 0, which onRequestPermissionsResult does not match, so the result
            // of this request triggers no action here.
            ActivityCompat.requestPermissions(this , rights , 0);
        }
    }

    private void versionControl() {
        //获取“值集”，检查是否屏蔽了版本更新；如果没屏蔽，AppConfig默认检查更新
        SharedPreferences sharedPreferences = getSharedPreferences("versionConfig", MODE_PRIVATE);
        // The check runs only when the user has not set noTip in versionConfig and
        // AppConfig.isCheckVersion is true.
        boolean noTip = sharedPreferences.getBoolean("noTip", false);           //值集为”noTip“，默认false
        if (!noTip && AppConfig.isCheckVersion) {
            new VersionControl(this, new VersionControl.CallBack() {
                @Override
                public void closeApp() {
                    // The callback lets VersionControl end the whole app, for example on a forced
                    // update.
                    closeAllActivity();     //强制更新时关闭应用
                }
            }).checkVersionAndCompareFromServer();
        }
    }

    /**
     * 切换侧滑栏的打开与关闭
     */
    public void toggleMenu() {
        menu.toggle();
    }

    /**
     * 初始变量和监听
     */
    private void initPages() {
        // Shared statics: AppConfig.context and AppConfig.tipRadioButton are read elsewhere, such
        // as by onNewIntent, so they point at this instance after setup.
        AppConfig.context = MainActivity.this;
        fragmentManager = getSupportFragmentManager();
        radioButtonHomePage = (RadioButton) findViewById(R.id.radio0);            //首页
        radioButtonStudyCircle = (RadioButton) findViewById(R.id.radio1);        //学友圈
        AppConfig.tipRadioButton = (TipRadioButton) findViewById(R.id.radio2);              //消息
        radioButtonSchedule = (RadioButton) findViewById(R.id.radio3);            //日程表
        //设置底部导航点击监听
        radioButtonHomePage.setOnClickListener(this);
        radioButtonStudyCircle.setOnClickListener(this);
        AppConfig.tipRadioButton.setOnClickListener(this);
        radioButtonSchedule.setOnClickListener(this);

        sharedPreferences=getSharedPreferences("login_info",MODE_PRIVATE);
        skipState = sharedPreferences.getInt("skipState", 0);
        // Any other skipState leaves homePageFragment unset, so this relies on MMainActivity
        // having saved 2 or 3.
        if (skipState == 2) {
            homePageFragment = new SuperHomePageFragment();
        } else if (skipState == 3) {
            homePageFragment = new WeakHomePageFragment();
        }

        //申请fragment所有数据
        studyCircleFragment = new StudyCircleFragment();                //【学友圈】布局
        messageFragment = new MessageFragment();                        //【消息】布局
        scheduleFragment = new ScheduleFragment();                      //【日程表】布局

        list = new ArrayList<Fragment>();
        list.add(homePageFragment);
        list.add(studyCircleFragment);
        list.add(messageFragment);
        list.add(scheduleFragment);

        viewPager = (NoScrollViewPager) findViewById(R.id.supermain_viewpager);
        viewPager.setNoScroll(true);                                //设置viewpager为禁止滑动
        // MyFragmentAdpter receives the four-item list, so page indices follow the list order
        // above.
        myFragmentAdpter = new MyFragmentAdpter(fragmentManager, list);
        viewPager.setAdapter(myFragmentAdpter);

        //设置viewpager预加载的页数
        viewPager.setOffscreenPageLimit(3);
    }

    /**
     * 实现侧滑栏里的全部功能
     */
    private void into() {
        leftmain_personaldata = (LinearLayout) findViewById(R.id.leftmain_personaldata);        //个人资料
        leftmain_personaldata.setOnClickListener(this);
        headCIV = (NormalCircleImageView) findViewById(R.id.left_head_civ);                              //头像
        leftmain_bill = (TextView) findViewById(R.id.leftmain_bill);
        leftmain_bill.setOnClickListener(this);                                                 //账单
        leftmain_versionchange = (TextView) findViewById(R.id.leftmain_versionchange);          //版本切换
        leftmain_versionchange.setOnClickListener(this);
        //邀请朋友
        leftmain_invitefriends = (TextView) findViewById(R.id.leftmain_invitefriends);
        leftmain_invitefriends.setOnClickListener(this);
        leftmain_attention = (TextView) findViewById(R.id.leftmain_attention);                  //我的关注
        leftmain_attention.setOnClickListener(this);
        leftmain_feedback = (TextView) findViewById(R.id.leftmain_feedback);                    //意见反馈
        leftmain_feedback.setOnClickListener(this);
        leftmain_help = (TextView) findViewById(R.id.leftmain_help);                            //使用帮助
        leftmain_help.setOnClickListener(this);
        leftmain_set = (TextView) findViewById(R.id.leftmain_set);                              //设置
        leftmain_set.setOnClickListener(this);
        name = (TextView) findViewById(R.id.left_name);
        grade = (TextView) findViewById(R.id.left_grade);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears the app notification with id 1 when the main screen starts.
        manager.cancel(1);      //取消id为1的通知

        newBillTV = (TextView) findViewById(R.id.leftmain_new_date_bill_tip_tv);
        mian_view_gone = findViewById(R.id.mian_view_gone);     //侧滑栏打开的时候遮罩使用
        // Must follow the mian_view_gone lookup above, since the listener reads that view.
        setFadeListener();
    }

    /**
     * 初始化侧滑栏（使用三方）
     */
    private void initialSlideBar() {
        //创建配置侧滑栏对象
        menu = new SlidingMenu(this);      //创建侧滑栏
        menu.setMode(SlidingMenu.LEFT);     //设置侧滑栏在左边
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);   //设置在边缘滑动
        // Leaves a quarter of the screen of main content visible when the menu is open; e.g. 1080
        // pixels gives 270.
        int width = (int) (ScreenUtils.getScreenWidth(this) * 1.0 / 4.0);
        menu.setBehindOffset(width);              //设置偏移量
        menu.setFadeDegree(0.35f);  //设置渐变样式
        // Attaching with SLIDING_CONTENT wraps the activity content, so the menu slides over this
        // screen rather than over the title bar.
        menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT, true);//设置侧滑栏的主体出现在主页上
        menu.setMenu(R.layout.activity_left_main);
        menu.setOnOpenListener(new MyOpenListener());
        menu.setOnClosedListener(new MyCloseListener());
    }

    @Override
    protected void onDestroy() {
        if (newMessageReceiver != null) {
            unregisterReceiver(newMessageReceiver);
        }
        super.onDestroy();
    }

    public void isLogin() {
        if (AppConfig.user != null && AppConfig.loginState) {
            headCIV.setVisibility(View.VISIBLE);
            name.setText(AppConfig.user.getUser().getNickname());
            // The education text is filled in but kept hidden in both branches.
            grade.setVisibility(View.GONE);
            grade.setText(AppConfig.user.getUser().getEduBg());
            VolleyUtil.requestHeadImage(AppConfig.user.getUser().getHeadPic(), headCIV, this);
            // Only a logged-in user gets the bill badge and the receiver; a logged-out user just
            // has the badge hidden below.
            initBill();
        } else {
            headCIV.setVisibility(View.GONE);
            name.setText("点击登录");
            grade.setVisibility(View.GONE);
            if (newBillTV.isShown()) {
                newBillTV.setVisibility(View.GONE);
            }
        }
    }

    //初始化订单状态，若发生变化，自动隐藏
    public void initBill() {
        //新订单小红点提示
        DateSubjectDao dateSubjectDao = UserUtil.getDateSubjectDao(this);
        if (dateSubjectDao.hasNewBill()) {
            newBillTV.setVisibility(View.VISIBLE);
            newBillTV.setText(getResources().getText(R.string.new_bill_tip));
        } else {
            newBillTV.setVisibility(View.GONE);
        }

        // Guard against registering a second receiver, since initBill runs on every onResume while
        // logged in.
        if (newMessageReceiver == null) {
            newMessageReceiver = new NewsMessageNotifyReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("notify_ss_date_subject_new");
            filter.addAction("notify_ss_date_subject_accepted");
            filter.addAction("date_status_changed");
            registerReceiver(newMessageReceiver, filter);
        }
    }

    /**
     * 侧滑菜单打开回调
     */
    class MyOpenListener implements SlidingMenu.OnOpenListener {
        @Override
        public void onOpen() {
            // Mask is visible only while the menu is open; MyCloseListener hides it again.
            mian_view_gone.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 侧滑菜单关闭回调
     */
    class MyCloseListener implements SlidingMenu.OnClosedListener {
        @Override
        public void onClosed() {
            mian_view_gone.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //底部导航
            case R.id.radio0:
                // Buttons radio0 to radio3 map to pages 0 to 3 in the order they were added to
                // list.
                viewPager.setCurrentItem(0);
                break;
            case R.id.radio1:
                viewPager.setCurrentItem(1);
                break;
            case R.id.radio2:
                viewPager.setCurrentItem(2);
                break;
            case R.id.radio3:
                viewPager.setCurrentItem(3);
                break;
            //侧滑
            case R.id.leftmain_personaldata:
                // Each menu entry below follows the same rule: open the feature when
                // AppConfig.loginState is true, otherwise send the user to LoginActivity with 1
                // passed through toActivity3.
                if (AppConfig.loginState) {
                    toActivity(LeftPersonalDataActivity.class);          //进入个人资料界面
                } else {
                    Log.i("aa" , "个人资料");
                    toActivity3(LoginActivity.class, 1);
                }
                break;
            case R.id.leftmain_bill:
                if (AppConfig.loginState) {
                    startActivity(new Intent(this, LeftIndentActivity.class));    //进入订单界面
                } else {
                    Log.i("aa" , "账单");
                    toActivity3(LoginActivity.class, 1);
                }
                break;
            case R.id.leftmain_attention:
                if (AppConfig.loginState) {
                    toActivity(LeftAttentionActivity.class);             //进入我的关注界面
                } else {
                    Log.i("aa" , "我的关注");
                    toActivity3(LoginActivity.class, 1);
                }
                break;
            case R.id.leftmain_invitefriends:
                if (AppConfig.loginState) {
                    toActivity(ShareActivity.class);
                } else {
                    Log.i("aa" , "我的关注");
                    toActivity3(LoginActivity.class, 1);
                }
                break;
            case R.id.leftmain_feedback:
                if (AppConfig.loginState) {
                    toActivity(LeftFeedbackActivity.class);              //进入意见反馈界面
                } else {
                    Log.i("aa" , "意见反馈");
                    toActivity3(LoginActivity.class, 1);
                }
                break;
            case R.id.leftmain_help:
                if (AppConfig.loginState) {
                    toActivity(LeftHelpActivity.class);                  //进入使用帮助界面
                } else {
                    Log.i("aa" , "使用帮助");
                    // Unlike the other entries, help opens LoginActivity through toActivity,
                    // without the extra value 1.
                    toActivity(LoginActivity.class);
                }
                break;
            case R.id.leftmain_versionchange:
                // Going back to MMainActivity lets the user choose the other home variant;
                // finishing here means MainActivity is rebuilt and reads the new skipState.
                toActivity(MMainActivity.class);
                finish();                                       //切换版本时销毁MainActivity
                break;
            case R.id.leftmain_set:
                if (AppConfig.loginState) {
                    toActivity(LeftSetActivity.class);                   //进入设置界面
                } else {
                    Log.i("aa" , "设置");
                    toActivity3(LoginActivity.class, 1);
                }
                break;
            default:
                break;
        }
    }

    public void findSS() {
        // callOnClick runs onClick for radio0, which moves the ViewPager to page 0; setChecked
        // updates the button state.
        radioButtonHomePage.callOnClick();
        radioButtonHomePage.setChecked(true);
        Log.i(TAG, "come to finid ss");
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Inverse of the radio cases in onClick: a page index selects its tab button, and indices
        // outside 0 to 3 change nothing.
        switch (position) {
            case 0:
                radioButtonHomePage.setChecked(true);
                break;
            case 1:
                radioButtonStudyCircle.setChecked(true);
                break;
            case 2:
                AppConfig.tipRadioButton.setChecked(true);
                break;
            case 3:
                radioButtonSchedule.setChecked(true);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    class MainHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Same double-press exit as MMainActivity: a second back press within 2000 ms of the
            // hint finishes; a later press shows the hint again and restarts the window.
            if (System.currentTimeMillis() - mExitTime > 2000) {
                Toast.makeText(this, getResources().getText(R.string.double_click_exit_tip), Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    class NewsMessageNotifyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A new date subject shows the badge right away, without asking the store; isShown
            // avoids setting the view again when it is already visible.
            if (intent.getAction().equals("notify_ss_date_subject_new")) {
                if (!newBillTV.isShown()) {
                    newBillTV.setVisibility(View.VISIBLE);
                    newBillTV.setText(getResources().getText(R.string.new_bill_tip));
                }
            } else if (intent.getAction().equals("date_status_changed")) {
                // A status change may clear or add bills, so the badge is recomputed from the
                // store in both directions.
                DateSubjectDao dateSubjectDao = UserUtil.getDateSubjectDao(MainActivity.this);
                boolean hasNewBill = dateSubjectDao.hasNewBill();
                if (hasNewBill) {
                    if (!newBillTV.isShown()) {
                        newBillTV.setVisibility(View.VISIBLE);
                        newBillTV.setText(getResources().getText(R.string.new_bill_tip));
                    }
                } else {
                    if (newBillTV.isShown()) {
                        newBillTV.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * 申请定位权限（动态权限）
     */
    private void requestLocationPermission() {
        Log.i(TAG_PERMISSION, "come to check LOCATION request...");
        boolean hasPermission = PermissionUtil.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION, this);
        if (!hasPermission) {
            Log.i(TAG_PERMISSION, "have not get location permission yet...");
            String[] rights = new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
            };
            ActivityCompat.requestPermissions(this, rights, RC_LOCATION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case RC_LOCATION:
                // Only the first result is checked, which is fine location, the first permission
                // requested; a denial shows an information dialog whose button just closes it.
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    new AlertDialog.Builder(this).setMessage("没有此权限，您将无法知道附近同学情况")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).create().show();
                }
                break;
        }
    }
}
