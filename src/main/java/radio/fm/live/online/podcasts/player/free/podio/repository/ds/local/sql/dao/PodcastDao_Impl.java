/*
 * Reads and writes the Podcast table for the DAO interface. Each write method checks it is not in
 * a suspending transaction, opens a transaction, runs one prepared adapter or statement, and marks
 * it successful; endTransaction in finally rolls back if anything threw. All reads go through
 * readPodcasts, which maps each row to a Podcast by column name. getPodcasts and getPodcast return
 * LiveData that re-run the query whenever the Podcast table changes; getPodcast2List runs the same
 * query once on the caller's thread.
 */
package radio.fm.live.online.podcasts.player.free.podio.repository.ds.local.sql.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import radio.fm.live.online.podcasts.player.free.podio.repository.bean.Podcast;
import radio.fm.live.online.podcasts.player.free.podio.repository.ds.local.PodcastSqlDS;

/**
 * Room DAO of the Podcast table (the subscriptions), in the form of the generated MediaItemDao_Impl.
 */
public final class PodcastDao_Impl implements PodcastDao {
  private final RoomDatabase __db;

  /**
   * Uses INSERT OR REPLACE, so inserting a podcast whose id already exists replaces the whole row
   * instead of failing.
   */
  private final EntityInsertionAdapter<Podcast> __insertionAdapterOfPodcast;

  private final EntityDeletionOrUpdateAdapter<Podcast> __deletionAdapterOfPodcast;

  private final EntityDeletionOrUpdateAdapter<Podcast> __updateAdapterOfPodcast;

  /**
   * Updates only the id and last-read time of the row with the matching id; every other column
   * keeps its value.
   */
  private final EntityDeletionOrUpdateAdapter<PodcastSqlDS.PodcastReadTime> __updateAdapterOfPodcastReadTimeAsPodcast;

  /**
   * A reusable statement that deletes every podcast row; acquire and release must be paired around
   * each use.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeteleAll;

  public PodcastDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPodcast = new EntityInsertionAdapter<Podcast>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `Podcast` (`id`,`rss`,`title`,`categories`,`itunes_id`,`publisher`,`thumbnail`,`description`,`language`,`subState`,`sub_date_ms`,`latest_read_date_ms`,`unread_count`,`latest_pub_date_ms`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Podcast value) {
        bindPodcast(statement, value);
      }
    };
    this.__deletionAdapterOfPodcast = new EntityDeletionOrUpdateAdapter<Podcast>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Podcast` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Podcast value) {
        // Only the key is bound, so a delete matches on id alone and ignores the other fields of
        // the value.
        bindText(statement, 1, value.id);
      }
    };
    this.__updateAdapterOfPodcast = new EntityDeletionOrUpdateAdapter<Podcast>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR ABORT makes a conflict, such as changing id to one another row already has,
        // abort the statement instead of replacing that row.
        return "UPDATE OR ABORT `Podcast` SET `id` = ?,`rss` = ?,`title` = ?,`categories` = ?,`itunes_id` = ?,`publisher` = ?,`thumbnail` = ?,`description` = ?,`language` = ?,`subState` = ?,`sub_date_ms` = ?,`latest_read_date_ms` = ?,`unread_count` = ?,`latest_pub_date_ms` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Podcast value) {
        bindPodcast(statement, value);
        // Parameters 1 to 14 are the new column values from bindPodcast and 15 is the WHERE id, so
        // the row is found by the podcast's current id.
        bindText(statement, 15, value.id);
      }
    };
    this.__updateAdapterOfPodcastReadTimeAsPodcast = new EntityDeletionOrUpdateAdapter<PodcastSqlDS.PodcastReadTime>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `Podcast` SET `id` = ?,`latest_read_date_ms` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, PodcastSqlDS.PodcastReadTime value) {
        // The id goes into both SET and WHERE, so the key itself stays the same.
        bindText(statement, 1, value.id);
        statement.bindLong(2, value.latest_read_date_ms);
        bindText(statement, 3, value.id);
      }
    };
    this.__preparedStmtOfDeteleAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM Podcast";
      }
    };
  }

  /**
   * SQLite statements take no null strings, so a null field is bound as SQL NULL.
   */
  private static void bindText(SupportSQLiteStatement statement, int index, String value) {
    if (value == null) {
      statement.bindNull(index);
    } else {
      statement.bindString(index, value);
    }
  }

  /**
   * Parameter order must match the column lists in the INSERT and UPDATE statements above; numeric
   * fields are always bound as values, never NULL.
   */
  private static void bindPodcast(SupportSQLiteStatement statement, Podcast value) {
    bindText(statement, 1, value.id);
    bindText(statement, 2, value.rss);
    bindText(statement, 3, value.title);
    bindText(statement, 4, value.categories);
    statement.bindLong(5, value.itunes_id);
    bindText(statement, 6, value.publisher);
    bindText(statement, 7, value.thumbnail);
    bindText(statement, 8, value.description);
    bindText(statement, 9, value.language);
    statement.bindLong(10, value.subState);
    statement.bindLong(11, value.sub_date_ms);
    statement.bindLong(12, value.latest_read_date_ms);
    statement.bindLong(13, value.unread_count);
    statement.bindLong(14, value.latest_pub_date_ms);
  }

  @Override
  public long insert(final Podcast podcast) {
    // Blocking writes are refused while a coroutine-based transaction is active on this database,
    // because the two would use different connections.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the SQLite rowid of the inserted or replacing row, or -1 if the insert failed
      // without throwing.
      final long _result = __insertionAdapterOfPodcast.insertAndReturnId(podcast);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<? extends Podcast> podcasts) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All rows go in one transaction, so a failure part way rolls back every row of the list.
      __insertionAdapterOfPodcast.insert(podcasts);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Podcast podcast) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // No row is changed when no podcast has this id; the call does not report that.
      __updateAdapterOfPodcast.handle(podcast);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateAll(final List<? extends Podcast> podcasts) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each podcast is matched by its own id; podcasts with no matching row are skipped without
      // error.
      __updateAdapterOfPodcast.handleMultiple(podcasts);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final PodcastSqlDS.PodcastReadTime update) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Unlike update(Podcast), only the last-read time changes, so a read mark cannot overwrite
      // fields written meanwhile by another update.
      __updateAdapterOfPodcastReadTimeAsPodcast.handle(update);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final Podcast podcast) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The result is the number of rows deleted: 1 when the id existed, 0 when it did not.
      final int _result = __deletionAdapterOfPodcast.handle(podcast);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deteleAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeteleAll.acquire();
    try {
      __db.beginTransaction();
      try {
        // Deletes all rows inside the transaction, which also lets the invalidation tracker notify
        // observers of the Podcast table.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      // Releasing in the outer finally returns the statement for reuse even if the transaction
      // code threw.
      __preparedStmtOfDeteleAll.release(_stmt);
    }
  }

  @Override
  public LiveData getPodcasts() {
    // The query object is kept for the LiveData's whole life, since call runs it again after each
    // change, so it is released only when the callable is finalized.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Podcast", 0);
    // The false flag runs the query outside a transaction; the table name array is what the
    // tracker watches.
    return __db.getInvalidationTracker().createLiveData(new String[]{"Podcast"}, false, new Callable<List<Podcast>>() {
      @Override
      public List<Podcast> call() {
        return readPodcasts(_statement);
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<Podcast> getPodcast2List() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Podcast", 0);
    __db.assertNotSuspendingTransaction();
    try {
      return readPodcasts(_statement);
    } finally {
      _statement.release();
    }
  }

  @Override
  public LiveData getPodcast(final String url) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Podcast WHERE id = ?", 1);
    // A null id is bound as NULL, and since id = NULL is never true in SQL, such a query yields an
    // empty list.
    if (url == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, url);
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"Podcast"}, false, new Callable<List<Podcast>>() {
      @Override
      public List<Podcast> call() {
        // Gives a list of zero or one podcast, because id is the primary key.
        return readPodcasts(_statement);
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  private List<Podcast> readPodcasts(RoomSQLiteQuery _statement) {
    // The false flag returns a plain cursor rather than a copy made for cancellation; the cursor
    // is closed in the finally below.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are found by name, so a renamed or missing column throws here instead of reading
      // the wrong data.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRss = CursorUtil.getColumnIndexOrThrow(_cursor, "rss");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfCategories = CursorUtil.getColumnIndexOrThrow(_cursor, "categories");
      final int _cursorIndexOfItunesId = CursorUtil.getColumnIndexOrThrow(_cursor, "itunes_id");
      final int _cursorIndexOfPublisher = CursorUtil.getColumnIndexOrThrow(_cursor, "publisher");
      final int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
      final int _cursorIndexOfSubState = CursorUtil.getColumnIndexOrThrow(_cursor, "subState");
      final int _cursorIndexOfSubDateMs = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_date_ms");
      final int _cursorIndexOfLatestReadDateMs = CursorUtil.getColumnIndexOrThrow(_cursor, "latest_read_date_ms");
      final int _cursorIndexOfUnreadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "unread_count");
      final int _cursorIndexOfLatestPubDateMs = CursorUtil.getColumnIndexOrThrow(_cursor, "latest_pub_date_ms");
      // The capacity is the row count, so the list does not grow while rows are added.
      final List<Podcast> _result = new ArrayList<Podcast>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Podcast _item = new Podcast();
        _item.id = _cursor.getString(_cursorIndexOfId);
        _item.rss = _cursor.getString(_cursorIndexOfRss);
        _item.title = _cursor.getString(_cursorIndexOfTitle);
        _item.categories = _cursor.getString(_cursorIndexOfCategories);
        _item.itunes_id = _cursor.getLong(_cursorIndexOfItunesId);
        _item.publisher = _cursor.getString(_cursorIndexOfPublisher);
        _item.thumbnail = _cursor.getString(_cursorIndexOfThumbnail);
        _item.description = _cursor.getString(_cursorIndexOfDescription);
        _item.language = _cursor.getString(_cursorIndexOfLanguage);
        _item.subState = _cursor.getInt(_cursorIndexOfSubState);
        _item.sub_date_ms = _cursor.getLong(_cursorIndexOfSubDateMs);
        _item.latest_read_date_ms = _cursor.getLong(_cursorIndexOfLatestReadDateMs);
        // unread_count and latest_pub_date_ms are read like the other numeric columns; a NULL
        // would come back as 0.
        _item.unread_count = _cursor.getInt(_cursorIndexOfUnreadCount);
        _item.latest_pub_date_ms = _cursor.getLong(_cursorIndexOfLatestPubDateMs);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }
}
