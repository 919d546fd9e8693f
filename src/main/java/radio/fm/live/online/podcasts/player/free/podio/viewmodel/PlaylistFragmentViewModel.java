/*
 * Manages the user's playlists through the PlaylistRepository singleton: the list LiveData,
 * create, rename and delete. openPlaylist hands a playlist over to the local episode screen.
 */
package radio.fm.live.online.podcasts.player.free.podio.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;

import radio.fm.live.online.podcasts.player.free.podio.repository.PlaylistRepository;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.Playlist;

import app.util.IntentHelper;

public class PlaylistFragmentViewModel extends BaseViewModel {
    private final PlaylistRepository repository; // 基础仓库管理

    public PlaylistFragmentViewModel(@NonNull Application application) {
        super(application);
        repository = PlaylistRepository.getInstance(application);
    }

    public void deletePlaylist(Playlist playlist) {
        repository.deletePlaylist(playlist);
    }

    public LiveData getPlaylist() { // provide
        return repository.getPlaylist();
    }

    public void createPlaylist(String name) {
        repository.insertPlaylist(name, null);
    }

    public void renamePlaylist(Playlist playlist, String name) {
        repository.rename(playlist, name);
    }

    public void openPlaylist(Fragment fragment, Playlist playlist) {
        // Type 5 with the playlist id matches the case in LocalRadioListViewModel.initRepository
        // that builds a PlaylistWithIdDetailRepository from that id.
        IntentHelper.openLocalEpisodes(fragment, playlist.playlistName, 5, playlist.playlistId);
    }
}
