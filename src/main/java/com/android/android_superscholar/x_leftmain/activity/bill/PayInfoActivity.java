/*
 * Shows the payment summary for a booking passed under the "dateSubject" extra and lets the
 * learner pay for it. While the fields are filled from the booking, initialSS fetches the
 * scholar's profile by cellphone to fill in the name and avatar. ssInfo stays null until that
 * reply is parsed, so an early tap on the avatar only logs. Pressing pay opens an external app by
 * a fixed component name and then posts the booking with the done status. A "1" reply updates the
 * local DAO row and sets a refresh result for the caller, but the activity does not finish.
 */
package com.android.android_superscholar.x_leftmain.activity.bill;

import android.Manifest;
import android.content.ComponentName;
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

public class PayInfoActivity extends BaseActivity implements View.OnClickListener{

    private TextView backTV;
    private ImageView callIV;
    private TextView nameTV;
    private TextView gradeTV;
    private TextView subjectTV;
    private TextView datetimeTV;
    private TextView classTimeTV;
    private TextView subjectPriceTV;
    private TextView classAmountTV;
    private CircleImageView headCIV;
    private TextView payNowTV;

    private DateSubject dateSubject;
    /**
     * Scholar profile parsed from the initialSS reply. It stays null until that reply arrives, and
     * also when the server answers "500" or the request fails.
     */
    private User ssInfo;

    private final String TAG = "PAY_INFO_SHOW";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_info_layout);
        initialComponent();
    }

    private void initialComponent() {
        backTV = (TextView) findViewById(R.id.pay_info_back_tv);
        callIV = (ImageView) findViewById(R.id.pay_info_call_iv);
        nameTV = (TextView) findViewById(R.id.pay_info_name_tv);
        gradeTV = (TextView) findViewById(R.id.pay_info_grade_tv);
        subjectTV = (TextView) findViewById(R.id.pay_info_subject_tv);
        datetimeTV = (TextView) findViewById(R.id.pay_info_datetime_tv);
        classTimeTV = (TextView) findViewById(R.id.pay_info_class_time_tv);
        subjectPriceTV = (TextView) findViewById(R.id.pay_info_price_tv);
        classAmountTV = (TextView) findViewById(R.id.pay_info_amount_tv);
        payNowTV = (TextView) findViewById(R.id.pay_info_pay_now_tv);
        headCIV = (CircleImageView) findViewById(R.id.pay_info_head_image_civ);

        dateSubject = (DateSubject) getIntent().getSerializableExtra("dateSubject");
        // This is queued before the null check below. Its getParams guards against a null booking
        // and then sends an empty parameter map.
        initialSS();
        Log.i(TAG, "dateSubject: " + dateSubject);
        // With a null booking no listeners are attached, so all four buttons on the screen stay
        // inert.
        if (null != dateSubject) {
            gradeTV.setText(dateSubject.getGrade());
            subjectTV.setText(dateSubject.getSubject());
            datetimeTV.setText(StringParseUtil.toDateStringInChineseWithoutSecond(dateSubject.getWhen()));
            classTimeTV.setText(dateSubject.getClassTime() + " 分钟");
            subjectPriceTV.setText(dateSubject.getClassPrice() + " 元/分钟");
            // The total is class minutes times the price per minute; for example, 90 minutes at 2
            // per minute shows the symbol followed by 180, printed in the getters' numeric type.
            classAmountTV.setText("￥" + String.valueOf(dateSubject.getClassTime() * dateSubject.getClassPrice()));
            backTV.setOnClickListener(this);
            callIV.setOnClickListener(this);
            headCIV.setOnClickListener(this);
            payNowTV.setOnClickListener(this);
        } else {
            Log.i(TAG, "date subject information is null");
        }
    }

    private void initialSS() {
        com.android.volley.toolbox.StringRequest request = new com.android.volley.toolbox.StringRequest(Request.Method.POST, ServerConfig.GET_USER_INFO_URL_BY_CELLPHONE, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Only the literal body "500" is treated as a server error. Any other body is
                // handed to gson as User JSON, and gson returns null for an empty body, hence the
                // null check below.
                if (!"500".equals(response)) {
                    ssInfo = AppConfig.gson.fromJson(response, User.class);
                    if (ssInfo!=null){
                        // Set the name, falling back to nickname and then cellphone
                        String name = ssInfo.getName();
                        // The name falls back from name to nickname to cellphone, treating null
                        // and "" alike; for example, name "" with nickname null shows the
                        // cellphone.
                        if (name == null || name.equals("")) {
                            name = ssInfo.getNickname();
                            if (name == null || name.equals("")) {
                                name = ssInfo.getCellphone();
                            }
                        }
                        nameTV.setText(name);

                        // Set the HeadPic
                        String headPicUrl = ssInfo.getHeadPic();
                        String sex = ssInfo.getSex();
                        // Placeholder images are chosen only when both sex and headPicUrl are
                        // non-empty. Any sex value other than the male string picks the female
                        // image.
                        if (sex != null && !sex.equals("")) {
                            if (headPicUrl != null && !headPicUrl.equals("")) {
                                if (sex.equals("男")) {
                                    headCIV.setErrorImageResId(R.drawable.xueba_img_man);
                                    headCIV.setDefaultImageResId(R.drawable.xueba_img_man);
                                } else {
                                    headCIV.setErrorImageResId(R.drawable.xueba_img_woman);
                                    headCIV.setDefaultImageResId(R.drawable.xueba_img_woman);
                                }
                            }
                        }
                        // This runs for every parsed profile, whether or not a picture URL was
                        // found.
                        headCIV.setImageUrl(headPicUrl, ImageUtil.getDoubleCacheLruImageLoader(PayInfoActivity.this));
                    }
                } else {
                    Log.i(TAG, "server got some problem, check it....");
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
                if (dateSubject != null) {
                    // The scholar is looked up by the cellphone stored on the booking, the same
                    // number the call button dials.
                    map.put("cellphone", dateSubject.getSsCellphone());
                } else {
                    Log.i(TAG, "SET PARAMETER TO SERVER ERROR, SUBJECT DATE INFO IS NULL");
                }
                return map;
            }
        };
        getQueue().add(request);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pay_info_back_tv:
                finish();
                break;
            case R.id.pay_info_call_iv:
                // To phone the super scholar
                Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + dateSubject.getSsCellphone()));
                PackageManager pm = getPackageManager();
                if (pm.checkPermission(Manifest.permission.CALL_PHONE, getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                    startActivity(callIntent);
                }
                break;
            case R.id.pay_info_head_image_civ:
                checkSSInfo();
                break;
            case R.id.pay_info_pay_now_tv:
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                // This targets an explicit external component. If that app is not installed,
                // startActivity throws ActivityNotFoundException and doPay below is never reached.
                ComponentName comp = new ComponentName("com.eg.android.AlipayGphone", "com.eg.android.AlipayGphone.AlipayLogin");
                intent.setComponent(comp);
                startActivity(intent);

                // This runs right after the external app is launched, without waiting for any
                // result from it.
                doPay();
                break;
            default:
                break;
        }
    }

    private void checkSSInfo() {
        // ssInfo is null until initialSS's reply has been parsed, so a tap before then only logs.
        if (ssInfo == null) {
            Log.i(TAG, "GET SUPER SCHOLAR INFO FAILED");
        } else {
            Intent checkSSIntent = new Intent(this, WeakSuperScholarDetailsActivity.class);
            // Opens the scholar detail screen keyed by the id from the fetched profile rather than
            // by anything on the booking.
            checkSSIntent.putExtra("userId", ssInfo.getId());
            startActivity(checkSSIntent);
        }
    }

    private void doPay() {
        Log.i(TAG,"START TO DO PAY ACTION");

        // doPay only logs and delegates; the switch to the done status happens entirely in
        // billDone.
        billDone();
    }

    private void billDone() {
        // The status is set before the request so getParams serializes the done status. The
        // in-memory booking keeps that status even if the server or local update fails.
        dateSubject.setStatus(AppConfig.BILL_STATUS_DONE);
        StringRequest request = new StringRequest(Request.Method.POST
                , ServerConfig.BILL_STATUS_CHANGED_URL
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if ("1".equals(response)){
                    DateSubjectDao dateSubjectDao =  UserUtil.getDateSubjectDao(PayInfoActivity.this);
                    // The refresh result is set only when the server replied "1" and at least one
                    // local row changed. The activity stays open in every case.
                    if (dateSubjectDao.updateStatus(dateSubject.getId(), dateSubject.getStatus()) > 0 ){
                        // SUCCESS
                        Log.i(TAG, "FINISH UPDATE DATESUBJECT");
                        // This uses the same result code and refresh flag as the cancel flow in
                        // BillDetailActivity, so one result handler in the caller can serve both
                        // screens.
                        setResult(AppConfig.CHECK_SEND_BILL_RESULT_CODE, new Intent().putExtra("refresh", true));
                    }
                }else {
                    // FAILED
                    Log.i(TAG, "THERE IS SOMETHIGN WRONG IN SERVER");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                //Volley错误
                Log.i(TAG, "CHECK THE INTERNET");
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                //设置请求的参数，Post请求需要，这个是参数键值对
                Map<String, String> map = new HashMap<String, String>();
                map.put("dateSubject", AppConfig.gson.toJson(dateSubject));
                return map;
            }
        };

        getQueue().add(request);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
