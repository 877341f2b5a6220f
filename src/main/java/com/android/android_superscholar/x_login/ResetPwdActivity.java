/*
 * Resets a forgotten password in two steps. Getting a code first checks the phone number. It then
 * sends the number and a six-digit code, made once in onCreate, to the confirm-code endpoint,
 * disables the button and starts a one-second countdown thread whose messages TickerHandler turns
 * into button text. Confirming checks locally that the typed code matches the stored code and that
 * both password fields agree, then posts the phone number and the new password. On the success
 * reply the hashed password is also written to the in-memory user and the local user table. The
 * phone number used is the one captured by the last code request.
 */
package com.android.android_superscholar.x_login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.android_superscholar.R;
import com.android.android_superscholar.config.ServerConfig;
import com.android.android_superscholar.base.BaseActivity;
import com.android.android_superscholar.config.AppConfig;
import com.android.android_superscholar.resultbean.ConfirmCodeResultBean;
import com.android.android_superscholar.util.Data;
import com.android.android_superscholar.util.StringParseUtil;
import com.android.android_superscholar.util.UserUtil;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class ResetPwdActivity extends BaseActivity implements View.OnClickListener{

    private EditText confirmCodeEditText;
    private EditText cellphoneEditText;
    private Button getCodeButton;
    private EditText newPwdEditText;
    private EditText confirmPwdEditText;
    private Button backToLoginButton;
    private TextView t_back;
    private Gson gson;
    private String cellphone, code;
    private ConfirmCodeResultBean resultBean;
    private TextView t_title;
    /**
     * Seconds left in the countdown; the countdown thread writes it and the handler reads it on
     * the main thread.
     */
    private int confirmCodeTime;

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and may change the button.
     */
    private Handler handler = new TickerHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pwd_reset);
        confirmCodeEditText = (EditText) findViewById(R.id.pwd_reset_id_code_et);
        cellphoneEditText = (EditText) findViewById(R.id.pwd_reset_cellphone_et);
        getCodeButton = (Button) findViewById(R.id.pwd_reset_get_code_btn);
        newPwdEditText = (EditText) findViewById(R.id.pwd_reset_new_pwd_et);
        confirmPwdEditText = (EditText) findViewById(R.id.pwd_reset_confirm_pwd_et);
        backToLoginButton = (Button) findViewById(R.id.pwd_reset_ok_btn);
        t_back = (TextView) findViewById(R.id.t_back);
        getCodeButton.setOnClickListener(this);
        backToLoginButton.setOnClickListener(this);
        t_back.setOnClickListener(this);
        t_title = (TextView)findViewById(R.id.t_title);
        t_title.setText("重置密码");
        // nextInt(899999) yields 0 to 899998, so the code ranges from 100000 to 999998 and always
        // has six digits. It stays the same for every code request made while this activity lives.
        code = String.valueOf(new SecureRandom().nextInt(899999) + 100000);
        gson = new Gson();
    }

    private void doGetCode() {
        cellphone = cellphoneEditText.getText().toString();
        // After the empty case, only an exact length of 11 characters is checked.
        if (cellphone.equals("")) {
            this.print("请输入手机号");
        } else if (cellphone.length() != 11) {
            this.print("请输入正确的手机号码");
        } else {
            // The button shows the full limit at once and stays disabled until the countdown
            // reaches zero, so a second countdown thread cannot start while one runs.
            getCodeButton.setText(String.valueOf(ServerConfig.COMFIRM_CODE_TIME_LIMIT));
            confirmCodeTime = ServerConfig.COMFIRM_CODE_TIME_LIMIT;
            getCodeButton.setEnabled(false);
            StringRequest stringRequest = new StringRequest(Request.Method.POST,
                       ServerConfig.CONFIRM_CODE_URL,
                       new Response.Listener<String>() {
                           @Override
                           public void onResponse(String response) {
                               // A reply that fails to parse gives null and is reported the same
                               // way as an unsuccessful result.
                               resultBean = StringParseUtil.fromJson(gson, response, ConfirmCodeResultBean.class);
                               if(resultBean != null && resultBean.isSuccess())
                                   print("验证短信已经发送，请注意查收");
                                else
                                   print("请确认您输入的手机号码没有错误");
                           }
                       },
                       new Response.ErrorListener() {
                           @Override
                           public void onErrorResponse(VolleyError error) {
                               print("请检查网络");
                           }
                       }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> map = new HashMap<String, String>();
                    // Reads the field when Volley builds the request body, which can differ from
                    // cellphone if the field was edited in between.
                    map.put("mobile", cellphoneEditText.getText().toString());
                    map.put("param", code);
                    return map;
                }
            };
            this.getQueue().add(stringRequest);

            // 启动计时线程
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Each pass sleeps one second, decrements, then posts a message. With a limit
                    // of 3 the handler sees 2, 1 and 0, and the last message re-enables the
                    // button.
                    while (confirmCodeTime > 0) {
                        try {
                            Thread.sleep(1000);
                            confirmCodeTime--;
                            handler.sendEmptyMessage(AppConfig.CONFIRM_CODE_HANDLER_MESG);
                        } catch (InterruptedException e) {
                            // An interrupt skips that decrement, so the loop simply sleeps again.
                            Log.e("", "Thread exception" + e);
                        }
                    }
                }
            }).start();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pwd_reset_get_code_btn:
                doGetCode();
                break;
            case R.id.pwd_reset_ok_btn:
                doPwdResetOk();
                break;
            case R.id.t_back:
                finish();
                break;
        }
    }

    private void doPwdResetOk() {
        final String pass = newPwdEditText.getText().toString();
        // cellphone is only set by doGetCode, so this check fails until a code has been requested.
        if (cellphone == null || "".equals(cellphone)) {
            print("请输入手机号");
        } else if (!code.equals(confirmCodeEditText.getText().toString())) {
            print("验证码错误");
        }else if (pass == null || "".equals(pass)){
            print("密码不为空");
        } else if (!newPwdEditText.getText().toString().equals(confirmPwdEditText.getText().toString())) {
            // 验证密码是否一致
            print("两次输入密码不一致");
        } else {
            StringRequest request =
                     new StringRequest(Request.Method.POST,
                    ServerConfig.RESET_PWD_URL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // "890" means success and "881" an unregistered number; any other
                            // reply shows nothing.
                            if ("890".equals(response)) {
                                // The stored secret is Data.getHashKeyForDisk of the password,
                                // while getParams sends the password text as typed.
                                if (AppConfig.user != null)
                                    AppConfig.user.getUser().setSecret(Data.getHashKeyForDisk(pass));

                                // Updates the password hash saved for this phone number in the
                                // local user table.
                                UserUtil.getUserDao(ResetPwdActivity.this)
                                    .updatePassword(Data.getHashKeyForDisk(pass), cellphone);

                                print("密码修改成功，重新登录");
                                ResetPwdActivity.this.finish();
                            }else if ("881".equals(response)) {
                                print("此手机用户还没有注册");
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    print("请检查网络");
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("cellphone", cellphone);
                    map.put("newPassword", newPwdEditText.getText().toString());
                    return map;
                }
            };
            this.getQueue().add(request);
        }

    }

    class TickerHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case AppConfig.CONFIRM_CODE_HANDLER_MESG:
                    // A message with zero left restores the button label and enables the button
                    // for a new request.
                    if (confirmCodeTime > 0) {
                        getCodeButton.setText(String.valueOf(confirmCodeTime));
                    } else {
                        getCodeButton.setText("重新获取");
                        getCodeButton.setEnabled(true);
                    }
                    break;
                default:
            }
        }
    }


}
