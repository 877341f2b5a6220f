/*
 * Shows the scholar information screen: the title "学霸信息", a share icon, and rows for student card,
 * identity card and address. All of these views and the back button send their clicks to this
 * activity's onClick.
 */
package com.android.android_superscholar.z_homepage.superscholar.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.android_superscholar.R;
import com.android.android_superscholar.base.BaseActivity;

public class SuperPersonalDetailsActivity extends BaseActivity implements View.OnClickListener {
    private TextView superpersonaldetail_return;
    private ImageView superpersonaldetail_share;
    private TextView title;
    private RelativeLayout superpersonaldetail_studentcard, superpersonaldetail_identitycard, superpersonaldetail_address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_super_personal_details);

        into();
    }

    /**
     * Called after setContentView, since findViewById looks views up in the inflated layout.
     */
    private void into() {
        superpersonaldetail_return = (TextView) findViewById(R.id.t_back);
        superpersonaldetail_return.setOnClickListener(this);

        title = (TextView) findViewById(R.id.t_title);
        title.setText("学霸信息");

        superpersonaldetail_share = (ImageView) findViewById(R.id.t_title_share);
        superpersonaldetail_share.setOnClickListener(this);
        superpersonaldetail_studentcard = (RelativeLayout) findViewById(R.id.superpersonaldetail_studentcard);
        superpersonaldetail_studentcard.setOnClickListener(this);
        superpersonaldetail_identitycard = (RelativeLayout) findViewById(R.id.superpersonaldetail_identitycard);
        superpersonaldetail_identitycard.setOnClickListener(this);
        superpersonaldetail_address = (RelativeLayout) findViewById(R.id.superpersonaldetail_address);
        superpersonaldetail_address.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back button has a case here and closes the screen. Clicks on the share icon and
        // the three rows match no case and do nothing.
        switch (v.getId()) {
            case R.id.t_back:
                finish();
                break;
        }
    }
}
