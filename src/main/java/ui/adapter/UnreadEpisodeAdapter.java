/*
 * Adds an unread dot to episode rows: after the base episode binding, a row shows its dot only
 * when the episode was published after unreadSince and has no saved playback progress. While
 * unreadSince is 0, its initial value, every dot is hidden.
 */
package ui.adapter;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import radio.fm.live.online.podcasts.player.free.podio.repository.bean.MediaItem;

public class UnreadEpisodeAdapter extends EpisodeAdapter {
    private long unreadSince;

    public UnreadEpisodeAdapter(AppCompatActivity activity) {
        super(activity);
    }

    @Override
    protected void bindEpisodeExtras(EpisodeViewHolder viewHolder, MediaItem mediaItem, int position) {
        super.bindEpisodeExtras(viewHolder, mediaItem, position);
        if (unreadSince == 0) {
            viewHolder.unreadDot.setVisibility(View.INVISIBLE);
        } else if (mediaItem.pubDate > unreadSince) {
            if (mediaItem.progress == 0) {
                viewHolder.unreadDot.setVisibility(View.VISIBLE);
            } else {
                viewHolder.unreadDot.setVisibility(View.INVISIBLE);
            }
        } else {
            viewHolder.unreadDot.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Takes effect only for rows bound after the call; rows already on screen keep their dot until
     * they are rebound.
     */
    public void setUnreadSince(long unreadSince) {
        this.unreadSince = unreadSince;
    }
}
