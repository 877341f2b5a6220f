/*
 * Shows one booking passed in through the launching Intent under the "dateSubject" extra and lets
 * the learner cancel it. initialComponent fills the text fields, then a chain of status checks
 * decides whether the cancel button and the phone icon stay visible, which in turn decides which
 * click actions can be reached. Cancelling marks the booking as cancelled by the learner and posts
 * it as JSON to the server. On a "1" or "1002" reply the local DAO row is updated to the resulting
 * status, and the activity finishes with a result carrying refresh=true so the launching screen
 * can reload.
 */
package com.android.android_superscholar.x_leftmain.activity.bill;

import android.Manifest;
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
import com.android.android_superscholar.config.AppConfig;
import com.android.android_superscholar.dao.DateSubjectDao;
import com.android.android_superscholar.util.StringParseUtil;
import com.android.android_superscholar.util.UserUtil;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class BillDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView t_back;
    private TextView t_title;
    private ImageView t_title_share;
    private TextView nameTV, gradeTV, subjectTV, datetimeTV, cancelTV;
    private TextView statusTV;

    /**
     * Booking read from the Intent in initialComponent; every later handler reads it, and doCancel
     * changes its status before it is serialized, so it must be set before any click can arrive.
     */
    private DateSubject dateSubject;

    private final String TAG = "INFO_SHOW";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_date_info_layout);
        initialComponent();
    }

    private void initialComponent() {
        t_back = (TextView) findViewById(R.id.t_back);
        t_title_share = (ImageView) findViewById(R.id.t_title_share);
        t_title_share.setImageResource(R.drawable.my_xueba_phone);
        t_title = (TextView) findViewById(R.id.t_title);
        t_title.setText("订单信息");

        nameTV = (TextView) findViewById(R.id.fss_date_info_name_tv);
        gradeTV = (TextView) findViewById(R.id.fss_date_info_grade_tv);
        subjectTV = (TextView) findViewById(R.id.fss_date_info_subject_tv);
        datetimeTV = (TextView) findViewById(R.id.fss_date_info_datetime_tv);
        cancelTV = (TextView) findViewById(R.id.fss_date_info_cancel_tv);
        statusTV = (TextView) findViewById(R.id.fss_date_info_status_info_tv);

        // The cast has no null check, so launching this screen without a DateSubject under this
        // key makes the getName call below fail.
        dateSubject = (DateSubject) getIntent().getSerializableExtra("dateSubject");
        nameTV.setText(dateSubject.getName());
        gradeTV.setText(dateSubject.getGrade());
        subjectTV.setText(dateSubject.getSubject());
        //To change the format of the date
        datetimeTV.setText(StringParseUtil.toDateStringInChineseWithoutSecond(dateSubject.getWhen()));

        // Listeners are attached before the status chain hides views, and views set to GONE
        // receive no touches, so the visibility rules alone decide which actions the user can
        // reach.
        t_back.setOnClickListener(this);
        t_title_share.setOnClickListener(this);
        cancelTV.setOnClickListener(this);

        // Status codes: 0 waiting for confirmation, 1 waiting for class, 2 cancelled,
        // 5 finished, 6 expired, 8 waiting for payment, 9 in class
        int tempStatus = dateSubject.getStatus();
        // Of the statuses checked, only WAITING_SUPER_SCHOLAR keeps the cancel button, and only
        // ACCEPTED, DONE and WAIT_TO_PAY keep the call icon.
        if (tempStatus == AppConfig.BILL_STATUS_TIME_OVER) {
            statusTV.setText("订单已经过期，取消");
            cancelTV.setVisibility(View.GONE);
            t_title_share.setVisibility(View.GONE);
        } else if (tempStatus == AppConfig.BILL_STATUS_WAITING_SUPER_SCHOLAR) {
            statusTV.setText("等待学霸确认");
            t_title_share.setVisibility(View.GONE);
        } else if (tempStatus == AppConfig.BILL_STATUS_ACCEPTED) {
            statusTV.setText("待上课");
            cancelTV.setVisibility(View.GONE);
        } else if (tempStatus == AppConfig.BILL_STATUS_DONE) {
            statusTV.setText("交易已经完成");
            cancelTV.setVisibility(View.GONE);
        } else if (tempStatus == AppConfig.BILL_STATUS_CANCELED_BY_SUPER_SCHOLAR) {
            statusTV.setText("订单已取消");
            cancelTV.setVisibility(View.GONE);
            t_title_share.setVisibility(View.GONE);
        } else if (tempStatus == AppConfig.BILL_STATUS_WAIT_TO_PAY) {
            statusTV.setText("等待对方付款");
            cancelTV.setVisibility(View.GONE);
        } else if (tempStatus == AppConfig.BILL_STATUS_ON_CLASS) {
            statusTV.setText("正在上课中...");
            cancelTV.setVisibility(View.GONE);
            t_title_share.setVisibility(View.GONE);
        } else {
            statusTV.setText("交易已经取消");
            cancelTV.setVisibility(View.GONE);
            t_title_share.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fss_date_info_cancel_tv:
                // To cancel the date
                doCancel();
                break;
            case R.id.t_back:
                finish();
                break;
            case R.id.t_title_share:
                // To phone the super scholar
                Log.i(TAG, "START CALL: " + dateSubject.getSsCellphone());
                // ACTION_CALL places the call directly rather than opening the dialer, and it is
                // started only when CALL_PHONE is already granted; otherwise the tap does nothing
                // beyond the log.
                Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + dateSubject.getSsCellphone()));
                PackageManager pkm = getPackageManager();
                if (pkm.checkPermission(Manifest.permission.CALL_PHONE, getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                    Log.i(TAG, "user have the right to call");
                    startActivity(callIntent);
                }
                break;
            default:
                break;
        }
    }

    private void doCancel() {
        // The status is set before the request is built because getParams serializes dateSubject
        // when the queue sends it, so the server receives the learner-cancelled status.
        dateSubject.setStatus(AppConfig.BILL_STATUS_CANCELED_BY_LEARNER);
        // To prevent the repeat click of the button
        cancelTV.setClickable(false);
        // The dialog cannot be dismissed by the user, so it blocks the screen until one of the two
        // listeners below closes it.
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("请稍候....");
        dialog.setCancelable(false);
        dialog.show();


        Log.i(TAG, "come to initial request.");
        StringRequest request = new StringRequest(Request.Method.POST
                , ServerConfig.BILL_STATUS_CHANGED_URL
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i(TAG, "response: " + response);
                // The reply body is compared as a plain string. "1" means the cancel was accepted,
                // and "1002" means the other side accepted the booking first. Any other body
                // leaves the screen open; the dialog is still closed at the end.
                if ("1".equals(response)) {
                    // SUCCESSFUL
                    final DateSubjectDao dateSubjectDao = UserUtil.getDateSubjectDao(BillDetailActivity.this);
                    dateSubject.setStatus(AppConfig.BILL_STATUS_CANCELED_BY_LEARNER);
                    // updateStatus returns a count. Zero or less means no local row matched, and
                    // the activity then stays open without setting a result, so the caller gets no
                    // refresh signal.
                    if (dateSubjectDao.updateStatus(dateSubject.getId(), dateSubject.getStatus()) <= 0) {
                        Log.i(TAG, "local data update failed!!");
                    } else {
                        Intent backIntent = new Intent();
                        backIntent.putExtra("refresh", true);
                        // Returns refresh=true under CHECK_SEND_BILL_RESULT_CODE so the screen
                        // that launched this one can reload its list after finish().
                        setResult(AppConfig.CHECK_SEND_BILL_RESULT_CODE, backIntent);
                        finish();
                    }
                } else if ("1002".equals(response)) {
                    // The order has already been accepted by the other side
                    statusTV.setText("对方先接受订单 待上课中");
                    cancelTV.setVisibility(View.GONE);
                    final DateSubjectDao dateSubjectDao = UserUtil.getDateSubjectDao(BillDetailActivity.this);
                    // The local copy takes the accepted status reported by the server instead of
                    // the cancelled one. This update's count is not checked, so the activity
                    // finishes either way.
                    dateSubject.setStatus(AppConfig.BILL_STATUS_ACCEPTED);
                    dateSubjectDao.updateStatus(dateSubject.getId(), AppConfig.BILL_STATUS_ACCEPTED);

                    Intent backIntent = new Intent();
                    backIntent.putExtra("refresh", true);
                    setResult(AppConfig.CHECK_SEND_BILL_RESULT_CODE, backIntent);
                    finish();
                } else {
                    // By some reasons, the order has not been cancelled successfully
                    Log.i(TAG, "服务端修改预约信息状态异常! 错误代码：" + response);
                }
                // Every success-listener path reaches this dismiss, including the ones that
                // already called finish().
                dialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.i(TAG, "网络问题，查看用户端网络状态，或者信号不良");
                dialog.setMessage("网络错误");
                // On a network failure the DAO row is left untouched, and only the in-memory
                // booking carries the cancelled status set at the start.
                dialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Log.i(TAG, "start to initial parameters");
                Map<String, String> map = new HashMap<String, String>();
                Log.i(TAG, "create the map: json: " + dateSubject);
                // The whole booking, with its status already changed, travels as a single JSON
                // form field to BILL_STATUS_CHANGED_URL.
                map.put("dateSubject", AppConfig.gson.toJson(dateSubject));
                return map;
            }
        };

        // The queue comes from BaseActivity. The request runs asynchronously, and Volley delivers
        // the listeners later on the main thread.
        getQueue().add(request);
    }
}
