/*
 * Stores subscribed podcasts through the PodcastDao of the shared MediaDatabase. Before an insert,
 * each podcast is stamped with the current time as both its subscription time and its last-read
 * time. Most writes are queued on TaskExecutor and return before they finish, while insertAll and
 * every read run on the caller's thread. Read-time updates go through the nested PodcastReadTime
 * holder instead of a full Podcast.
 */
package radio.fm.live.online.podcasts.player.free.podio.repository.ds.local;

import android.content.Context;

import androidx.lifecycle.LiveData;

import java.util.List;

import radio.fm.live.online.podcasts.player.free.podio.repository.bean.Podcast;
import radio.fm.live.online.podcasts.player.free.podio.repository.ds.local.sql.MediaDatabase;
import radio.fm.live.online.podcasts.player.free.podio.repository.ds.local.sql.dao.PodcastDao;

import app.download.TaskExecutor;

public class PodcastSqlDS {
    private final PodcastDao podcastDao;

    public PodcastSqlDS(Context context) {
        MediaDatabase mediaDatabase = MediaDatabase.getInstance(context);
        podcastDao = mediaDatabase.podcastDao();
    }

    /**
     * Both fields get the same clock value and any earlier values are overwritten, so inserting a
     * podcast again resets its subscription time.
     */
    private void wrapPodcast(Podcast subscription) {
        long milliseconds = System.currentTimeMillis();
        subscription.sub_date_ms = milliseconds;
        subscription.latest_read_date_ms = milliseconds;
    }

    public LiveData getPodcast(String podcastFeed) {
        return podcastDao.getPodcast(podcastFeed);
    }

    public List<Podcast> getPodcast2List() {
        return podcastDao.getPodcast2List();
    }

    public LiveData getPodcasts() {
        return podcastDao.getPodcasts();
    }

    public void insert(Podcast podcast) {
        // Stamping happens on the caller's thread before the insert is queued, so the object
        // already carries the times when this method returns.
        wrapPodcast(podcast);
        TaskExecutor.getInstance().execute(() -> {
            podcastDao.insert(podcast);
        });
    }

    /**
     * Unlike insert(List), this runs the DAO insert on the caller's thread and returns only after
     * it has finished.
     */
    public void insertAll(List<Podcast> list) {
        for (Podcast item : list) {
            wrapPodcast(item);
        }
        podcastDao.insertAll(list);
    }

    public void remove(Podcast podcast) {
        TaskExecutor.getInstance().execute(() -> {
            podcastDao.delete(podcast);
        });
    }

    public void removeAll() {
        TaskExecutor.getInstance().execute(() -> {
            podcastDao.deteleAll();
        });
    }

    public void update(Podcast podcast) {
        TaskExecutor.getInstance().execute(() -> {
            podcastDao.update(podcast);
        });
    }

    public void updateReadTime(String podcastId, long millis) {
        TaskExecutor.getInstance().execute(() -> {
            // Only an id and a timestamp are sent to the DAO, rather than a whole Podcast object.
            PodcastReadTime readTime = new PodcastReadTime();
            readTime.id = podcastId;
            readTime.latest_read_date_ms = millis;
            podcastDao.update(readTime);
        });
    }

    public void update(List<Podcast> list) {
        TaskExecutor.getInstance().execute(() -> {
            podcastDao.updateAll(list);
        });
    }

    public void insert(List<Podcast> list) {
        for (Podcast item : list) {
            wrapPodcast(item);
        }
        // The lambda keeps the same list object, so changes made to it before the queued insert
        // runs would be written too.
        TaskExecutor.getInstance().execute(() -> {
            podcastDao.insertAll(list);
        });
    }

    /**
     * Carries the podcast id and its last access time in milliseconds for the DAO's read-time
     * update.
     */
    public static class PodcastReadTime {
        public String id;
        public long latest_read_date_ms; // 最后访问时间
    }
}
