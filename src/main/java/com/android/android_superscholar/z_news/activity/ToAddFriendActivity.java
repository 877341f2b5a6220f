/*
 * Builds and sends a friend request to the user passed in the "ss" intent extra. query shows that
 * user's avatar and nickname and pre-fills the verification message with the current user's
 * nickname. The title-bar send button runs sendRequest, which wraps a RongIM contact notification
 * in a TextMessage and POSTs it with the sender's id, display name and icon. A non-cancelable
 * progress dialog stays up until the server answers or fails, and the screen closes only when the
 * reply is "1".
 */
package com.android.android_superscholar.z_news.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.android_superscholar.R;
import com.android.android_superscholar.config.ServerConfig;
import com.android.android_superscholar.adpter.LoadingProgressDialog;
import com.android.android_superscholar.base.BaseActivity;
import com.android.android_superscholar.bean.SuperScholar;
import com.android.android_superscholar.config.AppConfig;
import com.android.android_superscholar.util.ImageUtil;
import com.android.android_superscholar.view.CircleImageView;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import io.rong.message.ContactNotificationMessage;
import io.rong.message.TextMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * 验证界面
 */

public class ToAddFriendActivity extends BaseActivity implements View.OnClickListener {

    private TextView back, title, send;
    private CircleImageView headImg;
    private TextView nickName;
    private EditText message;
    /**
     * The request target; it stays null when the extra is missing, and sendRequest reads its user
     * id.
     */
    private SuperScholar ss;
    private LoadingProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_to_add_friend);
        into();
        // Must follow into, because query writes into the views that into looks up.
        query();
    }

    private void into() {
        back = (TextView) findViewById(R.id.t_back);
        title = (TextView) findViewById(R.id.t_title);
        title.setText("身份验证");
        send = (TextView) findViewById(R.id.t_title_right);
        send.setText("发送");
        headImg = (CircleImageView) findViewById(R.id.to_add_friend_headimg);
        nickName = (TextView) findViewById(R.id.to_add_friend_nickname);
        message = (EditText) findViewById(R.id.to_add_friend_message);

        back.setOnClickListener(this);
        send.setOnClickListener(this);
    }

    private void query() {
        ss = (SuperScholar) getIntent().getSerializableExtra("ss");
        if (ss != null) {
            headImg.setImageUrl(ss.getUser().getHeadPic(), ImageUtil.getDoubleCacheLruImageLoader(this));
            nickName.setText(ss.getUser().getNickname());
            // The user may edit this text; sendRequest appends ",请加我为好友。" to whatever remains.
            message.setText("我是" + AppConfig.user.getUser().getNickname());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.t_back:
                finish();
                break;
            case R.id.t_title_right:
                sendRequest();
                break;
        }
    }

    public void sendRequest() {
        pd = new LoadingProgressDialog(this, "正在发送好友请求");
        // Not cancelable, so the dialog stays until one of the Volley callbacks dismisses it.
        pd.setCancelable(false);
        pd.show();
        // Operation "Request", with the current user's id as source and the chosen user's id as
        // target; a message text X becomes X + ",请加我为好友。".
        final ContactNotificationMessage contactNotificationMessage = ContactNotificationMessage.obtain("Request", AppConfig.user.getUser().getId()+"", ss.getUser().getId()+"", message.getText().toString() + ",请加我为好友。");
        // The TextMessage body is the notification's text, and its extra carries the full
        // notification serialized as JSON.
        final TextMessage textMessage = TextMessage.obtain(contactNotificationMessage.getMessage());
        textMessage.setExtra(AppConfig.gson.toJson(contactNotificationMessage));
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                ServerConfig.ADD_FRIEND_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("aa", "s:" + response);
                        // Only the exact body "1" counts as sent; any other reply just closes the
                        // dialog and leaves the screen open for another try.
                        if(response.equals("1")){
                            finish();
                            print("发送成功");
                        }
                        pd.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                pd.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> mp = new HashMap<>();

                // The whole TextMessage, extra included, is serialized with the shared Gson
                // instance as the operation field.
                mp.put("operation", AppConfig.gson.toJson(textMessage));
                mp.put("id", AppConfig.user.getUser().getId()+"");
                // 依次取姓名、昵称、手机号作为显示名
                String name = AppConfig.user.getUser().getName();
                // The display name falls back from real name to nickname to cellphone, and null
                // and empty count alike. A null name with an empty nickname sends the cellphone; a
                // non-empty name is used as is.
                if (name == null || name.equals("")) {
                    name = AppConfig.user.getUser().getNickname();
                    if (name==null||name.equals("")){
                        name = AppConfig.user.getUser().getCellphone();
                    }
                }
                mp.put("name",name);
                // A null head picture is sent as an empty string, so the icon field is always
                // present in the form.
                mp.put("icon", AppConfig.user.getUser().getHeadPic() == null ? "" : AppConfig.user.getUser().getHeadPic());
                return mp;
            }
        };
        // Volley calls getParams when it builds the body, so name and icon reflect AppConfig.user
        // at send time.
        getQueue().add(stringRequest);
    }
}
