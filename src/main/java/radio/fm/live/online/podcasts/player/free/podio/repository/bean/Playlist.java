/*
 * Describes one playlist row: id, name, cover, item count and a type code taken from the constants
 * below. equals and hashCode use the same five fields.
 */
package radio.fm.live.online.podcasts.player.free.podio.repository.bean;

import java.util.Objects;

public class Playlist {


    /**
     * Values 1 to 6 for the type field: radio history and favourites, podcast history, favourites
     * and user playlists, and downloads.
     */
    public static final int TYPE_RADIO_HISTORY = 1;
    public static final int TYPE_RADIO_COLLECT = 2;
    public static final int TYPE_PODCAST_HISTORY = 3;
    public static final int TYPE_PODCAST_COLLECT = 4;
    public static final int TYPE_PODCAST_PLAYLIST = 5;

    public static final int TYPE_DOWNLOAD = 6;

    public long playlistId;
    public String playlistName;
    public String cover;
    public int count;
    public int type;

    /**
     * Compares all five fields, so two rows with the same id but a different count are not equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Playlist playlist = (Playlist) o;
        return playlistId == playlist.playlistId && count == playlist.count && type == playlist.type && Objects.equals(playlistName, playlist.playlistName) && Objects.equals(cover, playlist.cover);
    }

    /**
     * Hashes exactly the fields equals compares.
     */
    @Override
    public int hashCode() {
        return Objects.hash(playlistId, playlistName, cover, count, type);
    }
}
