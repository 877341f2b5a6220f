/*
 * Splash screen: fades in a welcome image loaded from the server, then decides on a background
 * thread which screen to open. queryJson checks connectivity and the "login_info" preferences. A
 * logged-in user is restored from the local database, or else fetched from the server by
 * cellphone; the login date is then recorded and the app routes by skipState. skipState must be
 * called only after queryJson has loaded skipState and editor. Routing follows the stored
 * skipState: 0 opens the web view and stores 1, 1 opens login, and any other value opens the main
 * screen.
 */
package com.android.android_superscholar.x_guidepage;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.android.android_superscholar.R;
import com.android.android_superscholar.config.ServerConfig;
import com.android.android_superscholar.base.BaseActivity;
import com.android.android_superscholar.bean.DateSubject;
import com.android.android_superscholar.bean.SuperScholar;
import com.android.android_superscholar.config.AppConfig;
import com.android.android_superscholar.util.BitmapUtils;
import com.android.android_superscholar.util.ImageUtil;
import com.android.android_superscholar.util.NetUtils;
import com.android.android_superscholar.util.StringParseUtil;
import com.android.android_superscholar.util.UserUtil;
import com.android.android_superscholar.x_frame.MainActivity;
import com.android.android_superscholar.x_login.LoginActivity;
import com.android.android_superscholar.z_news.util.RongCloudEventUtil;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SuperscholarWelcomeActivity extends BaseActivity {
    private final String TAG = "welcomeActivity";
    private NetworkImageView welcomeIV;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    /**
     * Routing state read from the preferences in queryJson. Its default 0 means the web view page
     * has not yet been shown.
     */
    private int skipState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_super_welcome);
        welcomeIV = (NetworkImageView) findViewById(R.id.app_welcome_iv);
        // The image is fetched asynchronously through the shared image loader, so the fade below
        // may begin before the image arrives.
        welcomeIV.setImageUrl(ServerConfig.WELCOME_IMAGE_URL, ImageUtil.getImageLoader(this));

        AnalyticsConfig.enableEncrypt(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 1500 ms fade-in. Only when it ends does the login check start.
        ObjectAnimator animator = ObjectAnimator.ofFloat(welcomeIV, "alpha",
                0.0f, 1.0f).setDuration(1500);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // queryJson runs off the main thread. The 800 ms sleep comes after it and only
                // delays the end of this thread, not the routing.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        queryJson();
                        try {
                            Thread.sleep(800);
                        } catch (InterruptedException e) {
                            Log.e(TAG, e.getLocalizedMessage());
                        }
                    }
                }).start();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animator.start();
    }

    public void queryJson() {
        //check network available...
        if (NetUtils.isConnected(this))
            AppConfig.networkState = true;
        // This method only ever sets networkState to true; it never resets it to false.
        Log.i(TAG, "网络状态：" + AppConfig.networkState);

        //check if had logined...
        sharedPreferences = getSharedPreferences("login_info", Context.MODE_PRIVATE);
        // The editor is kept in a field because skipState uses it later to persist the next state.
        editor = sharedPreferences.edit();
        // Both values default to logged-out and state 0 when the preferences hold nothing yet.
        boolean isLogin = sharedPreferences.getBoolean("isLogin", false);
        skipState = sharedPreferences.getInt("skipState", 0);

        Log.i(TAG, "has logined: " + isLogin);
        if (isLogin) {
            String cellphone = sharedPreferences.getString("cellphone", "");
            //find local user ...
            AppConfig.user = UserUtil.getUserDao(SuperscholarWelcomeActivity.this).getUser(cellphone);
            
            // A locally stored user needs no network, so this branch routes at once.
            if (AppConfig.user != null) {
                AppConfig.loginState = true;
                // The avatar file path is HEAD_FILE_PATH followed by the user id; for example, id
                // 42 gives HEAD_FILE_PATH + "42".
                AppConfig.headBitmap = BitmapUtils.getBitmap(AppConfig.HEAD_FILE_PATH + AppConfig.user.getUser().getId());
                Log.i(TAG,"--head bitmap is: " + AppConfig.headBitmap);
                RongCloudEventUtil.connect();
                //go to the page according to skip state...
                skipState();
                //remember login date ...
                remarkLoginDate();
            } else if (NetUtils.isConnected(this)) {
                //shall re-login
                StringRequest stringRequest = new StringRequest(Request.Method.POST, ServerConfig.QUERY_USER_URL,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                Log.i(TAG, "response: " + response);
                                //find user information
                                if (!response.equals("881")) {
                                    // A body that is not valid JSON for SuperScholar means no user
                                    // data was returned, so the user is sent to login.
                                    try {
                                        AppConfig.user = AppConfig.gson.fromJson(response, SuperScholar.class);
                                    } catch (JsonParseException e) { //an error code, no user information
                                        toActivity(LoginActivity.class);
                                        return;
                                    }
                                    // Only on this server-restored path are the date subjects
                                    // fetched by doFirstSearch.
                                    if (AppConfig.user != null) {
                                        AppConfig.loginState = true;
                                        RongCloudEventUtil.connect();
                                        //set user id..
                                        MobclickAgent.onProfileSignIn(String.valueOf(AppConfig.user.getUser().getId()));
                                        //remember login date...
                                        remarkLoginDate();
                                        doFirstSearch();
                                    }
                                    //save local user..
                                    UserUtil.saveSuperScholar(AppConfig.user, SuperscholarWelcomeActivity.this);
                                    //go to the page according to skip state...
                                    skipState();
                                } else {
                                    // The literal response "881" leads straight to the login
                                    // screen without parsing.
                                    toActivity(LoginActivity.class);
                                }

                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any network or server error also falls back to the login screen.
                        toActivity(LoginActivity.class);
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> mp = new HashMap<String, String>();
                        // cellphone is the value read from preferences, which defaults to the
                        // empty string.
                        mp.put("cellphone", cellphone);
                        return mp;
                    }
                };
                // The request runs asynchronously, so queryJson returns before routing. The
                // response callbacks do the navigation later.
                getQueue().add(stringRequest);
            } else {
                //offline: shall re-login
                toActivity(LoginActivity.class);
            }

        } else {  //go to the page according to skip state...
            // A user who is not logged in is routed only by skipState, with no user loading.
            skipState();
        }
    }

    //do first search
    private void doFirstSearch() {
        List<DateSubject> subjects = UserUtil.getDateSubjectDao(this).getAllBills();
        // The request runs only when the DAO returns null; a non-null empty list does not trigger
        // it.
        if(subjects == null)
        requestDateSubject();
    }

    private void requestDateSubject() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ServerConfig.GET_DATE_SUBJECT_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i(TAG,"response form server: " + response);
                // Any response other than "500" is parsed as a JSON list of DateSubject and saved
                // in one batch.
                if(!"500".equals(response)){
                    List<DateSubject> subjects = AppConfig.gson.fromJson(response,new TypeToken<List<DateSubject>>(){}.getType());
                    UserUtil.getDateSubjectDao(SuperscholarWelcomeActivity.this).saveList(subjects);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG,"error response from server: " + error.getLocalizedMessage());
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> map = new HashMap<>();
                // getParams is called when the request is sent, so it reads the current user's
                // cellphone at that moment.
                map.put("cellphone",String.valueOf(AppConfig.user.getUser().getCellphone()));
                return map;
            }
        };
        getQueue().add(stringRequest);
    }

    //according to skip action
    public void skipState() {
        // On the first launch (0), the web view opens and 1 is committed synchronously, so the
        // next launch goes to login. Values other than 0 and 1 are never written here; they only
        // route to the main screen.
        if (skipState == 0) {
            //go to web view page
            toActivity(WebViewActivity.class);
            editor.putInt("skipState", 1);
            editor.commit();
            finish();
        } else if (skipState == 1) {
            //go to login page
            toActivity(LoginActivity.class);
            finish();
        } else {
            //go to main page
            toActivity(MainActivity.class);
            finish();
        }
    }

    //remember user login date when app open
    private void remarkLoginDate() {
        // The formatted date is stored in the user's studyUrl field. requestUpdateLoginDate reads
        // it back as "loginDate", so this line must run before that request is built.
        AppConfig.user.getUser().setStudyUrl(StringParseUtil.toDateString(new Date()));
        //update login time
        UserUtil.getUserDao(this).updateLoginTime();
        //把登录时间提交服务器
        requestUpdateLoginDate();
        //友盟动态统计
        MobclickAgent.onProfileSignIn(String.valueOf(AppConfig.user.getUser().getId()));
    }

    //submit login time to server
    private void requestUpdateLoginDate() {
        // The upload counts as successful only when the body is exactly "1"; anything else is just
        // logged.
        StringRequest request = new StringRequest(Request.Method.POST, ServerConfig.REMARK_LOGIN_DATE_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if ("1".equals(response)) {
                    Log.i(TAG, "submit login time okay.");
                } else {
                    Log.e(TAG, "something wrong in server terminal");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "check your internet or request: " + error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("userId", String.valueOf(AppConfig.user.getUser().getId()));
                // This value comes from the studyUrl field set in remarkLoginDate.
                map.put("loginDate", AppConfig.user.getUser().getStudyUrl());
                return map;
            }
        };
        getQueue().add(request);
    }
}
