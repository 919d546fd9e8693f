/*
 * Declares podcast storage: observing all podcasts or one by url through raw LiveData, reading
 * them as a list, inserting, updating or deleting one or many, and applying a
 * PodcastSqlDS.PodcastReadTime update.
 */
package radio.fm.live.online.podcasts.player.free.podio.repository.ds.local.sql.dao;

import androidx.lifecycle.LiveData;

import java.util.List;

import radio.fm.live.online.podcasts.player.free.podio.repository.bean.Podcast;
import radio.fm.live.online.podcasts.player.free.podio.repository.ds.local.PodcastSqlDS;

public interface PodcastDao {

    LiveData getPodcasts();

    List<Podcast> getPodcast2List();

    LiveData getPodcast(String url);

    long insert(Podcast podcast);

    void insertAll(List<? extends Podcast> podcasts);

    void update(Podcast podcast);

    void updateAll(List<? extends Podcast> podcasts);

    void update(PodcastSqlDS.PodcastReadTime update);

    int delete(Podcast podcast);

    void deteleAll();

}
