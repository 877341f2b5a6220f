/*
 * Handles callbacks from the Baidu push service: binding results, tag operations, pass-through
 * messages and notifications. When binding yields a channel id that differs from the one stored on
 * the logged-in user in AppConfig.user, the new id is stored on that user and posted to the server
 * with Volley. Messages shaped "mark:json" are parsed into a DateSubject, announced by broadcast
 * while the app is in the foreground, and written to SQLite through a DAO created on first use.
 * The foreground check in onMessage also sets the shared AppConfig.loginState flag.
 */
package com.android.android_superscholar.receiver;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.android.android_superscholar.bean.DateSubject;
import com.android.android_superscholar.config.ServerConfig;
import com.android.android_superscholar.config.AppConfig;
import com.android.android_superscholar.dao.DateSubjectDao;
import com.android.android_superscholar.dao.impl.DateSubjectDaoImpl;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.baidu.android.pushservice.PushMessageReceiver;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SSPushReceiver extends PushMessageReceiver {

    private final String TAG = "SSReceiver";
    private int count2;
    private String time;
    private SQLiteDatabase db;
    /**
     * Created by the first date message and reused by later messages handled by this same receiver
     * instance.
     */
    private DateSubjectDao dateSubjectDao;

    @Override
    public void onBind(final Context context, int errorCode, String appid, String userId, final String channelId, String requestId) {
        Log.i(TAG,"this is bind message..on bind :channelId->" + channelId);
        Log.i(TAG,"this is bind message..on bind :errorCode->" + errorCode);
        Log.i(TAG,"this is bind message..on bind :appid->" + appid);
        Log.i(TAG,"this is bind message..on bind :userId->" + userId);
        Log.i(TAG, "this is bind message..on bind :requestId->" + requestId);
        // A null channel id means binding failed, so only the error code is logged and nothing is
        // sent to the server.
        if (channelId == null){
            Log.e(TAG, "something error..." + errorCode);
        }else{
            // With no logged-in user there is no user id to send, so the new channel id is not
            // stored anywhere.
            if (AppConfig.user != null){
                String currChannelId = AppConfig.user.getUser().getChannelId();
                // Posts only when the stored id is null, empty or different, for example stored ""
                // and new "abc" posts, but stored "abc" and new "abc" does not.
                if (currChannelId == null || currChannelId.equals("") || !currChannelId.equals(channelId)){
                    // Stored before the request is queued because getParams reads the id back from
                    // AppConfig.user when Volley builds the body.
                    AppConfig.user.getUser().setChannelId(channelId);
                    // Each bind that needs an upload builds its own request queue.
                    RequestQueue queue = Volley.newRequestQueue(context);
                    StringRequest request = new StringRequest(Request.Method.POST, ServerConfig.SAVE_CHANNEL_ID_URL, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // The server reports success with the body "1". Any other body, or a
                            // network error, is only logged, and the channel id already stored on
                            // the user is left as it is.
                            if ("1".equals(response)){
                                Log.i(TAG, "save channel id okay....");
                            }else{
                                Log.i(TAG, "save channel id failed, server error");
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            Log.i(TAG, "failed to save user's channel id, check the internet");
                        }
                    }){
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            // Sent as form fields "userid" and "channelid", both read from
                            // AppConfig.user at send time.
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("userid", String.valueOf(AppConfig.user.getUser().getId()));
                            map.put("channelid", AppConfig.user.getUser().getChannelId());
                            Log.i(TAG, "map: " + map);
                            return map;
                        }
                    };
                    queue.add(request);
                }
            }
        }
    }

    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {
        Log.i(TAG, "this is onunbind message...: " + requestId);
    }

    @Override
    public void onSetTags(Context context, int errorCode, List<String> successTags, List<String> failTags, String requestId) {
        Log.i(TAG, "this is onSetTags message...: " + successTags);
    }

    @Override
    public void onDelTags(Context context, int errorCode, List<String> successTags, List<String> failTags, String requestId) {
        Log.i(TAG, "this is onDelTags message...: " + successTags);
    }

    @Override
    public void onListTags(Context context, int errorCode, List<String> tags, String requestId) {
        Log.i(TAG, "this is onListTags message...: " + tags);
    }

    @Override
    public void onMessage(Context context, String message, String customContentString) {
        Log.i("xueba_house_a", "有通知");
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the top task is requested. If its package is ours the app counts as foreground and
        // loginState becomes true, otherwise false. An empty list leaves loginState unchanged.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
        if (!runningTaskInfos.isEmpty()) {
            ComponentName topActivity = runningTaskInfos.get(0).topActivity;
            if (!topActivity.getPackageName().equals(context.getPackageName())) {
                Log.i("xueba_house_a", "后台");
                AppConfig.loginState = false;
            }else{
                AppConfig.loginState = true;
                Log.i("xueba_house_a", "前台");
            }
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");
        // Date fields inside the JSON payload must use this pattern for Gson to read them.
        Gson gs = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        // The limit of 2 splits only at the first colon, so colons inside the JSON, such as in
        // times, stay in the json part. For example "date:{"t":"10:30"}" gives mark "date" and
        // json {"t":"10:30"}. Null messages and messages without a colon are ignored.
        if (message != null && message.contains(":")){
            String[] parts = message.split(":", 2);
            String mark = parts[0];
            String json = parts[1];
            // A "date" mark carries a new subject. Its data is saved, and in the foreground the
            // "notify_ss_date_subject_new" broadcast is also sent.
            if (mark.equals("date")){
                Log.i(TAG, "COME TO DATE MESSAGE..." + json);
                final DateSubject dateSubject = gs.fromJson(json, DateSubject.class);
                Log.i(TAG, "get date object: " + dateSubject);
                // The broadcast goes out only while the app is in the foreground. In the
                // background the subject is only stored.
                if (AppConfig.loginState) {
                    if (dateSubject != null) {
                        Intent dateSubjectIntent = new Intent();
                        dateSubjectIntent.setAction("notify_ss_date_subject_new");
                        context.sendBroadcast(dateSubjectIntent);
                    }else{
                        Log.i("DATE SUBJECT", "dateSubject is null...");
                    }
                }
                Log.i("DATE SUBJECT","get date subject info, start to save to sqlite");
                // The save below runs regardless of loginState and whether parsing returned an
                // object.
                if (dateSubjectDao == null){
                    dateSubjectDao = new DateSubjectDaoImpl(context);
                }
                dateSubjectDao.save(dateSubject);
            }else if (mark.equals("dateChanged")){
                Log.i(TAG, "COME TO DATE CHANGED MESSAGE..." + json);
                final DateSubject dateSubject = gs.fromJson(json, DateSubject.class);
                Log.i(TAG, "get date object: " + dateSubject);
                if (AppConfig.loginState) {
                    if (dateSubject != null) {
                        Intent dateSubjectIntent = new Intent();
                        dateSubjectIntent.setAction("date_status_changed");
                        context.sendBroadcast(dateSubjectIntent);
                    }else{
                        Log.i("DATE SUBJECT", "dateSubject is null...");
                    }
                }
                Log.i("DATE SUBJECT","get date subject info, start to change status to sqlite");
                if (dateSubjectDao == null){
                    dateSubjectDao = new DateSubjectDaoImpl(context);
                }
                dateSubjectDao.addClassTime(dateSubject);
            }
        }
    }

    @Override
    public void onNotificationClicked(Context context, String title, String description, String customContentString) {
        // Clicks and arrived notifications are only logged. No screen is opened.
        Log.i("xueba_house_a", "点击通知" + description);
    }

    @Override
    public void onNotificationArrived(Context context, String title, String description, String customContentString) {
        Log.i("aa","系统消息："+title+"--"+description+"--"+customContentString);
    }
}
