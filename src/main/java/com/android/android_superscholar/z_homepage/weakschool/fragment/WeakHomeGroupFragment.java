/*
 * Tab page that lists groups fetched from the server and opens a group's detail screen on tap.
 * query posts the current user's id to QUERY_ALL_UNJOIN_GROUP_URL with the loading view shown. The
 * reply is parsed as JSON into Groups, fills or refreshes the XListView adapter, and switches to
 * the success, no-data or failure view. The host calls load and noLoad as the tab becomes visible
 * or hidden; load fetches only the first time. Pull-to-refresh, a tap on the failure view and the
 * "network_available_action" broadcast fetch again. The receiver registered in init is
 * unregistered in onDestroy.
 */
package com.android.android_superscholar.z_homepage.weakschool.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.android_superscholar.R;
import com.android.android_superscholar.config.ServerConfig;
import com.android.android_superscholar.adpter.LoadingProgressDialog;
import com.android.android_superscholar.base.BaseFragment;
import com.android.android_superscholar.config.AppConfig;
import com.android.android_superscholar.view.XListView;
import com.android.android_superscholar.z_news.activity.GroupsDetailActivity;
import com.android.android_superscholar.z_news.adapter.AllGroupListAdapter;
import com.android.android_superscholar.z_news.bean.Groups;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeakHomeGroupFragment extends BaseFragment implements AdapterView.OnItemClickListener, XListView.IXListViewListener {
    private XListView groupsLV;
    // 条目集合
    private List<Groups> list;
    private AnimationDrawable anima;
    private View view;
    private LinearLayout loading;
    private LinearLayout loadFail;
    private LinearLayout loadSuccess;
    private ImageView loadingAnima;
    private LinearLayout noData;
    private LoadingProgressDialog pd;
    /**
     * Set by load and cleared by noLoad. The network broadcast triggers a fetch only while this is
     * true.
     */
    private boolean isVisible;
    /**
     * Becomes true after the first fetch from load, so later calls to load keep the list already
     * loaded.
     */
    private boolean once;
    private AllGroupListAdapter groupAdapter;
    private BroadcastReceiver receiver;
    String TAG = "HomeGroup";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_all_group_list, null);
        init();
        return view;
    }

    @Override
    public void load() {
        isVisible = true;
        if (!once) {
            // 获取群列表, 并且给适配器和ListView赋值
            query();
            once = true;
        }
    }

    @Override
    public void noLoad() {
        isVisible = false;
    }

    @Override
    public void onDestroy() {
        //注销广播
        if(receiver!=null){
            // Pairs the registration made in init, so the receiver does not outlive the fragment.
            getActivity().unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // Skips the fetch while the loading animation runs, so pulling during a pending request
        // does not start a second one. It also fetches only when AppConfig.user is set or
        // loginState is true.
        if(!anima.isRunning()&&(AppConfig.user!=null||AppConfig.loginState))
        query();
    }

    @Override
    public void onLoadMore() {

    }

    // 实例化, 并加载群列表
    private void init() {
        groupsLV = (XListView) view.findViewById(R.id.all_group_listview);
        loading = (LinearLayout) view.findViewById(R.id.loading);
        loadFail = (LinearLayout) view.findViewById(R.id.load_fail);
        loadSuccess = (LinearLayout) view.findViewById(R.id.load_success);
        loadingAnima = (ImageView) view.findViewById(R.id.loading_anima);
        noData = (LinearLayout) view.findViewById(R.id.load_no_data);
        // The loading ImageView's background is the frame animation. loading starts it, the other
        // three state methods stop it, and onRefresh checks it to tell whether a request is
        // pending.
        anima = (AnimationDrawable) loadingAnima.getBackground();
        loadFail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                query();
            }
        });


        //设置刷新和加载
        groupsLV.setPullRefreshEnable(true);//下拉刷新
        // Paging is switched off, which is why onLoadMore is empty.
        groupsLV.setPullLoadEnable(false);
        groupsLV.setOnItemClickListener(this);
        groupsLV.setXListViewListener(this);


        //注册广播
        if(receiver==null){
            receiver = new MonitorReceiver();
            IntentFilter intentFilter=new IntentFilter("network_available_action");
            getContext().registerReceiver(receiver,intentFilter);
        }
    }
    /**
     * 显示 加载动画 隐藏 其他视图
     */
    public void loading() {
        loading.setVisibility(View.VISIBLE);
        loadFail.setVisibility(View.GONE);
        loadSuccess.setVisibility(View.GONE);
        noData.setVisibility(View.GONE);
        anima.start();
    }
    /**
     * 显示 加载失败 隐藏 加载动画 和加载成功视图
     */
    public void loadFail() {
        loading.setVisibility(View.GONE);
        loadFail.setVisibility(View.VISIBLE);
        loadSuccess.setVisibility(View.GONE);
        noData.setVisibility(View.GONE);
        anima.stop();

    }

    /**
     * 显示 加载成功视图 隐藏 加载动画 和加载失败视图
     */
    public void loadSuccess() {
        loading.setVisibility(View.GONE);
        loadFail.setVisibility(View.GONE);
        loadSuccess.setVisibility(View.VISIBLE);
        noData.setVisibility(View.GONE);
        anima.stop();
    }
    /**
     * 显示 无数据的UI 隐藏 加载动画 和加载失败视图 及成功视图
     */
    public void noData() {
        loading.setVisibility(View.GONE);
        loadFail.setVisibility(View.GONE);
        loadSuccess.setVisibility(View.GONE);
        noData.setVisibility(View.VISIBLE);
        anima.stop();
    }

    private void query() {
        // Shows the spinner before the request goes out. A null reply leaves this view in place;
        // every other outcome switches to one of the other three states.
        loading();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, ServerConfig.QUERY_ALL_UNJOIN_GROUP_URL, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                // Any reply other than null or the text "500" is taken as a JSON array of groups.
                // "500" means a server error and shows the no-data view.
                if (response != null && !"500".equals(response)) {
                    // The first reply creates the adapter over the parsed list. Later replies
                    // refill that same list in place and notify the adapter, so the adapter and
                    // onItemClick keep reading one list object.
                    if (groupAdapter == null) {
                        // 获取到服务器返回的数据，json
                        list = AppConfig.gson.fromJson(response, new TypeToken<List<Groups>>() {
                        }.getType());
                        groupAdapter = new AllGroupListAdapter(getActivity(), list);
                        groupsLV.setAdapter(groupAdapter);
                    } else {
                        list.clear();
                        list.addAll(AppConfig.gson.fromJson(response, new TypeToken<List<Groups>>() {
                        }.getType()));
                        groupAdapter.notifyDataSetChanged();
                    }
                    loadSuccess();
                } else if ("500".equals(response)) {// 服务器报错
                    noData();
                }
                // Closes the pull-to-refresh header after every reply, whichever view was shown.
                groupsLV.stopRefresh();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network or HTTP failure shows the failure view, whose click listener retries
                // query.
                loadFail();
                groupsLV.stopRefresh();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> mp = new HashMap<>();
                // Sent as a POST form field. Building it dereferences AppConfig.user, so the
                // request needs a logged-in user.
                mp.put("userId", String.valueOf(AppConfig.user.getUser().getId()));
                return mp;
            }
        };
        getQueue().add(stringRequest);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // XListView's refresh header is row 0, so the group is at position - 1. The group's id goes
        // out as the "groupId" extra.
        int groupId = list.get(position - 1).getId();
        Intent intent = new Intent(getActivity(), GroupsDetailActivity.class);
        intent.putExtra("groupId", groupId);
        startActivity(intent);
    }

    /**
     * Fetches again when the "network_available_action" broadcast arrives, but only while this tab
     * is visible; a hidden tab ignores it.
     */
    class MonitorReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action=intent.getAction();
            if("network_available_action".equals(action)){
                Log.i(TAG,"有网了  开始网络加载");
                if(isVisible){
                    query();
                }
            }
        }
    }
}
