/*
 * Shows playlists in a RecyclerView with a fixed add-playlist row at the top. submitList prepends
 * a synthetic Playlist with type and id -6, getItemViewType gives position 0 the -6 view type, and
 * onCreateViewHolder inflates the add layout for it and the playlist layout for every other row.
 * Only playlist rows are bound, with name, episode count, cover and a more button; the add row
 * keeps its inflated layout.
 */
package ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.podcast.ui.ClickableListAdapter;
import app.util.ImageLoader2;
import radio.fm.live.online.podcasts.player.free.podio.R;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.Playlist;

public class PlaylistAdapter extends ClickableListAdapter {
    /**
     * View type for ordinary playlist rows; -6 marks the add row.
     */
    private final int defaultType = 0;

    public PlaylistAdapter() {
        super(new DiffUtil.ItemCallback<Playlist>() {
            @Override
            public boolean areContentsTheSame(Playlist oldItem, Playlist newItem) {
                return Objects.equals(oldItem, newItem);
            }

            @Override
            public boolean areItemsTheSame(Playlist oldItem, Playlist newItem) {
                // Items match only by reference, so a fresh Playlist object counts as a different
                // item even with the same id; the add item is rebuilt on every submit and so is
                // new each time as well.
                return oldItem == newItem;
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // 第一项为添加播放列表按钮
        if (position == 0) {
            return -6;
        }
        return defaultType;
    }

    @Override
    public void submitList(List list) {
        // -6 marks the add row in its type, its id and its view type.
        Playlist addPlaylist = new Playlist();
        addPlaylist.type = -6;
        addPlaylist.playlistId = -6L;
        final List<Playlist> playlists;
        // A null list still yields a one-item list, so the add row shows even with no playlists.
        if (list == null) {
            playlists = new ArrayList<>(1);
            playlists.add(addPlaylist);
        } else {
            // Capacity is the playlist count plus one for the add row.
            playlists = new ArrayList<>(list.size() + 1);
            playlists.add(addPlaylist);
            playlists.addAll(list);
        }
        super.submitList(playlists);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position) {
        bindPlaylistItem((PlaylistAdapter.BasePlaylistViewHolder) holder, position);
    }

    public void bindPlaylistItem(PlaylistAdapter.BasePlaylistViewHolder holder, int position) {
        // The add row needs no binding, so only rows of the default type are filled.
        if (holder.viewType == defaultType) {
            Playlist playlist = (Playlist) getItem(position);
            PlaylistAdapter.PlaylistViewHolder viewHolder = (PlaylistAdapter.PlaylistViewHolder) holder;
            viewHolder.titleView.setText(playlist.playlistName);
            // R.string.episodes is used as a format pattern that takes the playlist's count.
            viewHolder.episodeCountView.setText(String.format(viewHolder.itemView.getContext().getString(R.string.episodes), playlist.count));
            ImageLoader2.loadImage(viewHolder.coverView, playlist.cover);
            bindClickTag(viewHolder.moreButton, holder);
        }
    }

    @Override
    public PlaylistAdapter.BasePlaylistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PlaylistAdapter.BasePlaylistViewHolder viewHolder;
        if (viewType == -6) {
            viewHolder = new PlaylistAdapter.AddPlaylistViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_add_playlist, parent, false));
        } else {
            viewHolder = new PlaylistAdapter.PlaylistViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_item_playlist, parent, false));
        }
        viewHolder.viewType = viewType;
        return viewHolder;
    }

    public static abstract class BasePlaylistViewHolder extends RecyclerView.ViewHolder {
        int viewType;
        public BasePlaylistViewHolder(View itemView) {
            super(itemView);
        }
    }

    private static class PlaylistViewHolder extends BasePlaylistViewHolder {
        ImageView coverView;
        TextView titleView;
        TextView episodeCountView;
        ImageView moreButton;

        public PlaylistViewHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.icon);
            titleView = itemView.findViewById(R.id.tv_title);
            episodeCountView = itemView.findViewById(R.id.tv_episode_count);
            moreButton = itemView.findViewById(R.id.ic_more);
        }
    }

    private static class AddPlaylistViewHolder extends BasePlaylistViewHolder {
        public AddPlaylistViewHolder(View itemView) {
            super(itemView);
        }
    }
}
