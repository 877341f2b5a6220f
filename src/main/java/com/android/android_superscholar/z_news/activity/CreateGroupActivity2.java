/*
 * Second step of group creation: it shows the type chosen in the first step, collects a name, an
 * introduction and a picture, and posts the new group to ServerConfig.CREATE_GROUP_URL with
 * Volley. The picture URL travels through the shared AppConfig.tempGroupUrl. init clears it, the
 * picture screen is opened from the image tap, onResume displays whatever non-blank value it
 * holds, and submit requires it. When the server replies with the new id, the group is added to
 * the user's created groups, saved locally and registered as a RongIM group info source, and the
 * app returns to MainActivity.
 */
package com.android.android_superscholar.z_news.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.android_superscholar.R;
import com.android.android_superscholar.config.ServerConfig;
import com.android.android_superscholar.adpter.LoadingProgressDialog;
import com.android.android_superscholar.base.BaseActivity;
import com.android.android_superscholar.config.AppConfig;
import com.android.android_superscholar.util.ActivityMangerUtil;
import com.android.android_superscholar.util.ImageUtil;
import com.android.android_superscholar.util.UserUtil;
import com.android.android_superscholar.view.RoundCornerImageView;
import com.android.android_superscholar.x_frame.HeadPicCropActivity;
import com.android.android_superscholar.x_frame.MainActivity;
import com.android.android_superscholar.z_news.bean.Groups;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Group;

import java.util.HashMap;
import java.util.Map;

/*
*
*
* 创建群
*
* */
public class CreateGroupActivity2 extends BaseActivity implements
        View.OnClickListener{
    private TextView back;
    private TextView title;
    private TextView submit;//提交
    private RoundCornerImageView groupImg;
    private EditText groupName;//群名字
    private TextView groupType;//群类型
    private EditText groupIntro;//群介绍
    private String type1,type2;
    private LoadingProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_group2);
        //初始化
        init();
        addActivity();
    }
    public void addActivity(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                ActivityMangerUtil.addActivity(CreateGroupActivity2.this);
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityMangerUtil.removeActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after init on every resume, including the first; since init empties the field, a
        // picture only appears once something stores a URL there, such as a return from the
        // picture screen.
        if (AppConfig.tempGroupUrl.trim().length() > 0) {
            groupImg.setImageUrl(AppConfig.tempGroupUrl, ImageUtil.getDoubleCacheLruImageLoader(this));
        }
    }
    //初始化
    public void init() {
        back = (TextView) findViewById(R.id.t_back);
        title = (TextView) findViewById(R.id.t_title);
        submit = (TextView) findViewById(R.id.t_title_right);
        title.setText("创建群");
        submit.setText("提交");
        groupName = (EditText) findViewById(R.id.cg_groupName);
        groupType = (TextView) findViewById(R.id.cg_groupType);
        groupIntro = (EditText) findViewById(R.id.cg_groupIntro);
        //头像
        groupImg = (RoundCornerImageView) findViewById(R.id.cg_groupImg);
        groupImg.setOnClickListener(this);

        back.setOnClickListener(this);
        submit.setOnClickListener(this);

        // type1 is the category and type2 the entry from CreateGroupActivity1; submit sends the
        // same string joined with ' ● ' as the group type.
        type1=getIntent().getStringExtra("type1");
        type2=getIntent().getStringExtra("type2");
        groupType.setText(type1+" ● "+type2);
        // Cleared so that a picture left over from an earlier group does not pass submit's picture
        // check for this one.
        AppConfig.tempGroupUrl="";
    }
    //监听
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //设置头像
            case R.id.cg_groupImg:
                Intent intent = new Intent(CreateGroupActivity2.this, HeadPicCropActivity.class);
                intent.putExtra("pictureType", AppConfig.PICIURE_TYPE_GROUPIMAGE);
                startActivity(intent);
                break;
            case R.id.t_back:
                finish();
                break;
            case R.id.t_title_right:
                // The dialog cannot be cancelled, so every path through submit, including both
                // Volley callbacks, has to dismiss it.
                pd=new LoadingProgressDialog(this,"正在提交数据");
                pd.setCancelable(false);
                pd.show();
                submit();
                break;
        }
    }

    public void submit(){
        String name=groupName.getText().toString().trim();
        final String intro=groupIntro.getText().toString().trim();
        // Checks run in the order name, picture, introduction; the first missing field is
        // reported, the dialog is dismissed and no request is sent.
        if(name==null||name.length()==0){
            print("请填写群名称");
            pd.dismiss();
        }else if(AppConfig.tempGroupUrl.equals("")){
            print("请上传群图片");
            pd.dismiss();
        }else if(intro==null||intro.length()==0){
            print("请填写群介绍");
            pd.dismiss();
        }else{
            final Groups group = new Groups();
            Log.i("xxx","xxxxx"+AppConfig.tempGroupUrl);
            if(AppConfig.tempGroupUrl.equals("")){
                group.setGroupPic("http://127.0.0.1:8080/default.png");
            }else{
                group.setGroupPic(AppConfig.tempGroupUrl);
            }
            group.setName(name);
            group.setIntroduce(intro);
            // Reads the logged-in user from AppConfig.user, so this path expects a user to be set.
            group.setLeaderId(AppConfig.user.getUser().getId());
            group.setType(type1+" ● "+type2);
            StringRequest request = new StringRequest(Request.Method.POST,
                    ServerConfig.CREATE_GROUP_URL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // An empty body is treated like a network failure; any other body is
                            // parsed as the new group id, and a non-numeric body makes
                            // Integer.parseInt throw.
                            if(response==null||"".equals(response)){
                                pd.dismiss();
                                print("请检查网络信号");
                            }else{
                                group.setId(Integer.parseInt(response));
                                // The group is kept in memory and saved through the group DAO, so
                                // it is available without another fetch.
                                AppConfig.user.getCreatedGroups().add(group);
                                UserUtil.getGroupDao(CreateGroupActivity2.this).save(group);
                                print("创建成功");
                                // fishAllActivity is called before MainActivity starts, and the
                                // extra mark is set to 2.
                                ActivityMangerUtil.fishAllActivity();
                                Intent intent=new Intent(CreateGroupActivity2.this,MainActivity.class);
                                intent.putExtra("mark",2);
                                startActivity(intent);
                                //提供群信息的接口，重写getGroupInfo方法
                                RongIM.setGroupInfoProvider(new RongIM.GroupInfoProvider() {
                                    @Override
                                    public Group getGroupInfo(String id) {
                                        // Answers only for this group.
                                        return id.equals(""+group.getId()) ? new Group(""+group.getId(),group.getName(),Uri.parse(group.getGroupPic()+"")) : null;
                                    }
                                },true);
                                // Dismissed only after the navigation and provider setup;
                                // tempGroupUrl is cleared so the next creation starts without a
                                // picture.
                                pd.dismiss();
                                AppConfig.tempGroupUrl="";
                            }
                        }
                    }, new Response.ErrorListener() {
                // Any Volley failure reports a network problem and closes the dialog, and nothing
                // is saved.
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    print("请检查网络信号");
                    pd.dismiss();
                }
            }) {
                // Volley sends these params as the form-encoded POST body; the whole Groups object
                // is serialized to JSON under the single key group, with its id still unset.
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String,String> mp=new HashMap<String,String>();
                    mp.put("group",AppConfig.gson.toJson(group));
                    return mp;
                }
            };
            // getQueue comes from BaseActivity; Volley delivers responses on the main thread, so
            // the callbacks can touch views and pd directly.
            getQueue().add(request);
        }
    }

}
