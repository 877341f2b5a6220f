/*
 * Runs the first step of sign-up. It checks that a cellphone number is not yet registered, sends
 * that number the six-digit code made in init, and counts down before another request is allowed.
 * The code and the number it went to are kept in fields. doNext continues only when the typed code
 * and the current number match both, and then hands a new User with number, password and city to
 * RegistHeadpicActivity. A background thread lowers confirmCodeTime once per second and posts to
 * TickerHandler, which updates the button on the main thread.
 */
package com.android.android_superscholar.x_login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.android.android_superscholar.R;
import com.android.android_superscholar.config.ServerConfig;
import com.android.android_superscholar.base.BaseActivity;
import com.android.android_superscholar.bean.User;
import com.android.android_superscholar.config.AppConfig;
import com.android.android_superscholar.resultbean.ConfirmCodeResultBean;
import com.android.android_superscholar.util.ActivityMangerUtil;
import com.android.android_superscholar.util.StringParseUtil;
import com.android.android_superscholar.x_leftmain.activity.LeftLawClauseActivity;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * 用户第一次进入注册界面
 */
public class RegistActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private static final String TAG = "registActivity";

    // 界面元素
    //手机号，验证码，密码
    private EditText cellphoneEditText, confirmCodeEditText, passwordEditText;
    // 获取验证码按钮
    private Button getCodeButton;
    // 下一步按钮
    private Button createAccountButton;
    // 已阅读并同意协议
    private CheckBox protocolCheckBox;
    //是否显示密码
    private CheckBox showPass;
    // 服务协议
    private TextView regist_protocol_serve;
    // 返回键
    private TextView t_back, t_title;

    /**
     * 手机号获取60s倒计时
     */
    private int confirmCodeTime;
    /**
     * Created once in init, so every code request from this screen sends the same value.
     */
    private String code;
    /**
     * Created as a field while the activity is built on the main thread, so its messages are
     * handled on the main looper and may touch views.
     */
    private Handler handler = new TickerHandler();
    // 短信发送响应结果
    private ConfirmCodeResultBean resultBean;
    private Gson gson;
    private String pwd;// 保存用户密码
    private String cellphone; // 保存用户手机号
    /**
     * Set when a code is requested; doNext rejects the form if the number in the field no longer
     * equals it.
     */
    private String codeCellphone; // 验证码发送到的手机号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist);
        init();
        // Registers this screen with ActivityMangerUtil from a separate thread; onDestroy removes
        // it again.
        addActivity();
    }

    public void addActivity() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ActivityMangerUtil.addActivity(RegistActivity.this);
            }
        }).start();
    }

    public void init() {
        cellphoneEditText = (EditText) findViewById(R.id.regist_cellphone_et);
        confirmCodeEditText = (EditText) findViewById(R.id.regist_confirm_code_et);
        getCodeButton = (Button) findViewById(R.id.regist_get_code_btn);
        passwordEditText = (EditText) findViewById(R.id.regist_password_et);
        protocolCheckBox = (CheckBox) findViewById(R.id.regist_protocol_cb);
        createAccountButton = (Button) findViewById(R.id.regist_create_account_btn);
        showPass = (CheckBox) findViewById(R.id.show_or_hide);
        // title
        t_back = (TextView) findViewById(R.id.t_back);
        t_title = (TextView) findViewById(R.id.t_title);
        t_title.setText("注册");

        regist_protocol_serve = (TextView) findViewById(R.id.regist_protocol_serve);
        regist_protocol_serve.setOnClickListener(this);
        //注册一个事件
        getCodeButton.setOnClickListener(this);
        protocolCheckBox.setOnClickListener(this);
        createAccountButton.setOnClickListener(this);
        t_back.setOnClickListener(this);

        showPass.setOnCheckedChangeListener(this);
        protocolCheckBox.setChecked(false);
        // The create button starts disabled and unchecked; only doReadProtocol enables it, once
        // the protocol box is ticked.
        createAccountButton.setEnabled(false);

        //随机生成6位验证码
        code = String.valueOf(new SecureRandom().nextInt(899999) + 100000);
        Log.i(TAG, "code generated");
        gson = new Gson();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; clicks from any id not listed here do nothing.
        switch (v.getId()) {
            case R.id.regist_get_code_btn:
                // 获取验证码
                doCheckCellphone();
                break;
            case R.id.regist_protocol_cb:
                doReadProtocol();
                break;
            case R.id.regist_protocol_serve:
                toActivity(LeftLawClauseActivity.class); //进入服务协议界面
                break;
            case R.id.regist_create_account_btn:
                doNext();
                break;
            case R.id.t_back:
                finish();
                break;
        }
    }

    /**
     * 检查手机号是否已注册，未注册则获取验证码
     */
    private void doCheckCellphone() {
        cellphone = cellphoneEditText.getText().toString();
        // The empty check uses the raw text, but the length check trims it first, so "13800138000
        // " passes while the untrimmed text is the value sent.
        if (cellphone.equals("")) {
            print("请输入手机号");
        } else if (cellphone.trim().length() != 11) {
            print("请输入正确的手机号码");
        } else {
            // The dialog cannot be cancelled and stays up until the registration check returns or
            // fails.
            final ProgressDialog dialog = new ProgressDialog(RegistActivity.this);
            dialog.setMessage("验证手机号...");
            dialog.setCancelable(false);
            dialog.show();
            // do check cellphone has been register..
            StringRequest request = new StringRequest(Request.Method.POST, ServerConfig.NORMAL_REGIST_URL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // "871" means the number is taken; any other body, expected or not,
                            // goes on to request a code.
                            if ("871".equals(response)) {
                                //已经被使用
                                print("该手机已经被注册过");
                            } else {
                                // 没有被注册可以继续使用
                                doGetCode(); // 执行获取验证码操作
                            }
                            dialog.dismiss();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    print("请检查网络信号");
                    dialog.dismiss();
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> param = new HashMap<>();
                    // The cellphone field is read when Volley builds the body, so a later call to
                    // doNext or doCheckCellphone can change what is sent.
                    Log.i(TAG, "cellphone is: " + cellphone);
                    param.put("cellphone", cellphone);
                    return param;
                }
            };
            getQueue().add(request);
        }
    }

    /**
     * 下一步操作，用户设置自己的头像，同时检验短信验证码，密码等
     */
    private void doNext() {
        // Checks run in order: the number, whether a code was requested, whether a code was typed,
        // whether the code and number match, and then the password.
        cellphone = cellphoneEditText.getText().toString();
        if (cellphone.equals("")) {
            print("请输入手机号码");
        } else if (getCodeButton.getText().equals("获取验证码")) {
            print("请先获取验证码");
        } else if ("".equals(confirmCodeEditText.getText().toString())) {
            print("请输入验证码");
        } else if (!code.equals(confirmCodeEditText.getText().toString()) || !cellphone.equals(codeCellphone)) {
            print("验证码输入错误");
        } else {
            pwd = passwordEditText.getText().toString();
            // Only empty text is rejected, so a password made only of spaces passes.
            if (pwd == null || "".equals(pwd)) {
                print("密码不能为空");
            } else {
                User user = new User();
                // The city comes from the real-time location when it has one; otherwise it falls
                // back to the fixed city string.
                if (AppConfig.realTimeLocation != null) {
                    if (AppConfig.realTimeLocation.getCity() != null) {
                        user.setCity(AppConfig.realTimeLocation.getCity() + "");
                    } else {
                        user.setCity("深圳市");
                    }
                } else {
                    user.setCity("深圳市");
                }
                Intent intent = new Intent(this, RegistHeadpicActivity.class);
                user.setCellphone(cellphone);
                user.setSecret(pwd);
                // Passing the User as an Intent extra requires it to be Serializable or
                // Parcelable. This screen stays open under the next one.
                intent.putExtra("user", user);
                startActivity(intent);
            }
        }
    }

    private void doGetCode() {
        // The button shows the full limit at once and is disabled; from then on only the countdown
        // thread and TickerHandler change it.
        getCodeButton.setText(String.valueOf(ServerConfig.COMFIRM_CODE_TIME_LIMIT));
        confirmCodeTime = ServerConfig.COMFIRM_CODE_TIME_LIMIT;
        getCodeButton.setEnabled(false);
        // The number is captured again here, so doNext compares against the number the code was
        // actually sent to.
        codeCellphone = cellphoneEditText.getText().toString();
        StringRequest request = new StringRequest(Request.Method.POST, ServerConfig.CONFIRM_CODE_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A null result or one whose isSuccess is false shows the wrong-number message;
                // the countdown keeps running either way.
                resultBean = StringParseUtil.fromJson(gson, response, ConfirmCodeResultBean.class);
                Log.i(TAG, "resultBean:" + resultBean);
                if (resultBean != null && resultBean.isSuccess()) {
                    print("短信已发送");
                } else {
                    print("请确认您输入的手机号码没有错误");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                print("请检查网络");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<>();
                param.put("mobile", codeCellphone);
                // Sends the number as "mobile" and the locally made code as "param".
                param.put("param", code);

                return param;
            }
        };
        getQueue().add(request);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each pass sleeps a second, decrements and then posts a message. With a limit of
                // N, exactly N messages are sent, and the last one sees confirmCodeTime 0. An
                // interrupt is logged and the loop goes on without decrementing.
                while (confirmCodeTime > 0) {
                    try {
                        Thread.sleep(1000);
                        confirmCodeTime--;
                        handler.sendEmptyMessage(AppConfig.CONFIRM_CODE_HANDLER_MESG);
                    } catch (InterruptedException e) {
                        Log.e("", "Thread exception" + e);
                    }
                }
            }
        }).start();
    }

    /**
     * 已阅读同意服务协议
     */
    private void doReadProtocol() {
        // When the click listener runs, isChecked already reflects the new state, so the button's
        // enabled flag and background follow the box.
        if (protocolCheckBox.isChecked()) {
            createAccountButton.setBackgroundResource(R.drawable.my_shouye_xueba_button);
            createAccountButton.setEnabled(true);
        } else {
            createAccountButton.setBackgroundResource(R.drawable.xueba_button_huise1);
            createAccountButton.setEnabled(false);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // When checked, the password shows as plain text; when unchecked, it is masked again.
        if (checked) {
            passwordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters from ActivityMangerUtil before the base class tears the activity down.
        ActivityMangerUtil.removeActivity(this);
        super.onDestroy();
    }

    /**
     * 倒计时期间更新获取验证码按钮的文字，倒计时结束后允许重新获取
     */
    class TickerHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case AppConfig.CONFIRM_CODE_HANDLER_MESG: {
                    // A positive count shows the seconds left. Zero restores the label 重新获取 and
                    // re-enables the button, so doCheckCellphone can run again.
                    if (confirmCodeTime > 0) {
                        getCodeButton.setText(String.valueOf(confirmCodeTime));
                    } else {
                        getCodeButton.setText("重新获取");
                        getCodeButton.setEnabled(true);
                    }
                    break;
                }
            }
        }
    }
}
