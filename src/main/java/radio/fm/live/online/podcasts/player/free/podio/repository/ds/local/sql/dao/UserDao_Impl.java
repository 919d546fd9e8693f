/*
 * Implements UserDao on Room. Two adapters are built once in the constructor and hold the insert
 * and update SQL, and both use one routine that binds the seven columns. Each write runs in its
 * own transaction on the given database. getUser reads one row through a raw cursor and maps the
 * columns by name, so reads do not depend on the table's column order.
 */
package radio.fm.live.online.podcasts.player.free.podio.repository.ds.local.sql.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import radio.fm.live.online.podcasts.player.free.podio.repository.bean.UserBean;

/**
 * Room DAO of the UserBean table, in the form of the generated MediaItemDao_Impl.
 */
public final class UserDao_Impl implements UserDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<UserBean> __insertionAdapterOfUserBean;

  private final EntityDeletionOrUpdateAdapter<UserBean> __updateAdapterOfUserBean;

  public UserDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR REPLACE means that storing a UserBean whose thirdLoginId is already present
    // replaces the stored row instead of failing on the primary key.
    this.__insertionAdapterOfUserBean = new EntityInsertionAdapter<UserBean>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `UserBean` (`thirdLoginId`,`syncVersion`,`userId`,`loginType`,`googleIdToken`,`profilePicture`,`userName`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, UserBean value) {
        bindUser(statement, value);
      }
    };
    // The update matches on the primary key only. The eighth placeholder carries the same
    // thirdLoginId as the first, so an update never changes a row's key, and a bean whose
    // thirdLoginId is not stored changes nothing.
    this.__updateAdapterOfUserBean = new EntityDeletionOrUpdateAdapter<UserBean>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `UserBean` SET `thirdLoginId` = ?,`syncVersion` = ?,`userId` = ?,`loginType` = ?,`googleIdToken` = ?,`profilePicture` = ?,`userName` = ? WHERE `thirdLoginId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, UserBean value) {
        bindUser(statement, value);
        statement.bindString(8, value.getThirdLoginId());
      }
    };
  }

  /**
   * Binds placeholders 1 to 7 in the column order that both queries share, so a column reordered
   * in one SQL string must be reordered in the other and here. Every column is NOT NULL in the
   * table, so each string getter is expected to return a value.
   */
  private static void bindUser(SupportSQLiteStatement statement, UserBean value) {
    statement.bindString(1, value.getThirdLoginId());
    statement.bindLong(2, value.getSyncVersion());
    statement.bindString(3, value.getUserId());
    statement.bindLong(4, value.getLoginType());
    statement.bindString(5, value.getGoogleIdToken());
    statement.bindString(6, value.getProfilePicture());
    statement.bindString(7, value.getUserName());
  }

  @Override
  public long insert(final UserBean user) {
    // Blocking DAO calls are refused inside a coroutine-held transaction. The try/finally ends the
    // transaction without marking it successful if the adapter throws, so nothing is committed.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the rowid that SQLite gave the written row.
      final long _result = __insertionAdapterOfUserBean.insertAndReturnId(user);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final UserBean user) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows changed, which is dropped here, so the caller is not
      // told when no stored row matched.
      __updateAdapterOfUserBean.handle(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public UserBean getUser() {
    // The newest row first: INSERT OR REPLACE gives a re-stored account a new rowid.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM UserBean ORDER BY rowid DESC LIMIT 1", 0);
    __db.assertNotSuspendingTransaction();
    // false asks DBUtil not to copy the result into memory, so the cursor is read directly and
    // must be closed below.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // An empty table gives null, so callers must handle the case of no stored user.
      if (!_cursor.moveToFirst()) {
        return null;
      }
      final UserBean _result = new UserBean();
      // getColumnIndexOrThrow throws if the result lacks a column, so a missing column fails
      // loudly instead of reading the wrong index.
      _result.setThirdLoginId(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "thirdLoginId")));
      _result.setSyncVersion(_cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "syncVersion")));
      _result.setUserId(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "userId")));
      _result.setLoginType(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "loginType")));
      _result.setGoogleIdToken(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "googleIdToken")));
      _result.setProfilePicture(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "profilePicture")));
      _result.setUserName(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "userName")));
      return _result;
    } finally {
      // The cursor is closed and the query released even when a read throws. release returns the
      // statement to RoomSQLiteQuery's shared pool, so it must not be used after this.
      _cursor.close();
      _statement.release();
    }
  }
}
