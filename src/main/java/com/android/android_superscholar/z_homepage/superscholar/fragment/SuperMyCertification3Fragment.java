/*
 * Builds the under-review screen in code rather than from a layout file: a horizontally centred
 * vertical column with a red state line, a tip and a done button. The button's click goes to
 * SuperMyCertificationActivity.toFragment(). The fragment must therefore be hosted by that
 * activity, or the cast throws ClassCastException. load() and noLoad() do nothing.
 */
package com.android.android_superscholar.z_homepage.superscholar.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.android_superscholar.R;
import com.android.android_superscholar.base.BaseFragment;
import com.android.android_superscholar.z_homepage.superscholar.activity.SuperMyCertificationActivity;

/**
 * Last certification step: the material has been submitted (identityStatus 1), so it only shows
 * the under-review state. "完成" calls toFragment() again, which finishes the activity at state 3.
 */
public class SuperMyCertification3Fragment extends BaseFragment implements View.OnClickListener {

    private View view;      //碎片的视图
    private Button doneBtn; //完成

    @Override
    public void load() {

    }

    @Override
    public void noLoad() {

    }

    public SuperMyCertification3Fragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        // Converts 30 dp to pixels with the screen density, so at a density of 2.0 the column gets
        // 60 px on every side; the int cast drops any fraction.
        int padding = (int) (30 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);

        TextView stateTV = new TextView(getContext());
        stateTV.setText("审核中");
        stateTV.setTextSize(20);
        stateTV.setTextColor(getResources().getColor(R.color.lightRed));
        stateTV.setGravity(Gravity.CENTER);
        layout.addView(stateTV);

        TextView tipTV = new TextView(getContext());
        tipTV.setText("认证资料已提交，请耐心等待审核结果");
        tipTV.setGravity(Gravity.CENTER);
        // Puts half the padding above the tip and the full padding below it, which separates the
        // tip from the state line and the button; at density 2.0 that is 30 px above and 60 px
        // below.
        tipTV.setPadding(0, padding / 2, 0, padding);
        layout.addView(tipTV);

        doneBtn = new Button(getContext());
        doneBtn.setText("完成");
        doneBtn.setOnClickListener(this);
        layout.addView(doneBtn);

        view = layout;
        return view;
    }

    @Override
    public void onClick(View v) {
        // The button is built here and has no id, so it is matched by reference.
        if (v == doneBtn) {
            ((SuperMyCertificationActivity) getActivity()).toFragment();
        }
    }
}
