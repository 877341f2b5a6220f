/*
 * Lets the user search for other users by keyword and open a tapped result's detail screen. A
 * click on the search button shows a progress dialog and posts the keyword with the current user's
 * id through Volley. The response callback fills `list` and shows either the result list or the
 * empty-result view. The item click handler later reads that same `list`. The text watcher keeps
 * the search button enabled only while the input field holds text, and either Volley callback
 * dismisses the dialog.
 */
package com.android.android_superscholar.z_news.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.android_superscholar.R;
import com.android.android_superscholar.config.ServerConfig;
import com.android.android_superscholar.base.BaseActivity;
import com.android.android_superscholar.config.AppConfig;
import com.android.android_superscholar.z_homepage.weakschool.activity.WeakSuperScholarDetailsActivity;
import com.android.android_superscholar.z_news.adapter.SearchFriendListViewAdapter;
import com.android.android_superscholar.z_news.bean.Friend;
import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 添加好友页面；
 */
public class AddFriendActivity extends BaseActivity implements View.OnClickListener, TextWatcher,AdapterView.OnItemClickListener{
    private TextView back;
    private TextView title;
    /**
     * View shown in place of the list when a search finds nothing.
     */
    private TextView result;
    private EditText data;//搜索的数据；
    private TextView search;//搜索按钮；
    private ListView listview;//好友列表；
    /**
     * Replaced on each successful response and indexed by item clicks, so positions match the
     * adapter built from it.
     */
    private List<Friend> list;//数据集；
    /**
     * Created per search click and dismissed by the Volley callbacks.
     */
    private ProgressDialog pd;//加载对话框；

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friend);
        init();
    }

    /**
     * Wires this activity as the text, click and item listener, so all three interfaces route back
     * here.
     */
    public void init(){
        back= (TextView) findViewById(R.id.t_back);
        title= (TextView) findViewById(R.id.t_title);
        title.setText("添加好友");
        result= (TextView) findViewById(R.id.add_friend_result);
        data= (EditText) findViewById(R.id.add_friend_data);
        data.addTextChangedListener(this);
        search= (TextView) findViewById(R.id.add_friend_Search);
        listview= (ListView) findViewById(R.id.add_friend_listview);
        listview.setOnItemClickListener(this);
        back.setOnClickListener(this);
        search.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.add_friend_Search:
                // Shown before the request is queued so it exists when either callback dismisses
                // it.
                pd= ProgressDialog.show(this,"","");
                searchFrind();
                break;
            case R.id.t_back:
                finish();
                break;
        }
    }
    //搜索好友
    public void searchFrind(){
        // Captured into a final local because getParams runs later on the request queue, after the
        // field has been cleared.
        final String datas=data.getText().toString().trim();//搜索的关键字；
        // Clearing the field fires onTextChanged with empty text, which disables the search button
        // until new text is typed.
        data.setText("");
        //根据关键字查找用户列表；
        StringRequest request=new StringRequest(com.android.volley.Request.Method.POST, ServerConfig.SEARCH_FRIEND_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String responses) {
                        // An empty body is treated the same as an empty result list.
                        if(!responses.equals("")){
                            // Gson parses the JSON array body into Friend objects.
                            list=AppConfig.gson.fromJson(responses, new TypeToken<List<Friend>>() {}.getType());
                            if(list.size()>0){
                                listview.setVisibility(View.VISIBLE);//显示列表；
                                result.setVisibility(View.GONE);//不显示结果视图；
                                //添加适配器
                                listview.setAdapter(new SearchFriendListViewAdapter(AddFriendActivity.this,list));
                            }else{
                                listview.setVisibility(View.GONE);
                                result.setVisibility(View.VISIBLE);
                            }
                        }else{
                            listview.setVisibility(View.GONE);
                            result.setVisibility(View.VISIBLE);
                        }
                        // Runs after either visibility branch, so the dialog closes on every
                        // successful response.
                        pd.dismiss();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pd.dismiss();
                        print("请检查网络信号");
                    }
                }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls this to build the POST form body; the user id is turned into a
                // string by appending "".
                Map<String,String> mp=new HashMap<>();
                mp.put("searchKey",datas);
                mp.put("userId",AppConfig.user.getUser().getId()+"");
                return mp;
            }
        };
        //发送请求；
        getQueue().add(request);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Typing "a" gives length 1, so the button turns red with white text and is enabled;
        // deleting back to "" restores the bordered, disabled style.
        if(s.length()>0){
            search.setBackgroundResource(R.drawable.fss_button_bottom_hong);
            search.setTextColor(getResources().getColor(R.color.mywhite));
            search.setEnabled(true);
        }else{
            search.setBackgroundResource(R.drawable.fss_button_bottom_border);
            search.setTextColor(getResources().getColor(R.color.halfTransparent));
            search.setEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) { }

    //点击listView的item后；
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the app-wide network flag is checked here; no request is made.
        if(!AppConfig.networkState){
            print("请检查网络信号");//网络不可用；
        }else{
            Friend friend=list.get(position);
            //跳转到该用户的详情页面；
            Intent intent=new Intent(this, WeakSuperScholarDetailsActivity.class);
            //传递参数；
            intent.putExtra("userId",Integer.parseInt(friend.getUserId()));
            startActivity(intent);
        }
    }
}
