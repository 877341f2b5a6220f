/*
 * Shows a pull-to-refresh, paged list of recommended students fetched from the server, and
 * switches between loading, failure, empty and list panels. queryData is the single fetch path: it
 * fills the shared selector with the saved location and city, POSTs it as JSON, then removes the
 * current user, sorts the list and decides whether more pages can be loaded. Refresh, load-more,
 * the retry panel, the first load() call and two broadcasts all lead into queryData. The
 * selector's page counter is shared by onLoadMore, the error handler and checkCanLoadmore.
 */
package com.android.android_superscholar.z_homepage.weakschool.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.android_superscholar.R;
import com.android.android_superscholar.config.ServerConfig;
import com.android.android_superscholar.adpter.StudentInfoAdapter;
import com.android.android_superscholar.base.BaseFragment;
import com.android.android_superscholar.bean.LikeStudent;
import com.android.android_superscholar.bean.StudentSelector;
import com.android.android_superscholar.comparator.StudentComparator;
import com.android.android_superscholar.config.AppConfig;
import com.android.android_superscholar.util.UserUtil;
import com.android.android_superscholar.view.XListView;
import com.android.android_superscholar.z_homepage.weakschool.activity.WeakSuperScholarDetailsActivity;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.reflect.TypeToken;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 学习屏幕中的推荐学生
 */
public class WeakHomeStudentFragment extends BaseFragment
        implements XListView.IXListViewListener, AdapterView.OnItemClickListener {
    private final String TAG = "studentFragment";
    private View view;
    private XListView studentsLV;
    private LinearLayout loading, loadFail, noData;
    private AnimationDrawable anima;
    private ImageView loadingAnima;
    /**
     * Set by the first load() so that later load() calls do not fetch again.
     */
    private boolean once;
    private StudentInfoAdapter adapter;
    /**
     * Replaced wholesale by each successful response, then trimmed and sorted in place before the
     * adapter sees it.
     */
    private List<LikeStudent> students;
    /**
     * Created lazily by queryData and kept for the fragment's life, so sift filters and the page
     * counter carry over between requests.
     */
    private StudentSelector selector;
    /**
     * Registered once in onStart; the null check stops repeated onStart calls from registering it
     * twice.
     */
    private BroadcastReceiver receiver;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_weakhome_student_layout, container,
                false);
        Log.i(TAG, "come to on create view...");
        init();
        return view;
    }

    private void init() {
        loading = (LinearLayout) view.findViewById(R.id.loading);
        loadFail = (LinearLayout) view.findViewById(R.id.load_fail);
        loadingAnima = (ImageView) view.findViewById(R.id.loading_anima);
        noData = (LinearLayout) view.findViewById(R.id.load_no_data);
        // The loading image's background must be an AnimationDrawable, or this cast fails.
        anima = (AnimationDrawable) loadingAnima.getBackground();
        // Tapping the failure panel retries the whole query.
        loadFail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                queryData();
            }
        });
        studentsLV = (XListView) view.findViewById(R.id.weakhome_student_mclv);
        studentsLV.setXListViewListener(this);
        studentsLV.setPullRefreshEnable(true);
        studentsLV.setPullLoadEnable(true);
        studentsLV.setOnItemClickListener(this);
    }

    /**
     * loading, loadFail, loadSuccess and noData each make exactly one of the four panels visible;
     * only loading starts the animation.
     */
    public void loading() {
        loading.setVisibility(View.VISIBLE);
        loadFail.setVisibility(View.GONE);
        studentsLV.setVisibility(View.GONE);
        noData.setVisibility(View.GONE);
        anima.start();
    }

    public void loadFail() {
        loading.setVisibility(View.GONE);
        loadFail.setVisibility(View.VISIBLE);
        studentsLV.setVisibility(View.GONE);
        noData.setVisibility(View.GONE);
        anima.stop();
    }

    public void loadSuccess() {
        loading.setVisibility(View.GONE);
        loadFail.setVisibility(View.GONE);
        studentsLV.setVisibility(View.VISIBLE);
        noData.setVisibility(View.GONE);
        anima.stop();
    }

    public void noData() {
        loading.setVisibility(View.GONE);
        loadFail.setVisibility(View.GONE);
        studentsLV.setVisibility(View.GONE);
        noData.setVisibility(View.VISIBLE);
        anima.stop();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (receiver == null) {
            receiver = new MonitorReceiver();
            IntentFilter intentFilter = new IntentFilter("network_available_action");
            intentFilter.addAction("ss_student_sift_action");
            getContext().registerReceiver(receiver, intentFilter);
        }
    }

    /**
     * A network-available broadcast reruns the query; a sift broadcast applies new filters and
     * then queries.
     */
    class MonitorReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("network_available_action".equals(action)) {
                queryData();
            } else if ("ss_student_sift_action".equals(action)) {
                doSiftQuery(intent);
            }
        }
    }

    /**
     * Sex is passed through unchanged; the time choice is turned into a span in seconds before
     * both are stored on the selector.
     */
    private void doSiftQuery(Intent data) {
        String sex = data.getStringExtra("sex");
        int timeIndex = data.getIntExtra("time", -1);
        int timeGap = 0;
        // For example, index 1 gives 15 × 60 = 900 s, 3 gives 86400 s and 4 gives 259200 s; a
        // missing extra (-1) or any other index leaves the gap at 0.
        switch (timeIndex) {
            case 1:
                timeGap = 60 * 15;
                break;
            case 2:
                timeGap = 60 * 60;
                break;
            case 3:
                timeGap = 60 * 60 * 24;
                break;
            case 4:
                timeGap = 60 * 60 * 72;
                break;
        }
        Log.i(TAG, "sex: " + sex);
        Log.i(TAG, "timeGap:\u3000" + timeGap);
        // The selector already exists here only if queryData has run before.
        selector.setSex(sex);
        selector.setTime(timeGap);
        queryData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters with the same context used in onStart.
        if (receiver != null) {
            getContext().unregisterReceiver(receiver);
        }
    }

    /**
     * 加载数据
     */
    private void queryData() {
        // Shows the loading panel first, so every outcome below must switch it to another panel.
        loading();
        if (selector == null) {
            selector = new StudentSelector();
        }
        SharedPreferences preferences = getActivity().
                getSharedPreferences("location", Context.MODE_PRIVATE);
        // These defaults are used when no location has been saved yet.
        String location = preferences.getString("location", "22.684564,114.228553");
        String city = preferences.getString("city", "深圳市");
        selector.setLocation(location);
        selector.setCity(city);
        Log.i(TAG, "selector: " + selector);
        StringRequest request = new StringRequest(Request.Method.POST,
                ServerConfig.GET_STUDENTS_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i(TAG, "response: " + response);
                // The server signals failure with the body "201" and an empty result with "500";
                // any other body is parsed as a JSON student list.
                if ("201".equals(response)) {
                    loadFail();
                } else if ("500".equals(response)) {
                    noData();
                } else {
                    students = AppConfig.gson.fromJson(response, new TypeToken<List<LikeStudent>>(){}.getType());
                    // Order matters: the user is removed before sorting and before the size check
                    // in checkCanLoadmore, which expects the list may be one short.
                    removeSelf();
                    sortStudentList();
                    if (adapter == null) {
                        adapter = new StudentInfoAdapter(getContext(), students);
                        studentsLV.setAdapter(adapter);
                    } else {
                        adapter.updateList(students);
                    }
                    checkCanLoadmore();
                    loadSuccess();
                }
                // Both pull animations are stopped whatever the response, because the request may
                // have come from either gesture.
                studentsLV.stopLoadMore();
                studentsLV.stopRefresh();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed load-more lowers the page counter by one, so the failed page is
                // requested again next time instead of being skipped.
                if (selector.isRefresh()) {
                    selector.setRefreshTime(selector.getRefreshTime() - 1);
                }
                studentsLV.stopLoadMore();;
                studentsLV.stopRefresh();
                loadFail();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                Log.i(TAG, "--selector: " + selector);
                // The whole selector, with filters, location and page counter, is sent as one JSON
                // form field.
                map.put("selector", AppConfig.gson.toJson(selector));
                return map;
            }
        };
        getQueue().add(request);
    }

    /**
     * 对学生列表进行排序
     */
    private void sortStudentList() {
        // Each distance is replaced by the string from UserUtil.getDistanceStr before sorting, so
        // StudentComparator compares the converted values.
        for (LikeStudent stu : students) {
            stu.setDistance(UserUtil.getDistanceStr(stu.getDistance()));
        }
        Collections.sort(students, new StudentComparator());
    }

    /**
     * 判断是否可以加载更多数据, 如果拿到的学生数不足每次加载的数量,
     * 就认为不再有更多学生信息.
     */
    private void checkCanLoadmore() {
        // The threshold is max per page × (pages requested + 1) − 1. For example, with 10 per page
        // on the first page (refresh time 0), 9 students still allow loading more, but 8 do not.
        int size = students.size();
        // 学生列表是到这一页为止的全部（可能已去掉自己）
        if (size < selector.getMaxCountPerTime() * (selector.getRefreshTime() + 1) - 1) {
            studentsLV.setPullLoadEnable(false);
        } else {
            studentsLV.setPullLoadEnable(true);
        }
    }

    /**
     * 从拿到的学生的集合中去除自己
     */
    private void removeSelf() {
        // Skipped when no user is logged in. Removing through the list rather than the iterator is
        // safe only because the loop breaks at once, so at most one match is removed.
        if (AppConfig.user != null) {
            int userId = AppConfig.user.getUser().getId();
            Iterator<LikeStudent> iterator = students.iterator();
            while (iterator.hasNext()) {
                LikeStudent stu = iterator.next();
                if (stu.getUserId() == userId) {
                    students.remove(stu);
                    break;
                }
            }
        }
    }

    @Override
    public void load() {
        // Only the first call fetches; later refreshes come from pull gestures or broadcasts.
        if (!once) {
            queryData();
            once = true;
        }
    }

    @Override
    public void noLoad() {

    }

    @Override
    public void onRefresh() {
        // Reuses the selector as it is, so the page counter is not reset here.
        queryData();
    }

    @Override
    public void onLoadMore() {
        Log.i(TAG, "come to on load more method...");
        // No selector means nothing has been queried yet, so the spinner is simply stopped.
        if (selector == null) {
            studentsLV.stopLoadMore();
        } else {
            // Checks and advances the page counter under the selector's lock, using the same
            // threshold as checkCanLoadmore; the refresh flag tells the error handler to roll the
            // counter back.
            synchronized (selector) {
                if (students.size() >= selector.getMaxCountPerTime() * (selector.getRefreshTime() + 1) - 1) {
                    selector.updateRefreshTime();
                    selector.setIsRefresh(true);
                    Log.i(TAG, "refresh time: " + selector.getRefreshTime());
                    queryData();
                } else {
                    studentsLV.stopLoadMore();
                    selector.setIsRefresh(false);
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent seekIntent = new Intent(getContext(), WeakSuperScholarDetailsActivity.class);
        // The adapter is indexed at one less than the list position, so list rows are taken to be
        // one ahead of adapter items; type 1 is passed to the details screen.
        seekIntent.putExtra("userId", adapter.getItem(position - 1).getUserId());
        seekIntent.putExtra("type", 1);
        startActivity(seekIntent);
    }
}
