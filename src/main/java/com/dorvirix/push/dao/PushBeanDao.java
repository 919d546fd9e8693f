/*
 * Reads and writes push_data rows, each one a PushBean keyed by its type. Every public method
 * first rejects the main thread. It then locks on the SqlHelper singleton, opens the database and
 * closes it before releasing the lock, so calls from different threads run one at a time.
 */
package com.dorvirix.push.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorvirix.push.dao.data.PushBean;

import java.util.ArrayList;
import java.util.List;

public class PushBeanDao extends BaseDao {

    private final String tableName = "push_data";

    /**
     * A column missing from the cursor leaves that field null instead of throwing.
     */
    private PushBean cursorToBean(Cursor cursor) {
        final PushBean bean = new PushBean();
        bean.setType(getColumnString(cursor, "type"));
        bean.setContent(getColumnString(cursor, "content"));
        return bean;
    }

    public void delete(PushBean bean) {
        checkNotMainThread();
        // A null bean or a null type deletes nothing.
        if (bean != null && bean.getType() != null) {
            final String whereClause = "type = ?";
            final String[] whereArgs = {bean.getType()};
            synchronized (SqlHelper.getInstance()) {
                SQLiteDatabase db = SqlHelper.getInstance().getWritableDatabase();
                db.delete(tableName, whereClause, whereArgs);
                db.close();
            }
        }
    }

    /**
     * Returns a raw List of PushBean, empty when the table has no rows.
     */
    public List queryAll() {
        checkNotMainThread();
        ArrayList<PushBean> collect = new ArrayList<>();
        synchronized (SqlHelper.getInstance()) {
            SQLiteDatabase db = SqlHelper.getInstance().getReadableDatabase();
            Cursor cursor = db.query(tableName, null, null, new String[0], null, null, null);
            while (cursor.moveToNext()) {
                collect.add(cursorToBean(cursor));
            }
            cursor.close();
            db.close();
        }
        return collect;
    }

    String getCreateTableSql() {
        // Run by SqlHelper.onCreate; type is the primary key, so at most one row exists per type.
        return "create table if not exists " + tableName + "(type text primary key, content text)";
    }

    public void insert(PushBean bean) {
        checkNotMainThread();
        synchronized (SqlHelper.getInstance()) {
            final SQLiteDatabase db = SqlHelper.getInstance().getWritableDatabase();
            final ContentValues cv = new ContentValues(2);
            cv.put("type", bean.getType());
            cv.put("content", bean.getContent());
            // SQLiteDatabase.insert returns -1 rather than throwing when the type already exists,
            // so the old content stays; changing it goes through update.
            db.insert(tableName, null, cv);
            cv.clear();
            db.close();
        }
    }

    public void update(PushBean bean) {
        checkNotMainThread();
        synchronized (SqlHelper.getInstance()) {
            final SQLiteDatabase db = SqlHelper.getInstance().getWritableDatabase();
            final ContentValues cv = new ContentValues(1);
            final String whereClause = "type = ?";
            final String[] whereArgs = {bean.getType()};
            cv.put("content", bean.getContent());
            // Only content changes; when no row has this type, nothing is written.
            db.update(tableName, cv, whereClause, whereArgs);
            cv.clear();
            db.close();
        }
    }
}
