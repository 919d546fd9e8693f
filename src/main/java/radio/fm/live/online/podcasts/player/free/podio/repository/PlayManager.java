/*
 * Keeps the play queue and the current item for one app-wide player, and turns queue actions into
 * commands sent to MusicPlayerService. Calls such as set, setPlaylist, next, prev and start pick
 * an item, publish it through the currentMedia LiveData and send the service its URL or a
 * downloaded path. The bound PlayerEngine reports back through the listener and callback methods,
 * which drive auto-advance, retrying another source URL, saving progress and notifying registered
 * listeners. Each queue change is posted to playDates and written as JSON to a cache file, which
 * the constructor reads back on a background thread to restore the last queue without starting
 * playback. Favourite and history lists are stored through a PlaylistLocalDataSource that is
 * created on first need, and collectData reports whether the last checked item is a favourite.
 */
package radio.fm.live.online.podcasts.player.free.podio.repository;

import android.content.Context;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import app.player.PlayerEngine;

import org.json.JSONObject;

import app.core.AnalyticsTracker;
import app.core.UserSessionManager;

import radio.fm.live.online.podcasts.player.free.podio.RadioApp;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.MediaItem;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.Playlist;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.Podcast;
import radio.fm.live.online.podcasts.player.free.podio.repository.ds.local.PlaylistLocalDataSource;
import radio.fm.live.online.podcasts.player.free.podio.repository.ds.online.parser.PodcastParser;
import radio.fm.live.online.podcasts.player.free.podio.service.MusicPlayerService;

import app.download.FileUtils;
import app.download.MainHandler;
import app.download.TaskExecutor;

import app.util.DebugLog;
import app.util.PreferenceUtil;

public class PlayManager implements PlayerEngine.PlayerListener, PlayerEngine.Callback {
    private final String TAG = "PlayManagerTAG";
    /**
     * When true, onEnd stops playback instead of advancing; stop() sets it back to false.
     */
    private boolean needStopOnPlayCompleted;
    /**
     * Both timestamps go to analytics in reportPlayState and are reset to 0 there; onStart and
     * onPlayerError set the play time, and startWithUrl sets the loading time.
     */
    private long startPlayTime = 0;
    private long startLoadindTime = 0;
    private float playSpeed;
    /**
     * Offset past the current index that emptyForNext has already found to have no URLs.
     */
    private int emptyRetryCount = 0;
    private boolean carMode;
    private boolean wakeLockOnPlaying;
    private boolean pauseOnHeadsetUnplugged;
    /**
     * Index into the current item's URL list; start() sets it to 0 and onPlayerError moves it
     * forward.
     */
    private int retryItemSrcIndex;
    /**
     * Created only when first needed, by several public methods and by updatePlayProgress;
     * getCollectPlaylist expects it to be non-null already.
     */
    private PlaylistLocalDataSource dataSource;
    /**
     * Resolves <cache dir>/pm/playing.json and creates the directory if needed; returns null when
     * there is no context or the directory cannot be made, and callers then skip reading or
     * writing.
     */
    private File getCacheFile(Context context) {
        if (context == null) {
            return null;
        }
        final File cacheDir = new File(context.getCacheDir(), "pm/");
        if (cacheDir.exists() || cacheDir.mkdirs()) {
            return new File(cacheDir, "playing.json");
        }
        return null;
    }

    /**
     * Runs the query on the caller's thread; most callers run it inside a TaskExecutor job, but
     * addToPlayList calls it directly.
     */
    private List<Playlist> getCollectPlaylist(int type) {
        return dataSource.getPlaylist(type);
    }


    /**
     * Radio maps to list type 2 and anything else to 4; addToPlaylist and remove4Playlist treat
     * exactly these two types as favourites to sync with UserSessionManager.
     */
    private int getCollectType(MediaItem mediaItem) {
        if (mediaItem.mediaType == MediaItem.TYPE_RADIO) {
            return 2;
        } else {
            return 4;
        }
    }

    /**
     * Matches by mediaId, so the result is -1 both when nothing is current and when the current
     * item is not in the queue.
     */
    private int getCurrentIndex() {
        return currentMedia.getValue() != null ? indexOf(currentMedia.getValue()) : -1;
    }

    /**
     * History lists use types 1 for radio and 3 for other media; these types are not synced to
     * UserSessionManager.
     */
    private int getHistoryType(MediaItem mediaItem) {
        if (mediaItem.mediaType == MediaItem.TYPE_RADIO) {
            return 1;
        } else {
            return 3;
        }
    }

    /**
     * Linear scan that returns the first position whose mediaId equals id, so every queued item
     * needs a non-null mediaId.
     */
    private int getIndexById(String id) {
        for (int i = 0; i < playlist.size(); i++) {
            if (playlist.get(i).mediaId.equals(id)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The holder class is loaded only on the first call, and the JVM's class initialisation builds
     * the single instance once.
     */
    public static PlayManager getInstance() {
        return PlayManager.PlayManagerRepositoryIn.instance;
    }

    private static class PlayManagerRepositoryIn {
        private static final PlayManager instance = new PlayManager();
    }

    /**
     * Preferences and the saved queue load on a background thread, so for a short time after
     * construction these fields keep their defaults and the queue is empty.
     */
    private PlayManager() {
        TaskExecutor.getInstance().execute(() -> {
            wakeLockOnPlaying = PreferenceUtil.getBoolean("wake_lock_playing", true);
            pauseOnHeadsetUnplugged = PreferenceUtil.getBoolean("pause_h_u", true);
            setupLastPlay();
        });
    }

    /**
     * The engine can be reclaimed under memory pressure; every reader gets it through getPlayer or
     * a local copy and treats null as "no player", which usually means restarting through start().
     */
    private SoftReference<PlayerEngine> playerReference;
    /**
     * Queue in play order; items are identified by mediaId rather than by object identity.
     */
    private final List<MediaItem> playlist = new ArrayList<>();
    /**
     * Written with postValue, so getValue can still return the previous item until the main thread
     * applies the post.
     */
    private final MutableLiveData<MediaItem> currentMedia = new MutableLiveData<>();
    /**
     * Receives a fresh copy of the queue on each change, so observers never hold the live list.
     */
    private final MutableLiveData<List<MediaItem>> playDates = new MutableLiveData<>();
    private final List<OnProgressChangedListener> onProgressChangedListeners = new ArrayList<>();
    private final List<OnPlayerStateChangedListener> onPlayerStateChangedListeners = new ArrayList<>();
    /**
     * Holds whether the item passed to the latest checkCollectSate is in its favourites list.
     */
    private final MutableLiveData<Boolean> collectData = new MutableLiveData<>();
    private PlayerEngine getPlayer() {
        return playerReference == null ? null : playerReference.get();
    }

    private int indexOf(MediaItem mediaItem) {
        for (int i = 0; i < playlist.size(); i++) {
            if (mediaItem.mediaId.equals(playlist.get(i).mediaId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Each queue change both informs observers and rewrites the cache file, so the saved queue
     * matches what observers see.
     */
    private void notifyPlaylistChanged() {
        playDates.postValue(new ArrayList<>(playlist));
        savePlayingListToLocal();
    }

    /**
     * Saves the outgoing item's progress first, then stops on an empty queue or starts one item;
     * indexes 0, negative or out of range all fall back to the first item, for example resetIndex
     * 5 with three items starts item 0.
     */
    private void resetPlay(Context context, int resetIndex, boolean shouldAutoStart) {
        updatePlayProgress();
        if (playlist.isEmpty()) {
            stop(context);
        } else {
            start(context, resetIndex > 0 && resetIndex < playlist.size() ? playlist.get(resetIndex) : playlist.get(0), shouldAutoStart, 0);
        }
    }

    private void savePlayingListToLocal() {
        // The copy is taken on the calling thread so the background job serializes the queue as it
        // stood at this call, not as later edits leave it.
        final List<MediaItem> snapshot = new ArrayList<>(playlist);
        TaskExecutor.getInstance().execute(() -> {
            // An empty queue writes an empty string, replacing whatever queue was saved before.
            String s = "";
            if (!snapshot.isEmpty()) {
                Podcast podcast = new Podcast();
                podcast.setEpisodes(snapshot);
                // Only the episode list matters for restoring; the wrapper's other fields are
                // fixed values.
                podcast.id = "0";
                podcast.itunes_id = 0;
                podcast.latest_pub_date_ms = 0;
                s = PodcastParser.toJson(podcast);
            }
            File cacheFile = getCacheFile(RadioApp.getInstance());
            if (cacheFile != null) {
                FileUtils.writeString(s, cacheFile, false);
            }
        });
    }

    /**
     * Restores the saved queue with the saved index and autoStart false, so the item becomes
     * current without playing; a parse error is printed and the queue stays empty.
     */
    private void setupLastPlay() {
        final RadioApp application = RadioApp.getInstance();
        if (application == null) {
            return;
        }
        final File cacheFile = getCacheFile(application);
        if (cacheFile != null && cacheFile.exists()) {
            final String jsonObjectStr = FileUtils.readString(cacheFile);
            if (jsonObjectStr != null) {
                try {
                    // setPlaylist also calls notifyPlaylistChanged, so the restored queue is
                    // written straight back to the same file.
                    setPlaylist(application, PodcastParser.parserPodcast(new JSONObject(jsonObjectStr)).getEpisodes(), PreferenceUtil.getInt("l_p_i", 0), false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Records when loading began and asks the service to play; the last argument tells it whether
     * the source is a live radio stream.
     */
    private void startWithUrl(Context context, MediaItem item, String uri, long seekTo) {
        Log.d(TAG, "play url = " + uri);
        startLoadindTime = System.currentTimeMillis();
        MusicPlayerService.sendPlay(context, item.title, null, uri, item.icon, item.duration, seekTo, item.mediaType == MediaItem.TYPE_RADIO);
    }

    /**
     * Saves the current podcast episode's position on the in-memory item and in the data source;
     * radio is skipped, and so is a position of 0.
     */
    private void updatePlayProgress() {
        if (dataSource == null) {
            dataSource = new PlaylistLocalDataSource(RadioApp.getInstance());
        }
       final PlayerEngine player = getPlayer();
        if (player != null) {
            final MediaItem item = getCurrentMedia().getValue();
            if (item != null && item.mediaType == MediaItem.TYPE_PODCAST) {
                final long currentPosition = player.getPosition();
                final long duration = player.getDuration();
                // Long.MIN_VALUE + 1 marks an unknown duration
                if (currentPosition != 0 && duration != -9223372036854775807L) {
                    final String mediaId = item.mediaId;
                    item.duration = duration;
                    // In memory the position is stored one millisecond back and never below 0, for
                    // example 90000 becomes 89999.
                    item.progress = Math.max(0L, currentPosition - 1L);
                    TaskExecutor.getInstance().execute(() -> {
                        MediaItem itemInList;
                        // The stored copy only moves forward: with 120000 saved and 90000 now, the
                        // database row is left unchanged.
                        if ((itemInList = dataSource.getMedia(mediaId)) != null && currentPosition >= itemInList.progress) {
                            itemInList.progress = currentPosition;
                            itemInList.duration = duration;
                            dataSource.updateItem(itemInList);
                        }
                    });
                }
            }
        }
    }

    /**
     * With an empty queue this replaces it and starts playing; with items it appends at the end,
     * ignoring an item whose mediaId is already queued.
     */
    public void add(Context context, MediaItem value) {
        if (playlist.isEmpty()) {
            set(context, value);
            // set refuses items whose URLs are all .html (or that have none), leaving the queue
            // empty; such an item is then appended without starting playback.
            if (!playlist.isEmpty()) {
                return;
            }
        } else {
            int index = getIndexById(value.mediaId);
            if (index != -1) {
                return;
            }
        }
        playlist.add(value);
        notifyPlaylistChanged();
    }

    /**
     * Records the item in the history list for its media type; start() calls this on every
     * auto-started play.
     */
    public void addHistory(Context context, MediaItem item) {
        if (item == null) {
            return;
        }
        addToPlaylist(context, getHistoryType(item), item);
    }

    /**
     * Listeners are kept at most once each; the check uses equals.
     */
    public void addOnPlayerStateChangedListener(OnPlayerStateChangedListener listener) {
        if (!onPlayerStateChangedListeners.contains(listener)) {
            onPlayerStateChangedListeners.add(listener);
        }
    }

    public void addOnProgressChangedListener(OnProgressChangedListener listener) {
        if (!onProgressChangedListeners.contains(listener)) {
            onProgressChangedListeners.add(listener);
        }
    }

    /**
     * Puts the item right after the current one, removing an earlier copy first; for example
     * [A,B,C] with B current and A added gives [B,A,C]. With an empty queue, or while radio is
     * current, it replaces the queue and plays.
     */
    public void addToNext(Context context, MediaItem value) {
        MediaItem currentItem = getCurrentMedia().getValue();
        boolean needPlayValue = playlist.isEmpty() || (currentItem != null && currentItem.mediaType == MediaItem.TYPE_RADIO);
        if (needPlayValue) {
            set(context, value);
            return;
        }
        if (currentItem == null || !currentItem.mediaId.equals(value.mediaId)) {
            int index = getIndexById(value.mediaId);
            if (index != -1) {
                playlist.remove(index);
            }
        }
        // Measured after the removal above; if the current item is not in the queue, indexOf gives
        // -1 and the item goes to the front.
        int currentIndexOf = currentItem == null ? 0 : indexOf(currentItem) + 1;
        playlist.add(currentIndexOf, value);
        notifyPlaylistChanged();
    }

    /**
     * Looks up the list of this type on the calling thread, then queues one background insert per
     * non-null item; if no list exists, all the jobs share the same new Playlist object.
     */
    public void addToPlayList(Context context, int playlistType, List<MediaItem> value) {
        if (dataSource == null) {
            dataSource = new PlaylistLocalDataSource(context);
        }
        List<Playlist> playlists = getCollectPlaylist(playlistType);
        if (playlists == null || playlists.isEmpty()) {
            final Playlist playlist1 = new Playlist();
            playlist1.type = playlistType;
            for (int i = 0; i < value.size(); i++) {
                MediaItem mediaItem = value.get(i);
                if (mediaItem == null) {
                    continue;
                }
                TaskExecutor.getInstance().execute(() -> {
                    dataSource.insertPlaylist(playlist1, mediaItem);
                    DebugLog.logger.debug(TAG, "insertPlaylist mediaItem = " + mediaItem);
                    // Each job refreshes collectData, so its final value comes from whichever job
                    // finishes last.
                    checkCollectSate(context, mediaItem);
                });
            }
        } else {
            for (int i = 0; i < value.size(); i++) {
                MediaItem mediaItem = value.get(i);
                if (mediaItem == null) {
                    continue;
                }
                TaskExecutor.getInstance().execute(() -> {
                    dataSource.insertMedia2Playlist(playlists.get(0), mediaItem);
                    DebugLog.logger.debug(TAG, "insertMedia2Playlist mediaItem = " + mediaItem);
                    checkCollectSate(context, mediaItem);
                });
            }
        }
    }

    /**
     * Favourite types 4 and 2 update the user session at once; the database insert runs later on a
     * background thread, which adds to the first list of that type or creates one.
     */
    public void addToPlaylist(Context context, int playlistType, MediaItem value) {
        if (dataSource == null) {
            dataSource = new PlaylistLocalDataSource(context);
        }
        if (value == null) {
            return;
        }
        if (playlistType == 4) {
            UserSessionManager.Companion.getInstance().setEpisodeFavorite(value, true);
        } else if (playlistType == 2) {
            UserSessionManager.Companion.getInstance().setFmFavorite(value, true);
        }
        TaskExecutor.getInstance().execute(() -> {
            List<Playlist> playlists = getCollectPlaylist(playlistType);
            if (playlists == null || playlists.isEmpty()) {
                final Playlist playlist1 = new Playlist();
                playlist1.type = playlistType;
                dataSource.insertPlaylist(playlist1, value);
            } else {
                dataSource.insertMedia2Playlist(playlists.get(0), value);
            }
            checkCollectSate(context, value);
        });
    }

    /**
     * The engine is held softly, so binding does not keep it alive.
     */
    public void bindPlayer(PlayerEngine player) {
        this.playerReference = new SoftReference<>(player);
    }

    /**
     * A null item posts false at once; otherwise the lookup runs in the background, using the same
     * radio-to-2, else-4 mapping as getCollectType.
     */
    public void checkCollectSate(Context context, MediaItem mediaItem) {
        if (mediaItem == null) {
            collectData.postValue(false);
            return;
        }
        if (dataSource == null) {
            dataSource = new PlaylistLocalDataSource(context);
        }
        TaskExecutor.getInstance().execute(() -> {
            int type = mediaItem.mediaType == MediaItem.TYPE_RADIO ? 2 : 4;
            collectData.postValue(dataSource.contains(type, mediaItem.mediaId));
        });

    }

    /**
     * Posts the same item object again after changing its state, so observers of currentMedia are
     * told about the new download state.
     */
    public void checkDownloadState() {
        final MediaItem item = getCurrentMedia().getValue();
        if (item == null) {
            return;
        }
        int downloadState = DownloadTaskManager.getInstance().getDownloadState(item);
        if (downloadState != item.downloadState) {
            item.downloadState = downloadState;
            currentMedia.postValue(item);
        }
    }

    public void collect(Context context, MediaItem item) {
        if (item == null) {
            return;
        }
        addToPlaylist(context, getCollectType(item), item);
    }

    /**
     * Skips forward past items without URLs without wrapping around; for example, five items with
     * index 1 current and items 2 and 3 empty: count 0 checks item 2, count 1 checks item 3, count
     * 2 starts item 4.
     */
    public void emptyForNext(Context context) {
        DebugLog.logger.debug(TAG, "emptyForNext play next");
        if (playlist.isEmpty()) {
            return;
        }
        int index = getCurrentIndex();
        if (index + emptyRetryCount >= playlist.size() - 1) {
            return;
        }
        // The counter bounds the recursion below and skips the items already tried; start() resets
        // it to 0 each time it enters here.
        if (emptyRetryCount > 100) {
            DebugLog.logger.debug(TAG, "emptyForNext max");
            return;
        }
        DebugLog.logger.debug(TAG, "emptyForNext current play index = " + index);
        // With no current index the scan starts at the head of the queue, so the offset alone
        // selects the item.
        final MediaItem nextPlayItem = index == -1 ? playlist.get(emptyRetryCount) : playlist.get(index + 1 + emptyRetryCount);
        if (nextPlayItem.getUrls().isEmpty()) {
            emptyRetryCount++;
            emptyForNext(context);
        } else {
            emptyRetryCount = 0;
            start(context, nextPlayItem);
            updatePlayProgress();
        }
    }

    /**
     * Without a bound player this restarts the current item from its saved progress instead of
     * seeking; the target is not clamped to the duration.
     */
    public void fastForward(Context context, long duration) {
        PlayerEngine player = getPlayer();
        if (player == null) {
            start(context, getCurrentMedia().getValue());
        } else {
            seekTo(context, player.getPosition() + duration, true);
        }
    }

    /**
     * Clamped at 0, so rewinding 30000 from 10000 seeks to the start.
     */
    public void fastRewind(Context context, long duration) {
        PlayerEngine player = getPlayer();
        if (player == null) {
            start(context, getCurrentMedia().getValue());
        } else {
            seekTo(context, Math.max(0L, player.getPosition() - duration), true);
        }
    }


    /**
     * Reads the reference into a local once, so clearing the field in the meantime cannot change
     * which reference is checked.
     */
    public long getCurrentPosition() {
        SoftReference<PlayerEngine> reference = playerReference;
        if (reference == null) {
            return 0;
        }
        PlayerEngine player = reference.get();
        return player != null ? player.getPosition() : 0;
    }

    public long getDuration() {
        SoftReference<PlayerEngine> reference = playerReference;
        if (reference == null) {
            return 0;
        }
        PlayerEngine player = reference.get();
        return player != null ? player.getDuration() : 0;
    }

    /**
     * Reports true when a player was bound but has since been reclaimed, and false when none was
     * ever bound.
     */
    public boolean isBuffing() {
        SoftReference<PlayerEngine> reference = playerReference;
        if (reference == null) {
            return false;
        }
        PlayerEngine player = reference.get();
        return player == null || player.isBuffing();
    }

    public boolean isEmpty() {
        return playlist.isEmpty();
    }

    /**
     * True only if every URL ends with .html, which makes an item with no URLs count as true; a
     * null item gives false.
     */
    public boolean isHtmlPlayItem(MediaItem mediaItem) {
        if (mediaItem != null) {
            for (String url : mediaItem.getUrls()) {
                if (!url.endsWith(".html")) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    public boolean isPlaying() {
        SoftReference<PlayerEngine> reference = playerReference;
        if (reference == null) {
            return false;
        }
        PlayerEngine player = reference.get();
        return player != null && player.isPlaying();
    }

    /**
     * Matches by identity or by mediaId; with a current item present, item must be non-null.
     */
    public boolean isPlayingItem(MediaItem item) {
        MediaItem itemValue = getCurrentMedia().getValue();
        return itemValue != null && (itemValue == item || item.mediaId.equals(itemValue.mediaId));
    }

    /**
     * Wraps around: with three items and index 2 current, (2 + 1) % 3 picks item 0.
     */
    public void next(Context context) {
        DebugLog.logger.debug(TAG, "play next");
        if (playlist.isEmpty()) {
            return;
        }
        int index = getCurrentIndex();
        DebugLog.logger.debug(TAG, "current play index = " + index);
        final MediaItem nextPlayItem = index == -1 ? playlist.get(0) : playlist.get((index + 1) % playlist.size());
        start(context, nextPlayItem);
        updatePlayProgress();
    }

    @Override
    public void onBuffing() {
        for (OnPlayerStateChangedListener onPlayerStateChangedListener : onPlayerStateChangedListeners) {
            if (onPlayerStateChangedListener != null) {
                onPlayerStateChangedListener.onPlayerBuffing();
            }
        }
    }

    /**
     * A one-item queue goes back to 0 with isPlaying false instead of replaying through next; the
     * "end" event is reported after the chosen action.
     */
    @Override
    public void onEnd() {
        if (needStopOnPlayCompleted) {
            stop(RadioApp.getInstance());
        } else {
            if (playlist.size() == 1) {
                seekTo(RadioApp.getInstance(), 0, false);
            } else {
                next(RadioApp.getInstance());
            }
        }
        reportPlayState("end");
    }

    /**
     * Progress is saved only when nextPlay is false; the reported state is "buffing" if the engine
     * is still loading, otherwise "pause".
     */
    @Override
    public void onPaused(boolean nextPlay) {
        if (!nextPlay) {
            updatePlayProgress();
        }
        for (OnPlayerStateChangedListener onPlayerStateChangedListener : onPlayerStateChangedListeners) {
            if (onPlayerStateChangedListener != null) {
                onPlayerStateChangedListener.onPlayerPaused(nextPlay);
            }
        }
        reportPlayState(isBuffing() ? "buffing" : "pause");
    }

    /**
     * Works through the item's other source URLs before failing; with three URLs where the second
     * ends in .html, an error on the first skips to the third, and a later error gives up.
     */
    @Override
    public void onPlayerError() {
       final MediaItem mediaItem = currentMedia.getValue();
       if (mediaItem != null) {
            // Try the next source URL of the item before giving up
            if (++retryItemSrcIndex < mediaItem.getUrls().size()) {
                String uri = mediaItem.getUrls().get(retryItemSrcIndex);
                if (uri.endsWith(".html")) {
                    onPlayerError();
                } else {
                    // Posted to the main thread so the play command is sent there, whatever thread
                    // reported the error.
                    MainHandler.getHandler().post(() -> startWithUrl(RadioApp.getInstance(), mediaItem, uri, 0));
                }
                return;
            }
        }
        // Giving up reports the failure, stops the service and then runs onPaused(false), which
        // saves progress and tells listeners playback paused.
        startPlayTime = System.currentTimeMillis();
        reportPlayState("playFail");
        stop(RadioApp.getInstance());
        onPaused(false);
    }

    /**
     * Only updates the in-memory item; the database copy changes only through updatePlayProgress.
     */
    public void onProgressChanged(long current, long duration) {
        if (currentMedia.getValue() != null) {
            currentMedia.getValue().progress = current;
        }
        for (OnProgressChangedListener onProgressChangedListener : onProgressChangedListeners) {
            if (onProgressChangedListener != null) {
                onProgressChangedListener.onProgressChanged(current, duration);
            }
        }
    }

    @Override
    public void onStart() {
        startPlayTime = System.currentTimeMillis();
        for (OnPlayerStateChangedListener onPlayerStateChangedListener : onPlayerStateChangedListeners) {
            if (onPlayerStateChangedListener != null) {
                onPlayerStateChangedListener.onPlayerStart();
            }
        }
    }

    @Override
    public void onStop() {

    }

    public void pause(Context context) {
        MusicPlayerService.sendPause(context);
    }

    /**
     * Saves progress first, then wraps backwards: index 0 moves to the last item, and no current
     * index picks the first.
     */
    public void prev(Context context) {
        updatePlayProgress();
        if (playlist.isEmpty()) {
            return;
        }
        int index = getCurrentIndex();
        final MediaItem prevItem;
        if (index == -1) {
            prevItem = playlist.get(0);
        } else {
            int prev = index - 1;
            prev = prev < 0 ? playlist.size() - 1 : prev;
            prevItem = playlist.get(prev);
        }
        start(context, prevItem);
    }

    /**
     * Refuses to empty the queue, returning false when one item is left; removing the current item
     * (checked by identity) first moves playback to the next one.
     */
    public boolean remove(Context context, MediaItem item) {
        if (playlist.size() == 1) {
            return false;
        }
        if (item == currentMedia.getValue()) {
            next(context);
        }
        // List.remove uses equals; the method returns true even when the item was not queued.
        playlist.remove(item);
        notifyPlaylistChanged();
        return true;
    }

    /**
     * Clears the user-session favourite flag at once, then removes the item from every list of
     * this type in the background and refreshes collectData; nothing happens if no such list
     * exists.
     */
    public void remove4Playlist(Context context, int playlistType, MediaItem value) {
        if (dataSource == null) {
            dataSource = new PlaylistLocalDataSource(context);
        }
        if (value == null) {
            return;
        }
        if (playlistType == 4) {
            UserSessionManager.Companion.getInstance().setEpisodeFavorite(value, false);
        } else if (playlistType == 2) {
            UserSessionManager.Companion.getInstance().setFmFavorite(value, false);
        }
        TaskExecutor.getInstance().execute(() -> {
            List<Playlist> playlists = getCollectPlaylist(playlistType);
            if (playlists == null || playlists.isEmpty()) {
                return;
            } else {
                for (int i = 0; i < playlists.size(); i++) {
                    dataSource.deleteMedia4Playlist(playlists.get(i), value);
                }
                checkCollectSate(context, value);
            }
        });
    }

    public void removeOnPlayerStateChangedListener(OnPlayerStateChangedListener listener) {
        onPlayerStateChangedListeners.remove(listener);
    }

    public void removeOnProgressChangedListener(OnProgressChangedListener listener) {
        onProgressChangedListeners.remove(listener);
    }

    public void reportPlayState(String param) {
        // The radio event is used only when the current item is something other than a podcast;
        // with no current item the podcast event is used.
        AnalyticsTracker.trackLoadingState((getCurrentMedia().getValue() != null && getCurrentMedia().getValue().mediaType != MediaItem.TYPE_PODCAST) ? "action_radio_playend" : "action_podcast_playend", param, startPlayTime, startLoadindTime);
        startPlayTime = 0;
        startLoadindTime = 0;
    }

    /**
     * Without a player this restarts the current item; with a player but no current item it does
     * nothing.
     */
    public void resume(Context context) {
        if (getPlayer() == null) {
            start(context, getCurrentMedia().getValue());
        } else {
            if (getCurrentMedia().getValue() != null) {
                MusicPlayerService.sendResume(context);
            }
        }
    }

    /**
     * Without a player the current item starts at the requested position; otherwise the position
     * is narrowed to int for the service command.
     */
    public void seekTo(Context context, long position, boolean isPlaying) {
        if (getPlayer() == null) {
            start(context, getCurrentMedia().getValue(), true, position);
        } else {
            MusicPlayerService.sendSeek(context, (int) position, isPlaying);
        }
    }

    /**
     * Replaces the queue with this one item and plays it; a null value empties the queue and
     * stops, while an item that isHtmlPlayItem accepts leaves the queue untouched.
     */
    public void set(Context context, MediaItem value) {
        if (isHtmlPlayItem(value)) {
            return;
        }
        playlist.clear();
        if (value != null) {
            playlist.add(value);
        }
        resetPlay(context, 0, true);
        notifyPlaylistChanged();
    }

    /**
     * Changes both the field and the stored preference that the constructor reads back.
     */
    public void setPauseOnHeadsetUnplugged(boolean pauseOnHeadsetUnplugged) {
        this.pauseOnHeadsetUnplugged = pauseOnHeadsetUnplugged;
        PreferenceUtil.putBoolean2("pause_h_u", pauseOnHeadsetUnplugged);
    }

    /**
     * Finds the start position with List.indexOf, which uses equals; an item that is not found
     * gives -1, which resetPlay turns into the first item.
     */
    public void setPlaylist(Context context, List<MediaItem> value, MediaItem mediaItem) {
        if (value == null || value.isEmpty()) {
            set(context, mediaItem);
        } else {
            setPlaylist(context, value, value.indexOf(mediaItem));
        }
    }

    public void setWakeLockOnPlaying(boolean wakeLockOnPlaying) {
        this.wakeLockOnPlaying = wakeLockOnPlaying;
        PreferenceUtil.putBoolean2("wake_lock_playing", wakeLockOnPlaying);
    }

    /**
     * Plays immediately from the saved progress when there is any.
     */
    public void start(Context context, MediaItem item) {
        start(context, item, true, 0);
    }

    /**
     * Saves the outgoing item's progress before switching, which plain start() does not do.
     */
    public void startPlay(Context context, MediaItem item) {
        updatePlayProgress();
        start(context, item);
    }

    public void stop(Context context) {
        needStopOnPlayCompleted = false;
        MusicPlayerService.sendStop(context);
    }

    /**
     * A podcast with needStop true keeps playing until onEnd sees the flag; radio, no current item
     * or needStop false stop at once.
     */
    public void stopIfNeed(Context context, boolean needStop) {
        needStopOnPlayCompleted = needStop;
        MediaItem currentItem = currentMedia.getValue();
        if (!needStop || currentItem == null || currentItem.mediaType == MediaItem.TYPE_RADIO) {
            stop(context);
        }
    }

    public void switchPlay(Context context) {
        if (getPlayer() == null) {
            start(context, getCurrentMedia().getValue());
        } else {
            MusicPlayerService.sendTogglePlayPause(context);
        }
    }

    /**
     * Cycles in steps of 0.5 up to 3.0, then back to 0.5; for example 3.0 becomes 3.5, which is
     * over the limit, so it becomes 0.5.
     */
    public void switchSpeed(Context context) {
        playSpeed += 0.5F;
        if (playSpeed > 3.0F) playSpeed = 0.5F;
        MusicPlayerService.sendSpeed(context, playSpeed);
    }

    public void unCollect(Context context, MediaItem item) {
        if (item == null) {
            return;
        }
        remove4Playlist(context, getCollectType(item), item);
    }

    /**
     * Drops both the referent and the reference, so later calls act as if no player was ever
     * bound.
     */
    public void unbindPlayer() {
        this.playerReference.clear();
        this.playerReference = null;
    }

    /**
     * Sets the speed with no range check; the cycling switchSpeed continues from this value.
     */
    public void switchSpeed(Context context, Float speed){
        playSpeed = speed;
        MusicPlayerService.sendSpeed(context, playSpeed);
    }


    public void setPlaylist(Context context, List<MediaItem> value, int startIndex) {
        this.setPlaylist(context, value, startIndex, true);

    }

    /**
     * Items whose mediaType is 1002 are left out, and startIndex counts positions in the filtered
     * list: [A, X(1002), B] with index 2 keeps [A, B], and since 2 is out of range, A starts.
     */
    public void setPlaylist(Context context, List<MediaItem> value, int startIndex, boolean autoStart) {
        playlist.clear();
        if (value != null && !value.isEmpty()) {
            for (int i = 0; i < value.size(); i++) {
                if (value.get(i).mediaType != 1002) {
                    playlist.add(value.get(i));
                }
            }
        }
        resetPlay(context, startIndex, autoStart);
        notifyPlaylistChanged();
    }

    /**
     * Entry point for all playback: items without URLs hand off to emptyForNext, a new item is
     * published and its index saved, and only when autoStart is true is a play command sent and
     * history written.
     */
    public void start(Context context, MediaItem item, boolean autoStart, long seekTo) {
        DebugLog.logger.debug(TAG, "play start");
        if (item == null) {
            return;
        }
        if (item.getUrls().isEmpty()) {
            DebugLog.logger.debug(TAG, "play start urls empty and next");
            emptyRetryCount = 0;
            emptyForNext(context);
            return;
        }
        MediaItem value = currentMedia.getValue();
        // The same item already playing makes this a no-op, so a requested seekTo is ignored in
        // that case.
        if (value != null && item.mediaId.equals(value.mediaId)) {
            if (isPlaying()) {
                return;
            }
        } else {
            currentMedia.postValue(item);
            PreferenceUtil.putInt2("l_p_i", indexOf(item));
        }
        retryItemSrcIndex = 0;
        // Resets the field only; no speed command is sent to the service here.
        playSpeed = 1;
        if (autoStart) {
               String playUri = item.getUrls().get(retryItemSrcIndex);
               // A downloaded file, when there is one, takes the place of the first URL.
               String downloadedPath = DownloadTaskManager.getInstance().getDownloadedPath(item);
               // Resume saved progress unless a seek position is given or the item is nearly finished
               startWithUrl(context, item, downloadedPath == null ? playUri : downloadedPath, seekTo == 0 && item.progress != 0 && item.progress < item.duration - 5000 ? item.progress : seekTo);
            addHistory(context, item);
        }

    }
    /**
     * The car-mode flag is only stored and read here.
     */
    public void exitCarMode() {
        carMode = false;
    }
    /**
     * Observers receive a boolean from checkCollectSate for whichever item it was last asked
     * about.
     */
    public MutableLiveData<Boolean> getCollectData() {
        return collectData;
    }
    public LiveData<MediaItem> getCurrentMedia() {
        return currentMedia;
    }
    public LiveData<List<MediaItem>> getPlayDates() {
        return playDates;
    }
    public float getPlaySpeed() {
        return playSpeed;
    }
    public boolean isCarMode() {
        return carMode;
    }
    public boolean isPauseOnHeadsetUnplugged() {
        return pauseOnHeadsetUnplugged;
    }
    public boolean isWakeLockOnPlaying() {
        return wakeLockOnPlaying;
    }
    /**
     * Sets the flag that onEnd reads; stopIfNeed and stop also change it.
     */
    public void setNeedStopOnPlayCompleted(boolean needStopOnPlayCompleted) {
        this.needStopOnPlayCompleted = needStopOnPlayCompleted;
    }
    public void startCarMode() {
        carMode = true;
    }

    /**
     * Called from onBuffing, onPaused and onStart for each registered listener, skipping null
     * entries.
     */
    public interface OnPlayerStateChangedListener {
        void onPlayerBuffing();
        void onPlayerPaused(boolean nextPlay);
        void onPlayerStart();
    }
    /**
     * Receives each position update after the current item's in-memory progress has been updated.
     */
    public interface OnProgressChangedListener {
        void onProgressChanged(long current, long duration);
    }
}
