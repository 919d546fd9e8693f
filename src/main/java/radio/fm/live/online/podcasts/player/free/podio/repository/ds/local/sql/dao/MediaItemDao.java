/*
 * Declares storage for media items: get by a String key, insert returning a long, update one or a
 * list, and delete returning an int.
 */
package radio.fm.live.online.podcasts.player.free.podio.repository.ds.local.sql.dao;

import java.util.List;

import radio.fm.live.online.podcasts.player.free.podio.repository.bean.MediaItem;

public interface MediaItemDao {

    List<MediaItem> get(String param);

    long insert(MediaItem item);

    void update(MediaItem item);

    void updateList(List<MediaItem> list);

    int delete(MediaItem item);
}
