/*
 * Stores favorite-subject rows and keeps the user's subject-posted flag in step in two places: the
 * in-memory user in AppConfig and the user table. save sets the flag the first time a subject is
 * stored. modify and delete recompute it from opened states, and they read the in-memory favorite
 * list rather than the database. getSubjects reads the rows back by column position, in the same
 * order save writes them.
 */
package com.android.android_superscholar.dao.impl;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.android.android_superscholar.bean.FavoriteSubject;
import com.android.android_superscholar.config.AppConfig;
import com.android.android_superscholar.dao.BaseDao;
import com.android.android_superscholar.dao.FavoriteSubjectDao;
import com.android.android_superscholar.util.StringParseUtil;

import java.util.ArrayList;
import java.util.List;

public class FavoriteSubjectDaoImpl implements FavoriteSubjectDao {

	private SQLiteDatabase db;
	private final String TAG = "favoriteDao";
	
	public FavoriteSubjectDaoImpl(Context context){
		db = BaseDao.getDBInstance(context);
	}
	
	public void save(FavoriteSubject favoriteSubject) {
		if (favoriteSubject == null) {
			Log.e(TAG, " subject is null");
		} else {
			Log.i(TAG, "start to save favorite subject now.");
			// Seven values are bound by position. The post time is stored as a string through
			// StringParseUtil, and getSubjects parses it back with the matching call.
			db.execSQL("insert into favoritesubject values(?,?,?,?,?,?,?)", new Object[] {
							favoriteSubject.getId(),
							favoriteSubject.getUserId(),
							favoriteSubject.getSubject(),
							favoriteSubject.getGrade(),
							favoriteSubject.getPrice(),
							StringParseUtil.toDateString(favoriteSubject.getPostTime()),
							favoriteSubject.isOpened()
					});
			Log.i(TAG, "save favorite subject okay.");
			// The flag is written only when it is still false, so later saves do not touch the
			// user table.
			if(!AppConfig.user.getUser().isSubjectPosted()){
				AppConfig.user.getUser().setSubjectPosted(true);
				db.execSQL("update user set isSubjectposted = 1 where id = ?",
						new Object[] { favoriteSubject.getUserId() });
			}
		}
	}

	/**
	 * Unlike the single save, the bulk save leaves the subject-posted flag as it is.
	 */
	public void save(List<FavoriteSubject> favoriteSubjects) {
		if (favoriteSubjects == null) {
			Log.e(TAG, " subject is null");
		} else {
			Log.i(TAG, "start to save favorite subject now.");
			for(FavoriteSubject favoriteSubject:favoriteSubjects){
				db.execSQL("insert into favoritesubject values(?,?,?,?,?,?,?)",
						new Object[] { favoriteSubject.getId(),
								favoriteSubject.getUserId(),
								favoriteSubject.getSubject(),
								favoriteSubject.getGrade(),
								favoriteSubject.getPrice(),
								StringParseUtil.toDateString(favoriteSubject.getPostTime()),
								favoriteSubject.isOpened() });
			}
			Log.i(TAG, "save favorite subject okay.");
		}
	}

	public void modify(FavoriteSubject favoriteSubject) {
		if(favoriteSubject == null){
			Log.e(TAG, "subject is null.");
		}else if(favoriteSubject.getId() == 0){
			Log.e(TAG, "subject is invalid, the id is 0.");
		}else{
			Log.i(TAG, "start to update favoritesubject.");
			db.execSQL("update favoritesubject set subject =?, grade = ?, price =?, isOpened = ? where id = ?", 
					new Object[]{favoriteSubject.getSubject(), favoriteSubject.getGrade(), 
						favoriteSubject.getPrice(), favoriteSubject.isOpened(), favoriteSubject.getId()});
			// Opening a subject means at least one is posted, so the flag is raised if it is down.
			if(favoriteSubject.isOpened()){
				if(!AppConfig.user.getUser().isSubjectPosted()){
					AppConfig.user.getUser().setSubjectPosted(true);
					db.execSQL("update user set issubjectposted = ? where id =? ",
							new Object[] { true, favoriteSubject.getUserId()});
				}
			}else if(!favoriteSubject.isOpened()){
				// On close, the flag stays up if any subject in AppConfig's in-memory list is
				// still opened. With one closed and one opened entry it stays true, and with all
				// closed it drops to 0. The result depends on the opened states that list holds
				// when the call is made.
				boolean subjectPosted = false;
				List<FavoriteSubject> favoriteSubjects = AppConfig.user.getFavoritSubjects();
				for(FavoriteSubject subject : favoriteSubjects){
					if(subject.isOpened()){
						subjectPosted = true;
						break;
					}
				}
				if(!subjectPosted){
					AppConfig.user.getUser().setSubjectPosted(false);
					db.execSQL("update user set issubjectposted = 0 where id =? ",
							new Object[] { favoriteSubject.getUserId()});
				}
			}
			Log.i(TAG, "update favorite subject info okay..");
		}
	}

	@Override
	public void delete(int id) {
		Log.i(TAG, "start to delete favorite subject.");
		db.execSQL("delete from favoritesubject where id = ?", new Object[] { id });
		// The flag is recomputed only if it is currently true. An empty in-memory list clears it;
		// otherwise it becomes true only if some listed subject is opened. The list is read after
		// the row is deleted, but it comes from AppConfig, not from the table.
		List<FavoriteSubject> favoriteSubjects = AppConfig.user.getFavoritSubjects();
		if(AppConfig.user.getUser().isSubjectPosted()){
			if(favoriteSubjects.size() == 0){
				AppConfig.user.getUser().setSubjectPosted(false);
				db.execSQL("update user set issubjectposted = 0 where id =? ",
						new Object[] { AppConfig.user.getUser().getId()});
			}else if(favoriteSubjects.size() > 0){
				boolean isOpened = false;
				for(FavoriteSubject subject: favoriteSubjects){
					if(subject.isOpened()){
						isOpened = true;
						break;
					}
				}
				AppConfig.user.getUser().setSubjectPosted(isOpened);
				db.execSQL("update user set issubjectposted = ? where id = ?",
						new Object[] { isOpened, AppConfig.user.getUser().getId()});
			}
		}
		Log.i(TAG, "delete favoritesubject okay.");
	}

	@Override
	public List<FavoriteSubject> getSubjects(int userId) {
		// When no rows match, null is returned rather than an empty list.
		List<FavoriteSubject> list = null;
		Cursor cursor = db.rawQuery("select * from favoritesubject where userid = ?",
				new String[] { String.valueOf(userId) });
		if (cursor.moveToFirst()) {
			list = new ArrayList<FavoriteSubject>();
			do {
				FavoriteSubject favoriteSubject = new FavoriteSubject();
				favoriteSubject.setId(cursor.getInt(0));
				favoriteSubject.setUserId(cursor.getInt(1));
				favoriteSubject.setSubject(cursor.getString(2));
				favoriteSubject.setGrade(cursor.getString(3));
				favoriteSubject.setPrice(cursor.getDouble(4));
				favoriteSubject.setPostTime(StringParseUtil.getDateFromString(cursor.getString(5)));
				// The opened column is stored as an integer, and any value above 0 reads as true.
				favoriteSubject.setOpened(cursor.getInt(6) > 0 ? true : false);
				list.add(favoriteSubject);

			} while (cursor.moveToNext());
			Log.i(TAG, "LIST: " + list);
		}
		return list;
	}

}
