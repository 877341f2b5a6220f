/*
 * Keeps one SQLiteDatabase in a static field shared by all callers. getDBInstance opens it
 * writable through MySqlite on first use or after it has been closed. closeDB closes it and clears
 * the field, so the next call reopens it.
 */
package com.android.android_superscholar.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.android.android_superscholar.SQLite.MySqlite;

/**
 * SQL基类，提供获取数据库实例和关闭连接等基础操作
 */
public class BaseDao {
    protected static SQLiteDatabase db;  
    
	private BaseDao()
	{
		throw new UnsupportedOperationException("base dao is privated class, not allowed to initialed...");
	}
	
    /** 
     * get SQLiteDatabase instance. 
     * @return db SQLiteDatabase instance 
     */  
    public static SQLiteDatabase getDBInstance(Context context) 
    {  
        if (db == null) 
        {  
        	// The context is used only when opening; while the stored database stays open, later
        	// calls return it and ignore their context.
        	db = new MySqlite(context).getWritableDatabase();
        }
        else if (db != null && !db.isOpen()) 
        {  
            db = null; 
            db = new MySqlite(context).getWritableDatabase(); 
        }  
        return db;  
    }
    
    /** 
     * close database connection.
     */  
    public static void closeDB() {  
        if (db != null) {  
            db.close();  
            db = null;  
        }  
    }  
    
}
