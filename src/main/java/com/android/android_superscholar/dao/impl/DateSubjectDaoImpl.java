/*
 * Stores and reads bills in the local dateSubject table through the shared database from BaseDao.
 * Writes go through save, an insert-or-replace keyed by the bill id, so saveList and updateSubject
 * both overwrite whole rows. Reads go through query, which maps each row's eighteen columns into a
 * DateSubject by position. update changes one integer column of one row, and checkPassedCourses
 * rewrites statuses in bulk by comparing stored date strings.
 */
package com.android.android_superscholar.dao.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.android.android_superscholar.bean.DateSubject;
import com.android.android_superscholar.config.AppConfig;
import com.android.android_superscholar.dao.BaseDao;
import com.android.android_superscholar.dao.DateSubjectDao;
import com.android.android_superscholar.util.StringParseUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Bills (booked lessons) in the dateSubject table. userCId is the learner's user id and
 * teacherCId the scholar's. Lists come back newest first, and null when there is no row.
 */
public class DateSubjectDaoImpl implements DateSubjectDao {

	private SQLiteDatabase db;
	private final String TAG = "dateSubjectDao";

	/**
	 * Statuses that are lessons on the schedule: accepted, on class, waiting to pay and done.
	 */
	private final String CLASS_STATUSES = AppConfig.BILL_STATUS_ACCEPTED + ","
			+ AppConfig.BILL_STATUS_ON_CLASS + "," + AppConfig.BILL_STATUS_WAIT_TO_PAY + ","
			+ AppConfig.BILL_STATUS_DONE;

	public DateSubjectDaoImpl(Context context) {
		db = BaseDao.getDBInstance(context);
	}

	@Override
	public boolean hasNewBill() {
		// A row with readStatus 0 is unread; one such row is enough, so moveToFirst alone decides
		// the answer.
		Cursor cursor = db.rawQuery("select id from dateSubject where readStatus = ?",
				new String[] { "0" });
		boolean hasNew = cursor.moveToFirst();
		cursor.close();
		return hasNew;
	}

	@Override
	public void addClassTime(DateSubject ds) {
		// Changes only status and classTime of the row with this bill's id; if no row has that id,
		// nothing changes.
		db.execSQL("update dateSubject set status = ?, classTime = ? where id = ?",
				new Object[] { ds.getStatus(), ds.getClassTime(), ds.getId() });
	}

	/**
	 * Saves the bill under the id the server gave it; a bill that comes again replaces the old
	 * row.
	 */
	@Override
	public int save(DateSubject ds) {
		Log.i(TAG, "save date subject: " + ds.getId());
		// No column names are given, so the eighteen values must follow the table's column order;
		// query reads them back by the same positions, with dates stored as strings from
		// StringParseUtil.
		db.execSQL("insert or replace into dateSubject values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
				new Object[] { ds.getId(), ds.getUserCId(), ds.getTeacherCId(), ds.getSubject(),
						ds.getGrade(), StringParseUtil.toDateString(ds.getWhen()), ds.getName(),
						ds.getDaysWeek(), ds.getStatus(), ds.getLearnCellphone(),
						ds.getSsCellphone(), ds.getReadStatus(),
						StringParseUtil.toDateString(ds.getPostTime()), ds.getClassTime(),
						ds.getClassPrice(), ds.getUserHeadPic(), ds.getTeacherHeadPic(),
						ds.getAddress() });
		// Returns 1 whatever the statement did.
		return 1;
	}

	@Override
	public void saveList(List<DateSubject> list) {
		if (list == null) {
			return;
		}
		for (DateSubject ds : list) {
			save(ds);
		}
	}

	@Override
	public List<DateSubject> getDSByUserId(String userId) {
		return query("userCId = ? or teacherCId = ?", userId, userId);
	}

	@Override
	public int delete(int id) {
		return db.delete("dateSubject", "id = ?", new String[] { String.valueOf(id) });
	}

	/**
	 * The user's lessons, on either side, whose class time falls in the month "yyyy-MM".
	 */
	@Override
	public List<DateSubject> getMonthSubject(String userId, String month) {
		// onClassTime is matched as text, so month + "%" matches any stored time string that
		// starts with the month. The status list is spliced into the SQL as numbers, while the
		// user id and month go in as bound arguments.
		return query("(userCId = ? or teacherCId = ?) and onClassTime like ? and status in ("
				+ CLASS_STATUSES + ")", userId, userId, month + "%");
	}

	@Override
	public void updateSubject(DateSubject ds) {
		save(ds);
	}

	/**
	 * A bill still waiting for the scholar when its class time has passed is out of time.
	 */
	@Override
	public void checkPassedCourses() {
		// The times are compared as strings, so this orders them correctly only if StringParseUtil
		// writes the larger units first at a fixed width. Rows in other statuses are left as they
		// are.
		db.execSQL("update dateSubject set status = ? where status = ? and onClassTime < ?",
				new Object[] { AppConfig.BILL_STATUS_TIME_OVER,
						AppConfig.BILL_STATUS_WAITING_SUPER_SCHOLAR,
						StringParseUtil.toDateString(new Date()) });
	}

	@Override
	public List<DateSubject> getOnClasses(String userId) {
		return query("(userCId = ? or teacherCId = ?) and status = ?", userId, userId,
				String.valueOf(AppConfig.BILL_STATUS_ON_CLASS));
	}

	@Override
	public List<DateSubject> getAllBills() {
		return query(null);
	}

	@Override
	public List<DateSubject> getSendBill(String userId) {
		return query("userCId = ?", userId);
	}

	@Override
	public List<DateSubject> getReceivedBill(String userId) {
		return query("teacherCId = ?", userId);
	}

	@Override
	public List<DateSubject> getWaitPayBills(String userId) {
		// Wait-to-pay is one status seen from each side: here the learner's bills to pay, and in
		// getWaitWithdrawBills the scholar's bills to withdraw.
		return query("userCId = ? and status = ?", userId,
				String.valueOf(AppConfig.BILL_STATUS_WAIT_TO_PAY));
	}

	@Override
	public List<DateSubject> getWaitWithdrawBills(String userId) {
		return query("teacherCId = ? and status = ?", userId,
				String.valueOf(AppConfig.BILL_STATUS_WAIT_TO_PAY));
	}

	@Override
	public int updateReadStatus(int subjectId, int readState) {
		return update(subjectId, "readStatus", readState);
	}

	@Override
	public int updateStatus(int subjectId, int status) {
		return update(subjectId, "status", status);
	}

	/**
	 * Returns the number of changed rows from SQLiteDatabase.update, which is 0 when no bill has
	 * that id.
	 */
	private int update(int id, String column, int value) {
		ContentValues values = new ContentValues();
		values.put(column, value);
		return db.update("dateSubject", values, "id = ?", new String[] { String.valueOf(id) });
	}

	private List<DateSubject> query(String where, String... args) {
		// A null where with an empty args array reads the whole table, as getAllBills does.
		Cursor cursor = db.query("dateSubject", null, where, args, null, null, "id desc");
		// Stays null when the cursor has no row, so callers must check for null rather than for an
		// empty list.
		List<DateSubject> list = null;
		if (cursor.moveToFirst()) {
			list = new ArrayList<DateSubject>();
			do {
				// Columns are read by index in the order save writes them; indexes 5 and 12 are
				// date strings turned back into Dates.
				list.add(new DateSubject(cursor.getInt(0), cursor.getString(1),
						cursor.getString(2), cursor.getString(3), cursor.getString(4),
						StringParseUtil.getDateFromString(cursor.getString(5)),
						cursor.getString(6), cursor.getInt(7), cursor.getInt(8),
						cursor.getString(9), cursor.getString(10), cursor.getInt(11),
						StringParseUtil.getDateFromString(cursor.getString(12)),
						cursor.getInt(13), cursor.getDouble(14), cursor.getString(15),
						cursor.getString(16), cursor.getString(17)));
			} while (cursor.moveToNext());
		}
		cursor.close();
		return list;
	}
}
