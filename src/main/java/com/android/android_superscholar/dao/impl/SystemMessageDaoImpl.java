/*
 * Stores system messages in a local SQLite table and reads them back for display. The connection
 * comes from BaseDao once, in the constructor, and all methods share it. The write methods report
 * 1 on success and -1 when SQLite throws. getAllMessage lists messages newest first, and its
 * private helper turns each stored time into a short relative label.
 */
package com.android.android_superscholar.dao.impl;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.android.android_superscholar.bean.SystemMessage;
import com.android.android_superscholar.dao.BaseDao;
import com.android.android_superscholar.dao.SystemMessageDao;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SystemMessageDaoImpl implements SystemMessageDao {

	private SQLiteDatabase db;
	private Context context;

	public SystemMessageDaoImpl(Context context) {
		this.context = context;
		db = BaseDao.getDBInstance(context);
	}

	@Override
	public int save(SystemMessage systemMessage) {
		// Starts at the success code and is switched to -1 only inside the catch, so callers learn
		// of failure from the return value rather than an exception.
		int result = 1;
		try {
		// The time is stored as the text of Date.toString(), and getAllMessage later parses that
		// same text back with the Date(String) constructor. Read status is bound as its decimal
		// string.
		db.execSQL(
				"insert into systemMessage(title,subhead,content,readStatus,time) values(?,?,?,?,?)",
				new String[] { systemMessage.getTitle(),
						systemMessage.getSubhead(),
						systemMessage.getContent(),
						String.valueOf(systemMessage.getReadStatus()),
						systemMessage.getTime().toString() });
		} catch(SQLException e) {
			result = -1;
		}
		return result;
	}

	@Override
	public int updateStatus(int status) {
		int result = 1;
		try {
		// Only rows whose readStatus is currently 1 change; for example, updateStatus(0) moves
		// every status-1 message to 0 and leaves the rest alone. Because execSQL returns no row
		// count, 1 is returned even when nothing matched.
		db.execSQL(
				"update systemMessage set readStatus=? where readStatus=1",
				new String[] { String.valueOf(status) });
		} catch(SQLException e) {
			result = -1;
		}
		return result;

	}

	 @Override  
	    public int delete(int id) {  
		 int result = 1;
		  try {
		 db.execSQL("delete from systemMessage where id=?", new String[] {""+ id });  
		  }
		  catch (SQLException e) {
			  result = -1;
		  }  
		  return result;
	    }  

	@Override
	public long unRead(int status) {
		// A COUNT query yields a single row, so the result is the number of messages whose
		// readStatus equals the argument, or 0 when none match.
		Cursor cursor = db
				.rawQuery(
						"select count(id) from systemMessage where readStatus =?",
						new String[] { ""+status });
		long count = 0;
		if (cursor.moveToNext()) {
			count = cursor.getLong(0);
		}
		cursor.close();
		return count;
	}

	@Override
	public List getAllMessage() {
		List<Map> list = new ArrayList<Map>();

		// Columns are read by index, so the table's column order matters: id, title and subhead
		// come from 0 to 2 and the time text from 5. Content and read status are not copied into
		// the map.
		Cursor cursor = db.rawQuery("select * from systemMessage order by id desc", null);
		while (cursor.moveToNext()) {
			Map map = new HashMap();
			map.put("id", cursor.getInt(0));
			map.put("title", cursor.getString(1));
			map.put("subhead", cursor.getString(2));
			map.put("time", getTime(new Date(cursor.getString(5))));
			list.add(map);
		}

		cursor.close();
		return list;
	}

	/**
	 * Picks one label from the cascade below: an earlier year gives yyyy-MM-dd, under a minute
	 * gives the just-now text, later today gives HH:mm, the previous calendar day gives the
	 * yesterday text, and anything else gives MM-dd.
	 */
	private String getTime(Date date) {
		String display = "";  
	    long dTime = 0;  
	  
	    int tMin = 60 * 1000;  
	    int tHour = 60 * tMin;  
	    int tDay = 24 * tHour;  
	  
	    try {  
	        Date today = new Date();  
	        SimpleDateFormat thisYearDf = new SimpleDateFormat("yyyy");  
	        SimpleDateFormat todayDf = new SimpleDateFormat("yyyy-MM-dd");  
	        // Formatting to a pattern and parsing the result back truncates the time, giving local
	        // midnight of January 1 this year and of today.
	        Date thisYear = new Date(thisYearDf.parse(thisYearDf.format(today))  
	            .getTime());  
	        Date todayStart = new Date(todayDf.parse(todayDf.format(today))  
	            .getTime());  
	        Date yesterdayStart = new Date(todayStart.getTime() - tDay);  
	  
	        if (date != null) {  
	            SimpleDateFormat halfDf = new SimpleDateFormat("MM-dd");  
	  
	            dTime = today.getTime() - date.getTime();  
	  
	            if (date.before(thisYear)) {  
	                display = new SimpleDateFormat("yyyy-MM-dd").format(date);  
	            } else if (dTime < tMin) {  
	                display = "刚刚";
	            } else if (dTime > tMin && dTime < tDay && date.after(todayStart)) {  
	                display = new SimpleDateFormat("HH:mm").format(date);
	            } else if (date.after(yesterdayStart) && date.before(todayStart)) {  
	                display = "昨天";
	            } else {  
	  
	                display = halfDf.format(date);  
	            }  
	        }  
	  
	    } catch (Exception e) {  
	        e.printStackTrace();  
	    }  
	    // The result stays empty when the date is null or any parse throws.
	    return display; 
	}

}
