/*
 * Takes each fix from the Baidu location listener, keeps it in the shared AppConfig state and a
 * "location" preferences file, and for a logged-in user sends a new, plausible coordinate to the
 * server with a Volley POST. Every path through onReceiveLocation ends by broadcasting
 * "super_scholar_confirm_location_ation", which AppReceiver handles by calling
 * BDLocationUtil.stopLocate. AppConfig.user, AppConfig.currLocation and AppConfig.realTimeLocation
 * are shared with the rest of the app. The upload body is read from AppConfig.currLocation, so
 * that bean must be filled before sendLocation runs.
 */
package com.android.android_superscholar.listener;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.android_superscholar.bean.LocationBean;
import com.android.android_superscholar.config.ServerConfig;
import com.android.android_superscholar.config.AppConfig;
import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class MyBDListener implements BDLocationListener {
    private final String TAG = "locationListener";

    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private Context context = null;

    public MyBDListener(Context context) {
        this.context = context;
    }

    //收到定位之后开始判断是否需要进行保存坐标
    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        Log.i(TAG, "receiveLocation again....");

        // Stored before any validity check, so realTimeLocation holds the latest fix even when it
        // is later rejected.
        AppConfig.realTimeLocation = bdLocation; //保存实时坐标信息

        // Without a city the preferences keep the previous city and coordinates. The "location"
        // value is written as "lat,lng", for example "30.5,114.3".
        if (bdLocation.getCity() != null) {
            preferences = context.getSharedPreferences("location", Context.MODE_PRIVATE);
            editor = preferences.edit();
            editor.putString("city", bdLocation.getCity());
            editor.putString("location", bdLocation.getLatitude() + "," + bdLocation.getLongitude());
            editor.commit();
        }
        /*
            判断逻辑是，如果坐标没有发生变更，就直接不进行坐标存储

            1、本地坐标信息与用户保存的坐标信息一致，不需要保存与更新
            2、实时坐标与缓存坐标一致，不需要保存与更新
            3、否则更新缓存，坐标有效时上传到服务器
         */

        Log.i(TAG, "realTimeLocation: " + AppConfig.realTimeLocation.getLatitude() + "," + AppConfig.realTimeLocation.getLongitude());
        // A logged-out user gets no comparison or upload and falls through to the stop broadcast
        // at the end.
        if (AppConfig.user != null) { //已登录用户
            // Built in the same "lat,lng" form that is written into the user below, so a plain
            // string comparison finds an unchanged position.
            String newStudentLocation = bdLocation.getLatitude() + "," + bdLocation.getLongitude();
            if (newStudentLocation.equals(AppConfig.user.getUser().getLocation())) {
                //本地坐标信息与用户保存的坐标信息一致，不需要进行坐标更新处理了
                sendStopLocationBroadcast();
                return;
            } else {
                // Created on first use. From then on it is the one cached bean that every later
                // fix is compared against.
                if (AppConfig.currLocation == null) {
                    //缓存中没有数据，就新建一个
                    AppConfig.currLocation = new LocationBean();
                }
                // Exact double equality, so any drift in either coordinate counts as a change.
                if (AppConfig.realTimeLocation.getLatitude() == AppConfig.currLocation.getLat() &&
                        AppConfig.realTimeLocation.getLongitude() == AppConfig.currLocation.getLng()) {
                    //实时坐标信息与缓存中的坐标信息一样，那么就说明不需要进行更新
                    sendStopLocationBroadcast();
                    return;
                }

                //本地信息和缓存不一样，需要进行更新
                AppConfig.currLocation.setUserId(AppConfig.user.getUser().getId());
                AppConfig.currLocation.setLat(bdLocation.getLatitude());
                AppConfig.currLocation.setLng(bdLocation.getLongitude());
            }
            Log.i(TAG, "location is: " + AppConfig.currLocation);

            //经纬度都为Double.MIN_VALUE时是无效定位
            String locTest = AppConfig.currLocation.getLat() + "," + AppConfig.currLocation.getLng();
            // The check matches only when both coordinates print exactly as that value. A fix with
            // one real coordinate passes it.
            if (locTest.equals("4.9E-324,4.9E-324")) {
                sendStopLocationBroadcast();
                return;
            }
            //如果经纬度都非常非常小，那就是错误信息
            if (AppConfig.currLocation.getLng() < 1e-7 && AppConfig.currLocation.getLat() < 1e-7) {
                sendStopLocationBroadcast();
                return;
            }
            Log.i(TAG, "it is able to save the location");

            // Updating the in-memory user means the next fix at the same spot returns early at the
            // comparison with the user's saved location.
            AppConfig.user.getUser().setLocation(bdLocation.getLatitude() + "," + bdLocation.getLongitude());
            // The request is asynchronous. Its outcome is only logged, and the stop broadcast
            // below goes out without waiting for it.
            sendLocation();
        }
        sendStopLocationBroadcast();
    }

    private void sendStopLocationBroadcast() {
        // This action string must match the one AppReceiver compares in onReceive.
        Intent intent = new Intent("super_scholar_confirm_location_ation");
        context.sendBroadcast(intent);
    }

    private void sendLocation() {
        // Each upload creates its own request queue from the listener's context.
        RequestQueue queue = Volley.newRequestQueue(context);
        StringRequest request = new StringRequest(
                StringRequest.Method.POST, ServerConfig.LOCATION_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Success is signalled only by a body of exactly "ok". Any other reply is
                        // logged and not retried.
                        if ("ok".equals(response)) {
                            Log.i(TAG, "locaction service save okay");
                        } else {
                            Log.i(TAG, "some wrong message in location service server:" + response);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Log.i(TAG, "something wrong in client server");
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                // The whole LocationBean is sent as one JSON string in the form field "location".
                map.put("location",new Gson().toJson(AppConfig.currLocation));
                return map;
            }
        };
        queue.add(request);
    }

}
