package com.android.android_superscholar.x_leftmain.fragment;

import android.widget.BaseAdapter;

import com.android.android_superscholar.adpter.BillSendAdapter;
import com.android.android_superscholar.x_leftmain.activity.bill.PayInfoActivity;

/**
 * 待付款：the list of LeftGatheringFragment with the current user's bills waiting to be paid
 * (DateSubjectDao.getWaitPayBills), shown as sent bills; a row opens the pay screen.
 */
public class LeftPaymentFragment extends LeftGatheringFragment {

    @Override
    BaseAdapter bills(String userId) {
        return new BillSendAdapter(getContext(), dateSubjectDao.getWaitPayBills(userId));
    }

    @Override
    Class<?> billScreen() {
        return PayInfoActivity.class;
    }
}
