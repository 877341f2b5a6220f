package com.android.android_superscholar.x_login;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.android_superscholar.R;
import com.android.android_superscholar.base.BaseActivity;
import com.android.android_superscholar.bean.User;
import com.android.android_superscholar.config.AppConfig;
import com.android.android_superscholar.util.ActivityMangerUtil;
import com.android.android_superscholar.util.ImageUtil;
import com.android.android_superscholar.view.RoundCornerImageView;
import com.android.android_superscholar.x_frame.HeadPicCropActivity;

/**
 * 设置头像界面
 */
public class RegistHeadpicActivity extends BaseActivity implements
		View.OnClickListener {
	String TAG = "RegistHeadpicActivity";
	private RoundCornerImageView headIV;
	private Button nextTV;
	private TextView backTV, titleTV;
	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist_head_pic_activity);
		initial();
	}

	/**
	 * Initialize the UI widgets, the default head picture and the listeners
	 */
	private void initial() {
		backTV = (TextView) findViewById(R.id.t_back);
		titleTV = (TextView) findViewById(R.id.t_title);
		headIV = (RoundCornerImageView) findViewById(R.id.regist_head_pic_rciv);
		nextTV = (Button) findViewById(R.id.regist_next_action_tv);

		titleTV.setText("设置头像");
		headIV.setImageUrl("http://127.0.0.1/virtual.png", ImageUtil.getDiskLruImageLoader(this));
		headIV.setErrorImageResId(R.drawable.xueba_image_phone_login);
		
		backTV.setOnClickListener(this);
		headIV.setOnClickListener(this);
		nextTV.setOnClickListener(this);
		
		new Thread(){
			public void run() {
				ActivityMangerUtil.addActivity(RegistHeadpicActivity.this);
			};
		}.start();
		
		user = (User) getIntent().getSerializableExtra("user");
		Log.i(TAG, "user: " + user);
	}
	
	/**
	 * Show the chosen head picture when the user comes back from cropping it
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG, "here come to on resume method."+AppConfig.tempHeadUrl);
		
		if (!AppConfig.loginState) {
			if (AppConfig.headBitmap!=null) {
				headIV.setImageUrl(AppConfig.tempHeadUrl, ImageUtil.getDoubleCacheLruImageLoader(this));
				Log.i(TAG, "come to set head url");
				user.setHeadPic(AppConfig.tempHeadUrl);
			}
		}
	}

	/**
	 * Go back, open the head picture cropping page, or go on to the next step
	 * 
	 * @param v
	 *            The view object
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.t_back:
				finish();
				break;
			case R.id.regist_head_pic_rciv:
				Intent picIntent = new Intent(this, HeadPicCropActivity.class);
				picIntent.putExtra("pictureType", AppConfig.PICTURE_TYPE_REGIST_HEAD);
				startActivity(picIntent);
				break;
			case R.id.regist_next_action_tv:
				// come to nickname setting page
				doNext();
				break;
		}
	}
	
	/**
	 * Require a head picture, then pass the user on to the nickname page
	 */
	private void doNext() {
		if (AppConfig.tempHeadUrl == null) {
			print("请先设置头像");
		} else {
			Intent nextIntent = new Intent(this, RegistNicknameActivity.class);
			nextIntent.putExtra("user", user);
			startActivity(nextIntent);
		}
	}

}
