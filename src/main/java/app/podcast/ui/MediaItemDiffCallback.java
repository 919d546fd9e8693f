/*
 * Tells DiffUtil that two MediaItem entries are the same row when their mediaId strings match, and
 * that the row needs rebinding when the objects differ by equals.
 */
package app.podcast.ui;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import java.util.Objects;

import radio.fm.live.online.podcasts.player.free.podio.repository.bean.MediaItem;

/**
 * Diff comparison callback for media items
 */
public class MediaItemDiffCallback extends DiffUtil.ItemCallback<MediaItem> {

    @Override
    public boolean areContentsTheSame(@NonNull MediaItem oldItem, @NonNull MediaItem newItem) {
        return Objects.equals(oldItem, newItem);
    }

    @Override
    public boolean areItemsTheSame(@NonNull MediaItem oldItem, @NonNull MediaItem newItem) {
        return oldItem.mediaId.equals(newItem.mediaId);
    }
}
