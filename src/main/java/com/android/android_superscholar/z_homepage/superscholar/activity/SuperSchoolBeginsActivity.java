/*
 * Lists the current user's teaching subjects from AppConfig.user and opens SuperPeriodPayActivity
 * to add one. querySubject runs in onCreate and again in every onResume, so entries added or
 * edited on the pay screen show up when the user comes back.
 */
package com.android.android_superscholar.z_homepage.superscholar.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.android_superscholar.R;
import com.android.android_superscholar.base.BaseActivity;
import com.android.android_superscholar.bean.FavoriteSubject;
import com.android.android_superscholar.config.AppConfig;
import com.android.android_superscholar.z_homepage.superscholar.adapter.SchoolBeginsListAdapter;

import java.util.List;

public class SuperSchoolBeginsActivity extends BaseActivity implements View.OnClickListener {
    private TextView t_back, t_title, t_title_right;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_super_school_begins);

        into();
        // onResume also runs right after onCreate, so on first start the list is built twice.
        querySubject();
    }

    @Override
    protected void onResume() {
        super.onResume();
        querySubject();
    }

    private void into() {
        t_back = (TextView) findViewById(R.id.t_back);
        t_back.setOnClickListener(this);
        t_title = (TextView) findViewById(R.id.t_title);
        t_title.setText("授课科目");
        t_title_right = (TextView) findViewById(R.id.t_title_right);
        t_title_right.setOnClickListener(this);
        t_title_right.setText("添加");

        listView = (ListView) findViewById(R.id.beginsschool_listview);
    }

    /**
     * Builds a new adapter on every call instead of refreshing the old one; when the user has no
     * list, the ListView keeps whatever it showed before.
     */
    public void querySubject() {
        List<FavoriteSubject> list = AppConfig.user.getFavoritSubjects();
        if (list != null) {//刷新界面
            SchoolBeginsListAdapter la = new SchoolBeginsListAdapter(this, list);
            listView.setAdapter(la);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.t_back:
                finish();
                break;
            case R.id.t_title_right:
                // Started without a "position" extra, so the pay screen opens in add mode.
                toActivity(SuperPeriodPayActivity.class);
                break;
        }
    }
}
