/*
 * Screen that offers two grids of filter choices, filled from AppConfig.time and AppConfig.sex,
 * plus back and confirm buttons. onCreate reads the SuperScholar passed in the intent, looks up
 * the views and registers this activity as their shared click listener. onClick then picks the
 * action by view id: back closes the screen, and confirm runs doOk, which reads the current choice
 * from each check box adapter only when both adapters exist.
 */
package com.android.android_superscholar.z_homepage.weakschool.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;

import com.android.android_superscholar.R;
import com.android.android_superscholar.adpter.CheckBoxAdapter;
import com.android.android_superscholar.base.BaseActivity;
import com.android.android_superscholar.bean.SuperScholar;
import com.android.android_superscholar.config.AppConfig;

public class SftingActivity extends BaseActivity implements View.OnClickListener{
    private final String TAG = "FSSDateActivity";
    private View blankView;
    private GridView timeGradeGV;
    private GridView geoGradeGV;
    private Button okButton,sifting_date_on_btn;

    private CheckBoxAdapter timeAdapter;
    private CheckBoxAdapter sexAdapter;
    private SuperScholar ss;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_sifting_date_layout);
        // Deserialized from the launching intent's "ss" extra; it is null when the extra was not
        // supplied.
        ss = (SuperScholar) getIntent().getSerializableExtra("ss");
        timeGradeGV = (GridView) findViewById(R.id.sifting_date_time_grade_gv);
        geoGradeGV = (GridView) findViewById(R.id.sifting_date_geo_type);
        okButton = (Button) findViewById(R.id.sifting_date_ok_btn);
        // The buttons and the blank view all share this one listener, so onClick must tell them
        // apart by id.
        okButton.setOnClickListener(this);
        sifting_date_on_btn = (Button) findViewById(R.id.sifting_date_on_btn);
        sifting_date_on_btn.setOnClickListener(this);
        blankView = findViewById(R.id.sifting_date_blank_v);
        blankView.setOnClickListener(this);

        // Each grid cell inflates R.layout.text and puts one string of the array into its tv_text
        // view.
        timeGradeGV.setAdapter(new ArrayAdapter<String>(SftingActivity.this, R.layout.text,R.id.tv_text, AppConfig.time));
        geoGradeGV.setAdapter(new ArrayAdapter<String>(SftingActivity.this, R.layout.text,R.id.tv_text, AppConfig.sex));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回
            case R.id.sifting_date_on_btn:
                finish();

                break;
            //结果筛选方法
            case R.id.sifting_date_ok_btn:
                doOk();
                break;

        }
    }

    /**
     * 结果筛选方法
     */
    private void doOk() {
        // the check box adapters are not set up in this screen
        if (timeAdapter == null || sexAdapter == null) {
            // Returning here keeps getCurrItem from being called on a null adapter.
            return;
        }
        timeAdapter.getCurrItem();
        sexAdapter.getCurrItem();
    }
}
