/*
 * Shows a filterable, sortable list of scholars fetched from the server, with loading, failure and
 * empty states and a pop-up selector for each of four tab checkboxes. Each selector writes its
 * choice into the shared SelectorBean, then calls updateData, which sends a new POST only when the
 * grade, subject, sort or filter state differs from the last sent one. A pull-to-refresh always
 * refetches, and a broadcast announcing that the network is back also refetches. Every request
 * reads the saved location and city, serializes the bean, and hands the reply to the list adapter,
 * shuffling it when sort type 0 is selected.
 */
package com.android.android_superscholar.z_homepage.weakschool.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.android_superscholar.R;
import com.android.android_superscholar.config.ServerConfig;
import com.android.android_superscholar.adpter.MyCusListView;
import com.android.android_superscholar.adpter.MyDialog;
import com.android.android_superscholar.adpter.SimpleSSAdapter;
import com.android.android_superscholar.base.BaseFragment;
import com.android.android_superscholar.bean.SelectorBean;
import com.android.android_superscholar.config.AppConfig;
import com.android.android_superscholar.resultbean.SimpleSSResultBean;
import com.android.android_superscholar.x_leftmain.activity.LeftPersonalDataActivity;
import com.android.android_superscholar.z_homepage.weakschool.activity.WeakSuperScholarDetailsActivity;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeakHomeSuperFragment extends BaseFragment implements View.OnClickListener {

    private final String TAG = "WEAKHOMEPAGE";
    private View view;
    protected static final int REF = 1;
    private MyCusListView ssLV;
    /**
     * Holds the list parsed from the latest successful reply; it stays null until the first reply
     * arrives.
     */
    private List<SimpleSSResultBean> ssResult = null;

    private String locationString;
    private String city;

    /**
     * Set by load() the first time it runs and never cleared again.
     */
    private boolean once;//是否第一次进入

    private SelectorBean selectorBean;
    private CheckBox textViewAll, textViewClass, textViewSort, textViewFilter;
    public static MyDialog myDialog;
    private View lView, gView;
    private ListView listView;
    /**
     * The position of each entry is the sort type sent to the server. Types 3, 4 and 5 (price
     * highest, price lowest, newest) are refused while no subject is chosen.
     */
    private String[] datasSort = {"默认排序", "距离优先", "评价最高", "价格最高", "价格最低", "最新发布"};
    /**
     * Position 0 filters by school and position 1 by nationality. The search button sends the
     * position plus one.
     */
    private String[] datasFilter = {"按学校", "按国籍"};
    /**
     * Holds the grade and subject picked most recently. updateData compares them with the text on
     * the two tab checkboxes.
     */
    private String[] status = {"年级", "科目"};
    /**
     * Holds the sort type and filter type that were in effect for the last request sent through
     * updateData. It starts as {0, -1}, which matches the initial sortType and filterType.
     */
    private int[] typeStatus = {0, -1};
    /**
     * A filterType of -1 means no filter has been picked yet.
     */
    private int sortType = 0, filterType = -1;
    private boolean isRefresh;// 是下拉刷新操作还是筛选得到的结果
    private GridView gridView;
    private ArrayAdapter dialogAdapter;
    private FssDismissListener dismissListener;
    private Context mContext;
    private SimpleSSAdapter adapter;
    private LinearLayout searchLL, loading, loadFail, noData;
    private ImageView loadingAnima;
    private AnimationDrawable anima;
    private EditText searchET;
    private TextView searchButton, cancelButton;
    /**
     * Holds the search text of the last request (fore) and the text just typed (curr). updateData
     * refetches when the two differ.
     */
    private String foreFilterValue = "", currFilterValue = "";

    private boolean isRequesting;

    private RequestQueue queue;

    private BroadcastReceiver receiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // init() must run before searchSSByConditions, because the first query uses the Volley
        // queue, the selector bean and the state views that init creates.
        view = inflater.inflate(R.layout.fragment_weak_home_parson, null);

        init();
        searchSSByConditions();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The receiver is registered only once, even though onStart runs every time the fragment
        // becomes visible again.
        if (receiver == null) {
            receiver = new MonitorReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("network_available_action");
            getContext().registerReceiver(receiver, intentFilter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 生命周期结束，解除监听
        if (receiver != null) {
            getContext().unregisterReceiver(receiver);
        }
    }

    /**
     * Refetches with the current conditions whenever the custom "network_available_action"
     * broadcast arrives.
     */
    class MonitorReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 网络可用时重新查询
            String action = intent.getAction();
            if ("network_available_action".equals(action)) {
                searchSSByConditions();
            }
        }
    }

    //初始化控件
    private void init() {

        // These four views are the mutually exclusive states that loading(), loadFail(),
        // loadSuccess() and noData() switch between.
        loading = (LinearLayout) view.findViewById(R.id.loading);
        loadFail = (LinearLayout) view.findViewById(R.id.load_fail);
        loadingAnima = (ImageView) view.findViewById(R.id.loading_anima);
        anima = (AnimationDrawable) loadingAnima.getBackground();
        noData = (LinearLayout) view.findViewById(R.id.load_no_data);

        // Tapping the failure view retries the query directly. This skips the isRequesting guard
        // and the re-read of the location in searchSSByConditions.
        loadFail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                queryData();
            }
        });

        textViewAll = (CheckBox) view.findViewById(R.id.tv_weak_homepage_all);
        textViewAll.setOnClickListener(this);
        textViewClass = (CheckBox) view.findViewById(R.id.tv_weak_homepage_class);
        textViewClass.setOnClickListener(this);
        textViewSort = (CheckBox) view.findViewById(R.id.tv_weak_homepage_sort);
        textViewSort.setOnClickListener(this);
        textViewFilter = (CheckBox) view.findViewById(R.id.tv_weak_homepage_filter);
        textViewFilter.setOnClickListener(this);
        ssLV = (MyCusListView) view.findViewById(R.id.weak_homepage_lv);

        // One listener serves all four tabs. It recolors the checked tab and dims the window while
        // its pop-up is open.
        MyCheckedListener checkedListener = new MyCheckedListener();
        textViewAll.setOnCheckedChangeListener(checkedListener);
        textViewClass.setOnCheckedChangeListener(checkedListener);
        textViewSort.setOnCheckedChangeListener(checkedListener);
        textViewFilter.setOnCheckedChangeListener(checkedListener);

        searchLL = (LinearLayout) view.findViewById(R.id.fss_search_ll);
        searchET = (EditText) view.findViewById(R.id.fss_search_et);
        searchButton = (TextView) view.findViewById(R.id.fss_search_btn);
        cancelButton = (TextView) view.findViewById(R.id.fss_search_cancel_btn);
        searchButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // The adapter starts empty, and queryData fills it through updateList.
        adapter = new SimpleSSAdapter(getContext(), new ArrayList<SimpleSSResultBean>());
        ssLV.setAdapter(adapter);

        showItem();

        // Setting isRefresh makes updateData skip its "nothing changed" check, so a pull always
        // refetches.
        ssLV.setOnRefreshListener(new MyCusListView.OnRefreshListener() {
            @Override
            public void toRefresh() {
                isRefresh = true;
                updateData();
            }
        });

        mContext = getActivity();
        queue = Volley.newRequestQueue(mContext);
        dismissListener = new FssDismissListener();
        selectorBean = new SelectorBean();


    }

    /**
     * Shows only the spinner and starts its frame animation. Each of the other three state methods
     * stops the animation and shows only its own view.
     */
    public void loading() {
        loading.setVisibility(View.VISIBLE);
        loadFail.setVisibility(View.GONE);
        ssLV.setVisibility(View.GONE);
        noData.setVisibility(View.GONE);
        anima.start();
    }

    public void loadFail() {
        loading.setVisibility(View.GONE);
        loadFail.setVisibility(View.VISIBLE);
        ssLV.setVisibility(View.GONE);
        noData.setVisibility(View.GONE);
        anima.stop();

    }

    public void loadSuccess() {
        loading.setVisibility(View.GONE);
        loadFail.setVisibility(View.GONE);
        ssLV.setVisibility(View.VISIBLE);
        noData.setVisibility(View.GONE);
        anima.stop();
    }

    public void noData() {
        loading.setVisibility(View.GONE);
        loadFail.setVisibility(View.GONE);
        ssLV.setVisibility(View.GONE);
        noData.setVisibility(View.VISIBLE);
        anima.stop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_weak_homepage_all:
                showAll();
                break;
            case R.id.tv_weak_homepage_class:
                showClass();
                break;
            case R.id.tv_weak_homepage_sort:
                showSort();
                break;
            case R.id.tv_weak_homepage_filter:
                showFilter();
                break;
            // Cancel hides the search bar but leaves filterType as it was set by the filter
            // pop-up.
            case R.id.fss_search_cancel_btn:
                searchET.setText("");
                searchLL.setVisibility(View.GONE);
                break;
            case R.id.fss_search_btn:

                // An empty search is rejected with a message. Otherwise the chosen filter goes
                // into the bean, and updateData fetches, because currFilterValue now differs from
                // foreFilterValue.
                currFilterValue = searchET.getText().toString();

                if (currFilterValue.equals("")) {
                    print("输入内容不为空");
                } else {
                    // Shifts the 0/1 pop-up position to 1/2. For example, filterType 0 ("按学校")
                    // sends 1. queryData resets the bean's filter type to 0 after the reply.
                    selectorBean.setFilterType(filterType + 1);
                    selectorBean.setFilterValue(currFilterValue);
                    searchET.setText("");
                    searchLL.setVisibility(View.GONE);
                    updateData();
                }
                break;
        }
    }

    private void showAll() {
        int[] location = new int[2];
        textViewAll.getLocationOnScreen(location);
        // Finds the on-screen vertical midpoint of the tab and passes it to MyDialog. For example,
        // a tab whose top is at 300 px and whose height is 80 px gives y_end = 340.
        int y_end = location[1] + textViewAll.getHeight() / 2;
        gView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_weak_dialog_gridview, null);
        myDialog = new MyDialog(getContext(), gView, y_end);
        myDialog.setOnDismissListener(dismissListener);
        gridView = (GridView) gView.findViewById(R.id.lv_dialog_grid);
        dialogAdapter = new ArrayAdapter<String>(getContext(), R.layout.text, AppConfig.grade);
        gridView.setAdapter(dialogAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // status[0] changes before the tab text does. So in updateData the tab still shows
                // the old grade, and the comparison differs unless the same grade is picked again.
                // This order is what makes a new grade trigger a fetch.
                status[0] = AppConfig.grade[position];
                selectorBean.setGrade(status[0]);
                updateData();
                textViewAll.setText(AppConfig.grade[position]);
                textViewAll.setChecked(false);
                myDialog.dismiss();
            }
        });
    }

    private void showClass() {
        int[] location = new int[2];
        textViewClass.getLocationOnScreen(location);
        int y_end = location[1] + textViewClass.getHeight() / 2;
        gView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_weak_dialog_gridview, null);
        myDialog = new MyDialog(getContext(), gView, y_end);
        myDialog.setOnDismissListener(dismissListener);
        gridView = (GridView) gView.findViewById(R.id.lv_dialog_grid);
        dialogAdapter = new ArrayAdapter<String>(getContext(), R.layout.text, AppConfig.subject);
        gridView.setAdapter(dialogAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                status[1] = AppConfig.subject[position];
                // Choosing the first subject entry also resets the bean's sort to 0, because sorts
                // 3 to 5 are not allowed without a subject.
                if (position == 0) {
                    selectorBean.setSortType(0);
                }
                selectorBean.setSubject(AppConfig.subject[position]);
                updateData();
                textViewClass.setText(AppConfig.subject[position]);
                textViewClass.setChecked(false);
                myDialog.dismiss();
            }
        });
    }

    private void showSort() {
        int[] location = new int[2];
        textViewSort.getLocationOnScreen(location);
        int y_end = location[1] + textViewSort.getHeight() / 2;
        gView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_weak_dialog_gridview, null);
        myDialog = new MyDialog(getContext(), gView, y_end);
        myDialog.setOnDismissListener(dismissListener);
        gridView = (GridView) gView.findViewById(R.id.lv_dialog_grid);
        dialogAdapter = new ArrayAdapter<String>(getContext(), R.layout.text, datasSort);
        gridView.setAdapter(dialogAdapter);
        // Only the bean's sort type is checked against the subject. The field sortType is updated
        // even when the choice is refused.
        gridView.setSelection(sortType);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                sortType = position;
                // Refusing keeps the dialog open and sends nothing. For example, picking position
                // 4 while the subject equals AppConfig.subject[0] only shows a message.
                if ((sortType == 4 || sortType == 3 || sortType == 5) && selectorBean.getSubject().equals(AppConfig.subject[0])) {
                    print("请先选择您要排序的科目");
                } else {
                    selectorBean.setSortType(position);
                    updateData();
                    textViewSort.setChecked(false);
                    myDialog.dismiss();
                }
            }
        });
    }

    private void showFilter() {
        int[] location = new int[2];
        textViewFilter.getLocationOnScreen(location);
        int y_end = location[1] + textViewFilter.getHeight() / 2;
        lView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_weak_dialog_listview, null);
        myDialog = new MyDialog(getContext(), lView, y_end);
        myDialog.setOnDismissListener(dismissListener);
        listView = (ListView) lView.findViewById(R.id.lv_dialog);
        dialogAdapter = new ArrayAdapter<String>(getContext(), R.layout.text, datasFilter);
        listView.setAdapter(dialogAdapter);
        // On the first open, filterType is -1, which is passed straight to setSelection.
        listView.setSelection(filterType);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a filter only reveals the search bar with a matching hint. The query is
                // sent later, from the search button.
                filterType = position;
                searchLL.setVisibility(View.VISIBLE);
                if (position == 0) {
                    searchET.setHint("请输入学校名或关键字");
                } else {
                    searchET.setHint("请输入国家或者关键字");
                }
                myDialog.dismiss();
                textViewFilter.setChecked(false);
            }
        });
    }

    private void showItem() {
        ssLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter index is one less than the list position. Tapping your own entry
                // opens the personal data screen instead of the details screen; logged out, every
                // entry opens the details screen.
                int userId = (int) adapter.getItemId(position - 1);
                // The self check is skipped when AppConfig.user is null.
                if (AppConfig.user != null && userId == AppConfig.user.getUser().getId()) {
                    Intent selfIntent = new Intent(getContext(), LeftPersonalDataActivity.class);
                    startActivity(selfIntent);
                } else {
                    Intent detailsIntent = new Intent(getContext(), WeakSuperScholarDetailsActivity.class);
                    Log.i(TAG, "item index is: " + position);
                    Log.i(TAG, "the item id is: " + userId);
                    detailsIntent.putExtra("userId", userId);
                    startActivity(detailsIntent);
                }
            }
        });
    }

    /**
     * Clears isRefresh after use, so only the pull that set it bypasses the change check.
     */
    private void updateData() {
        if (isRefresh) {
            searchSSByConditions();
            isRefresh = false;
        } else {
            Log.i(TAG, "come to update data and status is:" + status[0] + ":" + status[1] + ":" + typeStatus[0] + ":" + typeStatus[1]);
            // All five conditions must hold for the fetch to be skipped. In that case only the
            // refresh indicator is closed, so a pull-to-refresh spinner does not hang.
            if (textViewAll.getText().toString().equals(status[0])
                    && textViewClass.getText().toString().equals(status[1])
                    && sortType == typeStatus[0]
                    && filterType == typeStatus[1]
                    && foreFilterValue.equals(currFilterValue)) {
                ssLV.onRefreshFinished();
            } else {
                Log.i(TAG, "not all the same...");
                // The snapshot is updated after the request is queued. The reply arrives
                // asynchronously, so the order of these lines does not affect the request.
                searchSSByConditions();
                typeStatus[0] = sortType;
                typeStatus[1] = filterType;
                foreFilterValue = currFilterValue;
            }
        }
    }


    /**
     * Reads the location and city fresh from the "location" preferences each time. The defaults
     * are "0,0" and "深圳" when nothing has been saved.
     */
    private void searchSSByConditions() {
        if (!isRequesting) {
            isRequesting = false;
            SharedPreferences preferences = getActivity().getSharedPreferences("location", Context
                    .MODE_PRIVATE);
            locationString = preferences.getString("location", "0,0");
            city = preferences.getString("city", "深圳");
            Log.i(TAG, "COME TO searchSSByConditions()");
            queryData();
        }
    }

    public void queryData() {
        // The spinner shows for every request, including pull-to-refresh, which hides the list
        // until the reply arrives.
        loading();
        StringRequest request = new StringRequest(
                Request.Method.POST,
                ServerConfig.GET_USER_BY_CONDITIONS_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i(TAG, "s: " + response);
                        // The body "500" is treated as no data. Any other body is parsed as a JSON
                        // array of SimpleSSResultBean.
                        if (!"500".equals(response)) {
                            ssResult = AppConfig.gson.fromJson(response,
                                    new TypeToken<List<SimpleSSResultBean>>() {
                                    }.getType());
                            //如果是随机排列
                            if (selectorBean.getSortType() == 0) {
                                Collections.shuffle(ssResult);
                            }
                            adapter.updateList(ssResult);
                            Log.i(TAG, "RESULT IS: " + response);
                            loadSuccess();
                        } else {
                            noData();
                        }
                        // Resetting to 0 makes a text filter apply only to the request that
                        // carried it. Later queries send filter type 0 while the filter value
                        // stays in the bean.
                        selectorBean.setFilterType(0);
                        ssLV.onRefreshFinished();
                        isRequesting = false;
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Log.e(TAG, "something wroing in your request, or check the internet：" +
                                volleyError);
                        // On failure, the pull indicator is closed and the failure view is shown,
                        // so the user can tap it to retry.
                        ssLV.onRefreshFinished();
                        isRequesting = false;
                        loadFail();
                    }
                }) {

            // Called by Volley when the request body is built, so it sends the bean, location and
            // city as they are at send time, not as they were at construction.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("selector", AppConfig.gson.toJson(selectorBean));
                map.put("location", locationString);
                map.put("city", city);
                Log.i(TAG, "map is:" + map);
                return map;
            }
        };
        // 设置超时时间和重连次数
        request.setRetryPolicy(new DefaultRetryPolicy(2500, 1, 1.0f));
        queue.add(request);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 把自己从Result表中删除
     *
     * @param list
     */
    private void removeSelf(List<SimpleSSResultBean> list) {
        // The list is changed in place only when the user is logged in and a user object exists.
        if (list != null && AppConfig.loginState && AppConfig.user != null) {
            for (SimpleSSResultBean ss : list) {
                if (ss.getUserId() == AppConfig.user.getUser().getId()) {
                    // Breaks right after the removal, because going on with the for-each loop
                    // after changing the list would throw ConcurrentModificationException.
                    list.remove(ss);
                    break;
                }
            }
        }
    }

    @Override
    public void load() {
        // Only marks that the fragment has been shown. Fetching is started from onCreateView
        // instead.
        if (!once) {
            once = true;
        }
    }

    @Override
    public void noLoad() {

    }


    class MyCheckedListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Dims the whole activity window to half opacity while a tab is checked, and restores
            // full opacity when it is unchecked.
            WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
            if (isChecked) {
                // 设置选中的颜色
                buttonView.setTextColor(getResources().getColor(R.color.lightRed));
                params.alpha = 0.5f;
            } else {
                // 设置普通状态的颜色
                buttonView.setTextColor(getResources().getColor(R.color.mydimgray));
                params.alpha = 1f;
            }
            // The changed attributes take effect only after they are written back to the window.
            getActivity().getWindow().setAttributes(params);
        }
    }

    class FssDismissListener implements DialogInterface.OnDismissListener {
        @Override
        public void onDismiss(DialogInterface dialog) {
            // Unchecks only the first checked tab, in the order class, filter, sort, all.
            // Unchecking it also restores the window opacity through MyCheckedListener.
            if (textViewClass.isChecked()) {
                textViewClass.setChecked(false);
            } else if (textViewFilter.isChecked()) {
                textViewFilter.setChecked(false);
            } else if (textViewSort.isChecked()) {
                textViewSort.setChecked(false);
            } else if (textViewAll.isChecked()) {
                textViewAll.setChecked(false);
            }
            // Clears the static dialog reference after closing it, so each tab builds a new dialog
            // on its next tap.
            if (myDialog != null) {
                myDialog.cancel();
                myDialog = null;
            }
        }
    }

}
