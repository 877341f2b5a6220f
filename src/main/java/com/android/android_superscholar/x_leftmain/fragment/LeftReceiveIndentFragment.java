/*
 * Lists the bills the current user has received, read from the local DateSubjectDao by the user's
 * id, and opens a detail screen chosen by each bill's status when a row is tapped. A long press on
 * a finished, cancelled or timed-out bill offers a one-item dialog that deletes it and reloads the
 * list. The same query reloads the list after any screen started for result returns, and when a
 * broadcast for a new bill or a status change arrives. The receiver is registered on the hosting
 * activity in onResume and unregistered from it in onDestroy.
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
import com.android.android_superscholar.adpter.BillReceiveAdapter;
import com.android.android_superscholar.base.BaseFragment;
import com.android.android_superscholar.bean.DateSubject;
import com.android.android_superscholar.config.AppConfig;
import com.android.android_superscholar.dao.DateSubjectDao;
import com.android.android_superscholar.util.UserUtil;
import com.android.android_superscholar.x_leftmain.activity.LeftIndentActivity;
import com.android.android_superscholar.x_leftmain.activity.bill.BillDetailActivity;
import com.android.android_superscholar.x_leftmain.activity.bill.ReadyForClassActivity;
import com.android.android_superscholar.x_leftmain.activity.bill.WaitSSConfirmActivity;

import java.util.List;

public class LeftReceiveIndentFragment extends BaseFragment{

    private final String TAG="ReceiveFragment";

    private View view;
    private ListView receiveBillsLV;
    private BillReceiveAdapter adapter;
    private TextView tipTV;
    /**
     * Obtained in onViewCreated; every later reload and delete goes through this DAO, so it must
     * be set before any of them run.
     */
    private DateSubjectDao dateSubjectDao;
    /**
     * Holds the latest query result; each reload replaces the whole list and hands it to
     * adapter.updateList rather than editing rows in place.
     */
    private List<DateSubject> receiveBills;
    /**
     * Created lazily in onResume, so it stays null until the first resume; onDestroy relies on
     * that null check.
     */
    private ReceiveBillReceiver receiveBillReceiver;

    /**
     * These codes are passed to startActivityForResult, but onActivityResult does not read them
     * and reloads for any code.
     */
    private final int RC_NEW_BILL = 0;  //开启新订单界面请求代码
    private final int RC_ACCETED_BILL = 1;  //开启接单订单详情界面请求代码
    private final int RC_CANNELLED_BILL = 2;  //开启取消订单详情界面请求代码
    private final int RC_CLASS_BEGIN_BILL = 3;  //开启即将开课界面请求代码


    /**
     *  函数功能：初始化view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_left_receive_indent, container,false);
        return view;
    }

    /**
     * 函数功能：填充listView
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        receiveBillsLV = (ListView)view.findViewById(R.id.bill_receive_lv);
        tipTV = (TextView)view.findViewById(R.id.bill_receive_tip_tv);
        dateSubjectDao = UserUtil.getDateSubjectDao(getContext());
        // The user id is turned into a string for the query, so AppConfig.user must already hold a
        // logged-in user when the view is created.
        receiveBills = dateSubjectDao.getReceivedBill(String.valueOf(AppConfig.user.getUser().getId()));  //查询该用户接受的订单

        Log.i(TAG,"receiveBills: " + receiveBills);
        // Only a null result counts as "no bills": the tip is shown and no adapter is built. A
        // non-null empty list hides the tip and shows an empty list.
        if(receiveBills != null){
            tipTV.setVisibility(View.GONE);
            adapter = new BillReceiveAdapter(getContext(),receiveBills);
        }else {
            tipTV.setVisibility(View.VISIBLE);
        }
        receiveBillsLV.setAdapter(adapter);
        receiveBillsLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The row is looked up in the adapter, so position refers to whatever list
                // updateList last gave it.
                DateSubject dateSubject = adapter.getItem(position);
                Intent intent = new Intent();
                // One intent carries the bill; its target class is set afterwards according to
                // status.
                intent.putExtra("dateSubject",dateSubject);

                if(dateSubject != null){
                    // Waiting bills open WaitSSConfirmActivity, accepted ones
                    // ReadyForClassActivity, and the four cancelled states, wait-to-pay and
                    // time-over all open BillDetailActivity; any other status, such as done,
                    // starts nothing.
                    int status = dateSubject.getStatus();
                    //查看订单详情，根据不同状态打开不同的界面
                    if(status == AppConfig.BILL_STATUS_WAITING_SUPER_SCHOLAR){
                        //待学生确认
                        if(dateSubject.getReadStatus() == 0){
                            //更改为已读
                            int result = dateSubjectDao.updateReadStatus(dateSubject.getId(),1);
                            // A positive result means rows were changed, and only then is the host
                            // told to refresh; the cast requires the fragment to be hosted by
                            // LeftIndentActivity.
                            if(result > 0)
                                ((LeftIndentActivity)getActivity()).setNeedUpdate(true);
                        }
                        intent.setClass(getContext(), WaitSSConfirmActivity.class);
                        startActivityForResult(intent,RC_NEW_BILL);
                    }else if(status == AppConfig.BILL_STATUS_ACCEPTED){
                        //即将开课
                        intent.setClass(getContext(),ReadyForClassActivity.class);
                        startActivityForResult(intent,RC_CLASS_BEGIN_BILL);
                    }else if(status == AppConfig.BILL_STATUS_CANCELED_BY_LEARNER
                            || status == AppConfig.BILL_STATUS_CANCELED_BY_LEARNER_AFTER_ACCEPTED
                            || status == AppConfig.BILL_STATUS_CANCELED_BY_SUPER_SCHOLAR
                            || status == AppConfig.BILL_STATUS_CANCELED_BY_SS_AFTER_ACCEPTED){
                        intent.setClass(getContext(),BillDetailActivity.class);
                        startActivityForResult(intent,RC_CANNELLED_BILL);
                    } else if(status == AppConfig.BILL_STATUS_WAIT_TO_PAY){
                        intent.setClass(getContext(),BillDetailActivity.class);
                        startActivityForResult(intent,RC_CANNELLED_BILL);
                    }else if(status == AppConfig.BILL_STATUS_TIME_OVER){
                        intent.setClass(getContext(),BillDetailActivity.class);
                        startActivityForResult(intent,RC_CANNELLED_BILL);
                    }
                }
            }
        });

        receiveBillsLV.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Only done, the four cancelled states and time-over can be deleted; for waiting,
                // accepted or wait-to-pay bills the long press shows nothing.
                int status = adapter.getItem(position).getStatus();
                //以下状态可删除订单
                if(status == AppConfig.BILL_STATUS_DONE
                        || status == AppConfig.BILL_STATUS_CANCELED_BY_SS_AFTER_ACCEPTED
                        || status == AppConfig.BILL_STATUS_CANCELED_BY_LEARNER
                        || status == AppConfig.BILL_STATUS_CANCELED_BY_SUPER_SCHOLAR
                        || status == AppConfig.BILL_STATUS_CANCELED_BY_LEARNER_AFTER_ACCEPTED
                        || status == AppConfig.BILL_STATUS_TIME_OVER){
                    //删除
                    AlertDialog.Builder builer = new AlertDialog.Builder(getContext());
                    builer.setItems(new String[]{"删除",},new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            // which is the index into the items array, which has one entry, so 0
                            // is the only index it holds.
                            switch (which){
                                case 0:
                                    //删除
                                    DateSubject dateSubject = adapter.getItem(position);
                                    dateSubjectDao.delete(dateSubject.getId());
                                    // The whole list is queried again after the delete instead of
                                    // dropping one row, so the adapter matches the stored data.
                                    receiveBills = dateSubjectDao.getReceivedBill(String.valueOf(AppConfig.user.getUser().getId()));
                                    adapter.updateList(receiveBills);
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                    AlertDialog dialog = builer.create();
                    dialog.show();
                }
                // Returning true consumes the long press for every status, so no item click
                // follows it.
                return true;
            }
        });
    }

    @Override
    public void load() {

    }

    @Override
    public void noLoad() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads whether the started screen finished with OK or was cancelled.
        getReceiveBills();
    }

    /**
     *
     * 函数功能：查询该用户接受的订单，更新list
     */
    private void getReceiveBills() {
        receiveBills = dateSubjectDao.getReceivedBill(String.valueOf(AppConfig.user.getUser().getId()));
        adapter.updateList(receiveBills);
        // Same null-based rule for the tip as in onViewCreated.
        if(receiveBills != null){
            tipTV.setVisibility(View.GONE);
        }else {
            tipTV.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //广播接收者初始化
        if(receiveBillReceiver == null){
            receiveBillReceiver = new ReceiveBillReceiver();
            IntentFilter intentFilter = new IntentFilter();
            // These action strings must match exactly the actions the senders broadcast.
            intentFilter.addAction("notify_ss_date_subject_new");
            intentFilter.addAction("date_status_changed");
            getActivity().registerReceiver(receiveBillReceiver,intentFilter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //销毁时登出广播接收者
        if(receiveBillReceiver != null) {
            getActivity().unregisterReceiver(receiveBillReceiver);
        }
    }

    /**
     * 类名称：ReceiveBillReceiver
     * 类描述：订单状态改变及新订单的广播接收者
     */
    class ReceiveBillReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both branches do the same work: re-query, then update the existing adapter, or build
            // and attach one when the fragment started with no bills. A null result leaves the
            // list unchanged, and tip visibility is not touched here.
            if(intent.getAction().equals("date_status_changed")){
                //预约订单状态改变
                receiveBills = dateSubjectDao.getReceivedBill(String.valueOf(AppConfig.user.getUser().getId()));
                Log.i("receiverFragment","HERE COME TO THE RECEIVER: " + intent.getAction() + "/////"
                                +String.valueOf(receiveBills));
                if(adapter != null && receiveBills != null)
                    adapter.updateList(receiveBills);
                else if(adapter == null && receiveBills != null){
                    adapter = new BillReceiveAdapter(getContext(),receiveBills);
                    receiveBillsLV.setAdapter(adapter);
                }
            }else if(intent.getAction().equals("notify_ss_date_subject_new")){
                //新订单
                receiveBills = dateSubjectDao.getReceivedBill(String.valueOf(AppConfig.user.getUser().getId()));
                Log.i("receiverFragment","HERE COME TO THE RECEIVER: " + intent.getAction() + "/////"
                        +String.valueOf(receiveBills));
                if(adapter != null && receiveBills != null)
                    adapter.updateList(receiveBills);
                else if(adapter == null && receiveBills != null){
                    adapter = new BillReceiveAdapter(getContext(),receiveBills);
                    receiveBillsLV.setAdapter(adapter);
                }
            }
        }
    }

}
