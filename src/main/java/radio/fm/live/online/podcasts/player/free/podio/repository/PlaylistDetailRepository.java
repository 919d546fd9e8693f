/*
 * Holds the shared logic for showing and editing one playlist stored in the local database, while
 * subclasses decide which playlist that is. Subclasses supply getPlaylist to find it, newPlaylist
 * to create it when it is missing, and loadPlaylistWithMedia for the observable view;
 * isFmFavorites is an optional hook. Database writes run as TaskExecutor tasks, while favorite
 * flags in UserSessionManager change at once on the calling thread. Adds use the first playlist
 * found, or create one when none exists.
 */
package radio.fm.live.online.podcasts.player.free.podio.repository;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;

import java.util.List;

import app.core.UserSessionManager;

import radio.fm.live.online.podcasts.player.free.podio.repository.bean.MediaItem;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.Playlist;
import radio.fm.live.online.podcasts.player.free.podio.repository.ds.local.PlaylistLocalDataSource;
import radio.fm.live.online.podcasts.player.free.podio.repository.ds.local.sql.bean.PlaylistMediaCrossRef;

import app.download.TaskExecutor;

import app.util.IntentHelper;

public abstract class PlaylistDetailRepository {
    /**
     * Protected so subclasses can run their own queries on the same data source.
     */
    protected final PlaylistLocalDataSource playlistDS;
    /**
     * Caches the first result of loadPlaylistWithMedia.
     */
    private LiveData listData;

    public PlaylistDetailRepository(Context context) {
        playlistDS = new PlaylistLocalDataSource(context);
    }

    public void addItem(final MediaItem item) {
        // A null item returns before any flag change or database task.
        if (item == null) return;

        // The FM favorite flag is set at once on the calling thread, before the database write
        // runs on the executor, and only for the radio favorites playlist.
        if (isFmFavorites()) UserSessionManager.Companion.getInstance().setFmFavorite(item, true);

        TaskExecutor.getInstance().execute(() -> {
            // The lookup runs inside the task, so it finds the playlist present when the task
            // runs, not the one present when addItem was called.
            List<Playlist> playlists = getPlaylist();
            if (playlists == null || playlists.isEmpty()) {
                Playlist playlist = newPlaylist();
                // newPlaylist may return null, as the id-based subclass does; the item is then
                // dropped without an error.
                if (playlist != null) {
                    playlistDS.insertPlaylist(playlist, item);
                }
            } else {
                // When several playlists match, only the first one receives the item.
                playlistDS.insertMedia2Playlist(playlists.get(0), item);
            }
        });
    }

    protected abstract List<Playlist> getPlaylist();

    /** True for the radio favorites playlist (type 2), whose adds are synced as FM favorites. */
    protected boolean isFmFavorites() {
        return false;
    }

    @Nullable
    public LiveData getPlaylistWithMedia() {
        // Loads once; later calls return the same LiveData.
        if (listData == null) {
            listData = loadPlaylistWithMedia();
        }
        return listData;
    }

    public void insertItems(List<MediaItem> mediaItems) {
        if (mediaItems == null) return;
        // Each item gets its own task, and each task repeats the lookup-or-create step of addItem;
        // unlike addItem, no favorite flag is set.
        for (int i = 0; i < mediaItems.size(); i++) {
            MediaItem item = mediaItems.get(i);
            TaskExecutor.getInstance().execute(() -> {
                List<Playlist> playlists = getPlaylist();
                if (playlists == null || playlists.isEmpty()) {
                    Playlist playlist = newPlaylist();
                    if (playlist != null) {
                        playlistDS.insertPlaylist(playlist, item);
                    }
                } else {
                    playlistDS.insertMedia2Playlist(playlists.get(0), item);
                }
            });
        }
    }

    public abstract LiveData loadPlaylistWithMedia();

    protected abstract Playlist newPlaylist();

    /**
     * Deletes this repository's playlists and their links on the executor; other playlists stay.
     */
    public void removeAll() {
        TaskExecutor.getInstance().execute(() -> {
            List<Playlist> playlists = getPlaylist();
            // A null list means there is nothing to delete; an empty list loops zero times.
            if (playlists == null) return;
            for (Playlist playlist : playlists) playlistDS.deletePlaylist(playlist.playlistId);
        });
    }

    public void removeItem(final MediaItem item, int type) {
        if (item == null) return;

        // Flags change only for type 2 (FM favorite) and type 4 (episode favorite); other types
        // only lose the database link.
        if (type == 2) {
            UserSessionManager.Companion.getInstance().setFmFavorite(item, false);
        } else if (type == 4) {
            UserSessionManager.Companion.getInstance().setEpisodeFavorite(item, false);
        }

        TaskExecutor.getInstance().execute(() -> {
            // remove the item from every playlist of the given type that contains it
            List<PlaylistMediaCrossRef> crossRefFromMediaId = playlistDS.getCrossRefFromMediaId(item.mediaId);
            if (crossRefFromMediaId.size() > 0) {
                for (int j = 0; j < crossRefFromMediaId.size(); j++) {
                    long playlistId = crossRefFromMediaId.get(j).playlistId;
                    List<Playlist> playlists = playlistDS.getPlaylistById(playlistId);
                    for (int k = 0; k < playlists.size(); k++) {
                        Playlist playlist = playlists.get(k);
                        // A playlist of another type that holds the same media keeps it, e.g.
                        // removing with type 2 leaves the item in a type-5 playlist.
                        if (playlist.type == type) {
                            playlistDS.deleteMedia4Playlist(playlist, item);
                        }
                    }
                }
            }
        });
    }

    public void rename(String name) {
        // TextUtils.isEmpty covers both null and "", so neither one renames anything.
        if (TextUtils.isEmpty(name)) return;
        TaskExecutor.getInstance().execute(() -> {
            List<Playlist> playlists = getPlaylist();
            if (playlists == null || playlists.isEmpty()) {
                // do nothing

            } else {
                // Only the first playlist is renamed; the name is set on the object before
                // updatePlaylist writes it.
                Playlist playlist = playlists.get(0);
                playlist.playlistName = name;
                playlistDS.updatePlaylist(playlist);
            }
        });
    }

    public void shareItem(Activity activity, MediaItem mediaItem) {
        IntentHelper.shareMediaLink(activity, mediaItem);
    }
}
