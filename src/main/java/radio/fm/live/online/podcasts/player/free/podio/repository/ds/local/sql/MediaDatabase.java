/*
 * Defines the Room database stored in radio.db, which supplies the playlist, media-item and
 * podcast DAOs, and hands out one shared instance. The static getInstance delegates to the
 * Companion, which builds the database on first use with double-checked locking on a volatile
 * field. Two registered migrations take older files from version 1 to 2 and from 2 to 3. Each
 * migration adds one non-null integer column with default 0 to the Podcast table, so existing rows
 * keep valid values.
 */
package radio.fm.live.online.podcasts.player.free.podio.repository.ds.local.sql;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import radio.fm.live.online.podcasts.player.free.podio.repository.ds.local.sql.dao.MediaItemDao;
import radio.fm.live.online.podcasts.player.free.podio.repository.ds.local.sql.dao.PlaylistDao;
import radio.fm.live.online.podcasts.player.free.podio.repository.ds.local.sql.dao.PodcastDao;

public abstract class MediaDatabase extends RoomDatabase {
    public static final String DB_NAME = "radio.db";

    /**
     * Volatile so that a thread reading this field outside the lock sees the fully assigned
     * reference.
     */
    private static volatile MediaDatabase instance;
    public static final Companion Companion = new Companion(null);

    public abstract PlaylistDao playlistDao();

    public abstract MediaItemDao mediaItemDao();

    public abstract PodcastDao podcastDao();


    private static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            Intrinsics.checkNotNullParameter(database, "database");
            // Existing Podcast rows receive 0 for the new column because of the DEFAULT clause;
            // NOT NULL without a default would make the ALTER fail on a table with rows.
            database.execSQL("ALTER TABLE Podcast ADD COLUMN latest_pub_date_ms INTEGER NOT NULL \tDEFAULT '0'");
        }
    };

    private static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            Intrinsics.checkNotNullParameter(database, "database");
            database.execSQL("ALTER TABLE Podcast ADD COLUMN unread_count INTEGER NOT NULL \tDEFAULT '0'");
        }
    };

    /**
     * Locks MediaDatabase.class and then delegates; the Companion's inner block takes the same
     * monitor again, which Java allows because monitors are reentrant.
     */
    public static final synchronized MediaDatabase getInstance(Context context) {
        MediaDatabase mediaDatabase = Companion.getInstance(context);
        return mediaDatabase;
    }


    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }

        private final MediaDatabase create(Context context) {
            // Only the two migrations are registered and no destructive fallback is set, so Room
            // cannot open a file whose version has no migration path to the current one.
            RoomDatabase build = Room.databaseBuilder(context, MediaDatabase.class, DB_NAME).addMigrations(Companion.getMIGRATION_1_2()).addMigrations(Companion.getMIGRATION_2_3()).build();
            Intrinsics.checkNotNullExpressionValue(build, "build(...)");
            return (MediaDatabase) build;
        }

        public final synchronized MediaDatabase getInstance(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");

            // The first check skips locking once the instance exists; the second check inside the
            // lock stops two threads that passed the first check from each building a database.
            if (instance == null) {
                synchronized (MediaDatabase.class) {
                    if (instance == null) {
                        instance = create(context);
                    }
                    Unit unit = Unit.INSTANCE;
                }
            }
            return instance;
        }

        /**
         * These getters expose the private migration constants so that create can register them.
         */
        public final Migration getMIGRATION_1_2() {
            return MediaDatabase.MIGRATION_1_2;
        }

        public final Migration getMIGRATION_2_3() {
            return MediaDatabase.MIGRATION_2_3;
        }
    }
}
