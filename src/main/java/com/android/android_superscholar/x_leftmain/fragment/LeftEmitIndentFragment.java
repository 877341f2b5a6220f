/*
 * Lists the bills the current user has sent, read from a local database through a DAO keyed by the
 * user's id as a string. The same reload, which queries the DAO and then either hides the empty
 * tip and passes the list to the adapter or shows the tip, runs on two paths: a result from a bill
 * screen that asks for a refresh, and a "date_status_changed" broadcast. Deleting from the
 * long-press menu re-reads the list the same way and hands it to the adapter. Tapping a row opens
 * a pay screen or a detail screen depending on the bill's status.
 */
package com.android.android_superscholar.x_leftmain.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.android_superscholar.R;
import com.android.android_superscholar.adpter.BillSendAdapter;
import com.android.android_superscholar.base.BaseFragment;
import com.android.android_superscholar.bean.DateSubject;
import com.android.android_superscholar.config.AppConfig;
import com.android.android_superscholar.dao.DateSubjectDao;
import com.android.android_superscholar.util.UserUtil;
import com.android.android_superscholar.x_leftmain.activity.bill.BillDetailActivity;
import com.android.android_superscholar.x_leftmain.activity.bill.PayInfoActivity;

import java.util.List;

public class LeftEmitIndentFragment  extends BaseFragment{
    private View view;
    private ListView billLV;
    private final String TAG = "LeftEmitIndent";
    private List<DateSubject> emitIndents;
    private BillSendAdapter adapter;
    /**
     * Request code given to startActivityForResult by the row click; onActivityResult reacts only
     * when this code comes back.
     */
    private final int CHECK_BILL_REQUEST_CODE = 0;
    private DateSubjectDao dateSubjectDao;
    private TextView tipTV;
    /**
     * Created and registered on the first onResume and kept until onDestroy; the null check there
     * keeps a second resume from registering it again.
     */
    private StatusControllerReceiver receiver;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "come into on create View method.");
        // The container only supplies layout params here; the view is not attached, because the
        // fragment manager adds the returned view itself.
        view = inflater.inflate(R.layout.fragment_left_emit_indent, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.i(TAG, "come into on view created method.");
        // AppConfig.user and its user must already be set when the view is created, since the
        // user's id, turned into a string, selects which sent bills are read.
        dateSubjectDao = UserUtil.getDateSubjectDao(getContext());
        Log.i(TAG, "super scholar: " + AppConfig.user);
        Log.i(TAG, "user info: " + AppConfig.user.getUser());
        emitIndents = dateSubjectDao.getSendBill("" + AppConfig.user.getUser().getId());

        Log.i(TAG, "get list value: " + emitIndents);
        // 从本地数据库获取

        billLV = (ListView) view.findViewById(R.id.bill_send_lv);
        // Empty-state tip, shown whenever the DAO returns null instead of a list.
        tipTV = (TextView)view.findViewById(R.id.bill_send_tip_tv);

        //显示在适配器上面 (also for a null list, so a reload later has an adapter to fill)
        adapter = new BillSendAdapter(getContext(), emitIndents);
        billLV.setAdapter(adapter);
        //添加监听事件
        billLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes straight into the adapter; a null item makes the tap do
                // nothing.
                DateSubject dateSubject = adapter.getItem(position);
                if (dateSubject != null) {
                    int status = dateSubject.getStatus();
                    Intent billIntent = new Intent();
                    // 状态 8 打开支付信息页，其余打开订单详情页
                    if (status == AppConfig.BILL_STATUS_WAIT_TO_PAY)
                        billIntent.setClass(getContext(), PayInfoActivity.class);
                    else
                        billIntent.setClass(getContext(), BillDetailActivity.class);
                    // The whole DateSubject is sent as an extra, so the type must be one putExtra
                    // accepts, such as Serializable or Parcelable.
                    billIntent.putExtra("dateSubject", dateSubject);
                    // Started for a result so the opened screen can send back
                    // CHECK_SEND_BILL_RESULT_CODE with refresh=true and have this list reloaded.
                    startActivityForResult(billIntent, CHECK_BILL_REQUEST_CODE);
                }
            }
        });

        // Only null counts as empty here; an empty but non-null list still hides the tip.
        if(emitIndents != null) {
            tipTV.setVisibility(View.GONE);
        }else{
            tipTV.setVisibility(View.VISIBLE);
            Log.i(TAG, "here the emitIndents is null....");
        }


        //长按查看删除查看
        billLV.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

                // 弹出
                // 获取对应数据库中的status值
                int status = adapter.getItem(position).getStatus();
                // 只有这些状态的订单可以删除
                if(status == AppConfig.BILL_STATUS_DONE
                        || status == AppConfig.BILL_STATUS_CANCELED_BY_SS_AFTER_ACCEPTED
                        || status == AppConfig.BILL_STATUS_CANCELED_BY_LEARNER
                        || status == AppConfig.BILL_STATUS_CANCELED_BY_SUPER_SCHOLAR
                        || status == AppConfig.BILL_STATUS_CANCELED_BY_LEARNER_AFTER_ACCEPTED
                        || status == AppConfig.BILL_STATUS_TIME_OVER) {
                    // Only done, cancelled or timed-out bills get the menu; for any other status
                    // the press is still consumed by returning true, so no click follows and
                    // nothing appears.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    // The menu has one entry, so which is 0 for delete and the switch needs no
                    // other case.
                    builder.setItems(new String[]{"删除"}, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:
                                    //执行删除操作
                                    DateSubject dateSubject = adapter.getItem(position);
                                    // Removes the row by id from the local database; the list is
                                    // then read again instead of the item being dropped from the
                                    // adapter, so the screen matches what the database holds.
                                    dateSubjectDao.delete(dateSubject.getId());

                                    //重新读取数据库中的值
                                    emitIndents = dateSubjectDao.getSendBill(String.valueOf(AppConfig.user.getUser().getId()));
                                    adapter.updateList(emitIndents);

                                    break;
                            }
                        }
                    });
                    builder.create().show();
                }
                return true;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must match; other requests or other result codes leave the list untouched.
        if(requestCode == CHECK_BILL_REQUEST_CODE
                && resultCode == AppConfig.CHECK_SEND_BILL_RESULT_CODE){
            Log.i(TAG, "update emit bill info...");
            //在这里我需要判断一下值，查看当前的response的结果
            if(data != null){
                // A missing extra defaults to false, so a result without "refresh" changes
                // nothing.
                boolean refresh =  data.getBooleanExtra("refresh", false);
                Log.i(TAG, "refresh: "+refresh);
                if(refresh){
                    emitIndents = dateSubjectDao.getSendBill(String.valueOf(AppConfig.user.getUser().getId()));
                    Log.i("receiverFragment", "HERE COME TO ON ACTIVITY RESULT..."+emitIndents);
                    if(emitIndents != null) {
                        tipTV.setVisibility(View.GONE);
                        adapter.updateList(emitIndents);
                    }else {
                        tipTV.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    @Override
    public void load() {

    }

    @Override
    public void noLoad() {

    }
    @Override
    public void onResume() {
        super.onResume();
        Log.i("aa", "onResume:----" + receiver);
        if(receiver == null){
            receiver = new StatusControllerReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("date_status_changed");
            // Registered on the host activity and only removed in onDestroy, so broadcasts still
            // reload the list while the fragment is paused.
            getActivity().registerReceiver(receiver, filter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("aa", "ondestroy----:" + receiver);
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
    }

    class StatusControllerReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter holds only this action, so the check passes for every intent delivered
            // here; any bill status change leads to a fresh read of the sent bills.
            if(intent.getAction().equals("date_status_changed")){
                emitIndents = dateSubjectDao.getSendBill(String.valueOf(AppConfig.user.getUser().getId()));
                if(emitIndents != null) {
                    tipTV.setVisibility(View.GONE);
                    adapter.updateList(emitIndents);
                }else {
                    tipTV.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
