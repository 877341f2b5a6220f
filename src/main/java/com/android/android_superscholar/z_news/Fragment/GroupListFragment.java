/*
 * Shows two group lists, those the user created and those they joined, and opens a RongIM group
 * chat when a row is tapped. Created groups always come from the in-memory AppConfig.user. Joined
 * groups are also read from there, but a POST request run once per instance fetches them, and a
 * non-empty result replaces the in-memory list and is saved to the group database. A tap on the
 * failure panel reruns that request, and after the first load onResume rebinds both lists from
 * memory. Views are bound in onCreateView, so every later method can rely on them.
 */
package com.android.android_superscholar.z_news.Fragment;

import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.android_superscholar.R;
import com.android.android_superscholar.config.ServerConfig;
import com.android.android_superscholar.adpter.ListViewForScrollView;
import com.android.android_superscholar.base.BaseFragment;
import com.android.android_superscholar.config.AppConfig;
import com.android.android_superscholar.util.UserUtil;
import com.android.android_superscholar.z_news.activity.CreateGroupActivity1;
import com.android.android_superscholar.z_news.adapter.MyGroupListAdapter;
import com.android.android_superscholar.z_news.bean.Groups;
import com.android.android_superscholar.z_news.bean.TotalGroups;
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

public class GroupListFragment extends BaseFragment implements AdapterView.OnItemClickListener ,View.OnClickListener{
    private View view;
    private MyGroupListAdapter createdGroupAdapter;
    private MyGroupListAdapter joinedGroupAdapter;
    /**
     * Stays false until load first queries the server; onResume skips rebinding until then.
     */
    private boolean once;

    private ScrollView loadSuccess;
    private LinearLayout loading;
    private LinearLayout loadFail;
    private ImageView loadingAnima;
    private AnimationDrawable anima;

    private TextView groupFound;
    private ListViewForScrollView createGroupList;
    private ListViewForScrollView joinGroupList;
    private List<Groups> myCreateGroup;
    private List<Groups> myJoinGroup;
    private Groups group;

    String TAG="grouplist";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.fragment_group_list,container,false);
        // init runs before the view is returned, so the panels and lists exist before load or
        // onResume can touch them.
        init();
        return view;
    }

    @Override
    public void load() {
        if(!once) {
            queryNetWorkGroups();
            once=true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // After the first load, each resume rebinds both lists from AppConfig.user, picking up
        // changes made to those lists while the fragment was paused.
        if(once){
            setCreateGrouop();
            setJoinGroups();
        }
    }

    public void init(){
        loadSuccess= (ScrollView) view. findViewById(R.id.my_group_load_success);
        loading=(LinearLayout)view.findViewById(R.id.loading);
        loadFail=(LinearLayout)view.findViewById(R.id.load_fail);
        loadingAnima=(ImageView)view.findViewById(R.id.loading_anima);
        anima=(AnimationDrawable) loadingAnima.getBackground();
        loadFail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                queryNetWorkGroups();
            }
        });

        groupFound=(TextView)view.findViewById(R.id.message_group_text);
        groupFound.setText(getResources().getText(R.string.create_group));
        createGroupList=(ListViewForScrollView) view.findViewById(R.id.create_group_list);
        joinGroupList=(ListViewForScrollView)view.findViewById(R.id.join_group_list);
        groupFound.setOnClickListener(this);
        createGroupList.setOnItemClickListener(this);
        joinGroupList.setOnItemClickListener(this);
    }

    /*
        Loading状态
     */
    public void loading(){
        loading.setVisibility(View.VISIBLE);
        loadFail.setVisibility(View.GONE);
        loadSuccess.setVisibility(View.GONE);
        anima.start();
    }
    /*
      LoadFail状态
     */
    public void loadFail(){
        loading.setVisibility(View.GONE);
        loadFail.setVisibility(View.VISIBLE);
        loadSuccess.setVisibility(View.GONE);
        anima.stop();
    }
    /*
    LoadSuccess状态
     */
    public void loadSuccess(){
        loading.setVisibility(View.GONE);
        loadFail.setVisibility(View.GONE);
        loadSuccess.setVisibility(View.VISIBLE);
        anima.stop();
    }

    /**
     * The first call creates and sets the adapter, and later calls only notify the existing one.
     * The loop pushes each created group's id, name and picture URI into RongIM's group info
     * cache; string concatenation turns a null name or picture into "null".
     */
    public void setCreateGrouop() {
        myCreateGroup=AppConfig.user.getCreatedGroups();

        if (createdGroupAdapter==null) {
            createdGroupAdapter = new MyGroupListAdapter(getContext(),myCreateGroup);
            createGroupList.setAdapter(createdGroupAdapter);
        }else{
            createdGroupAdapter.notifyDataSetChanged();
        }
        for (Groups g:myCreateGroup){
            RongIM.getInstance().refreshGroupInfoCache(new Group(""+g.getId(),""+g.getName(),
                    Uri.parse(""+g.getGroupPic())));
        }
    }
    public void setJoinGroups(){
        myJoinGroup=AppConfig.user.getJoinedGroups();
        if (joinedGroupAdapter==null) {
            joinedGroupAdapter = new MyGroupListAdapter(getActivity(),myJoinGroup);
            joinGroupList.setAdapter(joinedGroupAdapter);
        }else{
            joinedGroupAdapter.notifyDataSetChanged();
        }
    }

    public void queryNetWorkGroups(){
        loading();
        setCreateGrouop();
        StringRequest request= new StringRequest(Request.Method.POST, ServerConfig.QUERY_ALL_JOINED_GROUP_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i(TAG,"我加入的群组+++++++++++++++++++++++++++++++"+response);
                // A null or blank body leaves both lists as they are but still shows the success
                // panel.
                if(response!=null&&(response.trim().length()>0)) {
                    TotalGroups groupslist = AppConfig.gson.fromJson(response, TotalGroups.class);
                    myJoinGroup = groupslist.getJoinedGroups();
                    // An empty joined list from the server does not clear anything: for example,
                    // joinedGroups [] keeps the current rows, the in-memory list and the saved
                    // groups.
                    if (myJoinGroup!=null&&myJoinGroup.size()>0) {
                        joinedGroupAdapter = new MyGroupListAdapter(getActivity(), myJoinGroup);
                        joinGroupList.setAdapter(joinedGroupAdapter);//先更新
                        AppConfig.user.getJoinedGroups().clear();//再删数据
                        AppConfig.user.setJoinedGroups(myJoinGroup);//再添加新数据
                        UserUtil.getGroupDao(getActivity()).saveJoinedGroups(myJoinGroup);
                    }
                }
                loadSuccess();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                loadFail();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> mp=new HashMap<>();
                // The logged-in user's id is the only parameter, sent as a string.
                mp.put("userId",""+AppConfig.user.getUser().getId());
                return mp;
            }
        };
        getQueue().add(request);
    }

    @Override
    public void noLoad() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list is chosen by the clicked view's id, and the position indexes the matching
        // AppConfig.user list, the same list these adapters are built from on resume.
        switch (parent.getId()) {
            case R.id.create_group_list:
                group = AppConfig.user.getCreatedGroups().get(position);
                startGroupChat(group);
                break;
            case R.id.join_group_list:
                group = AppConfig.user.getJoinedGroups().get(position);
                startGroupChat(group);
                break;
        }
    }

    public void startGroupChat(final Groups group) {
        //判断融云实例是否为空
        if (RongIM.getInstance() != null) {
            //设置群组名字和头像url
            RongIM.setGroupInfoProvider(new RongIM.GroupInfoProvider() {
                @Override
                public Group getGroupInfo(String id) {
                    // The provider, replaced on every tap, answers only for the tapped group's id
                    // and returns null for any other id.
                    return id.equals("" + group.getId()) ? new Group("" + group.getId(), group.getName(), Uri.parse(group.getGroupPic())) : null;
                }
            }, true);
            //开始会话
            RongIM.getInstance().startGroupChat(getActivity(), "" + group.getId(), group.getName());
        }
    }

    @Override
    public void onClick(View v) {
        // Only the create-group text is handled; clicks from any other view are ignored.
        switch (v.getId()){
            case R.id.message_group_text:
                toActivity(CreateGroupActivity1.class);
                break;
        }
    }
}
