/*
 * Points the shared playlist-detail logic at the playlists of one type, and creates one of that
 * type when an add finds none. Type 2 is treated as the radio favorites list, so adds also set the
 * FM favorite flag. It adds helpers that update stored media items, and one that updates an item
 * and then unlinks it from the first playlist of the type.
 */
package radio.fm.live.online.podcasts.player.free.podio.repository;

import android.content.Context;

import androidx.lifecycle.LiveData;

import java.util.List;

import radio.fm.live.online.podcasts.player.free.podio.repository.bean.MediaItem;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.Playlist;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.PlaylistWithMedia;

import app.download.TaskExecutor;

public class PlaylistWithTypeDetailRepository extends PlaylistDetailRepository {
    private final int type;
    /**
     * A second cache under the base class's own, so every call returns the same LiveData.
     */
    private LiveData liveData;

    public PlaylistWithTypeDetailRepository(Context context, int type) {
        super(context);
        this.type = type;
    }

    @Override
    protected List<Playlist> getPlaylist() {
        // May return several playlists; the base class acts on the first.
        return playlistDS.getPlaylist(type);
    }

    @Override
    protected boolean isFmFavorites() {
        return type == 2;
    }

    public List<PlaylistWithMedia> getPlaylistsWithMedias() {
        // Runs on the caller's thread, unlike the update methods.
        return playlistDS.getPlaylistsWithMedias(type);
    }

    @Override
    public LiveData loadPlaylistWithMedia() {
        if (liveData == null) {
            liveData = playlistDS.getPlaylistWithMediaByType(type);
        }
        return liveData;
    }

    @Override
    protected Playlist newPlaylist() {
        // Only the type is set; the name keeps the default of Playlist.
        Playlist playlist = new Playlist();
        playlist.type = this.type;
        return playlist;
    }

    public void removeAndUpdateItem(MediaItem item) {
        TaskExecutor.getInstance().execute(() -> {
            // The item row is updated even when no playlist of the type exists; only the unlink is
            // skipped then.
            playlistDS.updateItem(item);
            List<Playlist> playlists = getPlaylist();
            if (playlists == null || playlists.isEmpty()) {
            } else {
                Playlist playlist = playlists.get(0);
                playlistDS.deleteMedia4Playlist(playlist, item);
            }
        });
    }

    public void updateItem(MediaItem item) {
        TaskExecutor.getInstance().execute(() -> playlistDS.updateItem(item));
    }

    public void updateItems(List<MediaItem> mediaItems) {
        TaskExecutor.getInstance().execute(() -> playlistDS.updateItems(mediaItems));
    }
}
