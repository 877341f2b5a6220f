/*
 * Shows the signed-in user's profile, read entirely from the shared AppConfig.user object, and
 * lets the user move on to editing or to changing the head picture. onCreate inflates the layout
 * and wires the views through into(). onResume then calls showUserInfo each time the screen comes
 * to the front; it fills the text fields, sizes the photo grid with setGridView and starts
 * queryFollow. queryFollow is an asynchronous POST whose answer can replace the follower count on
 * screen, in AppConfig.user and in the local user store. Clicks either open the edit screen
 * (closing this one), open the head-picture crop screen, or close the screen.
 */
package com.android.android_superscholar.x_leftmain.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.android_superscholar.R;
import com.android.android_superscholar.config.ServerConfig;
import com.android.android_superscholar.adpter.ImageGridViewAdapter;
import com.android.android_superscholar.base.BaseActivity;
import com.android.android_superscholar.bean.Education;
import com.android.android_superscholar.config.AppConfig;
import com.android.android_superscholar.util.DiskCacheUtil;
import com.android.android_superscholar.util.StringParseUtil;
import com.android.android_superscholar.util.UserUtil;
import com.android.android_superscholar.util.VolleyUtil;
import com.android.android_superscholar.view.NormalCircleImageView;
import com.android.android_superscholar.x_frame.HeadPicCropActivity;
import com.android.android_superscholar.z_homepage.weakschool.activity.WeakSuperScholarPhoneDaActivity;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人资料的界面
 */

public class LeftPersonalDataActivity extends BaseActivity implements
		View.OnClickListener {
	// 个人资料的页面控件布局

	// 头部
	private TextView t_back;
	private TextView t_title;
	private TextView leftpersonaldata_edit;
	// 头部
	private ProgressDialog pd;
	private NormalCircleImageView img;
	private TextView nickName;
	private ImageView fss_detail_name_sex_tv;
	private TextView address;
	private TextView grade;
	private TextView school;
	private TextView followTV;
	private TextView speciality;
	private TextView evaluate;
	private TextView Beyond;
	private GridView beyondImagesGV;

	/**
	 * Picture URLs parsed from the teacher's score info; rebuilt on every showUserInfo call, and
	 * its size sets the grid's column count.
	 */
	private List<String> pictureUrl;

	private final String TAG = "personData";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_left_personal_data);
		// Must come after setContentView, because the findViewById calls in into() need the
		// inflated layout.
		into();
	}

	private void into() {
		// 头部
		t_back = (TextView) findViewById(R.id.t_back);
		t_back.setOnClickListener(this);
		t_title = (TextView) findViewById(R.id.t_title);
		t_title.setText("个人资料");
		leftpersonaldata_edit = (TextView) findViewById(R.id.leftpersonaldata_edit);
		leftpersonaldata_edit.setOnClickListener(this);
		// 头部
		img = (NormalCircleImageView) findViewById(R.id.leftpersonaldata_img);
		img.setOnClickListener(this);
		nickName = (TextView) findViewById(R.id.leftpersonaldata_name2);
		fss_detail_name_sex_tv = (ImageView) findViewById(R.id.fss_detail_name_sex_tv);
		address = (TextView) findViewById(R.id.leftpersonaldata_address);
		grade = (TextView) findViewById(R.id.leftpersonaldata_grade);
		school = (TextView) findViewById(R.id.leftpersonaldata_school);
		followTV = (TextView) findViewById(R.id.leftpersonaldata_follow);
		speciality = (TextView) findViewById(R.id.leftpersonaldata_speciality);
		evaluate = (TextView) findViewById(R.id.leftpersonaldata_evaluate);
		Beyond = (TextView) findViewById(R.id.leftpersonaldata_Beyond);
		beyondImagesGV = (GridView) findViewById(R.id.leftpersonaldata_pictures_gv);
		beyondImagesGV.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent imageIntent = new Intent(
						LeftPersonalDataActivity.this,
						WeakSuperScholarPhoneDaActivity.class);
				// The viewer always gets the whole URL list, parsed again from score info, rather
				// than the tapped position.
				imageIntent.putExtra("images", (Serializable) StringParseUtil.getPictureUrls(AppConfig.user.getTeacher().getScoreInfo()));
				startActivity(imageIntent);
			}
		});
		// Focus is moved to the head image so that it, not another view, holds initial focus.
		img.setFocusable(true);
		img.setFocusableInTouchMode(true);
		img.requestFocus();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshing here rather than in onCreate means changes made on the crop screen show up
		// when the user comes back.
		showUserInfo();
	}

	// 获取用户的信息,并且将他们绑定在控件上
	public void showUserInfo() {
		Log.i("0322","come to get user method and start to get headpic from server");
		VolleyUtil.requestHeadImage(AppConfig.user.getUser().getHeadPic(), img, this);
		nickName.setText(AppConfig.user.getUser().getNickname() + " "
				+ AppConfig.user.getUser().getAge() + "岁");
		String sex = AppConfig.user.getUser().getSex();
		// A sex of "男" or null gets the male icon; any other non-null value gets the female icon.
		if (null != sex) {
			if (sex.equals("男"))
				fss_detail_name_sex_tv.setImageResource(R.drawable.xueba_sex_man);
			else
				fss_detail_name_sex_tv
						.setImageResource(R.drawable.xueba_sex_woman);
		} else {
				fss_detail_name_sex_tv.setImageResource(R.drawable.xueba_sex_man);
		}
		address.setText(AppConfig.user.getUser().getSchAddr());
		school.setText(AppConfig.user.getUser().getSchool() + " ●");
		// A null education background is shown as "初二".
		grade.setText(AppConfig.user.getUser().getEduBg() == null ? "初二" : AppConfig.user.getUser().getEduBg());
		// The cached count is shown at once; queryFollow may overwrite it later when the server
		// answers.
		followTV.setText(AppConfig.user.getTeacher().getStarGrade() + "人关注");
		//查询关注数
		queryFollow();
		speciality.setText(AppConfig.user.getUser().getGoodSubjects());
		evaluate.setText(AppConfig.user.getTeacher().getAboutMe());
		StringBuffer eduString = new StringBuffer();
		List<Education> educations = null;
		if (AppConfig.user != null) {
			educations = AppConfig.user.getEducations();
		}
		Log.i("0322","educations: " + educations);
		// With null educations the Beyond text is left unchanged. Otherwise entries are joined as
		// "period school", with newlines only between entries: two entries give "p1 s1\np2 s2".
		if (null != educations) {
		int size = educations.size();
		for (int i = 0; i < size; i++) {
			eduString.append(educations.get(i).getPeriod());
			eduString.append(" ");
			eduString.append(educations.get(i).getSchool());
			if (i < size - 1) {
				eduString.append("\n");
			}
		}
		Beyond.setText(eduString.toString());
		}
		//图片部分
		pictureUrl = StringParseUtil.getPictureUrls(AppConfig.user.getTeacher().getScoreInfo());
		// The grid is sized from the fresh pictureUrl before the adapter is attached.
		setGridView();
		beyondImagesGV.setAdapter(new ImageGridViewAdapter(this, pictureUrl));
	}
	
	//根据图片数量设置GridView的宽度和列数
	private void setGridView(){
		//image width is 80, image margin is 2*2
		int numOfImages = pictureUrl.size();
		int imageWidth = 80;
		// Each cell takes 80 dp plus 2 dp of margin on each side, which is 84 dp per image.
		int imageMargin = 2*2;
		DisplayMetrics dm = new DisplayMetrics(); //获取当前屏幕的显示参数
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density; //像素密度
		// With 3 images at density 2.0 the grid is 3*84*2 = 504 px wide and each column is 80*2 =
		// 160 px; with no images both the width and the column count are 0.
		int gridWidth = (int) (numOfImages * (imageWidth + imageMargin) * density); //dp转像素
		int columnWidth = (int) (imageWidth * density); //dp转像素			
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		beyondImagesGV.setLayoutParams(params);
		beyondImagesGV.setColumnWidth(columnWidth);// 列的宽度
		// One column per image puts all the pictures in a single horizontal row.
		beyondImagesGV.setNumColumns(numOfImages);// 列的数量
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.leftpersonaldata_edit:
			toActivity(LeftPersonalDataEditActivity.class);
			// This screen is closed after the edit screen opens, so pressing back there does not
			// return here.
			finish();
			break;
		case R.id.leftpersonaldata_img:
			DiskCacheUtil.clearCache();
			intent = new Intent(LeftPersonalDataActivity.this,
					HeadPicCropActivity.class);
			// The extra tells the crop screen that a head image is being set.
			intent.putExtra("pictureType", AppConfig.PICTURE_TYPE_HEAD_IMAGE);
			startActivity(intent);
			break;
		case R.id.t_back:
			finish();
			break;
		default:
			break;
		}
	}

	/*====================================功能函数==================================================*/
	
	//查询关注数
	private void queryFollow() {
		// POSTs the user's id to the follows URL and handles the reply on Volley's response
		// callback.
		StringRequest request = new StringRequest(Request.Method.POST, ServerConfig.GET_FOLLOWS_URL, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.i(TAG,"request follows response: " + response);
				// A reply of "-1" is treated as no result. Any other reply must be an integer
				// string, or parseInt throws NumberFormatException.
				if ("-1".equals(response)) return;
				int follows = Integer.parseInt(response);
				// An unchanged count skips the view, memory and store updates.
				if (follows == AppConfig.user.getTeacher().getStarGrade()) return;
				followTV.setText(follows + "人关注");
				// The in-memory user and the local store are kept in step with the number shown.
				AppConfig.user.getTeacher().setStarGrade(follows);
				UserUtil.getUserDao(LeftPersonalDataActivity.this).updateFollows(follows);				
			}	
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				// Failures are only logged, so the cached count stays on screen.
				Log.i(TAG,"check your internet or request..");
			}		
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				// Sent as the POST form body.
				params.put("userId", String.valueOf(AppConfig.user.getUser().getId()));
				return params;
			}
		};
		// Uses the request queue from BaseActivity.
		getQueue().add(request);
	}
	
	
}
