/*
 * Static helpers for the app. They hand out DAO instances that are created lazily and shared
 * across the process, read a login flag from shared preferences, and build display text for status
 * codes, post ages and distances. They also name blog images and write a fetched SuperScholar to
 * local storage. The DAO getters share static fields, so the first Context passed to a getter is
 * the one its DAO is built with. saveSuperScholar goes through those getters, so it creates any
 * DAO that does not exist yet.
 */
package com.android.android_superscholar.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.android_superscholar.bean.SuperScholar;
import com.android.android_superscholar.config.AppConfig;
import com.android.android_superscholar.dao.DateSubjectDao;
import com.android.android_superscholar.dao.EducationDao;
import com.android.android_superscholar.dao.FavoriteSubjectDao;
import com.android.android_superscholar.dao.FriendDao;
import com.android.android_superscholar.dao.GroupDao;
import com.android.android_superscholar.dao.IdentificationDao;
import com.android.android_superscholar.dao.PraiseInfoDao;
import com.android.android_superscholar.dao.UserDao;
import com.android.android_superscholar.dao.impl.DateSubjectDaoImpl;
import com.android.android_superscholar.dao.impl.EducationDaoImpl;
import com.android.android_superscholar.dao.impl.FavoriteSubjectDaoImpl;
import com.android.android_superscholar.dao.impl.FriendDaoImpl;
import com.android.android_superscholar.dao.impl.GroupDaoImpl;
import com.android.android_superscholar.dao.impl.IdentificationDaoImpl;
import com.android.android_superscholar.dao.impl.PraiseInfoDaoImpl;
import com.android.android_superscholar.dao.impl.UserDaoImpl;

import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;

public class UserUtil {

	private static final String TAG = "userUtil";

	/**
	 * Each field stays null until its getter first runs, then holds that one instance for the rest
	 * of the process; Contexts passed in later calls are ignored.
	 */
	private static DateSubjectDao dateSubjectDao;
	private static UserDao userDao;
	private static FavoriteSubjectDao favoriteSubjectDao;
	private static EducationDao educationDao;
	private static IdentificationDao identificationDao;
	private static FriendDao friendDao;
	private static GroupDao groupDao;
	private static PraiseInfoDao  praiseInfoDao;

	public static boolean isUserLogin(Context context) {

		// If the "isLogin" key was never written, the false default applies, so a fresh install
		// reports not logged in.
		SharedPreferences login_info = context.getSharedPreferences(
				"login_info", Context.MODE_PRIVATE);
		return login_info.getBoolean("isLogin", false);
	}

	public static DateSubjectDao getDateSubjectDao(Context context) {

		if (dateSubjectDao == null) {
			dateSubjectDao = new DateSubjectDaoImpl(context);
		}
		return dateSubjectDao;
	}

	public static PraiseInfoDao getPraiseInfoDao(Context context) {

		if (praiseInfoDao == null) {
			praiseInfoDao = new PraiseInfoDaoImpl(context);
		}
		return praiseInfoDao;
	}

	public static UserDao getUserDao(Context context) {

		if (userDao == null) {
			userDao = new UserDaoImpl(context);
		}
		return userDao;
	}

	public static FavoriteSubjectDao getFavoriteSubjectDao(Context context) {

		if (favoriteSubjectDao == null) {
			favoriteSubjectDao = new FavoriteSubjectDaoImpl(context);
		}
		return favoriteSubjectDao;
	}

	public static EducationDao getEducationDao(Context context) {

		if (educationDao == null) {
			educationDao = new EducationDaoImpl(context);
		}
		return educationDao;
	}

	public static IdentificationDao getIdentificationDao(Context context) {

		if (identificationDao == null) {
			identificationDao = new IdentificationDaoImpl(context);
		}
		return identificationDao;
	}

	public static FriendDao getFriendDao(Context context) {

		if (friendDao == null) {
			friendDao = new FriendDaoImpl(context);
		}
		return friendDao;
	}

	public static GroupDao getGroupDao(Context context) {

		if (groupDao == null) {
			groupDao = new GroupDaoImpl(context);
		}
		return groupDao;
	}

	/**
	 * Codes 2, 3, 4 and 7 share one label; 6, negatives and any other unlisted code fall to the
	 * default label.
	 */
	public static String getStatusTip(int status) {

		String dataStatus = "";
		switch (status) {

		case 0:
			dataStatus = "待确认";
			break;
		case 1:
			dataStatus = "待上课";
			break;
		case 2:
		case 3:
		case 4:
		case 7:
			dataStatus = "交易被取消";
			break;
		case 5:
			dataStatus = "成功交易";
			break;
		case 8:
			dataStatus = "待付款";
			break;
		default:
			dataStatus = "无状态";
			break;
		}
		return dataStatus;
	}

	public static String getPostGapTimeText(Date postTime) {

		String showText = "";
		Date currDate = new Date();
		Calendar calendar = Calendar.getInstance();
		Log.i(TAG, "calendar: " + calendar);
		calendar.set(Calendar.HOUR_OF_DAY, 0);// 时
		calendar.set(Calendar.MINUTE, 0);// 分
		calendar.set(Calendar.SECOND, 0);// 秒
		// today is the milliseconds elapsed since local midnight, and yesterday extends that
		// window back by one more full day.
		long today = currDate.getTime() - calendar.getTimeInMillis();
		Log.i(TAG, "TODAY GAP IS:" + today);
		long yesterday = today + 24 * 60 * 60 * 1000;
		long postTimeInMiuns = postTime.getTime();
		// A post time in the future gives a negative gap, which lands in the first branch below.
		long gapTime = (currDate.getTime() - postTimeInMiuns) / 1000;
		Log.i(TAG, "gapTime: " + gapTime);
		if (gapTime < 60) {
			showText = "刚刚";
		} else if (gapTime < 60 * 60) {
			gapTime = gapTime / 60;
			showText = gapTime + "分钟前";
		} else if (gapTime < today / 1000) {
			gapTime = gapTime / 3600;
			showText = gapTime + "小时前";
		} else if (gapTime < yesterday / 1000) {
			showText = "昨天" + " " + StringParseUtil.toHourMinuteString(postTime);
		} else {
			showText = StringParseUtil.toDateStringWithoutSecond(postTime);
		}
		return showText;
	}
	
	
	/**
	 * Follows the same steps as getPostGapTimeText, except that posts from before yesterday show a
	 * whole-day count instead of a full date.
	 */
	public static String getPostGapTimeText2(Date postTime) {

		String showText = "";
		Date currDate = new Date();
		Calendar calendar = Calendar.getInstance();
		Log.i(TAG, "calendar: " + calendar);
		calendar.set(Calendar.HOUR_OF_DAY, 0);// 时
		calendar.set(Calendar.MINUTE, 0);// 分
		calendar.set(Calendar.SECOND, 0);// 秒
		long today = currDate.getTime() - calendar.getTimeInMillis();
		Log.i(TAG, "TODAY GAP IS:" + today);
		long yesterday = today + 24 * 60 * 60 * 1000;
		long postTimeInMiuns = postTime.getTime();
		long gapTime = (currDate.getTime() - postTimeInMiuns) / 1000;
		Log.i(TAG, "gapTime: " + gapTime);
		if (gapTime < 60) {
			showText = "刚刚";
		} else if (gapTime < 60 * 60) {
			gapTime = gapTime / 60;
			showText = gapTime + "分钟前";
		} else if (gapTime < today / 1000) {
			gapTime = gapTime / 3600;
			showText = gapTime + "小时前";
		} else if (gapTime < yesterday / 1000) {
			showText = "昨天" + " " + StringParseUtil.toHourMinuteString(postTime);
		} else {
			// Days count from the raw gap, not from calendar midnights: at 01:00, a post from
			// 23:00 two days earlier has a gap of 26 h, so it shows "1天前"; a 5-day gap exceeds 3
			// and is shown as "3天前".
			int daySize=(int) gapTime/(24*3600);
			showText = daySize + "天前";
			if(daySize>3){
				showText = "3天前";
			}
			
		}
		return showText;
	}

	public static String getDistanceStr(String locationStr) {

		// 45.88,60.20
		String[] locations = locationStr.split(",");
		double lat1 = Double.valueOf(locations[0]);
		double Lon1 = Double.valueOf(locations[1]);
		// When no real-time location is known, the distance is measured from latitude 0, longitude
		// 0.
		double lat2 = 0, Lon2 = 0;
		if (AppConfig.realTimeLocation != null) {
			lat2 = AppConfig.realTimeLocation.getLatitude();
			Lon2 = AppConfig.realTimeLocation.getLongitude();
		}

		double distance = LocationUtil.computeDistance(lat1, Lon1, lat2, Lon2);
		// The division turns the computed value into the kilometres named by the suffix.
		distance = distance / 1000;
		NumberFormat formatter = NumberFormat.getNumberInstance();
		// Example: 12.3456 becomes "12.35km" with exactly two decimals, while 1234.6 is rounded to
		// a whole number and may carry the default locale's grouping, such as "1,235km".
		if (distance < 100) {
			formatter.setMaximumFractionDigits(2);
			formatter.setMinimumFractionDigits(2);
		} else {
			formatter.setMaximumFractionDigits(0);
		}
		return formatter.format(distance) + "km";
	}

	/**
	 * Produces "<millis>_42_blog_3" for user 42 and picture index 3, with no file extension; names
	 * differ between calls only if the milliseconds or the inputs differ.
	 */
	public static String initialBlogImageName(int userId, int picIndex) {

		StringBuffer fileName = new StringBuffer();
		long currTime = System.currentTimeMillis();
		fileName.append(currTime);
		fileName.append("_");
		fileName.append(userId);
		fileName.append("_blog_");
		fileName.append(picIndex);

		return fileName.toString();
	}

	/**
	 * Writes the user and teacher first, then educations, favourite subjects, created groups and
	 * joined groups, each through the shared DAO getters.
	 */
	public static void saveSuperScholar(SuperScholar ss, Context context) {

		Log.i(TAG, "保存数据到本地中");
		// 保存用户信息（老师/学生）
		getUserDao(context).saveUser(ss.getUser(), ss.getTeacher());
		// 保存用户教育记录
		getEducationDao(context).resave(ss.getEducations());
		// 保存用户收藏的科目
		getFavoriteSubjectDao(context).save(ss.getFavoritSubjects());

		// 保存用户建立的组
		getGroupDao(context).saveCreatedGroups(ss.getCreatedGroups());
		// 保存用户加入的组
		getGroupDao(context).saveJoinedGroups(ss.getJoinedGroups());
	}
}
