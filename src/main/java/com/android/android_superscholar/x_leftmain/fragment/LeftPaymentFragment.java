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
import com.android.android_superscholar.adpter.BillSendAdapter;
import com.android.android_superscholar.base.BaseFragment;
import com.android.android_superscholar.bean.DateSubject;
import com.android.android_superscholar.config.AppConfig;
import com.android.android_superscholar.dao.DateSubjectDao;
import com.android.android_superscholar.util.UserUtil;
import com.android.android_superscholar.x_leftmain.activity.bill.PayInfoActivity;

import java.util.List;

/**
 * 待付款：lists the current user's bills waiting to be paid (DateSubjectDao.getWaitPayBills), with
 * the layout and adapter of LeftEmitIndentFragment. A row opens the pay screen; the list is read
 * again when that screen returns.
 */
public class LeftPaymentFragment extends BaseFragment {

    private ListView billsLV;
    private TextView tipTV;
    private BillSendAdapter adapter;
    private DateSubjectDao dateSubjectDao;
    private List<DateSubject> bills;

    private final int RC_PAY_BILL = 0;  //开启支付信息界面请求代码

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_left_emit_indent, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        billsLV = (ListView) view.findViewById(R.id.bill_send_lv);
        tipTV = (TextView) view.findViewById(R.id.bill_send_tip_tv);
        dateSubjectDao = UserUtil.getDateSubjectDao(getContext());
        adapter = new BillSendAdapter(getContext(), null);
        billsLV.setAdapter(adapter);
        billsLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getContext(), PayInfoActivity.class);
                intent.putExtra("dateSubject", adapter.getItem(position));
                startActivityForResult(intent, RC_PAY_BILL);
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
     * 函数功能：查询该用户待付款的订单，更新list
     */
    private void getBills() {
        bills = dateSubjectDao.getWaitPayBills(String.valueOf(AppConfig.user.getUser().getId()));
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
