/*
 * Supplies Room with the SQLite open helper for user.db. Its delegate creates or drops the single
 * UserBean table and passes create, open and destructive-migration events on to the registered
 * callbacks. An invalidation tracker watches that table, clearAllTables empties it inside a
 * transaction, and userDao lazily builds one UserDao_Impl that all callers share.
 */
package radio.fm.live.online.podcasts.player.free.podio.repository.ds.local.sql.dao;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

/**
 * Room implementation of UserDatabase (user.db, version 1, table UserBean), in the form Room's code
 * generator gives.
 */
public final class UserDatabase_Impl extends UserDatabase {
  private volatile UserDao _userDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration config) {
    // Schema version 1. RoomOpenHelper calls createAllTables on a fresh file and dropAllTables
    // when it takes a destructive migration.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(final SupportSQLiteDatabase db) {
        // thirdLoginId is the primary key, which is what lets UserDao_Impl's INSERT OR REPLACE
        // replace a stored account. Every column is NOT NULL.
        db.execSQL("CREATE TABLE IF NOT EXISTS `UserBean` (`thirdLoginId` TEXT NOT NULL, `syncVersion` INTEGER NOT NULL, `userId` TEXT NOT NULL, `loginType` INTEGER NOT NULL, `googleIdToken` TEXT NOT NULL, `profilePicture` TEXT NOT NULL, `userName` TEXT NOT NULL, PRIMARY KEY(`thirdLoginId`))");
      }

      @Override
      public void dropAllTables(final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `UserBean`");
        if (mCallbacks != null) {
          for (RoomDatabase.Callback _callback : mCallbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(final SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
          for (RoomDatabase.Callback _callback : mCallbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(final SupportSQLiteDatabase db) {
        // The open connection is stored and the invalidation tracker is set up on it before any
        // user callback runs, so the callbacks see a ready database.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (RoomDatabase.Callback _callback : mCallbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase db) {
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "0c5e2f7a9b1d4e6f8a0b2c4d6e8f1a3b", "b3a1f8e6d4c2b0a8f6e4d2c0b8a6f4e2");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // UserBean is the only table whose writes this tracker reports.
    return new InvalidationTracker(this, "UserBean");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, because the delete can block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // Deletes the rows but keeps the table, so the schema and the version stay as they are.
      _db.execSQL("DELETE FROM `UserBean`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  public UserDao userDao() {
    // Double-checked locking. The volatile field lets later calls skip the lock, and the second
    // check inside the lock stops two threads from each creating a DAO.
    if (_userDao == null) {
      synchronized (this) {
        if (_userDao == null) {
          _userDao = new UserDao_Impl(this);
        }
      }
    }
    return _userDao;
  }
}
