/*
 * Shows the about screen: it wires the back button and three text rows to one click handler and
 * fills the version label from this app's installed package info. The back row finishes the
 * activity, the feature and contact rows pass fixed messages to the base class's print, and the
 * test row starts a version check through VersionControl. A GoogleApiClient for App Indexing is
 * built after the views are wired and kept in the client field.
 */
package com.android.android_superscholar.x_leftmain.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.android.android_superscholar.R;
import com.android.android_superscholar.base.BaseActivity;
import com.android.android_superscholar.version.VersionControl;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;

public class LeftAboutUsActivity extends BaseActivity implements View.OnClickListener {

	private GoogleApiClient client;
	private final String TAG = "aboutUs";
	private TextView versionCodeTV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_left_about_us);
		this.into();
		client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
	}

	private void into() {
		TextView t_back = (TextView) findViewById(R.id.t_back);
		t_back.setOnClickListener(this);
		TextView t_title = (TextView) findViewById(R.id.t_title);
		t_title.setText(getResources().getText(R.string.contact_us));

		TextView featureTextView = (TextView) findViewById(R.id.featureTextView);
		featureTextView.setOnClickListener(this);
		TextView relationTextView = (TextView) findViewById(R.id.relationTextView);
		relationTextView.setOnClickListener(this);
		TextView testTextView = (TextView) findViewById(R.id.testTextView);
		testTextView.setOnClickListener(this);

		versionCodeTV = (TextView) findViewById(R.id.aboutus_version_code_tv);

		setVersioiCode();
	}

	/**
	 * Looks up this app's own package with flags 0, so no extra info is requested, and shows its
	 * versionName with a leading v; for example, 1.2 becomes v1.2. If the lookup throws
	 * NameNotFoundException, the label keeps its layout text and only a log line is written.
	 */
	private void setVersioiCode() {
		PackageManager pm = getPackageManager();

		try {

			PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
			versionCodeTV.setText("v" + packageInfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			Log.i(TAG, "get version code failed.." + e);
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id; any id not listed here falls to default and does
		// nothing.
		switch (v.getId()) {
		case R.id.t_back:
			finish();
			break;
		case R.id.featureTextView:
			print("此功能查看暂未开通");
			break;
		case R.id.relationTextView:
			print("联系电话");
			break;
		// The second VersionControl argument is null here; what that means is left to
		// VersionControl.
		case R.id.testTextView:{
			// check version
			new VersionControl(this, null).checkVersion();
			
			break;
		}
		default:
			break;
		}
	}
}
