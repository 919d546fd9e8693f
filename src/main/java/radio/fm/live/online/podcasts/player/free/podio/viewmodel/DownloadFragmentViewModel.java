/*
 * Serves a downloads screen by delegating to the DownloadTaskManager singleton. It exposes the
 * download task list, starts or stops a task's download, and removes tasks. Tapping an item plays
 * it with the downloaded episodes as the list and records the click for analytics.
 */
package radio.fm.live.online.podcasts.player.free.podio.viewmodel;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import java.util.List;

import app.core.AnalyticsTracker;

import radio.fm.live.online.podcasts.player.free.podio.repository.DownloadTaskManager;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.MediaItem;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.PlaylistWithMedia;

import app.util.IntentHelper;

public class DownloadFragmentViewModel extends BaseViewModel {

    private DownloadTaskManager downloadTaskManager = DownloadTaskManager.getInstance();

    public DownloadFragmentViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Only the first PlaylistWithMedia entry is used. The result is null when the task LiveData
     * has no value or an empty list.
     */
    private List getCurrentMediaItems() {
        List playlistItems = (List) getDownloadTasks().getValue();
        if (playlistItems == null || playlistItems.isEmpty()) {
            return null;
        } else {
            return ((PlaylistWithMedia) playlistItems.get(0)).mediaItems;
        }
    }

    public LiveData getDownloadTasks() {
        return downloadTaskManager.getDownloadTaskData();
    }

    public void processItem(Context context, MediaItem mediaItem) {
        // The list may be null here when nothing has been published yet; whatever it is goes as-is
        // to IntentHelper.
        IntentHelper.playMediaInList(context, mediaItem, getCurrentMediaItems());
        AnalyticsTracker.trackPlayerClick("DownloadFragment", mediaItem);
    }

    public void removeDownloadTask(MediaItem mediaItem) {
        downloadTaskManager.removeTask(mediaItem);
    }

    public void switchDownloadState(MediaItem mediaItem) {
        DownloadTaskManager.getInstance().switchDownloadState(mediaItem);
    }
}
