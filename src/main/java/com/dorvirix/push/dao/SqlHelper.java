/*
 * Single SQLiteOpenHelper for push_message.db at schema version 1, created lazily with the context
 * from PushManager. onCreate builds the push_data table from PushBeanDao's SQL. The same instance
 * is the lock taken around every PushBeanDao operation.
 */
package com.dorvirix.push.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorvirix.push.PushManager;

public class SqlHelper extends SQLiteOpenHelper {

    private static volatile SqlHelper instance;

    private SqlHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Double-checked locking on the volatile field yields one instance even when the first calls
     * race.
     */
    public static SqlHelper getInstance() {
        if (instance == null) {
            synchronized (SqlHelper.class) {
                if (instance == null) {
                    instance = new SqlHelper(PushManager.getInstance().getContext(), "push_message.db", null, 1);
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(new PushBeanDao().getCreateTableSql());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
