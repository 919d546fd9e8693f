/*
 * Declares operations on playlists and on the cross-reference rows that link a playlist id to a
 * media id. It covers reading playlists with their media by page, id or type, counting and listing
 * playlists by type, adding and removing single links, and inserting, updating and deleting
 * playlists. Deleting a playlist row and deleting its links are separate calls.
 */
package radio.fm.live.online.podcasts.player.free.podio.repository.ds.local.sql.dao;

import androidx.lifecycle.LiveData;

import java.util.List;

import radio.fm.live.online.podcasts.player.free.podio.repository.bean.Playlist;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.PlaylistWithMedia;
import radio.fm.live.online.podcasts.player.free.podio.repository.ds.local.sql.bean.PlaylistMediaCrossRef;

public interface PlaylistDao {

    List<PlaylistWithMedia> getPlaylistsWithMedias(int offset);

    List<PlaylistWithMedia> getPlaylistsWithMedias(int offset, int limit);

    /**
     * Returns a raw LiveData, so observers receive the value untyped.
     */
    LiveData getPlaylistsWithMedia(long id);

    LiveData getPlaylistsWithMediaByType(int type);

    List<Playlist> getPlaylistById(long id);

    int getPlaylistCount(int type);

    List<PlaylistMediaCrossRef> getPlaylistMediaCrossRef(long playlistId, String mediaId);

    /**
     * Differs from the overload above only in taking an int type instead of a long playlist id, so
     * the argument's static type decides which runs.
     */
    List<PlaylistMediaCrossRef> getPlaylistMediaCrossRef(int type, String mediaId);

    List<PlaylistMediaCrossRef> getPlaylistMediaCrossRefByMediaId(String mediaId);

    LiveData getPlaylistLiveData(int offset);

    List<Playlist> getPlaylist(int type);

    long insertMedia2Playlist(PlaylistMediaCrossRef play);

    long insertPlaylist(Playlist play);

    int updatePlaylist(Playlist play);

    void deletePlaylist(long id);

    void deletePlaylistFromCrossRef(long playlistId);

    int deleteMedia4Playlist(long playlistId, String mediaId);

    int deleteMedia4Playlist(PlaylistMediaCrossRef crossRef);

    List<PlaylistMediaCrossRef> getPlayListWithMediaId(String param);

    int deleteAllPlayList();

}
