/*
 * Records which blogs the logged-in user has praised, using one praiseInfo row per blog and user
 * pair. isPraised checks whether such a row exists, and savePraiseRecord adds one.
 */
package com.android.android_superscholar.dao.impl;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteAccessPermException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.android.android_superscholar.config.AppConfig;
import com.android.android_superscholar.dao.BaseDao;
import com.android.android_superscholar.dao.PraiseInfoDao;

public class PraiseInfoDaoImpl implements PraiseInfoDao {

    private SQLiteDatabase db;
    public PraiseInfoDaoImpl(Context context){
        db = BaseDao.getDBInstance(context);
    }

    private static final String TAG = "praiseInfoDao";


    /**
     * Returns true if any row matches this blog and the AppConfig user. The cursor is closed in
     * both branches before returning.
     */
    public boolean isPraised(int blogId) {
        boolean praised = true;
        Log.i(TAG, "blogId: " + blogId);
        Cursor cursor = db.rawQuery("select id from praiseInfo where blogId = ? and userid = ?", new String[]{String.valueOf(blogId),String.valueOf(AppConfig.user.getUser().getId())});
        // getColumnCount gives the number of selected columns, which is 1 here, not the number of
        // matching rows.
        Log.i(TAG, "cursor count:\u3000" + cursor.getColumnCount());
        if (cursor.moveToFirst()) {
            Log.i(TAG, "retrun true");
            cursor.close();
            praised = true;
        } else {
            Log.i(TAG, "retrun false");
            cursor.close();
            praised = false;
        }
        return praised;
    }

    /**
     * Returns 1 after a successful insert and -1 only when SQLiteAccessPermException is thrown.
     * Other SQL exceptions are not caught and reach the caller.
     */
    public int savePraiseRecord(int blogId) {
        int effectedNum;
        try {
            db.execSQL("insert into praiseInfo(userid,blogId) values(?,?)", new Object[]{AppConfig.user.getUser().getId(), blogId});
            effectedNum = 1;
        } catch (SQLiteAccessPermException e) {
            Log.i(TAG, "here is insert into values failed!!");
            effectedNum = -1;
        }
        return effectedNum;
    }
}
