/*
 * Runs one class session for a booked appointment: it shows the DateSubject passed in the intent,
 * loads the learner's profile by cellphone, times the class with a Chronometer and posts each
 * status change to the server. The start, pause, stop and cancel buttons act as a small state
 * machine, and isOnClass together with the start button's text decide whether leaving the screen
 * is allowed. Elapsed time is kept in memory as elapseTime and mirrored into the "on_class_info"
 * preferences under "totalTime", "startTime" and "status", so a session can be restored in
 * onCreate after onDestroy. Stopping turns whole minutes into an amount and posts a wait-to-pay
 * status; cancelling clears the preferences, posts a cancelled status and finishes once the server
 * answers "1".
 */
package com.android.android_superscholar.x_leftmain.activity.bill;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.android_superscholar.R;
import com.android.android_superscholar.config.ServerConfig;
import com.android.android_superscholar.base.BaseActivity;
import com.android.android_superscholar.bean.DateSubject;
import com.android.android_superscholar.bean.User;
import com.android.android_superscholar.config.AppConfig;
import com.android.android_superscholar.dao.DateSubjectDao;
import com.android.android_superscholar.util.ImageUtil;
import com.android.android_superscholar.util.StringParseUtil;
import com.android.android_superscholar.util.UserUtil;
import com.android.android_superscholar.view.CircleImageView;
import com.android.android_superscholar.z_homepage.weakschool.activity.WeakSuperScholarDetailsActivity;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Screen where a class is started, paused, ended or cancelled; it listens for its own button
 * clicks through the OnClickListener interface.
 */
public class ReadyForClassActivity extends BaseActivity implements View.OnClickListener{

    private TextView t_back;
    private TextView t_title;
    private ImageView t_title_share;

    private TextView nameTV;
    private CircleImageView headCIV;
    private TextView accountTV;
    private TextView gradeTV;
    private TextView subjectTV;
    private TextView datetimeTV;
    private TextView startTV;
    private TextView stopTV;
    private Chronometer chronometer;
    private TextView cancelTV;
    private TextView pauseTV;

    /**
     * Appointment passed in under the "dateSubject" intent extra; it may be null, and most network
     * methods check for that before using it.
     */
    private DateSubject dateSubject;
    /**
     * Filled in asynchronously by getLearnerInfo, so it stays null until the server answers and
     * opening the learner's details does nothing before then.
     */
    private User learner;

    private final String TAG ="CLASS_INFO_SHOW";
    /**
     * Values stored under the "status" preference key; STATUS_END is only used as the default when
     * the key is missing, so a cleared record reads as ended.
     */
    private final int STATUS_PAUSE=1;
    private final int STATUS_START=2;
    private final int STATUS_END=5;
    //record the status of the class.

    private int totalMinutes;
    /**
     * Milliseconds of class time counted so far; restored from "totalTime" on creation and used as
     * the chronometer's offset when starting or resuming.
     */
    private double totalPay;
    private long elapseTime;
    /**
     * True only between a start press and the next pause or stop; while it is true the back button
     * and the title back arrow refuse to leave.
     */
    private boolean isOnClass;  //record the chronometer's status, if running
    //set the status true. otherwise set the status false.
    private int pressBack=0;

    /**
     * Holds the in-progress class record; the editor is recreated from it before each write and
     * every write uses a synchronous commit.
     */
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_date_info_layout_class);
        // All setup happens here, including the restore of elapseTime, so the preferences must
        // exist before any click handler runs.
        initialOper();
    }

    private void initialOper(){
        t_back= (TextView) findViewById(R.id.t_back);
        t_title_share= (ImageView) findViewById(R.id.t_title_share);
        t_title_share.setImageResource(R.drawable.my_xueba_phone);
        t_title= (TextView) findViewById(R.id.t_title);
        t_title.setText("开始上课");
        nameTV= (TextView) findViewById(R.id.bill_class_name_tv);
        headCIV= (CircleImageView) findViewById(R.id.bill_class_head_civ);
        gradeTV=(TextView) findViewById(R.id.bill_class_grade_tv);
        subjectTV=(TextView) findViewById(R.id.bill_class_subject_tv);
        datetimeTV=(TextView) findViewById(R.id.bill_class_time_tv);
        startTV= (TextView) findViewById(R.id.bill_class_start_tv);
        stopTV= (TextView) findViewById(R.id.bill_class_stop_tv);
        cancelTV=(TextView) findViewById(R.id.bill_class_cancel_tv);
        pauseTV= (TextView)findViewById(R.id.bill_class_pause_tv);
        chronometer=(Chronometer) findViewById(R.id.bill_class_c);
        accountTV=(TextView)findViewById(R.id.bill_class_acount_tv);

        t_back.setOnClickListener(this);
        t_title_share.setOnClickListener(this);
        headCIV.setOnClickListener(this);
        startTV.setOnClickListener(this);
        stopTV.setOnClickListener(this);
        cancelTV.setOnClickListener(this);
        pauseTV.setOnClickListener(this);
        /**
         * the stop and pause buttons only become valid once the class has started.
         */
        stopTV.setClickable(false);
        // Stop and pause start disabled, and only a start press enables them; this keeps the pause
        // handler from reading a chronometer base that was never set.
        pauseTV.setClickable(false);

        // Without the extra, the labels keep their layout text and the learner request is sent
        // with no cellphone parameter.
        dateSubject=(DateSubject) getIntent().getSerializableExtra("dateSubject");
        if(dateSubject!=null){
            nameTV.setText(dateSubject.getName());
            gradeTV.setText(dateSubject.getGrade());
            subjectTV.setText(dateSubject.getSubject());
            datetimeTV.setText(StringParseUtil.toDateString(dateSubject.getWhen()));
        }
        Log.i(TAG, "获取学弱信息对象：" + learner);
        // Sent before the preferences are read; the request completes later on the main thread and
        // only touches the head image and the learner field.
        getLearnerInfo();

        preferences=getSharedPreferences("on_class_info",MODE_PRIVATE);
        // Restores time saved by an earlier pause or by onDestroy, for example 90000 ms, so the
        // next start press resumes the chronometer at 01:30 instead of zero.
        elapseTime=preferences.getLong("totalTime",0);
    }


    /**
     * get the learner information according his cellphone number.
     */
    private void getLearnerInfo(){
        // Posts the appointment's learner cellphone and parses the reply as a User with the shared
        // Gson instance; the literal reply "500" is treated as a failure and ignored.
        StringRequest request=new StringRequest(Request.Method.POST, ServerConfig.GET_USER_INFO_URL_BY_CELLPHONE, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i(TAG, "THE RESPONSE CODE IS: " + response);
                if(!"500".equals(response)){
                    learner= AppConfig.gson.fromJson(response,User.class);
                    if(learner!=null){
                        String sex=learner.getSex();
                        if(sex!=null){
                            // Chooses the placeholder and error image by sex: "男" selects the man
                            // drawable, any other non-null value the woman drawable, and a null
                            // sex keeps whatever the view already had.
                            if(sex.equals("男")){
                                headCIV.setDefaultImageResId(R.drawable.xueba_img_man);
                                headCIV.setErrorImageResId(R.drawable.xueba_img_man);
                            }else{
                                headCIV.setDefaultImageResId(R.drawable.xueba_img_woman);
                                headCIV.setErrorImageResId(R.drawable.xueba_img_woman);
                            }
                        }
                        // Loads the head picture through the double-cache loader; the placeholder
                        // set above shows until it arrives or if it fails.
                        headCIV.setImageUrl(learner.getHeadPic(), ImageUtil.getDoubleCacheLruImageLoader(ReadyForClassActivity.this));
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.i(TAG,"check the internet....");
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The parameters are built when Volley sends the request, so they read dateSubject
                // as it is at that moment.
                Map<String,String> map=new HashMap<String, String>();
                if(dateSubject!=null){
                    Log.i(TAG,"come to set value of channel id");
                    map.put("cellphone",dateSubject.getLearnCellphone());
                }
                return map;
            }
        };
        getQueue().add(request);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is blocked while timing runs, and also while paused, which is recognised by the
        // start button reading "继续上课"; only from other states does it finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(isOnClass){
                print("请先结束课程");
            }else{
                if(startTV.getText().toString().equals("继续上课")){
                    print("还在上课中，请确认课程已经结束");
                }else{
                    finish();

                }
            }
        }
        // Returning true marks the key as handled, so the default back behaviour never runs and
        // finishing happens only through the finish call above.
        return true;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.t_back:
                /**
                 * When in class, forbid the user to return the activity.
                 */
                if(isOnClass){
                    print("请先结束课程");
                }else{
                    if(startTV.getText().toString().equals("继续上课")){
                        print("还在上课中，请确认课程已经结束");
                    }else{
                        finish();
                    }
                }
                break;
            case R.id.t_title_share:
                if(dateSubject!=null){       //direct call to phone the user
                    // ACTION_CALL dials at once; the permission is checked first, and if it is not
                    // granted the tap silently does nothing.
                    Intent callIntent=new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+dateSubject.getLearnCellphone()));
                    PackageManager pm=getPackageManager();
                    if(pm.checkPermission(Manifest.permission.CALL_PHONE, getPackageName())== PackageManager.PERMISSION_GRANTED)
                        startActivity(callIntent);
                }
                break;
            case R.id.bill_class_head_civ:            //enter the learner's details
                // Opens the learner's detail page only after getLearnerInfo has filled learner,
                // passing its id and the on-class type.
                if(learner!=null){
                    Intent detailIntent=new Intent(this, WeakSuperScholarDetailsActivity.class);
                    detailIntent.putExtra("userId", learner.getId());
                    detailIntent.putExtra("type", AppConfig.READER_ON_CLASS_TYPE);
                    startActivity(detailIntent);
                }
                break;
            case R.id.bill_class_start_tv:
                    /**
                     * on the first start, notify the server that the class has begun;
                     * the elapsed time is restored from the preferences.
                     */
                    if(startTV.getText().toString().equals("开始上课")){
                        statusNotify(AppConfig.BILL_STATUS_ON_CLASS);
                    }
                    Log.i(TAG, "开始计时：" + elapseTime / 1000L);
                    // Moving the base back by the time already counted makes the chronometer show
                    // the total so far; with elapseTime 0 it starts at 00:00.
                    chronometer.setBase(SystemClock.elapsedRealtime() - elapseTime);
                    chronometer.start();
                    startTV.setText("上课中");
                    // Start and cancel are disabled while running, and stop and pause are enabled,
                    // so cancelling is not possible during active timing.
                    startTV.setClickable(false);
                    cancelTV.setClickable(false);
                    stopTV.setClickable(true);
                    pauseTV.setClickable(true);
                    isOnClass = true;

                    editor=preferences.edit();
                    // The wall-clock start time is stored so onDestroy can add the running time
                    // that was never written by a pause.
                    editor.putLong("startTime",new Date().getTime());
                    editor.putInt("status",STATUS_START);
                    editor.commit();
                    Log.i(TAG, "on start, record the current time.");
                break;
            case R.id.bill_class_pause_tv:
                    /**
                     * record the elapsed time
                     */
                    elapseTime = SystemClock.elapsedRealtime() - chronometer.getBase();
                    chronometer.stop();
                    Log.i(TAG, "暂停计时：" + elapseTime / 1000L);
                    // change the button status
                    startTV.setClickable(true);
                    // This label doubles as the paused-state marker read by the back checks and by
                    // the start handler.
                    startTV.setText("继续上课");
                    pauseTV.setClickable(false);
                    isOnClass = false;

                    /**
                     * save the data to its preferences
                     */
                    editor=preferences.edit();
                    // Saving the total with a paused status lets a recreated activity resume from
                    // this exact value.
                    editor.putLong("totalTime", elapseTime);
                    editor.putInt("status",STATUS_PAUSE);
                    editor.commit();
                    Log.i(TAG, "come to on pause time method.");
                break;
            case R.id.bill_class_stop_tv:
                   // Stop only opens a confirmation dialog; nothing changes until its positive
                   // button is pressed.
                   doClassOver();
                break;
            case R.id.bill_class_cancel_tv:
                doBeforeCancel();
                break;
        }
    }

    /**
     * if the class is running, add the time since the last start
     * to the recorded total time for later use, and record the class
     * as paused: a reopened screen goes on only when start is pressed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A missing key reads as STATUS_END, so a record that was cleared by stop or cancel is
        // left untouched here.
        int status=preferences.getInt("status", STATUS_END);
        Log.i(TAG, "come to destroy method..");
        if(status==STATUS_START){
            Log.i(TAG, "come into destroy method, here class in running...");
            long duration=preferences.getLong("totalTime",0);
            long lastStartTime=preferences.getLong("startTime",new Date().getTime());
            // Wall-clock time since the last start is added to the saved total; for example 60000
            // ms saved plus 30000 ms since the start gives 90000 ms, stored as paused.
            duration+=new Date().getTime()-lastStartTime;
            editor=preferences.edit();
            editor.putLong("totalTime",duration);
            editor.putInt("status",STATUS_PAUSE);
            editor.commit();
        }
    }

    /**
     * let the user's cancel the operation.
     */
    private void doBeforeCancel(){
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setMessage("是否确定取消课程？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                /**
                 * the class be canceled.
                 */
                editor=preferences.edit();
                // The whole record is cleared before the server call, so an unanswered or failed
                // cancel request still loses the saved time.
                editor.clear();
                editor.commit();
                /**
                 * change the button startTV, and modify database
                 * let the learner get the notification
                 */
                doCancel();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog=builder.create();
        dialog.show();
    }

    /**
     * class over, show the dialog out, show the user the total money.
     * total money equals time multiply the class price of the bill.
     */
    private void doClassOver(){
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setMessage("是否确定结束课程？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // When paused, elapseTime already holds the value saved by the pause, so it is
                // only recomputed while the chronometer is running.
                if(isOnClass){
                    elapseTime=SystemClock.elapsedRealtime()-chronometer.getBase();
                    isOnClass=false;
                }
                chronometer.stop();
                // Settlement must come before the reset below, because it reads elapseTime to
                // compute minutes and the amount.
                settleAccount();
                /**
                 * reset the chronometer and disable all buttons.
                 */
                chronometer.setBase(SystemClock.elapsedRealtime());
                // Zeroing after settlement means the log line below always prints 0 and a later
                // start would count from scratch.
                elapseTime=0;
                Log.i(TAG,"停止计时：" + elapseTime / 1000L);
                startTV.setText("课程结束");
                startTV.setClickable(false);
                cancelTV.setClickable(false);
                stopTV.setClickable(false);
                pauseTV.setClickable(false);
                dialog.dismiss();
                // Passes the class-over result code to the calling screen; the activity itself
                // stays open showing the amount.
                setResult(AppConfig.CLASS_OVER_RESULT_CODE);
                /**
                 * the class be over, then clear the record.
                 */
                editor=preferences.edit();
                // Clearing the record makes onDestroy and the next onCreate see no class in
                // progress.
                editor.clear();
                editor.commit();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog=builder.create();
        dialog.show();
    }

    /**
     * readyforclassactivity cancel operation for the class.
     */
    private void doCancel(){
        final ProgressDialog dialog=new ProgressDialog(this);
        dialog.setMessage("请稍等");
        dialog.show();
        // Not cancelable, so the user waits for the request; both the success and the error
        // listener dismiss it.
        dialog.setCancelable(false);

        if(dateSubject!=null){
            // The status is changed before the request is queued so the JSON built in getParams
            // carries the cancelled status.
            dateSubject.setStatus(AppConfig.BILL_STATUS_CANCELED_BY_SS_AFTER_ACCEPTED);
        }
        StringRequest request=new StringRequest(Request.Method.POST, ServerConfig.BILL_STATUS_CHANGED_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Only the reply "1" counts as success: then the local status is updated, the
                // cancel result is returned and the screen closes; any other reply just dismisses
                // the progress dialog.
                if("1".equals(response)){
                    cancelTV.setClickable(false);
                    DateSubjectDao dao = UserUtil.getDateSubjectDao(ReadyForClassActivity.this);
                    dao.updateStatus(dateSubject.getId(), dateSubject.getStatus());
                    setResult(AppConfig.CANCELLED_BY_SS_AFTER_ACCEPTED_RESULT_CODE);
                    //when the class be canceled, should modify the database.
                    finish();
                }
                dialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The message is set just before the dialog is dismissed, so the user is left on
                // the screen with no visible error and can try again.
                dialog.setMessage("网络请求错误");
                dialog.dismiss();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> map=new HashMap<String, String>();
                map.put("dateSubject", AppConfig.gson.toJson(dateSubject));
                return map;
            }
        };
        getQueue().add(request);
    }

    /**
     * after the class ending, doing the operation to get the total money.
     */
    private void settleAccount(){
        // Integer division keeps only whole minutes: 150000 ms gives 2, and anything under 60000
        // ms gives 0 and a zero amount.
        totalMinutes= (int) (elapseTime/60000L);
        dateSubject.setClassTime(totalMinutes);
        // The amount is minutes times the appointment's class price, for example 2 × 30.0 = 60.0,
        // shown in the account label.
        double totalMoney = totalMinutes* dateSubject.getClassPrice();
        accountTV.setText("应付金额：" + totalMoney + "元");
        Log.i(TAG, "date subject: " + dateSubject);

        // The minutes are stored on dateSubject first so the notification below sends them to the
        // server and the local table.
        classOverNotify();
    }


    /**
     * class has been over, send the date subject to the server to change its status,
     * then record the class time in the local database.
     */
    private void classOverNotify(){
        if(dateSubject==null){
            Log.i(TAG,"SUBJECT DATE INFO IS NULL.");
            return;
        }
        // Setting wait-to-pay before queuing means getParams serializes the new status along with
        // the class time.
        dateSubject.setStatus(AppConfig.BILL_STATUS_WAIT_TO_PAY);
        StringRequest request = new StringRequest(Request.Method.POST, ServerConfig.BILL_STATUS_CHANGED_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if ("1".equals(response)) {
                    Log.i(TAG, "send notify to learner okay...");
                    DateSubjectDao dao = UserUtil.getDateSubjectDao(ReadyForClassActivity.this);
                    if(dao!=null){
                        // The class time is saved locally only after the server confirms with "1";
                        // on failure only a log line records it.
                        dao.addClassTime(dateSubject);
                        Log.i(TAG, "update local database okay");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.i(TAG, "CHECK THE INTERNET");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("dateSubject", AppConfig.gson.toJson(dateSubject));
                return map;
            }
        };
        getQueue().add(request);
    }


    /**
     * send the new status of the date subject to the server,
     * then update the status in the local database.
     */
    private void statusNotify(final int status){
        if(dateSubject==null){
            Log.i(TAG,"SUBJECT DATE INFO IS NULL.");
            return;
        }
        // Assigned before the request so the JSON sent and the local status update both use the
        // new value.
        dateSubject.setStatus(status);
        StringRequest request = new StringRequest(Request.Method.POST, ServerConfig.BILL_STATUS_CHANGED_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if ("1".equals(response)) {
                    Log.i(TAG, "send notify to learner okay...");
                    DateSubjectDao dao = UserUtil.getDateSubjectDao(ReadyForClassActivity.this);
                    if(dao!=null){
                        // updateStatus returns a count, and success is logged only when at least
                        // one row changed.
                        if(dao.updateStatus(dateSubject.getId(),dateSubject.getStatus())>0){
                            Log.i(TAG, "update local database okay");
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.i(TAG, "CHECK THE INTERNET");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("dateSubject", AppConfig.gson.toJson(dateSubject));
                return map;
            }
        };
        getQueue().add(request);
    }

}
