/*
 * Manages the user's own playlists, which are stored with type 5, and queues downloads for media
 * added to them. One shared instance lives in a holder class, and the first getInstance call gives
 * it a PlaylistLocalDataSource. Two auto-download settings are read from preferences by an
 * executor task when the instance is built, and their setters write them back. Writes run on
 * TaskExecutor, and each add calls onMediaAddToPlaylist after the insert, in the same task.
 */
package radio.fm.live.online.podcasts.player.free.podio.repository;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;

import java.util.List;

import radio.fm.live.online.podcasts.player.free.podio.repository.bean.MediaItem;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.Playlist;
import radio.fm.live.online.podcasts.player.free.podio.repository.ds.local.PlaylistLocalDataSource;

import app.download.TaskExecutor;

import app.util.PreferenceUtil;
import app.util.NetworkInfo;

import radio.fm.live.online.podcasts.player.free.podio.RadioApp;

public class PlaylistRepository {

    private PlaylistLocalDataSource playlistDS;
    private boolean autoDownloadOnWifi;
    private boolean autoDownloadWhenAddToPlaylist;

    public static PlaylistRepository getInstance(Context context) {
        // Setup happens only while playlistDS is still null, so only the first context is used.
        if (PlaylistRepositoryIn.instance.playlistDS == null) {
            PlaylistRepositoryIn.instance.setup(context);
        }
        return PlaylistRepositoryIn.instance;
    }

    private Playlist newPlaylist(String playlistName) {
        Playlist playlist = new Playlist();
        playlist.playlistName = playlistName;
        // Type 5 marks user-made playlists, and the getters below query the same value.
        playlist.type = 5;
        return playlist;
    }

    private void onMediaAddToPlaylist(MediaItem item) {
        // Nothing is queued when the setting is off or the item is null.
        if (item == null || !isAutoDownloadWhenAddToPlaylist()) return;
        // 添加到下载队列
        int priority;
        // Priority is 0 when Wi-Fi-only is on and the network is not Wi-Fi, and 1 otherwise; e.g.
        // Wi-Fi-only on while on mobile data gives 0, and Wi-Fi-only off gives 1 on any network.
        if (isAutoDownloadOnWifi() && NetworkInfo.getNetworkType(RadioApp.getInstance()) != NetworkInfo.WIFI) {
            priority = 0;
        } else {
            priority = 1;
        }
        DownloadTaskManager.getInstance().putTask(item, priority);
    }

    private void setup(Context context) {
        playlistDS = new PlaylistLocalDataSource(context);
    }

    public void addMedia(Playlist playlist, MediaItem item) {
        TaskExecutor.getInstance().execute(() -> {
            // The insert comes first, so the download hook runs only after the item is in the
            // playlist.
            playlistDS.insertMedia2Playlist(playlist, item);
            this.onMediaAddToPlaylist(item);
        });
    }

    public void deletePlaylist(Playlist playlist) {
        TaskExecutor.getInstance().execute(() -> playlistDS.deletePlaylist(playlist.playlistId));
    }

    @Nullable
    public List<Playlist> getPlayList() {
        // Unlike the writes, this query and the count below run on the caller's thread.
        return playlistDS.getPlaylist(5);
    }

    public int getPlayListCount() {
        return playlistDS.getPlayListCount(5);
    }

    public LiveData getPlaylist() {
        return playlistDS.getPlaylistLiveData(5);
    }

    public void insertPlaylist(String playlistName, MediaItem new_item) {
        TaskExecutor.getInstance().execute(() -> {
            Playlist playlist = newPlaylist(playlistName);
            playlistDS.insertPlaylist(playlist, new_item);
            onMediaAddToPlaylist(new_item);
        });
    }

    public void rename(Playlist item, String newName) {
        TaskExecutor.getInstance().execute(() -> {
            item.playlistName = newName;
            playlistDS.updatePlaylist(item);
        });
    }

    public void setAutoDownloadOnWifi(boolean autoDownloadOnWifi) {
        this.autoDownloadOnWifi = autoDownloadOnWifi;
        // The field changes at once, and the preference keeps the value for the load done when an
        // instance is built.
        PreferenceUtil.putBoolean2("a_d_o_wifi", autoDownloadOnWifi);
    }

    public void setAutoDownloadWhenAddToPlaylist(boolean autoDownloadWhenAddToPlaylist) {
        this.autoDownloadWhenAddToPlaylist = autoDownloadWhenAddToPlaylist;
        PreferenceUtil.putBoolean2("a_d_a_l", autoDownloadWhenAddToPlaylist);
    }

    private PlaylistRepository() {
        // These are loaded on the executor, so until that task runs both flags hold Java's default
        // false, even though the stored default is true.
        TaskExecutor.getInstance().execute(() -> {
            autoDownloadOnWifi = PreferenceUtil.getBoolean("a_d_o_wifi", true);
            autoDownloadWhenAddToPlaylist = PreferenceUtil.getBoolean("a_d_a_l", true);
        });
    }

    public boolean isAutoDownloadOnWifi() {
        return autoDownloadOnWifi;
    }

    public boolean isAutoDownloadWhenAddToPlaylist() {
        return autoDownloadWhenAddToPlaylist;
    }

    private static class PlaylistRepositoryIn {
        /**
         * Created when the holder class is first used, which happens on the first getInstance
         * call.
         */
        private static final PlaylistRepository instance = new PlaylistRepository();
    }

}
