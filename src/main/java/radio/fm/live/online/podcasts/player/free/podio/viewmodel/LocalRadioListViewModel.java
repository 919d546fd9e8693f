/*
 * Backs a screen listing the media items of one local playlist, chosen by a type code or, for type
 * 5, by a playlist id. Call init or initRepository before any method that touches the repository,
 * because the field is null until then and is set only on the first call. Player listeners go to
 * the shared PlayManager singleton, while the playlist LiveData, removal and sharing go through
 * the repository.
 */
package radio.fm.live.online.podcasts.player.free.podio.viewmodel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import java.util.List;

import app.util.IntentHelper;

import radio.fm.live.online.podcasts.player.free.podio.repository.PlayManager;
import radio.fm.live.online.podcasts.player.free.podio.repository.PlaylistDetailRepository;
import radio.fm.live.online.podcasts.player.free.podio.repository.PlaylistWithIdDetailRepository;
import radio.fm.live.online.podcasts.player.free.podio.repository.PlaylistWithTypeDetailRepository;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.MediaItem;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.PlaylistWithMedia;

public class LocalRadioListViewModel extends BaseViewModel {
    private final PlayManager playManager;
    private PlaylistDetailRepository repository;
    private int type;

    public LocalRadioListViewModel(@NonNull Application application) {
        super(application);
        playManager = PlayManager.getInstance();
    }

    /**
     * Scans the loaded playlists in order and returns the media list of the first one whose items
     * contain o by equals. Returns null when the data has not loaded, is empty, or no playlist
     * holds the item.
     */
    private List findContainingPlaylistItems(MediaItem o) {
        List<PlaylistWithMedia> list = (List<PlaylistWithMedia>) getPlaylistData().getValue();
        if (list == null || list.isEmpty()){
            return null;
        }
        for (int i = 0; i < list.size(); i++) {
            if ((list.get(i)).mediaItems.contains(o)){
                return (list.get(i)).mediaItems;
            }
        }
        return null;
    }

    public void addPlayerStateListener(PlayManager.OnPlayerStateChangedListener listener) {
        playManager.addOnPlayerStateChangedListener(listener);
    }

    public void addItemToPlaylist(MediaItem item) {
        // Builds a fresh repository of type 2 on each call, so the item goes to that list whatever
        // type this view model was set up with.
        new PlaylistWithTypeDetailRepository(getApplication(), 2).addItem(item);
    }

    public LiveData getPlaylistData() {
        return repository.getPlaylistWithMedia();
    }

    public void showItemMenu(Context context, MediaItem item) {
        // The containing list, or null, is passed on as the play queue around the chosen item.
        IntentHelper.playMediaInList(context, item, findContainingPlaylistItems(item));
    }

    public void removeItem(MediaItem item) {
        // Uses the type captured on the first initRepository call.
        repository.removeItem(item, type);
    }

    public void removePlayerStateListener(PlayManager.OnPlayerStateChangedListener listener) {
        playManager.removeOnPlayerStateChangedListener(listener);
    }

    public void init(int type) {
        // The id -1 is only read when type is 5.
        initRepository(type, -1);
    }

    public void initRepository(int type, long id) {
        // Later calls are ignored, so a type or id passed after the first call has no effect.
        if (repository == null) {
            this.type = type;
            if (type == 5) {
                repository = new PlaylistWithIdDetailRepository(getApplication(), id);
                return;
            }
            repository = new PlaylistWithTypeDetailRepository(getApplication(), type);
        }
    } // 初始化repository
    public void shareItem(Activity activity, MediaItem item) {
        repository.shareItem(activity, item);
    } // 分享单条数据
}
