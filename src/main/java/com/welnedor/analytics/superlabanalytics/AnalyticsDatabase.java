/*
 * Holds one process-wide Room database named "analytics" that exposes an EventDao. Callers go
 * through Companion.getDatabase, which builds the database on first use and caches it in the
 * volatile static instance. getInstance and setInstance read and write that same field directly.
 */
package com.welnedor.analytics.superlabanalytics;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import dao.EventDao;

public abstract class AnalyticsDatabase extends RoomDatabase {

  public abstract EventDao getEventDao();

  private static volatile AnalyticsDatabase instance;

  public static final AnalyticsDatabase getInstance() {
    return instance;
  }

  public static final void setInstance(AnalyticsDatabase instance) {
    AnalyticsDatabase.instance = instance;
  }

  public static final Companion companion = new Companion();

  public static final class Companion {
    private Companion() {
    }

    public final AnalyticsDatabase getDatabase(Context context) {
      AnalyticsDatabase instance2 = AnalyticsDatabase.getInstance();
      if (instance2 == null) {
        synchronized (AnalyticsDatabase.class) {
          // Re-reading inside the lock stops two threads that both saw null from each building a
          // database.
          instance2 = AnalyticsDatabase.getInstance();
          if (instance2 == null) {
            RoomDatabase built = Room.databaseBuilder(context, AnalyticsDatabase.class, "analytics").build();
            AnalyticsDatabase.setInstance((AnalyticsDatabase) built);
            instance2 = (AnalyticsDatabase) built;
          }
        }
      }
      return instance2;
    }
  }
}
