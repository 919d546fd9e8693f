/*
 * Lists playlists in a dialog as rows of cover, name and episode count, with no add row and no
 * more button. Items are matched by reference and compared by equals, and each row is bound
 * straight from the Playlist at its position.
 */
package ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Objects;

import app.podcast.ui.ClickableListAdapter;
import app.util.ImageLoader2;
import radio.fm.live.online.podcasts.player.free.podio.R;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.Playlist;

public class PlaylistDialogAdapter extends ClickableListAdapter {
    public PlaylistDialogAdapter() {
        super(new DiffUtil.ItemCallback<Playlist>() {
            @Override
            public boolean areContentsTheSame(Playlist oldItem, Playlist newItem) {
                return Objects.equals(oldItem, newItem);
            }

            @Override
            public boolean areItemsTheSame(Playlist oldItem, Playlist newItem) {
                // Reference identity: a fresh Playlist object holding the same data is treated as
                // a new item rather than an update.
                return oldItem == newItem;
            }
        });
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position) {
        bindDialogItem((PlaylistDialogViewHolder) holder, position);
    }

    public void bindDialogItem(PlaylistDialogViewHolder viewHolder, int position) {
        Playlist playlist = (Playlist) getItem(position);
        viewHolder.titleView.setText(playlist.playlistName);
        // R.string.episodes is a format pattern filled with the count; for example a count of 12
        // fills its placeholder with 12.
        viewHolder.episodeCountView.setText(String.format(viewHolder.itemView.getContext().getString(R.string.episodes), playlist.count));
        ImageLoader2.loadImage(viewHolder.coverView, playlist.cover);
    }

    @Override
    public PlaylistDialogViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PlaylistDialogViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_item_playlist_on_dialog, parent, false));
    }

    public static class PlaylistDialogViewHolder extends RecyclerView.ViewHolder {
        ImageView coverView;
        TextView titleView;
        TextView episodeCountView;

        public PlaylistDialogViewHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.icon);
            titleView = itemView.findViewById(R.id.tv_title);
            episodeCountView = itemView.findViewById(R.id.tv_episode_count);
        }
    }
}
