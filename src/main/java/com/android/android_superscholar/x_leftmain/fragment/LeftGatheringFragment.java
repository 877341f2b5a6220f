package com.android.android_superscholar.x_leftmain.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.android_superscholar.R;
import com.android.android_superscholar.adpter.BillReceiveAdapter;
import com.android.android_superscholar.base.BaseFragment;
import com.android.android_superscholar.bean.DateSubject;
import com.android.android_superscholar.config.AppConfig;
import com.android.android_superscholar.dao.DateSubjectDao;
import com.android.android_superscholar.util.UserUtil;
import com.android.android_superscholar.x_leftmain.activity.bill.BillDetailActivity;

/**
 * 待收款：lists the current user's bills whose money is still to be received
 * (DateSubjectDao.getWaitWithdrawBills), with the layout and adapter of LeftReceiveIndentFragment.
 * A row opens the bill detail; the list is read again when that screen returns. LeftPaymentFragment
 * (待付款) is this list with other bills, rows and screen.
 */
public class LeftGatheringFragment extends BaseFragment {

    private ListView billsLV;
    private TextView tipTV;
    private BaseAdapter adapter;
    DateSubjectDao dateSubjectDao;

    private final int RC_CHECK_BILL = 0;  //开启订单详情界面请求代码

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_left_receive_indent, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        billsLV = (ListView) view.findViewById(R.id.bill_receive_lv);
        tipTV = (TextView) view.findViewById(R.id.bill_receive_tip_tv);
        dateSubjectDao = UserUtil.getDateSubjectDao(getContext());
        billsLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent(getContext(), billScreen());
                intent.putExtra("dateSubject", (DateSubject) adapter.getItem(position));
                startActivityForResult(intent, RC_CHECK_BILL);
            }
        });
        getBills();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getBills();
    }

    /**
     * 函数功能：查询该用户的订单，更新list
     */
    private void getBills() {
        adapter = bills(String.valueOf(AppConfig.user.getUser().getId()));
        billsLV.setAdapter(adapter);
        tipTV.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** The rows: the user's bills waiting for the money to come in. */
    BaseAdapter bills(String userId) {
        return new BillReceiveAdapter(getContext(), dateSubjectDao.getWaitWithdrawBills(userId));
    }

    /** The screen a row opens. */
    Class<?> billScreen() {
        return BillDetailActivity.class;
    }

    @Override
    public void load() {

    }

    @Override
    public void noLoad() {

    }
}
