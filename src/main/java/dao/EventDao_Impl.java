/*
 * Implements the event queue on a Room database. The constructor prepares the insert, delete and
 * update statements, each write method wraps its statement in a transaction, and getAll reads
 * every row in id order. Params maps are stored as JSON text by paramsToJson and rebuilt by
 * jsonToParams, so values come back in the form the JSON parser gives them. Every method first
 * asserts that it is not running inside a suspending transaction.
 */
package dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import database.EventInfo;

/**
 * The event table; params are kept as one JSON object. Every call runs in its own transaction.
 */
public final class EventDao_Impl implements EventDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<EventInfo> __insertionAdapterOfEventInfo;

  private final EntityDeletionOrUpdateAdapter<EventInfo> __deletionAdapterOfEventInfo;

  private final EntityDeletionOrUpdateAdapter<EventInfo> __updateAdapterOfEventInfo;

  public EventDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEventInfo = new EntityInsertionAdapter<EventInfo>(__db) {
      @Override
      public String createQuery() {
        // id 0 binds as NULL, so SQLite assigns the next id.
        return "INSERT OR ABORT INTO `event` (`id`,`name`,`params`,`timestamp`,`request_id`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, EventInfo value) {
        // The id is bound as is: nullif in the query turns the default 0 into a new id, while a
        // non-zero id is inserted as given.
        statement.bindLong(1, value.getId());
        statement.bindString(2, value.getName());
        // The whole params map goes into one text column as a JSON object.
        statement.bindString(3, paramsToJson(value.getParams()));
        statement.bindLong(4, value.getTs());
        // A null requestId is bound as SQL NULL rather than as a string, so unassigned rows keep
        // NULL in request_id.
        if (value.getRequestId() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getRequestId());
        }
      }
    };
    this.__deletionAdapterOfEventInfo = new EntityDeletionOrUpdateAdapter<EventInfo>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `event` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, EventInfo value) {
        statement.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfEventInfo = new EntityDeletionOrUpdateAdapter<EventInfo>(__db) {
      @Override
      public String createQuery() {
        // Every column is rewritten from the entity and the row is matched by id; the id is bound
        // twice, once as the new value and once in the WHERE clause.
        return "UPDATE OR ABORT `event` SET `id` = ?,`name` = ?,`params` = ?,`timestamp` = ?,`request_id` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, EventInfo value) {
        statement.bindLong(1, value.getId());
        statement.bindString(2, value.getName());
        statement.bindString(3, paramsToJson(value.getParams()));
        statement.bindLong(4, value.getTs());
        if (value.getRequestId() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getRequestId());
        }
        statement.bindLong(6, value.getId());
      }
    };
  }

  @Override
  public void insert(final EventInfo... events) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A failing insert throws before setTransactionSuccessful, so endTransaction rolls back the
      // whole batch rather than keeping part of it.
      __insertionAdapterOfEventInfo.insert(events);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final EventInfo... events) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the UPDATE once per event; an event whose id is not in the table
      // changes no row.
      __updateAdapterOfEventInfo.handleMultiple(events);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final EventInfo... events) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Rows are matched on id alone; the other fields of each passed event are not compared.
      __deletionAdapterOfEventInfo.handleMultiple(events);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<EventInfo> getAll() {
    // The query has no placeholders, so the statement is acquired with 0 bind slots.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM `event` ORDER BY `id`", 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfParams = CursorUtil.getColumnIndexOrThrow(_cursor, "params");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfRequestId = CursorUtil.getColumnIndexOrThrow(_cursor, "request_id");
      // Sized by the row count, so the list does not grow while it fills.
      final List<EventInfo> _result = new ArrayList<EventInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // request_id is checked for NULL first, so a row without one yields a null requestId.
        final String _requestId = _cursor.isNull(_cursorIndexOfRequestId) ? null : _cursor.getString(_cursorIndexOfRequestId);
        _result.add(new EventInfo(_cursor.getLong(_cursorIndexOfId), _cursor.getString(_cursorIndexOfName),
            jsonToParams(_cursor.getString(_cursorIndexOfParams)), _cursor.getLong(_cursorIndexOfTimestamp), _requestId));
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled statement released even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  private static String paramsToJson(Map<String, ?> params) {
    // The map becomes a JSONObject written as compact text; for example, a=1 becomes {"a":1}.
    return new JSONObject(params).toString();
  }

  private static Map<String, Object> jsonToParams(String json) {
    final Map<String, Object> _map = new HashMap<String, Object>();
    try {
      final JSONObject _object = new JSONObject(json);
      for (Iterator<String> _keys = _object.keys(); _keys.hasNext(); ) {
        final String _key = _keys.next();
        // A JSON null becomes a Java null rather than the JSONObject.NULL marker; numbers come
        // back as whatever type the parser picks, not necessarily the type that was stored.
        _map.put(_key, _object.isNull(_key) ? null : _object.get(_key));
      }
    } catch (JSONException e) {
      // A row that is not JSON keeps its name and time, with no params.
    }
    return _map;
  }
}
