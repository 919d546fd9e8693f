/*
 * Queues and runs audio downloads for media items, allowing at most three transfers at once. Tasks
 * live in memory, in a map keyed by mediaId and an ordered list, and are mirrored to a playlist
 * repository so they persist across restarts. setup must run before tasks are added or the task
 * LiveData is read, because setup creates that repository. State changes that affect scheduling
 * call notifyTaskArrayChanged, which walks the ordered list, starts waiting tasks while slots
 * remain and pushes extra running tasks back to waiting. DownloadManager reports results by URL,
 * and mDownloadingKeys maps each URL back to its task's mediaId.
 */
package radio.fm.live.online.podcasts.player.free.podio.repository;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.init.AnalyticsManager;

import radio.fm.live.online.podcasts.player.free.podio.R;
import radio.fm.live.online.podcasts.player.free.podio.RadioApp;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.MediaItem;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.PlaylistWithMedia;

import app.download.DownloadManager;
import app.download.FileUtils;
import app.download.TaskExecutor;

import app.util.IntentHelper;

public class DownloadTaskManager implements DownloadManager.DownloadListener {
    /**
     * Stored in MediaItem.downloadState and persisted with the item, so these numbers must stay
     * stable.
     */
    public static final int STATE_NONE      = 0;
    public static final int STATE_WAITING   = 1;  //等待
    public static final int STATE_DOWNLOADING = 2;  //下载
    public static final int STATE_PAUSED    = 3;  //暂停
    public static final int STATE_COMPLETED = 4;  //完成
    public static final int STATE_FAILED    = 5;  //失败


    public static DownloadTaskManager getInstance() {
        return instance;
    }

    private static final DownloadTaskManager instance = new DownloadTaskManager();

    private DownloadTaskManager() { }

    /**
     * Created by setup; putTask, removeTask and the state methods use it without a null check.
     */
    private PlaylistWithTypeDetailRepository downloadListRepository;

    private final HashMap<String, MediaItem> mTaskArray = new HashMap<>();

    /**
     * Maps the URL of each started transfer to its mediaId; its size is the number of occupied
     * download slots.
     */
    private final HashMap<String, String> mDownloadingKeys = new HashMap<>();

    /**
     * Holds the same tasks as mTaskArray in insertion order, and earlier tasks get download slots
     * first.
     */
    private final List<MediaItem> mDownloadTasks = new ArrayList<>();

    private final int mMaxDownloadCount = 3;

    private final DownloadManager mDownLoadUtil = DownloadManager.getInstance();

    private File mDownloadTargetDir;

    /**
     * Points to the same directory as the target dir, so temp files and final files sit side by
     * side.
     */
    private File mDownloadTempDir;

    public File getDownloadTargetDir(Context context) {
        // Sets up the directories lazily if setup has not run yet.
        if (mDownloadTargetDir == null){
           init(context);
        }
        return mDownloadTargetDir;
    }

    private final ArrayList<OnDownloadStateChangeListener> onDownloadStateChangeListeners = new ArrayList<>();

    public void addOnDownloadStateChangeListener(OnDownloadStateChangeListener changeListener) {
        // Duplicates are ignored, so a listener registered twice is still called only once per
        // change.
        if (onDownloadStateChangeListeners.contains(changeListener)) return;

        onDownloadStateChangeListeners.add(changeListener);
    }

    public void removeOnDownloadStateChangeListener(OnDownloadStateChangeListener changeListener) {
        onDownloadStateChangeListeners.remove(changeListener);
    }

    public void setup(Context context) {
        if (mDownloadTargetDir == null) init(context);
        if (downloadListRepository == null) {
            downloadListRepository = new PlaylistWithTypeDetailRepository(context, 6);

            // Loads persisted tasks off the main thread. Waiting or downloading tasks become
            // paused, because no transfer is registered for them in this instance. An item whose
            // file no longer exists drops back to none with no file.
            TaskExecutor.getInstance().execute(() -> {
                List<PlaylistWithMedia> playlistWithMedia = downloadListRepository.getPlaylistsWithMedias();
                List<MediaItem> mediaItems;
                if (playlistWithMedia == null || playlistWithMedia.isEmpty()) {
                    mediaItems = new ArrayList<>(0);
                } else {
                    // Only the first playlist returned is treated as the download list.
                    PlaylistWithMedia table = playlistWithMedia.get(0);
                    mediaItems = table.mediaItems;
                }
                List<MediaItem> changeList = new ArrayList<>();

                for (MediaItem item : mediaItems) {
                    int downloadState = item.downloadState;
                    String file = item.file;

                    if (downloadState == STATE_WAITING || downloadState == STATE_DOWNLOADING) {
                        item.downloadState = STATE_PAUSED;
                        changeList.add(item);
                    }

                    if (file != null) {
                        File targetFile = new File(file);
                        if (!targetFile.exists()) {
                            item.downloadState = STATE_NONE;
                            item.file = null;
                            changeList.add(item);
                        }
                    }

                }

                // Tasks are added on the main thread, where the other methods touch the maps. Ids
                // that are already tracked, for example from a putTask during the load, are
                // skipped.
                new Handler(Looper.getMainLooper()).post(() -> {
                    for (MediaItem loaded : mediaItems) {
                        if (!mTaskArray.containsKey(loaded.mediaId)) addTask(loaded);
                    }
                });

                if (!changeList.isEmpty()) {
                    downloadListRepository.updateItems(changeList);
                }

            });
        }
    }

    private void addTask(MediaItem download) {
        mTaskArray.put(download.mediaId, download);
        mDownloadTasks.add(download);
    }

    /**
     * Only an untracked mediaId creates a task, and the stored task is a copy, so later state
     * changes leave the caller's item untouched. A waiting task starts at once if the scheduling
     * pass finds a free slot for it.
     */
    public void putTask(MediaItem download, int state) {
        String taskId = download.mediaId;

        if (!mTaskArray.containsKey(taskId)) {
            download = newDownloadTask(download, state);
            addTask(download);

            notifyTaskArrayChanged();

            downloadListRepository.addItem(download);
        }
    }

    private MediaItem newDownloadTask(MediaItem task, int state) {
        // Copies the display and playback fields but not file, so the new task starts with no
        // path.
        MediaItem _task = new MediaItem();
        _task.downloadState = state;
        _task.mediaId = task.mediaId;
        _task.title = task.title;
        _task.url = task.url;
        _task.icon = task.icon;
        _task.area = task.area;
        _task.areaCode = task.areaCode;
        _task.tag = task.tag;
        _task.expand = task.expand;
        _task.pubDate = task.pubDate;
        _task.duration = task.duration;
        _task.progress = task.progress;
        _task.mediaType = task.mediaType;
        return _task;
    }

    public LiveData getDownloadTaskData() {
        return downloadListRepository.getPlaylistWithMedia();
    }

    public void removeTask(MediaItem item) {
        // A completed task owns its final file and any other task only its temp file; the deletion
        // runs on the executor.
        File file = item.downloadState == STATE_COMPLETED ?
                new File(item.file) :
                getDownloadTempFile(item);

        TaskExecutor.getInstance()
                .execute(() -> FileUtils.delete(file));

        item.downloadState = STATE_NONE;
        // Cancelling also frees the task's slot before the removal is persisted and the remaining
        // tasks are rescheduled.
        onlyCancelTask(item);

        downloadListRepository.removeAndUpdateItem(item);

        MediaItem tracked = mTaskArray.remove(item.mediaId);
        if (tracked != null) mDownloadTasks.remove(tracked);
        notifyTaskArrayChanged();
    }

    /**
     * The teardown runs on the main thread with file deletion on the executor thread, then every
     * map and list is emptied.
     */
    public void clear() {
        new Handler(Looper.getMainLooper())
                .post(() -> {
                    for (int ind = 0; ind < mDownloadTasks.size(); ++ind) {
                        MediaItem item = mDownloadTasks.get(ind);

                        // Picks the file the same way as removeTask: the final file for completed
                        // tasks and the temp file otherwise.
                        File file = item.downloadState == STATE_COMPLETED ?
                                new File(item.file) :
                                getDownloadTempFile(item);
                        TaskExecutor.getInstance().execute(() -> FileUtils.delete(file));

                        item.downloadState = STATE_NONE;
                        onlyCancelTask(item);
                        downloadListRepository.removeAndUpdateItem(item);
                        mTaskArray.remove(item.mediaId);
                    }
                    mTaskArray.clear();
                    mDownloadTasks.clear();
                    mDownloadingKeys.clear();
                });
    }

    public String getDownloadedPath(MediaItem _item) {
        MediaItem item = mTaskArray.get(_item.mediaId);
        String canon = _item.file;
        // Needs both a file path on the caller's item and a completed tracked task. The returned
        // path is the tracked one, and only while that file exists.
        if (canon == null || TextUtils.isEmpty(canon) || item == null || item.downloadState != STATE_COMPLETED) return null;
        else {
            File file = new File(item.file);
            if (file.exists()) {
                return item.file;
            }

            return null;
        }
    }

    private void init(Context context) {
        // The slashes in the child name still resolve to a folder named dm under the app files
        // directory.
        mDownloadTargetDir = new File(context.getFilesDir(), "/dm/");
        mDownloadTempDir = mDownloadTargetDir;

        // The directory is created on the executor, so it may not exist yet when init returns.
        TaskExecutor.getInstance().execute(() -> {
            if (!mDownloadTempDir.exists()) {
                mDownloadTempDir.mkdirs();
            }
        });
    }

    public int getDownloadState(MediaItem item) {
        MediaItem _download = mTaskArray.get(item.mediaId);
        return _download == null ? STATE_NONE : _download.downloadState;
    }

    /**
     * Toggles a task. An untracked item is queued as waiting, a running task pauses, and a waiting
     * task pauses without starting. A paused, none or failed task goes back to waiting, and a
     * completed task only shows a toast.
     */
    public void switchDownloadState(MediaItem item) {
        if (item == null) return;

        MediaItem _download = mTaskArray.get(item.mediaId);

        if (_download == null) {
            putTask(item, STATE_WAITING);
        } else {
            int state = _download.downloadState;

            switch (state) {
                case STATE_DOWNLOADING:
                    _download.downloadState = STATE_PAUSED;
                    // Cancelling frees the slot, and the scheduling pass that follows can start
                    // the next waiting task.
                    cancelDownload(_download);

                    notifyTaskArrayChanged();
                    break;
                case STATE_WAITING:
                    _download.downloadState = STATE_PAUSED;
                    updateItem(_download);
                    break;
                case STATE_PAUSED:
                case STATE_NONE:
                case STATE_FAILED:
                    _download.downloadState = STATE_WAITING;
                    // With a slot free, a scheduling pass runs and starts waiting tasks in list
                    // order. With all three slots busy, the task is only persisted as waiting
                    // until a slot frees up.
                    if (mDownloadingKeys.size() < mMaxDownloadCount) {
                        notifyTaskArrayChanged();
                    } else {
                        updateItem(_download);
                    }
                    AnalyticsManager.sendResultEvent("action_podcast_download", false);
                    break;
                case STATE_COMPLETED:
                    AnalyticsManager.sendResultEvent("action_podcast_download", true);
                    IntentHelper.showToast(RadioApp.getInstance(), R.string.already_downloaded);
                    break;

            }
        }
    }

    private void cancelDownload(MediaItem downloadItem) {
        onlyCancelTask(downloadItem);
        updateItem(downloadItem);
    }

    /**
     * Removing the URL key frees the slot and makes later callbacks for this URL return early.
     */
    private void onlyCancelTask(MediaItem downloadItem) {
        String url = downloadItem.url;
        mDownLoadUtil.cancel2(url);
        mDownloadingKeys.remove(url);
    }

    /**
     * Scheduling pass in list order with a cap of 3. Given the states DOWNLOADING, WAITING,
     * PAUSED, WAITING, WAITING, the first task counts 1, and the second and fourth start, bringing
     * the count to 3. The fifth stays waiting. A downloading task met after the cap is reached is
     * set back to waiting and cancelled. Listeners are told after the pass.
     */
    private void notifyTaskArrayChanged() {
        int downloadingCount = 0;

        for (int index = 0; index < mDownloadTasks.size(); index++) {
            MediaItem download = mDownloadTasks.get(index);
            int downloadState = download.downloadState;
            if (downloadingCount < mMaxDownloadCount) {
                if (downloadState == STATE_DOWNLOADING) {
                    downloadingCount += 1;
                } else if (downloadState == STATE_WAITING) {
                    download.downloadState = STATE_DOWNLOADING;
                    downloadingCount += 1;
                    startDownload(download);
                }
            } else {
                if (downloadState == STATE_DOWNLOADING) {
                    download.downloadState = STATE_WAITING;
                    cancelDownload(download);
                }
            }
        }

        for (OnDownloadStateChangeListener listener : onDownloadStateChangeListeners) {
            if (listener != null) listener.onDownloadStateChanged();
        }
    }

    /**
     * Records the URL key so onSuccess and onFail can find this task, and persists the downloading
     * state.
     */
    private void startDownload(MediaItem download) {
        String downloadId = download.mediaId;
        String url = download.url;
        File tempFile = getDownloadTempFile(download);
        File targetFile = getDownloadTargetFile(download);

        mDownLoadUtil.download(url, tempFile, targetFile, this);
        mDownloadingKeys.put(url, downloadId);
        updateItem(download);
    }

    private void updateItem(MediaItem item) {
        downloadListRepository.updateItem(item);
    }

    private File getDownloadTempFile(MediaItem download) {
        // For example, mediaId 42 gives tem_42.tmp in the temp dir.
        String fileName = "tem_" + download.mediaId + ".tmp";
        return new File(mDownloadTempDir, fileName);
    }

    /**
     * Named from the title with path separators replaced, e.g. "A/B" gives "A_B.mp3". When another
     * tracked task has the same title, the mediaId goes in front, e.g. "42_A_B.mp3".
     */
    private File getDownloadTargetFile(MediaItem download) {
        String name = download.title + ".mp3";
        for (MediaItem other : mDownloadTasks) {
            if (!TextUtils.equals(other.mediaId, download.mediaId) && TextUtils.equals(other.title, download.title)) {
                name = download.mediaId + "_" + name;
                break;
            }
        }
        // Both '/' and the platform separator are replaced, so the title cannot point into a
        // subdirectory.
        String fileName = name
                .replace('/', '_')
                .replace(File.separatorChar, '_');
        return new File(mDownloadTargetDir, fileName);
    }

    @Override
    public void onInit(String url, int totalBytes, int downloadedSize) {

    }

    @Override
    public void onProgress(String url, int totalBytes, int downloadedSize) {

    }

    @Override
    public void onSuccess(String url, File file) {
        // A missing file, or one shorter than 10 bytes, is handled as a failure.
        if (!file.exists() || file.length() < 10) {
            onFail(url, "file is null");
            return ;
        }

        // An unknown URL, for example one already cancelled, is ignored; removing the key also
        // frees the slot.
        String id = mDownloadingKeys.remove(url);
        if (id == null) return;

        MediaItem downloadItem = mTaskArray.get(id);
        if (downloadItem == null) return;

        downloadItem.downloadState = STATE_COMPLETED;
        downloadItem.file = file.getAbsolutePath();
        updateItem(downloadItem);

        // Reruns scheduling so that the freed slot goes to the next waiting task.
        notifyTaskArrayChanged();
    }

    @Override
    public void onFail(String key, String msg) {
        String id = mDownloadingKeys.remove(key);
        if (id == null) return;

        MediaItem downloadItem = mTaskArray.get(id);
        if (downloadItem == null) return;

        // A failed task is not retried here; switchDownloadState can put it back to waiting.
        downloadItem.downloadState = STATE_FAILED;
        updateItem(downloadItem);

        notifyTaskArrayChanged();
    }

    /**
     * Called with no arguments after every scheduling pass, so listeners read current states
     * through getDownloadState.
     */
    public interface OnDownloadStateChangeListener {
        void onDownloadStateChanged();
    }
}
