/*
 * Lets the current user search for other users by a typed key and open a result's detail page.
 * searchFrind POSTs the trimmed text with the current user's id and parses the reply as a list of
 * Friend. It then switches among four panels: loading, failure, list and no-data. The search
 * button is enabled only while the input holds text. Tapping a row reads the Friend at that
 * position from the stored list, so a search must have filled list before any item click.
 */
package com.android.android_superscholar.z_news.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索好友页面
 */

public class SearchFriendActivity extends BaseActivity implements View.OnClickListener, TextWatcher, AdapterView.OnItemClickListener {

    private AnimationDrawable anima;
    /**
     * Together with listview these form four states; loading, loadFail, loadSuccess and noData
     * each make exactly one visible.
     */
    private LinearLayout loading, loadFail, noData;
    private ImageView loadingAnima;
    private ListView listview;
    private TextView back;
    private TextView title;
    private EditText data;
    private TextView search;
    /**
     * Holds the most recently parsed search result; onItemClick indexes into it by row position.
     */
    private List<Friend> list;

    private LinearLayout loadSuccess;
    String TAG = "searchFriend";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friend);
        init();
    }

    public void init() {
        loading = (LinearLayout) findViewById(R.id.loading);
        loadFail = (LinearLayout) findViewById(R.id.load_fail);
        loadingAnima = (ImageView) findViewById(R.id.loading_anima);
        noData = (LinearLayout) findViewById(R.id.load_no_data);
        anima = (AnimationDrawable) loadingAnima.getBackground();
        // Retrying reuses the text still in the input, since the box is cleared only after a
        // successful search.
        loadFail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchFrind();
            }
        });
        listview = (ListView) findViewById(R.id.add_friend_listview);
        back = (TextView) findViewById(R.id.t_back);
        title = (TextView) findViewById(R.id.t_title);
        title.setText("添加好友");
        data = (EditText) findViewById(R.id.add_friend_data);
        // Each edit runs onTextChanged, which enables or disables the search button.
        data.addTextChangedListener(this);
        search = (TextView) findViewById(R.id.add_friend_Search);

        listview.setOnItemClickListener(this);

        back.setOnClickListener(this);
        search.setOnClickListener(this);
    }

    /**
     * 加载loading
     */
    public void loading() {
        loading.setVisibility(View.VISIBLE);
        loadFail.setVisibility(View.GONE);
        listview.setVisibility(View.GONE);
        noData.setVisibility(View.GONE);
        anima.start();
    }

    /**
     * 加载失败
     */
    public void loadFail() {
        loading.setVisibility(View.GONE);
        loadFail.setVisibility(View.VISIBLE);
        listview.setVisibility(View.GONE);
        noData.setVisibility(View.GONE);
        anima.stop();
    }

    /**
     * 让listview显示出来
     */
    public void loadSuccess() {
        loading.setVisibility(View.GONE);
        loadFail.setVisibility(View.GONE);
        listview.setVisibility(View.VISIBLE);
        noData.setVisibility(View.GONE);
        anima.stop();
    }

    /**
     * 无数据
     */
    public void noData() {
        loading.setVisibility(View.GONE);
        loadFail.setVisibility(View.GONE);
        listview.setVisibility(View.GONE);
        noData.setVisibility(View.VISIBLE);
        anima.stop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.t_back:
                finish();
                break;
            case R.id.add_friend_Search:
                searchFrind();
                break;
        }
    }

    /**
     * 搜索好友
     */
    public void searchFrind() {
        loading();
        // Trimmed once and captured for getParams, so "  li  " is sent as "li" and an input of
        // only spaces is sent as an empty key.
        final String datas = data.getText().toString().trim();

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                ServerConfig.SEARCH_FRIEND_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.i(TAG, "好友：" + response + datas);
                        // An empty body means no matches and shows the no-data panel; any other
                        // body must be a JSON array of Friend.
                        if (!response.equals("")) {
                            list = AppConfig.gson.fromJson(response, new TypeToken<List<Friend>>() {
                            }.getType());
                            // Only a non-empty list replaces the adapter, though the field list is
                            // replaced either way.
                            if (list.size() > 0) {
                                listview.setVisibility(View.VISIBLE);
                                listview.setAdapter(new SearchFriendListViewAdapter(SearchFriendActivity.this, list));
                            }


                            // Clearing the input runs onTextChanged with length 0, which disables
                            // the search button until the user types again.
                            data.setText("");

                            loadSuccess();
                        } else {

                            noData();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network or server errors show the failure panel, and tapping it repeats the
                // search.
                loadFail();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> mp = new HashMap<>();
                mp.put("searchKey", datas);
                // AppConfig.user must already hold the logged-in user, since its id is read when
                // Volley builds the body.
                mp.put("userId", AppConfig.user.getUser().getId()+"");

                return mp;
            }
        };
        getQueue().add(stringRequest);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Typing one character gives the filled style, white text and an enabled button; deleting
        // back to empty restores the bordered, half-transparent, disabled look. The raw length is
        // checked, so spaces alone enable it.
        if (s.length() > 0) {
            search.setBackgroundResource(R.drawable.fss_button_bottom_hong);
            search.setTextColor(getResources().getColor(R.color.mywhite));
            search.setEnabled(true);

        } else {
            search.setBackgroundResource(R.drawable.fss_button_bottom_border);
            search.setTextColor(getResources().getColor(R.color.halfTransparent));
            search.setEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // When AppConfig.networkState is false, the tap is only reported through print and nothing
        // opens.
        if(!AppConfig.networkState){
            print("请检查网络信号");
        }else {
            Friend friend = list.get(position);

            Intent intent = new Intent(this, WeakSuperScholarDetailsActivity.class);
            // The Friend id is a string and must parse as a decimal int for the detail page's int
            // "userId" extra; a non-numeric id throws NumberFormatException.
            intent.putExtra("userId", Integer.parseInt(friend.getUserId()));
            startActivity(intent);
        }

    }
}
