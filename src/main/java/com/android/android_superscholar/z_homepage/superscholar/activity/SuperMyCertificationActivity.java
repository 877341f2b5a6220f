/*
 * Runs a two-step certification screen in one fragment container. onCreate shows
 * SuperMyCertification1Fragment and highlights the first label. The public toFragment swaps in
 * SuperMyCertification3Fragment and highlights the third label, and a later call finishes the
 * activity. The state field orders these steps: it is 2 after onCreate and 3 after the swap.
 */
package com.android.android_superscholar.z_homepage.superscholar.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.android.android_superscholar.R;
import com.android.android_superscholar.base.BaseActivity;
import com.android.android_superscholar.z_homepage.superscholar.fragment.SuperMyCertification1Fragment;
import com.android.android_superscholar.z_homepage.superscholar.fragment.SuperMyCertification3Fragment;

public class SuperMyCertificationActivity extends BaseActivity implements View.OnClickListener {
    private TextView supermycertification_tv1,supermycertification_tv3,t_back,t_title;
    private Fragment fragment;
    //fragment状态
    private int state=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_super_my_certification);
        into();
        // state starts at 1 from its initializer, so this branch runs on every creation and leaves
        // state at 2.
        if(state==1){
            fragment=new SuperMyCertification1Fragment();
            changeFragment();
            supermycertification_tv1.setTextColor(getResources().getColor(R.color.lightRed));
            state=2;
        }
    }

    private void into(){
        supermycertification_tv1=(TextView) findViewById(R.id.supermycertification_tv1);
        supermycertification_tv3=(TextView) findViewById(R.id.supermycertification_tv3);
        t_back=(TextView) findViewById(R.id.t_back);
        t_back.setOnClickListener(this);
        t_title=(TextView) findViewById(R.id.t_title);
        t_title.setText("我的认证");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.t_back:
                finish();
                break;
        }
    }

    /**
     * Replaces whatever the container holds with the current fragment field, so callers assign
     * fragment first.
     */
    private void changeFragment(){
        FragmentManager fm=getSupportFragmentManager();
        FragmentTransaction tran=fm.beginTransaction();
        tran.replace(R.id.supermycertification_linearlayout,fragment);
        tran.commit();
    }

    /**
     * Example: the first call at state 2 shows the third fragment and sets state 3, and the next
     * call finishes. Any other state value does nothing.
     */
    public void toFragment(){
        if (state==2){
            fragment=new SuperMyCertification3Fragment();
            changeFragment();
            supermycertification_tv1.setTextColor(getResources().getColor(R.color.black));
            supermycertification_tv3.setTextColor(getResources().getColor(R.color.lightRed));
            state = 3;
        }else if (state == 3){
            finish();
        }
    }
}
