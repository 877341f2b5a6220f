/*
 * Shows a pending booking to the user receiving it, loads the learner's profile for the avatar,
 * and lets the user accept or cancel. onCreate reads the booking from the intent, fills the text
 * views and, only when a booking is present, starts the profile request. Taps are routed through
 * onClick. Accept and cancel both go to doChangeStatus, which changes the shared dateSubject,
 * posts it to the server, and on success mirrors the new status into the local DateSubjectDao
 * before setting a result code and finishing. The learnInfo field is filled asynchronously and is
 * what the avatar tap depends on.
 */
package com.android.android_superscholar.x_leftmain.activity.bill;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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

import java.util.HashMap;
import java.util.Map;

public class WaitSSConfirmActivity extends BaseActivity implements View.OnClickListener {

    private final String TAG = "BILL_INFO_SHOW";
    private TextView t_back;
    private ImageView t_title_share;
    private TextView t_title;

    private TextView nameTV;
    private TextView gradeTV;
    private TextView subjectTV;
    private TextView datetimeTV;
    private TextView confirmTV;
    private TextView cancelTV;
    private CircleImageView headCIV;

    /**
     * Booking taken from the intent extra "dateSubject"; stays null if the extra is absent, in
     * which case no fields are filled and no profile request is sent. doChangeStatus changes its
     * status in place.
     */
    private DateSubject dateSubject;

    /**
     * Learner profile parsed from the server reply; null until getLearnInfo succeeds.
     */
    private User learnInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_date_info_layout_xueba);
        t_back = (TextView) findViewById(R.id.t_back);
        t_title_share = (ImageView) findViewById(R.id.t_title_share);
        // The title-bar share icon is shown as a phone icon; onClick sends taps on it to doCall.
        t_title_share.setImageResource(R.drawable.my_xueba_phone);
        t_title = (TextView) findViewById(R.id.t_title);
        t_title.setText("新订单");
        nameTV = (TextView) findViewById(R.id.bill_receive_name_tv);
        gradeTV = (TextView) findViewById(R.id.bill_receive_grade_tv);
        subjectTV = (TextView) findViewById(R.id.bill_receive_subject_tv);
        datetimeTV = (TextView) findViewById(R.id.bill_receive_class_time_tv);
        confirmTV = (TextView) findViewById(R.id.bill_receive_accept_tv);
        cancelTV = (TextView) findViewById(R.id.bill_receive_cancel_tv);
        headCIV = (CircleImageView) findViewById(R.id.bill_receive_head_image_civ);
        dateSubject = (DateSubject) getIntent().getSerializableExtra("dateSubject");
        if (dateSubject != null){
            nameTV.setText(dateSubject.getName());
            gradeTV.setText(dateSubject.getGrade());
            subjectTV.setText(dateSubject.getSubject());
            datetimeTV.setText(StringParseUtil.toDateString(dateSubject.getWhen()));
            Log.i(TAG,"come to get learner infomation...");
            // Called only inside the null check, because getParams reads
            // dateSubject.getLearnCellphone() when the request is built.
            getLearnInfo();
        }
        t_back.setOnClickListener(this);
        t_title_share.setOnClickListener(this);
        confirmTV.setOnClickListener(this);
        cancelTV.setOnClickListener(this);
        headCIV.setOnClickListener(this);
    }

    /**
     * Posts the learner's cellphone to GET_USER_INFO_URL_BY_CELLPHONE, parses the reply as a User
     * with the shared Gson, picks placeholder and error avatars by sex, then loads the head
     * picture through the double-cache image loader.
     */
    private void getLearnInfo() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                ServerConfig.GET_USER_INFO_URL_BY_CELLPHONE,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The literal body "500" is the failure signal; any other body is treated
                        // as User JSON.
                        if(!"500".equals(response)){
                            learnInfo = AppConfig.gson.fromJson(response, User.class);
                            Log.i(TAG, "get user infomation: " + learnInfo);
                            String sex = learnInfo.getSex();
                            // "男" selects the man drawable and any other non-null value the woman
                            // drawable; a null sex leaves both image ids unset.
                            if(sex != null){
                                if(learnInfo.getSex().equals("男")){
                                    headCIV.setErrorImageResId(R.drawable.xueba_img_man);
                                    headCIV.setDefaultImageResId(R.drawable.xueba_img_man);
                                }else {
                                    headCIV.setErrorImageResId(R.drawable.xueba_img_woman);
                                    headCIV.setDefaultImageResId(R.drawable.xueba_img_woman);
                                }
                            }
                            // Runs after the default and error ids are set, so those images apply
                            // to this load.
                            headCIV.setImageUrl(learnInfo.getHeadPic(),
                                    ImageUtil.getDoubleCacheLruImageLoader(WaitSSConfirmActivity.this));
                        }
                        else {
                            Log.i(TAG, "服务端请求用户信息失败！");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.i(TAG, "网络连接错误！");
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String ,String> map = new HashMap<>();
                // Volley calls getParams when it builds the POST body, so the cellphone is read at
                // send time.
                map.put("cellphone", dateSubject.getLearnCellphone());
                return map;
            }
        };
        Log.i(TAG, "send request to server: ");
        getQueue().add(stringRequest);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; ids not listed are ignored.
        switch (v.getId()){
            case R.id.t_back:
                doBack();
                break;
            case R.id.t_title_share:
                doCall();
                break;
            case R.id.bill_receive_accept_tv:
                doConfirm();
                break;
            case R.id.bill_receive_cancel_tv:
                doCancel();
                break;
            case R.id.bill_receive_head_image_civ:
                doBrowseLearnerInfo();
                break;
            default:
                break;
        }
    }

    private void doBack() {
        finish();
    }

    private void doCall() {
        // The call starts only when CALL_PHONE is granted to this package. Otherwise the tap
        // does nothing.
        Intent callIntent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+dateSubject.getLearnCellphone()));
        PackageManager pkm = getPackageManager();
        if(pkm.checkPermission("android.permission.CALL_PHONE",getPackageName())==PackageManager.PERMISSION_GRANTED){
            Log.i(TAG, "user have the right to call");
            startActivity(callIntent);
        }
    }

    /**
     * Shows a blocking dialog, sets the new status and readStatus 1 on dateSubject, and posts the
     * whole object. A reply of "1" updates the local row; if that succeeds, the accepted or
     * super-scholar-cancelled status sets its result code and finishes. A reply of "1001" records
     * a learner cancellation locally instead.
     */
    private void doChangeStatus(final int status) {
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("正在处理订单");
        // The dialog cannot be dismissed by the user, so no further taps reach the screen until a
        // callback dismisses it.
        dialog.setCancelable(false);
        dialog.show();
        // The changes come before the request because getParams serializes this same object, so
        // the server receives the new status. The changes are kept locally even if the request
        // fails.
        dateSubject.setStatus(status);
        dateSubject.setReadStatus(1);
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                ServerConfig.BILL_STATUS_CHANGED_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i(TAG, "response: " + response);
                        if ("1".equals(response)) {
                            DateSubjectDao dateSubjectDao = UserUtil.getDateSubjectDao(WaitSSConfirmActivity.this);
                            // updateStatus must report at least one changed row; if it reports
                            // none, the activity stays open and the failure is only logged.
                            if(dateSubjectDao.updateStatus(dateSubject.getId(),status) > 0){
                                if(status == AppConfig.BILL_STATUS_ACCEPTED){
                                    confirmTV.setText("待上课");
                                    // setResult comes before finish so the calling activity
                                    // receives the code, ACCEPTED_BILL_RESULT_CODE here and
                                    // CANCELLED_BY_SS_RESULT_CODE below.
                                    setResult(AppConfig.ACCEPTED_BILL_RESULT_CODE);
                                    finish();
                                }else if(status == AppConfig.BILL_STATUS_CANCELED_BY_SUPER_SCHOLAR){
                                    confirmTV.setText("交易已取消");
                                    setResult(AppConfig.CANCELLED_BY_SS_RESULT_CODE);
                                    finish();
                                }
                                // These lines still run after finish() has been requested, since
                                // the activity closes only after the callback returns.
                                cancelTV.setVisibility(View.GONE);
                                dialog.dismiss();
                            }
                            else{
                                Log.i(TAG,"服务端响应正常，本地数据库更改数据失败");
                            }
                        } else if("1001".equals(response)){
                            Log.i(TAG,"订单已经被对方取消");
                            confirmTV.setText("订单已经取消");
                            cancelTV.setVisibility(View.GONE);
                            dateSubject.setStatus(AppConfig.BILL_STATUS_CANCELED_BY_LEARNER);
                            DateSubjectDao dateSubjectDao = UserUtil.getDateSubjectDao(WaitSSConfirmActivity.this);
                            dateSubjectDao.updateStatus(dateSubject.getId(),AppConfig.BILL_STATUS_CANCELED_BY_LEARNER);
                        }
                        else {
                            Log.i(TAG, "服务端处理错误");
                        }
                        // Dismisses on every server-reply branch; after the success branch the
                        // dialog is already dismissed.
                        dialog.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a network error the dialog closes, but the accept and cancel views disabled
                // before the request are not re-enabled here.
                Log.i(TAG, "check the internet, make sure it is useful..");
                dialog.setMessage("网络错误！");
                dialog.dismiss();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String ,String> map = new HashMap<>();
                // The booking is sent as Gson JSON under the single form key "dateSubject".
                map.put("dateSubject",AppConfig.gson.toJson(dateSubject));
                return map;
            }
        };
        getQueue().add(stringRequest);
    }

    private void doConfirm() {
        // Only accept is disabled here; the non-cancelable dialog in doChangeStatus blocks other
        // taps while the request runs.
        confirmTV.setClickable(false);
        doChangeStatus(AppConfig.BILL_STATUS_ACCEPTED);
    }

    private void doCancel() {
        // Both buttons are disabled so a cancel in flight cannot be followed by an accept.
        cancelTV.setClickable(false);
        confirmTV.setClickable(false);
        doChangeStatus(AppConfig.BILL_STATUS_CANCELED_BY_SUPER_SCHOLAR);
    }

    private void doBrowseLearnerInfo() {
        // learner info is loaded asynchronously and may not be available yet
        if (learnInfo == null) {
            return;
        }
        Intent detailIntent = new Intent(this, WeakSuperScholarDetailsActivity.class);
        // The details screen is given the learner's user id under the extra key "userId".
        detailIntent.putExtra("userId", learnInfo.getId());
        startActivity(detailIntent);
    }
}
