/*
 * Tells DiffUtil to treat two RadioCategory entries as the same row, and as unchanged, under one
 * test, equals, so any change in an item's fields makes it a different row.
 */
package app.podcast.ui;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import java.util.Objects;

import radio.fm.live.online.podcasts.player.free.podio.repository.bean.RadioCategory;

public class RadioCategoryDiffCallback extends DiffUtil.ItemCallback<RadioCategory> {

    @Override
    public  boolean areContentsTheSame(@NonNull RadioCategory oldItem, @NonNull RadioCategory newItem) {
        return   Objects.equals(oldItem, newItem);
    }

    @Override
    public boolean areItemsTheSame(@NonNull RadioCategory oldItem, @NonNull RadioCategory newItem) {
        // Compares by equals, so equal copies in a new list match.
        return  Objects.equals(oldItem, newItem);
    }
}
