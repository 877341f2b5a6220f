/*
 * Signs a user in with a cellphone number and password, first against a locally stored account and
 * otherwise by posting to the login endpoint. doLogin validates the input. A local match or a
 * parsed server account becomes AppConfig.user. doLoginOkay then sets the shared AppConfig login
 * flags, saves the number to preferences, posts the current location and the login date, and
 * leaves for the main screen. A server login also saves the account locally and may fetch the
 * date-subject list once. Every request goes through the Volley queue from getQueue, and the
 * progress dialog opened by the login button is closed when the attempt ends.
 */
package com.android.android_superscholar.x_login;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.android_superscholar.R;
import com.android.android_superscholar.config.ServerConfig;
import com.android.android_superscholar.base.BaseActivity;
import com.android.android_superscholar.bean.DateSubject;
import com.android.android_superscholar.bean.LocationBean;
import com.android.android_superscholar.bean.SuperScholar;
import com.android.android_superscholar.config.AppConfig;
import com.android.android_superscholar.util.BitmapUtils;
import com.android.android_superscholar.util.Data;
import com.android.android_superscholar.util.StringParseUtil;
import com.android.android_superscholar.util.UserUtil;
import com.android.android_superscholar.x_frame.MMainActivity;
import com.android.android_superscholar.z_news.util.RongCloudEventUtil;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 登录页面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener,
        TextWatcher, CompoundButton.OnCheckedChangeListener {

    private final String TAG = "login";

    /**
     * 界面元素
     */
    private EditText cellphoneEditText, secretEditText;
    private TextView findCodeButton;
    private TextView regiset_one;
    private Button loginButton;
    private ImageView cellDel, passDel;
    private CheckBox passShow;
    /**
     * Assigned only in doRememberCode, which opens the private "login_info" preferences on each
     * successful login.
     */
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    // 标题元素
    private TextView t_back, t_title;
    /**
     * Created by the login button before doLogin runs; validation failures, the server callbacks
     * and doLoginOkay all call dismiss on it, so it must be set before doLogin is entered.
     */
    private ProgressDialog pd;
    private LinearLayout title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // into must follow setContentView because it looks up views in the inflated layout.
        into();
    }


    /**
     * 初始化界面元素并注册监听器
     */
    private void into() {
        cellphoneEditText = (EditText) findViewById(R.id.login_cellphone_et);
        secretEditText = (EditText) findViewById(R.id.login_secret_et);
        loginButton = (Button) findViewById(R.id.login_btn);
        findCodeButton = (TextView) findViewById(R.id.login_find_secret_btn);
        cellDel = (ImageView) findViewById(R.id.login_del_cell);
        passDel = (ImageView) findViewById(R.id.login_del_pass);
        passShow = (CheckBox) findViewById(R.id.login_pass_show);
        // 标题
        regiset_one = (TextView) findViewById(R.id.regiset_one);
        t_back = (TextView) findViewById(R.id.t_back);
        t_title = (TextView) findViewById(R.id.t_title);
        t_title.setText("用户登录");
        title = (LinearLayout) findViewById(R.id.titl_ti);
        title.setVisibility(View.GONE);

        //为按钮等添加监听器
        loginButton.setOnClickListener(this);
        findCodeButton.setOnClickListener(this);
        regiset_one.setOnClickListener(this);
        t_back.setOnClickListener(this);
        // Both fields share this activity as their TextWatcher, so onTextChanged recomputes both
        // clear icons instead of only the edited one.
        cellphoneEditText.addTextChangedListener(this);
        secretEditText.addTextChangedListener(this);
        cellDel.setOnClickListener(this);
        passDel.setOnClickListener(this);
        passShow.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; clicks from any id not listed here do nothing.
        switch (v.getId()) {
            case R.id.login_del_cell:
                cellphoneEditText.setText("");
                break;
            case R.id.login_del_pass:
                secretEditText.setText("");
                break;
            case R.id.login_btn:
                // The dialog is opened here rather than in doLogin, so anything that calls doLogin
                // directly reuses whatever dialog pd already holds.
                pd = ProgressDialog.show(this, "", "");
                doLogin();//执行登录的动作
                break;
            case R.id.login_find_secret_btn:
                toActivity(ResetPwdActivity.class); // 进入找回密码页面
                break;
            case R.id.regiset_one:
                toActivity(RegistActivity.class); // 进入注册界面
                break;
            case R.id.t_back:
                finish();
                break;
        }
    }


    /**
     * 第一次查询约会日程
     */
    private void doFirstSearch() {
        // The date subjects are requested only when the local DAO returns null from getAllBills,
        // so a list already stored is not fetched again here.
        if (UserUtil.getDateSubjectDao(this).getAllBills() == null) {
            requestDateSubject();
        }
    }

    /**
     * 请求获取约会日程
     */
    private void requestDateSubject() {
        // Posts the signed-in user's cellphone and stores the returned list in the local
        // date-subject DAO; failures are only logged.
        StringRequest request = new StringRequest(Request.Method.POST, ServerConfig.GET_DATE_SUBJECT_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i(TAG, "response form server: " + response);
                        // Any body other than "500" is parsed as a JSON array of DateSubject and
                        // saved as a whole.
                        if (!"500".equals(response)) {
                            List<DateSubject> list = AppConfig.gson.fromJson(response, new TypeToken<List<DateSubject>>() {
                            }.getType());
                            UserUtil.getDateSubjectDao(LoginActivity.this).saveList(list);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.i(TAG, "error response from server: " + volleyError.getLocalizedMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                // AppConfig.user is read when Volley builds the body, so it must still be set at
                // send time; the server login path sets it before calling doFirstSearch.
                map.put("cellphone", String.valueOf(AppConfig.user.getUser().getCellphone()));
                return map;
            }
        };
        getQueue().add(request);
    }

    /**
     * 执行登录操作
     */
    private void doLogin() {
        final String cellphone = cellphoneEditText.getText().toString();
        final String secret = secretEditText.getText().toString();
        Log.i(TAG, "==here come into doLogin method:[" + cellphone + "]");
        // Checks run in order: an empty or whitespace-only number, then a length other than 11,
        // then an empty or whitespace-only password. For example "   " trims to length 0 and gets
        // the first message, while "1380013800" has 10 characters and gets the second.
        if ("".equals(cellphone) || cellphone.trim().length() == 0) {
            pd.dismiss();
            print("手机号不为空");
        } else if (cellphone.length() != 11) {
            pd.dismiss();
            print("请输入正确的手机号码！");
        } else if ("".equals(secret) || secret.trim().length() == 0) {
            pd.dismiss();
            print("密码不为空");
        } else {
            // 从本地获取数据
            final SuperScholar superScholar = UserUtil.getUserDao(LoginActivity.this).getUser(cellphone);
            // A locally stored account for the number takes precedence; the server is asked only
            // when getUser returns null.
            if (superScholar != null) {
                //本地存在数据
                Log.i(TAG, "从本地数据获取登录");
                // The typed password is passed through Data.getHashKeyForDisk and compared with
                // the stored secret, so the local record must hold the secret in that same form. A
                // mismatch shows the error and does not fall back to the server.
                if (Data.getHashKeyForDisk(secret).equals(superScholar.getUser().getSecret())) {
                    AppConfig.user = superScholar;
                    doLoginOkay();
                } else {
                    pd.dismiss();
                    print("用户名或者密码错误！请先注册！");
                }
            } else {
                //本地不存在，从服务器获取
                Log.i(TAG, "从服务端获取数据登录");
                // Posts the raw cellphone and secret from the fields; the response body decides
                // the outcome below.
                StringRequest request = new StringRequest(Request.Method.POST, ServerConfig.LOGIN_URL, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i(TAG, "repsonse: " + response);
                        // "881" shows the credential error, "1" repeats the whole attempt, and any
                        // other body is parsed as a SuperScholar JSON object.
                        if ("881".equals(response)) {
                            print("用户名或者密码错误！请先注册！");
                        } else if ("1".equals(response)) {
                            //token 获取完成
                            Log.i(TAG, "get rongyuntoken okay..");
                            // Re-entering doLogin re-reads both fields and repeats the local
                            // lookup, then sends another server request if there is still no local
                            // account.
                            doLogin(); //登录
                        } else {
                            //登录成功
                            try {
                                // A parse failure sets AppConfig.user to null, so the success
                                // block below is skipped. A body that does parse replaces any
                                // previous AppConfig.user.
                                AppConfig.user = AppConfig.gson.fromJson(response, SuperScholar.class);
                            } catch (JsonParseException e) {
                                AppConfig.user = null; //其它错误码，不是用户信息
                                print("请检查网络信号");
                            }
                            if (AppConfig.user != null) {
                                //get data okay
                                doLoginOkay(); //登录成功之后的操作
                                // Order matters: doLoginOkay reads AppConfig.user first. Saving
                                // the account locally makes the next login with this number take
                                // the local path. doFirstSearch then sends the cellphone of the
                                // same user.
                                UserUtil.saveSuperScholar(AppConfig.user, LoginActivity.this); //保存
                                doFirstSearch(); //第一次查询约会安排列表
                            }
                        }
                        // Runs after every branch of the server response, including the credential
                        // error and the parse failure.
                        pd.dismiss();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Network or HTTP failures close the dialog and only show a connectivity
                        // message; AppConfig.user is left untouched.
                        pd.dismiss();
                        print("请检查网络信号");
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> param = new HashMap<>();
                        param.put("cellphone", cellphone);
                        param.put("secret", secret);
                        return param;
                    }
                };
                getQueue().add(request);
            }
        }
    }

    /**
     * 登录后的状态信息
     */
    private void doLoginOkay() {
        Log.i(TAG, "come to do login okay..");
        // Needs AppConfig.user to be set already, because the head bitmap path, the login-date
        // request and the analytics sign-in all read its id.
        RongCloudEventUtil.connect();
        AppConfig.loginState = true;
        AppConfig.networkState = true;
        doRememberCode(); // 记住登录状态和手机号
        // The avatar is read from HEAD_FILE_PATH followed directly by the user id; for example, id
        // 42 reads HEAD_FILE_PATH + "42".
        AppConfig.headBitmap = BitmapUtils.getBitmap(AppConfig.HEAD_FILE_PATH + AppConfig.user.getUser().getId()); //读取头像
        notifyLocation(); // 通知服务器端，本地最后登录的位置
        print("登录成功");
        pd.dismiss();
        //成功登录后的操作
        String date = StringParseUtil.toDateString(new Date());
        // The formatted current date is stored in the user's studyUrl field.
        // requestUpdateLoginDate later sends that field as loginDate, so this assignment must come
        // first.
        AppConfig.user.getUser().setStudyUrl(date);
        UserUtil.getUserDao(this).updateLoginTime();//更新登录日期
        requestUpdateLoginDate();

        MobclickAgent.onProfileSignIn(String.valueOf(AppConfig.user.getUser().getId()));
        // When activityList holds more than one activity, this screen just closes and reveals the
        // one below it; otherwise it starts MMainActivity before finishing.
        if (activityList.size() > 1) {
            finish();
        } else {
            toActivity(MMainActivity.class);
            finish();
        }
    }

    /**
     * 请求更新登录日期
     */
    private void requestUpdateLoginDate() {
        StringRequest request = new StringRequest(Request.Method.POST, ServerConfig.REMARK_LOGIN_DATE_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Only the body "1" counts as success; any other body or a network error
                        // is logged, and there is no retry.
                        if ("1".equals(response)) {
                            //success
                            Log.i(TAG, "submit login time okay.");
                        } else {
                            // something wrong
                            Log.e(TAG, "something wrong in server terminal");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                //error
                Log.e(TAG, "check your internet or request: " + volleyError);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                // The id and the date are read from AppConfig.user when the request is sent, not
                // when it is queued.
                map.put("userId", String.valueOf(AppConfig.user.getUser().getId()));
                map.put("loginDate", AppConfig.user.getUser().getStudyUrl());
                return map;
            }
        };
        getQueue().add(request);
    }

    /**
     * 通知服务端本地最后登录的位置
     */
    private void notifyLocation() {
        Log.i(TAG, "登录后的一些信息状态, realtime lcoation: " + AppConfig.realTimeLocation);
        Log.i(TAG, "CURR LOATION: " + AppConfig.currLocation);
        Log.i(TAG, "USER LOCATION: " + AppConfig.user.getUser().getLocation());
        // Nothing is posted while realTimeLocation is null, and currLocation is left as it was.
        if (AppConfig.realTimeLocation == null) {
            Log.i(TAG, "real time curr location is null");
        } else {
            if (AppConfig.currLocation == null) {
                // currLocation is created on first use and then overwritten with the user id and
                // the real-time coordinates; it lives in AppConfig, so the update is shared.
                AppConfig.currLocation = new LocationBean();
            }
            AppConfig.currLocation.setUserId(AppConfig.user.getUser().getId());
            AppConfig.currLocation.setLat(AppConfig.realTimeLocation.getLatitude());
            AppConfig.currLocation.setLng(AppConfig.realTimeLocation.getLongitude());
            // post request submit user location
            StringRequest request = new StringRequest(Request.Method.POST, ServerConfig.LOCATION_URL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // Only the body "ok" is logged as success; any other body is logged
                            // along with its text.
                            if ("ok".equals(response)) {
                                Log.i(TAG, "locaction service save okay");
                            } else {
                                Log.i(TAG, "some wrong message in location service server:" + response);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    Log.i(TAG, "something wrong in client server");
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> param = new HashMap<>();
                    // The whole currLocation object is sent as a single JSON string under
                    // "location", serialized with a fresh Gson instance.
                    param.put("location", new Gson().toJson(AppConfig.currLocation));
                    return param;
                }
            };
            getQueue().add(request);
        }
    }

    /**
     * 记住登录状态和手机号
     */
    private void doRememberCode() {
        // 实例化shared preference
        sharedPreferences = getSharedPreferences("login_info", MODE_PRIVATE);
        //得到编辑器
        editor = sharedPreferences.edit();
        // Saves the number as typed in the field rather than the one stored in the account.
        editor.putBoolean("isLogin", true);
        editor.putString("cellphone", cellphoneEditText.getText().toString());
        // commit writes synchronously and blocks until the preferences are saved.
        editor.commit();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Each clear icon is shown only while its field has text; for example, deleting the last
        // digit of the number hides cellDel.
        if (cellphoneEditText.getText().length() > 0) {
            cellDel.setVisibility(View.VISIBLE);
        } else {
            cellDel.setVisibility(View.GONE);
        }
        if (secretEditText.getText().length() > 0) {
            passDel.setVisibility(View.VISIBLE);
        } else {
            passDel.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // When checked, HideReturnsTransformationMethod shows the password as plain text; when
        // unchecked, PasswordTransformationMethod masks it again.
        if (checked) {
            //如果选中，显示密码
            secretEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            //否则隐藏密码
            secretEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }
}
