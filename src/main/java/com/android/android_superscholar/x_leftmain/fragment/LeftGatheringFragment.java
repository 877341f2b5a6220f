package com.android.android_superscholar.x_leftmain.fragment;

import android.content.Intent;
import android.os.Bundle;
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
import com.android.android_superscholar.x_leftmain.activity.bill.BillDetailActivity;

import java.util.List;

/**
 * 待收款：lists the current user's bills whose money is still to be received
 * (DateSubjectDao.getWaitWithdrawBills), with the layout and adapter of LeftReceiveIndentFragment.
 * A row opens the bill detail; the list is read again when that screen returns.
 */
public class LeftGatheringFragment extends BaseFragment {

    private ListView billsLV;
    private TextView tipTV;
    private BillReceiveAdapter adapter;
    private DateSubjectDao dateSubjectDao;
    private List<DateSubject> bills;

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
        adapter = new BillReceiveAdapter(getContext(), null);
        billsLV.setAdapter(adapter);
        billsLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent intent = new Intent(getContext(), BillDetailActivity.class);
                intent.putExtra("dateSubject", adapter.getItem(position));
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
     * 函数功能：查询该用户待收款的订单，更新list
     */
    private void getBills() {
        bills = dateSubjectDao.getWaitWithdrawBills(String.valueOf(AppConfig.user.getUser().getId()));
        adapter.updateList(bills);
        tipTV.setVisibility(bills == null ? View.VISIBLE : View.GONE);
    }

    @Override
    public void load() {

    }

    @Override
    public void noLoad() {

    }
}
