/*
 * Declares the Room database for the user table and hands out one lazily built instance per
 * process through a synchronized factory.
 */
package radio.fm.live.online.podcasts.player.free.podio.repository.ds.local.sql.dao;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

/**
 * Room database user.db holding the signed-in user. getInstance keeps one instance per process.
 */
public abstract class UserDatabase extends RoomDatabase {
    public static final String DB_NAME = "user.db";

    private static volatile UserDatabase instance;

    public abstract UserDao userDao();

    public static synchronized UserDatabase getInstance(Context context) {
        if (instance == null) {
            // The application context is passed to the builder instead of the caller's, so an
            // Activity given as the argument is not kept alive by the singleton.
            instance = Room.databaseBuilder(context.getApplicationContext(), UserDatabase.class, DB_NAME).build();
        }
        return instance;
    }
}
