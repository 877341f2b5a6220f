/*
 * Keeps the current user's friend list in the friend table, where each row is keyed by the pair
 * (AppConfig user id, friend user id). save is an upsert: it looks up the pair, then updates or
 * inserts. update only rewrites an existing row. getMyFriend returns rows whose isadd flag is set.
 * isRequested accepts any row for the pair, while isFriend also requires isadd = 1, so a saved but
 * not yet added contact is requested but not a friend.
 */
package com.android.android_superscholar.dao.impl;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.android.android_superscholar.config.AppConfig;
import com.android.android_superscholar.dao.BaseDao;
import com.android.android_superscholar.dao.FriendDao;
import com.android.android_superscholar.z_news.bean.Friend;

import java.util.ArrayList;
import java.util.List;

public class FriendDaoImpl implements FriendDao {

    private SQLiteDatabase db;
    private final String TAG = "friendDao";

    public FriendDaoImpl(Context context) {
        db = BaseDao.getDBInstance(context);
    }

    @Override
    public void save(Friend friend) {
        // The friend's user id is already a String, so it goes straight in as a selection
        // argument.
        Cursor c = db.rawQuery("select * from friend where userid = ? and frienduserid = ?", new String[]{AppConfig.user.getUser().getId() + "", friend.getUserId()});
        // The cursor is closed in both branches before the write, since it is only needed to
        // decide between update and insert.
        if (c.moveToFirst()) {
            Log.i(TAG, "save friend, and just update...");
            db.execSQL("update friend set nickname = ?, nicknamepinyin = ?, portrait = ?, searchkey = ?," +
                            "isSelected = ?, isAdd =?, remark = ? where userid =? and frienduserid =?",
                    new Object[]{friend.getNickname(), friend.getNicknamePinyin(), friend.getPortrait(),
                            friend.getSearchKey(), friend.isSelected(), friend.isAdd(),
                            friend.getRemark(), AppConfig.user.getUser().getId(), friend.getUserId()});
            c.close();
        } else {
            c.close();
            Log.i(TAG, "fresh friend...");
            db.execSQL("insert into friend(userid, frienduserid, nickname, nicknamepinyin, portrait, searchkey," +
                            " isselected, isadd, remark) values(?,?,?,?,?,?,?,?,?)",
                    new Object[]{AppConfig.user.getUser().getId(), friend.getUserId(), friend.getNickname(),
                            friend.getNicknamePinyin(), friend.getPortrait(), friend.getSearchKey(),
                            friend.isSelected(), friend.isAdd(), friend.getRemark()});

            Log.i(TAG, "save friend okay");
        }

    }

    @Override
    public void update(Friend friend) {
        // If the pair has no row this updates nothing; it never inserts.
        db.execSQL("update friend set nickname = ?, nicknamepinyin = ?, portrait = ?, searchkey = ?, isSelected= ?, isAdd = ? , remark = ? where userid = ? and frienduserid = ?",
                new Object[]{friend.getNickname(), friend.getNicknamePinyin(), friend.getPortrait(), friend.getSearchKey(),
                        friend.isSelected(), friend.isAdd(), friend.getRemark(), AppConfig.user.getUser().getId(), friend.getUserId()});


    }

    @Override
    public void delete(String friendid) {
        // Only the current user's link to this friend is removed; rows owned by other users with
        // the same friend id remain.
        db.execSQL("delete from friend where userid = ? and frienduserid =?",
                new Object[]{String.valueOf(AppConfig.user.getUser().getId()), friendid});

    }

    @Override
    public List<Friend> getMyFriend() {
        List<Friend> list = null;
        // Columns are read by position: indices 2 to 9 feed the Friend constructor in order.
        // Column 6 is cut to its first character, and the two flag columns become true when
        // greater than 0. When nothing matches, the method returns null.
        Cursor c = db.rawQuery("select distinct * from friend where userid = ? and isadd = 1", new String[]{String.valueOf(AppConfig.user.getUser().getId())});
        if (c.moveToFirst()) {
            list = new ArrayList<>();
            do {
                Friend friend = new Friend(c.getString(2), c.getString(3), c.getString(4), c.getString(5), c.getString(6).charAt(0),
                        c.getInt(7) > 0 ? true : false, c.getInt(8) > 0 ? true : false, c.getString(9));
                list.add(friend);
            } while (c.moveToNext());
        }
        Log.i(TAG, "list:" + list);
        c.close();

        return list;
    }

    @Override
    public boolean isFriend(String friendId) {
        // A row exists only after save, and isadd = 1 narrows it to added friends.
        Cursor c = db.rawQuery("select id from friend where userid = ? and frienduserid = ? and isadd = 1",
                new String[]{String.valueOf(AppConfig.user.getUser().getId()), friendId});
        if (c.moveToFirst()) {

            return true;
        } else {

            return false;
        }
    }

    @Override
    public boolean isRequested(String friendId) {
        // Any stored row counts, whatever its isadd value.
        Cursor c = db.rawQuery("select id from friend where userid = ? and frienduserid = ?",
                new String[]{String.valueOf(AppConfig.user.getUser().getId()), friendId});
        if (c.moveToFirst()) {

            return true;
        } else {

            return false;
        }
    }

}
