/*
 * Shows the user's friend list in a ListView, first from the local friend database and then from a
 * list fetched from the server by POST. The fetch switches among three load-state panels, saves
 * each fetched friend locally and rebinds the adapter. Long-pressing a row offers deletion, which
 * notifies the server, removes the friend from the local database and the RongIM private history,
 * and drops the row. A broadcast with action "contact_list_update_action" reloads the list from
 * the database. queryData depends on the views and friendDao that init assigns in onStart, so init
 * must have run first.
 */
package com.android.android_superscholar.z_news.Fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.ListView;
import android.widget.TextView;

import com.android.android_superscholar.R;
import com.android.android_superscholar.config.ServerConfig;
import com.android.android_superscholar.adpter.NewsContactAdapter;
import com.android.android_superscholar.base.BaseFragment;
import com.android.android_superscholar.config.AppConfig;
import com.android.android_superscholar.dao.FriendDao;
import com.android.android_superscholar.util.HttpUtil;
import com.android.android_superscholar.util.UserUtil;
import com.android.android_superscholar.z_homepage.weakschool.activity.WeakSuperScholarDetailsActivity;
import com.android.android_superscholar.z_news.activity.SearchFriendActivity;
import com.android.android_superscholar.z_news.bean.Friend;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.reflect.TypeToken;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.ContactNotificationMessage;
import io.rong.message.TextMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactsFragment extends BaseFragment{

    private View view;
    private String TAG = ContactsFragment.class.getSimpleName();

    //news_contact_lv
    private ListView contactLV;
    /**
     * Replaced by a new instance on every successful fetch; the long-click handler and the
     * broadcast receiver work on whichever instance is current when they run.
     */
    private NewsContactAdapter adapter;

    //网络请求
    private List<Friend> mFriendsList;//网络请求得到的联系人列表数据
    private FriendDao friendDao;
    /**
     * Set after the first query starts, so load queries only once per fragment instance; later
     * queries come only from taps on the failure panel.
     */
    private boolean once;
    private ReceiveMessageBroadcastReciver mBroadcastReciver;
    //loadstatus
    private LinearLayout loading;
    private LinearLayout loadFail;
    private LinearLayout loadSuccess;
    private ImageView loadingAnima;
    private AnimationDrawable anima;

    private TextView addFriend;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_contacts, container, false);
        return view;
    }

    @Override
    public void noLoad() {

    }

    @Override
    public void load() {
        // once becomes true as soon as the request is queued, whether or not it later succeeds, so
        // a failed first load is retried only by tapping the failure panel.
        if (once==false) {
            queryData();
            once=true;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // init runs on each start, so views are looked up, listeners attached and the receiver
        // registered every time the fragment starts.
        init();
    }

    /**
     * 初始化
     */
    private void init() {

        loading= (LinearLayout) view.findViewById(R.id.loading);
        loadFail= (LinearLayout) view.findViewById(R.id.load_fail);
        loadSuccess= (LinearLayout) view.findViewById(R.id.load_success);
        loadingAnima= (ImageView) view.findViewById(R.id.loading_anima);
        // The loading image's background must be an AnimationDrawable, or this cast throws; the
        // three panels below are shown one at a time by loading, loadFail and loadSuccess.
        anima= (AnimationDrawable) loadingAnima.getBackground();

        loadFail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                queryData();
            }
        });

        addFriend=(TextView)view.findViewById(R.id.cf_add_friends);
        addFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toActivity(SearchFriendActivity.class);
            }
        });

        contactLV= (ListView) view.findViewById(R.id.news_contact_lv);
        contactLV.setOnItemClickListener(new OnItemClick());
        contactLV.setOnItemLongClickListener(new OnLongItemClick());

        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction("contact_list_update_action");

        // Reusing one receiver instance means onDestroy unregisters the same object that was
        // registered here.
        if (mBroadcastReciver==null) {
            mBroadcastReciver=new ReceiveMessageBroadcastReciver();
        }
        getActivity().registerReceiver(mBroadcastReciver, intentFilter);
        friendDao= UserUtil.getFriendDao(getActivity());
    }

    /*
        Loading状态
     */
    public void loading(){
        // Only the loading panel is visible, and the frame animation runs only in this state;
        // loadFail and loadSuccess both stop it.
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

    /*
    初始化数据（数据库，网络）
     */
    public void queryData() {
        // queryFriends only queues the request and returns at once, so on the first call the
        // cached database friends are shown while the response is pending; on later calls
        // mFriendsList is already set and the current rows stay until the response arrives.
        queryFriends();
        if (mFriendsList==null)
        {
            mFriendsList=friendDao.getMyFriend();
            adapter = new NewsContactAdapter(getContext(),mFriendsList);
            contactLV.setAdapter(adapter);
        }
    }

    /*
    获取网络数据
     */
    private void queryFriends(){
        loading();
        StringRequest request=new StringRequest(Request.Method.POST, ServerConfig.QUERY_FRIENDS_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i(TAG,"response: "+response);
                // The server answers a literal "500" on failure; then nothing is parsed and the
                // current rows stay, yet the success panel is still shown. For example, a body of
                // "500" after a first load leaves the database list visible.
                if(!response.equals("500")) {
                    mFriendsList = AppConfig.gson.fromJson(response, new TypeToken<List<Friend>>(){}.getType());
                    Log.i("aa","mlist"+mFriendsList.size());
                    Log.i("aa","mlist"+mFriendsList);
                    adapter=new NewsContactAdapter(getActivity(),mFriendsList);
                    contactLV.setAdapter(adapter);
                    // Each fetched friend is written through the friend DAO, so the broadcast
                    // receiver's later database reload sees the server's list.
                    for (int i=0;i<mFriendsList.size();i++){
                        Friend f=mFriendsList.get(i);
                        UserUtil.getFriendDao(getActivity()).save(f);
                    }
                }
                loadSuccess();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.i(TAG,"here is failed!!"+volleyError.getLocalizedMessage());
                // Network errors and error status codes land here; the failure panel's click
                // handler then reruns queryData.
                loadFail();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> map=new HashMap<String,String>();
                // The id of the logged-in user in AppConfig is sent as a string, since Volley form
                // parameters are string to string.
                map.put("userId",""+AppConfig.user.getUser().getId());
                Log.i(TAG,"map: "+map);
                return map;
            }
        };
        HttpUtil.getRequestQueue(getActivity()).add(request);

    }

    /**
     * 点击删除后 将当前联系人从好友列表中移除
     */
    private void removeFriendRequest(final String friendId){
        StringRequest request=new StringRequest(Request.Method.POST, ServerConfig.REMOVE_FRIEND_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i(TAG,"response: "+ response);
                // The server signals success with "1"; either way the result is only logged,
                // because the long-click handler has already removed the friend locally without
                // waiting for this answer.
                if("1".equals(response)){
                    Log.i(TAG,"delete contact okay...");
                }else{
                    Log.i(TAG,"delete contact failed...");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e(TAG,"check your internet or request..."+volleyError);
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> map=new HashMap<>();
                map.put("friendId",friendId);
                map.put("userId",String.valueOf(AppConfig.user.getUser().getId()));
                String Name=AppConfig.user.getUser().getName();
                // Picks the first non-empty of name, nickname and cellphone; for example, name ""
                // and nickname "Tom" give "Tom", and if both are empty the cellphone is sent.
                if (Name==null||Name.equals("")){
                    Name=AppConfig.user.getUser().getNickname();
                    if (Name==null||Name.equals("")){
                        Name=AppConfig.user.getUser().getCellphone();
                    }
                }
                map.put("name",Name);
                // A ContactNotificationMessage with operation "deleted", from the current user to
                // friendId, is serialized into the TextMessage's extra, and the whole TextMessage
                // is sent as JSON in the "operation" parameter.
                ContactNotificationMessage contactNotificationMessage=ContactNotificationMessage
                        .obtain("deleted", ""+AppConfig.user.getUser().getId(), friendId, "您已经被对方移出联系人列表");
                TextMessage textMessage=TextMessage.obtain("您已经被对方移出联系人列表");
                textMessage.setExtra(AppConfig.gson.toJson(contactNotificationMessage));
                map.put("icon",AppConfig.user.getUser().getHeadPic());
                map.put("operation", AppConfig.gson.toJson(textMessage));
                return map;
            }
        };
        HttpUtil.getRequestQueue(getContext()).add(request);
    }

    @Override
    public void onDestroy() {
        if (mBroadcastReciver!=null) {
            // Unregisters the receiver that init registered with the host activity.
            getActivity().unregisterReceiver(mBroadcastReciver);
        }
        super.onDestroy();
    }

    /**
     * listView item点击响应
     */
    class OnItemClick implements AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The tapped position indexes mFriendsList directly; the friend's userId string is
            // parsed to int for the details screen, and a non-numeric id throws
            // NumberFormatException.
            Friend friend=mFriendsList.get(position);
            Intent intent=new Intent(getActivity(), WeakSuperScholarDetailsActivity.class);
            intent.putExtra("userId", Integer.parseInt(friend.getUserId()));
            startActivity(intent);
        }
    }

    /**
     * listView item长按响应
     */
    class OnLongItemClick implements AdapterView.OnItemLongClickListener{

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
            final AlertDialog.Builder builder=new AlertDialog.Builder(getContext());
            builder.setItems(new String[]{"删除"}, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which){
                        case 0:
                            // Every lookup by position happens before adapter.delete(position),
                            // since removing the row shifts later rows up. The server request is
                            // asynchronous, so the local database, chat history and row are
                            // removed whatever the server answers.
                            String userId=adapter.getItem(position).getUserId();
                            removeFriendRequest(userId);
                            UserUtil.getFriendDao(getContext()).delete(adapter.getItem(position).getUserId());
                            RongIMClient.getInstance()
                                    .clearMessages(Conversation.ConversationType.PRIVATE,adapter.getItem(position).getUserId());
                            adapter.delete(position);
                            break;
                    }
                }
            }).create().show();
            // Returning true consumes the long press, so the item click does not also open the
            // details screen.
            return true;
        }
    }

    /**
     * 好友信息更新的广播接收器
     */
    class ReceiveMessageBroadcastReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The update is read from the local database, not the network; an adapter is created
            // first if no query has built one yet.
            if (intent.getAction().equals("contact_list_update_action")) {
                if (adapter == null){
                    adapter = new NewsContactAdapter(getContext(),mFriendsList);
                }
                mFriendsList=friendDao.getMyFriend();
                adapter.updateData(mFriendsList);
            }
        }
    }

}
