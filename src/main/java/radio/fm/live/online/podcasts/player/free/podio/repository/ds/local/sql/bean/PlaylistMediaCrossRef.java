/*
 * Holds one link between a playlist id and a media id, along with its own refId.
 */
package radio.fm.live.online.podcasts.player.free.podio.repository.ds.local.sql.bean;

import androidx.annotation.NonNull;

public class PlaylistMediaCrossRef {

    public long playlistId;

    @NonNull
    public String mediaId = "";

    public long refId;
}
