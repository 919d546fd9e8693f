/*
 * Implements PlaylistDao on a Room database, reading and writing the Playlist table and the
 * PlaylistMediaCrossRef junction table, which links a playlistId to a MediaItem row by mediaId.
 * Writes go through insertion, update and deletion adapters or shared prepared statements, all
 * built once in the constructor, and each write runs inside its own transaction. Reads bind their
 * arguments to a RoomSQLiteQuery, copy each cursor row into a new bean and then release the query.
 * The LiveData variants keep their query and rerun it whenever the invalidation tracker reports a
 * change to the tables they watch. Methods that return PlaylistWithMedia load the playlist rows
 * first, then fill each playlist's media list through one joined query per batch of at most 999
 * playlist ids.
 */
package radio.fm.live.online.podcasts.player.free.podio.repository.ds.local.sql.dao;

import android.database.Cursor;

import androidx.collection.LongSparseArray;
import androidx.lifecycle.LiveData;
import androidx.room.RoomSQLiteQuery;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import radio.fm.live.online.podcasts.player.free.podio.repository.bean.MediaItem;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.Playlist;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.PlaylistWithMedia;
import radio.fm.live.online.podcasts.player.free.podio.repository.ds.local.sql.bean.PlaylistMediaCrossRef;

public final class PlaylistDao_Impl implements PlaylistDao {
  /**
   * Database that every adapter, shared statement and query below runs against; each method opens
   * and closes its own transaction on it.
   */
  private final androidx.room.RoomDatabase __db;

  /**
   * Writes a whole Playlist row with INSERT OR REPLACE; used only by insertPlaylist.
   */
  private final androidx.room.EntityInsertionAdapter<Playlist> __insertionAdapterOfPlaylist;

  /**
   * Writes a junction row with INSERT OR IGNORE; used only by insertMedia2Playlist.
   */
  private final androidx.room.EntityInsertionAdapter<PlaylistMediaCrossRef> __insertionAdapterOfPlaylistMediaCrossRef;

  /**
   * Deletes junction rows by refId alone; used only by the deleteMedia4Playlist overload that
   * takes a PlaylistMediaCrossRef.
   */
  private final androidx.room.EntityDeletionOrUpdateAdapter<PlaylistMediaCrossRef> __deletionAdapterOfPlaylistMediaCrossRef;

  /**
   * Rewrites every column of the Playlist row whose playlistId matches the bean; used only by
   * updatePlaylist.
   */
  private final androidx.room.EntityDeletionOrUpdateAdapter<Playlist> __updateAdapterOfPlaylist;

  /**
   * Reusable statement that deletes one Playlist row by id; callers acquire it, bind it and must
   * release it after use.
   */
  private final androidx.room.SharedSQLiteStatement __preparedStmtOfDeletePlaylist;

  /**
   * Reusable statement with no arguments that empties the Playlist table.
   */
  private final androidx.room.SharedSQLiteStatement __preparedStmtOfDeleteAllPlayList;

  /**
   * Reusable statement that removes every junction row for one playlistId.
   */
  private final androidx.room.SharedSQLiteStatement __preparedStmtOfDeletePlaylistFromCrossRef;

  /**
   * Reusable statement that removes junction rows matching both a playlistId and a mediaId.
   */
  private final androidx.room.SharedSQLiteStatement __preparedStmtOfDeleteMedia4Playlist;

  /**
   * Builds all adapters and shared statements against the given database; the SQL text itself is
   * produced lazily through each createQuery override.
   */
  public PlaylistDao_Impl(androidx.room.RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPlaylist = new androidx.room.EntityInsertionAdapter<Playlist>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a bound playlistId of 0 into NULL, so the column receives NULL rather
        // than 0. A nonzero id that matches an existing key makes REPLACE remove the old row and
        // write the new values in its place.
        return "INSERT OR REPLACE INTO `Playlist` (`playlistId`,`playlistName`,`cover`,`count`,`type`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Playlist value) {
        // Bind positions 1 to 5 follow the column list in the INSERT text: playlistId,
        // playlistName, cover, count, type.
        stmt.bindLong(1, value.playlistId);
        // The String fields may be null and are written as SQL NULL; count and type are primitives
        // and are always bound as numbers.
        if (value.playlistName == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.playlistName);
        }
        if (value.cover == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.cover);
        }
        stmt.bindLong(4, value.count);
        stmt.bindLong(5, value.type);
      }
    };
    this.__insertionAdapterOfPlaylistMediaCrossRef = new androidx.room.EntityInsertionAdapter<PlaylistMediaCrossRef>(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE skips a row that breaks a constraint instead of failing, so insertAndReturnId
        // gives -1 for it. Unlike the Playlist insert, refId is bound as given with no nullif, so
        // a refId of 0 is stored as 0.
        return "INSERT OR IGNORE INTO `PlaylistMediaCrossRef` (`refId`,`playlistId`,`mediaId`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PlaylistMediaCrossRef value) {
        stmt.bindLong(1, value.refId);
        stmt.bindLong(2, value.playlistId);
        if (value.mediaId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.mediaId);
        }
      }
    };
    this.__deletionAdapterOfPlaylistMediaCrossRef = new androidx.room.EntityDeletionOrUpdateAdapter<PlaylistMediaCrossRef>(__db) {
      @Override
      public String createQuery() {
        // Only refId identifies the row, so the playlistId and mediaId carried by the passed
        // object play no part in which row is deleted.
        return "DELETE FROM `PlaylistMediaCrossRef` WHERE `refId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PlaylistMediaCrossRef value) {
        stmt.bindLong(1, value.refId);
      }
    };
    this.__updateAdapterOfPlaylist = new androidx.room.EntityDeletionOrUpdateAdapter<Playlist>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation fail the statement, which surfaces as an exception
        // from handle instead of a silent skip.
        return "UPDATE OR ABORT `Playlist` SET `playlistId` = ?,`playlistName` = ?,`cover` = ?,`count` = ?,`type` = ? WHERE `playlistId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Playlist value) {
        // playlistId is bound twice, as the new value at position 1 and as the WHERE key at
        // position 6, so an update can never move a row to a different id.
        stmt.bindLong(1, value.playlistId);
        if (value.playlistName == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.playlistName);
        }
        if (value.cover == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.cover);
        }
        stmt.bindLong(4, value.count);
        stmt.bindLong(5, value.type);
        stmt.bindLong(6, value.playlistId);
      }
    };
    this.__preparedStmtOfDeletePlaylist = new androidx.room.SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The single placeholder is bound in deletePlaylist; the statement touches only the
        // Playlist table.
        final String _query = "DELETE from Playlist WHERE playlistId = (?)";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllPlayList = new androidx.room.SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No placeholders, so deleteAllPlayList binds nothing before executing.
        final String _query = "DELETE FROM playlist";
        return _query;
      }
    };
    this.__preparedStmtOfDeletePlaylistFromCrossRef = new androidx.room.SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE from PlaylistMediaCrossRef WHERE playlistId = (?)";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteMedia4Playlist = new androidx.room.SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholder 1 is the playlist id and placeholder 2 the mediaId, matching the bind order
        // in deleteMedia4Playlist(long, String).
        final String _query = "DELETE from PlaylistMediaCrossRef WHERE playlistId = (?) AND mediaId = (?)";
        return _query;
      }
    };
  }

  /**
   * Fills the lists in _map, keyed by playlistId, with the MediaItem rows joined to each playlist
   * through PlaylistMediaCrossRef. It adds to the ArrayList objects already in the map and returns
   * nothing, so the lists the callers created are the ones that get filled.
   */
  private void __fetchRelationshipMediaItemAsradioFmLiveOnlinePodcastsPlayerFreePodioRepositoryBeanMediaItem(
      final LongSparseArray<ArrayList<MediaItem>> _map) {
    // An empty map would produce "IN ()", so the method returns before any SQL is built.
    if (_map.isEmpty()) {
      return;
    }
    // check if the size is too big, if so fetch in batches of 999 keys
    if (_map.size() > 999) {
      LongSparseArray<ArrayList<MediaItem>> _tmpInnerMap = new LongSparseArray<ArrayList<MediaItem>>(999);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        // The inner map holds the same ArrayList values as _map, so rows fetched for a batch land
        // in the caller's lists.
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        // A full batch is flushed at once and a fresh map started, so the count restarts at zero
        // for the next keys.
        if (_tmpIndex == 999) {
          __fetchRelationshipMediaItemAsradioFmLiveOnlinePodcastsPlayerFreePodioRepositoryBeanMediaItem(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<ArrayList<MediaItem>>(999);
          _tmpIndex = 0;
        }
      }
      // Flushes the last partial batch; when the key count is an exact multiple of 999 nothing is
      // left and this call is skipped.
      if (_tmpIndex > 0) {
        __fetchRelationshipMediaItemAsradioFmLiveOnlinePodcastsPlayerFreePodioRepositoryBeanMediaItem(_tmpInnerMap);
      }
      // The batched path has already done all the work, so it must not fall through to the
      // single-query path with the oversized map.
      return;
    }
    final StringBuilder _stringBuilder = androidx.room.util.StringUtil.newStringBuilder();
    // The join yields one row per junction entry whose mediaId matches a MediaItem. The trailing
    // _junction.playlistId column tells which list each row belongs to, and the IN clause is
    // closed after the placeholders are appended.
    _stringBuilder.append("SELECT `MediaItem`.`mediaId` AS `mediaId`,`MediaItem`.`podcastId` AS `podcastId`,`MediaItem`.`title` AS `title`,`MediaItem`.`url` AS `url`,`MediaItem`.`file` AS `file`,`MediaItem`.`icon` AS `icon`,`MediaItem`.`area` AS `area`,`MediaItem`.`areaCode` AS `areaCode`,`MediaItem`.`tag` AS `tag`,`MediaItem`.`expand` AS `expand`,`MediaItem`.`pubDate` AS `pubDate`,`MediaItem`.`duration` AS `duration`,`MediaItem`.`progress` AS `progress`,`MediaItem`.`mediaType` AS `mediaType`,`MediaItem`.`downloadState` AS `downloadState`,_junction.`playlistId` FROM `PlaylistMediaCrossRef` AS _junction INNER JOIN `MediaItem` ON (_junction.`mediaId` = `MediaItem`.`mediaId`) WHERE _junction.`playlistId` IN (");
    final int _inputSize = _map.size();
    androidx.room.util.StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // One bound argument per map key, in the same order the placeholders are appended, so
    // _argIndex runs from 1 to the key count.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (int i = 0; i < _map.size(); i++) {
      final long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    // The query runs without a cancellation signal, on the caller's thread and inside the caller's
    // transaction.
    final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _stmt, false, null);
    try {
      // column of _junction.playlistId
      final int _itemKeyIndex = 15;
      // getColumnIndex returns -1 for a column the cursor lacks, and each field below is then left
      // at its default instead of failing.
      final int _cursorIndexOfMediaId = androidx.room.util.CursorUtil.getColumnIndex(_cursor, "mediaId");
      final int _cursorIndexOfPodcastId = androidx.room.util.CursorUtil.getColumnIndex(_cursor, "podcastId");
      final int _cursorIndexOfTitle = androidx.room.util.CursorUtil.getColumnIndex(_cursor, "title");
      final int _cursorIndexOfUrl = androidx.room.util.CursorUtil.getColumnIndex(_cursor, "url");
      final int _cursorIndexOfFile = androidx.room.util.CursorUtil.getColumnIndex(_cursor, "file");
      final int _cursorIndexOfIcon = androidx.room.util.CursorUtil.getColumnIndex(_cursor, "icon");
      final int _cursorIndexOfArea = androidx.room.util.CursorUtil.getColumnIndex(_cursor, "area");
      final int _cursorIndexOfAreaCode = androidx.room.util.CursorUtil.getColumnIndex(_cursor, "areaCode");
      final int _cursorIndexOfTag = androidx.room.util.CursorUtil.getColumnIndex(_cursor, "tag");
      final int _cursorIndexOfExpand = androidx.room.util.CursorUtil.getColumnIndex(_cursor, "expand");
      final int _cursorIndexOfPubDate = androidx.room.util.CursorUtil.getColumnIndex(_cursor, "pubDate");
      final int _cursorIndexOfDuration = androidx.room.util.CursorUtil.getColumnIndex(_cursor, "duration");
      final int _cursorIndexOfProgress = androidx.room.util.CursorUtil.getColumnIndex(_cursor, "progress");
      final int _cursorIndexOfMediaType = androidx.room.util.CursorUtil.getColumnIndex(_cursor, "mediaType");
      final int _cursorIndexOfDownloadState = androidx.room.util.CursorUtil.getColumnIndex(_cursor, "downloadState");
      while (_cursor.moveToNext()) {
        // A row whose junction playlistId is NULL cannot be matched to any list and is dropped.
        if (!_cursor.isNull(_itemKeyIndex)) {
          final long _tmpKey = _cursor.getLong(_itemKeyIndex);
          // Only keys that were bound can come back, so this lookup finds a list unless the map
          // was changed during the read.
          final ArrayList<MediaItem> _tmpRelation = _map.get(_tmpKey);
          if (_tmpRelation != null) {
            final MediaItem _item_1;
            _item_1 = new MediaItem();
            if (_cursorIndexOfMediaId != -1) {
              _item_1.mediaId = _cursor.getString(_cursorIndexOfMediaId);
            }
            if (_cursorIndexOfPodcastId != -1) {
              _item_1.podcastId = _cursor.getString(_cursorIndexOfPodcastId);
            }
            if (_cursorIndexOfTitle != -1) {
              _item_1.title = _cursor.getString(_cursorIndexOfTitle);
            }
            if (_cursorIndexOfUrl != -1) {
              _item_1.url = _cursor.getString(_cursorIndexOfUrl);
            }
            if (_cursorIndexOfFile != -1) {
              _item_1.file = _cursor.getString(_cursorIndexOfFile);
            }
            if (_cursorIndexOfIcon != -1) {
              _item_1.icon = _cursor.getString(_cursorIndexOfIcon);
            }
            if (_cursorIndexOfArea != -1) {
              _item_1.area = _cursor.getString(_cursorIndexOfArea);
            }
            if (_cursorIndexOfAreaCode != -1) {
              _item_1.areaCode = _cursor.getString(_cursorIndexOfAreaCode);
            }
            if (_cursorIndexOfTag != -1) {
              _item_1.tag = _cursor.getString(_cursorIndexOfTag);
            }
            if (_cursorIndexOfExpand != -1) {
              _item_1.expand = _cursor.getString(_cursorIndexOfExpand);
            }
            if (_cursorIndexOfPubDate != -1) {
              // pubDate is read as a raw long and stored unchanged.
              final long _tmp;
              _tmp = _cursor.getLong(_cursorIndexOfPubDate);
              _item_1.pubDate = _tmp;
            }
            if (_cursorIndexOfDuration != -1) {
              _item_1.duration = _cursor.getLong(_cursorIndexOfDuration);
            }
            if (_cursorIndexOfProgress != -1) {
              _item_1.progress = _cursor.getLong(_cursorIndexOfProgress);
            }
            if (_cursorIndexOfMediaType != -1) {
              _item_1.mediaType = _cursor.getInt(_cursorIndexOfMediaType);
            }
            if (_cursorIndexOfDownloadState != -1) {
              _item_1.downloadState = _cursor.getInt(_cursorIndexOfDownloadState);
            }
            // One MediaItem is created per joined row, so a media item linked to the same playlist
            // through two junction rows shows up twice in that list.
            _tmpRelation.add(_item_1);
          }
        }
      }
    } finally {
      // Closing in finally frees the cursor even when reading a column throws.
      _cursor.close();
    }
  }

  @Override
  public int deleteAllPlayList() {
    // Room throws here if the call is made inside a suspending transaction, where this blocking
    // write must not run.
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction and released in the finally, so it
    // is returned even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllPlayList.acquire();
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      // Without this mark, endTransaction rolls the delete back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllPlayList.release(_stmt);
    }
  }

  @Override
  public int deleteMedia4Playlist(final PlaylistMediaCrossRef crossRef) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final int _total =  __deletionAdapterOfPlaylistMediaCrossRef.handle(crossRef);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deletePlaylist(final long playlistId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeletePlaylist.acquire();
    int _argIndex = 1;
    // The id is bound before the transaction opens; the bound value stays on the shared statement
    // until it is released.
    _stmt.bindLong(_argIndex, playlistId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeletePlaylist.release(_stmt);
    }
  }

  @Override
  public void deletePlaylistFromCrossRef(final long playlistId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeletePlaylistFromCrossRef.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, playlistId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeletePlaylistFromCrossRef.release(_stmt);
    }
  }

  @Override
  public List<PlaylistMediaCrossRef> getPlayListWithMediaId(final String mediaId) {
    final String _sql = "SELECT * FROM PlaylistMediaCrossRef WHERE mediaId = (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null mediaId is bound as NULL, and "mediaId = NULL" is never true in SQL, so the result is
    // empty.
    if (mediaId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, mediaId);
    }
    __db.assertNotSuspendingTransaction();
    // The read runs inside a transaction that is marked successful only after every row has been
    // copied.
    __db.beginTransaction();
    try {
      final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
      try {
        // Unlike the relation loader, these lookups throw when a column is missing, because SELECT
        // * must return all three columns.
        final int _cursorIndexOfRefId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "refId");
        final int _cursorIndexOfPlaylistId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "playlistId");
        final int _cursorIndexOfMediaId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "mediaId");
        // getCount sizes the list for the rows about to be read.
        final List<PlaylistMediaCrossRef> _result = new ArrayList<PlaylistMediaCrossRef>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final PlaylistMediaCrossRef _item;
          _item = new PlaylistMediaCrossRef();
          final long _tmpRefId;
          _tmpRefId = _cursor.getLong(_cursorIndexOfRefId);
          _item.refId = _tmpRefId;
          final long _tmpPlaylistId;
          _tmpPlaylistId = _cursor.getLong(_cursorIndexOfPlaylistId);
          _item.playlistId = _tmpPlaylistId;
          _item.mediaId = _cursor.getString(_cursorIndexOfMediaId);
          _result.add(_item);
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        // The query object is released right after the single use, unlike the LiveData methods,
        // which keep theirs.
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Playlist> getPlaylist(final int type) {
    final String _sql = "SELECT * FROM Playlist WHERE type = (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, type);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfPlaylistId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "playlistId");
        final int _cursorIndexOfPlaylistName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "playlistName");
        final int _cursorIndexOfCover = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
        final int _cursorIndexOfCount = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "count");
        final int _cursorIndexOfType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "type");
        final List<Playlist> _result = new ArrayList<Playlist>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final Playlist _item;
          _item = new Playlist();
          final long _tmpPlaylistId;
          _tmpPlaylistId = _cursor.getLong(_cursorIndexOfPlaylistId);
          _item.playlistId = _tmpPlaylistId;
          // playlistName and cover keep SQL NULL as Java null; count and type fall back to 0 from
          // getInt on NULL.
          _item.playlistName = _cursor.getString(_cursorIndexOfPlaylistName);
          _item.cover = _cursor.getString(_cursorIndexOfCover);
          final int _tmpCount;
          _tmpCount = _cursor.getInt(_cursorIndexOfCount);
          _item.count = _tmpCount;
          final int _tmpType;
          _tmpType = _cursor.getInt(_cursorIndexOfType);
          _item.type = _tmpType;
          _result.add(_item);
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Playlist> getPlaylistById(final long playlistId) {
    final String _sql = "SELECT * FROM Playlist WHERE playlistId = (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, playlistId);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfPlaylistId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "playlistId");
        final int _cursorIndexOfPlaylistName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "playlistName");
        final int _cursorIndexOfCover = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
        final int _cursorIndexOfCount = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "count");
        final int _cursorIndexOfType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "type");
        final List<Playlist> _result = new ArrayList<Playlist>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final Playlist _item;
          _item = new Playlist();
          final long _tmpPlaylistId;
          _tmpPlaylistId = _cursor.getLong(_cursorIndexOfPlaylistId);
          _item.playlistId = _tmpPlaylistId;
          _item.playlistName = _cursor.getString(_cursorIndexOfPlaylistName);
          _item.cover = _cursor.getString(_cursorIndexOfCover);
          final int _tmpCount;
          _tmpCount = _cursor.getInt(_cursorIndexOfCount);
          _item.count = _tmpCount;
          final int _tmpType;
          _tmpType = _cursor.getInt(_cursorIndexOfType);
          _item.type = _tmpType;
          _result.add(_item);
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int getPlaylistCount(final int type) {
    final String _sql = "SELECT count(playlistId) FROM Playlist WHERE type = (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, type);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
      try {
        final int _result;
        // An aggregate query returns one row even with no matches, so the 0 fallback covers only
        // an empty cursor.
        if (_cursor.moveToFirst()) {
          final int _tmp;
          _tmp = _cursor.getInt(0);
          _result = _tmp;
        } else {
          _result = 0;
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<Playlist>> getPlaylistLiveData(final int type) {
    final String _sql = "SELECT * FROM Playlist WHERE type = (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, type);
    // The first argument lists the tables whose changes trigger a rerun, and true runs each rerun
    // inside a transaction. The Callable is invoked by the LiveData on every refresh, not by this
    // method.
    return __db.getInvalidationTracker().createLiveData(new String[]{"Playlist"}, true, new Callable<List<Playlist>>() {
      @Override
      public List<Playlist> call() throws Exception {
        // No assertNotSuspendingTransaction here, because the Callable runs when the LiveData
        // refreshes rather than on the caller's thread.
        __db.beginTransaction();
        try {
          final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
          try {
            final int _cursorIndexOfPlaylistId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "playlistId");
            final int _cursorIndexOfPlaylistName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "playlistName");
            final int _cursorIndexOfCover = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
            final int _cursorIndexOfCount = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "count");
            final int _cursorIndexOfType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final List<Playlist> _result = new ArrayList<Playlist>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              final Playlist _item;
              _item = new Playlist();
              final long _tmpPlaylistId;
              _tmpPlaylistId = _cursor.getLong(_cursorIndexOfPlaylistId);
              _item.playlistId = _tmpPlaylistId;
              _item.playlistName = _cursor.getString(_cursorIndexOfPlaylistName);
              _item.cover = _cursor.getString(_cursorIndexOfCover);
              final int _tmpCount;
              _tmpCount = _cursor.getInt(_cursorIndexOfCount);
              _item.count = _tmpCount;
              final int _tmpType;
              _tmpType = _cursor.getInt(_cursorIndexOfType);
              _item.type = _tmpType;
              _result.add(_item);
            }
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            // Only the cursor is closed per run; the statement stays bound so the next
            // invalidation can run it again.
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<PlaylistMediaCrossRef> getPlaylistMediaCrossRef(final long playlistId,
      final String mediaId) {
    final String _sql = "SELECT * FROM PlaylistMediaCrossRef WHERE mediaId == (?) AND playlistId == (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null mediaId binds NULL, which matches no row, so the list comes back empty.
    if (mediaId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, mediaId);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, playlistId);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfRefId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "refId");
        final int _cursorIndexOfPlaylistId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "playlistId");
        final int _cursorIndexOfMediaId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "mediaId");
        final List<PlaylistMediaCrossRef> _result = new ArrayList<PlaylistMediaCrossRef>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final PlaylistMediaCrossRef _item;
          _item = new PlaylistMediaCrossRef();
          final long _tmpRefId;
          _tmpRefId = _cursor.getLong(_cursorIndexOfRefId);
          _item.refId = _tmpRefId;
          final long _tmpPlaylistId;
          _tmpPlaylistId = _cursor.getLong(_cursorIndexOfPlaylistId);
          _item.playlistId = _tmpPlaylistId;
          _item.mediaId = _cursor.getString(_cursorIndexOfMediaId);
          _result.add(_item);
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<PlaylistMediaCrossRef> getPlaylistMediaCrossRefByMediaId(final String mediaId) {
    final String _sql = "SELECT * FROM PlaylistMediaCrossRef WHERE mediaId == (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (mediaId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, mediaId);
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfRefId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "refId");
        final int _cursorIndexOfPlaylistId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "playlistId");
        final int _cursorIndexOfMediaId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "mediaId");
        final List<PlaylistMediaCrossRef> _result = new ArrayList<PlaylistMediaCrossRef>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final PlaylistMediaCrossRef _item;
          _item = new PlaylistMediaCrossRef();
          final long _tmpRefId;
          _tmpRefId = _cursor.getLong(_cursorIndexOfRefId);
          _item.refId = _tmpRefId;
          final long _tmpPlaylistId;
          _tmpPlaylistId = _cursor.getLong(_cursorIndexOfPlaylistId);
          _item.playlistId = _tmpPlaylistId;
          _item.mediaId = _cursor.getString(_cursorIndexOfMediaId);
          _result.add(_item);
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<PlaylistWithMedia>> getPlaylistsWithMedia(final long playlistId) {
    final String _sql = "SELECT * FROM Playlist WHERE playlistId = (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, playlistId);
    return __db.getInvalidationTracker().createLiveData(new String[]{"PlaylistMediaCrossRef","MediaItem","Playlist"}, true, new Callable<List<PlaylistWithMedia>>() {
      @Override
      public List<PlaylistWithMedia> call() throws Exception {
        __db.beginTransaction();
        try {
          // Unlike the plain reads, this call passes true to DBUtil.query.
          final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfPlaylistId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "playlistId");
            final int _cursorIndexOfPlaylistName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "playlistName");
            final int _cursorIndexOfCover = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
            final int _cursorIndexOfCount = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "count");
            final int _cursorIndexOfType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            // Maps each distinct playlistId to an initially empty list, which the relation loader
            // then fills.
            final LongSparseArray<ArrayList<MediaItem>> _collectionMediaItems = new LongSparseArray<ArrayList<MediaItem>>();
            // The first pass only collects keys. A repeated id reuses its existing list, so the
            // relation query binds each id once.
            while (_cursor.moveToNext()) {
              if (!_cursor.isNull(_cursorIndexOfPlaylistId)) {
                final long _tmpKey;
                _tmpKey = _cursor.getLong(_cursorIndexOfPlaylistId);
                ArrayList<MediaItem> _tmpMediaItemsCollection = _collectionMediaItems.get(_tmpKey);
                if (_tmpMediaItemsCollection == null) {
                  _tmpMediaItemsCollection = new ArrayList<MediaItem>();
                  _collectionMediaItems.put(_tmpKey, _tmpMediaItemsCollection);
                }
              }
            }
            // Rewinds to before the first row so the second loop's moveToNext starts at row 0
            // again.
            _cursor.moveToPosition(-1);
            // A single load fills all collected lists before any PlaylistWithMedia is built, so
            // every result row can take its list from the map.
            __fetchRelationshipMediaItemAsradioFmLiveOnlinePodcastsPlayerFreePodioRepositoryBeanMediaItem(_collectionMediaItems);
            final List<PlaylistWithMedia> _result = new ArrayList<PlaylistWithMedia>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              final PlaylistWithMedia _item;
              final Playlist _tmpPlaylist;
              // The playlist is null only when all five columns are NULL; any non-null column
              // yields a bean, and the NULL columns then read as null or 0.
              if (! (_cursor.isNull(_cursorIndexOfPlaylistId) && _cursor.isNull(_cursorIndexOfPlaylistName) && _cursor.isNull(_cursorIndexOfCover) && _cursor.isNull(_cursorIndexOfCount) && _cursor.isNull(_cursorIndexOfType))) {
                _tmpPlaylist = new Playlist();
                final long _tmpPlaylistId;
                _tmpPlaylistId = _cursor.getLong(_cursorIndexOfPlaylistId);
                _tmpPlaylist.playlistId = _tmpPlaylistId;
                _tmpPlaylist.playlistName = _cursor.getString(_cursorIndexOfPlaylistName);
                _tmpPlaylist.cover = _cursor.getString(_cursorIndexOfCover);
                final int _tmpCount;
                _tmpCount = _cursor.getInt(_cursorIndexOfCount);
                _tmpPlaylist.count = _tmpCount;
                final int _tmpType;
                _tmpType = _cursor.getInt(_cursorIndexOfType);
                _tmpPlaylist.type = _tmpType;
              }  else  {
                _tmpPlaylist = null;
              }
              ArrayList<MediaItem> _tmpMediaItemsCollection_1;
              if (!_cursor.isNull(_cursorIndexOfPlaylistId)) {
                final long _tmpKey_1;
                _tmpKey_1 = _cursor.getLong(_cursorIndexOfPlaylistId);
                // Rows with the same playlistId get the same list object from the map.
                _tmpMediaItemsCollection_1 = _collectionMediaItems.get(_tmpKey_1);
              } else {
                _tmpMediaItemsCollection_1 = null;
              }
              // mediaItems is never null: a row without a usable key gets a fresh empty list.
              if (_tmpMediaItemsCollection_1 == null) {
                _tmpMediaItemsCollection_1 = new ArrayList<MediaItem>();
              }
              _item = new PlaylistWithMedia();
              _item.playlist = _tmpPlaylist;
              _item.mediaItems = _tmpMediaItemsCollection_1;
              _result.add(_item);
            }
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      @Override
      protected void finalize() {
        // Releases the statement kept across reruns once the Callable is collected.
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<PlaylistWithMedia>> getPlaylistsWithMediaByType(final int type) {
    final String _sql = "SELECT * FROM Playlist WHERE type = (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, type);
    // Watches the same three tables, so adding or removing a media link also refreshes the list.
    return __db.getInvalidationTracker().createLiveData(new String[]{"PlaylistMediaCrossRef","MediaItem","Playlist"}, true, new Callable<List<PlaylistWithMedia>>() {
      @Override
      public List<PlaylistWithMedia> call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfPlaylistId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "playlistId");
            final int _cursorIndexOfPlaylistName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "playlistName");
            final int _cursorIndexOfCover = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
            final int _cursorIndexOfCount = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "count");
            final int _cursorIndexOfType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            // Each playlist of the given type gets one list here; with more than 999 of them the
            // relation loader splits its work into several joined queries.
            final LongSparseArray<ArrayList<MediaItem>> _collectionMediaItems = new LongSparseArray<ArrayList<MediaItem>>();
            while (_cursor.moveToNext()) {
              if (!_cursor.isNull(_cursorIndexOfPlaylistId)) {
                final long _tmpKey;
                _tmpKey = _cursor.getLong(_cursorIndexOfPlaylistId);
                ArrayList<MediaItem> _tmpMediaItemsCollection = _collectionMediaItems.get(_tmpKey);
                if (_tmpMediaItemsCollection == null) {
                  _tmpMediaItemsCollection = new ArrayList<MediaItem>();
                  _collectionMediaItems.put(_tmpKey, _tmpMediaItemsCollection);
                }
              }
            }
            // Without this rewind the second loop would see no rows, since the first pass left the
            // cursor past the end.
            _cursor.moveToPosition(-1);
            __fetchRelationshipMediaItemAsradioFmLiveOnlinePodcastsPlayerFreePodioRepositoryBeanMediaItem(_collectionMediaItems);
            final List<PlaylistWithMedia> _result = new ArrayList<PlaylistWithMedia>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              final PlaylistWithMedia _item;
              final Playlist _tmpPlaylist;
              // A playlist is built unless every Playlist column in the row is NULL.
              if (! (_cursor.isNull(_cursorIndexOfPlaylistId) && _cursor.isNull(_cursorIndexOfPlaylistName) && _cursor.isNull(_cursorIndexOfCover) && _cursor.isNull(_cursorIndexOfCount) && _cursor.isNull(_cursorIndexOfType))) {
                _tmpPlaylist = new Playlist();
                final long _tmpPlaylistId;
                _tmpPlaylistId = _cursor.getLong(_cursorIndexOfPlaylistId);
                _tmpPlaylist.playlistId = _tmpPlaylistId;
                _tmpPlaylist.playlistName = _cursor.getString(_cursorIndexOfPlaylistName);
                _tmpPlaylist.cover = _cursor.getString(_cursorIndexOfCover);
                final int _tmpCount;
                _tmpCount = _cursor.getInt(_cursorIndexOfCount);
                _tmpPlaylist.count = _tmpCount;
                final int _tmpType;
                _tmpType = _cursor.getInt(_cursorIndexOfType);
                _tmpPlaylist.type = _tmpType;
              }  else  {
                _tmpPlaylist = null;
              }
              ArrayList<MediaItem> _tmpMediaItemsCollection_1;
              if (!_cursor.isNull(_cursorIndexOfPlaylistId)) {
                final long _tmpKey_1;
                _tmpKey_1 = _cursor.getLong(_cursorIndexOfPlaylistId);
                _tmpMediaItemsCollection_1 = _collectionMediaItems.get(_tmpKey_1);
              } else {
                _tmpMediaItemsCollection_1 = null;
              }
              // Falls back to an empty list, so callers can iterate mediaItems without a null
              // check.
              if (_tmpMediaItemsCollection_1 == null) {
                _tmpMediaItemsCollection_1 = new ArrayList<MediaItem>();
              }
              _item = new PlaylistWithMedia();
              _item.playlist = _tmpPlaylist;
              _item.mediaItems = _tmpMediaItemsCollection_1;
              _result.add(_item);
            }
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      @Override
      protected void finalize() {
        // Release is tied to collection of this Callable, as in the other LiveData methods.
        _statement.release();
      }
    });
  }

  @Override
  public List<PlaylistWithMedia> getPlaylistsWithMedias(final int type) {
    final String _sql = "SELECT * FROM Playlist WHERE type = (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, type);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The cursor is read in two passes, keys first and beans second, all in one transaction, so
      // both passes and the relation query see the same data.
      final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, true, null);
      try {
        final int _cursorIndexOfPlaylistId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "playlistId");
        final int _cursorIndexOfPlaylistName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "playlistName");
        final int _cursorIndexOfCover = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
        final int _cursorIndexOfCount = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "count");
        final int _cursorIndexOfType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "type");
        // Keys come from playlistId, the same column the junction rows carry, which lets the
        // relation loader match its rows back to these lists.
        final LongSparseArray<ArrayList<MediaItem>> _collectionMediaItems = new LongSparseArray<ArrayList<MediaItem>>();
        while (_cursor.moveToNext()) {
          if (!_cursor.isNull(_cursorIndexOfPlaylistId)) {
            final long _tmpKey;
            _tmpKey = _cursor.getLong(_cursorIndexOfPlaylistId);
            ArrayList<MediaItem> _tmpMediaItemsCollection = _collectionMediaItems.get(_tmpKey);
            if (_tmpMediaItemsCollection == null) {
              _tmpMediaItemsCollection = new ArrayList<MediaItem>();
              _collectionMediaItems.put(_tmpKey, _tmpMediaItemsCollection);
            }
          }
        }
        // Rewinding here makes the second pass visit the same rows as the first, in the same
        // order.
        _cursor.moveToPosition(-1);
        // Fills the lists in place; after this call the map holds every media list needed below.
        __fetchRelationshipMediaItemAsradioFmLiveOnlinePodcastsPlayerFreePodioRepositoryBeanMediaItem(_collectionMediaItems);
        final List<PlaylistWithMedia> _result = new ArrayList<PlaylistWithMedia>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final PlaylistWithMedia _item;
          final Playlist _tmpPlaylist;
          // The five isNull checks stand for a missing Playlist; a row with any value present
          // yields a bean.
          if (! (_cursor.isNull(_cursorIndexOfPlaylistId) && _cursor.isNull(_cursorIndexOfPlaylistName) && _cursor.isNull(_cursorIndexOfCover) && _cursor.isNull(_cursorIndexOfCount) && _cursor.isNull(_cursorIndexOfType))) {
            _tmpPlaylist = new Playlist();
            final long _tmpPlaylistId;
            _tmpPlaylistId = _cursor.getLong(_cursorIndexOfPlaylistId);
            _tmpPlaylist.playlistId = _tmpPlaylistId;
            _tmpPlaylist.playlistName = _cursor.getString(_cursorIndexOfPlaylistName);
            _tmpPlaylist.cover = _cursor.getString(_cursorIndexOfCover);
            final int _tmpCount;
            _tmpCount = _cursor.getInt(_cursorIndexOfCount);
            _tmpPlaylist.count = _tmpCount;
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            _tmpPlaylist.type = _tmpType;
          }  else  {
            _tmpPlaylist = null;
          }
          ArrayList<MediaItem> _tmpMediaItemsCollection_1;
          if (!_cursor.isNull(_cursorIndexOfPlaylistId)) {
            final long _tmpKey_1;
            _tmpKey_1 = _cursor.getLong(_cursorIndexOfPlaylistId);
            // Lookup by the same key the first pass used, so the list attached here is the one the
            // relation loader filled.
            _tmpMediaItemsCollection_1 = _collectionMediaItems.get(_tmpKey_1);
          } else {
            _tmpMediaItemsCollection_1 = null;
          }
          if (_tmpMediaItemsCollection_1 == null) {
            _tmpMediaItemsCollection_1 = new ArrayList<MediaItem>();
          }
          _item = new PlaylistWithMedia();
          _item.playlist = _tmpPlaylist;
          _item.mediaItems = _tmpMediaItemsCollection_1;
          _result.add(_item);
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        // The cursor is closed before the query is released, and the transaction ends afterwards
        // in the outer finally.
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insertMedia2Playlist(final PlaylistMediaCrossRef crossRef) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The insert runs inside its own transaction, which commits only when
      // setTransactionSuccessful is reached.
      final long _result = __insertionAdapterOfPlaylistMediaCrossRef.insertAndReturnId(crossRef);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insertPlaylist(final Playlist playlist) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfPlaylist.insertAndReturnId(playlist);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updatePlaylist(final Playlist playlist) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the bean through the update adapter and returns the affected row count.
      final int _total =  __updateAdapterOfPlaylist.handle(playlist);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteMedia4Playlist(final long id, final String mediaId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteMedia4Playlist.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, id);
    _argIndex = 2;
    // A null mediaId binds NULL, so the delete matches nothing and returns 0.
    if (mediaId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, mediaId);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // Release happens in the finally after endTransaction, leaving the shared statement free for
      // the next call.
      __preparedStmtOfDeleteMedia4Playlist.release(_stmt);
    }
  }

  @Override
  public List<PlaylistMediaCrossRef> getPlaylistMediaCrossRef(final int playlistId,
      final String mediaId) {
    final String _sql = "SELECT * FROM PlaylistMediaCrossRef WHERE playlistId = (?) AND mediaId = (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // The int playlistId is widened to long when bound, so results match the long overload for the
    // same id.
    _statement.bindLong(_argIndex, playlistId);
    _argIndex = 2;
    if (mediaId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, mediaId);
    }
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfRefId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "refId");
        final int _cursorIndexOfPlaylistId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "playlistId");
        final int _cursorIndexOfMediaId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "mediaId");
        final List<PlaylistMediaCrossRef> _result = new ArrayList<PlaylistMediaCrossRef>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final PlaylistMediaCrossRef _item;
          _item = new PlaylistMediaCrossRef();
          final long _tmpRefId;
          _tmpRefId = _cursor.getLong(_cursorIndexOfRefId);
          _item.refId = _tmpRefId;
          final long _tmpPlaylistId;
          _tmpPlaylistId = _cursor.getLong(_cursorIndexOfPlaylistId);
          _item.playlistId = _tmpPlaylistId;
          _item.mediaId = _cursor.getString(_cursorIndexOfMediaId);
          _result.add(_item);
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<PlaylistWithMedia> getPlaylistsWithMedias(final int type1, final int type2) {
    // Either placeholder may match, so each playlist row appears once even if both types are
    // equal.
    final String _sql = "SELECT * FROM Playlist WHERE type = (?) or type = (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // type1 and type2 are bound in placeholder order, and swapping them does not change the rows
    // returned.
    _statement.bindLong(_argIndex, type1);
    _argIndex = 2;
    _statement.bindLong(_argIndex, type2);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, true, null);
      try {
        final int _cursorIndexOfPlaylistId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "playlistId");
        final int _cursorIndexOfPlaylistName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "playlistName");
        final int _cursorIndexOfCover = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
        final int _cursorIndexOfCount = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "count");
        final int _cursorIndexOfType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "type");
        // Keyed by playlistId across both types, so the relation loader batches all of them
        // together.
        final LongSparseArray<ArrayList<MediaItem>> _collectionMediaItems = new LongSparseArray<ArrayList<MediaItem>>();
        while (_cursor.moveToNext()) {
          if (!_cursor.isNull(_cursorIndexOfPlaylistId)) {
            final long _tmpKey;
            _tmpKey = _cursor.getLong(_cursorIndexOfPlaylistId);
            ArrayList<MediaItem> _tmpMediaItemsCollection = _collectionMediaItems.get(_tmpKey);
            if (_tmpMediaItemsCollection == null) {
              _tmpMediaItemsCollection = new ArrayList<MediaItem>();
              _collectionMediaItems.put(_tmpKey, _tmpMediaItemsCollection);
            }
          }
        }
        // Rewinds after the key pass so the bean pass rereads every row from the start.
        _cursor.moveToPosition(-1);
        // After this call every list in the map holds that playlist's joined MediaItem rows, in
        // cursor order.
        __fetchRelationshipMediaItemAsradioFmLiveOnlinePodcastsPlayerFreePodioRepositoryBeanMediaItem(_collectionMediaItems);
        final List<PlaylistWithMedia> _result = new ArrayList<PlaylistWithMedia>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final PlaylistWithMedia _item;
          final Playlist _tmpPlaylist;
          // Same rule as the other relation reads: the playlist is null only when all five columns
          // are NULL.
          if (! (_cursor.isNull(_cursorIndexOfPlaylistId) && _cursor.isNull(_cursorIndexOfPlaylistName) && _cursor.isNull(_cursorIndexOfCover) && _cursor.isNull(_cursorIndexOfCount) && _cursor.isNull(_cursorIndexOfType))) {
            _tmpPlaylist = new Playlist();
            final long _tmpPlaylistId;
            _tmpPlaylistId = _cursor.getLong(_cursorIndexOfPlaylistId);
            _tmpPlaylist.playlistId = _tmpPlaylistId;
            _tmpPlaylist.playlistName = _cursor.getString(_cursorIndexOfPlaylistName);
            _tmpPlaylist.cover = _cursor.getString(_cursorIndexOfCover);
            final int _tmpCount;
            _tmpCount = _cursor.getInt(_cursorIndexOfCount);
            _tmpPlaylist.count = _tmpCount;
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            _tmpPlaylist.type = _tmpType;
          }  else  {
            _tmpPlaylist = null;
          }
          ArrayList<MediaItem> _tmpMediaItemsCollection_1;
          if (!_cursor.isNull(_cursorIndexOfPlaylistId)) {
            final long _tmpKey_1;
            _tmpKey_1 = _cursor.getLong(_cursorIndexOfPlaylistId);
            _tmpMediaItemsCollection_1 = _collectionMediaItems.get(_tmpKey_1);
          } else {
            _tmpMediaItemsCollection_1 = null;
          }
          // Guarantees a non-null media list even for a row with a NULL playlistId.
          if (_tmpMediaItemsCollection_1 == null) {
            _tmpMediaItemsCollection_1 = new ArrayList<MediaItem>();
          }
          _item = new PlaylistWithMedia();
          _item.playlist = _tmpPlaylist;
          _item.mediaItems = _tmpMediaItemsCollection_1;
          _result.add(_item);
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        // The query is released once after this single read; nothing keeps it for reuse.
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }
}
