/*
 * First step of group creation, where the user picks a category (study or interest) by expanding
 * one of two lists filled from AppConfig.subjects and AppConfig.interest. Tapping an entry opens
 * CreateGroupActivity2 with the category and the entry as extras. Each header tap toggles its
 * list's visibility through an int flag. The activity registers itself with ActivityMangerUtil on
 * creation and removes itself on destroy.
 */
package com.android.android_superscholar.z_news.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.android.android_superscholar.R;
import com.android.android_superscholar.adpter.ListViewForScrollView;
import com.android.android_superscholar.base.BaseActivity;
import com.android.android_superscholar.config.AppConfig;
import com.android.android_superscholar.util.ActivityMangerUtil;

/*
*
* 创建群，选择类型
* */
public class CreateGroupActivity1 extends BaseActivity implements
        View.OnClickListener,AdapterView.OnItemClickListener{
    private TextView back;
    private TextView title;
    private TextView studyGroup,interestGroup;
    private ListViewForScrollView studyList,interestList;
    /**
     * 0 means the list is hidden and 1 means it is shown; a header tap flips between them, so 0
     * shows the list and sets 1, then 1 hides it and resets to 0.
     */
    private int studyListShown=0,interestListShown=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_group);
        //初始化
        init();
        addActivity();
    }
    /**
     * Registration runs on a background thread, so it may complete after onCreate has returned.
     */
    public void addActivity(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                ActivityMangerUtil.addActivity(CreateGroupActivity1.this);
            }
        }).start();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityMangerUtil.removeActivity(this);
    }
    //初始化
    public void init(){
        back = (TextView) findViewById(R.id.t_back);
        title = (TextView) findViewById(R.id.t_title);
        title.setText("选择类型");
        studyGroup = (TextView) findViewById(R.id.group_study);
        interestGroup = (TextView) findViewById(R.id.group_interest);
        studyList = (ListViewForScrollView) findViewById(R.id.study_list);
        interestList = (ListViewForScrollView) findViewById(R.id.interest_list);
        // The adapters read the same arrays that onItemClick indexes, which keeps a tapped
        // position and the label passed on in agreement.
        ArrayAdapter studyAdapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, AppConfig.subjects);
        studyList.setAdapter(studyAdapter);
        ArrayAdapter interestAdapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, AppConfig.interest);
        interestList.setAdapter(interestAdapter);
        back.setOnClickListener(this);
        studyGroup.setOnClickListener(this);
        interestGroup.setOnClickListener(this);
        studyList.setOnItemClickListener(this);
        interestList.setOnItemClickListener(this);
    }
    //监听
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.group_study:
                if (studyListShown != 1) {
                    studyList.setVisibility(View.VISIBLE);
                    studyListShown++;
                } else {
                    studyList.setVisibility(View.GONE);
                    studyListShown=0;
                }
                break;
            case R.id.group_interest:
                if (interestListShown != 1) {
                    interestList.setVisibility(View.VISIBLE);
                    interestListShown++;
                } else {
                    interestList.setVisibility(View.GONE);
                    interestListShown=0;
                }
                break;
            case R.id.t_back:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent=new Intent(this,CreateGroupActivity2.class);
        // The list's id decides the category and position indexes the matching array; for example,
        // the third study row sends type1 学习 and type2 AppConfig.subjects[2].
        switch (parent.getId()){
            case R.id.study_list:
                intent.putExtra("type1","学习");
                intent.putExtra("type2",AppConfig.subjects[position]);
                startActivity(intent);
                break;
            case R.id.interest_list:
                intent.putExtra("type1","兴趣");
                intent.putExtra("type2",AppConfig.interest[position]);
                startActivity(intent);
                break;
        }
    }
}
