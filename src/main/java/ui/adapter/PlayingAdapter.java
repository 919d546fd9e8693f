/*
 * Binds the items of a now-playing list into rows with title, artwork, a more button and a
 * play-state icon. Podcast episodes show duration and publish date, while any other media type
 * reuses the same two text views for its tag and area. The shared PlayManager is asked during
 * binding which row is playing and whether it is playing or buffering.
 */
package ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.DateFormat;
import java.util.Date;

import app.podcast.ui.ClickableListAdapter;
import app.podcast.ui.MediaItemDiffCallback;
import app.util.ActivityUtils;
import app.util.ImageLoader2;
import radio.fm.live.online.podcasts.player.free.podio.R;
import radio.fm.live.online.podcasts.player.free.podio.repository.PlayManager;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.MediaItem;
import radio.fm.live.online.podcasts.player.free.podio.view.widget.PlayStateView;

public class PlayingAdapter extends ClickableListAdapter {
    private final DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
    private final PlayManager playManager;

    public PlayingAdapter() {
        super(new MediaItemDiffCallback());
        playManager = PlayManager.getInstance();
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position) {
        // Only one row type exists, so every holder is a PlayingViewHolder.
        bindPlayingItem((PlayingViewHolder) holder, position);
    }

    public void bindPlayingItem(PlayingViewHolder holder, int position) {
        MediaItem mediaItem = (MediaItem) getItem(position);
        holder.titleView.setText(mediaItem.title);
        // The two text views change meaning by type: for non-podcast items durationView holds the
        // tag and dateView the area.
        if (mediaItem.mediaType == MediaItem.TYPE_PODCAST) {
            // 显示时长和发表日期
            holder.durationView.setText(ActivityUtils.formatDuration(mediaItem.duration));
            holder.dateView.setText(dateFormat.format(new Date(mediaItem.pubDate)));
        } else {
            // 否则显示标签和地区
            holder.durationView.setText(mediaItem.tag);
            holder.dateView.setText(mediaItem.area);
        }

        ImageLoader2.loadMediaIcon(holder.playState, mediaItem);
        bindClickTag(holder.moreButton, holder);
        // The play state shown is the one at bind time; a row only changes when it is rebound.
        if (playManager.isPlayingItem(mediaItem)) {
            holder.playState.setState(true, playManager.isPlaying() || playManager.isBuffing());
        } else {
            holder.playState.setState(false, false);
        }
    }

    @Override
    public PlayingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PlayingViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_item_playing, parent, false));
    }

    public static class PlayingViewHolder extends RecyclerView.ViewHolder {
        PlayStateView playState;
        TextView titleView;
        TextView dateView;
        TextView durationView;
        ImageView moreButton;

        public PlayingViewHolder(View itemView) {
            super(itemView);
            playState = itemView.findViewById(R.id.icon);
            titleView = itemView.findViewById(R.id.tv_title);
            dateView = itemView.findViewById(R.id.tv_date);
            durationView = itemView.findViewById(R.id.tv_duration);
            moreButton = itemView.findViewById(R.id.ic_more);
        }
    }
}
