/*
 * Persists the signed-in user's profile in local SQLite tables and rebuilds it as a SuperScholar.
 * User and teacher fields share a single 30-column row written by position, and getUser reads that
 * row back by the same positions, so the insert order and the read indexes must stay aligned.
 * getUser then loads the education, favorite-subject and chat-group rows keyed by the user id.
 * Several update methods take that id from AppConfig.user, so a user must already be set there
 * before they are called.
 */
package com.android.android_superscholar.dao.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.android.android_superscholar.bean.Education;
import com.android.android_superscholar.bean.FavoriteSubject;
import com.android.android_superscholar.bean.SuperScholar;
import com.android.android_superscholar.bean.Teacher;
import com.android.android_superscholar.bean.User;
import com.android.android_superscholar.config.AppConfig;
import com.android.android_superscholar.dao.BaseDao;
import com.android.android_superscholar.dao.UserDao;
import com.android.android_superscholar.util.StringParseUtil;
import com.android.android_superscholar.z_news.bean.Groups;

import java.util.Date;
import java.util.List;

public class UserDaoImpl implements UserDao {

	private Context context;

	/**
	 * Assigned from BaseDao at the start of every method instead of in the constructor, so each
	 * call works on whatever instance BaseDao returns at that moment.
	 */
	private SQLiteDatabase db;

	private final String TAG = "userDaoImpl";

	public UserDaoImpl(Context context) {
		this.context = context;
	}

	@Override
	public void saveUser(User user, Teacher teacher) {
		db = BaseDao.getDBInstance(context);
		Log.i(TAG, "come to save user info: " + user.getId());
		// The 30 values are positional: the first 26 are user fields and the last 4 are teacher
		// fields. getUser reads them back by index, with the teacher values at 26 to 29, so the
		// order here must match both the table's columns and those reads.
		db.execSQL(
				"insert into user values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
				new Object[] { user.getId(), user.getCellphone(),
						user.getSecret(), user.getHeadPic(), user.getName(),
						user.getSex(), user.getCountry(), user.getAge(),
						user.getEduBg(), user.getSchool(), user.getSchAddr(),
						user.getIdNo(), user.getNickname(),
						user.getStudyUrl(), user.getCity(),
						user.getGoldCoin(), user.isSubjectPosted(),
						user.getIdentityStatus(), user.getAlipayAccount(),
						user.getGoodSubjects(), user.getLocation(),
						user.getChannelId(), user.getInterest(),
						StringParseUtil.toDateString(user.getRegistTime()),
						user.getRongYunToken(), user.getNicknamePinyin(),
						teacher.getStarGrade(), teacher.getScoreInfo(),
						teacher.getPrarentSay(), teacher.getAboutMe() });
		Log.i(TAG, "save user info okay...");
	}

	@Override
	public void modify(User user) {
		Log.i(TAG, "start to modify the user info: " + user.getId());
		db = BaseDao.getDBInstance(context);

		// Covers only the user columns and matches the row by id. The teacher columns are left
		// unchanged here and are handled by modify(Teacher).
		ContentValues contentValues = new ContentValues();
		contentValues.put("issubjectposted", user.isSubjectPosted());
		contentValues.put("identitystatus", user.getIdentityStatus());
		contentValues.put("alipayaccount", user.getAlipayAccount());
		contentValues.put("goodsubjects", user.getGoodSubjects());
		contentValues.put("location", user.getLocation());
		contentValues.put("password", user.getSecret());
		contentValues.put("headpic", user.getHeadPic());
		contentValues.put("name", user.getName());
		contentValues.put("sex", user.getSex());
		contentValues.put("country", user.getCountry());
		contentValues.put("age", user.getAge());
		contentValues.put("edubg", user.getEduBg());
		contentValues.put("school", user.getSchool());
		contentValues.put("schaddr", user.getSchAddr());
		contentValues.put("idno", user.getIdNo());
		contentValues.put("nickname", user.getNickname());
		contentValues.put("studyurl", user.getStudyUrl());
		contentValues.put("city", user.getCity());
		contentValues.put("goldcoin", user.getGoldCoin());
		contentValues.put("location", user.getLocation());
		contentValues.put("channelid", user.getChannelId());
		contentValues.put("interest", user.getInterest());
		contentValues.put("registtime",
				StringParseUtil.toDateString(user.getRegistTime()));
		contentValues.put("rongyuntoken", user.getRongYunToken());
		contentValues.put("nicknamepinyin", user.getNicknamePinyin());
		// Returns the number of rows changed, which is 0 when no row has this id, and that case is
		// only logged.
		int effectedNum = db.update("user", contentValues, "id = ?",
				new String[] { user.getId() + "" });

		Log.i(TAG, "effectedNum: " + effectedNum);

		// Dereferences AppConfig.user, so this log line requires a current user to be set.
		Log.i(TAG, "update the user info okay: " + AppConfig.user.getUser().getId());
	}

	@Override
	public void modify(Teacher teacher) {
		Log.i(TAG, "start to modify teacher info.");
		db = BaseDao.getDBInstance(context);

		// The star grade is written into the follows column, the same column that getUser reads at
		// index 26 as the star grade and that updateFollows overwrites. The row is matched by the
		// teacher's userId.
		db.execSQL(
				"update user set follows = ?, scoreinfo = ?, parentsay = ?, aboutme =? where id = ?",
				new Object[] { teacher.getStarGrade(), teacher.getScoreInfo(),
						teacher.getPrarentSay(), teacher.getAboutMe(),
						teacher.getUserId() });

		Log.i(TAG, "modify teacher info okay.");
	}

	@Override
	public void updateHeadPic(String imageUrl) {
		Log.i(TAG, "start to modify head picture info.");
		db = BaseDao.getDBInstance(context);
		// The row is chosen by the id of the user held in AppConfig, not by a parameter.
		db.execSQL("update user set headpic = ? where id = ?", new Object[] {
				imageUrl, AppConfig.user.getUser().getId() });
		Log.i(TAG, "modify head picture info okay.");
	}

	@Override
	public void updatePassword(String pwd, String cellphone) {
		Log.i(TAG, "start to modify password info.");
		db = BaseDao.getDBInstance(context);
		// Matches on cellphone rather than id, so it changes every row that has this phone number.
		db.execSQL("update user set password = ? where cellphone = ?",
				new Object[] { pwd, cellphone });
		Log.i(TAG, "modify password info okay.");
	}

	@Override
	public void updateLoginTime() {
		Log.i(TAG, "start to update login time info.");
		db = BaseDao.getDBInstance(context);
		// The current time, as a date string, is stored in the studyurl column, and getUser copies
		// that column into studyUrl.
		db.execSQL("update user set studyurl = ? where id = ?", new Object[] {
				StringParseUtil.toDateString(new Date()),
				AppConfig.user.getUser().getId() });
		Log.i(TAG, "update login time info okay.");
	}

	@Override
	public void updateFollows(int follows) {
		Log.i(TAG, "start to update follow info.");
		db = BaseDao.getDBInstance(context);
		db.execSQL("update user set follows = ? where id = ? ", new Object[] {
				follows, AppConfig.user.getUser().getId() });
		Log.i(TAG, "update follow info okay.");

	}

	@Override
	public SuperScholar getUser(String cellphone) {
		// A null phone number returns null before the database is touched.
		if (cellphone == null) {
			return null;
		}

		db = BaseDao.getDBInstance(context);

		SuperScholar superScholar = null;
		Log.i(TAG, "come to get superscholar from local");
		// To find User Info from Local.
		Cursor cursor;
		// Uses select * and reads columns by position, in the same order that saveUser inserts
		// them.
		cursor = db.rawQuery("select * from user where cellphone = ?",
				new String[] { cellphone });
		// When no row matches, every step below is skipped and the method returns null.
		if (cursor.moveToFirst()) {
			Log.i(TAG, "has data in local database");
			// when user exists....
			superScholar = new SuperScholar();
			User user = superScholar.getUser();
			user.setId(cursor.getInt(0));
			user.setCellphone(cursor.getString(1));
			user.setSecret(cursor.getString(2));
			user.setHeadPic(cursor.getString(3));
			user.setName(cursor.getString(4));
			user.setSex(cursor.getString(5));
			user.setCountry(cursor.getString(6));
			user.setAge(cursor.getInt(7));
			user.setEduBg(cursor.getString(8));
			user.setSchool(cursor.getString(9));
			user.setSchAddr(cursor.getString(10));
			user.setIdNo(cursor.getString(11));
			user.setNickname(cursor.getString(12));
			user.setStudyUrl(cursor.getString(13));
			user.setCity(cursor.getString(14));
			user.setGoldCoin(cursor.getInt(15));
			// The stored flag is read back as an integer, and any value above zero counts as true.
			user.setSubjectPosted(cursor.getInt(16) > 0);
			user.setIdentityStatus(cursor.getInt(17));
			user.setAlipayAccount(cursor.getString(18));
			user.setGoodSubjects(cursor.getString(19));
			user.setLocation(cursor.getString(20));
			user.setChannelId(cursor.getString(21));
			user.setInterest(cursor.getString(22));
			user.setRegistTime(StringParseUtil
					.getDateFromString(cursor.getString(23)));
			user.setRongYunToken(cursor.getString(24));
			user.setNicknamePinyin(cursor.getString(25));
			Log.i(TAG, "get user info okay.");

			Teacher teacher = superScholar.getTeacher();
			teacher.setUserId(user.getId());
			teacher.setStarGrade(cursor.getShort(26));
			teacher.setScoreInfo(cursor.getString(27));
			teacher.setPrarentSay(cursor.getString(28));
			teacher.setAboutMe(cursor.getString(29));
			cursor.close();// must close for next usage...
			Log.i(TAG, "get teacher info okay.");
			// read and build the educaions
			cursor = db.rawQuery("select * from education where userid = ?",
					new String[] { String.valueOf(user.getId()) });
			if (cursor.moveToFirst()) {
				List<Education> educationList = superScholar.getEducations();
				do {
					educationList.add(new Education(cursor.getInt(0), cursor
							.getString(1), cursor.getString(2), cursor
							.getString(3)));
				} while (cursor.moveToNext());
			}
			cursor.close();
			Log.i(TAG, "get education info okay.");
			// read and build the favorit subjects
			cursor = db.rawQuery(
					"select * from favoritesubject where userid = ?",
					new String[] { String.valueOf(user.getId()) });
			// Posted subjects are rebuilt field by field, with the post time parsed from text and
			// the opened flag read as an integer greater than zero.
			if (cursor.moveToFirst()) {
				List<FavoriteSubject> subjects = superScholar
						.getFavoritSubjects();
				// should get all the favorite subjects...
				do {
					FavoriteSubject subject = new FavoriteSubject();
					subject.setId(cursor.getInt(0));
					subject.setUserId(cursor.getInt(1));
					subject.setSubject(cursor.getString(2));
					subject.setGrade(cursor.getString(3));
					subject.setPrice(cursor.getDouble(4));
					subject.setPostTime(StringParseUtil.getDateFromString(cursor
							.getString(5)));
					subject.setOpened(cursor.getInt(6) > 0);
					subjects.add(subject);
				} while (cursor.moveToNext());
			}
			cursor.close();
			Log.i(TAG, "get favorite subject info okay.");

			Log.i(TAG, "start to get created group.");
			// Created groups are the chatgroup rows whose leader is this user.
			cursor = db
					.rawQuery(
							"select id,name,count,leaderid,grouppic, type, introduce  from chatgroup where leaderid = ?",
							new String[] { String.valueOf(superScholar
									.getUser().getId()) });
			if (cursor.moveToFirst()) {
				do {
					superScholar.getCreatedGroups().add(
							new Groups(cursor.getInt(0), cursor.getString(1),
									cursor.getInt(2), cursor.getInt(3), cursor
											.getString(4), cursor.getString(5), cursor.getString(6)));
				} while (cursor.moveToNext());

			}
			cursor.close();
			Log.i(TAG, "get create groups okay.");

			Log.i(TAG, "start to get joined group.");
			// Joined groups are rows linked to this user through userid, excluding any the user
			// leads, which the previous query already collected.
			cursor = db
					.rawQuery(
							"select id,name,count,leaderid,grouppic, type, introduce from chatgroup where leaderid <> ? and userid = ?",
							new String[] {
									String.valueOf(superScholar.getUser()
											.getId()),
									String.valueOf(superScholar.getUser()
											.getId()) });
			if (cursor.moveToFirst()) {
				do {
					superScholar.getJoinedGroups().add(
							new Groups(cursor.getInt(0), cursor.getString(1),
									cursor.getInt(2), cursor.getInt(3), cursor
											.getString(4), cursor.getString(5), cursor.getString(6)));
				} while (cursor.moveToNext());
			}
			cursor.close();
			Log.i(TAG, "get create joined okay.");
		}

		// On the no-match path the first cursor was never closed, and this closes it. On the match
		// path every cursor has already been closed.
		if (!cursor.isClosed()) {
			cursor.close();
		}
		Log.i(TAG, "finally, get super scholar from local:　"
				+ (superScholar == null ? null : superScholar.getUser().getId()));
		return superScholar;
	}
}
