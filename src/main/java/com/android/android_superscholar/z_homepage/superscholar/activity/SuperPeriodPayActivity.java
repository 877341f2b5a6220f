/*
 * Lets the user add a teaching entry (subject, grade, price) to AppConfig.user's favorite subject
 * list, or edit one already in it. The intent's "position" extra picks the mode: -1 means add, and
 * any other value is the index of the entry to edit, which query loads into the form. The spinner
 * listeners keep the chosen subject and grade in fields. On a save click, onClick reads the price,
 * rejects an empty price or a duplicate subject and grade pair, then calls save() or edit(), each
 * of which posts a Volley request. A successful answer updates the in-memory list or the local DAO
 * and closes the screen; every response path dismisses the progress dialog pd.
 */
package com.android.android_superscholar.z_homepage.superscholar.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.android_superscholar.R;
import com.android.android_superscholar.config.ServerConfig;
import com.android.android_superscholar.adpter.LoadingProgressDialog;
import com.android.android_superscholar.base.BaseActivity;
import com.android.android_superscholar.bean.FavoriteSubject;
import com.android.android_superscholar.config.AppConfig;
import com.android.android_superscholar.util.UserUtil;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SuperPeriodPayActivity extends BaseActivity implements View.OnClickListener {

    private final String TAG = "EDIT";
    private TextView t_back;
    private TextView t_title;
    private TextView save;
    private TextView periodpay_setprice;
    private Spinner periodpay_setsubject;
    private Spinner periodpay_setgrade;

    /**
     * -1 means adding a new entry; any other value is the index of the entry being edited, and
     * isUnique skips that index so the entry is not compared with itself.
     */
    private int position = -1;
    private String subject;
    private String grade;
    private String price;
    /**
     * The entry being edited, taken from the user's list by query; edit() writes the form values
     * into it, sends it, and then passes it to the DAO's modify.
     */
    private FavoriteSubject sub;
    /**
     * A new dialog is created on each save click; onClick's early returns and the callbacks of
     * save() and edit() dismiss it.
     */
    private LoadingProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_super_period_pay);

        into();

        // Without the extra the default -1 applies, so starting this screen with no "position"
        // opens it in add mode.
        position = getIntent().getIntExtra("position", -1);
        if (position == -1) {
            t_title.setText("设置课酬");
        } else {
            t_title.setText("修改课酬");
            // query must run after into(), because it selects items in spinners that into() looks
            // up and gives adapters.
            query();
        }
    }

    /**
     * Fills the form from the entry at position, which must be a valid index. The index matched
     * in the adapters' arrays becomes the spinner position. Setting the selections fires the
     * listeners, which set subject and grade.
     */
    public void query() {
        sub = AppConfig.user.getFavoritSubjects().get(position);

        // The spinner positions follow the order of AppConfig.subjects, since the adapter is built
        // on that array. For example, a subject equal to subjects[2] selects position 2. With no
        // match the spinner keeps its current selection.
        for (int i = 0;i < AppConfig.subjects.length;i ++) {
            if (AppConfig.subjects[i].equals(sub.getSubject())) {
                periodpay_setsubject.setSelection(i, true);
            }
        }
        for (int i = 0;i < AppConfig.grades.length;i ++) {
            if (AppConfig.grades[i].equals(sub.getGrade())) {
                periodpay_setgrade.setSelection(i, true);
            }
        }

        // Concatenating with "" turns the numeric price into text for the field.
        periodpay_setprice.setText(sub.getPrice() + "");
    }

    private void into() {
        t_back = (TextView) findViewById(R.id.t_back);
        t_back.setOnClickListener(this);
        t_title = (TextView) findViewById(R.id.t_title);
        t_title.setText("设置课酬");
        save = (TextView) findViewById(R.id.superperiodpay_save);
        save.setOnClickListener(this);
        periodpay_setprice = (TextView) findViewById(R.id.periodpay_setprice);
        // The price field is registered for clicks, but onClick has no case for its id, so tapping
        // it does nothing here.
        periodpay_setprice.setOnClickListener(this);

        periodpay_setsubject = (Spinner) findViewById(R.id.periodpay_setsubject);
        ArrayAdapter<String> subjectAdapter = new ArrayAdapter<String>(this, R.layout.support_simple_spinner_dropdown_item, AppConfig.subjects);
        periodpay_setsubject.setAdapter(subjectAdapter);
        // subject and grade are set only by these listeners; save(), edit() and isUnique() read
        // them.
        periodpay_setsubject.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                subject = periodpay_setsubject.getItemAtPosition(position).toString();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        periodpay_setgrade = (Spinner) findViewById(R.id.periodpay_setgrade);
        ArrayAdapter<String> gradeAdapter = new ArrayAdapter<String>(this, R.layout.support_simple_spinner_dropdown_item, AppConfig.grades);
        periodpay_setgrade.setAdapter(gradeAdapter);
        periodpay_setgrade.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                grade = periodpay_setgrade.getItemAtPosition(position).toString();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Returns false when any entry at an index other than position has the same subject and grade.
     * Example: list [Math/Grade 1, English/Grade 2]; editing index 0 to English/Grade 2 matches
     * index 1 and gives false. In add mode position is -1, so every entry is compared.
     */
    public boolean isUnique() {
        List<FavoriteSubject> list = AppConfig.user.getFavoritSubjects();
        for (int i = 0;i < list.size();i ++) {
            FavoriteSubject sub = list.get(i);
            if (i != position) {
                if (subject.equals(sub.getSubject()) && grade.equals(sub.getGrade())) {
                    return false;
                }
            }
        }
        return true;
    }

    public void save() {
        // The new entry is filled inside getParams, which Volley calls when it builds the request
        // body, so the form values are read when the request is sent.
        final FavoriteSubject sub = new FavoriteSubject();
        StringRequest sr = new StringRequest(Request.Method.POST, ServerConfig.INSERT_SCHOOL_BEGINS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The response body is taken as the id the server gave the new entry, and it must
                // be set before the entry is stored.
                sub.setId(Integer.parseInt(response));
                //更新本地
                AppConfig.user.getFavoritSubjects().add(sub);
                // The entry goes into the in-memory list and the local DAO.
                // SuperSchoolBeginsActivity rebuilds its list from AppConfig.user in onResume, so
                // the new entry appears there after this screen finishes.
                UserUtil.getFavoriteSubjectDao(SuperPeriodPayActivity.this).save(sub);
                print("添加成功");
                SuperPeriodPayActivity.this.finish();
                pd.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                pd.dismiss();
                print("添加失败");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> mp = new HashMap<String, String>();
                sub.setUserId(AppConfig.user.getUser().getId());
                sub.setSubject(subject);
                sub.setGrade(grade);
                // onClick has already rejected an empty price; for example, "80" parses to 80.0.
                sub.setPrice(Double.parseDouble(price));
                sub.setPostTime(new Date());
                sub.setOpened(true);
                String subject_json = AppConfig.gson.toJson(sub);
                // The entry is sent as JSON in a single form field named "sub".
                mp.put("sub", subject_json);
                return mp;
            }
        };
        //将请求添加到请求队列
        getQueue().add(sr);
    }

    public void edit() {
        StringRequest sr = new StringRequest(Request.Method.POST, ServerConfig.UPDATE_FAVORITE_SUBJECT_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Only the exact body "1" counts as success; any other body keeps the screen open
                // and shows the failure message.
                if (response.equals("1")) {
                    print("修改成功");
                    //更新本地
                    UserUtil.getFavoriteSubjectDao(SuperPeriodPayActivity.this).modify(sub);
                    SuperPeriodPayActivity.this.finish();
                    pd.dismiss();
                } else {
                    pd.dismiss();
                    print("修改失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                pd.dismiss();
                print("修改失败");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> mp = new HashMap<String, String>();
                sub.setSubject(subject);
                sub.setGrade(grade);
                sub.setPrice(Double.parseDouble(price));
                String subject_json = AppConfig.gson.toJson(sub);
                // Here the JSON goes in a field named "subject", whereas save() uses "sub".
                mp.put("subject", subject_json);
                return mp;
            }
        };
        //将请求添加到请求队列
        getQueue().add(sr);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.t_back:
                finish();
                break;
            case R.id.superperiodpay_save:
                // The dialog appears before validation, so each early return below must dismiss
                // it.
                pd = new LoadingProgressDialog(this, "正在保存数据");
                pd.setCancelable(false);
                pd.show();
                price = periodpay_setprice.getText().toString().trim();
                // The text was trimmed when it was read, so input of only spaces becomes "" and is
                // rejected.
                if ("".equals(price) || price.trim().length() <= 0) {
                    pd.dismiss();
                    print("请输入价格");
                    return;
                }
                if (!isUnique()) {
                    pd.dismiss();
                    print("有重复");
                    return;
                }
                //添加
                if (position == -1) {
                    save();
                } else {
                    edit();
                }


                break;
        }
    }

}
