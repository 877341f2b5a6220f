/*
 * Lets the signed-in user edit the profile held in the shared AppConfig.user and save it to the
 * server. The form is filled from AppConfig.user when the screen is created. Added courses come
 * back through onActivityResult into a local copy of the education list, and subjects are picked
 * in a multi-choice dialog. Saving chains two POSTs: the nickname is first sent for its pinyin,
 * and only a usable reply leads to the profile request. That request's response writes the form
 * values back into AppConfig.user, the local database and the chat user info, then finishes the
 * screen; leaving by either back path puts back the score info saved at start.
 */
package com.android.android_superscholar.x_leftmain.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.android_superscholar.R;
import com.android.android_superscholar.config.ServerConfig;
import com.android.android_superscholar.adpter.ImageDelAdapter;
import com.android.android_superscholar.adpter.ListViewForScrollView;
import com.android.android_superscholar.adpter.LoadingProgressDialog;
import com.android.android_superscholar.adpter.MyListview3Adapter;
import com.android.android_superscholar.base.BaseActivity;
import com.android.android_superscholar.bean.Education;
import com.android.android_superscholar.bean.HanziPinyin;
import com.android.android_superscholar.bean.SuperScholar;
import com.android.android_superscholar.config.AppConfig;
import com.android.android_superscholar.util.StringParseUtil;
import com.android.android_superscholar.util.UserUtil;
import com.android.android_superscholar.view.GridView;
import com.android.android_superscholar.z_homepage.superscholar.activity.MainPicSelectedActivity;
import com.android.android_superscholar.z_homepage.weakschool.activity.WeakSuperScholarPhoneDaActivity;
import com.android.android_superscholar.z_news.util.RongCloudEventUtil;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人资料编辑界面
 * */
public class LeftPersonalDataEditActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = "leftmainedit";
    private TextView t_back;
    private TextView t_title;
    private TextView complete;//保存完成按钮

    private RelativeLayout edit_specialityadd;
    private TextView edit_Beyondadd;
    private TextView edit_addimg;//成绩图片添加按钮
    private EditText edit_name;
    private EditText edit_age;
    private EditText edit_school;
    private Spinner edit_grade;
    private EditText edit_address;
    private TextView edit_speciality;
    private EditText edit_evaluate;
    private ListViewForScrollView edit_Beyond;
    private GridView achieveGV;
    private String grade;
    /**
     * Education entries shown in the course list: the user's list plus courses added here, handed
     * to AppConfig.user only by a successful save.
     */
    private List list;
    private Dialog loadingdialog;

    // 暂存原成绩图片地址，返回时恢复
    private String tempUrl;
    /**
     * Refreshed on every resume from the teacher's score info string.
     */
    private List<String> pictureUrl;
    //图片删除adpter
    private ImageDelAdapter adapter;

    //拼音
    private LoadingProgressDialog pd;
    /**
     * Filled by the pinyin reply in setNicknamePinyin and read by doModifyRequest, which runs only
     * after it is set.
     */
    private String nicknamePinyin;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_left_personal_data_edit);
        into();
        showUserInfo();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate, so changes made to the
        // score info while another screen was in front show up in the grid.
        pictureUrl = StringParseUtil.getPictureUrls(AppConfig.user.getTeacher().getScoreInfo());
        adapter.updateList(pictureUrl);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 is handled; its extras carry period, eduBg and school, which become
        // an Education for the current user id.
        if (resultCode == 1) {
            Bundle bundle = data.getExtras();
            Education edu = new Education();
            edu.setUserId(AppConfig.user.getUser().getId());
            edu.setPeriod(bundle.getString("period"));
            edu.setEduBg(bundle.getString("eduBg"));
            edu.setSchool(bundle.getString("school"));
            list.add(edu);
            if(list.size()>0)
            {
                // A new adapter is bound each time because onCreate binds none when the list
                // started empty.
                MyListview3Adapter la=new MyListview3Adapter(this, list);
                edit_Beyond.setAdapter(la);
                la.notifyDataSetChanged();
            }
        }

    }
    
    private void into(){
        t_back=(TextView)findViewById(R.id.t_back);
        t_back.setOnClickListener(this);
        t_title=(TextView)findViewById(R.id.t_title);
        t_title.setText("编辑资料");
        complete=(TextView)findViewById(R.id.t_title_right);
        complete.setOnClickListener(this);
        complete.setText("完成");
        edit_specialityadd=(RelativeLayout)findViewById(R.id.edit_specialityadd);
        edit_specialityadd.setOnClickListener(this);
        edit_Beyondadd=(TextView)findViewById(R.id.edit_Beyondadd);
        edit_Beyondadd.setOnClickListener(this);
        edit_addimg=(TextView)findViewById(R.id.edit_addimg);
        edit_addimg.setOnClickListener(this);
        edit_name=(EditText)findViewById(R.id.edit_name);
        edit_age=(EditText)findViewById(R.id.edit_age);
        edit_school=(EditText)findViewById(R.id.edit_school);
        edit_grade=(Spinner)findViewById(R.id.edit_grade);
        edit_address=(EditText)findViewById(R.id.edit_address);
        edit_speciality=(TextView)findViewById(R.id.edit_speciality);
        edit_evaluate=(EditText)findViewById(R.id.edit_evaluate);
        edit_Beyond=(ListViewForScrollView)findViewById(R.id.edit_Beyond);
        achieveGV = (GridView) findViewById(R.id.leftpersonaledit_add_img_gv);
    }//控件绑定

    //初始化，显示原来内容
    public void showUserInfo() {
        edit_name.setText(AppConfig.user.getUser().getNickname());
        // Concatenation turns the int age into text, so an unset age of 0 shows as "0".
        edit_age.setText(""+AppConfig.user.getUser().getAge());
        edit_address.setText(AppConfig.user.getUser().getSchAddr());
        edit_school.setText(AppConfig.user.getUser().getSchool());
        edit_speciality.setText(AppConfig.user.getUser().getGoodSubjects());
        ArrayAdapter<String> gradeAdapter =
                new ArrayAdapter<String>(this,
                        R.layout.support_simple_spinner_dropdown_item, AppConfig.grades);
        edit_grade.setAdapter(gradeAdapter);
        // Preselects the grade whose text equals the stored eduBg; with a null or unmatched value
        // the spinner keeps its first item.
        if (AppConfig.user.getUser().getEduBg() != null) {
            for (int i = 0; i < AppConfig.grades.length; i++) {
                String value = AppConfig.grades[i].toString();
                if (AppConfig.user.getUser().getEduBg().equals(value)) {// 默认选中当前值
                    edit_grade.setSelection(i, true);
                }
            }
        }

        edit_grade.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            // Stores the chosen text in the grade field; doModifyRequest reads the spinner's
            // selection itself instead.
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // view为显示当前选中项的View对象
                grade = edit_grade.getItemAtPosition(position).toString();
            }
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        edit_evaluate.setText(AppConfig.user.getTeacher().getAboutMe());

        // a copy: courses added here reach the user only when saved
        list =new ArrayList(AppConfig.user.getEducations());
        if(list.size()>0)
        {
            MyListview3Adapter la=new MyListview3Adapter(this, list);
            edit_Beyond.setAdapter(la);
        }
        //图片显示
        List<String> pictureUrl = StringParseUtil.getPictureUrls(AppConfig.user.getTeacher().getScoreInfo());
        // Keeps the raw score info string rather than the parsed list, so it can be put back
        // unchanged.
        tempUrl = AppConfig.user.getTeacher().getScoreInfo();
        adapter = new ImageDelAdapter(this,pictureUrl);
        achieveGV.setAdapter(adapter);
        // Any tapped picture opens the viewer with the whole list from the current score info; the
        // tapped position is not passed.
        achieveGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent imageIntent = new Intent(LeftPersonalDataEditActivity.this,WeakSuperScholarPhoneDaActivity.class);
                imageIntent.putExtra("images", (Serializable) StringParseUtil.getPictureUrls(AppConfig.user.getTeacher().getScoreInfo()));
                startActivity(imageIntent);
            }
        });
    }//初始化显示用户信息
    //获取昵称拼音
    private void setNicknamePinyin(){
        // The dialog cannot be cancelled and stays up across both requests; every failure path and
        // the final success dismiss it.
        pd = new LoadingProgressDialog(this,"正在提交数据");
        pd.setCancelable(false);
        pd.show();
        // Sent untrimmed, while doModifyRequest trims its own copy of the name.
        final String nickname = edit_name.getText().toString();

        //Volley POST方法
        StringRequest request = new StringRequest(Request.Method.POST,
                ServerConfig.GET_PINYIN_URL,
                new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                HanziPinyin pinyin = StringParseUtil.fromJson(AppConfig.gson, response, HanziPinyin.class);
                Log.i(TAG, "OBEJCT IS: " + pinyin);
                // an error body of the pinyin service has no result
                if (pinyin == null || pinyin.getResult() == null || pinyin.getResult().getRet() == null) {
                    print("保存失败");
                    pd.dismiss();
                    return;
                }
                // Trimmed and lowercased, e.g. " AbC " becomes "abc".
                nicknamePinyin = pinyin.getResult().getRet().trim().toLowerCase();
                //修改个人资料资料
                doModifyRequest();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                print("保存失败");
                pd.dismiss();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<>();
                params.put("wd",nickname);
                return params;
            }
        };
        getQueue().add(request);
    }

    //修改个人资料资料
    private void doModifyRequest(){
        // 获取内容
        final String name = edit_name.getText().toString().trim();
        final String age = edit_age.getText().toString().trim();
        final String school = edit_school.getText().toString().trim();
        // Read from the spinner's current item, so it does not depend on the listener having
        // fired.
        final String grade = (String) edit_grade.getSelectedItem();
        final String address = edit_address.getText().toString().trim();
        final String speciality = edit_speciality.getText().toString().trim();
        final String evaluate = edit_evaluate.getText().toString().trim();

        // Carries only the fields set here and in getParams, and is serialized whole as JSON.
        final SuperScholar temuser = new SuperScholar();
        // The checks run in order name, age, school; the first empty one stops the save, dismisses
        // the dialog and shows its prompt, and no request is sent. Address, speciality and
        // self-description may be empty.
        if (name == null || "".equals(name)) {
            pd.dismiss();
            print("请输入昵称");
        } else if (age == null || "".equals(age)) {
            pd.dismiss();
            print("请输入年龄");
        } else if (school == null || "".equals(school)) {
            pd.dismiss();
            print("请输入学校");
        } else {
            //设置用户昵称的全拼
            temuser.getUser().setNicknamePinyin(nicknamePinyin);

            // Volley POST修改个人资料资料
            StringRequest request = new StringRequest(
                    Request.Method.POST,
                    ServerConfig.INSERT_USER_URL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // Any response body is taken as success; it is only logged, not
                            // parsed.
                            Log.i(TAG, "response: " + response);
                            //更新用户本地变量
                            AppConfig.user.getUser().setNickname(name);
                            AppConfig.user.getUser().setSchool(school);
                            AppConfig.user.getUser().setAge(Integer.parseInt(age));
                            AppConfig.user.getUser().setEduBg(grade);
                            AppConfig.user.getUser().setSchAddr(address);
                            AppConfig.user.getTeacher().setAboutMe(evaluate);
                            AppConfig.user.getUser().setGoodSubjects(speciality);
                            // The edited copy of the course list becomes the user's list only
                            // here.
                            AppConfig.user.setEducations(list);
                            AppConfig.user.getUser().setNicknamePinyin(temuser.getUser().getNicknamePinyin());
                            //跳转
                            toActivity(LeftPersonalDataActivity.class);

                            //更新数据库
                            UserUtil.getUserDao(LeftPersonalDataEditActivity.this).modify(AppConfig.user.getUser());
                            UserUtil.getUserDao(LeftPersonalDataEditActivity.this).modify(AppConfig.user.getTeacher());
                            // Writes the whole education list again, including courses added in
                            // this session.
                            UserUtil.getEducationDao(LeftPersonalDataEditActivity.this).resave(AppConfig
                                    .user.getEducations());
                            //设置融云当前用户信息
                            RongCloudEventUtil.setCurrentUserInfo();
                            //发送广播更新用户信息
                            Intent modifyUserInfoIntent = new Intent("super_scholar_modify_user_info_action");
                            // Broadcast under this action string so receivers registered for it
                            // can refresh their user data.
                            sendBroadcast(modifyUserInfoIntent);
                            //结束当前Activity
                            finish();
                            pd.dismiss();
                            print("保存成功");

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            pd.dismiss();
                            print("保存失败");
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    //SuperScholar user数据初始化
                    temuser.getUser().setId(AppConfig.user.getUser().getId());
                    temuser.getUser().setNickname(name);
                    temuser.getUser().setSchool(school);
                    temuser.getUser().setAge(Integer.parseInt(age));
                    temuser.getUser().setEduBg(grade);
                    temuser.getUser().setSchAddr(address);
                    temuser.getTeacher().setAboutMe(evaluate);
                    temuser.getTeacher().setUserId(AppConfig.user.getUser().getId());
                    // Taken from AppConfig.user at send time, so picture changes made while
                    // editing are saved with the profile.
                    temuser.getTeacher().setScoreInfo(AppConfig.user.getTeacher().getScoreInfo());
                    temuser.getUser().setGoodSubjects(speciality);
                    temuser.setEducations(list);

                    Gson gson = new Gson();
                    String superScholarJSON = gson.toJson(temuser);
                    Map<String, String> params = new HashMap<>();
                    // The whole SuperScholar goes as a single JSON string under the key "user".
                    params.put("user", superScholarJSON);
                    Log.i(TAG, "params: " + params);
                    return params;
                }
            };
            // The tag lets the queue cancel this request by name.
            request.setTag("leftSave");
            getQueue().add(request);
        }
    }

    public void onBackPressed(){
        // Hardware back restores the score info just as the title back button does, dropping
        // picture changes that were not saved.
        AppConfig.user.getTeacher().setScoreInfo(tempUrl);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.edit_specialityadd:
                specialityadd();
                break;
            case R.id.edit_Beyondadd:
                edit_Beyondadd.setFocusable(true);
                Intent intent = new Intent(this, LeftAddClassActivity.class);
                // Request code 1; onActivityResult checks only the result code.
                startActivityForResult(intent, 1);
                break;
            case R.id.edit_addimg:
                Intent picIntent = new Intent(this, MainPicSelectedActivity.class);
                picIntent.putExtra("pictureType", AppConfig.PICTURE_TYPE_ACHIEVE);
                startActivity(picIntent);
                break;
            case R.id.t_back:
                // Title back restores the score info, reopens the profile page and finishes this
                // screen without saving.
                AppConfig.user.getTeacher().setScoreInfo(tempUrl);
                toActivity(LeftPersonalDataActivity.class);
                finish();
                break;
            case R.id.t_title_right:
                setNicknamePinyin();
                break;
            default: break;
        }
    }

    private void specialityadd(){
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("科目");
        final String[] subjects = {"语文", "数学","英语", "化学","物理","地理", "历史", "政治", "生物"};
        // Holds the picked subjects, each followed by two spaces.
        final StringBuffer sb = new StringBuffer(100);
        builder.setMultiChoiceItems(subjects, null, new DialogInterface.OnMultiChoiceClickListener() {
            // Counts the subjects appended to sb, not the boxes ticked.
            int checkedCount=0;
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                int at = sb.indexOf(subjects[which] + "  ");
                // Appends only while fewer than three are recorded: counts 0, 1 and 2 pass, so a
                // fourth tick shows as checked but is not added, and the count stays at 3.
                if(isChecked&&checkedCount<=2)
                {
                    sb.append(subjects[which] + "  ");
                    checkedCount++;
                }
                else if(!isChecked&&at>=0)
                {
                    // Removes the name plus its two spaces. For example, sb "数学  英语  " with 数学
                    // unticked gives at 0, deletes characters 0 to 4 and leaves "英语  ".
                    sb.delete(at, at + subjects[which].length() + 2);
                    checkedCount--;
                }
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //获取点选的结果
                edit_speciality.setText("");
                // The dialog opens with nothing ticked, so confirming replaces the previous
                // speciality text rather than adding to it.
                edit_speciality.setText(sb.toString());

            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The sizes are half the display height and 80% of its width, e.g. a 1920 by 1080 display
        // gives 960 by 864.
        params.height = (int) (display.getHeight() * 0.5);
        params.width = (int) (display.getWidth() * 0.8);
        Log.i("xueba_house_a", display.getHeight() + ":" + display.getWidth() + ":" + params.height + ":" + params.width);
        builder.create().getWindow().setAttributes(params);
        builder.show();
    }
}
