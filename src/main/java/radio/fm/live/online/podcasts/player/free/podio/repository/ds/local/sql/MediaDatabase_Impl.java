/*
 * Builds the SQLite open helper for the media database and hands out its three DAOs.
 * createOpenHelper wraps a RoomOpenHelper delegate at schema version 3 that creates, drops and
 * opens the four tables. The TABLES array drives the invalidation tracker, dropAllTables and
 * clearAllTables, so a table added to the schema must also be added there. Each DAO is created
 * lazily, once per database instance.
 */
package radio.fm.live.online.podcasts.player.free.podio.repository.ds.local.sql;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import radio.fm.live.online.podcasts.player.free.podio.repository.ds.local.sql.dao.MediaItemDao;
import radio.fm.live.online.podcasts.player.free.podio.repository.ds.local.sql.dao.MediaItemDao_Impl;
import radio.fm.live.online.podcasts.player.free.podio.repository.ds.local.sql.dao.PlaylistDao;
import radio.fm.live.online.podcasts.player.free.podio.repository.ds.local.sql.dao.PlaylistDao_Impl;
import radio.fm.live.online.podcasts.player.free.podio.repository.ds.local.sql.dao.PodcastDao;
import radio.fm.live.online.podcasts.player.free.podio.repository.ds.local.sql.dao.PodcastDao_Impl;

/**
 * Room implementation of MediaDatabase (radio.db, version 3), written in the form Room's code
 * generator gives: the tables MediaItem, Playlist, PlaylistMediaCrossRef and Podcast.
 */
public final class MediaDatabase_Impl extends MediaDatabase {
  /**
   * Every table that clearAllTables empties, dropAllTables removes and the invalidation tracker
   * watches.
   */
  private static final String[] TABLES = {"MediaItem", "Playlist", "PlaylistMediaCrossRef", "Podcast"};

  private volatile PlaylistDao _playlistDao;

  private volatile MediaItemDao _mediaItemDao;

  private volatile PodcastDao _podcastDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration config) {
    // 3 is the schema version. The two strings are the identity hashes Room checks against the one
    // stored in the database file.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(final SupportSQLiteDatabase db) {
        // IF NOT EXISTS lets creation run on a file that already holds some of these tables
        // without failing.
        db.execSQL("CREATE TABLE IF NOT EXISTS `MediaItem` (`mediaId` TEXT NOT NULL, `podcastId` TEXT, `title` TEXT, `url` TEXT, `file` TEXT, `icon` TEXT, `area` TEXT, `areaCode` TEXT, `tag` TEXT, `expand` TEXT, `pubDate` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `progress` INTEGER NOT NULL, `mediaType` INTEGER NOT NULL, `downloadState` INTEGER NOT NULL, PRIMARY KEY(`mediaId`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `Playlist` (`playlistId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `playlistName` TEXT, `cover` TEXT, `count` INTEGER NOT NULL, `type` INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `PlaylistMediaCrossRef` (`refId` INTEGER NOT NULL, `playlistId` INTEGER NOT NULL, `mediaId` TEXT NOT NULL, PRIMARY KEY(`refId`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `Podcast` (`id` TEXT NOT NULL, `rss` TEXT, `title` TEXT, `categories` TEXT, `itunes_id` INTEGER NOT NULL, `publisher` TEXT, `thumbnail` TEXT, `description` TEXT, `language` TEXT, `subState` INTEGER NOT NULL, `sub_date_ms` INTEGER NOT NULL, `latest_read_date_ms` INTEGER NOT NULL, `unread_count` INTEGER NOT NULL DEFAULT '0', `latest_pub_date_ms` INTEGER NOT NULL DEFAULT '0', PRIMARY KEY(`id`))");
      }

      @Override
      public void dropAllTables(final SupportSQLiteDatabase db) {
        // Runs on a destructive migration. Once all tables are gone, the registered callbacks are
        // told so they can react.
        for (String table : TABLES) {
          db.execSQL("DROP TABLE IF EXISTS `" + table + "`");
        }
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
        // Stores the open database for RoomDatabase and starts invalidation tracking on it before
        // the user callbacks see it.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (RoomDatabase.Callback _callback : mCallbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(final SupportSQLiteDatabase db) {
        // Drops any FTS sync triggers before a migration runs.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(final SupportSQLiteDatabase db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase db) {
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "6d1f0c3a2b7e4c5d9a8f1e2d3c4b5a60", "1a2b3c4d5e6f708192a3b4c5d6e7f801");
    // The file name comes from config.name, and the configured factory builds the actual helper.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Watching the same tables lets LiveData queries over them re-run after writes.
    return new InvalidationTracker(this, TABLES);
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread, since deleting every row and vacuuming can be slow.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All deletes commit together or not at all.
      super.beginTransaction();
      for (String table : TABLES) {
        _db.execSQL("DELETE FROM `" + table + "`");
      }
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint writes pending pages into the main file.
      // VACUUM then shrinks it, but it cannot run inside a transaction, so it is skipped while an
      // outer one is still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public PlaylistDao playlistDao() {
    // Double-checked lazy creation. The volatile field lets the unlocked read see a fully built
    // DAO, and the lock stops two threads from each making one. The other two getters work the
    // same way.
    if (_playlistDao == null) {
      synchronized (this) {
        if (_playlistDao == null) {
          _playlistDao = new PlaylistDao_Impl(this);
        }
      }
    }
    return _playlistDao;
  }

  @Override
  public MediaItemDao mediaItemDao() {
    if (_mediaItemDao == null) {
      synchronized (this) {
        if (_mediaItemDao == null) {
          _mediaItemDao = new MediaItemDao_Impl(this);
        }
      }
    }
    return _mediaItemDao;
  }

  @Override
  public PodcastDao podcastDao() {
    if (_podcastDao == null) {
      synchronized (this) {
        if (_podcastDao == null) {
          _podcastDao = new PodcastDao_Impl(this);
        }
      }
    }
    return _podcastDao;
  }
}
