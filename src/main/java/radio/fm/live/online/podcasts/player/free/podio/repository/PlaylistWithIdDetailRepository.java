/*
 * Points the shared playlist-detail logic at one playlist chosen by its database id.
 */
package radio.fm.live.online.podcasts.player.free.podio.repository;

import android.content.Context;

import androidx.lifecycle.LiveData;

import java.util.List;

import radio.fm.live.online.podcasts.player.free.podio.repository.bean.Playlist;

public class PlaylistWithIdDetailRepository extends PlaylistDetailRepository {
    private final long id;

    public PlaylistWithIdDetailRepository(Context context, long id) {
        super(context);
        this.id = id;
    }

    @Override
    protected List<Playlist> getPlaylist() {
        return playlistDS.getPlaylistById(id);
    }

    @Override
    public LiveData loadPlaylistWithMedia() {
        return playlistDS.getPlaylistWithMedia(id);
    }

    /**
     * Returns null, so adding to an id that has no playlist row does nothing.
     */
    @Override
    protected Playlist newPlaylist() {
        return null;
    }
}
