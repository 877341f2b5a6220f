/*
 * Shows and updates an ongoing notification with a progress bar for an apk download. The
 * constructor prepares the notification and its tap intent. initNotify must run first to build the
 * custom RemoteViews layout and post it. After that, updateProgress rewrites the tip text and bar
 * under the same id, and the failure or completion codes cancel it.
 */
package com.android.android_superscholar.view;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.android.android_superscholar.R;

/**
 * 自定义的notification，用于显示apk下载进度
 * 
 */
public class DiyNotify {
	private final String TAG="NOTIFY";
	
	/**
	 * These are sentinel values for updateProgress; any other value is treated as a percentage out
	 * of 100.
	 */
	private final int DOWNLOAD_FAILED=-1;
	private final int DOWNLOAD_COMPLETED=-2;
	
	private Context context;
	private int notifyId;
	private PendingIntent pendingIntent;
	private NotificationManager nm;
	private Notification mNotification;
	private RemoteViews remoteViews;
	
	public DiyNotify(Context context,PendingIntent pi,int notifyId) {
		this.context=context;
		this.pendingIntent=pi;
		this.notifyId=notifyId;
		nm=(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotification=new Notification();
		mNotification.icon=R.mipmap.xuebadada;
		mNotification.tickerText="学霸说下载更新";
		mNotification.contentIntent=pendingIntent;
	}
	
	public void initNotify(String title,String tip,int layoutId){
			// The layout is built only once, so title and tip passed in later calls are ignored.
			// Each call still re-posts the notification.
			if (remoteViews==null) {
				String packageName="com.android.android_superscholar";
				remoteViews=new RemoteViews(packageName,layoutId);
				remoteViews.setImageViewResource(R.id.notify_download_icon, R.mipmap.xuebadada);
				remoteViews.setTextViewText(R.id.notify_download_title, title);
				remoteViews.setTextViewText(R.id.notify_download_tip_tv, tip);
				remoteViews.setProgressBar(R.id.notify_download_pb, 100, 0, false);
				mNotification.contentView=remoteViews;
			}
			Log.i(TAG, "remoteViewis: "+mNotification.contentView);
			// The notification is ongoing, cannot be cleared by the user, and alerts only on the
			// first post, so progress updates stay silent.
			mNotification.flags=Notification.FLAG_NO_CLEAR|Notification.FLAG_ONLY_ALERT_ONCE|Notification.FLAG_ONGOING_EVENT;
			nm.notify(notifyId, mNotification);
	}
	
	public void updateProgress(int percent){
		Log.i(TAG, "update progress: "+percent);
		// Updates that arrive before initNotify are dropped.
		if (remoteViews!=null) {
			if (percent==DOWNLOAD_FAILED) {
				changeContent("下载失败");
				nm.cancel(notifyId);
				Toast.makeText(context, "学霸说apk下载失败，请检查网络", Toast.LENGTH_SHORT).show();
			}else if (percent==DOWNLOAD_COMPLETED) {
				changeContent("下载完成");
				nm.cancel(notifyId);
			}else {
				// Single digits get a leading zero: 7 shows as 07%, and 42 as 42%.
				changeContent("apk下载中，进度"+(percent<10?("0"+percent):percent)+"%");
				mNotification.contentView.setProgressBar(R.id.notify_download_pb, 100, percent, false);
				nm.notify(notifyId, mNotification);
			}
		}
	}
	
	private void changeContent(String title){
		if (mNotification.contentView!=null) {
			mNotification.contentView.setTextViewText(R.id.notify_download_tip_tv, title);
		}
	}
	
	public void hideNotify(){
		nm.cancel(notifyId);
	}
}
