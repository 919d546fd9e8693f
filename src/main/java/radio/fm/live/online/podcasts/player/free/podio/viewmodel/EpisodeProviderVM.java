/*
 * Base for episode lists that merge a subclass-supplied episode source with download state and
 * saved playback progress. getEpisodeData lazily builds a MediatorLiveData with three inputs: the
 * subclass's getSourceData, DownloadTaskManager's task data, and the playlist-with-media data of a
 * type-3 playlist repository. Source changes replace episodeList. Every change then schedules
 * background tasks on TaskExecutor that clone the current list, stamp download state or progress
 * and duration onto the copies, and post the result. All reads and writes of episodeList are
 * guarded by a class-wide lock, shared by every instance.
 */
package radio.fm.live.online.podcasts.player.free.podio.viewmodel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import radio.fm.live.online.podcasts.player.free.podio.repository.DownloadTaskManager;
import radio.fm.live.online.podcasts.player.free.podio.repository.PlayManager;
import radio.fm.live.online.podcasts.player.free.podio.repository.PlaylistWithTypeDetailRepository;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.MediaItem;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.PlaylistWithMedia;

import app.download.TaskExecutor;

import app.util.DebugLog;
import app.util.IntentHelper;

public abstract class EpisodeProviderVM extends BaseViewModel {

    private List episodeList;
    private final PlayManager playManager;
    private MediatorLiveData episodeData;
    private final String tag = "EpisodeProviderVM";

    public EpisodeProviderVM(@NonNull Application application) {
        super(application);
        playManager = PlayManager.getInstance();
        // Download manager setup happens at construction, before getEpisodeData subscribes to its
        // task data.
        DownloadTaskManager.getInstance().setup(application);
    }

    // Replaces the episode list with copies carrying the current download state.
    private void applyDownloadStates() {
        // The lock is on the class, so updates from different instances also wait on each other;
        // each update works from whatever list the previous one left.
        synchronized (EpisodeProviderVM.class) {
            if (episodeList != null) {
                List newList = new ArrayList(episodeList.size());
                DownloadTaskManager downloadTaskManager = DownloadTaskManager.getInstance();
                for (Iterator it = episodeList.iterator(); it.hasNext(); ) {
                    MediaItem source = (MediaItem) it.next();
                    // Items are cloned rather than changed in place, so objects in the source list
                    // and in earlier posted lists keep their old values.
                    MediaItem item = source.clone();
                    item.downloadState = downloadTaskManager.getDownloadState(source);
                    newList.add(item);
                }
                episodeList = newList;
                // postValue, since this runs on an executor thread. Because episodeList is
                // replaced as well, a progress update that runs later starts from these
                // download-stamped copies and both kinds of state are kept.
                episodeData.postValue(newList);
            }
        }
    }

    // Replaces the episode list with copies carrying the saved progress and duration.
    private void applyPlaybackProgress(PlaylistWithMedia playlistItem) {
        synchronized (EpisodeProviderVM.class) {
            if (episodeList != null) {
                List newList = new ArrayList(episodeList.size());
                for (Iterator it = episodeList.iterator(); it.hasNext(); ) {
                    MediaItem item = ((MediaItem) it.next()).clone();
                    // Every episode is compared with every stored item, so the cost is episodes
                    // times stored items. If two stored items share a mediaId, the later one's
                    // progress and duration win.
                    for (MediaItem dbItem : playlistItem.mediaItems) {
                        // mediaId must be non-null here, or equals throws.
                        if (item.mediaId.equals(dbItem.mediaId)) {
                            item.progress = dbItem.progress;
                            item.duration = dbItem.duration;
                        }
                    }
                    newList.add(item);
                }
                episodeList = newList;
                episodeData.postValue(newList);
            }
        }
    }

    private void handleDownloadTasks(List playlistItems) {
        // Acts only once a non-empty list has been posted; before that, task updates are ignored
        // and the next source change applies download state instead.
        List downloadEpisodes = (List) episodeData.getValue();
        DebugLog.logger.debug("EpisodeProviderVM", "getDownloadTaskData episodes == " +
                downloadEpisodes);
        if (downloadEpisodes != null && !downloadEpisodes.isEmpty()) {
            scheduleDownloadStateUpdate();
        }
    }

    private void handleSrcEpisodes(PlaylistWithTypeDetailRepository repo,
                                   List srcEpisodes) {
        synchronized (EpisodeProviderVM.class) {
            // A null source clears both the cached list and the published value, and no update
            // tasks are scheduled.
            if (srcEpisodes == null) {
                episodeList = null;
                episodeData.postValue(null);
                return;
            }
            episodeList = srcEpisodes;
        }
        DebugLog.logger.debug("EpisodeProviderVM", "getSrcEpisodes episodes == " +
                srcEpisodes);
        // Runs outside the lock. The download update and the progress update are queued
        // separately, and each takes the lock when it runs.
        scheduleDownloadStateUpdate();
        LiveData playlistWithMedia = repo.getPlaylistWithMedia();
        if (playlistWithMedia != null) {
            // Uses the stored progress already loaded, so a new source list gets progress without
            // waiting for the playlist LiveData to fire again.
            scheduleProgressUpdate((List) playlistWithMedia.getValue());
        }
    }

    private void handlePlaylistWithMedia(List playlistItems) {
        // Unlike handleDownloadTasks, this checks the cached episodeList, not the posted value, so
        // progress can apply before the first post arrives.
        List downloadEpisodes = episodeList;
        DebugLog.logger.debug("EpisodeProviderVM", "playListWithMedia episodes == " +
                downloadEpisodes);
        if (downloadEpisodes != null && !downloadEpisodes.isEmpty()) {
            scheduleProgressUpdate(playlistItems);
        }
    }

    private void scheduleDownloadStateUpdate() {
        TaskExecutor.getInstance().execute(() -> applyDownloadStates());
    }

    private void scheduleProgressUpdate(List playlistItems) {
        // Only the first playlist entry is consulted; a null or empty list, or one with no media
        // items, schedules nothing.
        if (playlistItems != null && !playlistItems.isEmpty()) {
            PlaylistWithMedia playlistItem = (PlaylistWithMedia) playlistItems.get(0);
            if (playlistItem.mediaItems != null &&
                    !playlistItem.mediaItems.isEmpty()) {
                TaskExecutor.getInstance()
                        .execute(() -> applyPlaybackProgress(playlistItem));
            }
        }
    }

    public void addItemToPlaylist(Context context, MediaItem mediaItem) {
        // Passes the item and the currently published episode list, which may be null, to
        // IntentHelper.playMediaInList.
        IntentHelper.playMediaInList(context, mediaItem, (List) getEpisodeData().getValue());
    }

    public void shareItem(Activity activity, MediaItem mediaItem) {
        IntentHelper.shareMediaLink(activity, mediaItem);
    }

    public void removePlayerStateListener(
            PlayManager.OnPlayerStateChangedListener onPlayerStateChangedListener) {
        playManager.removeOnPlayerStateChangedListener(onPlayerStateChangedListener);
    }

    public void switchDownloadState(MediaItem mediaItem) {
        DownloadTaskManager.getInstance().switchDownloadState(mediaItem);
    }

    public void addPlayerStateListener(
            PlayManager.OnPlayerStateChangedListener onPlayerStateChangedListener) {
        playManager.addOnPlayerStateChangedListener(onPlayerStateChangedListener);
    }

    public MediatorLiveData getEpisodeData() {
        // The mediator and its three sources are created once; later calls return the same
        // instance, and the subclass's getSourceData is called only this one time.
        if (episodeData == null) {
            episodeData = new MediatorLiveData();

            final PlaylistWithTypeDetailRepository localEpisodeRepo =
                    new PlaylistWithTypeDetailRepository(getApplication(), 3);

            episodeData.addSource(getSourceData(), srcEpisodes -> {
                handleSrcEpisodes(localEpisodeRepo, (List) srcEpisodes);
            });
            episodeData.addSource(
                    DownloadTaskManager.getInstance().getDownloadTaskData(), downloadEpisodes -> {
                        handleDownloadTasks((List) downloadEpisodes);
                    });
            LiveData playListWithMedia = localEpisodeRepo.getPlaylistWithMedia();
            if (playListWithMedia != null) {
                episodeData.addSource(playListWithMedia, playlistEpisodes -> {
                    handlePlaylistWithMedia((List) playlistEpisodes);
                });
            }
        }
        return episodeData;
    }

    /**
     * Must return the same LiveData on each call; a null list published there clears the episode
     * output.
     */
    public abstract LiveData getSourceData();
}
