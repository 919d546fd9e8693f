/*
 * Keeps playlists, media items and the link rows between them consistent through the playlist and
 * media-item DAOs, both taken from the shared MediaDatabase instance when the object is built.
 * Adding media stores the item and drops any existing link for the same playlist and media. It
 * then writes a fresh link and, if that succeeds, bumps the playlist's count, sets its cover and
 * saves the playlist. Removing media lowers the count and deletes the media row once no link
 * refers to it. Most methods run their DAO calls on the caller's thread; only deleteAllPlayList
 * queues its work on TaskExecutor.
 */
package radio.fm.live.online.podcasts.player.free.podio.repository.ds.local;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;

import java.util.List;

import radio.fm.live.online.podcasts.player.free.podio.repository.bean.MediaItem;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.Playlist;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.PlaylistWithMedia;
import radio.fm.live.online.podcasts.player.free.podio.repository.ds.local.sql.MediaDatabase;
import radio.fm.live.online.podcasts.player.free.podio.repository.ds.local.sql.bean.PlaylistMediaCrossRef;
import radio.fm.live.online.podcasts.player.free.podio.repository.ds.local.sql.dao.MediaItemDao;
import radio.fm.live.online.podcasts.player.free.podio.repository.ds.local.sql.dao.PlaylistDao;

import app.download.TaskExecutor;

import app.util.DebugLog;

public class PlaylistLocalDataSource {
    private final PlaylistDao playlistDao;
    private final MediaItemDao mediaItemDao;

    public PlaylistLocalDataSource(Context context) {
        MediaDatabase mediaDatabase = MediaDatabase.getInstance(context);
        playlistDao = mediaDatabase.playlistDao();
        mediaItemDao = mediaDatabase.mediaItemDao();
    }

    /**
     * 根据type获取播放列表
     *
     * @param type 播放列表type
     * @return 播放列表
     */
    public List<Playlist> getPlaylist(int type) {
        return playlistDao.getPlaylist(type);
    }

    public int getPlayListCount(int type) {
        return playlistDao.getPlaylistCount(type);
    }

    public void deleteAllPlayList() {
        // Returns at once; the deletion runs later on TaskExecutor, so a read made right after
        // this call may still see the old playlists.
        TaskExecutor.getInstance().execute(() -> {
            playlistDao.deleteAllPlayList();
        });
    }

    /**
     * A null media item is ignored, but playlist is used without a check. The passed Playlist
     * object has its count and cover changed in place.
     */
    public void insertMedia2Playlist(Playlist playlist, MediaItem mediaItem) {
        if (mediaItem == null) return;
        long playlistId = playlist.playlistId;
        String mediaId = mediaItem.mediaId;
        // The media row is stored before the link is written, so the new link refers to an item
        // that already exists.
        mediaItemDao.insert(mediaItem);
        List<PlaylistMediaCrossRef> crossRef = playlistDao.getPlaylistMediaCrossRef(playlistId, mediaId);
        long existRowId = 0;
        // Re-adding an item that is already linked deletes the old link here and adds a new one
        // below. The count falls and then rises again, so it ends where it started (for example 5
        // to 4 to 5), and the playlist keeps a single link to that item.
        if (crossRef != null && !crossRef.isEmpty()) { // 已经存在
            existRowId = playlistDao.deleteMedia4Playlist(crossRef.get(0));
            if (existRowId != -1) {
                playlist.count--;
            }
        }
        PlaylistMediaCrossRef playlistMedia = new PlaylistMediaCrossRef();
        // Negated nanoseconds since boot, so each later link gets a smaller negative id; for
        // example, 5,000,000,000 ns gives -5,000,000,000.
        playlistMedia.refId = -SystemClock.elapsedRealtimeNanos();
        DebugLog.logger.debug("PlayManagerTAG", "insertMedia2Playlist playlistMediaCrossRef playlistId = " + playlistMedia.refId);
        playlistMedia.mediaId = mediaId;
        playlistMedia.playlistId = playlistId;
        DebugLog.logger.debug("PlayManagerTAG", "insertMedia2Playlist playlistMediaCrossRef playlistId = " + playlistMedia.playlistId);
        // Count and cover change only when the DAO does not report -1 for the insert. The cover
        // becomes the icon of the most recently added item.
        if (playlistDao.insertMedia2Playlist(playlistMedia) != -1) {
            playlist.count += 1;
            playlist.cover = mediaItem.icon;
            playlistDao.updatePlaylist(playlist);
        }
    }

    public void insertPlaylist(Playlist playlist, MediaItem mediaItem) {
        // The generated id is written back onto the object before linking, so insertMedia2Playlist
        // uses the new row's id. With a null mediaItem, the playlist is created with no media.
        long playlistId = playlistDao.insertPlaylist(playlist);
        playlist.playlistId = playlistId;
        insertMedia2Playlist(playlist, mediaItem);
    }

    /**
     * 更新歌单信息
     */
    public void updatePlaylist(Playlist playlist) {
        playlistDao.updatePlaylist(playlist);
    }

    /**
     * 从歌单中移除相关作品
     */
    public void deleteMedia4Playlist(Playlist playlist, MediaItem mediaItem) {
        // Only a deleted link changes the count or can remove the media row.
        long existRowId = playlistDao.deleteMedia4Playlist(playlist.playlistId, mediaItem.mediaId);
        if (existRowId > 0) {
            int count = playlist.count;
            // The count never goes below zero; a playlist already at 0 keeps 0 and is not saved
            // again.
            if (count > 0) {
                playlist.count = count - 1;
                playlistDao.updatePlaylist(playlist);
            }
            //若除此歌单外不存在同mediaId作品，则删除该作品
            List<PlaylistMediaCrossRef> crossRefList = playlistDao.getPlaylistMediaCrossRefByMediaId(mediaItem.mediaId);
            if (null == crossRefList || crossRefList.isEmpty()) {
                mediaItemDao.delete(mediaItem);
            }
        }
    }

    public void deletePlaylist(long playlistId) {
        // Link rows for the playlist are removed before the playlist row itself. Media rows stay
        // even if this playlist was their last link.
        playlistDao.deletePlaylistFromCrossRef(playlistId);
        playlistDao.deletePlaylist(playlistId);
    }

    /**
     * 歌单中是否存在相应id的歌曲
     */
    public boolean contains(int type, String mediaId) {
        // A null or empty id returns false without touching the database.
        if (TextUtils.isEmpty(mediaId)) return false;
        List<Playlist> list = playlistDao.getPlaylist(type);
        if (list != null && !list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                // Runs one link query per playlist of the type and returns at the first match;
                // three playlists with no match mean three queries.
                List<PlaylistMediaCrossRef> crossRef = playlistDao.getPlaylistMediaCrossRef(list.get(i).playlistId, mediaId);
                if (crossRef != null && !crossRef.isEmpty()) return true;
            }
            return false;
        }
        return false;
    }

    /**
     * 根据type获取PlaylistWithMedia实体类列表
     */
    public List<PlaylistWithMedia> getCollectPlaylist(int type, int hasCollected) {
        // hasCollected is passed straight to the DAO as an extra filter beside type.
        return playlistDao.getPlaylistsWithMedias(type, hasCollected);
    }

    public List<PlaylistMediaCrossRef> getCrossRefFromMediaId(String mediaId) {
        return playlistDao.getPlayListWithMediaId(mediaId);
    }

    public LiveData getPlaylistLiveData(int type) {
        return playlistDao.getPlaylistLiveData(type);
    }

    /**
     * 获取播放列表及作品列表
     */
    public List<PlaylistWithMedia> getPlaylistsWithMedias(int type) {
        return playlistDao.getPlaylistsWithMedias(type);
    }

    public LiveData getPlaylistWithMedia(long playlistId) {
        return playlistDao.getPlaylistsWithMedia(playlistId);
    }

    public LiveData getPlaylistWithMediaByType(int type) {
        return playlistDao.getPlaylistsWithMediaByType(type);
    }

    /**
     * 根据id获取播放列表
     */
    public List<Playlist> getPlaylistById(long id) {
        return playlistDao.getPlaylistById(id);
    }

    public void updateItem(MediaItem mediaItem) {
        mediaItemDao.update(mediaItem);
    }

    public void updateItems(List<MediaItem> itemList) {
        mediaItemDao.updateList(itemList);
    }

    public MediaItem getMedia(String mediaId) {
        // Returns the first matching row, or null when the DAO returns null or an empty list.
        List<MediaItem> list = mediaItemDao.get(mediaId);
        if (list != null && !list.isEmpty()) {
            return list.get(0);
        }
        return null;
    }
}
