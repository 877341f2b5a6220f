/*
 * Collects the profile fields of a new account (nickname, sex, school, grade, city and location)
 * on top of the User passed in the intent extra "user", then registers it. A submit tap validates
 * the form and runs two server requests in a chain. The nickname is first sent to a pinyin
 * service, and only when that answer parses does the whole user go to the register endpoint as
 * JSON. One progress dialog spans the chain and is dismissed on each validation failure and each
 * network outcome. The activity adds itself to ActivityMangerUtil's list on create and removes
 * itself on destroy, so a successful registration can finish the whole sign-up stack.
 */
package com.android.android_superscholar.x_login;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.android_superscholar.R;
import com.android.android_superscholar.config.ServerConfig;
import com.android.android_superscholar.base.BaseActivity;
import com.android.android_superscholar.bean.HanziPinyin;
import com.android.android_superscholar.bean.User;
import com.android.android_superscholar.config.AppConfig;
import com.android.android_superscholar.util.ActivityMangerUtil;
import com.android.android_superscholar.util.StringParseUtil;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * @File: RegistNicknameActivity.java
 *
 * @Description: The regist nickname activity
 *
 */
public class RegistNicknameActivity extends BaseActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	private EditText nicknameET;
	private RadioGroup radioGroup;
	private EditText schoolET;
	private EditText mottoEditText;
	private Button submit;
	private TextView back, title;
	private Spinner gradeSpinner;
	private String school;
	private User user;
	private final String TAG = "registnickname";
	private ProgressDialog pd;
	/**
	 * Kept in step with the radio group by onCheckedChanged; it keeps this starting value until
	 * the user changes the selection.
	 */
	private String sex = "男";

	/**
	 * Init the page views
	 * 
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist_headpic_layout);
		init();
		addActivity();
	}

	/**
	 * Registers this activity with ActivityMangerUtil on a background thread, so it is among the
	 * activities closed by fishAllActivity after registration succeeds.
	 */
	public void addActivity() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				ActivityMangerUtil.addActivity(RegistNicknameActivity.this);
			}
		}).start();
	}

	/**
	 * Find the widgets, set the listeners and the grade list, and get the
	 * user passed from the previous page
	 */
	private void init() {
		nicknameET = (EditText) findViewById(R.id.regist_nickname_et);
		radioGroup = (RadioGroup) findViewById(R.id.regist_radioGroup);
		schoolET = (EditText) findViewById(R.id.regist_school_et);
		gradeSpinner = (Spinner) findViewById(R.id.regist_grade_s);
		mottoEditText = (EditText) findViewById(R.id.regist_school_motto);
		submit = (Button) findViewById(R.id.regist_submit);
		back = (TextView) findViewById(R.id.t_back);
		title = (TextView) findViewById(R.id.t_title);
		title.setText("设置资料");

		back.setOnClickListener(this);
		radioGroup.setOnCheckedChangeListener(this);
		submit.setOnClickListener(this);
		mottoEditText.setOnClickListener(this);

		// The spinner items come from AppConfig.REGIST_GRADE, so getSelectedItem in submit returns
		// one of those strings.
		gradeSpinner.setAdapter(new ArrayAdapter(this,
						R.layout.activity_regist_grade_text_layout,
						AppConfig.REGIST_GRADE));

		// get the user from previous activity

		user = (User) getIntent().getSerializableExtra("user");
	}

	/**
	 * Submit the registration data, or go back
	 * 
	 * @param v
	 *            The view
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.regist_submit:
				submit();
				break;
			case R.id.t_back:
				finish();
				break;
		}
	}

	/**
	 * Get the user regist data and so on, send to server and check data valid
	 */
	public void submit() {
		// The dialog is shown before validation, so each early exit below must dismiss it; on the
		// success path it stays up until a network callback dismisses it.
		pd = ProgressDialog.show(this, "", "");
		school = schoolET.getText().toString().trim();
		String nickname = nicknameET.getText().toString();
		String grade = (String) gradeSpinner.getSelectedItem();
		
		// School is trimmed but the nickname is not, so a nickname made only of spaces passes the
		// empty check below.
		if (school == null || school.trim().length() == 0) {
			print("请填写学校");
			pd.dismiss();
		} else {
			// Grade, school and sex are written to the user even if the nickname check then fails;
			// the next submit overwrites them.
			user.setEduBg(grade);
			user.setSchool(school);
			user.setSex(sex);
			if (nickname == null || nickname.equals("")) {
				print("请填写昵称");
				pd.dismiss();
			} else {
				user.setNickname(nickname);
				// This only queues the pinyin request. Its response is handled later on the main
				// thread, after the city and location below are set, so the JSON sent by
				// submitUser includes them.
				setNicknamePinyin();
				//location info
				SharedPreferences preferences = getSharedPreferences("location", MODE_PRIVATE);
				// Falls back to fixed defaults when the location preferences hold no city or
				// location yet.
				String city = preferences.getString("city", "深圳市");
				String location = preferences.getString("location", "22.354512,144.526412");
				user.setCity(city);
				user.setLocation(location);
			}
		}

	}
	
	/**
	 * regist user to server
	 */
	public void submitUser() {
		// Posts the user as a single form field "user" holding its Gson JSON. Only the reply "1"
		// counts as success: the temporary head URL is cleared and every registered sign-up
		// activity is finished. Any other reply just dismisses the dialog with no message.
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
						ServerConfig.REGISTER_URL,
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								if (response.equals("1")) {
									AppConfig.tempHeadUrl = null;
									print("注册成功");
									ActivityMangerUtil.fishAllActivity();
								}
								pd.dismiss();
							}
						}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						pd.dismiss();
						print("请检查网络信号");
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> mp = new HashMap<String, String>();

				mp.put("user", AppConfig.gson.toJson(user));
				return mp;
			}
		};
		getQueue().add(stringRequest);
	}

	/**
	 * Implements from library, to get the user sex data
	 * 
	 * @param group
	 *            The radio group
	 * @param checkedId
	 *            The button
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any checked id other than the man button maps to the other value.
		if (checkedId == R.id.regist_man_rb) {
			sex = "男";
		} else {
			sex = "女";
		}
	}
	
	/**
	 * using the service to get the nickname pinyin
	 */
	private void setNicknamePinyin(){
		// Captured as final so that getParams, which Volley calls when it builds the request body,
		// can send the nickname as the form field "wd".
		final String nickname = user.getNickname();
		
		StringRequest pinyinRequest = new StringRequest(Request.Method.POST, 
								   ServerConfig.GET_PINYIN_URL, 
								   new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				HanziPinyin hanziPinyin = StringParseUtil.fromJson(AppConfig.gson, response, HanziPinyin.class);
				Log.i(TAG, "OBEJCT IS: "+hanziPinyin);
				if (hanziPinyin == null || hanziPinyin.getResult() == null) { // an error answer: as when not reached
					print("请检查网络");
					pd.dismiss();
					return;
				}
				// The pinyin is trimmed and lowercased before it is stored, so a reply of " NiHao
				// " is saved as "nihao"; registration only goes on from this path.
				String nicknamePinyin = hanziPinyin.getResult().getRet().trim().toLowerCase();
				user.setNicknamePinyin(nicknamePinyin);
				
				submitUser();
			}
		}, 
		new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Log.i(TAG, "check the internet, or your request...");
				print("请检查网络");
				pd.dismiss();
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				
				map.put("wd", nickname);
				return map;
			}
		};
		
		getQueue().add(pinyinRequest);
	}
	
	@Override
	protected void onDestroy() {
		// Removes the activity from the list it joined in addActivity before the normal teardown.
		ActivityMangerUtil.removeActivity(this);
		super.onDestroy();
	}
}
