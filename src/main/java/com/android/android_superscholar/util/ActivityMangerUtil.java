package com.android.android_superscholar.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the screens of a multi-step flow (registration, group creation) so that they can all be
 * closed at once when the flow ends. addActivity is called from background threads, so the list
 * is guarded by the class lock.
 */
public class ActivityMangerUtil {

	private static final List<Activity> activityList = new ArrayList<>();

	public static synchronized void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public static synchronized void removeActivity(Activity activity) {
		activityList.remove(activity);
	}

	/**
	 * 结束所有登记过的Activity
	 */
	public static synchronized void fishAllActivity() {
		for (Activity activity : new ArrayList<>(activityList)) {
			activity.finish();
		}
		activityList.clear();
	}
}
