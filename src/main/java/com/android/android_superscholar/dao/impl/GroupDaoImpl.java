/*
 * Caches the current user's chat groups in the chatgroup table. Every row is stamped with the
 * AppConfig user id, and rows are told apart by leaderid. Created groups are rows the user leads;
 * joined groups are the user's rows led by someone else. saveCreatedGroups and saveJoinedGroups
 * each replace only their own slice. save replaces a single group by id, and exitGroup,
 * dismissGroup and updateGroup act on one group id.
 */
package com.android.android_superscholar.dao.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.android.android_superscholar.config.AppConfig;
import com.android.android_superscholar.dao.BaseDao;
import com.android.android_superscholar.dao.GroupDao;
import com.android.android_superscholar.z_news.bean.Groups;

import java.util.ArrayList;
import java.util.List;

public class GroupDaoImpl implements GroupDao {

	private SQLiteDatabase db;
	private Context context;
	private final String TAG = "groupDao";

	public GroupDaoImpl(Context context) {
		this.context = context;
		db = BaseDao.getDBInstance(context);
	}

	@Override
	public void save(Groups group) {
		Log.i(TAG, "start to save group info");
		// Deleting any cached row with this id first makes save act as a replace, so saving the
		// same group again leaves one row.
		db.execSQL("delete from chatgroup where id = ?", new Object[] { group.getId() });
		ContentValues values = new ContentValues();
		values.put("id", group.getId());
		// userId records which local user cached the row; it is not taken from the group.
		values.put("userId", AppConfig.user.getUser().getId());
		values.put("name", group.getName());
		values.put("count", group.getCount());
		values.put("leaderId", group.getLeaderId());
		values.put("type", group.getType());
		values.put("introduce", group.getIntroduce());
		values.put("groupPic", group.getGroupPic());
		// insertOrThrow raises SQLException when the insert fails, so such failures leave this
		// method instead of reaching the log branch.
		long result = db.insertOrThrow("chatgroup", null, values);
		if (result > 0) {
			Log.i(TAG, "save group info okay.");
		} else {
			Log.i(TAG, "failed to save group info.");
		}
	}

	@Override
	public List<Groups> getCreatedGroup() {
		List<Groups> list = null;
		Log.i(TAG, "start to get created group.");
		// Created groups are matched on leaderid alone; the userid column is not checked.
		Cursor cursor = db.rawQuery("select * from chatgroup where leaderid = ?",
				new String[] { String.valueOf(AppConfig.user.getUser().getId()) });
		if (cursor.moveToFirst()) {
			list = new ArrayList<Groups>();
			do {
				// The columns are read by position in the table's order (id, userid, name, count,
				// leaderid, grouppic, type, introduce); userid is not part of Groups.
				Groups group = new Groups(cursor.getInt(0), cursor.getString(2), cursor.getInt(3), cursor.getInt(4),
						cursor.getString(5), cursor.getString(6), cursor.getString(7));

				list.add(group);
			} while (cursor.moveToNext());
		}
		cursor.close();
		Log.i(TAG, "get create groups okay.");
		return list;
	}

	@Override
	public List<Groups> getJoinedGroup() {
		List<Groups> list = null;
		Log.i(TAG, "start to get joined group.");
		// For user 7, this selects rows with userid 7 and a leader other than 7.
		Cursor cursor = db.rawQuery("select * from chatgroup where leaderid <> ? and userid = ?",
				new String[] { String.valueOf(AppConfig.user.getUser().getId()),
						String.valueOf(AppConfig.user.getUser().getId()) });
		if (cursor.moveToFirst()) {
			list = new ArrayList<Groups>();
			do {
				// The columns are mapped the same way as in getCreatedGroup. When no rows match,
				// null is returned.
				Groups group = new Groups(cursor.getInt(0), cursor.getString(2), cursor.getInt(3), cursor.getInt(4),
						cursor.getString(5), cursor.getString(6), cursor.getString(7));
				list.add(group);
			} while (cursor.moveToNext());
		}
		cursor.close();
		Log.i(TAG, "get create joined okay.");
		return list;
	}

	@Override
	public void saveCreatedGroups(List<Groups> list) {
		Log.i(TAG, "start to save created groups.");
		if (list == null) {
			Log.i(TAG, "groups is null");
		} else {
			// Every group led by the current user is cleared before the list is inserted, so an
			// empty list leaves none. A null list leaves the table untouched.
			db.execSQL("delete from chatgroup where leaderid = ?",
					new Object[] { AppConfig.user.getUser().getId() });
			for (Groups group : list) {
				ContentValues values = new ContentValues();
				values.put("id", group.getId());
				values.put("userId", AppConfig.user.getUser().getId());
				values.put("name", group.getName());
				values.put("count", group.getCount());
				values.put("leaderId", group.getLeaderId());
				values.put("type", group.getType());
				values.put("introduce", group.getIntroduce());
				values.put("groupPic", group.getGroupPic());
				db.insertOrThrow("chatgroup", null, values);
			}
			Log.i(TAG, "save created groups okay.");
		}
	}

	@Override
	public void saveJoinedGroups(List<Groups> list) {
		Log.i(TAG, "start to save joined groups.");
		if (list == null) {
			Log.i(TAG, "groups is null");
		} else {
			// Only joined rows are cleared. Rows the user leads stay, so refreshing joined groups
			// does not drop created ones.
			db.execSQL("delete from chatgroup where userid =? and leaderid <> ?",
					new Object[] { AppConfig.user.getUser().getId(),
							AppConfig.user.getUser().getId() });
			for (Groups group : list) {
				ContentValues values = new ContentValues();
				values.put("id", group.getId());
				values.put("userId", AppConfig.user.getUser().getId());
				values.put("name", group.getName());
				values.put("count", group.getCount());
				values.put("leaderId", group.getLeaderId());
				values.put("type", group.getType());
				values.put("introduce", group.getIntroduce());
				values.put("groupPic", group.getGroupPic());
				db.insertOrThrow("chatgroup", null, values);
			}
			Log.i(TAG, "save created joined okay.");
		}
	}

	@Override
	public void exitGroup(int userId, int groupId) {
		Log.i(TAG, "exit group begin...");
		// The leader condition makes a leader's exit remove nothing. Only dismissGroup deletes a
		// led group outright.
		db.execSQL("delete from chatgroup where id = ? and leaderId <> ?", new Object[] { groupId, userId });
		Log.i(TAG, "dismiss group end...");
	}

	@Override
	public void dismissGroup(int groupId) {
		Log.i(TAG, "start to dismiss group..");
		db.execSQL("delete from chatgroup where id = ?", new Object[] { groupId });
		Log.i(TAG, "end to dismiss group..");
	}

	@Override
	public void updateGroup(Groups group) {
		Log.i(TAG, "before update group info..");
		// count and userId are not changed here; only the descriptive fields and the leader are
		// rewritten.
		db.execSQL("update chatgroup set name =?, leaderid = ?, grouppic=?, type=?, introduce =? where id = ?",
                new Object[]{group.getName(), group.getLeaderId(), group.getGroupPic(), group.getType(),
                        group.getIntroduce(), group.getId()});
		Log.i(TAG, "after update group info.");
	}

}
