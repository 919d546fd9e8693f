/*
 * Shows car-mode page tiles, each an icon above its title, through ClickableListAdapter, which
 * passes a tap on to the item click listener. Items are diffed by object identity, and their
 * contents are compared field by field with ==.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.podcast.ui.ClickableListAdapter;
import radio.fm.live.online.podcasts.player.free.podio.R;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.CarModePageItem;

/**
 * Car-mode page tiles: an icon over its title; a tap reaches the item click listener.
 */
public class CarModePageAdapter extends ClickableListAdapter<CarModePageItem> {

    public CarModePageAdapter() {
        super(new DiffUtil.ItemCallback<CarModePageItem>() {
            @Override
            public boolean areItemsTheSame(@NonNull CarModePageItem oldItem, @NonNull CarModePageItem newItem) {
                // Only the very same object counts as the same item. A list rebuilt from new
                // objects therefore removes and re-inserts every tile instead of updating it in
                // place.
                return oldItem == newItem;
            }

            @Override
            public boolean areContentsTheSame(@NonNull CarModePageItem oldItem, @NonNull CarModePageItem newItem) {
                // All three fields use ==, so for any field that holds a reference, only the same
                // instance counts as unchanged.
                return oldItem.type == newItem.type && oldItem.title == newItem.title && oldItem.icon == newItem.icon;
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_car_mode_page, parent, false);
        return new RecyclerView.ViewHolder(view) { };
    }

    @Override
    public void bindItem(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The casts below assume that the layout's icon view is an ImageView and its tv_title view
        // is a TextView.
        CarModePageItem item = getItem(position);
        ((ImageView) holder.itemView.findViewById(R.id.icon)).setImageResource(item.icon);
        ((TextView) holder.itemView.findViewById(R.id.tv_title)).setText(item.title);
    }
}
