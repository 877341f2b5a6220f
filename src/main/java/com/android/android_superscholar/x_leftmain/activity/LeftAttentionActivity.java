/*
 * Lists the users the current user follows and opens a detail screen for a tapped entry. queryGuys
 * shows a modal progress dialog and posts the user id and current location to the attention
 * endpoint through Volley. On a reply it either parses a JSON list into a new AttentionSSAdapter
 * or shows the tip view, and both listeners dismiss the dialog and end the list's pull-to-refresh.
 * It runs on each onResume, on pull-to-refresh and on a tap of the tip view, and each call builds
 * a fresh request and adapter. The item click handler reads the adapter field to find the tapped
 * user.
 */
package com.android.android_superscholar.x_leftmain.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.android_superscholar.R;
import com.android.android_superscholar.config.ServerConfig;
import com.android.android_superscholar.adpter.AttentionSSAdapter;
import com.android.android_superscholar.adpter.MyCusListView;
import com.android.android_superscholar.base.BaseActivity;
import com.android.android_superscholar.config.AppConfig;
import com.android.android_superscholar.resultbean.SimpleSSResultBean;
import com.android.android_superscholar.z_homepage.weakschool.activity.WeakSuperScholarDetailsActivity;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LeftAttentionActivity extends BaseActivity implements
		View.OnClickListener {
	
	private final String TAG = "attentionActivity";
	private TextView t_back, t_title;
	private MyCusListView attentionsLV;
	private TextView tipTV;
	/**
	 * Replaced as a whole by each successful response; earlier results are not merged in.
	 */
	private List<SimpleSSResultBean> attentionoGuys;
	private AttentionSSAdapter adapter;

	@Override
 	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_left_attention);
		this.into();
	}

	@SuppressWarnings("deprecation")
	private void into() {
		t_back = (TextView) findViewById(R.id.t_back);
		t_back.setOnClickListener(this);
		t_title = (TextView) findViewById(R.id.t_title);
		t_title.setText("我的关注");

		tipTV = (TextView) findViewById(R.id.attention_tip_tv);
		tipTV.setOnClickListener(this);
		attentionsLV = (MyCusListView) findViewById(R.id.attention_content_lv);
		attentionsLV.setOnRefreshListener(new MyCusListView.OnRefreshListener() {
			
			@Override
			public void toRefresh() {
				// refresh
				queryGuys();
			}
		});
		attentionsLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.i(TAG, "item click position: " + position);
				// Position is shifted down by one before indexing the adapter, so list position 1
				// reads adapter item 0, whose userId goes to the detail screen under the key
				// userId.
				int userId = adapter.getItem(position-1).getUserId();
				Intent ssIntent = new Intent(LeftAttentionActivity.this, WeakSuperScholarDetailsActivity.class);
				ssIntent.putExtra("userId", userId);
				startActivity(ssIntent);
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads each time the screen comes to the foreground, including the first start right
		// after onCreate, so coming back from the detail screen fetches the list again.
		queryGuys();
	}

	private void queryGuys() {
		final ProgressDialog dialog = new ProgressDialog(this);
		dialog.setMessage("加载好友，稍候...");
		// Not cancelable, so the user waits until one of the two listeners dismisses it.
		dialog.setCancelable(false);
		dialog.show();
		StringRequest request = new StringRequest(Request.Method.POST, ServerConfig.GET_ATTENTION_GUYS_URL, new Response.Listener<String>() {
			@SuppressWarnings("unchecked")
			@Override
			public void onResponse(String response) {
				Log.i(TAG, "response: " + response);
				// The literal body 500 marks the no-result case. Any other body is parsed as a
				// JSON array of SimpleSSResultBean, and a body that is not valid JSON makes Gson
				// throw JsonSyntaxException here.
				if (!"500".equals(response)) {
					tipTV.setVisibility(View.GONE);

					attentionoGuys = AppConfig.gson
							.fromJson(
									response,
									new TypeToken<List<SimpleSSResultBean>>() {
									}.getType());
					
					adapter = new AttentionSSAdapter(
							LeftAttentionActivity.this, attentionoGuys);
					attentionsLV.setAdapter(adapter);

				} else {
					tipTV.setVisibility(View.VISIBLE);
				}
				dialog.dismiss();
				attentionsLV.onRefreshFinished();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Log.e(TAG, "check your internet or your request..");
				// Only the tip text changes; its visibility is left as it was.
				tipTV.setText("网络出错！");
				dialog.dismiss();
				attentionsLV.onRefreshFinished();
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<>();
				// The logged-in user is read from AppConfig when Volley builds the request body,
				// so AppConfig.user must be set before the request goes out.
				map.put("userId", String.valueOf(AppConfig.user.getUser().getId()));

				// Location is sent as latitude,longitude, for example 31.23,121.47; with no fix
				// yet it falls back to 0,0.
				if (AppConfig.realTimeLocation != null) {
					map.put("location", AppConfig.realTimeLocation.getLatitude()
							+ "," + AppConfig.realTimeLocation.getLongitude());
				} else {
					map.put("location", "0,0");
				}

				Log.i(TAG, "map: " + map);
				return map;
			}
		};
		getQueue().add(request);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.t_back:
			finish();
			break;

		case R.id.attention_tip_tv:
			queryGuys();
			break;

		default:
			break;
		}
	}
}
