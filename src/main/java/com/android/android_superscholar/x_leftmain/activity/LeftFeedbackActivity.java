/*
 * Lets the user type feedback and post it to the server. The submit click checks that the text is
 * not blank, then calls submitIdea, which wraps the user id, the text and the current time in an
 * Advice. submitIdea serialises the Advice with Gson and posts it through Volley while a
 * non-cancelable progress dialog is shown. A reply of 1 means accepted and clears the input, any
 * other reply is reported as a failure, and a network error gives its own message; each path
 * dismisses the dialog.
 */
package com.android.android_superscholar.x_leftmain.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.android_superscholar.R;
import com.android.android_superscholar.config.ServerConfig;
import com.android.android_superscholar.base.BaseActivity;
import com.android.android_superscholar.bean.Advice;
import com.android.android_superscholar.config.AppConfig;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class LeftFeedbackActivity extends BaseActivity implements
		View.OnClickListener {

	private final String TAG = "feedback";
	private TextView t_back, t_title;
	private TextView leftfeedback_submit;
	private EditText leftfeedback_idea;// 意见内容

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_left_feedback);
		this.into();
	}

	private void into() {
		t_back = (TextView) findViewById(R.id.t_back);
		t_back.setOnClickListener(this);
		t_title = (TextView) findViewById(R.id.t_title);
		t_title.setText("意见反馈");

		leftfeedback_submit = (TextView) findViewById(R.id.leftfeedback_submit);
		leftfeedback_submit.setOnClickListener(this);

		leftfeedback_idea = (EditText) findViewById(R.id.leftfeedback_idea);
		leftfeedback_idea.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftfeedback_submit:
			// Blank or spaces-only input sends nothing; it only shows the same thank-you text as
			// the success path.
			if (!leftfeedback_idea.getText().toString().trim().equals("")) {
				// 提交意见反馈
				submitIdea();
			} else {
				print("谢谢您的宝贵意见");
			}
			break;
		case R.id.t_back:
			finish();
			break;
		}
	}

	private void submitIdea() {
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setCancelable(false);
		pd.show();
		
		int userId = AppConfig.user.getUser().getId();
		// The text is sent untrimmed, so leading and trailing spaces reach the server even though
		// the check above trimmed them.
		String idea = leftfeedback_idea.getText().toString();
		
		// The timestamp comes from the device clock at submit time.
		final Advice advice = new Advice(0, userId, idea, new Date());
		Log.i(TAG, "advice: " + advice);
		
		StringRequest request = new StringRequest(Request.Method.POST,
				ServerConfig.SUBMIT_FEEDBACK_URL,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.i(TAG, "response: " + response);
						if ("1".equals(response)) {
							print("谢谢您的宝贵意见");
							leftfeedback_idea.setText("");
						} else {
							print("意见提交失败~^~");
						}
						pd.dismiss();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						print("请检查网络信号");
						pd.dismiss();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				// The whole Advice goes as one form field named advice holding its JSON, not one
				// field per property.
				map.put("advice", AppConfig.gson.toJson(advice));
				return map;
			}
		};
		
		getQueue().add(request);
	}
}
