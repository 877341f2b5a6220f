/*
 * Lets the user pick one time option and one sex option from two checkbox grids built from
 * AppConfig lists, then broadcasts those choices and closes. Both adapters report changes through
 * checkedChanged, which copies the current picks into the sex and timeIndex fields. The OK button
 * sends them in an intent with action "ss_student_sift_action" and extras "sex" and "time". The
 * cancel button closes the screen without sending anything.
 */
package com.android.android_superscholar.z_homepage.weakschool.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.android.android_superscholar.R;
import com.android.android_superscholar.adpter.CheckBoxAdapter;
import com.android.android_superscholar.base.BaseActivity;
import com.android.android_superscholar.config.AppConfig;

/**
 * 筛选弹出框加载提交按钮时的数据
 */
public class SiftingActivity extends BaseActivity implements View.OnClickListener, CheckBoxAdapter.CheckListener{
    private final String TAG = "FSSDateActivity";
    private GridView timeGV;
    private GridView sexGV;
    private Button okButton;
    private Button cancelButton;
    private View blankView;

    private CheckBoxAdapter timeAdapter;
    private CheckBoxAdapter sexAdapter;

    /**
     * Holds the label of the chosen sex option. It keeps this starting text until checkedChanged
     * sees a real selection in the sex grid.
     */
    private String sex = "默认";
    /**
     * Index into AppConfig.time, broadcast as-is. It is copied from the adapter without a check,
     * so it can become -1 when nothing is selected.
     */
    private int timeIndex = 0;
    /**
     * Launched when an {@link Activity} is first created.
     *
     * @param savedInstanceState a reference to a {@link Bundle} object passed into the activity if the activity
     *                           is being re-initialized after previously being shut down.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_sifting_date_layout);
        timeGV = (GridView) findViewById(R.id.sifting_date_time_grade_gv);
        sexGV = (GridView) findViewById(R.id.sifting_date_geo_type);

        okButton = (Button)findViewById(R.id.sifting_ok_btn);
        okButton.setOnClickListener(this);
        cancelButton = (Button)findViewById(R.id.sifting_cancel_btn);
        cancelButton.setOnClickListener(this);

        blankView = findViewById(R.id.sifting_date_blank_v);
        blankView.setOnClickListener(this);

        timeAdapter = new CheckBoxAdapter(this, AppConfig.time);
        sexAdapter = new CheckBoxAdapter(this, AppConfig.sex);

        // Both grids start with their first entry selected.
        timeAdapter.setSelectedItem(0);
        sexAdapter.setSelectedItem(0);

        // Without this registration, checkedChanged never runs and the fields keep their starting
        // values.
        timeAdapter.setMyCheckListener(this);
        sexAdapter.setMyCheckListener(this);

        timeGV.setAdapter(timeAdapter);
        sexGV.setAdapter(sexAdapter);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.sifting_cancel_btn:
                finish();
                break;
            case R.id.sifting_ok_btn:
                doOk();
                break;
        }
    }

    /**
     * 点击筛选弹出框中的筛选后不进行数据加载，而是将用户想选的数据广播给弱校超级学霸tab完成数据加载
     */
    private void doOk() {
        // Any receiver filtering on this action reads a String under "sex" and an int under
        // "time".
        Intent siftIntent = new Intent("ss_student_sift_action");

        siftIntent.putExtra("sex", sex);
        siftIntent.putExtra("time", timeIndex);
        sendBroadcast(siftIntent);

        finish();
    }

    @Override
    public void checkedChanged() {
        // -1 means no item is checked. In that case sex keeps its previous label, while timeIndex
        // below takes the raw value, including -1.
        int sexIndex = sexAdapter.getSelectedIndex();
        if(sexIndex != -1){
            sex = sexAdapter.getItem(sexIndex);
        }

        timeIndex = timeAdapter.getSelectedIndex();
    }
}
