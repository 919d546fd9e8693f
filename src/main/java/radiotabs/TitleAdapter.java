/*
 * Shows a list of arbitrary objects as single text rows, using one label function both to fill
 * each row and to decide when DiffUtil must rebind it. Items need a meaningful equals, since
 * equals alone tells DiffUtil whether two entries are the same row.
 */
package radiotabs;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Objects;
import java.util.function.Function;

import app.podcast.ui.ClickableListAdapter;

import radio.fm.live.online.podcasts.player.free.podio.R;

/**
 * One text row per item (a category, a language or a section title), the text given by label.
 */
class TitleAdapter extends ClickableListAdapter<Object> {
    private final Function<Object, String> label;

    TitleAdapter(Function<Object, String> label) {
        super(new DiffUtil.ItemCallback<Object>() {
            @Override
            public boolean areItemsTheSame(@NonNull Object oldItem, @NonNull Object newItem) {
                // Identity by equals: an item whose label changes stays the same row and is only
                // rebound.
                return oldItem.equals(newItem);
            }

            @Override
            public boolean areContentsTheSame(@NonNull Object oldItem, @NonNull Object newItem) {
                // Contents match when both labels are equal, so label must give the same text for
                // an unchanged item or that row is rebound on every list.
                return Objects.equals(label.apply(oldItem), label.apply(newItem));
            }
        });
        this.label = label;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_item_category, parent, false)) {
        };
    }

    @Override
    public void bindItem(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView.findViewById(R.id.tv_title)).setText(label.apply(getItem(position)));
    }
}
