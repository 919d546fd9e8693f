/*
 * Pairs a Playlist with its MediaItem list; both start null.
 */
package radio.fm.live.online.podcasts.player.free.podio.repository.bean;

import java.util.List;

public class PlaylistWithMedia {

    public Playlist playlist;
    public List<MediaItem> mediaItems;
}
