/*
 * Writes a user's education records into the local SQLite database that BaseDao supplies. save
 * inserts a single row, and resave swaps the current user's rows for a new list. Each insert binds
 * userId, period, eduBg and school by position, so their order must match the education table's
 * column order.
 */
package com.android.android_superscholar.dao.impl;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.android.android_superscholar.bean.Education;
import com.android.android_superscholar.config.AppConfig;
import com.android.android_superscholar.dao.BaseDao;
import com.android.android_superscholar.dao.EducationDao;

import java.util.List;

public class EducationDaoImpl implements EducationDao {

	private SQLiteDatabase db;
	private Context context;
	private final String TAG = "educationDao";
	
	public EducationDaoImpl(Context context){
		this.context = context;
		db = BaseDao.getDBInstance(context);
	}
	
	/**
	 * A null education is only logged and nothing is written.
	 */
	public void save(Education education) {
		if(education == null){
			Log.e(TAG, "education info is null");
		}else{
			Log.i(TAG, "start to save education info");
			db.execSQL("insert into education values(?,?,?,?)", 
					new Object[]{
						education.getUserId(),
						education.getPeriod(),
						education.getEduBg(),
						education.getSchool()
					});
			Log.i(TAG, "save education info okay.");
		}
	}

	/**
	 * A null list leaves the table untouched. Any other list, even an empty one, first clears
	 * every row for the user in AppConfig. So an empty list removes that user's education
	 * entirely.
	 */
	public void resave(List<Education> list) {
		if(list == null){
			Log.i(TAG, "education info is null");
		}else{
			Log.i(TAG, "first, delete the educations..");
			// The delete goes by the logged-in user's id, not by the userId of the entries, so
			// rows saved for that user are replaced even if the list holds other ids.
			db.execSQL("delete from education where userid = ?", new Object[]{AppConfig.user.getUser().getId()});
			Log.i(TAG, "delete education info okay.");
			Log.i(TAG, "start to save education infos");
			for(Education education:list){
				db.execSQL("insert into education values(?,?,?,?)", 
						new Object[]{
							education.getUserId(),
							education.getPeriod(),
							education.getEduBg(),
							education.getSchool()
						});
			}
			Log.i(TAG, "save education infos okay.");
		}
	}

	public void modify(Education education) {

	}
		

}
