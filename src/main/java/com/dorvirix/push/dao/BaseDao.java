/*
 * Shared helpers for the DAOs: read a column by name, giving null when the cursor has no such
 * column, and refuse database work on the main thread.
 */
package com.dorvirix.push.dao;

import android.database.Cursor;
import android.os.Looper;

public abstract class BaseDao {

    static String getColumnString(Cursor cursor, String columnName) {
        final int index = cursor.getColumnIndex(columnName);
        return index == -1 ? null : cursor.getString(index);
    }

    void checkNotMainThread() {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            throw new IllegalThreadStateException("the SQL should not run on the main thread");
        }
    }
}
