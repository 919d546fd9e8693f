/*
 * Implements MediaItemDao on a Room database over the MediaItem table. Three statement adapters,
 * built once in the constructor, hold the SQL and bind MediaItem fields to its placeholders. Each
 * public method runs one of them, or a pooled select query, inside its own transaction. Every
 * method follows the same order: reject an active suspending transaction, begin a transaction, do
 * the work, mark it successful, then end it in a finally block so an exception rolls the work
 * back. Delete, update and get all match rows by mediaId.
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

import java.util.ArrayList;
import java.util.List;

import radio.fm.live.online.podcasts.player.free.podio.repository.bean.MediaItem;

public final class MediaItemDao_Impl implements MediaItemDao {
  /**
   * Supplies the transactions and compiled statements for every method; all three adapters are
   * built on it.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<MediaItem> __insertionAdapterOfMediaItem;

  private final EntityDeletionOrUpdateAdapter<MediaItem> __deletionAdapterOfMediaItem;

  private final EntityDeletionOrUpdateAdapter<MediaItem> __updateAdapterOfMediaItem;

  public MediaItemDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR REPLACE means inserting an item whose key already exists replaces the stored row
    // instead of failing.
    this.__insertionAdapterOfMediaItem = new EntityInsertionAdapter<MediaItem>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `MediaItem` (`mediaId`,`podcastId`,`title`,`url`,`file`,`icon`,`area`,`areaCode`,`tag`,`expand`,`pubDate`,`duration`,`progress`,`mediaType`,`downloadState`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, MediaItem value) {
        if (value.mediaId == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.mediaId);
        }
        if (value.podcastId == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.podcastId);
        }
        if (value.title == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.title);
        }
        if (value.url == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.url);
        }
        if (value.file == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.file);
        }
        if (value.icon == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.icon);
        }
        if (value.area == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.area);
        }
        if (value.areaCode == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.areaCode);
        }
        if (value.tag == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.tag);
        }
        if (value.expand == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, value.expand);
        }
        statement.bindLong(11, value.pubDate);
        statement.bindLong(12, value.duration);
        statement.bindLong(13, value.progress);
        statement.bindLong(14, value.mediaType);
        statement.bindLong(15, value.downloadState);
      }
    };
    // Rows are matched by mediaId alone, so no other field of the passed item affects what is
    // deleted.
    this.__deletionAdapterOfMediaItem = new EntityDeletionOrUpdateAdapter<MediaItem>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `MediaItem` WHERE `mediaId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, MediaItem value) {
        if (value.mediaId == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.mediaId);
        }
      }
    };
    // UPDATE OR ABORT makes a constraint violation abort the statement and throw. An item whose
    // mediaId matches no row changes nothing.
    this.__updateAdapterOfMediaItem = new EntityDeletionOrUpdateAdapter<MediaItem>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `MediaItem` SET `mediaId` = ?,`podcastId` = ?,`title` = ?,`url` = ?,`file` = ?,`icon` = ?,`area` = ?,`areaCode` = ?,`tag` = ?,`expand` = ?,`pubDate` = ?,`duration` = ?,`progress` = ?,`mediaType` = ?,`downloadState` = ? WHERE `mediaId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, MediaItem value) {
        if (value.mediaId == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.mediaId);
        }
        if (value.podcastId == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.podcastId);
        }
        if (value.title == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.title);
        }
        if (value.url == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.url);
        }
        if (value.file == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.file);
        }
        if (value.icon == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.icon);
        }
        if (value.area == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.area);
        }
        if (value.areaCode == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.areaCode);
        }
        if (value.tag == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.tag);
        }
        if (value.expand == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, value.expand);
        }
        statement.bindLong(11, value.pubDate);
        statement.bindLong(12, value.duration);
        statement.bindLong(13, value.progress);
        statement.bindLong(14, value.mediaType);
        statement.bindLong(15, value.downloadState);
        // Placeholder 16 is the WHERE key, bound from the same mediaId as placeholder 1. For an
        // item with mediaId "a" the statement sets mediaId = 'a' where mediaId = 'a', so this
        // update can never change an item's id.
        if (value.mediaId == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, value.mediaId);
        }
      }
    };
  }

  @Override
  public long insert(final MediaItem item) {
    // Throws if called while a suspending transaction is active, before this method opens its own.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row ID SQLite reports for the inserted row, including when it replaced an
      // existing one.
      final long _result = __insertionAdapterOfMediaItem.insertAndReturnId(item);
      // Reached only if the insert did not throw; endTransaction then commits, and otherwise it
      // rolls back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final MediaItem item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfMediaItem.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateList(final List<MediaItem> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All items are updated in one transaction, so an exception on any item also undoes the
      // updates already applied for earlier items in the list.
      __updateAdapterOfMediaItem.handleMultiple(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final MediaItem item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The count of rows deleted, which is 0 when no row has the item's mediaId.
      final int _result = __deletionAdapterOfMediaItem.handle(item);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<MediaItem> get(final String param) {
    final String _sql = "SELECT * FROM MediaItem WHERE mediaId == (?)";
    // Takes a query object from Room's shared pool, sized for one argument; it is handed back by
    // release in the finally below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null param binds SQL NULL, and because NULL == NULL is not true in SQL, the query then
    // returns no rows.
    if (param == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, param);
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the query without copying the cursor and without a cancellation signal.
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        // Columns are found by name, so the read does not depend on column order in the table; a
        // missing column throws.
        final int _cursorIndexOfMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaId");
        final int _cursorIndexOfPodcastId = CursorUtil.getColumnIndexOrThrow(_cursor, "podcastId");
        final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
        final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
        final int _cursorIndexOfFile = CursorUtil.getColumnIndexOrThrow(_cursor, "file");
        final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
        final int _cursorIndexOfArea = CursorUtil.getColumnIndexOrThrow(_cursor, "area");
        final int _cursorIndexOfAreaCode = CursorUtil.getColumnIndexOrThrow(_cursor, "areaCode");
        final int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "tag");
        final int _cursorIndexOfExpand = CursorUtil.getColumnIndexOrThrow(_cursor, "expand");
        final int _cursorIndexOfPubDate = CursorUtil.getColumnIndexOrThrow(_cursor, "pubDate");
        final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
        final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
        final int _cursorIndexOfMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaType");
        final int _cursorIndexOfDownloadState = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadState");
        // Presizes the list to the cursor's row count; each loop pass builds one item from the
        // current row.
        final List<MediaItem> _result = new ArrayList<MediaItem>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final MediaItem _item;
          _item = new MediaItem();
          _item.mediaId = _cursor.getString(_cursorIndexOfMediaId);
          _item.podcastId = _cursor.getString(_cursorIndexOfPodcastId);
          _item.title = _cursor.getString(_cursorIndexOfTitle);
          _item.url = _cursor.getString(_cursorIndexOfUrl);
          _item.file = _cursor.getString(_cursorIndexOfFile);
          _item.icon = _cursor.getString(_cursorIndexOfIcon);
          _item.area = _cursor.getString(_cursorIndexOfArea);
          _item.areaCode = _cursor.getString(_cursorIndexOfAreaCode);
          _item.tag = _cursor.getString(_cursorIndexOfTag);
          _item.expand = _cursor.getString(_cursorIndexOfExpand);
          _item.pubDate = _cursor.getLong(_cursorIndexOfPubDate);
          _item.duration = _cursor.getLong(_cursorIndexOfDuration);
          _item.progress = _cursor.getLong(_cursorIndexOfProgress);
          // mediaType and downloadState are read with getInt, matching their int fields, though
          // they are written with bindLong.
          _item.mediaType = _cursor.getInt(_cursorIndexOfMediaType);
          _item.downloadState = _cursor.getInt(_cursorIndexOfDownloadState);
          _result.add(_item);
        }
        // Marked successful only after every row has been read, so a failure part-way rolls the
        // read transaction back.
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        // Closes the cursor and returns the statement to the pool before the outer finally ends
        // the transaction, also when reading throws.
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }
}
