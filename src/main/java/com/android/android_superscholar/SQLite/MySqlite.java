/*
 * Opens the app's local SQLite database through SQLiteOpenHelper and holds the schema as SQL
 * create strings. Android calls onCreate when the database has no schema yet. It calls onUpgrade
 * when the stored version is lower than the one passed to the helper. The upgrade drops the same
 * eight tables onCreate makes and then rebuilds them, so every local row in them is lost on each
 * version raise.
 */
package com.android.android_superscholar.SQLite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MySqlite extends SQLiteOpenHelper {
	/**
	 * File name inside the app's database directory; changing it makes the helper open a
	 * different, empty database.
	 */
	private static String name = "sqlite.db";
	/**
	 * Schema version given to SQLiteOpenHelper. Raising it makes the next open run onUpgrade,
	 * which wipes and recreates the tables. Lowering it below the stored value makes the open
	 * throw, because onDowngrade keeps the platform default.
	 */
	private static int version = 8;
	private final String CREATE_DATE_SUBJECT_TABLE = "create table dateSubject(" +
			"id integer primary key autoincrement, " +
			"userCId varchar(30), " +
			" teacherCId varchar(30), " +
			"subject varchar(20), " +
			"grade varchar(20), " +
			"onClassTime datetime, " +
			"name varchar(50)," +
			"daysweek integer," +
			"status integer, " +
			"learnCellphone varchar(11), " +
			"ssCellphone varchar(11), " +
			"readStatus integer, " +
			"postTime datetime, " +
			"classTime int, " +
			"classPrice double," +
			"userHeadPic varchar, " +
			"teacherHeadPic varchar," +
			" address varchar)";
	private String CREATE_SYSTEM_MESSAGE_TABLE = "create table systemMessage(id integer primary key autoincrement,title text," +
			"subhead text,content text,readStatus integer,time datetime)";
	private final String CREATE_PRAISE_INFO_TABLE = "create table praiseInfo " +
			"(id integer primary key autoincrement, userid integer, blogid integer)";
	private final String CREATE_FRIENDS_TABLE = "create table friend(id integer primary key autoincrement, " +
			"userid varchar, frienduserid varchar, nickname varchar, nicknamepinyin varchar, portrait varchar," +
			" searchkey char, isselected boolean, isadd boolean, remark varchar)";
	/**
	 * chatgroup has no primary key, so inserting the same group twice keeps two rows.
	 */
	private final String CREATE_GROUP_TABLE = "create table chatgroup(id integer, userid integer, name varchar," +
			" count integer, leaderid integer, grouppic varchar, type varchar, introduce varchar)";
	/**
	 * user.id is an integer primary key without autoincrement, so it takes the id the caller
	 * supplies and a repeated id violates the key.
	 */
	private String CREATE_USER_TABLE = "create table user(id integer primary key, cellphone varchar(11)," +
			" password varchar, headpic varchar," +
			"name varchar, sex varchar, country varchar, age integer, edubg varchar, school varchar, schaddr varchar," +
			" idno varchar, nickname varchar, studyurl varchar, city varchar, goldcoin integer, issubjectposted boolean," +
			" identitystatus integer, alipayaccount varchar, goodsubjects varchar," +
			" location varchar,channelid varchar, interest varchar, registtime datetime," +
			" rongyuntoken varchar," +
			"nicknamepinyin varchar, follows integer, scoreinfo varchar, parentsay varchar, aboutme varchar)";
	/**
	 * identification and education have no key, so one user may have any number of rows and
	 * duplicates are accepted.
	 */
	private String CREATE_IDENTIFICATION_TABLE = "create table identification(" +
			"userid integer, " +
			"type varchar, " +
			"idinfourl varchar)";
	private String CREATE_EDUCATION_TABLE = "create table education(" +
			"userid integer, period varchar, edubg varchar,school varchar)";
	private String CREATE_FAVORITESUBJECT_TABLE = "create table favoritesubject(id integer primary key autoincrement," +
			" userid integer, subject varchar, grade varchar,price double, posttime datetime, isOpened boolean)";

	
	/**
	 * Only records name and version; the file is first opened when getReadableDatabase or
	 * getWritableDatabase is called. The null argument selects the default cursor factory.
	 */
	public MySqlite(Context context) {
		super(context, name, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The helper runs onCreate inside a transaction, so if any statement throws, none of these
		// tables are kept and the next open runs onCreate again.
		db.execSQL(CREATE_DATE_SUBJECT_TABLE);
		db.execSQL(CREATE_PRAISE_INFO_TABLE);
		db.execSQL(CREATE_FRIENDS_TABLE);
		db.execSQL(CREATE_USER_TABLE);
		db.execSQL(CREATE_EDUCATION_TABLE);
		db.execSQL(CREATE_IDENTIFICATION_TABLE);
		db.execSQL(CREATE_FAVORITESUBJECT_TABLE);
		db.execSQL(CREATE_GROUP_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Each drop uses "if exists" so the upgrade also works from a schema that lacked some of
		// these tables.
		db.execSQL("drop table if exists dateSubject");
		db.execSQL("drop table if exists praiseInfo");
		db.execSQL("drop table if exists friend");
		db.execSQL("drop table if exists user");
		db.execSQL("drop table if exists education");
		db.execSQL("drop table if exists identification");
		db.execSQL("drop table if exists favoritesubject");
		db.execSQL("drop table if exists chatgroup");
		// Rebuilding after the drops gives the same schema a fresh install gets; the helper stores
		// newVersion once this returns.
		onCreate(db);
	}

}
