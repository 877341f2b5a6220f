/*
 * Inserts identification rows (user id, id type, info URL) into the local database, either one at
 * a time or from a list. Values are bound by position, so their order must match the table's
 * columns.
 */
package com.android.android_superscholar.dao.impl;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.android.android_superscholar.bean.Identification;
import com.android.android_superscholar.dao.BaseDao;
import com.android.android_superscholar.dao.IdentificationDao;

import java.util.List;

public class IdentificationDaoImpl implements IdentificationDao {

	private SQLiteDatabase db;
	private final String TAG = "IdentityDao";
	
	public IdentificationDaoImpl(Context context) {
		db = BaseDao.getDBInstance(context);

	}

	@Override
	public void save(List<Identification> list) {
		// A null list is logged and nothing is written. An empty list writes nothing. Nothing is
		// deleted first, so repeated calls add rows alongside earlier ones.
		if (list == null) {
			Log.i(TAG, "identification info is null");
		} else {
			Log.i(TAG, "start to save identification info.");
			for (Identification identification : list) {
				db.execSQL("insert into identification values(?,?,?)", new Object[] { identification.getUserId(),
						identification.getIdType(), identification.getIdInfoUrl() });
			}
			Log.i(TAG, "save identification info okay.");
		}

	}

	@Override
	public void save(Identification identification) {
		// A null identification is logged and skipped.
		if (identification == null) {
			Log.e(TAG, "identification is null");
		} else {
			Log.i(TAG, "start to save identification info.");
			db.execSQL("insert into identification values(?,?,?)",
					new Object[] { identification.getUserId(), identification.getIdType(),
							identification.getIdInfoUrl() });
			Log.i(TAG, "save identification info okay.");
		}

	}

}
