/*
 * Lets the creator edit a group's picture, name, introduction and type, starting from a Groups
 * object passed in the intent extra "group" and posting the edited object to the server. onCreate
 * runs init, which wires the title bar and views, clears the shared AppConfig.tempGroupUrl and
 * then fills the fields through setData. Tapping the picture opens HeadPicCropActivity, and the
 * chosen picture URL comes back through AppConfig.tempGroupUrl, which onResume shows and saveData
 * copies into the group. On a "1" reply, saveData returns the group with result code 1 and
 * refreshes the user's created-group list, the RongIM group info and the local group table.
 */
package com.android.android_superscholar.z_news.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.android.android_superscholar.R;
import com.android.android_superscholar.config.ServerConfig;
import com.android.android_superscholar.base.BaseActivity;
import com.android.android_superscholar.config.AppConfig;
import com.android.android_superscholar.util.ImageUtil;
import com.android.android_superscholar.util.UserUtil;
import com.android.android_superscholar.view.RoundCornerImageView;
import com.android.android_superscholar.x_frame.HeadPicCropActivity;
import com.android.android_superscholar.z_news.bean.Groups;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Group;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpdateGroupDetailActivity extends BaseActivity implements View.OnClickListener {
    private TextView back;
    private TextView title;
    private TextView save;
    private RoundCornerImageView groupImg;
    private TextView groupName;
    private TextView groupIntro;
    private TextView groupType;
    private ProgressDialog pd;
    /**
     * The group being edited; setData reads it from the intent and saveData changes it in place,
     * so the returned result, the RongIM entries and the local table all use this one object.
     */
    private Groups group;
    String TAG = "updateGroup";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_group_detail);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume reads the crop result from the static AppConfig.tempGroupUrl; because init
        // resets it to empty, only a picture chosen during this visit replaces the shown image.
        // trim() needs a non-null value, which init guarantees.
        if (AppConfig.tempGroupUrl.trim().length() > 0) {
            groupImg.setImageUrl(AppConfig.tempGroupUrl, ImageUtil.getDoubleCacheLruImageLoader(this));
        }
    }

    public void init() {
        back = (TextView) findViewById(R.id.t_back);
        title = (TextView) findViewById(R.id.t_title);
        title.setText("编辑群资料");
        save = (TextView) findViewById(R.id.t_title_right);
        save.setText("保存");
        groupImg = (RoundCornerImageView) findViewById(R.id.gd_update_group_img);
        groupName = (TextView) findViewById(R.id.gd_update_group_name);
        groupIntro = (TextView) findViewById(R.id.gd_update_group_intro);
        groupType = (TextView) findViewById(R.id.gd_update_group_type);

        back.setOnClickListener(this);
        save.setOnClickListener(this);
        groupImg.setOnClickListener(this);

        // Clears any URL left by an earlier crop, so that onResume and saveData only see a picture
        // picked on this screen; init runs in onCreate, before the first onResume.
        AppConfig.tempGroupUrl = "";

        setData();
    }

    public void setData() {
        // Requires the caller to put a serializable Groups under "group"; without it group is null
        // and the next line throws a NullPointerException.
        group = (Groups) getIntent().getSerializableExtra("group");

        // An empty picture string leaves the view's default image in place; a null one passes this
        // test and is handed to setImageUrl.
        if (!"".equals(group.getGroupPic()))
            groupImg.setImageUrl(group.getGroupPic(), ImageUtil.getDoubleCacheLruImageLoader(this));
        groupName.setText(group.getName());
        groupIntro.setText(group.getIntroduce());
        groupType.setText(group.getType());
    }

    @Override
    public void onClick(View v) {
        if (v == back) {
            finish();
        } else if (v == groupImg) {
            Intent intent = new Intent(this, HeadPicCropActivity.class);
            // Marks the crop as a group image; when this screen returns to the front, onResume
            // picks up AppConfig.tempGroupUrl.
            intent.putExtra("pictureType", AppConfig.PICIURE_TYPE_GROUPIMAGE);
            startActivity(intent);
        } else if (v == save) {
            saveData();
        }
    }

    public void saveData() {
        // Shows an empty progress dialog until one of the two listeners dismisses it.
        pd = ProgressDialog.show(this, "", "");

        // Only a newly chosen picture overrides the group's current one; otherwise the existing
        // URL is sent again.
        if (!"".equals(AppConfig.tempGroupUrl))
            group.setGroupPic(AppConfig.tempGroupUrl);
        // The trimmed texts go into the same group object that is serialized below and, on
        // success, returned and stored.
        group.setName(groupName.getText().toString().trim());
        group.setIntroduce(groupIntro.getText().toString().trim());
        group.setType(groupType.getText().toString().trim());
        StringRequest request = new StringRequest(Request.Method.POST, ServerConfig.UPDATE_GROUP_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The server signals success with the exact body "1"; any other body counts as
                // failure and only shows "请检查网络连接".
                if ("1".equals(response)) {
                    Intent intent = new Intent();
                    intent.putExtra("group", group);
                    // Result code 1 with the updated group under "group" lets the calling screen
                    // refresh its own copy.
                    setResult(1, intent);
                    print("修改成功");
                    // finish() only schedules the close, so the cache updates below still run
                    // inside this callback.
                    finish();
                    //更新群在当前用户中的保存信息
                    List<Groups> tempList = AppConfig.user.getCreatedGroups();
                    // Matches the entry by id and copies picture, name and introduction, but not
                    // type, into the user's stored created group; the loop stops at the first
                    // match.
                    for (int i = 0; i < tempList.size(); i++) {
                        Groups tempGroup = tempList.get(i);
                        if (tempGroup.getId() == group.getId()) {
                            tempGroup.setGroupPic(group.getGroupPic());
                            tempGroup.setName(group.getName());
                            tempGroup.setIntroduce(group.getIntroduce());
                            break;
                        }
                    }
                    // Replaces the RongIM group info provider with one that answers only for this
                    // group's id and returns null for every other id.
                    RongIM.setGroupInfoProvider(new RongIM.GroupInfoProvider() {
                        @Override
                        public Group getGroupInfo(String id) {
                            // Appending "" turns the numeric id into the string key that RongIM
                            // passes in, and turns a null name or picture into the text "null"
                            // rather than null.
                            return id.equals(group.getId() + "") ? new Group(group.getId() + "", group.getName() + "", Uri.parse(group.getGroupPic() + "")) : null;
                        }
                    }, true);
                    //更新首页消息中群的信息
                    RongIM.getInstance().refreshGroupInfoCache(new Group(group.getId() + "", group.getName() + "", Uri.parse(group.getGroupPic() + "")));
                    //更新最新信息
                    Log.i(TAG,"group:"+group);
                    // Persists the edited group, type included, to the local group table through
                    // the DAO from UserUtil.
                    UserUtil.getGroupDao(UpdateGroupDetailActivity.this).updateGroup(group);
                } else {
                    print("请检查网络连接");
                }
                // Reached after both branches, so the dialog closes whether or not the save
                // succeeded.
                pd.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                pd.dismiss();
                print("网络无连接");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> mp = new HashMap<String,String>();
                // The whole group, id included, is sent as a single JSON string in the form field
                // "group", using the shared AppConfig.gson.
                mp.put("group",AppConfig.gson.toJson(group));
                return mp;
            }
        };

        // Queues the request on BaseActivity's queue; the listeners run later, after saveData has
        // returned.
        getQueue().add(request);
    }

}
