/*
 * Read-only view of a cancelled booking, passed in under the "dateSubject" extra and shown in the
 * same layout as the booking detail screen. The cancel control is relabelled and made unclickable.
 * The only actions left are going back and calling the scholar's stored cellphone, which happens
 * only when the app already holds CALL_PHONE.
 */
package com.android.android_superscholar.x_leftmain.activity.bill;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.android_superscholar.R;
import com.android.android_superscholar.base.BaseActivity;
import com.android.android_superscholar.bean.DateSubject;
import com.android.android_superscholar.util.StringParseUtil;

public class CancelledBillActivity extends BaseActivity implements View.OnClickListener {

    private TextView t_back;
    private TextView t_title;
    private ImageView t_title_share;
    private TextView nameTV, gradeTV, subjectTV, datetimeTV, cancelTV;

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
        t_title_share= (ImageView) findViewById(R.id.t_title_share);
        t_title_share.setImageResource(R.drawable.my_xueba_phone);

        nameTV = (TextView) findViewById(R.id.fss_date_info_name_tv);
        gradeTV = (TextView) findViewById(R.id.fss_date_info_grade_tv);
        subjectTV = (TextView) findViewById(R.id.fss_date_info_subject_tv);
        datetimeTV = (TextView) findViewById(R.id.fss_date_info_datetime_tv);
        cancelTV = (TextView) findViewById(R.id.fss_date_info_cancel_tv);
        t_title=(TextView)findViewById(R.id.t_title);
        t_title.setText("新订单");

        // The cast has no null check, so opening this screen without the extra makes the next line
        // fail.
        dateSubject = (DateSubject) getIntent().getSerializableExtra("dateSubject");
        nameTV.setText(dateSubject.getName());
        gradeTV.setText(dateSubject.getGrade());
        subjectTV.setText(dateSubject.getSubject());
        //To change the format of the date
        datetimeTV.setText(StringParseUtil.toDateString(dateSubject.getWhen()));

        t_back.setOnClickListener(this);
        t_title_share.setOnClickListener(this);
        // cancelTV gets no click listener here, and setClickable(false) keeps it from reacting to
        // taps at all.
        cancelTV.setText("订单已经被取消");
        cancelTV.setClickable(false);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.t_back:
                finish();
                break;
            case R.id.t_title_share:
                // To phone the super scholar
                Log.i(TAG, "START CALL: " + dateSubject.getSsCellphone());
                // The call starts only if CALL_PHONE is already granted; otherwise the tap is
                // ignored apart from the log line.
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

}
