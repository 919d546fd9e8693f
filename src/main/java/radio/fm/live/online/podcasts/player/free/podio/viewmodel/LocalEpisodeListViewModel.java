/*
 * Supplies EpisodeProviderVM with episodes from a stored playlist. loadPlaylist picks the
 * repository once: list type 5 loads a single playlist by id, and any other type loads playlists
 * of that type. It then feeds the repository's playlist-with-media data into localEpisodes. Each
 * change flattens all playlists' media items into one list, which becomes the source data that the
 * base class enriches with download and progress state.
 */
package radio.fm.live.online.podcasts.player.free.podio.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import java.util.ArrayList;
import java.util.List;

import radio.fm.live.online.podcasts.player.free.podio.repository.PlaylistDetailRepository;
import radio.fm.live.online.podcasts.player.free.podio.repository.PlaylistWithIdDetailRepository;
import radio.fm.live.online.podcasts.player.free.podio.repository.PlaylistWithTypeDetailRepository;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.MediaItem;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.PlaylistWithMedia;

import app.util.DebugLog;

public class LocalEpisodeListViewModel extends EpisodeProviderVM {

    /**
     * Stays null until loadPlaylist runs, so removeItem needs loadPlaylist to have been called
     * first.
     */
    private PlaylistDetailRepository repository;
    private final String tag = "LocalEpisodeListViewModel";
    private final MediatorLiveData localEpisodes =
            new MediatorLiveData();

    public LocalEpisodeListViewModel(@NonNull Application application) {
        super(application);
    }

    // Flattens the media items of all playlists into one list.
    private void onPlaylistsChanged(List playlist) {
        // Empty or null input publishes an empty list rather than null, so the base class keeps an
        // empty list instead of clearing its output.
        if (playlist == null || playlist.isEmpty()) {
            localEpisodes.setValue(new ArrayList());
            return;
        }
        List result = new ArrayList();
        int i = 0;
        // Playlists are flattened in order, e.g. playlists with 2 and 3 items give 5 items, the
        // first playlist's first. Playlists whose mediaItems is null add nothing.
        while (i < playlist.size()) {
            List items = ((PlaylistWithMedia) playlist.get(i)).mediaItems;
            DebugLog.logger.debug(tag, " add all mediaItems " +
                    items);
            if (items != null) {
                result.addAll(items);
            }
            i++;
        }
        localEpisodes.setValue(result);
    }

    public void loadPlaylist(int listType, long playlistId) {
        // Only the first call takes effect; later calls with other arguments keep the first
        // repository and source.
        if (repository == null) {
            if (listType == 5) {
                repository = new PlaylistWithIdDetailRepository(getApplication(),
                        playlistId);
            } else {
                repository = new PlaylistWithTypeDetailRepository(getApplication(),
                        listType);
            }
            LiveData playListWithMedia = repository.getPlaylistWithMedia();
            // If the repository returns no LiveData, no source is added and localEpisodes never
            // receives a value.
            if (playListWithMedia != null) {
                localEpisodes.addSource(playListWithMedia, playlistWithMediaList -> {
                    onPlaylistsChanged((List) playlistWithMediaList);
                });
            }
        }
    }

    public void removeItem(MediaItem mediaItem, int i) {
        repository.removeItem(mediaItem, i);
    }

    @Override
    public LiveData getSourceData() {
        // Returns the same mediator on every call, as the base class expects when it subscribes
        // once.
        return localEpisodes;
    }
}
